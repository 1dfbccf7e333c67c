/*
 * Injects SplashScreenActivity's dependencies; the nested AndroidInjector.Builder subclass creates
 * the injector for it.
 */
package app.di2;

import dagger.android.AndroidInjector;
import net.ixmedor.bitcoin.authorization.SplashScreenActivity;

public interface SplashScreenActivitySubcomponent extends AndroidInjector<SplashScreenActivity> {
  abstract class Builder extends AndroidInjector.Builder<SplashScreenActivity> { }
}
