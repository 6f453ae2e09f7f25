/*
 * Shows the user's feedback thread as a chat-style list and lets them add a new entry. getMsgList
 * fetches the messages from the Tuya feedback API and stores them in feedbackMsgBeans, then
 * signals the handler. The handler builds QuestionAdapter on the first result and refreshes it
 * after that. The list is fetched in initData and again in onRestart, so returning from
 * AddQuestionActivity shows the new message.
 */
package com.cymedex.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;

import java.util.List;

@ContentView(R.layout.activity_question)
public class QuestionActivity extends BaseActivity {

    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.add_tv)
    TextView addTv;
    private List<FeedbackMsgBean> feedbackMsgBeans;
    private QuestionAdapter questionAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
        setTitle("意见反馈");
    }

    @Override
    protected void initData() {
        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(AddQuestionActivity.class);
            }
        });
        getMsgList();
    }

    @Override
    protected void back() {
        finish();
    }

    private void getMsgList(){
        // The callback only stores the result and posts a message; the list view is touched later,
        // in the handler.
        TuyaHomeSdk.getTuyaFeekback().getFeedbackMsg("OTHER_HDID", 7).getMsgList(new ITuyaDataCallback<List<FeedbackMsgBean>>() {
            @Override
            public void onSuccess(List<FeedbackMsgBean> result) {
                feedbackMsgBeans=result;
                handler.obtainMessage().sendToTarget();
            }
            @Override
            public void onError(String errorCode, String errorMessage) {

            }
        });
    }

    /**
     * This handler is created as a field on the main thread, so the adapter work runs on that
     * thread whatever thread the SDK callback used. The first message creates and attaches the
     * adapter, and later ones pass the new list to updateData.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(questionAdapter==null){
                questionAdapter = new QuestionAdapter(QuestionActivity.this, feedbackMsgBeans);
                listView.setAdapter(questionAdapter);
            } else {
                questionAdapter.updateData(feedbackMsgBeans);
            }
            listView.setSelection(listView.getBottom());
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        getMsgList();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

}
