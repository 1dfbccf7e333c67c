package app.injection;

import androidx.lifecycle.s0_2;

public final class FactoryInjector {

    /**
     * Assigns the factory field on the target directly, so it must run before the target first
     * reads viewModelFactory.
     */
    public static void injectViewModelFactory(InjectableTarget instance,
                                              s0_2.b_2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
