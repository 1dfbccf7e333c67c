/*
 * Dagger factory, shared as one static instance, whose get builds a new NavigationRelay on every
 * call.
 */
package app.favorites;

public final class FavoriteDaoFactory implements dagger.internal.Factory<NavigationRelay> {

    private static final FavoriteDaoFactory instance = new FavoriteDaoFactory();

    public static FavoriteDaoFactory getInstance() {
        return instance;
    }

    @Override
    public NavigationRelay get() {
        return new NavigationRelay();
    }
}
