/*
 * Starts the launcher activity under Robolectric and takes its MainCanvas and ScreenMain out of
 * private fields by reflection. It then plays the game through real Android touch and key events,
 * so input takes the same path as a user's. With realTime false the canvas's loop thread is
 * stopped, and step calls screen.update directly. Both step and i() hold the canvas lock that
 * MainCanvas uses, so a read never lands in the middle of an update. The constants copy
 * ScreenMain's screen and sub-screen numbers and have to be kept in step with them by hand.
 */
package sk.minotra.floppywars;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import inlogic.android.app.InlogicMidletActivity;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import sk.minotra.floppywars.util.Rectangle;
import sk.minotra.floppywars.screen.ScreenMain;

/** Starts the launcher activity and plays the game as a user would: taps, keys, time. */
public class Game {
    // ScreenMain's states
    public static final int INTRO = 0, MENU = 1, PLAYING = 2;
    /**
     * Sub-screens of INTRO.
     */
    public static final int LOGO_INLOGIC = 2, ENABLE_MUSIC = 4;
    /**
     * Sub-screens of MENU.
     */
    public static final int MAIN = 0, INSTRUCTIONS = 1, ABOUT = 2, QUIT = 3, SELECT_BIRD = 4;
    /**
     * Sub-screens of PLAYING.
     */
    public static final int READY = 0, FLYING = 1, OVER = 2, PAUSE = 3, PAUSE_INSTRUCTIONS = 4, QUIT_TO_MENU = 5;

    public final ActivityController<InlogicMidletActivity> controller;
    public final InlogicMidletActivity activity;
    public final MainCanvas canvas;
    public final ScreenMain screen;

    /** With realTime false the loop thread is stopped and the test steps the game itself. */
    public Game(boolean realTime) {
        // setup() takes the activity through create, start and resume, and X.singleton is expected
        // to hold the started MIDlet once it returns.
        controller = Robolectric.buildActivity(InlogicMidletActivity.class).setup();
        activity = controller.get();
        canvas = (MainCanvas) get(X.singleton, "mainCanvas");
        screen = (ScreenMain) get(canvas, "screen");
        if (!realTime) {
            set(canvas, "bRunning", false);
            try {
                // 100 ms is longer than one 40 ms frame, so the thread has left its loop before
                // the test starts stepping.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static Object get(Object o, String name) {
        try {
            // getDeclaredField only looks at the object's own class, so inherited fields are not
            // found. Any reflection failure becomes an AssertionError that fails the test.
            final Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Object o, String name, Object value) {
        try {
            final Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public int i(String field) {
        synchronized (canvas) {
            // Unboxes the field's value, so it only works for int fields.
            return (Integer) get(screen, field);
        }
    }

    public boolean is(int screenId, int subScreenId) {
        return i("screen") == screenId && i("subScreen") == subScreenId;
    }

    /** n updates of the game loop, 40 ms each. */
    public void step(int n) {
        synchronized (canvas) {
            for (int k = 0; k < n; k++) {
                // 40 matches MainCanvas's FRAME_TIME, so a step is one frame of real play.
                screen.update(40);
            }
        }
    }

    /** From the start to the main menu, answering the music question if it is asked. */
    public Game toMenu(boolean music) {
        // 80 updates, 3200 ms of game time, get past the intro.
        step(80);
        if (is(INTRO, ENABLE_MUSIC)) {
            if (music) {
                tapLeftButton();
            } else {
                tapRightButton();
            }
        }
        // One more update after the question is answered, or skipped, before the caller goes on.
        step(1);
        return this;
    }

    private void touch(int action, int x, int y) {
        final View view = canvas.getView();
        // Down and event times are 0 and no meta state is set; the view gets the same events a
        // finger would produce.
        final MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public void drag(int x, int fromY, int toY) {
        touch(MotionEvent.ACTION_DOWN, x, fromY);
        touch(MotionEvent.ACTION_MOVE, x, toY);
        touch(MotionEvent.ACTION_UP, x, toY);
    }

    public void tap(Rectangle r) {
        tap(r.getCenterX(), r.getCenterY());
    }

    public void tapLeftButton() {
        // 5 px in from the bottom-left corner, where the left button is.
        tap(5, MainCanvas.HEIGHT - 5);
    }

    public void tapRightButton() {
        // 5 px in from the bottom-right corner.
        tap(MainCanvas.WIDTH - 5, MainCanvas.HEIGHT - 5);
    }

    public Rectangle rect(String field, int index) {
        return ((Rectangle[]) get(screen, field))[index];
    }

    public Rectangle playButton() {
        return (Rectangle) get(screen, "rectPlayButton");
    }

    /** Music that plays now, or null. */
    public Player music() {
        // SoundManager sets this field to null whenever music is stopped, so null means silence.
        return (Player) get(canvas.soundManager, "musicPlayer");
    }

    /**
     * Flies steps updates, flapping (a tap) whenever the bird would otherwise sink below the gap of
     * the next tube; stops early when the round ends.
     */
    public void fly(int steps) {
        final int[] tubesX = (int[]) get(screen, "iTubesX");
        final int[] tubesY = (int[]) get(screen, "iTubesY");
        final int halfGap = i("iTubeSpaceY") >> 1;
        final int halfTube = ((Image) get(screen, "imgTubeUp")).getWidth() >> 1;
        for (int k = 0; k < steps && is(PLAYING, FLYING); k++) {
            final Rectangle bird = (Rectangle) get(screen, "rectBird");
            int next = -1;
            for (int t = 0; t < tubesX.length; t++) {
                // Picks the leftmost tube whose centre has not yet passed the bird's left edge.
                if (tubesX[t] + halfTube >= bird.x && (next < 0 || tubesX[t] < tubesX[next])) {
                    next = t;
                }
            }
            // Flaps if the bird's bottom after one more update at its current speed, plus 1, would
            // reach 2 px above the lower edge of the gap. With gap centre 200 and gap 100, the
            // limit is 248, so a bottom of 240 at speed 8 gives 249 and a flap.
            if (bird.getBottom() + i("iSpeedY") + 1 > tubesY[next] + halfGap - 2) {
                tap(MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1);
            }
            step(1);
        }
    }

    /** From the main menu into a round with the first bird, past the countdown. */
    public void play() {
        tap(rect("rectMenuItems", 0));
        tap(playButton());
        // 60 updates (2400 ms) are more than the 57 the countdown needs.
        step(60);
    }

    public void back() {
        // Sent as a down and then an up event, like a real press of the back key.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    public Bitmap frame() {
        // Renders the canvas view into a bitmap the size of the game screen.
        final Bitmap b = Bitmap.createBitmap(MainCanvas.WIDTH, MainCanvas.HEIGHT, Bitmap.Config.ARGB_8888);
        canvas.getView().draw(new android.graphics.Canvas(b));
        return b;
    }

    public void close() {
        // Takes the activity through pause, stop and destroy, as leaving the app would.
        controller.pause().stop().destroy();
    }
}
