package app;

/**
 * Layout settings of the floating button.
 */
public class SdkConfig {

    /**
     * Smallest y (px from the top) of the floating button; it starts there and is kept below it.
     */
    public static int floatMinY = 100;
}
