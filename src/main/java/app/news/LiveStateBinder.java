package app.news;

import androidx.lifecycle.ViewModelProvider;

/**
 * Static helper that sets the fragment's factory field directly; it keeps no state of its own.
 */
public final class LiveStateBinder {
    // Injects the view model factory into the fragment.
    public static void bind(LibrariesFragment fragment, ViewModelProvider.Factory modelFactory) {
        fragment.viewModelFactory = modelFactory;
    }
}
