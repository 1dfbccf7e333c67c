package app.viewmodel;

import androidx.lifecycle.ViewModel;

import internal.Factory;

import java.util.Map;

/**
 * Wraps the given map of providers without copying it.
 */
public final class ViewModelModule implements Factory<ViewModelFactory> {
    public static ViewModelFactory provide(final Map<Class<? extends ViewModel>,  inject.Provider<ViewModel>> creators) {
        return new ViewModelFactory(creators);
    }
}
