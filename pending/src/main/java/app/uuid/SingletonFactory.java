package app.uuid;

import e9.c_2;

public final class SingletonFactory implements c_2<UuidProvider> {
  /**
   * The factory is shared, but get() still returns a new UuidProvider on every call.
   */
  private static final SingletonFactory INSTANCE = new SingletonFactory();

  @Override
  public UuidProvider get() {
    return new UuidProvider();
  }

  public static SingletonFactory getInstance() {
    return INSTANCE;
  }
}
