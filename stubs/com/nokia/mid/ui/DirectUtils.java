// Stand-in for the Nokia UI API on the phone (com.nokia.mid.ui.DirectUtils); no registry serves it.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

	/** Returns a DirectGraphics that stands for the given Graphics. */
	public static DirectGraphics getDirectGraphics(Graphics g) {
		return new DirectGraphics() {
		};
	}
}
