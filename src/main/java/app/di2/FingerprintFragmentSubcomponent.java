/*
 * Injects FingerprintFragment's dependencies; the nested AndroidInjector.Builder subclass creates
 * its injector.
 */
package app.di2;

import dagger.android.AndroidInjector;
import fingerprint.FingerprintFragment;

public interface FingerprintFragmentSubcomponent extends AndroidInjector<FingerprintFragment> {
  abstract class Builder extends AndroidInjector.Builder<FingerprintFragment> { }
}
