/*
 * Checks whether the signed-in user has accepted the user agreement, and shows it for acceptance
 * if not. getUserAgreement opens a loading dialog and calls requestAgreement. If the server
 * reports acceptance, the "user_agreement" flag is stored; otherwise getAgreement fetches the
 * agreement URL and id and shows it in a UserAgreementView. Tapping its OK button calls agreement
 * to record acceptance, which also stores the flag. The loading dialog is a shared field, closed
 * on each exit from the first two requests, and the context must be a MainActivity because every
 * toast casts it.
 */
package com.cymedex.smartaquariumpro.manager;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.user.m.AddAgreementBean;
import com.cymedex.smartaquariumpro.user.m.AgreementUrlBean;
import com.cymedex.smartaquariumpro.user.m.UserAgreementBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.QMUIDialogUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.wdight.UserAgreementView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class UserManager {
    /**
     * Created by getUserAgreement and dismissed in the callbacks of requestAgreement and
     * getAgreement, so both need getUserAgreement to have run first.
     */
    private QMUIDialogUtils qmuiDialogUtils;

    public void getUserAgreement(final Context context) {
        qmuiDialogUtils = new QMUIDialogUtils(context, "正在加载");
        qmuiDialogUtils.showDialg();
        requestAgreement(context);
    }

    private void requestAgreement(final Context context) {
        // Token and user id come from values stored through ShareUtils under "token" and
        // "user_id".
        OkHttpUtils.post().url(Constants.getHttpLine(0) + context.getString(R.string.user_agreement))
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("userId", ShareUtils.getString(context, "user_id")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                qmuiDialogUtils.dismiss();
                ((MainActivity) context).showToast("请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                // The catch branch also dismisses the loading dialog.
                try {
                    UserAgreementBean userAgreementBean = new Gson().fromJson(response, UserAgreementBean.class);
                    // A null body throws at the message read in the else branch and ends in the
                    // catch.
                    if (userAgreementBean != null && userAgreementBean.code == 200) {
                        // data set to true means this user has already accepted, so only the local
                        // flag is written.
                        if (userAgreementBean.data) {
                            qmuiDialogUtils.dismiss();
                            ShareUtils.put(context, "user_agreement", true);
                        } else {
                            // The loading dialog stays open here; getAgreement closes it when its
                            // own request ends.
                            getAgreement(context);
                        }
                    } else {
                        qmuiDialogUtils.dismiss();
                        ((MainActivity) context).showToast(userAgreementBean.message);
                    }
                } catch (Exception e) {
                    qmuiDialogUtils.dismiss();
                    ((MainActivity) context).showToast("数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Records acceptance of the agreement with this id. It runs after the agreement view has
     * closed and shows no loading dialog of its own.
     */
    private void agreement(final Context context, String aggrementId) {
        OkHttpUtils.post().url(Constants.getHttpLine(0) + context.getString(R.string.agreement))
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("userId", ShareUtils.getString(context, "user_id"))
                .addParams("aggrementId", aggrementId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ((MainActivity) context).showToast("请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                // On a null parse result, the else branch shows the generic "数据异常" text instead of
                // a server message.
                AddAgreementBean addAgreementBean = new Gson().fromJson(response, AddAgreementBean.class);
                if (addAgreementBean != null && addAgreementBean.code == 200) {
                    ShareUtils.put(context, "user_agreement", true);
                } else {
                    ((MainActivity) context).showToast(addAgreementBean != null ? addAgreementBean.message : "数据异常");
                }
            }
        });
    }

    private void getAgreement(final Context context) {
        OkHttpUtils.post().url(Constants.getHttpLine(0) + context.getString(R.string.get_agreement))
                .addHeader("token", ShareUtils.getString(context, "token")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                qmuiDialogUtils.dismiss();
                ((MainActivity) context).showToast("请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                // Dismissed before parsing, so the spinner closes on every response, good or bad.
                qmuiDialogUtils.dismiss();
                final AgreementUrlBean agreementUrlBean = new Gson().fromJson(response, AgreementUrlBean.class);
                if (agreementUrlBean != null && agreementUrlBean.code == 200) {
                    // When code is 200, data must be present; the URL and id it holds feed the
                    // view and the later agreement call.
                    final UserAgreementView userAgreementView=new UserAgreementView(context, agreementUrlBean.data.aggrementUrl);
                    userAgreementView.showDialog();
                    userAgreementView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userAgreementView.dismissDialog();
                            // Sends the agreement id from this same response, so the recorded
                            // acceptance matches the agreement that was shown.
                            agreement(context, agreementUrlBean.data.aggrementId);
                        }
                    });
                } else {
                    ((MainActivity) context).showToast(agreementUrlBean != null ? agreementUrlBean.message : "数据异常");
                }
            }
        });
    }
}
