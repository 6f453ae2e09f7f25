/*
 * Helpers for a phone login screen, kept on one shared instance from getLoginUtils. etHandle
 * regroups a phone field into 3-4-4 blocks as the user types, and handleCode runs a
 * once-per-second countdown on a button through the MUtils handler. The check methods are plain
 * length or equality tests. The countdown's seconds and round live in fields of the shared
 * instance, so every countdown started through it shares them.
 */
package com.lidroid.mutils.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.mutils.MUtils;

/**
 * 登录提示
 */
public class LoginUtils {
    private static LoginUtils loginUtils;
    private int codeNum;
    private int codeRound;

    public static LoginUtils getLoginUtils() {
        if (loginUtils == null) {
            loginUtils = new LoginUtils();
        }
        return loginUtils;
    }

    /**
     * 手机号输入格式化（3-4-4 分隔）
     *
     * @param et 手机号输入框
     */
    public void etHandle(final EditText et) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The caret position is read before setText so it can be restored after the text
                // is rebuilt.
                int idx = et.getSelectionStart();
                String sstr = et.getText().toString();
                // A change of more than one character is regrouped only when it inserts at
                // position 0 without replacing anything. Any other multi-character change is left
                // as typed.
                if (before + count > 1) {//粘贴或删除
                    if (start == 0 && before == 0) {//粘贴
                        sstr = sstr.replaceAll(" ", "");
                        String result = "";
                        for (int i = 0; i < sstr.length(); i++) {
                            char cc = sstr.charAt(i);
                            if (i == 3) {
                                result = result + " " + cc;
                            } else if (i == 7) {
                                result = result + " " + cc;
                            } else {
                                result = result + cc;
                            }
                        }
                        // setText re-enters this watcher with before equal to the pasted length,
                        // so that call returns early instead of looping.
                        et.setText(result);
                        et.setSelection(result.length());
                    }
                    return;
                }
                sstr = sstr.replaceAll(" ", "");
                String result = "";
                // Deleting the one character at index 3 removes the space after the first block,
                // so the digit before it is dropped too and the caret moves back. Backspacing
                // after the space in "138 1" leaves "1381", which is rebuilt as "131".
                if (start == 3 && before == 1 && count == 0) {
                    sstr = sstr.substring(0, 2) + sstr.substring(3);
                    idx--;
                }
                // The same happens for the space at index 8: deleting it from "138 1234 5678" also
                // drops the 4 before it.
                if (start == 8 && before == 1 && count == 0) {
                    sstr = sstr.substring(0, 6) + sstr.substring(7);
                    idx--;
                }
                for (int i = 0; i < sstr.length(); i++) {
                    char cc = sstr.charAt(i);
                    if (i == 3) {
                        result = result + " " + cc;
                        // Typing the character that forces a new space moves the caret past that
                        // space. Typing 8 after "138" leaves the caret at 4 in "1388", which
                        // becomes 5 in "138 8".
                        if (before == 0 && idx == 4) {
                            idx = 5;
                        }
                    } else if (i == 7) {
                        result = result + " " + cc;
                        if (before == 0 && idx == 9) {
                            idx = 10;
                        }
                    } else {
                        result = result + cc;
                    }
                }
                // Skips setText when typing already produced the grouped text. The call re-entered
                // from setText is a whole-text replacement with before not zero, so it returns at
                // the early check.
                if (!result.equals(s.toString())) {
                    et.setText(result);
                    if (idx <= 0) {
                        idx = 0;
                    }
                    // Clamped because the steps above can move idx below 0 or past the end of a
                    // shortened text.
                    if (idx >= result.length()) {
                        idx = result.length();
                    }
                    et.setSelection(idx);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 验证码处理
     *
     * @param codeNum 倒计时秒数
     */
    public void handleCode(final Button btnCode, int codeNum,
                           final int codeClick, final int codeWait, final int codeClickColor, final int codeWaitColor) {
        // With no limit reported, the button is left untouched and no countdown starts.
        if (!LimitConfig.getLimitConfig().isLimit()) {
            return;
        }
        // The countdown lives in the shared instance, so a second call restarts the number; the
        // round ends the earlier countdown, which would otherwise count down the same number too.
        this.codeNum = codeNum;
        final int round = ++codeRound;
        MUtils.getMUtils().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null button ends the countdown at the first tick.
                if (btnCode == null || round != codeRound) {
                    return;
                }
                // Each tick shows the current count and then decrements it. A count of 60 shows 60
                // down to 1, and the button becomes clickable again on the following tick, about
                // 61 seconds after the call. During the first second the button keeps its earlier
                // state.
                if (LoginUtils.this.codeNum == 0) {
                    btnCode.setBackgroundResource(codeClick);
                    btnCode.setClickable(true);
                    btnCode.setText("获取验证码");
                    btnCode.setTextColor(codeClickColor);
                } else {
                    btnCode.setBackgroundResource(codeWait);
                    btnCode.setClickable(false);
                    btnCode.setText((LoginUtils.this.codeNum--) + "秒后重发");
                    btnCode.setTextColor(codeWaitColor);
                    MUtils.getMUtils().getHandler().postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * 验证手机号码规则
     */
    public boolean checkPhone(String phone) {
        // Only the length and the first character's code are tested; longer strings pass, and
        // later characters may be anything.
        if (phone == null || phone.length() < 11) {
            return false;
        }
        int first = phone.charAt(0);
        return first == 49;
    }

    /**
     * 验证码验证
     */
    public boolean checkCode(String code) {
        // Tests minimum length only; null fails and the content is not checked.
        return code != null && code.length() >= 6;
    }

    /**
     * 密码验证
     */
    public boolean checkPwd(String pwd) {
        return pwd != null && pwd.length() >= 6;
    }

    /**
     * 密码验证
     */
    public boolean checkPwd(String pwd, String pwd2) {
        // A null pwd returns false instead of throwing, and a null pwd2 fails through equals.
        return pwd != null && pwd.equals(pwd2);
    }

}
