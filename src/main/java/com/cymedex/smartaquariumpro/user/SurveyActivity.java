/*
 * Shows the survey screen: an expandable question list and a commit button, both handed to
 * SurveyP, which loads the survey and handles it.
 */
package com.cymedex.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.user.p.SurveyP;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_survey)
public class SurveyActivity extends BaseActivity {
    @ViewInject(R.id.list_view)
    ExpandableListView listView;
    @ViewInject(R.id.commit_tv)
    TextView commitTv;
    private SurveyP surveyP;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE, true);
        setTitle("问卷调查");
        // SurveyP receives the list and the button, and the survey request starts as soon as the
        // view is set up.
        surveyP = new SurveyP(this,listView,commitTv);
        surveyP.getSurvey();

    }


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }


    @Override
    protected void initData() {

    }


    @Override
    protected void back() {

    }


}
