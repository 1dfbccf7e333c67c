package app.news;

/**
 * Stateless singleton factory that returns a new view model on every get().
 */
public final class NewsViewModelFactory implements dagger.internal.Factory<NewsViewModel> {

    private static final NewsViewModelFactory instance = new NewsViewModelFactory();

    public static NewsViewModelFactory getInstance() {
        return instance;
    }

    @Override
    public NewsViewModel get() {
        return new NewsViewModel();
    }
}
