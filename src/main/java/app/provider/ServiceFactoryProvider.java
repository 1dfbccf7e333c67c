/*
 * Exposes one shared factory with no fields through getInstance. Its get() builds a new
 * DefaultLanguageProvider every time it is called.
 */
package app.provider;

import dagger.internal.Factory;

public final class ServiceFactoryProvider implements Factory<DefaultLanguageProvider> {
  private static final ServiceFactoryProvider INSTANCE = new ServiceFactoryProvider();

  public static ServiceFactoryProvider getInstance() {
    return INSTANCE;
  }

  @Override
  public DefaultLanguageProvider get() {
    return new DefaultLanguageProvider();
  }
}
