/*
 * Injects TransactionAuthorizationActivity's dependencies; the nested AndroidInjector.Builder
 * subclass creates the injector for that activity.
 */
package app.di2;

import dagger.android.AndroidInjector;
import net.ixmedor.bitcoin.authorization.transaction.TransactionAuthorizationActivity;

public interface TransactionAuthorizationActivitySubcomponent extends AndroidInjector<TransactionAuthorizationActivity> {
  abstract class Builder extends AndroidInjector.Builder<TransactionAuthorizationActivity> { }
}
