/*
 * Loads a page of news off the main thread and exposes it through LiveData. loadNews wraps the
 * request in a Single, runs fetchNews on the io scheduler, then switches to the main thread to
 * store the list in news; errors go to Logger.e. Each subscription goes into disposables so clear
 * can cancel loads still in flight.
 */
package app.news;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import feed.NewsRequest;

import io.reactivex.Single;

import java.util.ArrayList;

import app.market2.MarketInstrument;
import logging.Logger;

public class NewsViewModel extends ViewModel {

    private MutableLiveData<ArrayList<MarketInstrument>> news = new MutableLiveData<>();

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * A new NewsFetcher is made for each request; the request's type, page, limit, language and
     * sortOrder pass through unchanged.
     */
    private static ArrayList fetchNews(Context context, NewsRequest input) throws Exception {
        feed.NewsFetcher newsFetcher = new feed.NewsFetcher(context);
        return newsFetcher.fetch(context, input.type, input.page, input.limit, input.language, input.sortOrder);
    }

    private void publishNews(ArrayList data) throws Exception {
        news.setValue(data);
    }

    void clear() {
        // Unlike dispose, clear leaves the container usable, so later loadNews calls still work.
        disposables.clear();
    }

    public void loadNews(NewsRequest newsRequest, Context context) {
        disposables.add(Single.just(newsRequest)
                .map((NewsRequest r) -> {
                    // A fetch exception ends this stream before publishNews runs; it is logged.
                    return fetchNews(context, r);
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((ArrayList data) -> {
                    publishNews(data);
                }, Logger::e));
    }

    public MutableLiveData<ArrayList<MarketInstrument>> getNews() {
        return news;
    }
}
