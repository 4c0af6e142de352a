/*
 * Receives the REST client's exceptions, prints their trace and shows one short toast for each. As
 * a singleton, its root context is the application's, so the toast does not depend on any open
 * screen.
 */
package com.obtelor.android.project.czjy.util;

import android.content.Context;
import android.widget.Toast;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

/**
 * ToolNet hands every failed request here; the call itself then returns null.
 */
@EBean(scope = EBean.Scope.Singleton)
public class NetErrorHandler implements RestErrorHandler {

    @RootContext
    Context context;

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        e.printStackTrace();
        showError();
    }

    @UiThread
    void showError() {
        Toast.makeText(context, "对不起，网络正在开小差", Toast.LENGTH_SHORT).show();
    }
}
