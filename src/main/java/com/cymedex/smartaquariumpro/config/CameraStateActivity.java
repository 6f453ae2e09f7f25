/*
 * Checks whether a camera with a given serial number can be added to the user's account and, if
 * so, adds it. initData validates the serial from the extras and starts a CameraGetStatuTask. Its
 * callback routes an SDK error code to showMsgWithEZResult, or a clean probe to
 * handlerProbeDeviceInfoResult. Both paths can reach addDeviceToUser, which asks for the
 * verification code in a dialog when none is held and otherwise posts the binding to the server.
 * On success the app returns to MainActivity, while some error codes reveal a button leading to
 * CameraResetActivity.
 */
package com.cymedex.smartaquariumpro.config;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.StringUtil;
import com.cymedex.smartaquariumpro.ys.CameraHttpEZerrResult;
import com.cymedex.smartaquariumpro.ys.OnDataCallback;
import com.cymedex.smartaquariumpro.ys.YsAddBean;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import okhttp3.Call;

/**
 * 摄像机状态
 *
 */
@ContentView(R.layout.activity_camera_state)
public class CameraStateActivity extends BaseActivity {

    @ViewInject(R.id.iv)
    ImageView iv;
    @ViewInject(R.id.tv_serial)
    TextView tvSerial;
    @ViewInject(R.id.tv_add_result_message)
    TextView tvAddResultMessage;
    @ViewInject(R.id.btn_ok)
    Button btnOk;
    @ViewInject(R.id.tv_debug_refresh_state)
    TextView tvDebugRefreshState;

