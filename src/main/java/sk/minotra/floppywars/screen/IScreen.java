/*
 * Lists everything MainCanvas forwards to a screen: the timed update, painting, keys and pointer
 * events, and the show, hide and interruption hooks.
 */
package sk.minotra.floppywars.screen;

import javax.microedition.lcdui.Graphics;

// what MainCanvas calls on a screen
public interface IScreen {
    /**
     * lTick is the measured number of milliseconds since the previous update.
     */
    void update(long lTick);

    void paint(Graphics g);

    void keyPressed(int keyCode);

    void keyReleased(int keyCode);

    void pointerPressed(int x, int y);

    void pointerDragged(int x, int y);

    void pointerReleased(int x, int y);

    void beforeShow();

    void afterHide();

    void beforeInteruption();

    void afterInteruption();
}
