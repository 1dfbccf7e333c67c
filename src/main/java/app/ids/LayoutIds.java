/*
 * Holds three fixed integer identifiers as public constants for shared use.
 */
package app.ids;

public final class LayoutIds {
    public static final int layoutOne=2130968643;
    public static final int layoutThree=2130969566;
    public static final int layoutTwo=2130969312;
}
