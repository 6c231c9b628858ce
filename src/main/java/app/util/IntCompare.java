/*
 * Holds one static helper that tests whether an int is at most another; for example,
 * lessOrEqual(3, 3) is true.
 */
package app.util;

public abstract class IntCompare {

    public static final boolean lessOrEqual(int value, int target) {
        return value <= target;
    }
}
