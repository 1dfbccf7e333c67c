/*
 * Checked exception with no fields of its own, so callers must catch or declare it.
 */
package net.ixmedor.bitcoin.api.exeptions;

public class StatsException extends Exception {
}
