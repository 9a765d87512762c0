/*
 * Lists the market news, read from the server by the news manager on each resume. A tap opens
 * NewsDetailsActivity with the item under the news extra.
 */
package com.rh.app.fragment;

import com.rh.app.activity.MainActivity;
import com.rh.app.activity.NewsDetailsActivity;
import com.rh.app.botaiandroid.R;
import com.rh.app.model.News;

import java.util.List;

/**
 * Tab 4, the market news: title, category and date.
 */
public class NewsFragment extends ItemListFragment {

    public NewsFragment() {
        super(R.layout.fragment_news, R.id.newsList, NewsDetailsActivity.class, "news");
    }

    @Override
    List loadItems() {
        return MainActivity.newsManager.readNews();
    }

    @Override
    String[] rowTexts(Object item) {
        News news = (News) item;
        // The value column stays empty.
        return new String[] {news.getTitle(), news.getCategory(), "", formatDate(news.getDate())};
    }
}
