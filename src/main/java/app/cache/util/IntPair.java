package app.cache.util;

/**
 * Two ints, e.g. a screen's width (first) and height (second).
 */
public class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getWidth() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
