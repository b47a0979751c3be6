/*
 * Holds a 400 design width and a scale factor that is zero until set.
 */
package app.common;

public class ScaleConfig {
    public static float designWidth=400f;
    public static float scaleFactor;
}
