/*
 * Supplies the SessionState held by AppModule, so every get() returns the single object passed to
 * the module's constructor.
 */
package app.di;

import app.storage.SessionState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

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
   * Fails with a NullPointerException if the module was built with a null SessionState.
   */
  public static SessionState proxyProvideContext(AppModule instance) {
    return Preconditions.checkNotNull(instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
