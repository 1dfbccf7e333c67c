/*
 * Creates ViewModels for the AndroidX provider from a map of classes to injection providers. An
 * exact class match is tried first; failing that, the first entry whose class is a subtype of the
 * requested one is used, in the map's iteration order. An unknown class throws
 * IllegalArgumentException, and any exception from the provider is rethrown wrapped in a
 * RuntimeException.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

public class ViewModelFactory implements ViewModelProvider.Factory {

    private final Map<Class<? extends ViewModel>,  javax.inject.Provider<ViewModel>> creators;

    /**
     * Package-private, so instances come from ViewModelModule in the same package.
     */
    ViewModelFactory(final Map<Class<? extends ViewModel>,  javax.inject.Provider<ViewModel>> creators) {
        this.creators = creators;
    }

    @Override
    public <T extends ViewModel> T create(final Class<T> modelClass) {
        javax.inject.Provider<ViewModel> creator = creators.get(modelClass);

        if (creator == null) {
            for (Map.Entry<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>> entry : creators.entrySet()) {

                // Asking for a base class returns whichever registered subclass the map yields
                // first, so with several subclasses the choice rests on iteration order.
                if (modelClass.isAssignableFrom(entry.getKey())) {
                    creator = entry.getValue();
                    break;
                }
            }
        }

        if (creator == null) {
            throw new IllegalArgumentException("Unknown model class " + modelClass);
        }

        // The cast is unchecked; it holds only if each provider returns an instance of the class
        // it is keyed under.
        try {
            //noinspection unchecked
            return (T) creator.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
