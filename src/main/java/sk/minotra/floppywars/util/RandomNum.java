/*
 * Gives random integers from one shared generator, in a range from zero or in a range centred on
 * zero.
 */
package sk.minotra.floppywars.util;

import java.util.Random;

public class RandomNum {
    private static final Random random = new Random();

    /** 0 .. n - 1 */
    public static int getRandomUInt(int n) {
        return random.nextInt(n);
    }

    /** -n .. n */
    public static int getRandomInt(int n) {
        // With n 3 this draws from 0..6 and subtracts 3, giving -3..3 inclusive.
        return getRandomUInt((n << 1) + 1) - n;
    }
}
