/*
 * Bottom-tab shell with four tabs: home, news, apps, and a mine tab whose content is either the
 * login or the mine fragment. initViews either creates and loads all child fragments at once or,
 * after a restore, finds the existing ones, then builds the tab bar and listens for selections.
 * Switching tabs only shows one loaded fragment and hides the rest. showLogin and showMine let
 * other screens swap the fourth tab's content after the login state changes.
 */
package com.obtelor.android.project.czjy.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.obtelor.android.project.czjy.R;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;
import me.yokeyword.fragmentation.SupportFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main)
public class MainFragment extends BaseFragment implements OnTabItemSelectedListener {
    public static final int TAB_HOME = 0;
    public static final int TAB_NEWS = 1;
    public static final int TAB_APP = 2;
    public static final int TAB_MINE = 3;

    /**
     * Indexed by the TAB_ constants; slot TAB_MINE points at whichever of loginFragment or
     * mineFragment fits the current login state.
     */
    private SupportFragment[] mFragments = new SupportFragment[4];
    /**
     * These two instances are replaced in initViews by the restored ones when the fragment manager
     * already holds them.
     */
    public SupportFragment loginFragment = LoginFragment.newInstance();
    public SupportFragment mineFragment = MineFragment.newInstance();

    @ViewById(R.id.tab)
    PageNavigationView tab;

    public NavigationController navigationController;

    private static final int REQ_MSG = 10;

    public static MainFragment newInstance() {
        Bundle args = new Bundle();

        MainFragment fragment = new MainFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @AfterViews
    public void initViews() {
        // A present HomeFragment signals that the child fragments survived a restore, so they must
        // be found rather than created again.
        SupportFragment showFragment = findChildFragment(HomeFragment.class);
        if(showFragment == null) {
            // 保存childFragment到mFragments数组
            mFragments[TAB_HOME] = HomeFragment.newInstance();
            mFragments[TAB_NEWS] = NewsFragment.newInstance();
            mFragments[TAB_APP] = AppFragment.newInstance();
            if(app.isLogin())
                mFragments[TAB_MINE] = mineFragment;
            else
                mFragments[TAB_MINE] = loginFragment;

            // Five fragments are loaded for four tabs. Both the mine and login fragments are added
            // so either can be shown later without another add, and TAB_HOME (0) makes the home
            // fragment the one initially visible.
            loadMultipleRootFragment(R.id.fl_tab_container, TAB_HOME,
                    mFragments[TAB_HOME],
                    mFragments[TAB_NEWS],
                    mFragments[TAB_APP],
                    mineFragment,
                    loginFragment
            );
        } else {
            mFragments[TAB_HOME] = showFragment;
            mFragments[TAB_NEWS] = findChildFragment(NewsFragment.class);
            mFragments[TAB_APP] = findChildFragment(AppFragment.class);
            loginFragment = findChildFragment(LoginFragment.class);
            mineFragment = findChildFragment(MineFragment.class);
            mFragments[TAB_MINE] = app.isLogin() ? mineFragment : loginFragment;
        }

        // Item order sets each tab's index, so it must match TAB_HOME through TAB_MINE.
        navigationController = tab.custom()
                .addItem(newItem(R.drawable.ic_home, R.drawable.ic_home_checked, "首页"))
                .addItem(newItem(R.drawable.ic_news, R.drawable.ic_news_checked, "新闻"))
                .addItem(newItem(R.drawable.ic_app, R.drawable.ic_app_checked, "应用"))
                .addItem(newItem(R.drawable.ic_mine, R.drawable.ic_mine_checked, "我的"))
                .build();

        // 底部栏回调
        navigationController.addTabItemSelectedListener(this);
    }

    /**
     * Re-selecting the current tab does nothing.
     */
    @Override
    public void onRepeat(int index) {}

    private BaseTabItem newItem(int drawable, int checkedDrawable, String text){
        NormalItemView normalItemView = new NormalItemView(getActivity());
        normalItemView.initialize(drawable, checkedDrawable, text);
        normalItemView.setTextDefaultColor(Color.parseColor("#777777"));
        normalItemView.setTextCheckedColor(Color.parseColor("#2AB6EB"));
        return normalItemView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    public void startBrotherFragment(SupportFragment targetFragment){
        // start pushes the fragment onto the activity-level stack, so it covers the whole tab bar.
        start(targetFragment);
    }

    @UiThread
    public void showLogin() {
        // The slot is reassigned after selecting the tab, so the fourth tab holds the login page
        // and it is shown with the other children hidden.
        navigationController.setSelect(TAB_MINE);
        mFragments[TAB_MINE] = loginFragment;
        showHideFragment(mFragments[TAB_MINE]);
    }

    @UiThread
    public void showMine() {
        // Called from LoginFragment after a successful login; it mirrors showLogin with the mine
        // page.
        navigationController.setSelect(TAB_MINE);
        mFragments[TAB_MINE] = mineFragment;
        showHideFragment(mFragments[TAB_MINE]);
    }

    @Override
    public void onSelected(int index, int old) {
        // The mine tab's content is chosen again on every selection; for example, with
        // app.isLogin() false, selecting index 3 shows loginFragment.
        if(index == TAB_MINE) {
            if(app.isLogin())
                mFragments[TAB_MINE] = mineFragment;
            else
                mFragments[TAB_MINE] = loginFragment;
        }
        showHideFragment(mFragments[index]);
    }
}
