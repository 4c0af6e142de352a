/*
 * ListView adapter for message rows. setItems swaps in a copy of the list. getView reuses or
 * builds a MineMessageItemView, sets its edit mode and binds the MessageItem at that position.
 * Edit mode is one flag for all rows, applied each time a row is bound.
 */
package com.obtelor.android.project.czjy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obtelor.android.project.czjy.entity.MessageItem;
import com.obtelor.android.project.czjy.view.MineMessageItemView;
import com.obtelor.android.project.czjy.view.MineMessageItemView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * One message page. In edit mode each item shows its check mark.
 */
@EBean
public class MineMessageListAdapter extends BaseAdapter {

    @RootContext
    Context context;

    List<MessageItem> items = new ArrayList<MessageItem>();

    /**
     * Rows already on screen pick up a change only when they are rebound, so setEditMode needs a
     * notifyDataSetChanged after it.
     */
    boolean editMode;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Keeps a copy, so the caller may go on changing its list off the UI thread. Null shows none.
     */
    public void setItems(List<MessageItem> items) {
        this.items = items == null ? new ArrayList<MessageItem>() : new ArrayList<MessageItem>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MessageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position ids, not message ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MineMessageItemView view;
        if (convertView == null) {
            view = MineMessageItemView_.build(context);
        } else {
            view = (MineMessageItemView) convertView;
        }
        // Set before bind on every call, because a recycled view may still carry the other mode.
        view.setEditMode(editMode);
        view.bind(getItem(position));
        return view;
    }
}
