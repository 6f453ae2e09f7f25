/*
 * Drives the signed-in main screen through a simulated phone backed by a fake Tuya cloud, and
 * checks the texts shown and the screens each tap opens. One test follows the list as devices
 * join, report DPs, go offline and leave, and checks the device-code exchange over DPs 102 and
 * 101. Another test checks that the first row tap only brings up the agreement, and which screen
 * each device then opens. The last test creates, fills, renames and deletes a tank. phone.pass
 * lets posted work and refreshes run before texts are read.
 */
package com.cymedex.smartaquariumpro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cymedex.smartaquariumpro.i8.I8MainActivity;
import com.cymedex.smartaquariumpro.scene.DeviceListActivity;
import com.cymedex.smartaquariumpro.scene.SceneListActivity;
import com.cymedex.smartaquariumpro.start.Phone;
import com.cymedex.smartaquariumpro.user.SetActivity;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.video.VideoPlayActivity;
import com.tuya.smart.stub.TuyaCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device tab: list, rows from DPs, device-code handshake, opening devices, tanks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class MainScreenTest {
    /**
     * Three device ids, 16 characters each, used to add devices to the home and to report their
     * DPs.
     */
    private static final String I8 = "i8sock0000000001", I3 = "i3sens0000000001", CAM = "tycam00000000001";

    /**
     * Reads a value the app stored through ShareUtils, such as the handshake tag or a device's
     * code.
     */
    private static String pref(String key) {
        return ShareUtils.getString(RuntimeEnvironment.getApplication(), key);
    }

    /**
     * Each missing text fails with the whole list of visible texts, which shows what the screen
     * held at that moment.
     */
    private void sees(Phone phone, String... texts) {
        List<String> t = phone.texts();
        for (String s : texts) assertTrue(s + " not in " + t, t.contains(s));
    }

    @Test
    public void listFollowsTheHomeAndItsDevices() {
        Phone phone = new Phone();
        phone.signIn();
        phone.pass(1000);
        sees(phone, "我的设备", "设备", "我的");
        assertTrue(TuyaCloud.addToHome(I8)); // the user has a home: the app found or made "jyhome"
        TuyaCloud.addToHome(I3);
        phone.pass(1000);
        sees(phone, "鱼缸插座", "35.6w", "水质检测仪", "7.21ph");

        // The first report brings up the exception line; the second clears it and shows power from
        // DP 19, where 1200 gives "120.0w".
        TuyaCloud.reportDps(I8, "{\"124\":\"0000010000\",\"19\":0}");
        phone.pass(500);
        sees(phone, "异常:超额断电，点此恢复");
        TuyaCloud.reportDps(I8, "{\"124\":\"0000000000\",\"19\":1200}");
        phone.pass(500);
        sees(phone, "120.0w");
        TuyaCloud.setOnline(I8, false);
        phone.pass(500);
        sees(phone, "离线");
        TuyaCloud.removeFromHome(I8);
        phone.pass(500);
        assertFalse(phone.texts().contains("鱼缸插座"));

        // handshake: a reply ending in the app's random tag carries the device code before it
        String random = pref("random");
        // The tag is four digits, and other is a four-digit value certain to differ from it, used
        // to build a reply the app has to ignore.
        assertTrue(random.matches("\\d{4}"));
        String other = random.equals("0001") ? "0002" : "0001";
        // The assertion below expects the code 5678 from this first reply to survive the four
        // reports after it: one with another tag, one with a non-digit code, one on DP 19, and a
        // well-formed one sent together with DPs 1 to 5.
        TuyaCloud.reportDps(I3, "{\"102\":\"00005678" + random + "\"}");
        TuyaCloud.reportDps(I3, "{\"102\":\"00004321" + other + "\"}");
        TuyaCloud.reportDps(I3, "{\"102\":\"00004.21" + random + "\"}");
        TuyaCloud.reportDps(I3, "{\"19\":\"00004321" + random + "\"}");
        TuyaCloud.reportDps(I3, "{\"102\":\"00004321" + random + "\",\"1\":1,\"2\":1,\"3\":1,\"4\":1,\"5\":1}");
        phone.pass(500);
        assertEquals("5678", pref(I3));

        // the switch on the sensor's row sends DP 101 with the code and the tag
        View row = (View) phone.find("水质检测仪").getParent();
        phone.tap(row.findViewById(R.id.cb));
        List<String> sent = TuyaCloud.published(I3);
        // The last publish has to carry DP 101 as "0000", then the stored code 5678, then the same
        // tag.
        assertTrue(sent.toString(), sent.get(sent.size() - 1).contains("\"101\":\"00005678" + random + "\""));
    }

    @Test
    public void rowOpensItsDeviceOnceTheAgreementIsAccepted() {
        Phone phone = new Phone();
        Activity main = phone.signIn();
        TuyaCloud.addToHome(I8);
        TuyaCloud.addToHome(CAM);
        phone.pass(1000);
        phone.tap("鱼缸插座");
        phone.pass(1500);
        phone.tap("同意");
        phone.pass(1000);
        // The first tap only brings up the agreement: accepting it opens no screen and saves
        // user_agreement as true.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShareUtils.getBoolean(main, "user_agreement", false));

        phone.tap("鱼缸插座");
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(I8MainActivity.class.getName(), i.getComponent().getClassName());
        assertFalse(i.getBooleanExtra("exception", true));
        TuyaCloud.reportDps(I8, "{\"124\":\"0000\"}"); // too short to hold the status byte
        phone.pass(500);
        phone.tap("鱼缸插座");
        // A DP 124 value too short to hold the status byte still opens the device with exception
        // false.
        assertFalse(shadowOf(main).getNextStartedActivity().getBooleanExtra("exception", true));
        TuyaCloud.setOnline(I8, false);
        phone.pass(500);
        phone.tap("鱼缸插座");
        // An offline socket opens SetActivity instead of its main screen.
        assertEquals(SetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        phone.tap("智能摄像头");
        Intent v = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), v.getComponent().getClassName());
        // The camera row passes p2p_type 2 and the device's local key to VideoPlayActivity.
        assertEquals(2, v.getIntExtra("p2p_type", 0));
        assertEquals("c3a9e70b51d2f684", v.getStringExtra("local_key"));
    }

    @Test
    public void tanksHoldDevicesAndBecomeTabs() {
        Phone phone = new Phone();
        Activity main = phone.signIn();
        TuyaCloud.addToHome(I8);
        phone.pass(1000);
        phone.tap(main.findViewById(R.id.iv));
        // follow waits the given time and returns the activity that the tap started.
        assertTrue(phone.follow(2000) instanceof SceneListActivity);
        phone.tap("添加鱼缸");
        ((EditText) phone.find("新建鱼缸").getRootView().findViewById(R.id.et)).setText("客厅缸");
        phone.tap("确定");
        phone.pass(500);
        // Tank titles show their device count in brackets: 0 before the socket is moved in and 1
        // after.
        phone.tap("客厅缸(0)");
        assertTrue(phone.follow(2000) instanceof DeviceListActivity);
        sees(phone, "不在此鱼缸的设备");
        phone.tap("鱼缸插座");
        phone.pass(500);
        sees(phone, "在此鱼缸的设备", "鱼缸插座");
        phone.back();
        sees(phone, "客厅缸(1)");

        phone.tap("编辑");
        // The edit icon is only tapped after 编辑 has switched the list into edit mode, and 完成
        // leaves that mode again.
        phone.tap(phone.current().findViewById(R.id.edit_iv));
        ((EditText) phone.find("重命名").getRootView().findViewById(R.id.et)).setText("卧室缸");
        phone.tap("确定");
        phone.pass(500);
        phone.tap("完成");
        sees(phone, "卧室缸(1)");
        phone.back();
        // Pulling to refresh on the main screen reloads the tanks, and the renamed tank then shows
        // as a tab next to 我的设备.
        phone.swipe(main.findViewById(R.id.refresh_layout), true);
        phone.pass(1000);
        sees(phone, "我的设备", "卧室缸");

        phone.tap(main.findViewById(R.id.iv));
        phone.follow(2000);
        // A long press asks for confirmation, and after 确定 the tank is gone from the list.
        phone.longTap("卧室缸(1)");
        phone.tap("确定");
        phone.pass(500);
        assertFalse(phone.texts().contains("卧室缸(1)"));
    }
}
