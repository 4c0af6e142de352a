/*
 * Lets the user edit a piece of text locally and hands it back to the caller. It shows the passed
 * title, hint and original value. On finish it returns the trimmed text under the content key with
 * RESULT_OK, without any network call.
 */
package com.obtelor.android.project.czjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.obtelor.android.project.czjy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mine_content_editor)
public class MineContentEditorActivity extends BaseActivity {
    @Extra
    String title;
    @Extra
    String hint;
    @Extra
    String oriValue;

    @ViewById
    protected EditText etValue;

    @AfterViews
    void initViews() {
        tvTitle.setText(title);
        etValue.setHint(hint);
        etValue.setText(oriValue);
    }

    @Background
    @Click(R.id.nav_finish)
    void clickFinish() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // The caller must read the same content key from the result intent; an empty field returns
        // an empty string, not null.
        b.putString("content", etValue.getText().toString().trim());
        intent.putExtras(b);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }
}
