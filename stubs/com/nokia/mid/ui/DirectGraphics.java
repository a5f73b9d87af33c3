// Stand-in for the Nokia UI API on the phone (com.nokia.mid.ui.DirectGraphics); no registry serves it.
// Its callers only obtain one; no drawing member is called, so it declares none.
package com.nokia.mid.ui;

public interface DirectGraphics {
}
