/*
 * Drives the EZVIZ camera flows through Phone against CloudServer, whose ezviz part holds the
 * cameras, bindings, bound serials per user and issued tokens that the assertions read back and
 * change. Tests sign in, wait for the camera rows, open live view, enter verify codes and move
 * through playback, settings and the adding screens. Checks read texts, toasts, drawables, private
 * fields by reflection, files written and the cloud's state. Some screen timers run on real time,
 * so until and realTime keep calling phone.pass until a condition holds or a span of wall time
 * ends. Tests that reroute a cloud path call cloud.ezviz.register in a finally block to put the
 * routes back.
 */
package com.cymedex.smartaquariumpro.ys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.config.CameraStateActivity;
import com.cymedex.smartaquariumpro.config.DeviceTypeActivity;
import com.cymedex.smartaquariumpro.start.Phone;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import stub.cloud.CloudServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** EZVIZ cameras: the list, live view and its controls, SD playback, settings, adding a camera. */
@RunWith(RobolectricTestRunner.class)
public class EzvizTest {
    private final Phone phone = new Phone();
    /**
     * Taken from CloudServer.get(); tests read and change its ezviz state directly.
     */
    private final CloudServer cloud = CloudServer.get();

    @Test
    public void listLiveViewControlsPlaybackAndSettings() throws Exception {
        // Cleared first because the PTZ check later compares the whole list.
        EZOpenSDK.ptzMoves.clear();
        phone.signIn();
        List<String> rows = rows();
        // The rows alternate name and status: two cameras, one online and one offline.
        assertEquals("[鱼缸摄像头, 在线, 客厅摄像头, 离线]", rows.toString());
        RecyclerView list = phone.current().findViewById(R.id.rec_view);
        // Cameras keep the checkbox invisible (not gone).
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.cb).getVisibility()); // cameras have no socket checkbox
        cloud.ezviz.cameras.get("D23456789").online = true; // the rows follow every 30 s (a real-time timer)
        // Waits up to 250 x 0.5 s = 125 s of phone time for the next refresh to change the rows.
        until(() -> !rows.equals(rows()), 250);
        assertEquals("[鱼缸摄像头, 在线, 客厅摄像头, 在线]", rows().toString());
        // The token is kept until it expires.
        assertEquals(1, cloud.ezviz.tokensIssued.size());
        YsP ysP = new YsP(phone.current());
        // Trace: at n = 1 the sign-in token is still valid, so the count stays 1. The stored
        // expiry (kept under the user id) is then set to one ms ago, so at n = 2 a new token is
        // issued and the count is 2.
        for (int n = 1; n <= 2; n++) {
            ysP.getYSToken();
            phone.pass(1000);
            assertEquals(n, cloud.ezviz.tokensIssued.size());
            ShareUtils.put(phone.current(), ShareUtils.getString(phone.current(), "user_id"), "" + (System.currentTimeMillis() - 1));
        }

        // Live view: no code stored, a wrong one asks again, the right one plays.
        tapRow(0);
        Activity a = phone.current();
        assertTrue(phone.texts().contains("鱼缸摄像头"));
        // The first dialog is the one asking for the code; a wrong code makes a new one that is
        // shown.
        AlertDialog first = enterCode("WRONG");
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        enterCode("ABCDEF");
        // The accepted code is stored in the shared preferences under the serial.
        assertEquals("ABCDEF", ShareUtils.getString(a, "D12345678"));
        // The stream rate reads like "12.34 kb/s " with a trailing space.
        assertTrue(text(R.id.tv_stream_flow).matches("\\d+\\.\\d\\d kb/s "));

        // SD-card playback: today's records on the time line, a drag plays from there, back to live.
        click(R.id.iv_replay);
        phone.pass(1000);
        View bar = a.findViewById(R.id.timer_shaft_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The time line holds today's four records in its private items list.
        assertEquals(4, ((List<?>) field(bar, "items")).size());
        // The drag goes from x 300 to x 400.
        touch(bar, MotionEvent.ACTION_DOWN, 300, MotionEvent.ACTION_MOVE, 400, MotionEvent.ACTION_UP, 400);
        phone.pass(1000);
        // After the drag the playback player has an OSD time; back in live view it has none, the
        // live player has one and the bar is gone.
        assertNotNull(player("playBackPlayer").getOSDTime());
        click(R.id.iv_replay);
        phone.pass(1000);
        assertNull(player("playBackPlayer").getOSDTime());
        assertNotNull(player("player").getOSDTime());
        assertEquals(View.GONE, bar.getVisibility());

        // Pause and resume.
        click(R.id.iv_vedio_p_or_s);
        // Pausing swaps the icon to play and leaves the live player without an OSD time.
        assertEquals(R.drawable.play_icon, icon(R.id.iv_vedio_p_or_s));
        assertNull(player("player").getOSDTime());
        click(R.id.iv_vedio_p_or_s);
        assertEquals(R.drawable.pause_icon, icon(R.id.iv_vedio_p_or_s));
        assertNotNull(player("player").getOSDTime());

        // Sound, quality.
        boolean soundOn = icon(R.id.iv_sound) == R.drawable.sound_on_icon;
        assertEquals(soundOn, field(player("player"), "soundOn"));
        click(R.id.iv_sound);
        assertEquals(soundOn ? R.drawable.sound_off_icon : R.drawable.sound_on_icon, icon(R.id.iv_sound));
        assertEquals(!soundOn, field(player("player"), "soundOn"));
        click(R.id.tv_vedio_definition);
        // Quality is picked from the latest popup window the app opened.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.quality_flunet_btn).performClick();
        phone.pass(2000);
        assertEquals(a.getString(R.string.quality_flunet), text(R.id.tv_vedio_definition));
        assertNotNull(player("player").getOSDTime());

        // Snapshot and local record.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowToast.reset();
        click(R.id.iv_photo);
        until(() -> ShadowToast.getTextOfLatestToast() != null, 50);
        // The toast is the saved path after a fixed prefix; the file must exist with content.
        String saved = ShadowToast.getTextOfLatestToast().replace(a.getString(R.string.already_saved_to_volume), "");
        assertTrue(saved, saved.contains("/EZOpenSDK/CapturePicture/D12345678") && new File(saved).length() > 0);
        click(R.id.iv_video);
        assertEquals(View.VISIBLE, a.findViewById(R.id.realplay_record_ly).getVisibility());
        // The record clock must leave 00:00 and be at 00:01 to 00:09 when stopped.
        until(() -> !text(R.id.realplay_record_tv).equals("00:00"), 50);
        assertTrue(text(R.id.realplay_record_tv), text(R.id.realplay_record_tv).matches("00:0[1-9]"));
        click(R.id.iv_video);
        File[] records = new File(Environment.getExternalStorageDirectory(), "EZOpenSDK/Records").listFiles();
        // One directory under Records with an .mp4 as its first entry.
        assertTrue(records != null && records.length == 1 && records[0].list()[0].endsWith(".mp4"));

        // Talk and PTZ.
        ShadowToast.reset();
        // The talk button toggles: the first tap starts, the second ends, each with its toast.
        click(R.id.vioce);
        assertEquals("发起成功，您可以开始讲话了", ShadowToast.getTextOfLatestToast());
        click(R.id.vioce);
        assertEquals("对讲结束", ShadowToast.getTextOfLatestToast());
        // A down then an up on the arrow gives exactly one START and one STOP, in that order.
        touch(a.findViewById(R.id.btn_up), MotionEvent.ACTION_DOWN, 1, MotionEvent.ACTION_UP, 1);
        phone.pass(500);
        assertEquals("[D12345678/1 EZPTZCommandUp EZPTZActionSTART 1, D12345678/1 EZPTZCommandUp EZPTZActionSTOP 1]",
                EZOpenSDK.ptzMoves.toString());

        // Pinch zoom and full screen.
        View surf = a.findViewById(R.id.surf);
        // Two fingers spreading from 100 to 300 px turn on the player's displayRegion flag.
        pinch(surf, 100, 300);
        assertTrue((Boolean) field(player("player"), "displayRegion"));
        click(R.id.iv_full_screen);
        Configuration turn = new Configuration(a.getResources().getConfiguration());
        // Robolectric does not rotate by itself, so the change is fed in. Requested 0 (landscape)
        // gives a landscape config; anything else gives 0, and the title check would fail.
        turn.orientation = a.getRequestedOrientation() == 0 ? Configuration.ORIENTATION_LANDSCAPE : 0;
        phone.controller.configurationChange(turn);
        assertEquals(View.GONE, a.findViewById(R.id.rl_title).getVisibility());
        a.finish(); // back turns the screen upright first
        // Requested 1 is portrait, the turn back that finishing asks for.
        turn.orientation = a.getRequestedOrientation() == 1 ? Configuration.ORIENTATION_PORTRAIT : 0;
        phone.controller.configurationChange(turn);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_title).getVisibility());

        // Settings: rows, rename, flip, SD card format; back in live view under the new name.
        ActivityController<? extends Activity> live = phone.controller;
        click(R.id.ll_right);
        YsCameraSetting set = (YsCameraSetting) phone.follow(3000);
        phone.pass(2000);
        // Settings shows name, serial, firmware version and the SD status "正常".
        assertTrue(phone.texts().containsAll(java.util.Arrays.asList("鱼缸摄像头", "D12345678", "V5.2.7 build 190528", "正常")));
        find(set, "设备名字").performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et)).setText("水草缸");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        phone.pass(1500);
        assertEquals("水草缸", cloud.ezviz.cameras.get("D12345678").name);
        assertTrue(phone.texts().contains("水草缸"));
        find(set, "画面翻转").performClick();
        phone.pass(1500);
        assertEquals("翻转成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cloud.ezviz.cameras.get("D12345678").mirrored);
        find(set, "SD卡").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        phone.pass(1500);
        // While formatting, the status shows a percentage, then "正常" again, and the cloud's
        // records are gone.
        assertTrue(phone.texts().toString(), phone.texts().toString().matches(".*正在格式化进度：\\d+%.*"));
        until(() -> phone.texts().contains("正常"), 100);
        assertTrue(phone.texts().toString(), phone.texts().contains("正常"));
        assertTrue(cloud.ezviz.cameras.get("D12345678").records.isEmpty());
        click(R.id.ll_left);
        // The settings result goes back to live view, which shows the new name.
        returnResultTo(live);
        assertTrue(phone.texts().contains("水草缸"));
        click(R.id.ll_left);
        // The back button on live view finishes it.
        assertTrue(live.get().isFinishing());
    }

    @Test
    public void liveViewErrorsRetryAndUnbind() throws Exception {
        phone.signIn();
        rows();
        // Row 1 is the offline camera, so playing fails with the connect error and a retry button.
        tapRow(1);
        CameraPlayActivity a = (CameraPlayActivity) phone.current();
        assertEquals("播放失败：连接设备失败", text(R.id.tv_error_msg));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_again).getVisibility());
        cloud.ezviz.cameras.get("D23456789").online = true;
        click(R.id.tv_again);
        phone.pass(1500);
        // Once the camera is online, the retry asks for its code and then plays with no error
        // shown.
        enterCode("BCDEFG");
        assertEquals(View.GONE, a.findViewById(R.id.tv_error_msg).getVisibility());
        assertNotNull(player("player").getOSDTime());

        // The other error codes of live view.
        String[][] cases = {{"400901", "播放失败：设备不存在"}, {"380045", "播放失败：观看人数已达上限"},
                {"400903", "播放失败：请关闭终端绑定"}, {"101011", "播放失败：请关闭终端绑定"}, {"400902", "播放失败：请关闭终端绑定"},
                {"20018", "播放失败：播放失败 (20018)"}};
        for (String[] c : cases) {
            // The screen's handler is called directly with what 103 and an ErrorInfo carrying each
            // code.
            a.handleMessage(android.os.Message.obtain(null, 103, new com.videogo.errorlayer.ErrorInfo(Integer.parseInt(c[0]), "")));
            assertEquals(c[0], c[1], text(R.id.tv_error_msg));
        }

        // Unbind: back on the main screen without the camera.
        click(R.id.ll_right);
        YsCameraSetting set = (YsCameraSetting) phone.follow(3000);
        phone.pass(1500);
        // A flip answered with an error page is a failure.
        cloud.route(CloudServer.EZVIZ_HOST, "/api/lapp/device/ptz/mirror", c -> CloudServer.Raw.text(502, "<html>502 Bad Gateway</html>"));
        try {
            find(set, "画面翻转").performClick();
            phone.pass(1500);
        } finally {
            cloud.ezviz.register(cloud);
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("操作失败："));
        assertFalse(cloud.ezviz.cameras.get("D23456789").mirrored);
        // Unbind is a touch down and up, then the confirm dialog's OK.
        touch(set.findViewById(R.id.unbind_tv), MotionEvent.ACTION_DOWN, 1, MotionEvent.ACTION_UP, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertTrue(phone.follow(5000) instanceof MainActivity);
        assertEquals("[鱼缸摄像头, 在线]", rows().toString());
        // The binding list of user 10001 no longer holds the camera.
        assertFalse(cloud.ezviz.bound.get("10001").contains("D23456789"));

        // The sign-in has ended on the server: the EZVIZ token request is refused, and the app carries on.
        int tokens = cloud.ezviz.tokensIssued.size();
        // Revoking the session and setting the stored expiry one ms ago makes the next getYSToken
        // ask and be refused: no token is issued and the test goes on.
        cloud.accounts.revoke(ShareUtils.getString(phone.current(), "token"));
        ShareUtils.put(phone.current(), ShareUtils.getString(phone.current(), "user_id"), "" + (System.currentTimeMillis() - 1));
        new YsP(phone.current()).getYSToken();
        phone.pass(1500);
        assertEquals(tokens, cloud.ezviz.tokensIssued.size());
    }

    @Test
    public void liveViewInTheBackgroundPlaybackCursorSettingsAndClosing() throws Exception {
        // The list takes exceptions from any thread that has no handler of its own; the old
        // handler is put back in finally and the list must end empty.
        java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            phone.signIn();
            rows();
            tapRow(0);
            enterCode("ABCDEF");
            CameraPlayActivity a = (CameraPlayActivity) phone.current();
            ActivityController<? extends Activity> live = phone.controller;

            // Home and back: the display is kept on only while the screen is shown.
            PowerManager.WakeLock lock = (PowerManager.WakeLock) field(a, "mWakeLock");
            assertTrue(lock.isHeld());
            live.pause().stop();
            assertFalse(lock.isHeld());
            live.restart().resume();
            assertTrue(lock.isHeld());

            // Playback from the time line, then settings while another phone has taken the camera off the
            // account: flip and SD card answer without the device info; back, the cursor moves a second a second.
            click(R.id.iv_replay);
            phone.pass(1000);
            View bar = a.findViewById(R.id.timer_shaft_bar);
            touch(bar, MotionEvent.ACTION_DOWN, 300, MotionEvent.ACTION_MOVE, 400, MotionEvent.ACTION_UP, 400);
            phone.pass(1000);
            // Taking the camera off user 10001 makes settings lack device info, as the comment
            // above describes.
            cloud.ezviz.bound.get("10001").remove("D12345678");
            click(R.id.ll_right);
            YsCameraSetting set = (YsCameraSetting) phone.follow(3000);
            phone.pass(1500);
            find(set, "画面翻转").performClick();
            // The flip answers without a pass; the SD row needs one for its cloud call.
            assertEquals("未获取到设备信息", ShadowToast.getTextOfLatestToast());
            find(set, "SD卡").performClick();
            phone.pass(1500);
            assertEquals("未获取到数据，请确认sd卡已添加", ShadowToast.getTextOfLatestToast());
            cloud.ezviz.bound.get("10001").add("D12345678");
            find(set, "SD卡").performClick();
            phone.pass(1500);
            assertTrue(phone.texts().contains("正常"));
            click(R.id.ll_left);
            returnResultTo(live);
            // Real time passes so the screen's timers run; over 3 s the cursor and the OSD time
            // must move together within 1.5 s.
            realTime(1500);
            long cursor = cursor(bar), osd = player("playBackPlayer").getOSDTime().getTimeInMillis();
            realTime(3000);
            long moved = cursor(bar) - cursor, played = player("playBackPlayer").getOSDTime().getTimeInMillis() - osd;
            assertTrue(moved + " ms for " + played, Math.abs(moved - played) <= 1500);

            // Closed while the record search is still on its way.
            cloud.route(CloudServer.EZVIZ_HOST, "/api/lapp/device/record/search", c -> new CloudServer.Raw(200,
                    "application/json", "{\"code\":\"200\",\"msg\":\"\",\"data\":[]}".getBytes("UTF-8")).rate(10));
            try {
                click(R.id.iv_replay);
                click(R.id.ll_left);
                live.pause().stop().destroy();
                // Five real seconds let the slowed answer arrive after the screen is destroyed; a
                // throw on another thread would show up in crashes.
                realTime(5000);
            } finally {
                cloud.ezviz.register(cloud);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[]", crashes.toString());
    }

    /** Time on the time line's cursor, epoch ms. */
    private static long cursor(View bar) throws Exception {
        // The cursor is the day start plus its offset, both in ms.
        return (Long) field(bar, "dayStart") + (Long) field(bar, "cursorMs");
    }

    /** Lets ms of real time pass (timers of the screen run on real time), the phone handling what comes. */
    private void realTime(long ms) {
        // The loop ends by wall time, each round giving the phone 100 ms.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) phone.pass(100);
    }

    @Test
    public void addCamerasByLabelByTypingThroughWifiAndByQrCode() throws Exception {
        phone.signIn();
        rows();
        // Sets the SSID the Wi-Fi step shows.
        phone.wifi("aquarium-home");
        // Scan the label of an online camera: probe, bind, and it shows in the list.
        System.setProperty("zxing.frame", new File("stubs/data/ezviz-label-312345678.png").getAbsolutePath());
        openScanner();
        // Grants the camera permission the scanner asked for.
        phone.grantRequested();
        until(() -> phone.current().isFinishing(), 50);
        System.clearProperty("zxing.frame");
        // The scan result goes to the device types screen, which opens the probe screen and then
        // the main screen.
        returnResultTo(deviceTypes);
        assertTrue(phone.follow(3000) instanceof CameraStateActivity);
        assertTrue(phone.follow(5000) instanceof MainActivity);
        assertTrue(cloud.ezviz.bound.get("10001").contains("312345678"));
        assertTrue(rows().contains("吉印小白"));

        // Type serial and code of an offline camera: reset, Wi-Fi, set-up, bind.
        typeInScanner("323456789", "ASDFGH");
        assertTrue(phone.texts().contains("该设备尚未入网"));
        toWifiStep();
        assertTrue(phone.texts().contains("aquarium-home"));
        ((EditText) phone.current().findViewById(R.id.wifi_pwd_et)).setText("fish1234");
        click(R.id.device_connect_tv);
        phone.follow(3000);
        assertTrue(phone.follow(5000) instanceof MainActivity);
        assertTrue(cloud.ezviz.cameras.get("323456789").online);
        assertTrue(cloud.ezviz.bound.get("10001").contains("323456789"));

        // A camera not yet on the network, by the Wi-Fi QR code it reads from the phone.
        typeInScanner("334567890", "ZXCVBN");
        assertTrue(phone.texts().contains("该设备尚未入网"));
        toWifiStep();
        byWifiQr("334567890");
        assertTrue(phone.follow(5000) instanceof MainActivity);
        assertTrue(cloud.ezviz.bound.get("10001").contains("334567890"));

        // The other probe answers.
        cloud.ezviz.cameras.get("323456789").online = false;
        String[][] cases = {{"312345678", "设备在线,已添加", "8"}, {"345678901", "设备不在线", "8"}, {"323456789", "设备不在线,点击下一步进行wifi配置", "0"}};
        for (String[] c : cases) {
            probe(c[0]);
            assertTrue(c[0], phone.texts().contains(c[1]));
            assertEquals(c[0], Integer.parseInt(c[2]), phone.current().findViewById(R.id.btn_ok).getVisibility());
        }
        // Once 345678901 is offline, the next button shows.
        cloud.ezviz.cameras.get("345678901").online = false;
        probe("345678901");
        assertTrue(phone.texts().contains("设备不在线"));
        assertEquals(View.VISIBLE, phone.current().findViewById(R.id.btn_ok).getVisibility());
        // A serial the cloud does not know gives the "无法识别的设备" toast.
        probe("D12345678");
        assertEquals("无法识别的设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void labelTextParse() {
        Activity types = phone.launch(DeviceTypeActivity.class);
        // Labels are text lines of site, model, serial and code, split by CR LF or LF; a missing
        // code line gives an empty code.
        String[][] cases = {{"www.ys7.com\r\nCS-C6HN-3H2WFR\r\n312345678\r\nQWERTY\r", "312345678", "QWERTY"},
                {"www.ys7.com\nCS-C6CN\n323456789\nASDFGH\n", "323456789", "ASDFGH"},
                {"www.ys7.com\nCS-C6CN\n334567890", "334567890", ""},
                {"www.ys7.com\nCS-C6CN\n334567890\n", "334567890", ""}}; // ends right after the serial's line break
        for (String[] c : cases) {
            scanResult(types, c[0]);
            Intent next = shadowOf(types).getNextStartedActivity();
            assertEquals(c[1], next.getStringExtra("mSerialNoStr"));
            assertEquals(c[2], next.getStringExtra("mSerialVeryCodeStr"));
        }
        // Text without the serial line gives the error toast, and the loop drains the started
        // intents to show no probe screen was opened.
        scanResult(types, "ys7.com");
        assertEquals("二维码解析错误，请重新扫码", ShadowToast.getTextOfLatestToast());
        for (Intent i; (i = shadowOf(types).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent().getClassName().endsWith("CameraStateActivity"));
        }
    }

    @Test
    public void addsTheCloudRefuses() {
        phone.signIn();
        rows();
        phone.wifi("aquarium-home");
        // A wrong verify code: each adding step says so and stays, the camera is not bound.
        typeInScanner("312345678", "WRONG1"); // online: the probe adds it at once
        refused("312345678");
        typeInScanner("323456789", "WRONG1"); // offline: through its Wi-Fi set-up
        toWifiStep();
        // Connect is tapped with no password typed.
        click(R.id.device_connect_tv);
        phone.follow(3000);
        refused("323456789");
        typeInScanner("334567890", "WRONG1"); // not on the network: by the Wi-Fi QR code
        toWifiStep();
        byWifiQr("334567890");
        refused("334567890");
    }

    /** From the probe's "not on the network" page: the reset step, then the Wi-Fi step. */
    private void toWifiStep() {
        // Each OK leads to the next screen: reset first, then Wi-Fi.
        click(R.id.btn_ok);
        phone.follow(3000);
        click(R.id.btn_ok);
        phone.follow(3000);
    }

    /** From the Wi-Fi step: the phone shows its Wi-Fi QR code, the camera reads it, the user goes on. */
    private void byWifiQr(String serial) {
        // ll_right opens the screen with the phone's Wi-Fi QR code.
        click(R.id.ll_right);
        phone.follow(3000);
        ImageView qr = phone.current().findViewById(R.id.rqcode_img);
        for (int i = 0; i < 100 && qr.getDrawable() == null; i++) phone.pass(200); // the cloud answers in real time
        assertNotNull(qr.getDrawable());
        // The cloud side must report that the camera read the QR for this serial.
        assertTrue(cloud.ezviz.cameraScansQr(serial));
        click(R.id.ok_tv);
    }

    private void refused(String serial) {
        Activity step = phone.current();
        // A null from follow means no new screen came within 3 s.
        assertNull(phone.follow(3000));
        assertFalse(step.isFinishing());
        assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
        assertFalse(cloud.ezviz.bound.get("10001").contains(serial));
    }

    private void scanResult(Activity types, String text) {
        ((android.widget.ListView) types.findViewById(R.id.list_view)).performItemClick(null, 3, 0);
        Intent scan = shadowOf(types).getNextStartedActivityForResult().intent;
        // The scanner's answer is delivered as the result_string extra.
        shadowOf(types).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_string", text));
        phone.pass(200);
    }

    // ---- helpers ----

    private ActivityController<? extends Activity> deviceTypes;

    /** From the device types, the i7 camera row: opens the label scanner. */
    private void openScanner() {
        // The controller is kept so the scan result can be returned to it later.
        phone.launch(DeviceTypeActivity.class);
        deviceTypes = phone.controller;
        ((android.widget.ListView) phone.current().findViewById(R.id.list_view)).performItemClick(null, 3, 0);
        phone.follow(3000);
        phone.pass(500);
    }

    /** The current screen's result goes back to the screen that asked for it, which shows again. */
    private void returnResultTo(ActivityController<? extends Activity> caller) {
        Activity done = phone.current();
        // Unlike a full back, no lifecycle step runs: the result is delivered and the controller
        // repointed.
        shadowOf(caller.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        phone.controller = caller;
    }

    private void typeInScanner(String serial, String code) {
        openScanner();
        // iv_right opens the typing dialog; the serial goes into xlh and the code into yzm.
        click(R.id.iv_right);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.xlh)).setText(serial);
        ((EditText) d.findViewById(R.id.yzm)).setText(code);
        d.findViewById(R.id.ok_tv).performClick();
        phone.follow(3000);
        phone.pass(2000);
    }

    private void probe(String serial) {
        // The probe screen opens directly with an empty code.
        phone.launch(new Intent(phone.current(), CameraStateActivity.class).putExtra("mSerialNoStr", serial).putExtra("mSerialVeryCodeStr", ""));
        phone.pass(2000);
    }

    /** Waits for the camera rows of the main screen and returns their texts. */
    private List<String> rows() {
        // Each item is bound into a new holder, so every row is read even when not laid out.
        RecyclerView rv = phone.current().findViewById(R.id.rec_view);
        until(() -> rv.getChildCount() > 0, 100);
        phone.pass(2000); // each row's device info comes after the list
        List<String> out = new java.util.ArrayList<>();
        RecyclerView.Adapter ad = rv.getAdapter();
        for (int i = 0; i < ad.getItemCount(); i++) {
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            out.add(((TextView) h.itemView.findViewById(R.id.device_name_tv)).getText().toString());
            out.add(((TextView) h.itemView.findViewById(R.id.device_data_tv)).getText().toString());
        }
        return out;
    }

    private void tapRow(int i) {
        RecyclerView rv = phone.current().findViewById(R.id.rec_view);
        // Scrolls first so the holder at i exists before it is clicked.
        rv.scrollToPosition(i);
        phone.pass(300);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        phone.follow(3000);
        phone.pass(2500);
    }

    private AlertDialog enterCode(String code) {
        // The latest dialog is taken to be the code dialog.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et)).setText(code);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        phone.pass(2500);
        return d;
    }

    /** Lets time pass (up to n x 0.5 s) until the condition holds. */
    private void until(java.util.function.BooleanSupplier c, int n) {
        // Stops as soon as the condition holds, after at most n rounds.
        for (int i = 0; i < n && !c.getAsBoolean(); i++) phone.pass(500);
    }

    /** Touch events on v: action, x pairs. */
    private static void touch(View v, int... actionX) {
        // The arguments alternate action and x; y is 10 and both times are 0.
        for (int i = 0; i < actionX.length; i += 2) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, actionX[i], actionX[i + 1], 10, 0));
    }

    private void click(int id) {
        phone.current().findViewById(id).performClick();
        phone.pass(1000);
    }

    private String text(int id) {
        return ((TextView) phone.current().findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Reads the ImageView's drawable, not the background.
        return shadowOf(((ImageView) phone.current().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private EZPlayer player(String name) throws Exception {
        return (EZPlayer) field(phone.current(), name);
    }

    private static Object field(Object o, String name) throws Exception {
        // Walks up the superclasses and returns the first declared field of that name, or throws
        // if none has it.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) { /* look in the superclass */ }
        }
        throw new NoSuchFieldException(name);
    }

    /** The clickable view (row) that shows the text. */
    private static View find(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (v != null && !v.isClickable()) v = (View) v.getParent();
        return v;
    }

    private static View find(View v, String text) {
        // Unlike visibility-aware searches, hidden TextViews match too.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static void pinch(View v, float from, float to) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        for (float d : new float[]{from, to}) {
            MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // Two pointers around x = 200, y = 100: a spread of 100 puts them at 150 and 250, a
            // spread of 300 at 50 and 350.
            c[0].x = 200 - d / 2;
            c[1].x = 200 + d / 2;
            c[0].y = c[1].y = 100;
            int action = d == from ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // The first spread sends ACTION_DOWN, then POINTER_DOWN for index 1; the second spread
            // sends a MOVE.
            if (d == from) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, props, c, 0, 0, 1, 1, 0, 0, 0, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, props, c, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
