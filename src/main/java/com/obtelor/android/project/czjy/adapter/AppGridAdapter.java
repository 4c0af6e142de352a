/*
 * RecyclerView adapter for the app grid. setItems stores a copy of the Ad list, onCreateViewHolder
 * builds a generated AppItemView_ for each holder and onBindViewHolder binds the Ad at that
 * position. The adapter is an AndroidAnnotations bean, so its context is injected.
 */
package com.obtelor.android.project.czjy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obtelor.android.project.czjy.entity.Ad;
import com.obtelor.android.project.czjy.view.AppItemView;
import com.obtelor.android.project.czjy.view.AppItemView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The app grid: one AppItemView per Ad. Clicks come through ItemClickSupport.
 */
@EBean
public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.ViewHolder> {

    @RootContext
    Context context;

    List<Ad> items = new ArrayList<Ad>();

    /**
     * Keeps a copy, so the caller may go on changing its list off the UI thread. Null shows none.
     */
    public void setItems(List<Ad> items) {
        // setItems does not notify, so callers must call notifyDataSetChanged afterwards.
        this.items = items == null ? new ArrayList<Ad>() : new ArrayList<Ad>(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, since every cell is the same view.
        return new ViewHolder(AppItemView_.build(context));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.view.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept typed, so binding needs no cast.
         */
        AppItemView view;

        ViewHolder(AppItemView view) {
            super(view);
            this.view = view;
        }
    }
}
