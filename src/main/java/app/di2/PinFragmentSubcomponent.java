/*
 * Injects PinFragment's dependencies; the nested Builder creates its AndroidInjector.
 */
package app.di2;

import app.pin.PinFragment;
import dagger.android.AndroidInjector;

public interface PinFragmentSubcomponent extends AndroidInjector<PinFragment> {
  abstract class Builder extends AndroidInjector.Builder<PinFragment> { }
}
