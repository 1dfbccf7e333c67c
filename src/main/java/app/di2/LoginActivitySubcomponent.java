/*
 * Injects LoginActivity's dependencies; the nested AndroidInjector.Builder subclass creates its
 * injector.
 */
package app.di2;

import dagger.android.AndroidInjector;
import net.ixmedor.bitcoin.authorization.login.LoginActivity;

public interface LoginActivitySubcomponent extends AndroidInjector<LoginActivity> {
  abstract class Builder extends AndroidInjector.Builder<LoginActivity> { }
}
