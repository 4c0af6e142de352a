/*
 * Takes a sign-in code either by camera scan or by typing, and sends it with the `perm` extra to
 * the server. A scan needs the CAMERA permission, so `startScan` either requests it or opens
 * `ScanActivity_`. `onRequestPermissionsResult` then finishes that branch. A typed code goes
 * through `clickSign`, which opens a progress dialog, then `sign` on a background thread, then
 * `handleSign` on the UI thread, which writes the outcome into the dialog's title.
 */
package com.obtelor.android.project.czjy.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.ObjectInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sign)
public class SignActivity extends BaseActivity {
    /**
     * Request code that ties the camera permission answer back to this screen's scan button.
     */
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 109;

    @ViewById
    protected TextView etBookNumber;
    @Extra
    String title, perm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews() {
        tvTitle.setText(title);
    }

    @Click(R.id.btn_start_scan)
    void startScan() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_QRCODE_PERMISSIONS);
        } else ScanActivity_.intent(this).perm(perm).start();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == REQUEST_CODE_QRCODE_PERMISSIONS){
            // An empty result array counts as a denial and shows the alert.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                ScanActivity_.intent(this).perm(perm).start();
            } else showAlert("扫描二维码需要打开相机和散光灯的权限");
        }
        // The base class still receives every permission result, including ones with other request
        // codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Background
    public void sign(String code) {
        // Runs off the UI thread because `toolNet.sign` is a blocking network call. The result is
        // handed to `handleSign`, which switches back to the UI thread.
        ObjectInfo info = app.toolNet.sign(code, perm);
        handleSign(info);
    }

    @UiThread
    public void handleSign(ObjectInfo info) {
        // The input is cleared on every outcome, success or failure.
        etBookNumber.setText("");
        if(info == null) {
            setDialogTitle("数据错误！");
        } else {
            if (info.code == 0) {
                setDialogTitle(info.msg);
            } else {
                setDialogTitle(info.msg);
            }
        }
    }

    @Click(R.id.btn_sign)
    public void clickSign() {
        String code = etBookNumber.getText().toString();
        // A code of only spaces counts as empty. The code sent to the server is the untrimmed
        // text.
        if(code.trim().isEmpty()) showAlert("请输入预约码！");
        else {
            // The dialog cannot be dismissed by tapping outside it. `handleSign` later replaces
            // its title with the server's message.
            mdProgress = new MaterialDialog.Builder(this)
                    .title("正在签到...")
                    .positiveText("确定")
                    .cancelable(false)
                    .content("您的预约码为"+code)
                    .show();
            sign(code);
        }
    }

}
