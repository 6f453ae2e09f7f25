/*
 * Drives the camera screens end to end under Robolectric. Each test signs in through Phone, puts
 * the camera into the home through TuyaCloud and taps its row, then works the live, playback,
 * calendar, settings and mode screens by clicking views and letting time pass with phone.pass.
 * Checks read what the user sees (texts, toasts, background drawables, files under external
 * storage) and the call logs of TuyaCameraSDK and the TUTK Camera, taken as the tail after a
 * remembered size. The p2pType skill set in openCamera decides which of the two logs a test reads.
 * phone.controller tracks the screen in front, and next and backTo move it while driving the
 * lifecycle of the screen below in stack order.
 */
package com.cymedex.smartaquariumpro.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i3.CalendarActivity;
import com.cymedex.smartaquariumpro.start.Phone;
import com.cymedex.smartaquariumpro.update.FirmwareUpdateFir;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tuya.smart.camera.camerasdk.TuyaCameraSDK;
import com.tuya.smart.camera.middleware.TuyaSmartCameraFactory;
import com.tuya.smart.stub.TuyaCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Tuya camera from the device list: live view and its controls, playback, settings, modes; both P2P backends. */
@RunWith(RobolectricTestRunner.class)
public class TuyaCameraTest {
    /**
     * Device id used for every TuyaCloud lookup; the settings screen also shows it as text.
     */
    private static final String CAM = "tycam00000000001";
    /** Base64 of md5("cam0001pw||c3a9e70b51d2f684"): the P2P password from the cloud's password and the local key. */
    private static final String P2P_PWD = "Qm7o5CseDqEFJpW0+J2okw==";
    /**
     * Holds the signed-in app, the controller of the screen in front and the clock that pass
     * advances.
     */
    private final Phone phone = new Phone();
    /**
     * Main screen after sign-in, kept so tapRow can go back to it after other screens have taken
     * over phone.controller.
     */
    private ActivityController<? extends Activity> main;

    /**
     * Runs after each test so the camera the factory holds is released before the next test opens
     * one.
     */
    @After
    public void release() {
        TuyaSmartCameraFactory.onDestroyTuyaSmartCamera();
    }

