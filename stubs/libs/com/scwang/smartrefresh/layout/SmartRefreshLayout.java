// Stand-in for SmartRefreshLayout 1.x's SmartRefreshLayout (com.scwang.smartrefresh.layout,
// library not served): a FrameLayout whose content (its last child) can be pulled down when it
// is scrolled to the top; a pull past the trigger distance, or autoRefresh(), calls the refresh
// listener and holds the content down until finishRefresh(). Children drawn before the content
// (e.g. a header text) show in the gap.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int mTouchSlop;
    // Pull distance (px) that starts a refresh, and the offset held while refreshing.
    private final float mTriggerOffset;
    private OnRefreshListener mRefreshListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerOffset = 64 * getResources().getDisplayMetrics().density;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /**
     * Starts a refresh as a finished pull does. False when one is already running.
     */
    public boolean autoRefresh() {
        if (mRefreshing) {
            return false;
        }
        mRefreshing = true;
        // Here the content jumps to the trigger offset at once, while the library animates the
        // header open.
        setContentOffset(mTriggerOffset);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        mRefreshing = false;
        // Here the content snaps back to its place at once, while the library animates the header
        // closed.
        setContentOffset(0);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = getContent();
                if (!mRefreshing && content != null && ev.getY() - mDownY > mTouchSlop
                        && !content.canScrollVertically(-1)) {
                    mDragging = true;
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing) {
                    // Half the finger's way, up to twice the trigger distance.
                    float offset = Math.max(0, (ev.getY() - mDownY) / 2);
                    setContentOffset(Math.min(offset, mTriggerOffset * 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                View content = getContent();
                if (!mRefreshing && content != null) {
                    if (content.getTranslationY() >= mTriggerOffset) {
                        autoRefresh();
                    } else {
                        setContentOffset(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private View getContent() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private void setContentOffset(float offset) {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }
}
