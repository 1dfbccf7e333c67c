/*
 * Injects QrScanActivity's dependencies; the nested AndroidInjector.Builder subclass creates its
 * injector.
 */
package app.di2;

import dagger.android.AndroidInjector;
import net.ixmedor.bitcoin.authorization.login.qrScan.QrScanActivity;

public interface QrScanActivitySubcomponent extends AndroidInjector<QrScanActivity> {
  abstract class Builder extends AndroidInjector.Builder<QrScanActivity> { }
}
