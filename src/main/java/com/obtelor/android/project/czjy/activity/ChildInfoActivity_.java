/*
 * Subclass that makes ChildInfoActivity work at runtime: it binds the views and click rows, runs
 * the background-marked methods on the BackgroundExecutor and the UI-marked methods on the main
 * thread, and builds intents that start the screen. onCreate sets app and registers this object
 * for view changes, runs the parent's onCreate, then calls setContentView. setContentView notifies
 * onViewChanged, which finds each view, attaches click listeners and calls initViews last, so
 * initViews sees bound views. The overrides wrap the parent's version in a task, so network code
 * on a worker thread can call showAlert, showMsg, dismissDialog and updateUser, and those calls
 * run on the main thread.
 */
package com.obtelor.android.project.czjy.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obtelor.android.project.czjy.MyApplication_;
import com.obtelor.android.project.czjy.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChildInfoActivity_
    extends ChildInfoActivity
  
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners told when this activity's content view is set; here that includes the
     * activity itself, through init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while init_ and the parent's onCreate
        // run, so listeners registered in that span attach to it; the previous notifier is
        // restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout only after the parent's onCreate triggers onViewChanged, which binds
        // the fields and then calls initViews.
        setContentView(R.layout.activity_child_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The result is cast to whatever view type the caller expects; findViewById returns null
        // for an id not in the layout, which the null checks in onViewChanged rely on.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app is assigned here, before the parent's onCreate runs.
        app = MyApplication_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so the views are bound again whenever the content
        // changes.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for opening this screen from an activity, a framework fragment or a support
     * fragment.
     */
    public static ChildInfoActivity_ .IntentBuilder_ intent(Context context) {
        return new ChildInfoActivity_ .IntentBuilder_(context);
    }

    public static ChildInfoActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new ChildInfoActivity_ .IntentBuilder_(fragment);
    }

    public static ChildInfoActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ChildInfoActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // tvTitle is bound here as well, from the same layout, and initViews sets its text.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvTrueName = ((TextView) hasViews.internalFindViewById(R.id.tvTrueName));
        tvGender = ((TextView) hasViews.internalFindViewById(R.id.tvGender));
        tvAge = ((TextView) hasViews.internalFindViewById(R.id.tvAge));
        tvGrade = ((TextView) hasViews.internalFindViewById(R.id.tvGrade));
        tvSchool = ((TextView) hasViews.internalFindViewById(R.id.tvSchool));
        mRefreshLayout = ((BGARefreshLayout) hasViews.internalFindViewById(R.id.pull_refresh_view));
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_rlName = hasViews.internalFindViewById(R.id.rlName);
        View view_rlGender = hasViews.internalFindViewById(R.id.rlGender);
        View view_rlGrade = hasViews.internalFindViewById(R.id.rlGrade);
        View view_rlSchool = hasViews.internalFindViewById(R.id.rlSchool);
        View view_rlAge = hasViews.internalFindViewById(R.id.rlAge);
        // A row missing from the layout gets no listener instead of causing a crash.
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChildInfoActivity_.this.back();
                }

            }
            );
        }
        if (view_rlName!= null) {
            view_rlName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChildInfoActivity_.this.editTrueName();
                }

            }
            );
        }
        if (view_rlGender!= null) {
            view_rlGender.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChildInfoActivity_.this.editGender();
                }

            }
            );
        }
        if (view_rlGrade!= null) {
            view_rlGrade.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChildInfoActivity_.this.editGrade();
                }

            }
            );
        }
        if (view_rlSchool!= null) {
            view_rlSchool.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChildInfoActivity_.this.editSchool();
                }

            }
            );
        }
        if (view_rlAge!= null) {
            view_rlAge.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChildInfoActivity_.this.editAge();
                }

            }
            );
        }
        // initViews runs only after every field and listener is in place.
        initViews();
    }

    @Override
    public void showAlert(final String msg) {
        // The parent's dialog is posted to the main thread with no delay, so the background
        // methods can call this.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChildInfoActivity_.super.showAlert(msg);
            }
        }, 0);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChildInfoActivity_.super.showMsg(msg);
            }
        }, 0);
    }

    /**
     * Background tasks such as uploadAvatar reach the parent's dialog dismissal through this
     * main-thread post.
     */
    @Override
    void dismissDialog(final MaterialDialog mdp) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChildInfoActivity_.super.dismissDialog(mdp);
            }
        }, 0);
    }

    @Override
    public void setDialogTitle(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChildInfoActivity_.super.setDialogTitle(text);
            }
        }, 0);
    }

    @Override
    protected void updateUser() {
        // updateUser is posted to the main thread even when called from there, so the first fill
        // in initViews runs after initViews returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChildInfoActivity_.super.updateUser();
            }
        }, 0);
    }

    @Override
    void setSex(final MaterialDialog dialog) {
        // The parent's network call is queued on the BackgroundExecutor with no delay, so the
        // click handler returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ChildInfoActivity_.super.setSex(dialog);
                } catch (Throwable e) {
                    // Any Throwable from the task goes to the default uncaught exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void setGrade(final MaterialDialog dialog) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ChildInfoActivity_.super.setGrade(dialog);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void reloadData() {
        // Pull-to-refresh, editor results and successful edits all end up here, so each one
        // fetches the user off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ChildInfoActivity_.super.reloadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void uploadAvatar(final Bitmap bmp) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ChildInfoActivity_.super.uploadAvatar(bmp);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds the launch intent; the fragment constructors keep the fragment so that a result goes
     * back to it, not to its activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChildInfoActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ChildInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context for the intent.
            super(fragment.getActivity(), ChildInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChildInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in this order: support fragment, framework fragment, activity
            // context; only these three can receive a result.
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
                        // A context that is not an activity cannot get a result, so the screen is
                        // started plainly and the request code is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
