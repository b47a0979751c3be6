/*
 * Holds one shared static int counter, zero until code sets it.
 */
package app.common;

public class Counter {
    public static int count;
}
