/*
 * Injects AuthKeyActivity's dependencies; the nested AndroidInjector.Builder subclass creates its
 * injector.
 */
package app.di2;

import dagger.android.AndroidInjector;
import net.ixmedor.bitcoin.authorization.login.authKey.AuthKeyActivity;

public interface AuthKeyActivitySubcomponent extends AndroidInjector<AuthKeyActivity> {
  abstract class Builder extends AndroidInjector.Builder<AuthKeyActivity> { }
}
