/*
 * Holds two fixed integer identifiers as public constants for shared use.
 */
package app.ids;

public final class DimenIds {
    public static final int dimenOne=2131165306;
    public static final int dimenTwo=2131165307;
}
