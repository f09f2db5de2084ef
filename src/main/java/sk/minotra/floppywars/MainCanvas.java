/*
 * Sets up the game and then keeps it running: the constructor reads the screen size, prepares
 * graphics and the playlist, builds the one screen, calls its beforeShow and only then starts the
 * loop thread. The loop thread and the system's paint, key, pointer and visibility callbacks all
 * lock this canvas before they reach the screen. Because of that lock, an update never runs
 * halfway through a paint or an input event. stop() clears bRunning, so the loop leaves after its
 * current sleep.
 */
package sk.minotra.floppywars;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sk.minotra.floppywars.fx.SoundManager;
import sk.minotra.floppywars.screen.IScreen;
import sk.minotra.floppywars.screen.ScreenMain;

// the game's canvas: runs the loop thread and hands drawing and input to the screen
public class MainCanvas extends Canvas implements Runnable {
    /** Length of one update of the game loop in ms. */
    private static final int FRAME_TIME = 40;

    /**
     * Filled once by the constructor from getWidth and getHeight and read statically elsewhere, so
     * they only hold real values after a canvas has been built.
     */
    public static int WIDTH, HEIGHT;

    public SoundManager soundManager = new SoundManager();
    public int lastPointerPressedY;
    public boolean bOk = false;

    private final IScreen screen;
    private boolean bInterrupted = false;
    private volatile boolean bRunning = true;

    public MainCanvas() {
        WIDTH = getWidth();
        HEIGHT = getHeight();
        // Needs WIDTH and HEIGHT, which is why the two assignments above come first.
        Resources.initGraphicsDirs(WIDTH, HEIGHT);
        soundManager.LoadPlayList(Sounds.GAME_MUSIC_FILES);
        screen = new ScreenMain(this);
        screen.beforeShow();
        // Started last, so the first update always sees a screen that has already had beforeShow.
        new Thread(this).start();
    }

    public void run() {
        long lLast = System.currentTimeMillis();
        while (bRunning) {
            final long lNow = System.currentTimeMillis();
            synchronized (this) {
                // lTick is the measured time since the last pass, not FRAME_TIME: the first pass
                // gets about 0, and a slow update or a long sleep gives more than 40.
                screen.update(lNow - lLast);
            }
            lLast = lNow;
            try {
                Thread.sleep(FRAME_TIME);
            } catch (InterruptedException e) {
                // An interrupt ends the thread without going through stop(), so the screen gets no
                // afterHide.
                return;
            }
        }
    }

    // ends the loop and the sounds
    public synchronized void stop() {
        // bRunning is volatile so the loop thread sees the change. The loop may still finish one
        // update after stop() returns.
        bRunning = false;
        screen.afterHide();
        SoundManager.stopSfx();
    }

    public boolean isInterrupted() {
        return bInterrupted;
    }

    protected synchronized void paint(Graphics g) {
        screen.paint(g);
    }

    public synchronized void keyPressed(int keyCode) {
        screen.keyPressed(keyCode);
    }

    public synchronized void keyReleased(int keyCode) {
        screen.keyReleased(keyCode);
    }

    protected synchronized void pointerPressed(int x, int y) {
        // Kept for other code to read after the screen has handled the press.
        lastPointerPressedY = y;
        screen.pointerPressed(x, y);
    }

    protected synchronized void pointerDragged(int x, int y) {
        screen.pointerDragged(x, y);
    }

    protected synchronized void pointerReleased(int x, int y) {
        screen.pointerReleased(x, y);
    }

    public synchronized void hideNotify() {
        bInterrupted = true;
        screen.beforeInteruption();
    }

    public synchronized void showNotify() {
        bInterrupted = false;
        screen.afterInteruption();
    }
}
