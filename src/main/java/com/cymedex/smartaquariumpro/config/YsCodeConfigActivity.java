/*
 * Shows a QR scanner once camera permission is held, and offers a dialog for typing a serial
 * number and verification code by hand. A decoded scan or a scan failure is handed back to the
 * caller through setResult, and the screen finishes. Manual entry instead opens
 * CameraStateActivity and finishes. Permission runs through EasyPermissions with request code 99:
 * onRequestPermissionsResult forwards to EasyPermissions, which calls onPermissionsGranted, and
 * that attaches the scanner.
 */
package com.cymedex.smartaquariumpro.config;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.wdight.EditDeviceParametersView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

@ContentView(R.layout.activity_ys_code_config)
public class YsCodeConfigActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Its selected state mirrors the torch: the click listener flips both together.
     */
    @ViewInject(R.id.iv_light)
    ImageView lightIv;

    @ViewInject(R.id.iv_right)
    ImageView rightIv;


    /**
     * Created lazily on the first tap of the right icon and reused for later taps.
     */
    private EditDeviceParametersView editDeviceParametersView;

    @Override
    protected void initView(Bundle bundle) {
        setTitle("扫描设备二维码");
        setStatusBar(Color.WHITE,true);
        leftVisible(R.drawable.back_black);
        // Starting unselected makes the first tap pass true to isLightEnable.
        lightIv.setSelected(false);
        // The scanner is attached here only if permission is already granted; otherwise it waits
        // for onPermissionsGranted.
        photoFromLocal();
        lightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: selected is false, so isLightEnable(true) runs, then selected becomes
                // true; the next tap passes false.
                CodeUtils.isLightEnable(!lightIv.isSelected());
                lightIv.setSelected(!lightIv.isSelected());
            }
        });
        rightVisible(R.drawable.name_edit);
        rightIv.setVisibility(View.VISIBLE);
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editDeviceParametersView == null) {
                    editDeviceParametersView = new EditDeviceParametersView(YsCodeConfigActivity.this);
                }
                editDeviceParametersView.showDialog();
                // Set on every show, so the new listener replaces the previous one and only one
                // handler runs per OK tap.
                editDeviceParametersView.okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String yzm = editDeviceParametersView.yzm.getText().toString().trim();
                        String xlh = editDeviceParametersView.xlh.getText().toString().trim();

                        // Both values are required; if either is empty the dialog stays open with
                        // no message.
                        if (TextUtils.isEmpty(xlh) || TextUtils.isEmpty(yzm)) {
                            return;
                        }

                        editDeviceParametersView.dismissDialog();

                        Bundle bundle = new Bundle();
                        bundle.putString("mSerialNoStr", xlh);
                        bundle.putString("mSerialVeryCodeStr", yzm);
                        readyGo(CameraStateActivity.class, bundle);
                        // Finishing removes the scanner, so going back from CameraStateActivity
                        // does not return here.
                        finish();
                    }
                });
            }
        });
    }


    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    private void initCapture() {

        //调用拍照界面
        CaptureFragment captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        // analyzeCallback is a field initialised at construction, so it is already non-null when
        // initCapture runs.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        // Replace rather than add, so a second call swaps the fragment in fl_capture instead of
        // stacking two scanners.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_capture, captureFragment).commit();
    }

    private void photoFromLocal() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            initCapture();
        } else {
            // The 99 must match the check in onPermissionsGranted, or a grant never attaches the
            // scanner.
            EasyPermissions.requestPermissions(this, "请先允许相机权限", 99, Manifest.permission.CAMERA);
        }
    }


    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // result_type 1 means success, and result_string carries the decoded text.
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);
            YsCodeConfigActivity.this.setResult(RESULT_OK, resultIntent);
            YsCodeConfigActivity.this.finish();
        }

        @Override
        public void onAnalyzeFailed() {
            // A failure also returns RESULT_OK; the caller tells it apart by result_type 2 and an
            // empty result_string.
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            YsCodeConfigActivity.this.setResult(RESULT_OK, resultIntent);
            YsCodeConfigActivity.this.finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 99) {
            initCapture();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // There is no retry: the scanner stays unattached until the screen is opened again.
        showToast("请先允许相机权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions turn the raw grant array into onPermissionsGranted or
        // onPermissionsDenied calls.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
