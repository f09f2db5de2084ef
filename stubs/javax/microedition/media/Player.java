// Stand-in for the MMAPI Player, made by Manager: keeps its state and loop count, plays nothing.
package javax.microedition.media;

public class Player {
    public static final int CLOSED = 0;
    public static final int PREFETCHED = 300;
    public static final int STARTED = 400;

    private int state = PREFETCHED;
    private int loopCount = 1;

    public void setLoopCount(int count) {
        // Accepts 0 and started players, where MMAPI throws.
        loopCount = count;
    }

    public void start() {
        state = STARTED;
    }

    public void close() {
        state = CLOSED;
    }
}
