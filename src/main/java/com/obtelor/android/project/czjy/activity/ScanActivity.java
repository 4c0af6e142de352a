/*
 * Scans QR codes with the back camera to sign in a reservation. Each decoded text is parsed as
 * JSON, and its code field is shown in a dialog and sent to the server with the perm extra; the
 * server's message then replaces the dialog title. Decoding is switched off as soon as a code is
 * read. It is switched back on only when the dialog's confirm button is pressed or the text is not
 * valid JSON, so one scan yields one request. The camera runs only between onResume and onPause.
 */
package com.obtelor.android.project.czjy.activity;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.ObjectInfo;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_scan)
public class ScanActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener,
        MaterialDialog.SingleButtonCallback {
    private static final String TAG = ScanActivity_.class.getSimpleName();

    @Extra
    String perm;

    @ViewById(R.id.qrdecoderview)
    QRCodeReaderView qrCodeReaderView;

    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews() {
        // A dialog is built here but not shown, so mdProgress already holds a dialog wired to this
        // activity's callback before the first scan.
        mdProgress = new MaterialDialog.Builder(this)
                .onPositive(this)
                .build();
        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setQRDecodingEnabled(true);
        // Refocuses the camera every 2000 ms.
        qrCodeReaderView.setAutofocusInterval(2000L);
        qrCodeReaderView.setBackCamera();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (qrCodeReaderView != null) {
            qrCodeReaderView.startCamera();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (qrCodeReaderView != null) {
            qrCodeReaderView.stopCamera();
        }
    }

    // Vibrate for 200 milliseconds
    private void vibrate() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(200L);
    }

    @Background
    public void sign(String qrcode) {
        ObjectInfo response = app.toolNet.sign(qrcode, perm);
        // A null response shows a generic data-error title. Otherwise the server's message is
        // shown, whatever code it returned.
        if (response == null) {
            setDialogTitle("数据错误！");
        } else if (response.code == 0) {
            setDialogTitle(response.msg);
        } else {
            setDialogTitle(response.msg);
        }
    }

    @UiThread
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        vibrate();
        // Stops further reads while this code is being signed, so one read produces one sign
        // request.
        qrCodeReaderView.setQRDecodingEnabled(false);
        try {
            // The QR text must be a JSON object with a code string, such as {"code":"A1"}.
            // Anything else throws JSONException, and decoding resumes.
            JSONObject jsonObject = new JSONObject(text);
            // Because of cancelable(false), the dialog closes only through the confirm button,
            // which calls onClick and re-enables decoding.
            mdProgress = new MaterialDialog.Builder(this)
                    .title("正在签到...")
                    .positiveText("确定")
                    .onPositive(this)
                    .cancelable(false)
                    .content("您的预约码为"+jsonObject.getString("code"))
                    .show();
            sign(jsonObject.getString("code"));
        } catch (JSONException e) {
            Toast.makeText(this, "该预约码无效！", Toast.LENGTH_SHORT).show();
            qrCodeReaderView.setQRDecodingEnabled(true);
        }
    }

    @Click(R.id.btnOpenFlash)
    void openFlashLight() {
        qrCodeReaderView.setTorchEnabled(true);
    }

    @Click(R.id.btnCloseFlash)
    void closeFlashLight() {
        qrCodeReaderView.setTorchEnabled(false);
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Called by the sign dialog's confirm button; it re-arms the scanner for the next code.
        qrCodeReaderView.setQRDecodingEnabled(true);
    }
}
