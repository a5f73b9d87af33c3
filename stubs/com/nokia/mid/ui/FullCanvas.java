// Stand-in for the Nokia UI API on the phone (com.nokia.mid.ui.FullCanvas); no registry serves it.
// A Canvas that covers the whole screen: the MIDP 2.0 full-screen mode does the work.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
