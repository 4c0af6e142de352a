/*
 * Extends MineUserProfileActivity to bind its views, attach click handlers and move chosen methods
 * onto the right thread. onCreate installs a per-instance OnViewChangedNotifier, registers this
 * activity on it in init_, then restores the previous notifier. Each setContentView call then
 * fires onViewChanged, which looks up the views, wires the clicks and ends by calling initViews.
 * Methods that touch the screen are re-posted to the main thread through UiThreadExecutor, while
 * setSex, setParty, reloadData and uploadAvatar run on BackgroundExecutor. IntentBuilder_ starts
 * this activity from a Context, a platform Fragment or a support Fragment.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public final class MineUserProfileActivity_
    extends MineUserProfileActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each activity instance owns its notifier, and listeners registered during init_ attach to
     * it, so view binding is scoped to this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current static one, so the
        // registerOnViewChangedListener call in init_ adds this activity to it. The old notifier
        // is kept so it can be put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so app is already assigned when the parent's onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier stops listeners registered after this point from
        // attaching to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, so the view fields stay null until
        // this line triggers onViewChanged.
        setContentView(R.layout.activity_mine_userprofile);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // T is inferred from the caller's target type, and the cast is unchecked. A view of the
        // wrong class fails with ClassCastException at the caller's assignment, not here.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies after the super call. Setting content again
        // therefore rebinds all fields, re-attaches the listeners and runs initViews again.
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

    public static MineUserProfileActivity_ .IntentBuilder_ intent(Context context) {
        return new MineUserProfileActivity_ .IntentBuilder_(context);
    }

    public static MineUserProfileActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MineUserProfileActivity_ .IntentBuilder_(fragment);
    }

    public static MineUserProfileActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MineUserProfileActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are assigned from the current layout, and any id missing from it leaves its
        // field null.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvTrueName = ((TextView) hasViews.internalFindViewById(R.id.tvTrueName));
        ivIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivIcon));
        tvGender = ((TextView) hasViews.internalFindViewById(R.id.tvGender));
        tvMobile = ((TextView) hasViews.internalFindViewById(R.id.tvMobile));
        tvId = ((TextView) hasViews.internalFindViewById(R.id.tvId));
        tvParty = ((TextView) hasViews.internalFindViewById(R.id.tvParty));
        tvSchool = ((TextView) hasViews.internalFindViewById(R.id.tvSchool));
        tvCompany = ((TextView) hasViews.internalFindViewById(R.id.tvCompany));
        rlSchool = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlSchool));
        rlCompany = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlCompany));
        mRefreshLayout = ((BGARefreshLayout) hasViews.internalFindViewById(R.id.pull_refresh_view));
        // These rows are needed only for their click handlers, so they are held in locals rather
        // than fields.
        View view_nav_back = hasViews.internalFindViewById(R.id.nav_back);
        View view_rlAvatar = hasViews.internalFindViewById(R.id.rlAvatar);
        View view_rlName = hasViews.internalFindViewById(R.id.rlName);
        View view_rlGender = hasViews.internalFindViewById(R.id.rlGender);
        View view_rlParty = hasViews.internalFindViewById(R.id.rlParty);
        View view_rlChild = hasViews.internalFindViewById(R.id.rlChild);
        View view_rlMobile = hasViews.internalFindViewById(R.id.rlMobile);
        View view_rlId = hasViews.internalFindViewById(R.id.rlId);
        // Each listener is attached only when its view exists, so a layout without a given row
        // still binds without error.
        if (view_nav_back!= null) {
            view_nav_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.back();
                }

            }
            );
        }
        if (view_rlAvatar!= null) {
            view_rlAvatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.goPhoto();
                }

            }
            );
        }
        if (view_rlName!= null) {
            view_rlName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.editTrueName();
                }

            }
            );
        }
        // rlCompany and rlSchool are fields bound above, so the same references that were looked
        // up serve as the click targets.
        if (rlCompany!= null) {
            rlCompany.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.editCompany();
                }

            }
            );
        }
        if (view_rlGender!= null) {
            view_rlGender.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.editGender();
                }

            }
            );
        }
        if (view_rlParty!= null) {
            view_rlParty.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.editParty();
                }

            }
            );
        }
        if (rlSchool!= null) {
            rlSchool.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.editSchool();
                }

            }
            );
        }
        if (view_rlChild!= null) {
            view_rlChild.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.editChild();
                }

            }
            );
        }
        if (view_rlMobile!= null) {
            view_rlMobile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.editMobile();
                }

            }
            );
        }
        if (view_rlId!= null) {
            view_rlId.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineUserProfileActivity_.this.editId();
                }

            }
            );
        }
        // initViews runs last, after every field is bound and every click handler is set, so it
        // can use any of them.
        initViews();
    }

    @Override
    public void showAlert(final String msg) {
        // runTask with delay 0 queues the work on the main thread, so background methods can call
        // showAlert and still touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the parent implementation directly, so it does
                // not re-enter this override and post itself again.
                MineUserProfileActivity_.super.showAlert(msg);
            }

        }
        , 0);
    }

    @Override
    public void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineUserProfileActivity_.super.showMsg(msg);
            }

        }
        , 0);
    }

    /**
     * This override is package-private like its parent method, so it stays visible only within
     * this package.
     */
    @Override
    void dismissDialog(final MaterialDialog mdp) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineUserProfileActivity_.super.dismissDialog(mdp);
            }

        }
        , 0);
    }

    @Override
    public void setDialogTitle(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineUserProfileActivity_.super.setDialogTitle(text);
            }

        }
        , 0);
    }

    @Override
    protected void updateUser() {
        // updateUser is routed to the main thread as well, so callers on background tasks can
        // trigger it without touching views off-thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MineUserProfileActivity_.super.updateUser();
            }

        }
        , 0);
    }

    @Override
    void setSex(final MaterialDialog dialog) {
        // The task has an empty id, a zero delay and an empty serial, and it runs the parent
        // setSex off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MineUserProfileActivity_.super.setSex(dialog);
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler for the
                    // worker thread, so failures surface instead of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void setParty(final MaterialDialog dialog) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MineUserProfileActivity_.super.setParty(dialog);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void reloadData() {
        // reloadData follows the same pattern as setSex and setParty: the parent method runs on a
        // background task and its failures go to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MineUserProfileActivity_.super.reloadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void uploadAvatar(final Bitmap bmp) {
        // The final parameter bmp is captured by the task, so the same Bitmap reference reaches
        // the parent uploadAvatar on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MineUserProfileActivity_.super.uploadAvatar(bmp);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MineUserProfileActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on which constructor built the
         * builder.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MineUserProfileActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), MineUserProfileActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MineUserProfileActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch targets are tried in order: support fragment, then platform fragment, then an
         * Activity context through ActivityCompat. A plain Context falls back to startActivity,
         * which passes no request code, so no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Starting through the fragment routes the result to the fragment's
                // onActivityResult; this call passes no lastOptions.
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
            // The returned starter wraps the builder's context, whichever launch path was taken.
            return new PostActivityStarter(context);
        }

    }

}
