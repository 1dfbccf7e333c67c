/*
 * Injects LauncherActivity's dependencies; the nested AndroidInjector.Builder subclass creates its
 * injector.
 */
package app.di2;

import dagger.android.AndroidInjector;
import net.ixmedor.bitcoin.authorization.launcher.LauncherActivity;

public interface LauncherActivitySubcomponent extends AndroidInjector<LauncherActivity> {
  abstract class Builder extends AndroidInjector.Builder<LauncherActivity> { }
}
