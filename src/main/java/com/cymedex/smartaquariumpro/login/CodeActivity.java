/*
 * Screen where the user enters a four-digit SMS code, for either registering a phone account or
 * resetting a password. Extras supply the phone number, the flow type, the password (hashed) and
 * any token, smsId or uuid. Tapping send requests a code, and the response replaces token, smsId
 * or uuid. Four single-digit boxes move focus as the user types and deletes, and once all four are
 * filled the code is submitted. Reset and debug flows verify through CodeP, which calls back into
 * onSuccess or setFailed, while a normal registration submits the code directly in register2.
 */
package com.cymedex.smartaquariumpro.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.JyListener;
import com.cymedex.smartaquariumpro.login.m.CodeBean;
import com.cymedex.smartaquariumpro.login.p.CodeP;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.Md5Utils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import okhttp3.Call;

@ContentView(R.layout.activity_code)
public class CodeActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, JyListener {

	private String phoneNumber;
	private String type;
	private String password;
	private String uuid;
	@ViewInject(R.id.back_rl)
	private RelativeLayout backRl;
	@ViewInject(R.id.input_container)
	private LinearLayout inputContainer;

	@ViewInject(R.id.send_code_ll)
	LinearLayout sendCodeLl;

	@ViewInject(R.id.send_code_tv)
	private TextView sendCodeTv;

	@ViewInject(R.id.send_code_label)
	private View sendCodeLabel;
	/**
	 * Time of the last box cleared by a delete key, used by backFocus to ignore a repeat within
	 * 100 ms.
	 */
	private long endTime;
	private CodeP codeP;
	private QMUITipDialog tipDialog;

	private String tipWord;
	/**
	 * The four digits last submitted; passed to the password screen and sent as valiCode in
	 * register2.
	 */
	private String code;
	private String token;
	private String smsId;

	@Override
	protected int getLayoutId() {
		// Returns 0; the layout is declared by @ContentView on the class instead.
		return 0;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		ActivityManagerUtils.getInstance().addActivity(this);
		int color = Color.parseColor("#5669ff");
		setStatusBar(color, false);
		backRl.setOnClickListener(this);
		// Raises the back button above its sibling views so it stays on top.
		backRl.bringToFront();

		// Builds exactly four boxes; focus() and backFocus() index children 0 to 3 and cast each
		// one to EditText, so the container must hold only these.
		for (int i = 0; i < 4; i++) {
			EditText editText = new EditText(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each box is 70 by 80 dp, converted to pixels for the current screen density.
			layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, this.getResources().getDisplayMetrics());
			layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, this.getResources().getDisplayMetrics());
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setGravity(Gravity.CENTER);
			editText.setBackgroundResource(R.drawable.bg_et);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);

