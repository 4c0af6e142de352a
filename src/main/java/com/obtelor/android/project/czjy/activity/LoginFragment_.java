/*
 * Subclass of LoginFragment that supplies its view binding, click wiring and threading. onCreate
 * registers this object with a per-fragment notifier, and onCreateView inflates fragment_login
 * unless the parent already returned a view. onViewCreated then fires the notifier, which calls
 * onViewChanged to look up the views, attach click listeners and finally run initViews.
 * clearPassword is posted to the UI thread, requestLogin is handed to a background executor, and
 * onDestroyView drops every view reference.
 */
package com.obtelor.android.project.czjy.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.android.project.czjy.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFragment_
    extends LoginFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is swapped in only around init_ and super.onCreate, so
        // registerOnViewChangedListener attaches this fragment to its own notifier. The previous
        // notifier is restored afterwards for any enclosing component.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup returns
        // null and the null checks in onViewChanged skip those listeners.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A non-null view from the parent wins; otherwise the login layout is inflated without
        // attaching it to the container, because the fragment manager does that itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulling the fields lets the old view tree be collected while the fragment instance lives
        // on in the back stack.
        super.onDestroyView();
        contentView_ = null;
        sbShowpwd = null;
        etPassword = null;
        etAccount = null;
        tvTitle = null;
        nav_back = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification must come after contentView_ is set, since onViewChanged finds views
        // through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginFragment_.FragmentBuilder_ builder() {
        return new LoginFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sbShowpwd = ((SwitchButton) hasViews.internalFindViewById(R.id.sb_showpwd));
        etPassword = ((EditText) hasViews.internalFindViewById(R.id.et_password));
        etAccount = ((EditText) hasViews.internalFindViewById(R.id.et_account));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        nav_back = ((LinearLayout) hasViews.internalFindViewById(R.id.nav_back));
        View view_btn_login = hasViews.internalFindViewById(R.id.btn_login);
        View view_btn_register = hasViews.internalFindViewById(R.id.btn_register);
        View view_btn_forget_password = hasViews.internalFindViewById(R.id.btn_forget_password);
        View view_tvSmsLogin = hasViews.internalFindViewById(R.id.tvSmsLogin);
        if (nav_back != null) {
            nav_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // back() comes from the base fragment class.
                    LoginFragment_.this.back();
                }
            }
            );
        }
        if (view_btn_login != null) {
            view_btn_login.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.login();
                }
            }
            );
        }
        if (sbShowpwd != null) {
            sbShowpwd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.showPwd();
                }
            }
            );
        }
        if (view_btn_register != null) {
            view_btn_register.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.startRegister();
                }
            }
            );
        }
        if (view_btn_forget_password != null) {
            view_btn_forget_password.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.startForgetPassword();
                }
            }
            );
        }
        if (view_tvSmsLogin != null) {
            view_tvSmsLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.startSmsLogin();
                }
            }
            );
        }
        // initViews runs last so that tvTitle, etAccount and nav_back are already assigned when it
        // uses them.
        initViews();
    }

    @Override
    public void clearPassword() {
        // A delay of 0 queues the parent's clearPassword on the main thread, so callers on any
        // thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.clearPassword();
            }
        }
        , 0);
    }

    @Override
    void requestLogin() {
        // The parent's requestLogin body runs on a worker thread with no delay, which keeps the
        // network call off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LoginFragment_.super.requestLogin();
                } catch (Throwable e) {
                    // Any failure inside the login request is passed to the default uncaught
                    // handler instead of vanishing on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LoginFragment_.FragmentBuilder_, LoginFragment>
    {


        /**
         * build() always creates the bound subclass and passes on the arguments collected by the
         * builder.
         */
        @Override
        public LoginFragment build() {
            LoginFragment_ fragment_ = new LoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