    //序列号
    private String mSerialNoStr;
    /**
     * Verification code from the extras; an empty value is replaced by what the user types in
     * showVerifyCodeNotice.
     */
    private String mSerialVeryCodeStr;
    private CameraGetStatuTask taskEZ;


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registers this page with the ActivityManagerUtils singleton, whose removeAllOutLogin is
        // called after a successful add.
        ActivityManagerUtils.getInstance().addActivity(this);
        setTitle("设备查询");
        leftVisible(R.drawable.back_black);
        setStatusBar(Color.WHITE,true);
    }

    @Override
    protected void initData() {
        // Without a serial or a code there is nothing to probe: the page closes.
        if (mSerialNoStr == null || mSerialVeryCodeStr == null) {
            showToast("设备信息错误");
            finish();
            return;
        }
        // The serial must be numeric and exactly nine characters long, so "123456789" passes and
        // "12345678" fails. Unlike the null case, the page stays open, with no probe started and
        // no OK handler attached.
        if (!StringUtil.isNumeric(mSerialNoStr) || mSerialNoStr.length() != 9) {
            showToast("无法识别的设备");
            return;
        }
        tvSerial.setVisibility(View.VISIBLE);
        tvSerial.setText(getResources().getString(R.string.jycamera)+mSerialNoStr+")");

        //查询设备状态
        getCameraStatus();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the extras this page was started with, so the next page receives them
                // plus the current serial and code, which may have been entered in the dialog
                // since.
                Bundle extras = getIntent().getExtras();
                extras.putString("mSerialNoStr", mSerialNoStr);
                extras.putString("mSerialVeryCodeStr", mSerialVeryCodeStr);
                readyGo(CameraResetActivity.class, extras);
            }
        });
    }

    /**
     * 查询萤石设备状态
     */
    private void getCameraStatus() {
        //通过设备serial,查询设备状态
        taskEZ = new CameraGetStatuTask(this);
        // Runs once the task delivers its result; the task's code is always 200, so success is
        // judged only from the probe's base exception.
        taskEZ.addDataCallback(new OnDataCallback<CameraHttpEZerrResult<EZProbeDeviceInfoResult>>() {
            @Override
            public void onDataResult(CameraHttpEZerrResult<EZProbeDeviceInfoResult> data) {

                EZProbeDeviceInfoResult result = data.getResult();

                //查询结果异常，处理异常结果
                if (result.getBaseException() != null && result.getBaseException().getErrorInfo() != null) {
                    int code = result.getBaseException().getErrorInfo().errorCode;
                    showMsgWithEZResult(code);
                } else {
                    handlerProbeDeviceInfoResult(result);
                }
            }
        });
        // The serial becomes params.get(0) inside the task.
        taskEZ.doExecute(mSerialNoStr);
    }

    /**
     * Maps an SDK error code to a status message and decides whether the OK button to the reset
     * page is shown. Codes 120024, 120029, 120002 and 120023 show it, 120020 and 120022 hide it,
     * and 120021 goes straight to addDeviceToUser. 110001 changes nothing, and any other code is
     * printed as unknown with the debug refresh text made visible.
     */
    private void showMsgWithEZResult(int code) {

        Log.i("iukjhkif",code+"");
        switch (code) {
            case 110001:
                break;

            case 120020:
                tvAddResultMessage.setText("设备在线,已添加");
                tvDebugRefreshState.setVisibility(View.GONE);
                btnOk.setVisibility(View.GONE);
                break;

            case 120021:
                tvAddResultMessage.setText("设备在线");
                addDeviceToUser();
                break;
            case 120022:
                tvAddResultMessage.setText("设备不在线");
                tvDebugRefreshState.setVisibility(View.GONE);
                btnOk.setVisibility(View.GONE);
                break;
            case 120024:
                tvAddResultMessage.setText("设备不在线");
                tvDebugRefreshState.setVisibility(View.GONE);
                btnOk.setVisibility(View.VISIBLE);
                break;
            case 120029:
                tvAddResultMessage.setText("设备不在线,点击下一步进行wifi配置");
                tvDebugRefreshState.setVisibility(View.GONE);
                btnOk.setVisibility(View.VISIBLE);
                break;
            case 120002:
            case 120023:
                tvAddResultMessage.setText("该设备尚未入网");
                tvDebugRefreshState.setVisibility(View.GONE);
                btnOk.setVisibility(View.VISIBLE);
                break;
            default:
                tvAddResultMessage.setText("未知状态：" + code);
                tvDebugRefreshState.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void handlerProbeDeviceInfoResult(EZProbeDeviceInfoResult result) {
        // Status 1 counts as online and starts the add at once; any other status shows an
        // abnormal-device message with the debug refresh text and no OK button.
        if (result.getEZProbeDeviceInfo().getStatus() == 1) {
            tvAddResultMessage.setText("设备在线");
            tvDebugRefreshState.setVisibility(View.GONE);
            btnOk.setVisibility(View.GONE);
            addDeviceToUser();
        } else {
            tvAddResultMessage.setText("设备异常");
            tvDebugRefreshState.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.GONE);
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        mSerialNoStr = extras.getString("mSerialNoStr");
        mSerialVeryCodeStr = extras.getString("mSerialVeryCodeStr");
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void back() {
        finish();
    }

    /**
     * 验证码确认窗
     */
    private void showVerifyCodeNotice() {
        // Builds an input dialog from et_dialog; et is captured by the positive listener, which
        // reads it after the dialog is dismissed.
        View view = LayoutInflater.from(this).inflate(R.layout.et_dialog, null);
        TextView tvMsg = view.findViewById(R.id.tv_msg);
        EditText et = view.findViewById(R.id.et);
        tvMsg.setText("验证码");
        et.setHint("请输入机身上的验证码");

        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        /**点击确认*/

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed code is saved in ShareUtils with the serial number as key, then the
                // add is retried; if the field was left empty, addDeviceToUser opens this dialog
                // again.
                dialog.dismiss();
                mSerialVeryCodeStr = et.getText().toString();
                ShareUtils.put(CameraStateActivity.this,mSerialNoStr,mSerialVeryCodeStr);
                addDeviceToUser();

            }
        };


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view).setNegativeButton("取消", negativeListener).setPositiveButton("确定", positiveListener);
        builder.show();
    }

    /**
     * 将设备添加到用户当中去
     */
    private void addDeviceToUser() {
        // Without a serial nothing is sent; without a code the dialog opens and the request waits
        // until the user confirms. Otherwise the POST carries the stored token as a header and the
        // stored user_id, the serial and the code as form parameters.
        if (TextUtils.isEmpty(mSerialNoStr)) {
            return;
        }
        if (TextUtils.isEmpty(mSerialVeryCodeStr)) {
            //要求输入验证码
            showVerifyCodeNotice();
            return;
        }
        //将设备添加到用户
        OkHttpUtils.post().url(Constants.getHttpLine(1)+getString(R.string.add_ys_device))
                .addHeader("token", ShareUtils.getString(CameraStateActivity.this,"token"))
                .addParams("userId", ShareUtils.getString(CameraStateActivity.this,"user_id"))
                .addParams("deviceSerial",mSerialNoStr)
                .addParams("validateCode",mSerialVeryCodeStr)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("添加失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A null bean and any code other than 200 both count as failure and leave
                        // the user on this page.
                        YsAddBean addBean = new Gson().fromJson(response, YsAddBean.class);
                        if (addBean != null && addBean.code ==200) {
                            showToast("添加成功");
                        } else {
                            showToast("添加失败");
                            return;
                        }
                        // After success the app opens MainActivity and calls removeAllOutLogin
                        // with it, the same exit CodeConfigActivity uses after pairing.
                        readyGo(MainActivity.class);
                        ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                    }
                });
    }
}
