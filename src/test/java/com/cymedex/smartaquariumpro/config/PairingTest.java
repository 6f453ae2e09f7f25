package com.cymedex.smartaquariumpro.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.start.Phone;
import com.cymedex.smartaquariumpro.user.QuestionHelperActivity;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tuya.smart.stub.TuyaCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import stub.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a device from the main screen's +: the type list, Wi-Fi (EZ) pairing, camera QR pairing, the
 * failure dialog with its retry and help page. The pairing screens' timers read the wall clock, so that
 * package is instrumented: System.currentTimeMillis there follows the phone's (looper) clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.cymedex.smartaquariumpro.config")
public class PairingTest {
    private final Phone phone = new Phone();

    /** Signed in on the Wi-Fi ssid, the agreement accepted: the main screen. */
    private Activity main(String ssid) {
        phone.wifi(ssid);
        Activity main = phone.signIn();
        ShareUtils.put(main, "user_agreement", true);
        return main;
    }

    /** The main screen's +: the device-type list. */
    private Activity plus() {
        phone.current().findViewById(R.id.ll_right).performClick();
        return phone.follow(2000);
    }

    /** On the device-type list: the row named type. */
    private Activity pick(Activity types, String type) {
        shadowOf((ListView) types.findViewById(R.id.list_view)).performItemClick(phone.texts().indexOf(type) - 1);
        return phone.follow(2000);
    }

