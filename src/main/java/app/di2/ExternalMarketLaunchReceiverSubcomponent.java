/*
 * Injects dependencies into ExternalMarketLaunchBroadcastReceiver; the nested
 * AndroidInjector.Builder subclass creates the injector used for that receiver.
 */
package app.di2;

import dagger.android.AndroidInjector;
import net.ixmedor.bitcoin.stockExchange.ExternalMarketLaunchBroadcastReceiver;

public interface ExternalMarketLaunchReceiverSubcomponent extends AndroidInjector<ExternalMarketLaunchBroadcastReceiver> {
  abstract class Builder extends AndroidInjector.Builder<ExternalMarketLaunchBroadcastReceiver> { }
}
