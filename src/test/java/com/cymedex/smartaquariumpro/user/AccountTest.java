/*
 * Exercises the Me tab and the screens it opens under Robolectric, on a tall screen qualifier.
 * Each test signs in through a Phone, moves by tapping visible text and follows the activities
 * that get started. The stub CloudServer supplies replies, and tests swap routes to produce
 * network, server and empty-body failures. partnerBuild runs after every test to restore
 * Constants.blueCrane and the web area's handlers. otherBuildHasTheShop runs under OtherBuildApp,
 * where the shop tab and the 淘宝店铺 row appear, while the default build's Me tab lacks that row.
 */
package com.cymedex.smartaquariumpro.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.login.LoginActivity;
import com.cymedex.smartaquariumpro.push.HuaweiPushActivity;
import com.cymedex.smartaquariumpro.start.Phone;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DataFormatUtils;
import com.google.gson.JsonObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab and what it opens: profile, messages, feedback, account, password, sign out; the shop of the other build. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class AccountTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own Phone.
     */
    private final Phone phone = new Phone();

    @After
    public void partnerBuild() {
        // Restored after every test so a changed value of this static flag does not carry into the
        // next test.
        Constants.blueCrane = true;
        CloudServer.get().web.register(CloudServer.get()); // answers a test replaced
    }

    private String title() {
        return ((TextView) phone.current().findViewById(R.id.title)).getText().toString();
    }

    /**
     * Robolectric gives null when nothing was started, so this throws rather than returning a name
     * in that case.
     */
    private String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private void sees(String... texts) {
        List<String> t = phone.texts();
        // The failure message lists every visible text, to show what was on screen instead.
        for (String s : texts) assertTrue(s + " not in " + t, t.contains(s));
    }

    private Activity open(String row) {
        phone.tap("我的");
        phone.tap(row);
        // Opens a row of the Me tab and waits up to 3 s for the activity it starts.
        return phone.follow(3000);
    }

    private void login(String password) {
        Activity login = phone.current();
        ((EditText) login.findViewById(R.id.account_et)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        phone.tap(login.findViewById(R.id.login_tv));
        // Three seconds of simulated time for the login reply to arrive.
        phone.pass(3000);
    }

    @Test
    public void tabsAndTheMeTab() {
        Activity main = phone.signIn();
        phone.tap("我的");
        assertEquals("我的", title());
        // The right-hand title button is hidden on the Me tab and shown on the device tab.
        assertEquals(View.GONE, main.findViewById(R.id.ll_right).getVisibility());
        sees("水族爱好者", "V1.0", "个人信息", "检查更新");
        assertFalse(phone.texts().contains("淘宝店铺"));
        phone.tap("个人信息");
        assertEquals(PersonCenterActivity.class.getName(), next(main));
        phone.tap("常见问题");
        Intent helper = shadowOf(main).getNextStartedActivity();
        // The helper screen is told which page to show through the question extra, here the row's
        // own title.
        assertEquals("常见问题", helper.getStringExtra("question"));
        phone.tap("检查更新");
        phone.grantRequested();
        phone.pass(2000);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        phone.tap("设备");
        assertEquals("设备", title());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_right).getVisibility());
        main.onBackPressed();
        // The first back press only warns with a toast; the second finishes the main activity.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void messagesLoadPageAfterPage() {
        phone.signIn();
        Activity messages = open("消息中心");
        phone.pass(1500);
        ListView list = messages.findViewById(R.id.list_view);
        // The first page holds 10 messages.
        assertEquals(10, list.getAdapter().getCount());
        sees("定时任务已执行", "照明灯已按定时开启。", DataFormatUtils.stampToDate("1700050400000"), "设备ID：dev-i8-0001");
        list.setSelection(9);
        phone.pass(300);
        // A swipe with false loads the next page at the bottom: 10 plus 5 more gives 15.
        phone.swipe(messages.findViewById(R.id.refresh_layout), false);
        phone.pass(1500);
        assertEquals(15, list.getAdapter().getCount());
        list.setSelection(14);
        phone.pass(300);
        sees("水温过高");
        // A refresh that fails, on the network or at the server, closes its bar: the next pull refreshes.
        CloudServer cloud = CloudServer.get();
        cloud.route(CloudServer.WEB_HOST, "/partner-app/message/list", c -> CloudServer.Raw.text(502, ""));
        list.setSelection(0);
        phone.pass(300);
        // A swipe with true is a refresh from the top.
        phone.swipe(messages.findViewById(R.id.refresh_layout), true);
        phone.pass(1500);
        // A 502 with no body reads as a network failure.
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        cloud.route(CloudServer.WEB_HOST, "/partner-app/message/list", c -> { throw new CloudServer.Fail(500, "系统繁忙"); });
        phone.swipe(messages.findViewById(R.id.refresh_layout), true);
        phone.pass(1500);
        // A thrown server failure shows the generic server error, not the message it carried.
        assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());
        cloud.web.register(cloud);
        phone.swipe(messages.findViewById(R.id.refresh_layout), true);
        phone.pass(1500);
        // A working refresh replaces the list with the first page, back to 10 rows.
        assertEquals(10, list.getAdapter().getCount());

        Activity push = phone.launch(HuaweiPushActivity.class);
        // The push entry forwards to MessageActivity and then finishes.
        assertEquals(MessageActivity.class.getName(), next(push));
        assertTrue(push.isFinishing());
    }

    @Test
    public void feedbackThreadTakesANewMessage() {
        phone.signIn();
        assertTrue(open("意见反馈") instanceof QuestionActivity);
        phone.pass(500);
        sees("意见反馈", "您好，有任何使用问题请在这里留言，我们会尽快回复。");
        phone.tap("添加反馈");
        Activity add = phone.follow(2000);
        ((EditText) add.findViewById(R.id.question_et)).setText("水泵不转");
        // The counter reads 4/200: the text has four characters out of a limit of 200.
        sees("4/200");
        phone.tap("提交");
        phone.pass(500);
        assertTrue(add.isFinishing());
        // Back on the thread, the new message is listed after its reload.
        phone.back();
        phone.pass(500);
        sees("水泵不转");
    }

    @Test
    public void passwordChangeThenSignOut() {
        phone.signIn();
        assertTrue(open("账号与安全") instanceof SafeActivity);
        sees("13800000000");
        phone.tap("修改密码");
        Activity modify = phone.follow(2000);
        ((EditText) modify.findViewById(R.id.old_et)).setText("123456");
        ((EditText) modify.findViewById(R.id.password_et)).setText("654321");
        phone.tap("确定");
        assertTrue(phone.follow(5000) instanceof LoginActivity);
        login("123456");
        assertTrue(phone.current() instanceof LoginActivity);
        // The wrong password leaves the login screen in place with no activity started.
        assertNull(shadowOf(phone.current()).getNextStartedActivity());
        login("654321");
        assertTrue(phone.follow(10000) instanceof MainActivity);

        // Reset so the count at the end counts only this test's sign out.
        AlibcLogin.logouts = 0;
        open("账号与安全");
        CloudServer cloud = CloudServer.get();
        cloud.route(CloudServer.WEB_HOST, "/partner-app/user/exit", c -> { throw new CloudServer.Fail(500, "系统繁忙"); });
        phone.tap("退出登录");
        phone.pass(1000);
        // Here the failure's own message is shown, unlike the message list.
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        cloud.route(CloudServer.WEB_HOST, "/partner-app/user/exit", c -> CloudServer.Raw.text(200, ""));
        phone.tap("退出登录");
        phone.pass(1000);
        // An empty 200 reply reads as a server error, and the dialog still closes.
        assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        cloud.web.register(cloud);
        phone.tap("退出登录");
        assertTrue(phone.follow(5000) instanceof LoginActivity);
        assertNull(TuyaHomeSdk.getUserInstance().getUser());
        // Signing out in this build does not log out of the shop SDK.
        assertEquals(0, AlibcLogin.logouts);
    }

    @Test
    @Config(application = OtherBuildApp.class)
    public void otherBuildHasTheShop() throws Exception {
        AlibcTrade.lastShown = null;
        AlibcLogin.logouts = 0;
        Activity main = phone.signIn();
        phone.tap("商城");
        phone.pass(1500);
        assertEquals("商城", title());
        sees("智能设备", "智能插座");
        RecyclerView shop = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("bottom_tab_1")
                .getView().findViewById(R.id.rec_view);
        shop.scrollToPosition(shop.getAdapter().getItemCount() - 1);
        phone.pass(500);
        phone.tap("PH 电极"); // openid 2, neither Tmall nor Taobao here: the browser
        assertEquals("https://files.example/shop/p4_2.html", shadowOf(main).getNextStartedActivity().getDataString());
        assertNull(AlibcTrade.lastShown);
        phone.tap("加热棒"); // openid 0: the Alibaba H5 page
        assertEquals("https://files.example/shop/p4_1.html", AlibcTrade.lastShown);
        // Drains the started activity so later reads of getNextStartedActivity see only what comes
        // after.
        shadowOf(main).getNextStartedActivity();
        int rows = shop.getAdapter().getItemCount();
        CloudServer cloud = CloudServer.get();
        JsonObject market = CloudServer.readJson(CloudServer.dataDir(), "market.json", JsonObject.class);
        market.remove("m_products2"); // a reply may leave out a section
        // Replaces the market reply with the file's contents minus one section.
        cloud.vendor(false, "cgi/market/getmarketjson", c -> CloudServer.ok(market));
        try {
            shop.scrollToPosition(0);
            phone.pass(300);
            phone.swipe((View) shop.getParent(), true);
            phone.pass(1500);
            // One row fewer: the missing section's heading is not listed.
            assertEquals(rows - 1, shop.getAdapter().getItemCount()); // without that section's heading
        } finally {
            // Runs even if the assertion fails.
            cloud.web.register(cloud);
        }

        phone.tap("我的");
        phone.tap("淘宝店铺");
        assertEquals("https://shop.m.taobao.com/shop/shop_index.htm?shop_id=101803308", shadowOf(main).getNextStartedActivity().getDataString());
        phone.tap("账号与安全");
        phone.follow(3000);
        phone.tap("退出登录");
        assertTrue(phone.follow(5000) instanceof LoginActivity);
        // In this build, signing out also logs out of the shop SDK exactly once.
        assertEquals(1, AlibcLogin.logouts);
    }
}
