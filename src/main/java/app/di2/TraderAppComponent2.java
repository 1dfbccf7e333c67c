/*
 * Injects TraderApp, and through one extra method, NotificationListFragment. The Builder receives
 * the TraderApp, and build() then returns the component.
 */
package app.di2;

import app.factories.NotificationListFragment;
import dagger.android.AndroidInjector;
import net.ixmedor.bitcoin.application.TraderApp;

public interface TraderAppComponent2 extends AndroidInjector<TraderApp> {

  void inject(NotificationListFragment notificationListFragment);

  interface Builder {
    Builder application(TraderApp application);

    TraderAppComponent2 build();
  }
}
