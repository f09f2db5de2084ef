// Stand-in for the MIDP MIDlet, hosted by InlogicMidletActivity.
package javax.microedition.midlet;

import inlogic.android.app.InlogicMidletActivity;

public abstract class MIDlet {
    public static MIDlet DEFAULT_MIDLET;

    protected MIDlet() {
        DEFAULT_MIDLET = this;
    }

    public abstract void startApp();

    public abstract void destroyApp(boolean unconditional);

    /** "locale" is the device's locale (as de_DE); other keys are the manifest's meta-data. */
    public String getAppProperty(String key) {
        InlogicMidletActivity activity = InlogicMidletActivity.DEFAULT_ACTIVITY;
        if (key.equals("locale")) {
            return activity.getResources().getConfiguration().getLocales().get(0).toString();
        }
        return activity.getMetaData(key);
    }

    public final void notifyDestroyed() {
        // Finishing leads onDestroy to call destroyApp, which MIDP's notifyDestroyed never calls.
        InlogicMidletActivity.DEFAULT_ACTIVITY.finish();
    }
}
