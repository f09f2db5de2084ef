/*
 * A mutable integer rectangle used for hit tests. contains treats the right and bottom edges as
 * outside, and intersects needs a real overlap, so rectangles that only touch do not count.
 */
package sk.minotra.floppywars.util;

public class Rectangle {
    public int x, y, width, height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getRight() {
        return x + width;
    }

    public int getBottom() {
        return y + height;
    }

    public int getCenterX() {
        // Rounds down: width 5 at x 10 gives centre 12.
        return x + (width >> 1);
    }

    public int getCenterY() {
        return y + (height >> 1);
    }

    public boolean contains(int px, int py) {
        // The point (x + width, y) is outside.
        return px >= x && px < getRight() && py >= y && py < getBottom();
    }

    public boolean intersects(Rectangle r) {
        return x < r.getRight() && r.x < getRight() && y < r.getBottom() && r.y < getBottom();
    }
}
