/*
 * Injects ChangePinActivity's dependencies; the nested AndroidInjector.Builder subclass creates
 * the injector for it.
 */
package app.di2;

import dagger.android.AndroidInjector;
import net.ixmedor.bitcoin.authorization.changePin.ChangePinActivity;

public interface ChangePinActivitySubcomponent extends AndroidInjector<ChangePinActivity> {
  abstract class Builder extends AndroidInjector.Builder<ChangePinActivity> { }
}
