/*
 * Sealed base that is both a MainDispatcher and a DelaySupport.
 */
package app.dispatch

import coroutines.DelaySupport
import coroutines.MainDispatcher

sealed class HandlerDispatcher : MainDispatcher(), DelaySupport
