package app.di;

import app.storage.SessionState;

import e9.Factory;
import e9.Preconditions;

/**
 * This factory returns the session state instance that AppModule was constructed with. It does not
 * build a new one.
 */
public final class ContextFactory implements Factory<SessionState> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SessionState get() {
    return proxyProvideContext(module);
  }

  public static ContextFactory create(AppModule module) {
    return new ContextFactory(module);
  }

  /**
   * This throws if the module was built with a null context.
   */
  public static SessionState proxyProvideContext(AppModule instance) {
    return Preconditions.checkNotNull(instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
