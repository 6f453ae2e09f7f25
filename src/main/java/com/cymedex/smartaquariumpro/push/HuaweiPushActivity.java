/*
 * A UmengNotifyClickActivity subclass that only passes through: onCreate sets its layout, starts
 * MessageActivity and finishes, so back from the message screen does not return here, and
 * onMessage hands each intent to the superclass.
 */
package com.cymedex.smartaquariumpro.push;

import android.content.Intent;
import android.os.Bundle;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.user.MessageActivity;
import com.umeng.message.UmengNotifyClickActivity;

public class HuaweiPushActivity extends UmengNotifyClickActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huawei_push);
        Intent intent = new Intent(HuaweiPushActivity.this, MessageActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);

        intent.getStringExtra("body");

    }
}
