/*
 * Feedback form screen: the send button submits the question text and contact field to the SDK's
 * feedback manager. It closes the screen on success and shows a network-error toast on failure. A
 * text watcher keeps the character counter under the question box current.
 */
package com.cymedex.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;

@ContentView(R.layout.activity_add_question)
public class AddQuestionActivity extends BaseActivity {
    @ViewInject(R.id.question_et)
    EditText questionEt;
    @ViewInject(R.id.contact_et)
    EditText contactEt;
    @ViewInject(R.id.send_tv)
    TextView sendTv;
    @ViewInject(R.id.length_tv)
    TextView lengthTv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE, true);
        setTitle("添加反馈");
        leftVisible(R.drawable.back_black);
    }

    @Override
    protected void initData() {
        // Both fields are read when the button is tapped, so the request always carries the latest
        // text.
        sendTv.setOnClickListener(v -> addFeedBack(questionEt.getText().toString(), contactEt.getText().toString()));
        questionEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the question length against 200: empty text shows "0/200", and
                // 15 characters show "15/200".
                if (TextUtils.isEmpty(s)) {
                    lengthTv.setText("0/200");
                } else {
                    lengthTv.setText(s.length() + "/200");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void back() {
        finish();
    }

    private void addFeedBack(String content,String contact) {
        // The type string and number passed before the callback are fixed values; on error the
        // screen stays open with its text, so the user can tap send again.
        TuyaHomeSdk.getTuyaFeekback().getFeedbackManager().addFeedback(content, contact, "OTHER_HDID", 7, new ITuyaDataCallback<FeedbackMsgBean>() {
            @Override
            public void onSuccess(FeedbackMsgBean result) {
                finish();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                showToast("网络出错了");
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        // Returns 0; this screen's layout is named in the @ContentView annotation instead.
        return 0;
    }
}