    @Test
    public void liveViewAndItsControlsOnTheTuyaBackend() throws Exception {
        // Log size before the screen opens, so tuya(from) holds only calls made from here on.
        int from = TuyaCameraSDK.received().size();
        // p2pType 2 selects the Tuya backend; the TUTK test opens with 1.
        ActivityController<? extends Activity> live = openCamera(2);
        Activity a = live.get();
        assertTrue(phone.texts().contains("智能摄像头"));
        assertTrue(tuya(from).contains("connect admin " + P2P_PWD));
        assertTrue(tuya(from).contains("startPlay"));
        // Before any tap the clarity button shows the SD drawable.
        assertEquals(R.drawable.camera_sd, icon(a, R.id.hd_iv));

        // One tap each on sound and clarity: the icons flip to unmute and HD, and the SDK gets
        // setMute 0 and setVideoClarity 4.
        click(a, R.id.sound_rl);
        click(a, R.id.hd_iv);
        assertEquals(R.drawable.camera_unmute, icon(a, R.id.sound_iv));
        assertEquals(R.drawable.camera_hd, icon(a, R.id.hd_iv));
        assertTrue(tuya(from).contains("setMute 0"));
        assertTrue(tuya(from).contains("setVideoClarity 4"));

        // The snapshot lands in Picture; newest picks the file with the latest modification time.
        click(a, R.id.photo_rl);
        assertEquals("截屏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(newest("Picture").getName().endsWith(".png"));

        // without storage access a tap on record asks for it and records nothing; the permission dialog pauses
        // the screen and the preview runs on behind it
        assertTrue(new File(Environment.getExternalStorageDirectory(), "a.log").createNewFile()); // the app's write probe fails
        click(a, R.id.record_rl);
        assertEquals(R.drawable.camera_record_video, icon(a, R.id.record_iv));
        // The log is counted again here so the grant and resume below are judged alone.
        from = TuyaCameraSDK.received().size();
        // The pause before the grant and the resume after it stand for the permission dialog
        // covering the screen.
        live.pause();
        phone.grantRequested();
        live.resume();
        phone.pass(300);
        // An empty tail means neither the pause nor the resume sent a stop or start to the SDK.
        assertEquals("[]", tuya(from).toString());
        // With access granted, the first tap starts recording and the second stops it and writes
        // the file.
        click(a, R.id.record_rl);
        assertEquals(R.drawable.camera_icon_rec_btn_on, icon(a, R.id.record_iv));
        click(a, R.id.record_rl);
        assertEquals(R.drawable.camera_record_video, icon(a, R.id.record_iv));
        assertEquals(28, newest("Camera").length()); // header and closing box of the finished MP4

        // Talk is push and hold: ACTION_DOWN starts it and relabels the button, ACTION_UP ends it.
        touch(a.findViewById(R.id.talk_rl), MotionEvent.ACTION_DOWN);
        assertEquals("松开结束", ((TextView) a.findViewById(R.id.talk_tv)).getText().toString());
        touch(a.findViewById(R.id.talk_rl), MotionEvent.ACTION_UP);
        assertEquals("按住对讲", ((TextView) a.findViewById(R.id.talk_tv)).getText().toString());
        assertTrue(tuya(from).containsAll(asList("startAudioTalk", "stopAudioTalk")));

        // leaving pauses the preview, coming back connects and previews again, closing disconnects
        from = TuyaCameraSDK.received().size();
        // Pause then stop sends exactly one call, stopPlay, with no disconnect.
        live.pause().stop();
        assertEquals("[stopPlay]", tuya(from).toString());
        from = TuyaCameraSDK.received().size();
        live.restart().resume();
        // The 500 ms let the reconnect finish before the tail is compared.
        phone.pass(500);
        assertEquals("[connect admin " + P2P_PWD + ", startPlay]", tuya(from).toString());
        live.pause().stop().destroy();
        // The tail still counts from before the restart, so only its last entry is checked for the
        // disconnect on destroy.
        assertEquals("disconnect", tuya(from).get(tuya(from).size() - 1));

        // the camera is released: the row opens the TUTK backend once the device says p2pType 1
        int tutk = Camera.received().size();
        // The skill is changed after the screen is gone; tapRow reopens from the kept main screen
        // and the TUTK log is read.
        TuyaCloud.device(CAM).getSkills().put("p2pType", 1);
        tapRow();
        assertTrue(Camera.received().subList(tutk, Camera.received().size()).contains("startShow 0"));
    }

    @Test
    public void playbackOnTheTuyaBackend() throws Exception {
        ActivityController<? extends Activity> liveScreen = openCamera(2);
        Activity live = liveScreen.get();
        // With DP 110 at 5 the replay tap only shows the "无SD卡" toast and starts nothing; at 1 it
        // opens the replay screen.
        TuyaCloud.reportDps(CAM, "{\"110\":5}");
        phone.pass(200);
        click(live, R.id.replay_rl);
        assertEquals("无SD卡", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(live).getNextStartedActivity());

        TuyaCloud.reportDps(CAM, "{\"110\":1}");
        int from = TuyaCameraSDK.received().size();
        Activity replay = next(live, R.id.replay_rl);
        assertTrue(replay instanceof ReplayActivity);
        Calendar day = Calendar.getInstance();
        // Fragments are asked for by day in yyyyMMdd form.
        assertTrue(tuya(from).contains("getRecordFragmentsByDay " + new SimpleDateFormat("yyyyMMdd").format(day.getTime())));
        long midnight = midnight(day);
        // Arguments are start, end and position in epoch seconds. Today's first recording runs
        // from midnight to midnight + 1800, so before 00:30 it has not ended and the check is
        // skipped. For midnight 1700000000 the expected call is "startPlayBack 1700000000
        // 1700001800 1700000000".
        if (System.currentTimeMillis() / 1000 >= midnight + 1800) { // today's first recording has ended
            assertTrue(tuya(from).contains("startPlayBack " + midnight + " " + (midnight + 1800) + " " + midnight));
        }

        // another day from the calendar: yesterday's recordings, the first one plays
        ActivityController<? extends Activity> replayScreen = phone.controller;
        Activity calendar = next(replay, R.id.time_container);
        assertTrue(calendar instanceof CalendarActivity);
        day.add(Calendar.DAY_OF_MONTH, -1);
        // On the first of a month yesterday is in the previous month, so the calendar is paged
        // back with "‹" first.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) click(calendar, "‹");
        click(calendar, String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        click(calendar, R.id.save_tv);
        from = TuyaCameraSDK.received().size();
        // backTo hands the calendar's result to the replay screen, which then shows the chosen
        // date and plays that day.
        backTo(replayScreen);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), text(replay, R.id.time_tv));
        long start = midnight(day);
        assertTrue(tuya(from).contains("startPlayBack " + start + " " + (start + 1800) + " " + start));
        assertEquals(R.drawable.camera_new_play, icon(replay, R.id.play_iv));

        // The play button toggles: the first tap shows pause, the second shows play again.
        click(replay, R.id.play_rl);
        assertEquals(R.drawable.camera_new_pause, icon(replay, R.id.play_iv));
        click(replay, R.id.play_rl);
        assertEquals(R.drawable.camera_new_play, icon(replay, R.id.play_iv));

        // dragging the time line two hours on lands in the next recording, which plays from there
        View line = replay.findViewById(R.id.play_back_view);
        // The drag goes from x = w to x = -w/100, 1.01 w to the left. The asserts put that at 7272
        // s, so the line maps its width to 7200 s (two hours): 2 h lands on the recording at start
        // + 7200 and w/100 adds 72 s.
        int w = line.getWidth();
        touch(line, MotionEvent.ACTION_DOWN, w);
        touch(line, MotionEvent.ACTION_MOVE, -w / 100f); // 72 s past its start
        touch(line, MotionEvent.ACTION_UP, -w / 100f);
        List<String> got = tuya(from);
        String last = got.get(got.size() - 1);
        assertTrue(last, last.startsWith("startPlayBack " + (start + 7200) + " " + (start + 9000) + " "));
        // The position may differ from start + 7272 by up to 2 s.
        assertEquals(start + 7272, Long.parseLong(last.substring(last.lastIndexOf(' ') + 1)), 2);

        // without storage access a tap on record asks for it and records nothing
        assertTrue(new File(Environment.getExternalStorageDirectory(), "a.log").createNewFile());
        click(replay, R.id.record_rl);
        assertEquals(R.drawable.camera_record_video, icon(replay, R.id.record_iv));

        // leaving closes the playback session; the live view connects and plays again
        from = TuyaCameraSDK.received().size();
        // ll_left is the screen's back button; backTo then brings the live screen back.
        replay.findViewById(R.id.ll_left).performClick();
        backTo(liveScreen);
        // The playback session is closed before the live view reconnects, in this order.
        assertEquals("[disconnect, connect admin " + P2P_PWD + ", startPlay]", tuya(from).toString());
    }

