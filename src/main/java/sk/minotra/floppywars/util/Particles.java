/*
 * Keeps one static pool of particles for the whole game, each stored as an int array indexed by
 * the constants below. update() advances every particle by one step and drops the ones whose life
 * has run out. paint() draws what is left as filled squares. The pool has no size limit and is
 * only emptied by resetParticles.
 */
package sk.minotra.floppywars.util;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// a pool of square particles that move, speed up and die
public class Particles {
    private static final Vector<int[]> particles = new Vector<int[]>();

    // indices into a particle
    private static final int X = 0, Y = 1, VEL_X = 2, VEL_Y = 3, ACC_X = 4, ACC_Y = 5, SIZE = 6, COLOR = 7, LIFE = 8;

    public static void createParticle(int x, int y, int velX, int velY, int accX, int accY, int size, int color, int life) {
        particles.addElement(new int[]{x, y, velX, velY, accX, accY, size, color, life});
    }

    /** Moves each particle by its velocity, then the velocity by the acceleration; at life 0 it goes. */
    public static void update() {
        // Walks backwards so removing element i does not shift the particles that are still to be
        // visited.
        for (int i = particles.size() - 1; i >= 0; i--) {
            final int[] p = particles.elementAt(i);
            p[X] += p[VEL_X];
            p[Y] += p[VEL_Y];
            // The velocity changes after the move, so the acceleration first shows on the next
            // step. Starting at x 0 with velX 2 and accX 1 gives x = 2, then 5, then 9.
            p[VEL_X] += p[ACC_X];
            p[VEL_Y] += p[ACC_Y];
            // A particle made with life 1 moves once and is gone before it is ever painted; one
            // made with life 0 or less also goes on its first update.
            if (--p[LIFE] <= 0) {
                particles.removeElementAt(i);
            }
        }
    }

    public static void paint(Graphics g) {
        for (int i = 0; i < particles.size(); i++) {
            final int[] p = particles.elementAt(i);
            g.setColor(p[COLOR]);
            g.fillRect(p[X], p[Y], p[SIZE], p[SIZE]);
        }
    }

    public static void resetParticles() {
        particles.removeAllElements();
    }
}
