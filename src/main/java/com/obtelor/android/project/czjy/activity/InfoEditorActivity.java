/*
 * Edits one field of the user's profile. The caller passes a title, a hint, the current value and
 * the field key in type, and on finish the trimmed text is posted under that key through
 * app.toolNet.setMyInfo. The activity returns RESULT_OK only when the server accepts the change.
 */
package com.obtelor.android.project.czjy.activity;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.ObjectInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_info_editor)
public class InfoEditorActivity extends BaseActivity {
    @Extra
    String title;
    @Extra
    String hint;
    @Extra
    String oriValue;
    @Extra
    String type;

    @ViewById
    protected EditText etValue;

    @AfterViews
    void initViews() {
        tvTitle.setText(title);
        etValue.setHint(hint);
        etValue.setText(oriValue);
        // type must be non-null here; the child_age key switches the keyboard to digits only.
        if(type.equals("child_age")) {
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Background
    @Click(R.id.nav_finish)
    void clickFinish() {
        LinkedMultiValueMap<String, Object> data = new LinkedMultiValueMap<>();
        // The field key itself becomes the form parameter name, so type must match the name the
        // server expects.
        data.set(type, etValue.getText().toString().trim());

        ObjectInfo response = app.toolNet.setMyInfo(data);
        // A null response ends silently, while code 0 shows the server's message and keeps the
        // editor open so the user can correct the value.
        if(response == null)
            return ;
        if(response.code == 0) {
            showAlert(response.msg);
            return ;
        }

        setResult(Activity.RESULT_OK);
        finish();
    }
}