    @Test
    public void screensBeforeTheCameraConfigArrives() throws Exception {
        // the live screen is up but the cloud has not answered yet: its tools do nothing; closing it then
        // leaves nothing to connect when the answer comes
        ShareUtils.put(RuntimeEnvironment.getApplication(), "user_agreement", true);
        phone.signIn();
        main = phone.controller;
        TuyaCloud.addToHome(CAM);
        phone.pass(1500);
        View row = find(main.get().getWindow().getDecorView(), TuyaCloud.device(CAM).getName());
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        int from = TuyaCameraSDK.received().size();
        ActivityController<VideoPlayActivity> early = Robolectric.buildActivity(VideoPlayActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).create().start().resume();
        // Sound, clarity, snapshot and record are all tapped before the camera config exists; the
        // record icon stays idle.
        for (int id : new int[]{R.id.sound_rl, R.id.hd_iv, R.id.photo_rl, R.id.record_rl}) early.get().findViewById(id).performClick();
        assertEquals(R.drawable.camera_record_video, icon(early.get(), R.id.record_iv));
        early.pause().stop().destroy();
        // Time for the late answer to arrive after the screen is destroyed; the empty tail shows
        // nothing connected.
        phone.pass(1000);
        assertEquals("[]", tuya(from).toString());

        // the same on the playback screen, opened for a camera that reports no SD card state
        ActivityController<? extends Activity> live = tapRow();
        TuyaCloud.device(CAM).getDps().remove("110");
        click(live.get(), R.id.replay_rl);
        Intent intent = shadowOf(live.get()).getNextStartedActivity();
        assertEquals(ReplayActivity.class.getName(), intent.getComponent().getClassName());
        // The live screen goes to the background before the replay screen starts, as it would
        // under a real stack.
        live.pause().stop();
        from = TuyaCameraSDK.received().size();
        ActivityController<ReplayActivity> replay = Robolectric.buildActivity(ReplayActivity.class, intent).create().start().resume();
        for (int id : new int[]{R.id.photo_rl, R.id.record_rl, R.id.hd_iv}) replay.get().findViewById(id).performClick();
        assertEquals(R.drawable.camera_record_video, icon(replay.get(), R.id.record_iv));
        replay.get().findViewById(R.id.ll_left).performClick();
        replay.pause().stop().destroy();
        live.restart().resume();
        phone.pass(1500);
        // Only the live screen's reconnect appears: the replay screen made no SDK call.
        assertEquals("[connect admin " + P2P_PWD + ", startPlay]", tuya(from).toString());
    }

