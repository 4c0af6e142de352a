/*
 * Turns clicks on a RecyclerView's item views into position-based callbacks. The constructor
 * registers an attach listener, which gives every child view, as it is attached, the same click
 * listener. That listener looks up the clicked view's adapter position and forwards it to whatever
 * listener setOnItemClickListener last stored. A listener set later still takes effect on views
 * already attached, because the shared click listener reads the field at click time.
 */
package com.obtelor.android.project.czjy.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item clicks for a RecyclerView: each child gets a click listener when it is attached.
 */
public class ItemClickSupport {

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is resolved at click time, not when the view was bound, so it follows
            // items that have moved. NO_POSITION, for example while a removal is animating, is
            // dropped.
            int position = mRecyclerView.getChildAdapterPosition(v);
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Recycled views get the listener again each time they are re-attached. Nothing happens on
        // detach, so the listener stays on the view.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Each call creates a new instance and registers a further attach listener on the given
     * RecyclerView.
     */
    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
