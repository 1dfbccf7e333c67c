/*
 * Injects WebViewActivity's dependencies; the nested AndroidInjector.Builder subclass creates its
 * injector.
 */
package app.di2;

import dagger.android.AndroidInjector;
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity;

public interface WebViewActivitySubcomponent extends AndroidInjector<WebViewActivity> {
  abstract class Builder extends AndroidInjector.Builder<WebViewActivity> { }
}
