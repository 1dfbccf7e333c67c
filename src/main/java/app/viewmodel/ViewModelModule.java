/*
 * Dagger factory that passes the injected class-to-provider map to a new ViewModelFactory on each
 * get; the static provide does the same for callers that have no factory instance.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

public final class ViewModelModule implements Factory<ViewModelFactory> {
    private final Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>> creators;

    public ViewModelModule(final Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>> creators) {
        this.creators = creators;
    }

    @Override
    public ViewModelFactory get() {
        return provide(creators);
    }

    public static ViewModelFactory provide(final Map<Class<? extends ViewModel>,  javax.inject.Provider<ViewModel>> creators) {
        return new ViewModelFactory(creators);
    }
}
