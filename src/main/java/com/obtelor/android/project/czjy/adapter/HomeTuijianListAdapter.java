/*
 * ListView adapter for a list of NewsItem. setItems replaces the list with a copy, and getItem
 * returns the NewsItem at a position. getView binds that item into a HomeTuijianItemView, building
 * a generated HomeTuijianItemView_ only when there is no view to reuse. AndroidAnnotations injects
 * the context used to build the views.
 */
package com.obtelor.android.project.czjy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obtelor.android.project.czjy.entity.NewsItem;
import com.obtelor.android.project.czjy.view.HomeTuijianItemView;
import com.obtelor.android.project.czjy.view.HomeTuijianItemView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The home tab's recommended articles.
 */
@EBean
public class HomeTuijianListAdapter extends BaseAdapter {

    @RootContext
    Context context;

    List<NewsItem> items = new ArrayList<NewsItem>();

    /**
     * Keeps a copy, so the caller may go on changing its list off the UI thread. Null shows none.
     */
    public void setItems(List<NewsItem> items) {
        // Does not call notifyDataSetChanged; the caller must do that after the swap.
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
        // Ids are positions, so they are not stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeTuijianItemView view;
        if (convertView == null) {
            view = HomeTuijianItemView_.build(context);
        } else {
            view = (HomeTuijianItemView) convertView;
        }
        view.bind(getItem(position));
        return view;
    }
}