    @Test
    public void liveViewAndPlaybackOnTheTutkBackend() throws Exception {
        int from = Camera.received().size();
        ActivityController<? extends Activity> live = openCamera(1);
        Activity a = live.get();
        // TUTK connects with the device's UID string and the same P2P password, then starts
        // channel 0 as admin and shows it.
        assertTrue(tutk(from).containsAll(asList("connect TYCAM-000001-QWERT " + P2P_PWD,
                "start 0 admin " + P2P_PWD, "startShow 0")));
        click(a, R.id.sound_rl);
        click(a, R.id.hd_iv);
        assertEquals(R.drawable.camera_unmute, icon(a, R.id.sound_iv));
        assertEquals(R.drawable.camera_hd, icon(a, R.id.hd_iv));
        // On this backend unmuting shows up as startListening on channel 0.
        assertTrue(tutk(from).contains("startListening 0"));
        click(a, R.id.photo_rl);
        assertEquals("截屏成功", ShadowToast.getTextOfLatestToast());

        // playback enters the device's playback channel and shows the first recording there
        from = Camera.received().size();
        Activity replay = next(a, R.id.replay_rl);
        assertTrue(replay instanceof ReplayActivity);
        List<String> got = tutk(from);
        // Playback opens with the PLAYBACK_ENTER ioctrl and starts channel 1 with the same
        // credentials.
        assertTrue(got.toString(), got.contains("ioctrl " + AVIOCTRLDEFs.IOTYPE_PLAYBACK_ENTER_REQ));
        assertTrue(got.contains("start 1 admin " + P2P_PWD));
        // Same half-hour guard as in the Tuya playback test: the first recording must have ended
        // before it can be started.
        if (System.currentTimeMillis() / 1000 >= midnight(Calendar.getInstance()) + 1800) {
            assertTrue(got.contains("ioctrl " + AVIOCTRLDEFs.IOTYPE_PLAYBACK_START_REQ));
            assertEquals(got.toString(), "startShow 1", got.get(got.size() - 1));
            assertEquals(R.drawable.camera_new_play, icon(replay, R.id.play_iv));
        }

        replay.findViewById(R.id.ll_left).performClick();
        from = Camera.received().size();
        backTo(live);
        // Back from playback, channel 0 is shown again.
        assertTrue(tutk(from).contains("startShow 0"));
        touch(a.findViewById(R.id.talk_rl), MotionEvent.ACTION_DOWN);
        // Time is let pass after the touch before startSpeaking is checked.
        phone.pass(500);
        assertTrue(tutk(from).contains("startSpeaking 0"));
        live.pause().stop().destroy();
        assertTrue(tutk(from).contains("disconnect"));
    }

