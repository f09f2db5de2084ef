/*
 * Is the MIDlet entry point. It keeps itself in singleton so quitApp can be reached statically,
 * creates the canvas on the first startApp and shows the same canvas on later starts. On destroy
 * it stops the canvas and frees resources.
 */
package sk.minotra.floppywars;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// the game's MIDlet
public class X extends MIDlet {
    public static X singleton;

    private MainCanvas mainCanvas;

    public X() {
        singleton = this;
    }

    public void startApp() {
        if (mainCanvas == null) {
            mainCanvas = new MainCanvas();
        }
        Display.getDisplay(this).setCurrent(mainCanvas);
    }

    public void destroyApp(boolean unconditional) {
        mainCanvas.stop();
        Resources.freeAllResources();
    }

    public static void quitApp() {
        singleton.destroyApp(true);
        singleton.notifyDestroyed();
    }
}
