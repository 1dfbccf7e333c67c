/*
 * Holds one fixed integer identifier as a public constant for shared use.
 */
package app.ids.text;

public final class StringIds {
    public static final int textResource=2131951671;
}
