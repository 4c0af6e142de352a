/*
 * Shows one message passed in as an extra. After views are bound, the web view gets single-column
 * layout and reloadData fetches the message by id on a background thread. The item is replaced by
 * the server's copy, and updateView renders its read state, send time and HTML content on the UI
 * thread.
 */
package com.obtelor.android.project.czjy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.MessageItem;
import com.obtelor.android.project.czjy.entity.ObjectInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_message_detail)
public class MessageDetailActivity extends BaseActivity {
    @Extra
    MessageItem item;

    @ViewById
    TextView tvType;
    @ViewById
    WebView wvContent;
    @ViewById
    TextView tvDate;
    @ViewById
    TextView tvMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews() {
        WebSettings ws = wvContent.getSettings();
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        reloadData();
    }

    @Background
    void reloadData() {
        // The numeric id is turned into a string by concatenating it with an empty string. A null
        // response skips updateView, so the views keep their layout defaults.
        ObjectInfo<MessageItem> response = app.toolNet.readMessage(""+item.id);
        if(response == null)
            return ;

        item = response.data;
        updateView();
    }

    @UiThread
    void updateView() {
        // An is_read value of 2 is shown as read; any other value counts as unread.
        tvType.setText(item.is_read == 2 ? "已读" : "未读");
        tvType.setBackgroundResource(R.drawable.shape_type_read_button);
        if(!TextUtils.isEmpty(item.create_time))
            tvDate.setText("发送时间：" + item.create_time);
        // Using the server root as the base URL lets relative links and images in the message
        // content resolve against it.
        wvContent.loadDataWithBaseURL(app.toolNet.getRootUrl(), item.content, "text/html", "UTF-8", null);
    }
}
