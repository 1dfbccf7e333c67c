/*
 * Injects TutorialActivity's dependencies; the nested AndroidInjector.Builder subclass creates its
 * injector.
 */
package app.di2;

import dagger.android.AndroidInjector;
import net.ixmedor.bitcoin.authorization.tutorial.TutorialActivity;

public interface TutorialActivitySubcomponent extends AndroidInjector<TutorialActivity> {
  abstract class Builder extends AndroidInjector.Builder<TutorialActivity> { }
}
