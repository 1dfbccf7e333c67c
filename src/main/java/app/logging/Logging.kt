/*
 * Top-level shortcuts that forward to Logger; warn maps onto Logger.warning.
 */
package app.logging

import logging.Logger

fun Throwable.error(message: String) = Logger.error(this, message)

fun info(message: String) = Logger.info(message)

fun warn(message: String) = Logger.warning(message)
