/*
 * ListView adapter for NewsItem rows. setItems replaces the list with a copy, and getView binds
 * the item at each position into a NewsItemView. A generated NewsItemView_ is built only when no
 * view is passed in for reuse. Views are built with the injected root context.
 */
package com.obtelor.android.project.czjy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obtelor.android.project.czjy.entity.NewsItem;
import com.obtelor.android.project.czjy.view.NewsItemView;
import com.obtelor.android.project.czjy.view.NewsItemView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * One news category's articles. getItem gives the NewsItem that @ItemClick hands on.
 */
@EBean
public class NewsListAdapter extends BaseAdapter {

    @RootContext
    Context context;

    List<NewsItem> items = new ArrayList<NewsItem>();

    /**
     * Keeps a copy, so the caller may go on changing its list off the UI thread. Null shows none.
     */
    public void setItems(List<NewsItem> items) {
        // No notify here; the caller refreshes the list after the swap.
        this.items = items == null ? new ArrayList<NewsItem>() : new ArrayList<NewsItem>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NewsItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsItemView view;
        if (convertView == null) {
            view = NewsItemView_.build(context);
        } else {
            // The cast holds because this adapter only ever returns NewsItemView rows, so those
            // are all the ListView hands back.
            view = (NewsItemView) convertView;
        }
        view.bind(getItem(position));
        return view;
    }
}
