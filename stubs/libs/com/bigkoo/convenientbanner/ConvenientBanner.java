// Stand-in for ConvenientBanner's ConvenientBanner (library not served): a ViewPager of Holder pages
// with a row of page indicators, page clicks and timed turning that wraps to the first page.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorGroup;
    private final List<View> pages = new ArrayList<>();
    private final List<ImageView> indicators = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int[] indicatorIds;
    private OnItemClickListener onItemClickListener;
    private int scrollDuration;
    private long autoTurningTime;
    private boolean turning;

    // Advances one page (the last wraps to the first) and posts itself again while turning
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) return;
            if (pages.size() > 1) {
                // At the last page this stub scrolls back to page 0 across all the pages, unlike
                // the library, which loops by default so that turning keeps moving forward.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
            }
            handler.postDelayed(this, autoTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators();
            }
        });

        indicatorGroup = new LinearLayout(context);
        indicatorGroup.setOrientation(LinearLayout.HORIZONTAL);
        int margin = dp(10);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(margin, margin, margin, margin);
        addView(indicatorGroup, params);
        setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    /**
     * One page per data item: a holder from holderCreator builds its view and fills it with the item.
     */
    @SuppressWarnings("unchecked")
    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        pages.clear();
        Context context = getContext();
        for (int i = 0; i < datas.size(); i++) {
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View page = holder.createView(context);
            holder.UpdateUI(context, i, datas.get(i));
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) onItemClickListener.onItemClick(position);
                }
            });
            pages.add(page);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        updateIndicators();
        return this;
    }

    /**
     * page_indicatorId: the normal and the focused drawable. One indicator is shown per page.
     */
    public ConvenientBanner<T> setPageIndicator(int[] page_indicatorId) {
        indicatorIds = page_indicatorId;
        updateIndicators();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicatorGroup.getLayoutParams();
        params.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        indicatorGroup.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * Every page change scrolls in ms milliseconds (the pager's scroller is swapped for one that
     * takes this duration; if the pager has no such field its own duration stays).
     */
    public void setScrollDuration(int ms) {
        scrollDuration = ms;
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, scrollDuration);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        stopTurning();
        this.autoTurningTime = autoTurningTime;
        turning = true;
        handler.postDelayed(turnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    private void updateIndicators() {
        if (indicatorIds == null) return;
        if (indicators.size() != pages.size()) {
            indicatorGroup.removeAllViews();
            indicators.clear();
            for (int i = 0; i < pages.size(); i++) {
                ImageView indicator = new ImageView(getContext());
                indicator.setPadding(dp(4), 0, dp(4), 0);
                indicatorGroup.addView(indicator);
                indicators.add(indicator);
            }
        }
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(indicatorIds[i == current ? 1 : 0]);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
