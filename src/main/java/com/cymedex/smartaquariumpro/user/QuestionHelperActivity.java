/*
 * Shows a help answer by loading the passed url into a WebView and using the question text as the
 * screen title.
 */
package com.cymedex.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_question_helper)
public class QuestionHelperActivity extends BaseActivity {

    /**
     * Both are set only in getBundleExtras, from the "question" and "url" extras, so that method
     * has to run before initView and initData read them.
     */
    private String question,url;
    @ViewInject(R.id.web_view)
    WebView web_view;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE,true);
        leftVisible(R.drawable.back_black);
        setTitle(question);
    }

    @Override
    protected void initData() {
        web_view.loadUrl(url);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        question=extras.getString("question");
        url=extras.getString("url");
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

}