    @Test
    public void cameraSettings() throws Exception {
        // The settings screen is opened with ll_right on the live screen.
        Activity set = next(openCamera(2).get(), R.id.ll_right);
        assertTrue(set instanceof VideoSettingActivity);
        List<String> texts = phone.texts();
        // Capacities come from KB values through ValueUtils.toGB, for example 30535680 KB / 1024 /
        // 1024 = 29.12 GB.
        assertTrue(texts.toString(), texts.containsAll(asList("智能摄像头", CAM, "信号强", "正常",
                "29.12GB", "5.00GB", "24.12GB", "事件录像", "中", "自动")));

        click(set, "设备名字");
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et)).setText("鱼缸摄像头");
        click(d.findViewById(R.id.ok_tv));
        assertEquals("鱼缸摄像头", TuyaCloud.device(CAM).getName());
        assertTrue(phone.texts().contains("鱼缸摄像头"));

        int from = TuyaCloud.published(CAM).size();
        // Each of the four switch rows publishes one DP; containsAll leaves their order free.
        for (String row : new String[]{"状态指示灯", "画面翻转", "时间水印", "移动侦测"}) click(set, row);
        List<String> sent = TuyaCloud.published(CAM).subList(from, TuyaCloud.published(CAM).size());
        assertTrue(sent.toString(), sent.containsAll(asList("{\"101\":true}", "{\"103\":true}",
                "{\"104\":false}", "{\"134\":true}")));

        click(set, "固件升级");
        // The upgrade dialog must show "当前估计可升级"; its OK starts FirmwareUpdateFir.
        assertTrue(phone.texts().toString(), visible(ShadowDialog.getLatestDialog(), "当前估计可升级"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv));
        assertEquals(FirmwareUpdateFir.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

        // DP 110 at 5 hides the storage list, and at 1 shows it again.
        TuyaCloud.reportDps(CAM, "{\"110\":5}");
        phone.pass(200);
        assertEquals(View.GONE, set.findViewById(R.id.list_view4).getVisibility());
        TuyaCloud.reportDps(CAM, "{\"110\":1}");
        phone.pass(200);
        assertEquals(View.VISIBLE, set.findViewById(R.id.list_view4).getVisibility());

        // Confirming the format publishes {"111":true} and leaves a progress dialog open until a
        // DP 109 report arrives.
        click(set, "格式化存储卡");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv));
        assertTrue(TuyaCloud.published(CAM).contains("{\"111\":true}"));
        Dialog formatting = ShadowDialog.getLatestDialog();
        assertTrue(formatting.isShowing() && visible(formatting, "正在格式化"));
        // Fields of 31457280 KB give 31457280 / 1048576 = 30.00 GB and 0 gives 0.00 GB; this
        // report closes the progress dialog.
        TuyaCloud.reportDps(CAM, "{\"109\":\"31457280|0|31457280\"}");
        phone.pass(200);
        assertFalse(formatting.isShowing());
        assertTrue(phone.texts().containsAll(asList("30.00GB", "0.00GB")));

        // Unbind is driven by a touch down and up rather than performClick.
        View unbind = set.findViewById(R.id.unbind_tv);
        touch(unbind, MotionEvent.ACTION_DOWN);
        touch(unbind, MotionEvent.ACTION_UP);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv));
        // After the confirm the app returns to the main screen within 2 s, and the renamed camera
        // no longer appears there.
        assertTrue(phone.follow(2000) instanceof MainActivity);
        phone.pass(1500);
        assertFalse(phone.texts().contains("鱼缸摄像头"));
    }

    @Test
    public void modesShowTheDeviceValueAndPublishTheChoice() throws Exception {
        ActivityController<? extends Activity> live = openCamera(2);
        Activity set = next(live.get(), R.id.ll_right);
        // Kept because each next call replaces phone.controller with the mode screen.
        ActivityController<? extends Activity> setScreen = phone.controller;
        String[][] walks = { // row, highlighted at open, chosen, DP sent
                {"录像模式", "事件录像", "连续录像", "{\"151\":\"2\"}"},
                {"侦测灵敏度", "中", "高", "{\"106\":\"2\"}"},
                {"红外夜视功能", "自动", "开启", "{\"108\":\"2\"}"}};
        for (String[] w : walks) {
            Activity mode = next(set, w[0]);
            assertTrue(mode instanceof ModeActivity);
            ListView list = mode.findViewById(R.id.list_view);
            int chosen = -1;
            // The row in blue is the device's current value; every blue row must match it, and the
            // row with the wanted text is remembered for the click.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView row = (TextView) list.getChildAt(i);
                if (row.getCurrentTextColor() == Color.BLUE) assertEquals(w[1], row.getText().toString());
                if (row.getText().toString().equals(w[2])) chosen = i;
            }
            // The item click on the chosen row publishes that row's DP.
            list.performItemClick(list.getChildAt(chosen), chosen, 0);
            phone.pass(200);
            assertTrue(TuyaCloud.published(CAM).contains(w[3]));
            // Back on settings, the row shows the new value.
            backTo(setScreen);
            assertTrue(phone.texts().contains(w[2]));
        }
        Activity mode = next(set, "录像模式"); // the device now reports continuous recording
        // Continuous recording, chosen in the first walk, sits at index 1 and is now the one in
        // blue.
        assertEquals(Color.BLUE, ((TextView) ((ListView) mode.findViewById(R.id.list_view)).getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void sdCapacityIsShownInGbFromKb() {
        // KB are divided by 1024 twice and shown with two decimals: 1073741824 gives 1024.00 and 0
        // gives 0.00.
        assertEquals("29.12GB", ValueUtils.toGB("30535680"));
        assertEquals("0.00GB", ValueUtils.toGB("0"));
        assertEquals("1024.00GB", ValueUtils.toGB("1073741824"));
    }

    // ---- the user's steps ----

    /** Signs in, puts the camera (with this p2pType) in the home and taps its row: the live screen. */
    private ActivityController<? extends Activity> openCamera(int p2pType) {
        ShareUtils.put(RuntimeEnvironment.getApplication(), "user_agreement", true);
        phone.signIn();
        main = phone.controller;
        TuyaCloud.addToHome(CAM);
        // The skill is set before the pass so that everything the home loads sees it.
        TuyaCloud.device(CAM).getSkills().put("p2pType", p2pType);
        phone.pass(1500);
        return tapRow();
    }

    private ActivityController<? extends Activity> tapRow() {
        // Points the phone back at the main screen, since later screens may have replaced the
        // controller.
        phone.controller = main;
        // The name text is found first and then its parents are walked up to the first one with a
        // click listener, which is the row.
        View row = find(main.get().getWindow().getDecorView(), TuyaCloud.device(CAM).getName());
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // follow must reach the live screen within 2 s; the following second lets it connect.
        assertTrue(phone.follow(2000) instanceof VideoPlayActivity);
        phone.pass(1000);
        return phone.controller;
    }

    /** Taps a view of this screen that opens another: this one goes to the background. */
    private Activity next(Activity from, Object view) {
        // The caller's controller, captured before launching, is paused and stopped around the new
        // screen.
        ActivityController<? extends Activity> below = phone.controller;
        if (view instanceof String) click(from, (String) view);
        else click(from, (int) view);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent may be started only after async work, so it is polled up to 20 times 100 ms.
        for (int t = 0; intent == null && t < 20; t++) {
            phone.pass(100);
            intent = shadowOf(from).getNextStartedActivity();
        }
        // The lower screen is paused before the new one starts and stopped after, which is the
        // order a real stack uses.
        below.pause();
        Activity opened = phone.launch(intent);
        below.stop();
        phone.pass(1500);
        return opened;
    }

    /** The current screen has finished: its result goes to the screen below, which comes back. */
    private void backTo(ActivityController<? extends Activity> below) {
        // The finished screen and its result are read before its controller is destroyed.
        Activity done = phone.current();
        ShadowActivity s = shadowOf(done);
        phone.controller.pause().stop().destroy();
        below.restart();
        // A result is delivered only if the screen set one, and before resume, as onActivityResult
        // comes before onResume.
        if (s.getResultIntent() != null) {
            shadowOf(below.get()).receiveResult(done.getIntent(), s.getResultCode(), s.getResultIntent());
        }
        below.resume();
        phone.controller = below;
        phone.pass(1500);
    }

    private void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    private void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        click(v);
    }

    private void click(View v) {
        // Each tap is followed by 300 ms so posted work and the fake SDK answers run.
        v.performClick();
        phone.pass(300);
    }

    private void touch(View v, int action) {
        touch(v, action, 1);
    }

    private void touch(View v, int action, float x) {
        // Down and event times are 0 and y is fixed at 1; only the x coordinate varies.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
        phone.pass(300);
    }

    // ---- what the user sees and the devices got ----

    private static View find(View v, String text) {
        // Depth-first search in child order that matches only visible TextViews with exactly this
        // text, returning the first hit or null.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static boolean visible(Dialog d, String text) {
        return find(d.getWindow().getDecorView(), text) != null;
    }

    private static int icon(Activity a, int id) {
        // Reads the resource id the background drawable was made from, which the tests compare to
        // drawable ids.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static File newest(String dir) {
        File newest = null;
        for (File f : new File(Environment.getExternalStorageDirectory(), dir).listFiles()) {
            // With >=, a file of equal time later in the listing wins.
            if (newest == null || f.lastModified() >= newest.lastModified()) newest = f;
        }
        return newest;
    }

    private static long midnight(Calendar day) {
        Calendar c = (Calendar) day.clone();
        // set leaves the milliseconds as they were; dividing by 1000 drops them, so the result is
        // local midnight in whole seconds.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static List<String> tuya(int from) {
        // A view of the log from index from onward, read again at each check.
        List<String> all = TuyaCameraSDK.received();
        return all.subList(from, all.size());
    }

    private static List<String> tutk(int from) {
        List<String> all = Camera.received();
        return all.subList(from, all.size());
    }
}
