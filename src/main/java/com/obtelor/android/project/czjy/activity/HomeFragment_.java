package com.obtelor.android.project.czjy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.adapter.AppGridAdapter_;
import com.obtelor.android.project.czjy.adapter.HomeTuijianListAdapter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_
        extends HomeFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onNewRemoteMessageReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            HomeFragment_.this.onNewRemoteMessage(context);
        }
    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver onNewLocalMessageReceiver_ = new BroadcastReceiver() {

        // Must match the extra key put by HomeFragment.getUnreadMsg.
        public static final String MSG_UNREAD_COUNT_EXTRA = "msgUnreadCount";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras become an empty bundle, so the count is passed on as null instead of
            // throwing.
            Bundle extras_ = ((intent.getExtras()!= null)?intent.getExtras():new Bundle());
            String msgUnreadCount = extras_.getString(MSG_UNREAD_COUNT_EXTRA);
            HomeFragment_.this.onNewLocalMessage(msgUnreadCount, context);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed while init_ runs so the listener registration
        // lands on it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Receivers registered here are unregistered in onDestroy; these two calls must stay
        // paired.
        getActivity().registerReceiver(onNewRemoteMessageReceiver_, intentFilter1_);
        getActivity().registerReceiver(onNewLocalMessageReceiver_, intentFilter2_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the layout named in @EFragment when the superclass supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped with the view; the fragment itself and its adapters survive.
        contentView_ = null;
        mHomeTuijianListView = null;
        ivMessage = null;
        mRefreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mHomeTuijianListAdapter = HomeTuijianListAdapter_.getInstance_(getActivity());
        mAppGridAdapter = AppGridAdapter_.getInstance_(getActivity());
        intentFilter1_.addAction("NewRemoteMessage");
        intentFilter2_.addAction("NewLocalMessage");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are bound before listeners are attached and before initViews runs, which depends
        // on these fields.
        mHomeTuijianListView = ((ListView) hasViews.internalFindViewById(R.id.lvListView));
        ivMessage = ((ImageView) hasViews.internalFindViewById(R.id.ivMessage));
        mRefreshLayout = ((BGARefreshLayout) hasViews.internalFindViewById(R.id.home_pull_refresh_view));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        // nav_back is optional in this layout. The listener is attached only if the view exists.
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragment_.this.back();
                }
            }
            );
        }
        if (ivMessage!= null) {
            ivMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragment_.this.clickMessage();
                }
            }
            );
        }
        if (mHomeTuijianListView!= null) {
            mHomeTuijianListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HomeFragment_.this.clickArticleItem(position);
                }
            }
            );
        }
        // initViews runs after every view field is assigned.
        initViews();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(onNewRemoteMessageReceiver_);
        getActivity().unregisterReceiver(onNewLocalMessageReceiver_);
        super.onDestroy();
    }

    @Override
    protected void netErrorHandler() {
        // Hands the call to the main thread, because it is invoked from background tasks.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.netErrorHandler();
            }
        }, 0L);
    }

    @Override
    protected void updateTuijians() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.updateTuijians();
            }
        }, 0L);
    }

    @Override
    protected void updateApps() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.updateApps();
            }
        }, 0L);
    }

    @Override
    protected void updateAds() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragment_.super.updateAds();
            }
        }, 0L);
    }

    @Override
    void reloadData() {
        // Runs the load on the background executor. Any Throwable is passed to the default
        // uncaught-exception handler rather than being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomeFragment_.super.reloadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getUnreadMsg() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomeFragment_.super.getUnreadMsg();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, HomeFragment> {


        @Override
        public HomeFragment build() {
            HomeFragment_ fragment_ = new HomeFragment_();
            // Arguments set on the builder are attached to the new fragment.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
