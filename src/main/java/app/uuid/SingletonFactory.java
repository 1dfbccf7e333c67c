/*
 * Shares one factory instance, and each get() creates a new UuidProvider rather than reusing one.
 */
package app.uuid;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<UuidProvider> {
  private static final SingletonFactory INSTANCE = new SingletonFactory();

  @Override
  public UuidProvider get() {
    return new UuidProvider();
  }

  public static SingletonFactory getInstance() {
    return INSTANCE;
  }
}
