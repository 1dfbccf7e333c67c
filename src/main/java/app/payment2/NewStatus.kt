/*
 * A singleton result placed under the Rejected branch of ProcessingResult.
 */
package app.payment2

object NewStatus : ProcessingResult.Rejected()
