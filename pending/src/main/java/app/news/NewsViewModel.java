package app.news;

import android.content.Context;

import androidx.lifecycle.b0_2;
import androidx.lifecycle.r0_2;

import feed.NewsRequest;

import io.reactivex.v_2;

import java.util.ArrayList;

import app.market2.MarketInstrument;

/**
 * Holds the latest news list for observers and owns every subscription started by loadNews.
 */
public class NewsViewModel extends r0_2 {

    private b0_2<ArrayList<MarketInstrument>> news = new b0_2<>();

    private l9.a_2 disposables = new l9.a_2();

    /**
     * Builds a new fetcher for each call and passes the request fields through unchanged.
     */
    private static ArrayList fetchNews(Context context, NewsRequest input) throws Exception {
        feed.NewsFetcher newsFetcher = new feed.NewsFetcher(context);
        return newsFetcher.fetch(context, input.type, input.page, input.limit, input.language, input.sortOrder);
    }

    private void publishNews(ArrayList data) throws Exception {
        news.n(data);
    }

    /**
     * Disposes all pending loads, so results that arrive later are never published.
     */
    void clear() {
        disposables.d();
    }

    /**
     * Each call adds a subscription, and overlapping calls may publish in any order. The fetch
     * runs on the scheduler given to J, and delivery happens on the one given to z.
     */
    public void loadNews(NewsRequest newsRequest, Context context) {
        disposables.b(v_2.x(newsRequest)
                .y((NewsRequest r) -> {
                    // A fetch exception ends this stream before publishNews runs, and G is given
                    // no error handler.
                    return fetchNews(context, r);
                })
                .J(ia.a_2.b())
                .z(k9.a_2.a())
                .G((ArrayList data) -> {
                    publishNews(data);
                }));
    }

    public b0_2<ArrayList<MarketInstrument>> getNews() {
        return news;
    }
}
