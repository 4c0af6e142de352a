package com.obtelor.android.project.czjy.activity;

import android.widget.RadioButton;

import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.ObjectInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_gender_info_editor)
public class GenderInfoEditorActivity extends BaseActivity {

    @ViewById
    RadioButton rbMale;

    @ViewById
    RadioButton rbFemale;

    @Extra
    String oriValue;

    @AfterViews
    void initViews() {
        tvTitle.setText("请选择性别");

        // Only "1" or null selects male. Any other value, including an empty string, selects
        // female.
        if (oriValue != null && !oriValue.equals("1") ) {
            rbFemale.setChecked(true);
        } else {
            rbMale.setChecked(true);
        }
    }

    /**
     * Runs off the main thread because setMyInfo makes a network call.
     */
    @Background
    @Click(R.id.btn_finish)
    void clickFinish() {
        LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();

        // Sent as "1" for male and "2" for anything else, matching the values read in initViews.
        params.set("sex", rbMale.isChecked() ? "1" : "2");

        ObjectInfo oi = app.toolNet.setMyInfo(params);
        if (oi == null)
            return;
        // A zero code is a failure: the alert is shown and the screen stays open. A non-zero code
        // reports RESULT_OK to the caller.
        if (oi.code == 0) {
            showAlert(oi.msg);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
}
