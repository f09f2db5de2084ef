// Stand-in for the J2ME-on-Android host layer: the launcher activity that runs the MIDlet
// named by the manifest's MIDlet-1 meta-data and shows its current canvas.
package inlogic.android.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

public class InlogicMidletActivity extends Activity {
    public static InlogicMidletActivity DEFAULT_ACTIVITY;

    private MIDlet midlet;
    private Canvas current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DEFAULT_ACTIVITY = this;
        try {
            // MIDlet-1 is "name, icon, class"
            String[] midletEntry = getMetaData("MIDlet-1").split(",");
            midlet = (MIDlet) Class.forName(midletEntry[2].trim()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        midlet.startApp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (current != null) current.showNotify();
    }

    @Override
    protected void onPause() {
        if (current != null) current.hideNotify();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        midlet.destroyApp(true);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        current.keyPressed(toMidpKey(keyCode));
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        current.keyReleased(toMidpKey(keyCode));
        return true;
    }

    /** Back is the right soft key (-7) of a J2ME phone. */
    private static int toMidpKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK ? -7 : keyCode;
    }

    public String getMetaData(String key) {
        try {
            return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void setCurrent(Canvas canvas) {
        current = canvas;
        setContentView(canvas.getView());
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
