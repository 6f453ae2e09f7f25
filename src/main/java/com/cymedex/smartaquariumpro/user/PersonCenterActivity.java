/*
 * Shows the signed-in account: BaseActivity injects the three views from the annotated layout,
 * initView sets up the title bar, and initData fills the views from the Tuya SDK user and the
 * locally stored account.
 */
package com.cymedex.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.GlideCircleTransformUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

/**
 * Profile screen: the signed-in user's avatar, nickname and account.
 */
@ContentView(R.layout.activity_person_center)
public class PersonCenterActivity extends BaseActivity {

    @ViewInject(R.id.avatar_iv)
    ImageView avatarIv;
    @ViewInject(R.id.nick_name_tv)
    TextView nickNameTv;
    @ViewInject(R.id.account_tv)
    TextView accountTv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // White bar with dark icons on API 23 and later, matching the back_black arrow.
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
        setTitle("个人中心");
    }

    @Override
    protected void initData() {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        // The head picture is cropped to a circle by GlideCircleTransformUtils before it is put
        // into avatarIv.
        Glide.with(this).load(user.getHeadPic()).transform(new GlideCircleTransformUtils(this)).into(avatarIv);
        String nickName = user.getNickName();
        // A null or empty nickname shows the placeholder 未设置 instead.
        nickNameTv.setText(TextUtils.isEmpty(nickName) ? "未设置" : nickName);
        accountTv.setText(ShareUtils.getString(this, "account"));
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void back() {
        finish();
    }
}
