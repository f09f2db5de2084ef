// Stand-in for the MIDP Display: shows a canvas on the host activity.
package javax.microedition.lcdui;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.midlet.MIDlet;

public class Display {
    private static final Display display = new Display();

    public static Display getDisplay(MIDlet midlet) {
        // The midlet is ignored and one Display serves all, where MIDP keeps one per MIDlet.
        return display;
    }

    public void setCurrent(Canvas canvas) {
        InlogicMidletActivity.DEFAULT_ACTIVITY.setCurrent(canvas);
    }
}
