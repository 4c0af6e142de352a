/*
 * Hosts one `SmartRefreshWebFragment` that loads the `url` extra. `onCreate` calls `openFragment`,
 * which syncs the login cookies into the web cookie store and then adds the fragment, or reuses
 * the one already restored under the same tag. Activity results and key presses go to that
 * fragment first, so its web view can react to them before the activity does.
 */
package com.obtelor.android.project.czjy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.obtelor.android.project.czjy.R;
import com.just.library.AgentWebConfig;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity{
    private FrameLayout mFrameLayout;
    private FragmentManager mFragmentManager;
    private AgentWebFragment mAgentWebFragment;
    @Extra
    String url, title, content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = findViewById(R.id.container_framelayout);
        mFragmentManager = getSupportFragmentManager();
        openFragment();
    }

    private void openFragment() {
        String token = app.toolNet.getCookie("token");
        // Each cookie is synced only when the network layer has it, so a logged-out user gets no
        // empty token or session entry.
        if(token!=null) AgentWebConfig.syncCookie(app.toolNet.getRootUrl(), "token="+app.toolNet.getCookie("token"));
        String sessid = app.toolNet.getCookie("PHPSESSID");
        if(sessid!=null) AgentWebConfig.syncCookie(app.toolNet.getRootUrl(), "PHPSESSID="+app.toolNet.getCookie("PHPSESSID"));
        // A recreated screen has its web fragment back already.
        mAgentWebFragment = (AgentWebFragment) mFragmentManager.findFragmentByTag(SmartRefreshWebFragment.class.getName());
        if (mAgentWebFragment != null)
            return;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Bundle mBundle = new Bundle();
        ft.add(R.id.container_framelayout,mAgentWebFragment= SmartRefreshWebFragment.getInstance(mBundle), SmartRefreshWebFragment.class.getName());
        // The URL is stored under the key "url_key", which is where the fragment gets the address
        // to load.
        mBundle.putString("url_key", url);
        ft.commit();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded without checking the request code, so the fragment receives
        // every result this activity gets.
        mAgentWebFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The fragment handles the key first, for example to go back in web history. The default
        // handling runs only if the fragment is missing or returns false.
        return (mAgentWebFragment != null && mAgentWebFragment.onFragmentKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
