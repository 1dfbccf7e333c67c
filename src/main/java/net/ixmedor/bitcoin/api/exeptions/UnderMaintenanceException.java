/*
 * Unchecked exception with no fields or messages of its own, so no throws clause is needed.
 */
package net.ixmedor.bitcoin.api.exeptions;

public class UnderMaintenanceException extends RuntimeException {
}
