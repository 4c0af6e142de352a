/*
 * Shared helpers for the user tests: registering and logging in a new user, following screens
 * started by a tap and giving their results back, and answering MaterialDialogs. open() and back()
 * share the started field. open() records the intent that started a screen, and back() replays
 * that intent as the request when it hands over the closed screen's result. Each back() therefore
 * pairs with the latest open(), and an open() in between would send the result to the wrong
 * request.
 */
package com.obtelor.android.project.czjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obtelor.android.project.czjy.entity.Person;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.springframework.util.LinkedMultiValueMap;

/** Helpers of ProfileTest and AccountTest: own users, screens opened for a result, dialogs. */
public abstract class UserJobBase extends AppTestBase {
    /**
     * The intent the last open() peeked at. It is null until the first open().
     */
    private Intent started;

    /** Registers a user through the server's calls, then logs in as it through the login tab. */
    protected void loggedInAsNew(String mobile, boolean teacher) {
        launch();
        // Asks for a captcha for the number and takes the matching code from the test server.
        // Registration must then answer with code 1. userType is "1" for a teacher and "0"
        // otherwise, and the fixed password is used again for the login.
        app.toolNet.getCaptcha(mobile);
        LinkedMultiValueMap<String, String> m = new LinkedMultiValueMap<>();
        m.set("mobile", mobile);
        m.set("password", "123456");
        m.set("code", server.codeFor(mobile));
        m.set("userType", teacher ? "1" : "0");
        assertEquals(1, app.toolNet.register(m).code);
        launchLoggedIn(mobile, "123456");
    }

    /** Taps a row of the mine tab and builds the screen it starts. */
    protected <T extends Activity> T mineRow(int row, Class<T> cls) {
        app.mf.mineFragment.getView().findViewById(row).performClick();
        return open(app.mf.getActivity(), cls);
    }

    protected <T extends Activity> T open(Activity from, Class<T> cls) {
        // Only peeks at the intent, so next() still finds it and builds that screen.
        started = shadowOf(from).peekNextStartedActivity();
        return next(from, cls);
    }

    /** The screen opened last has closed: its result goes back to `from`. */
    protected void back(Activity from, Activity closed) {
        assertTrue(closed.isFinishing());
        // The replayed intent carries the original request, so the opening screen handles the
        // result as it would on a device.
        shadowOf(from).receiveResult(started, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        settle();
    }

    protected Person person() {
        return app.toolNet.getMyInfo().data.person;
    }

    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Picks an item of the latest MaterialDialog, then 确定 if it is still open. */
    protected void choose(int item) {
        settle();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The item view is null if the list has not been laid out, hence the settle first. Some
        // dialogs close once an item is picked, so 确定 is tapped only if the dialog is still
        // showing.
        d.getRecyclerView().getLayoutManager().findViewByPosition(item).performClick();
        if (d.isShowing()) d.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
    }

    /** Taps the row, then 确定 of the dialog it opens without picking an item. */
    protected void confirmNothing(Activity a, int row) {
        click(a, row);
        settle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
    }

    protected static <T extends View> List<T> all(View v, Class<T> cls) {
        // Walks the tree depth first and lists v before its children, so matches come in layout
        // order.
        List<T> out = new ArrayList<>();
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), cls));
        return out;
    }
}
