// Stand-in for the MIDP Canvas: wraps one Android View of the host activity.
package javax.microedition.lcdui;

import android.view.MotionEvent;
import android.view.View;

import inlogic.android.app.InlogicMidletActivity;

public abstract class Canvas {
    private final View view = new View(InlogicMidletActivity.DEFAULT_ACTIVITY) {
        @Override
        protected void onDraw(android.graphics.Canvas canvas) {
            paint(new Graphics(canvas));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pointerPressed(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    pointerDragged(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    pointerReleased(x, y);
                    break;
            }
            return true;
        }
    };

    public View getView() {
        return view;
    }

    protected abstract void paint(Graphics g);

    public void keyPressed(int keyCode) {}

    public void keyReleased(int keyCode) {}

    protected void pointerPressed(int x, int y) {}

    protected void pointerDragged(int x, int y) {}

    protected void pointerReleased(int x, int y) {}

    public void showNotify() {}

    public void hideNotify() {}

    public void repaint() {
        view.postInvalidate();
    }

    public int getWidth() {
        // Gives the whole display's width rather than the view's own, whereas MIDP gives the
        // canvas's displayable area.
        return InlogicMidletActivity.DEFAULT_ACTIVITY.getScreenWidth();
    }

    public int getHeight() {
        return InlogicMidletActivity.DEFAULT_ACTIVITY.getScreenHeight();
    }
}
