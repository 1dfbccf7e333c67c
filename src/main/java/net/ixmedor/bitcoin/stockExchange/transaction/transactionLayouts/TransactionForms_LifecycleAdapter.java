/*
 * Forwards lifecycle events to a TransactionForms: ON_RESUME runs setupRxBindings and ON_PAUSE
 * runs clearSubscription, so the form's text bindings live only while the owner is resumed. Calls
 * with onAny set return at once, and when a MethodCallsLogger is present a method runs only if the
 * logger approves that call.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class TransactionForms_LifecycleAdapter implements GeneratedAdapter {
    final TransactionForms mReceiver;

    TransactionForms_LifecycleAdapter(TransactionForms receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("setupRxBindings", 1)) {
                mReceiver.setupRxBindings();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("clearSubscription", 1)) {
                mReceiver.clearSubscription();
            }
            return;
        }
    }
}