    /** On FirActivity: confirm the blinking light, next; the password dialog. */
    private Dialog confirmLight(Activity fir) {
        fir.findViewById(R.id.select_ll).performClick();
        fir.findViewById(R.id.next_tv).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static EditText password(Dialog d) {
        return d.findViewById(R.id.password_et);
    }

    private static String texts(Dialog d) {
        return Phone.texts(d.getWindow().getDecorView()).toString();
    }

    /** 99 s pass on the phone's clock; the pairing screen's timer (ticking each real second) gives up: the failure dialog. */
    private Dialog timeOut() throws InterruptedException {
        ShadowLooper.idleMainLooper(99, TimeUnit.SECONDS);
        for (int i = 0; i < 50 && !texts(ShadowDialog.getLatestDialog()).contains("连接失败"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return ShadowDialog.getLatestDialog();
    }

    /** The success dialog's OK: back on the main screen, whose device list ends with name. */
    private void okToMain(String name) {
        Dialog ok = ShadowDialog.getLatestDialog();
        assertTrue(texts(ok), texts(ok).contains("连接成功"));
        ok.findViewById(R.id.ok_tv).performClick();
        assertTrue(phone.follow(2000) instanceof MainActivity);
        phone.pass(2000);
        RecyclerView list = phone.current().findViewById(R.id.rec_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        phone.pass(300);
        assertTrue(phone.texts().toString(), phone.texts().contains(name));
    }

    @Test
    public void typeListAndWifiPairingListDevicesAndPostTimeOnce() throws Exception {
        main("AquaHome");
        Activity types = plus();
        assertEquals(Arrays.asList("设备列表", "i8智能排插", "i3水质传感器", "智能摄像头", "i7云台摄像头"), phone.texts());
        shadowOf((ListView) types.findViewById(R.id.list_view)).performItemClick(3);
        assertEquals(YsCodeConfigActivity.class.getName(), shadowOf(types).getNextStartedActivity().getComponent().getClassName());

        Activity fir = pick(types, "i8智能排插");
        assertEquals(Arrays.asList("i8智能排插", "蓝灯正在快速闪烁", "确认指示灯在快速闪烁", "下一步"), phone.texts());
        Dialog pw = confirmLight(fir);
        assertTrue(texts(pw), texts(pw).contains("Wi-Fi:AquaHome"));
        password(pw).setText("secret1");
        pw.findViewById(R.id.ok_tv).performClick();
        phone.pass(500);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("正在连接设备"));
        phone.pass(2500);
        okToMain("鱼缸插座");
        assertEquals(Collections.singleton("i8sock0000000001"), CloudServer.get().web.timeSet.keySet());
        // the pairing page, closed with the others, stops blinking
        assertTrue(fir.isDestroyed());
        Thread.sleep(500);
        phone.pass(100);
        Drawable light = fir.findViewById(R.id.iv).getBackground();
        Thread.sleep(900);
        phone.pass(100);
        assertSame(light, fir.findViewById(R.id.iv).getBackground());

        // a second device on the same Wi-Fi: its password is filled in; the time is not posted again
        pw = confirmLight(pick(plus(), "i3水质传感器"));
        assertEquals("secret1", password(pw).getText().toString());
        pw.findViewById(R.id.ok_tv).performClick();
        phone.pass(3000);
        okToMain("水质检测仪");
        assertEquals(Collections.singleton("i8sock0000000001"), CloudServer.get().web.timeSet.keySet());
    }

    @Test
    public void noDeviceWaitingFailsThenRetryPairsAndPasswordIsPerWifi() throws Exception {
        ShareUtils.put(main("Office"), "AquaHome", "secret1");
        TuyaCloud.addToHome("i8sock0000000001");
        TuyaCloud.addToHome("i3sens0000000001");
        Activity fir = pick(plus(), "i8智能排插");
        Dialog pw = confirmLight(fir);
        assertTrue(texts(pw), texts(pw).contains("Wi-Fi:Office"));
        assertEquals("", password(pw).getText().toString());
        password(pw).setText("office-pw");
        pw.findViewById(R.id.ok_tv).performClick();
        assertEquals("office-pw", ShareUtils.getString(fir, "Office"));
        assertEquals("secret1", ShareUtils.getString(fir, "AquaHome"));

        Dialog fail = timeOut();
        assertTrue(texts(fail), fail.isShowing() && texts(fail).contains("连接失败"));
        // retry while the sensor waits in pairing mode again
        fail.findViewById(R.id.again_tv).performClick();
        assertFalse(fail.isShowing());
        TuyaCloud.setPairing("i3sens0000000001");
        phone.pass(3000);
        okToMain("水质检测仪");
    }

    @Test
    public void pairingTokenRefusedIsShown() {
        main("AquaHome");
        Activity types = plus();
        ValueUtils.homeId = 0; // the home has not loaded yet: no pairing token
        Dialog pw = confirmLight(pick(types, "i8智能排插"));
        password(pw).setText("secret1");
        pw.findViewById(R.id.ok_tv).performClick();
        phone.pass(500);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("连接失败"));

        phone.back();
        pw = confirmLight(pick(phone.current(), "智能摄像头"));
        pw.findViewById(R.id.ok_tv).performClick();
        phone.follow(2000).findViewById(R.id.next_tv).performClick();
        Activity config = phone.follow(2000);
        phone.pass(500);
        assertEquals("获取二维码失败，请检查网络", ShadowToast.getTextOfLatestToast());
        Dialog last = ShadowDialog.getLatestDialog();
        config.findViewById(R.id.next_tv).performClick();
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cameraQrPairingWithFailureHelpAndRetry() throws Exception {
        main("AquaHome");
        Activity fir = pick(plus(), "智能摄像头");
        assertTrue(phone.texts().contains("红灯正在快速闪烁"));
        assertEquals(View.VISIBLE, fir.findViewById(R.id.camera_iv).getVisibility());
        Dialog pw = confirmLight(fir);
        password(pw).setText("secret1");
        pw.findViewById(R.id.ok_tv).performClick();
        Activity scan = phone.follow(2000);
        assertTrue(scan instanceof CodeScanActivity);
        scan.findViewById(R.id.next_tv).performClick();
        Activity config = phone.follow(2000);
        phone.pass(500);

        // the QR code shown holds the Wi-Fi name, password and the pairing token
        Bitmap b = ((BitmapDrawable) ((ImageView) config.findViewById(R.id.code_iv)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        JSONObject qr = JSON.parseObject(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
        assertEquals("AquaHome", qr.getString("s"));
        assertEquals("secret1", qr.getString("p"));
        assertFalse(qr.getString("t").isEmpty());

        // the phone is turned while configuring: the screen is made anew, the old one's timer ends with it
        config.findViewById(R.id.next_tv).performClick();
        Configuration turn = new Configuration(config.getResources().getConfiguration());
        turn.orientation = Configuration.ORIENTATION_LANDSCAPE;
        phone.controller.configurationChange(turn);
        config = phone.current();
        phone.pass(500);
        assertFalse(texts(timeOut()).contains("连接失败"));

        // the camera is not waiting: failure dialog, whose help link opens the help page
        TuyaCloud.addToHome("tycam00000000001");
        config.findViewById(R.id.next_tv).performClick();
        Dialog fail = timeOut();
        assertTrue(texts(fail), texts(fail).contains("连接失败"));
        fail.findViewById(R.id.helper_tv).performClick();
        Activity help = phone.follow(2000);
        assertTrue(help instanceof QuestionHelperActivity);
        assertTrue(phone.texts().contains("查看帮助"));
        assertEquals("http://web.vendor.example/helper.html",
                shadowOf((android.webkit.WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());

        // retry with the camera in pairing mode: it joins the home
        fail.findViewById(R.id.again_tv).performClick();
        TuyaCloud.setPairing("tycam00000000001");
        phone.pass(3000);
        okToMain("智能摄像头");
    }
}