			if (i > 0) {
				// The 6 dp gap goes only between boxes, never before the first one.
				layoutParams.leftMargin = DipToPxUtils.dipToPx(this, 6);
			}
			inputContainer.addView(editText, layoutParams);

			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						// Focusing any box sends focus on to the first empty box, so digits always
						// fill left to right.
						focus();
					}
				}
			});

			editText.setOnKeyListener(this);

			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Advances only when text was added; clearing a box leaves it empty, so
					// backFocus's setText("") does not push focus forward again.
					if (s.length() != 0) {
						focus();
					}
				}
			});

		}

	}

	@Override
	protected void initData() {
		sendCodeLl.setOnClickListener(this);
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		uuid = extras.getString("uuid");
		phoneNumber = extras.getString("phone_number");
		type = extras.getString("type");
		// type must not be null here; the reset flow skips the password entirely.
		if (!type.equals("reset")) {
			password = extras.getString("password");
			// Only the MD5 hash is kept, and that hash is what register and register2 send.
			password = Md5Utils.md5(password);
		}
		token = extras.getString("token");
		smsId = extras.getString("smsId");
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_rl:
				finish();
				break;
			case R.id.send_code_ll:

				// The debug build uses the older send endpoint; otherwise the request type follows
				// the flow, REGISTER or RESET_PASSWORD.
				if(ValueUtils.DEBUG){
					sendCode();
				}else { if(!type.equals("reset")){
					sendCode2(ValueUtils.REGISTER);
				}else {
					sendCode2(ValueUtils.RESET_PASSWORD);
				}
				}



				break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// A key listener sees both the press and the release of a key, so one delete can call
		// backFocus twice; backFocus's 100 ms window absorbs the second call. Returning false lets
		// the EditText still handle the key.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			backFocus();
		}
		return false;
	}

	private void focus() {

		int childCount = inputContainer.getChildCount();

		for (int i = 0; i < childCount; i++) {

			EditText editText = (EditText) inputContainer.getChildAt(i);
			// Long-press is turned off on every box the loop reaches, so text cannot be pasted in
			// through the context menu.
			editText.setLongClickable(false);

			// The first empty box gets the cursor and focus, and the method stops there; filled
			// boxes before it hide their cursor.
			if (editText.getText().length() < 1) {
				editText.setCursorVisible(true);
				editText.requestFocus();
				return;
			}
			editText.setCursorVisible(false);

		}

		// Here, we need send code to server

		EditText editText = (EditText) inputContainer.getChildAt(3);

		// Reached only when every box holds text, so the full code can be assembled.
		if (editText.getText().length() > 0) {
			String code = "";
			// Joins the boxes in order, for example "1", "2", "3", "4" becomes "1234".
			for (int i = 0; i < 4; i++) {
				editText = (EditText) inputContainer.getChildAt(i);
				code = code + editText.getText().toString();
			}

			// One CodeP is created on first use and reused for later submissions.
			if (codeP == null) {
				codeP = new CodeP(this);
			}
			codeP.setJyListener(this);

			this.code = code;

			// Debug verifies with the uuid from sendCode, a reset verifies with token and smsId,
			// and a normal registration skips verification and signs up with the code in one
			// request.
			if(type.equals("reset") || ValueUtils.DEBUG){
				if(ValueUtils.DEBUG){
					codeP.yzCode(phoneNumber, uuid, code);
				}else {
					codeP.yzCode2(phoneNumber, token, code, smsId);
				}

			}else {
				register2(smsId);
			}

			// The dialog is created right after the request starts, and the success and failure
			// callbacks dismiss it.
			showTipDialog();

		}

	}

	/**
	 * back focus
	 */
	private void backFocus() {
		EditText editText;

		long currentTime = System.currentTimeMillis();

		// Walks from the last box back to the first and clears only the rightmost filled box.
		// Example: a press at t clears box 3 and sets endTime to t; the release at t+50 fails the
		// 50 > 100 test and clears nothing.
		for (int i = 3; i >= 0; i--) {
			editText = (EditText) inputContainer.getChildAt(i);
			if (editText.getText().length() >= 1 && (currentTime - endTime > 100)) {
				editText.setText("");
				editText.setCursorVisible(true);
				editText.requestFocus();
				endTime = currentTime;
				return;
			}
		}
	}

	@Override
	public void onSuccess(Object object) {
		// Only CodeP calls this, which happens in the reset flow or in debug; so the else branch
		// runs only for a debug registration.
		tipDialog.dismiss();
		CodeBean registerBean = (CodeBean) object;

		if (type.equals("reset")) {
            // The password screen gets the phone, token, verified code and smsId it needs to
            // finish the reset.
            Bundle bundle = new Bundle();
            bundle.putString("phone_num", phoneNumber);
            bundle.putString("token", token);
            bundle.putString("code", code);
            bundle.putString("smsId",smsId);
            readyGo(SetPasswordActivity.class, bundle);
        } else {
            register();
        }


	}

	@Override
	public void setFailed(String msg) {
		tipDialog.dismiss();
		showToast(msg);
	}

	private void sendCode() {
		// Debug-only request for a 4-digit code; on success it stores the uuid and token that
		// yzCode and register use later.
		OkHttpUtils.post()
				.url(getString(R.string.service_host_address) + "sms/v1/actions/send_random_SMS")
				.addParams("key", "")
				.addParams("phone", phoneNumber)
				.addParams("codeLength", "4")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						showToast("请检查网络");
					}

					@Override
					public void onResponse(String response, int id) {
						CodeBean codeBackBean = new Gson().fromJson(response, CodeBean.class);

						// This endpoint treats any code under 300 as success and reports errors in
						// msg, unlike sendCode2, which requires exactly 200 and uses message.
						if (codeBackBean.code < 300) {
							uuid = codeBackBean.data.uuid;
							token = codeBackBean.data.token;
							showToast("验证码发送成功");
						} else {
							showToast(codeBackBean.msg);
						}
					}
				});


	}

	private void sendCode2(String type) {
		// The base address comes from Constants.getHttpLine(1) plus the send_code resource path;
		// on success it stores the smsId and token that verification and register2 need.
		OkHttpUtils.post().url(Constants.getHttpLine(1)+getString(R.string.send_code))
				.addParams("phone",phoneNumber)
				.addParams("type",type)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				showToast("请检查网络");
			}

			@Override
			public void onResponse(String response, int id) {
				CodeBean codeBackBean = new Gson().fromJson(response, CodeBean.class);

				if (codeBackBean.code == 200) {
					smsId = codeBackBean.data.smsId;
					token = codeBackBean.data.token;
					showToast("验证码发送成功");
				} else {
					showToast(codeBackBean.message);
				}
			}
		});
	}

	private void register() {

		// Debug signup with country code 86, the phone, the hashed password and the token from
		// sendCode; on success it opens LoginActivity and calls removeAllOutLogin with that class.
		OkHttpUtils.post()
				.url(getResources().getString(R.string.service_host_address) + "authentication/v1/users/phone/actions/signup")
				.addParams("countryCode", "86")
				.addParams("phone", phoneNumber)
				.addParams("password", password)
				.addParams("token", token)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						tipDialog.dismiss();
						showToast("请检查网络");
					}

					@Override
					public void onResponse(String response, int id) {
						tipDialog.dismiss();
						CodeBean registerBean = new Gson().fromJson(response, CodeBean.class);
						if (registerBean.code < 300) {
							readyGo(LoginActivity.class);
							ActivityManagerUtils.getInstance().removeAllOutLogin(LoginActivity.class);
						} else {
							showToast(registerBean.msg);
						}
					}
				});

	}

	/**
	 * Normal signup that sends the phone as identifier, the hashed password as credential, and the
	 * smsId and typed code so the server checks the code as part of signup. Success requires code
	 * 200.
	 */
	private void register2(String smsId) {
		OkHttpUtils.post().url(Constants.getHttpLine(1) + getString(R.string.sign_up))
				.addParams("countryCode","86")
				.addParams("identifier",phoneNumber)
				.addParams("credential",password)
				.addParams("token",token)
				.addParams("identityType","PHONE")
				.addParams("smsId",smsId)
				.addParams("valiCode",code)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						tipDialog.dismiss();
						showToast("请检查网络");
					}

					@Override
					public void onResponse(String response, int id) {
						tipDialog.dismiss();
						CodeBean registerBean = new Gson().fromJson(response, CodeBean.class);
						if (registerBean.code == 200) {
							readyGo(LoginActivity.class);
							ActivityManagerUtils.getInstance().removeAllOutLogin(LoginActivity.class);
						} else {
							showToast(registerBean.message);
						}
					}
				});
	}

	/**
	 * The dialog text depends on the flow, verifying for a reset and registering otherwise. Each
	 * call builds a new dialog and replaces the field, so callbacks dismiss the most recent one.
	 */
	private void showTipDialog() {
		if (type.equals("reset")) {
			tipWord = "正在验证";
		} else {
			tipWord = "正在注册";
		}
		tipDialog = new QMUITipDialog.Builder(this)
				.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
				.setTipWord(tipWord)
				.create();
		tipDialog.show();
	}


}
