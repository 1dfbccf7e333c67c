/*
 * Keeps one shared factory instance whose get() returns a new TickerDataMapper on every call.
 */
package app.service;

import dagger.internal.Factory;

public final class ServiceFactory implements Factory<TickerDataMapper> {
  private static final ServiceFactory INSTANCE = new ServiceFactory();

  public static ServiceFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public TickerDataMapper get() {
    return new TickerDataMapper();
  }
}
