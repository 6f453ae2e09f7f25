/*
 * Loads a survey from the server, shows its questions in an expandable list, tracks answer
 * selection on each click, and posts the chosen answers back. getSurvey fills questionBean and
 * questions, which the click listener, the submit listener and commit all share, so a submit only
 * works after a successful load. Network callbacks never touch views: they post SUCCESS, FAIL or
 * COMMIT_SUCCESS to handler, which builds the adapter, shows a toast or moves on to MainActivity.
 * isCommit is recomputed on every answer click and gates the submit button.
 */
package com.cymedex.smartaquariumpro.user.p;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.login.m.CodeBean;
import com.cymedex.smartaquariumpro.user.SurveyActivity;
import com.cymedex.smartaquariumpro.user.SurveyAdapter;
import com.cymedex.smartaquariumpro.user.m.SurveyBean;
import com.cymedex.smartaquariumpro.user.m.SurveyCommitBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.QMUIDialogUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SurveyP {

    /**
     * Codes carried in msg.what from the network callbacks to handler.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int COMMIT_SUCCESS = 3;

    private Context context;
    private ExpandableListView listView;
    private SurveyBean questionBean;
    private List<SurveyBean.Question> questions;
    private SurveyAdapter surveyAdapter;
    private TextView commitTv;
    private QMUIDialogUtils qmuiDialogUtils;

    /**
     * Recomputed after every answer click; true only when every question has at least one selected
     * answer.
     */
    private boolean isCommit = false;//是否可提交

    /**
     * Both listeners are attached before any data exists; they read questions only when fired, and
     * answer clicks need the adapter that a successful load builds.
     */
    public SurveyP(Context context, ExpandableListView listView,TextView commitTv) {
        this.context = context;
        this.listView = listView;
        this.commitTv = commitTv;
        setClick();
        commitListener();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * SurveyP. Any open progress dialog is dismissed first, whatever the message.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (qmuiDialogUtils != null){
                qmuiDialogUtils.dismiss();
            }
            switch (msg.what){
                case SUCCESS:
                    // A new adapter is made per load, and every group is expanded so all answers
                    // show without the user opening each question.
                    surveyAdapter = new SurveyAdapter(context,questions);
                    listView.setAdapter(surveyAdapter);
                    if (questions != null){
                        for (int i = 0; i < questions.size(); i++) {
                            listView.expandGroup(i);
                        }
                    }

                    break;
                // context must be a SurveyActivity here and in FAIL, or the casts throw
                // ClassCastException.
                case COMMIT_SUCCESS:
                    ((SurveyActivity)context).readyGo(MainActivity.class);
                    ((SurveyActivity)context).finish();
                    break;
                case FAIL:
                    String toast = (String) msg.obj;
                    ((SurveyActivity)context).showToast(toast);
                    break;
            }
        }
    };

    //获取调查问卷
    public void getSurvey(){
        // Sends the stored token as a header; the base address comes from getHttpLine(0), the web
        // line.
        OkHttpUtils.post().url(Constants.getHttpLine(0) + context.getString(R.string.survey)).addHeader("token", ShareUtils.getString(context,"token")).
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Every transport failure maps to the same fixed toast text.
                handler.obtainMessage(FAIL,"请检查网络").sendToTarget();
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                questionBean = gson.fromJson(response,SurveyBean.class);
                // A null parsed bean shows the generic message.
                if (questionBean == null || questionBean.code != 200){
                    handler.obtainMessage(FAIL,questionBean != null ? questionBean.message : "服务器异常").sendToTarget();
                }else {
                    //单选：type=0  多选：type = 1
                    questions = questionBean.data.questions;
                    // Only the code is sent; the handler reads the questions field set just above.
                    handler.obtainMessage(SUCCESS).sendToTarget();
                }
            }
        });
    }

    //列表点击事件
    private void setClick(){
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition indexes the question and childPosition its answer, in the order
                // the adapter was given.
                SurveyBean.Question question = questions.get(groupPosition);
                SurveyBean.Answer answer = questions.get(groupPosition).answers.get(childPosition);
                List<SurveyBean.Answer> answers = question.answers;

                // Single choice (type 0): the clicked answer toggles and every other answer of
                // that question is cleared, so at most one stays selected. Any other type toggles
                // only the clicked answer.
                if (question.type == 0){
                    //单选
                    for (int i = 0; i < answers.size(); i++) {
                        if (i == childPosition){
                            if (answers.get(childPosition).isSelect){
                                answers.get(childPosition).isSelect = false;
                            }else {
                                answers.get(childPosition).isSelect = true;
                            }
                        }else {
                            answers.get(i).isSelect = false;
                        }
                    }
                }else {
                    //多选
                    if (answer.isSelect){
                        answer.isSelect = false;
                    }else {
                        answer.isSelect = true;
                    }
                }

                //是否可以提交
                for (int i = 0; i < questions.size(); i++) {
                    List<SurveyBean.Answer> questionAnswers = questions.get(i).answers;
                    isCommit = false;
                    for (int j = 0; j < questionAnswers.size(); j++) {
                        if (questionAnswers.get(j).isSelect){
                            isCommit = true;
                            break;
                        }
                    }
                    if (!isCommit){
                        break;
                    }
                }
                // The button's look mirrors isCommit; the submit listener checks the same flag.
                if (isCommit){
                    commitTv.setBackgroundResource(R.drawable.jy_blue_radio);
                }else {
                    commitTv.setBackgroundResource(R.drawable.jy_gray_radio);
                }
                // Hands the changed list back so the new selection is drawn; returning true marks
                // the click as handled.
                surveyAdapter.update(questions);
                return true;
            }
        });
    }

    //answer转json提交
    private void commit(String answersJson){
        // The dialog is created once and reused across submits; handler dismisses it on the reply.
        if (qmuiDialogUtils == null){
            qmuiDialogUtils = new QMUIDialogUtils(context,"正在提交");
        }
        qmuiDialogUtils.showDialg();
        String userId = ShareUtils.getString(context,"user_id");
        // topicId comes from the loaded survey, so getSurvey must have succeeded first. All
        // answers go in one form field holding a JSON array.
        OkHttpUtils.post().url(Constants.getHttpLine(0) + context.getString(R.string.commit)).addHeader("token",ShareUtils.getString(context,"token")).
                addParams("userId",ShareUtils.getString(context,"user_id")).
                addParams("topicId",questionBean.data.topicId).addParams("questionnaires", answersJson).
                build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        handler.obtainMessage(FAIL,"请检查网络").sendToTarget();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        CodeBean codeBean = gson.fromJson(response,CodeBean.class);
                        // As in getSurvey, a null codeBean shows the generic message.
                        if (codeBean == null || codeBean.code != 200){
                            handler.obtainMessage(FAIL,codeBean != null ? codeBean.message : "服务器异常").sendToTarget();
                        }else {
                            // Records completion under the key survey before the handler leaves
                            // the screen.
                            ShareUtils.put(context,"survey",true);
                            handler.obtainMessage(COMMIT_SUCCESS).sendToTarget();
                        }
                    }
                });
    }


    //提交监听
    private void commitListener(){
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until every question has a selection.
                if (!isCommit){
                    return;
                }
                List<SurveyCommitBean> commitBeans = new ArrayList<>();

                for (int i = 0; i < questions.size(); i++) {
                    SurveyCommitBean commitBean = new SurveyCommitBean();
                    List<SurveyBean.Answer> answers = questions.get(i).answers;
                    int type = questions.get(i).type;
                    commitBean.questionId = questions.get(i).questionId;
                    List<String> answerIds = new ArrayList<>();
                    // Single choice takes only the first selected answer; multiple choice collects
                    // every selected id in list order. Example: q1 single with a2 picked and q2
                    // multiple with b1 and b3 picked gives
                    // [{"questionId":"q1","answerIds":["a2"]},{"questionId":"q2","answerIds":["b1","b3"]}].
                    for (int j = 0; j < answers.size(); j++) {
                        if (type == 0){
                            if (answers.get(j).isSelect){
                                answerIds.add(answers.get(j).answerId);
                                break;
                            }
                        }else {
                            if (answers.get(j).isSelect){
                                answerIds.add(answers.get(j).answerId);
                            }
                        }

                    }
                    commitBean.answerIds = answerIds;
                    commitBeans.add(commitBean);
                }

                Gson gson = new Gson();
                // Gson writes the public fields, not toString, so each element has questionId and
                // answerIds keys.
                String jsonArray = gson.toJson(commitBeans);
                commit(jsonArray);

            }
        });
    }


}
