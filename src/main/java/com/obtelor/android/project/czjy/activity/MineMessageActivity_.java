/*
 * Extends MineMessageActivity with view binding, intent-extra reading, a broadcast listener and
 * thread dispatch for chosen methods. During onCreate it registers itself with its own
 * OnViewChangedNotifier, reads the "initialTab" extra and starts listening for "NewRemoteMessage"
 * broadcasts. Once setContentView loads activity_mine_message, onViewChanged fills the view
 * fields, attaches click handlers and calls initViews. Dialog and editor-view updates are sent
 * through UiThreadExecutor, while clickMark and deleteItem run through BackgroundExecutor. The
 * nested IntentBuilder_ builds launch intents that can carry the initial tab.
 */
package com.obtelor.android.project.czjy.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obtelor.android.project.czjy.MyApplication_;
import com.obtelor.android.project.czjy.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineMessageActivity_
    extends com.obtelor.android.project.czjy.activity.MineMessageActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_, and each setContentView override tells it to
     * call them; onCreate makes it the current notifier while init_ runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key shared by IntentBuilder_.initialTab, which writes the extra, and injectExtras_, which
     * reads it back.
     */
    public final static String INITIAL_TAB_EXTRA = "initialTab";
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Registered in init_ and unregistered in onDestroy, so it relays broadcasts only while the
     * activity exists; each broadcast with the "NewRemoteMessage" action becomes a call to
     * onNewRemoteMessage with the receiving context.
     */
    private final BroadcastReceiver onNewRemoteMessageReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MineMessageActivity_.this.onNewRemoteMessage(context);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the registration in init_ goes to it, and
        // keeps the previous one to put back once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that app, initialTab and the receiver are in place before
        // any superclass onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Loading the layout here fires onViewChanged through the overridden setContentView, which
        // binds the views and then calls initViews.
        setContentView(R.layout.activity_mine_message);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type is not verified here, so a wrong type only
        // fails with ClassCastException where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        injectExtras_();
        // The filter is filled and the receiver registered on each call to init_, which runs once
        // per onCreate.
        intentFilter1_.addAction("NewRemoteMessage");
        registerReceiver(onNewRemoteMessageReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies only after the superclass has attached the content,
        // so onViewChanged looks views up in the new hierarchy.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The three intent overloads decide where the launch starts from: a Context, a support
     * Fragment or a platform Fragment, which in turn decides where startForResult delivers the
     * result.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks the id; the fields are assigned either way,
        // so the null checks below guard only the listener setup.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        rlEditor = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlEditor));
        tvEdit = ((TextView) hasViews.internalFindViewById(R.id.tvEdit));
        rlMark = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlMark));
        rlDelete = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlDelete));
        tvMark = ((TextView) hasViews.internalFindViewById(R.id.tvMark));
        tvDelete = ((TextView) hasViews.internalFindViewById(R.id.tvDelete));
        tvNum = ((TextView) hasViews.internalFindViewById(R.id.tvNum));
        vpContent = ((ViewPager) hasViews.internalFindViewById(R.id.vpContent));
        fiHeader = ((SmartTabLayout) hasViews.internalFindViewById(R.id.fiHeader));
        ivCheck = ((ImageView) hasViews.internalFindViewById(R.id.ivCheck));
        tvCheck = ((TextView) hasViews.internalFindViewById(R.id.tvCheck));
        // These two views are needed only to attach listeners, so they stay local.
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_rlCheck = hasViews.internalFindViewById(R.id.rlCheck);
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineMessageActivity_.this.back();
                }

            }
            );
            view_nav_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineMessageActivity_.this.back();
                }

            }
            );
        }
        if (view_rlCheck!= null) {
            view_rlCheck.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineMessageActivity_.this.clickCheckAll();
                }

            }
            );
        }
        if (tvEdit!= null) {
            tvEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineMessageActivity_.this.clickEdit();
                }

            }
            );
        }
        if (tvMark!= null) {
            tvMark.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineMessageActivity_.this.clickMark();
                }

            }
            );
        }
        if (tvDelete!= null) {
            tvDelete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineMessageActivity_.this.clickDelete();
                }

            }
            );
        }
        // Called last, after every field above is assigned and every listener is attached.
        initViews();
    }

    private void injectExtras_() {
        // Reads whichever intent is current, so the same method serves both onCreate and
        // setIntent.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(INITIAL_TAB_EXTRA)) {
                // The extra must be an Integer or absent, because any other Serializable type
                // makes this cast throw; when the key is missing, initialTab keeps its earlier
                // value.
                initialTab = ((Integer) extras_.getSerializable(INITIAL_TAB_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so that initialTab follows the newly set intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver in init_, so no broadcast reaches onNewRemoteMessage
        // once the activity is being destroyed.
        unregisterReceiver(onNewRemoteMessageReceiver_);
        super.onDestroy();
    }

    @Override
    public void showAlert(final String msg) {
        // Hands the superclass call to the main thread with no delay, so code running in a
        // background task can call it. showMsg, dismissDialog, setDialogTitle, clickEdit and
        // updateEditorView below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineMessageActivity_.super.showAlert(msg);
            }

        }
        , 0);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineMessageActivity_.super.showMsg(msg);
            }

        }
        , 0);
    }

    @Override
    void dismissDialog(final MaterialDialog mdp) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineMessageActivity_.super.dismissDialog(mdp);
            }

        }
        , 0);
    }

    @Override
    public void setDialogTitle(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineMessageActivity_.super.setDialogTitle(text);
            }

        }
        , 0);
    }

    @Override
    void clickEdit() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineMessageActivity_.super.clickEdit();
            }

        }
        , 0);
    }

    @Override
    public void updateEditorView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineMessageActivity_.super.updateEditorView();
            }

        }
        , 0);
    }

    @Override
    void clickMark() {
        // Runs the superclass's clickMark on a background thread, so this method returns to the
        // tvMark click handler before that work finishes; deleteItem below does the same.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MineMessageActivity_.super.clickMark();
                } catch (Throwable _originalThrowable) {
                    // Any Throwable from the background work is passed to the default
                    // uncaught-exception handler rather than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _originalThrowable);
                }
            }

        }
        );
    }

    @Override
    void deleteItem() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MineMessageActivity_.super.deleteItem();
                } catch (Throwable _originalThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _originalThrowable);
                }
            }

        }
        );
    }

    /**
     * Builds the Intent for MineMessageActivity_ and remembers which kind of fragment, if any, it
     * was created from.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MineMessageActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MineMessageActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from the fragment's host activity, while the fragment itself is
            // kept so that startForResult can deliver the result to it.
            super(fragment.getActivity(), MineMessageActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MineMessageActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an Activity
            // context. A plain Context cannot receive results, so it falls back to startActivity
            // and the requestCode goes unused. Only the support-fragment path starts without
            // lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public MineMessageActivity_.IntentBuilder_ initialTab(Integer initialTab) {
            // Stored under the same key as INITIAL_TAB_EXTRA; an Integer is Serializable, which
            // matches the getSerializable read in injectExtras_.
            return super.extra("initialTab", initialTab);
        }

    }

}
