/*
 * Unchecked exception with no added state, so methods can throw it without declaring it.
 */
package net.ixmedor.bitcoin.api.exeptions;

public class TickerException extends RuntimeException {
}
