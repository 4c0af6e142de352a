/*
 * Sends the text typed in etValue as feedback and closes the screen once the server accepts it.
 */
package com.obtelor.android.project.czjy.activity;

import android.widget.EditText;

import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.BaseInfo;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {
    @ViewById
    protected EditText etValue;

    /**
     * With both annotations the click handler itself runs on a background thread, so the network
     * call never blocks the UI.
     */
    @Background
    @Click(R.id.tvFinish)
    void clickFinish() {
        LinkedMultiValueMap<String, Object> data = new LinkedMultiValueMap<>();
        data.set("ok", "1");
        data.set("post_type", "json");
        // The text is sent as typed; an empty field is sent as an empty string.
        data.set("content", etValue.getText().toString());
        BaseInfo feedbackResponse = app.toolNet.sendFeedback(data);
        if (feedbackResponse != null) {
            // A result of 0 means refused: the message is shown and the screen stays open; a null
            // response does nothing.
            if (feedbackResponse.result == 0) {
                showAlert(feedbackResponse.msg);
            } else {
                showMsg(feedbackResponse.msg);
                finish();
            }
        }
    }
}
