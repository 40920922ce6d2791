/*
 * Stand-in for the Nokia UI API's DirectGraphics, with only the members this game calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    int FLIP_HORIZONTAL = 1;

    /** Draws img at x, y by the anchor, mirrored left to right when manipulation is FLIP_HORIZONTAL. */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
