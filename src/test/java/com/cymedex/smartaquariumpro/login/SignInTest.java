/*
 * Drives the sign-in screens end to end under Robolectric, against a stub CloudServer whose
 * per-endpoint handlers a test can replace with cloud.route. Each test launches an activity
 * through Phone, advances simulated time with phone.pass and follows the next started activity
 * with phone.follow. It then asserts on toasts, dialogs and the stub's recorded state (answers,
 * phones, agreed, accounts). The private helpers type into fields, click and then let 100 ms pass,
 * and poll with until, so asynchronous replies have landed before an assertion runs. setUp and
 * tearDown reset the static state that would otherwise leak between tests: FileProvider's path
 * cache, ValueUtils.DEBUG and the handlers of the accounts, web and update areas.
 */
package com.cymedex.smartaquariumpro.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.start.Phone;
import com.cymedex.smartaquariumpro.user.ModifyPasswordActivity;
import com.cymedex.smartaquariumpro.user.QuestionHelperActivity;
import com.cymedex.smartaquariumpro.user.SurveyActivity;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.welcome.LoadingActivity;
import com.cymedex.smartaquariumpro.welcome.WelcomeActivity;
import com.tuya.smart.stub.TuyaCloud;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stub.cloud.Accounts;
import stub.cloud.CloudServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Splash, update, welcome, login, register, password reset, survey, legal pages and the agreement gate. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Created fresh in setUp for every test, so no activity or simulated clock is shared between
     * tests.
     */
    private Phone phone;
    /**
     * Taken from CloudServer.get() in setUp; tearDown re-registers its areas against this same
     * reference.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // Each test is a fresh app process: FileProvider's static path cache would keep an earlier test's data dir.
        java.lang.reflect.Field paths = FileProvider.class.getDeclaredField("sCache");
        // setAccessible lets reflection read the field whatever its access modifier.
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        phone = new Phone();
        cloud = CloudServer.get();
    }

    @After
    public void tearDown() {
        // Runs after every test, even a failing one, so a test that switched DEBUG on cannot
        // change which endpoints the next test reaches.
        ValueUtils.DEBUG = false;
        // JUnit runs this even when an assertion failed, so a route swapped in mid-test never
        // answers in a later test.
        for (CloudServer.Area a : new CloudServer.Area[]{cloud.accounts, cloud.web, cloud.update}) a.register(cloud); // answers a test replaced
    }

    /**
     * An HTTP 200 with an empty body: the server replies but says nothing, which the login and
     * survey screens report as 服务器异常 and the agreement gate as 数据异常.
     */
    private static final CloudServer.Handler NOTHING = c -> CloudServer.Raw.text(200, "");

    @Test
    public void splashOffersUpdateDownloadsItThenRoutesToWelcomeLoginAndMain() throws Exception {
        cloud.update.setVersion("1.1", "新功能", false);
        phone.launch(LoadingActivity.class);
        // Lets the splash delay elapse so the splash moves on to its permission request and update
        // check.
        phone.pass(1200);
        // Grants the permissions the splash asked for; the update dialog is then awaited for up to
        // 5 s.
        phone.grantRequested();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog shows the server's version string, here 1.1, after its fixed prefix.
        assertEquals("发现新版本 V1.1", ((TextView) d.findViewById(R.id.version_tv)).getText().toString());
        d.findViewById(R.id.update_tv).performClick();
        // Waits up to 10 s of simulated time for the process kill that ends the install path.
        assertTrue(until(() -> ShadowProcess.wasKilled(Process.myPid()), 10000)); // the APK is the app's own: installs
        // The install is an ACTION_VIEW intent for the APK MIME type whose URI comes from the
        // app's FileProvider authority.
        Intent install = shadowOf(phone.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.bluecrane.smartplugin.fileProvider", install.getData().getAuthority());
        phone.pass(300);
        assertEquals("100%", ((TextView) d.findViewById(R.id.progress_tv)).getText().toString());
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "蓝鹤智控.apk");
        // The downloaded file in the cache dir must be byte for byte the stub's app-update.apk.
        assertArrayEquals(Files.readAllBytes(new File(CloudServer.dataDir(), "app-update.apk").toPath()), Files.readAllBytes(apk.toPath()));

        // Same version as the app: no dialog, so the splash carries on to its next screen.
        cloud.update.setVersion("1.0", "", false);
        phone.launch(LoadingActivity.class);
        phone.pass(1200);
        assertTrue(phone.follow(10000) instanceof WelcomeActivity);
        assertTrue(phone.texts().contains("更智能的排插"));
        ((ViewPager) v(R.id.view_pager)).setCurrentItem(2);
        phone.pass(300);
        assertTrue(phone.texts().contains("我的设置中心"));
        // Compared through ConstantState because getDrawable returns a new Drawable each call;
        // instances loaded from the same resource share their state.
        assertSame(phone.current().getDrawable(R.drawable.c_unfocus).getConstantState(), v(R.id.iv3).getBackground().getConstantState());
        click(R.id.login_tv);
        assertTrue(phone.follow(1000) instanceof LoginActivity);

        // An empty answer map for user 10001 counts as a finished survey, so this login goes to
        // MainActivity instead of SurveyActivity.
        cloud.web.answers.put("10001", new java.util.HashMap<>());
        login("13800000000", "123456");
        assertTrue(phone.follow(15000) instanceof MainActivity);
        // With the session from the login above, a relaunched splash goes straight to
        // MainActivity.
        phone.launch(LoadingActivity.class);
        phone.pass(1200);
        assertTrue(phone.follow(10000) instanceof MainActivity);
    }

    @Test
    public void meTabComparesVersionsAndForcesBigSteps() {
        // From the splash, an APK of another package is not installed: the dialog closes itself and the splash goes on.
        cloud.update.setVersion("1.0.1", "", false);
        // Served APK is of another package, so the click below downloads but must not install.
        cloud.update.setApk("other-app.apk");
        phone.launch(LoadingActivity.class);
        phone.pass(1200);
        phone.grantRequested();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.update_tv).performClick();
        assertTrue(phone.follow(10000) instanceof WelcomeActivity);
        phone.signIn();
        // Granted before the Me tab check so its download can go ahead without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapText((ViewGroup) v(R.id.bottom_bar), "我的");
        phone.pass(300);
        // Both the equal version 1.0 and the lower 0.9 must report that the app is up to date.
        for (String same : new String[]{"1.0", "0.9"}) {
            cloud.update.setVersion(same, "", false);
            // Without the reset, the second iteration's expectToast would match the first
            // iteration's toast at once.
            ShadowToast.reset();
            click(R.id.check_rl);
            expectToast("已是最新版本");
        }
        cloud.update.setVersion("1.0.1", "", false);
        cloud.update.setApk("other-app.apk");
        click(R.id.check_rl);
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog d = ShadowDialog.getLatestDialog();
        // A step from 1.0 to 1.0.1 leaves the close button visible, so the dialog can be
        // dismissed.
        assertEquals(View.VISIBLE, d.findViewById(R.id.close_iv).getVisibility());
        d.findViewById(R.id.update_tv).performClick();
        assertTrue(until(() -> !d.isShowing(), 10000)); // another package's APK: downloaded, not installed
        // No activity was started: the other package's APK is not handed to the installer.
        assertNull(shadowOf(phone.current()).getNextStartedActivity());
        cloud.update.setVersion("1.3", "", true);
        click(R.id.check_rl);
        // Waits for a new dialog, not the closed one held in d.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.close_iv).getVisibility());
    }

    @Test
    public void splashReadsTwoDigitVersionPartsAndGoesOnPastABadVersionFile() {
        // Sets the installed versionName through the shadow package info, so the comparison starts
        // from 1.9.5.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9.5";
        // Version parts compare as numbers: 10 is greater than 9, so 1.10 is newer than 1.9.5,
        // though as text 1.10 sorts before 1.9.5.
        cloud.update.setVersion("1.10", "", false);
        phone.launch(LoadingActivity.class);
        phone.pass(1200);
        phone.grantRequested();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 V1.10", ((TextView) d.findViewById(R.id.version_tv)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.close_iv).getVisibility()); // 1.9.5 to 1.10 is a big step: forced

        // A part that is not a number: no dialog, the splash goes on to WelcomeActivity.
        cloud.update.setVersion("1.11 beta", "", false);
        phone.launch(LoadingActivity.class);
        phone.pass(1200);
        assertTrue(phone.follow(10000) instanceof WelcomeActivity);
        // An empty version file also lets the splash go on, this time to LoginActivity rather than
        // WelcomeActivity.
        cloud.route(CloudServer.FILES_HOST, "/android/update/blue-crane/VersionConfig.json", NOTHING);
        phone.launch(LoadingActivity.class);
        phone.pass(1200);
        assertTrue(phone.follow(10000) instanceof LoginActivity);
    }

    @Test
    public void loginChecksRegistersPushThenSurveyOnceAndMainAfterwards() {
        phone.launch(LoginActivity.class);
        // Both fields are still empty here.
        click(R.id.login_tv);
        expectToast("账号或密码不能为空");
        login("13800000000", "wrong1");
        expectToast("账号或密码错误");
        login("13800000000", "123456");
        // A first login of user 10001 leads to the survey, not the main screen.
        assertTrue(phone.follow(15000) instanceof SurveyActivity);
        // The login registered a push alias for user id 10001 under this alias type.
        assertEquals("TUYA_SMART", PushAgent.aliases.get("10001"));
        assertTrue(TuyaCloud.pushRegistrations().contains("aq10001 umeng 10001"));
        assertTrue(cloud.web.phones.containsKey("10001"));

        ExpandableListView list = (ExpandableListView) v(R.id.list_view);
        // The questions arrive asynchronously; the adapter is set only after they load.
        assertTrue(until(() -> list.getExpandableListAdapter() != null, 5000));
        pick(list, 0, 0);
        pick(list, 0, 1); // single choice: replaces the first
        // Group 2 allows several choices: children 0 and 2 both stay picked, sent as q3a1 and
        // q3a3.
        pick(list, 2, 0);
        pick(list, 2, 2);
        click(R.id.commit_tv); // question 2 unanswered: nothing is sent
        phone.pass(1000);
        // The stub holds no answers for 10001, so no commit reached it.
        assertNull(cloud.web.answers.get("10001"));
        pick(list, 1, 0);
        click(R.id.commit_tv);
        assertTrue(phone.follow(10000) instanceof MainActivity);
        // Only q1a2 is left for question 1: the pick of child 1 replaced child 0.
        assertEquals(Arrays.asList("q1a2"), cloud.web.answers.get("10001").get("q1"));
        assertEquals(Arrays.asList("q3a1", "q3a3"), cloud.web.answers.get("10001").get("q3"));

        // With answers now stored, the same login goes straight to MainActivity.
        phone.launch(LoginActivity.class);
        login("13800000000", "123456");
        assertTrue(phone.follow(15000) instanceof MainActivity);
    }

    @Test
    public void emptyAnswersToLoginAndSurveyShowAnErrorAndCloseTheDialog() {
        // Both login endpoints, on the web host and the service host, are emptied so either route
        // gets the empty reply.
        cloud.route(CloudServer.WEB_HOST, "/partner-app-auth/user/login", NOTHING);
        cloud.route(CloudServer.SERVICE_HOST, "/authentication/v1/users/phone/actions/signin", NOTHING);
        phone.launch(LoginActivity.class);
        login("13800000000", "123456");
        expectToast("服务器异常");
        // The error must also close the loading dialog, not leave it spinning.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The same empty reply must give the same toast with ValueUtils.DEBUG on, the switch
        // debugEndpointsRegisterSignInAndReset uses.
        ValueUtils.DEBUG = true;
        ShadowToast.reset();
        login("13800000000", "123456");
        expectToast("服务器异常");
        ValueUtils.DEBUG = false;
        // Restores the normal login answers before the survey part of the test.
        cloud.accounts.register(cloud);

        cloud.route(CloudServer.WEB_HOST, "/partner-app/questionnaire/get", NOTHING);
        ShadowToast.reset();
        login("13800000000", "123456");
        // An empty questionnaire still leads to SurveyActivity, with the error toast on it.
        assertTrue(phone.follow(15000) instanceof SurveyActivity);
        expectToast("服务器异常");
        // Restores the questionnaire so the relaunched survey has questions to pick.
        cloud.web.register(cloud);
        phone.launch(SurveyActivity.class);
        ExpandableListView list = (ExpandableListView) v(R.id.list_view);
        assertTrue(until(() -> list.getExpandableListAdapter() != null, 5000));
        pick(list, 0, 0);
        pick(list, 1, 0);
        pick(list, 2, 0);
        cloud.route(CloudServer.WEB_HOST, "/partner-app/questionnaire/commit", NOTHING);
        ShadowToast.reset();
        click(R.id.commit_tv);
        expectToast("服务器异常");
        // After the failed commit the dialog is closed and the survey stays open, so the user can
        // send again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(phone.current().isFinishing());
    }

    @Test
    public void registerChecksInputResendsCodeRejectsWrongCodeThenSignsIn() {
        phone.launch(LoginActivity.class);
        click(R.id.register_tv);
        assertTrue(phone.follow(1000) instanceof RegisterActivity);
        click(R.id.ok_tv);
        expectToast("账号密码不能为空");
        register("1390000", "abcdef");
        // Seven digits is not accepted as a phone number.
        expectToast("请输入正确的手机号");
        register("13900000001", "abc");
        // Three characters is below the six-character minimum.
        expectToast("密码至少6位");
        register("13900000001", "abcdef");
        assertTrue(phone.follow(10000) instanceof CodeActivity);
        // Fresh accounts get a code sent to them; the helper checks that a wrong code is refused
        // before the right one.
        enterResentCodeAfterWrongOne("13900000001");
        assertTrue(phone.follow(10000) instanceof LoginActivity);
        login("13900000001", "abcdef");
        // A new account has no survey answers, so it lands on the survey.
        assertTrue(phone.follow(15000) instanceof SurveyActivity);
    }

    @Test
    public void resetPasswordChecksInputShowsServerMessageThenNewPasswordSignsIn() {
        phone.launch(LoginActivity.class);
        click(R.id.forget_tv);
        assertTrue(phone.follow(1000) instanceof ResetPasswordActivity);
        click(R.id.ok_tv);
        expectToast("手机号不能为空");
        type(R.id.account_et, "1380000");
        click(R.id.ok_tv);
        expectToast("请输入正确的手机号");
        resetTo("13900000009"); // not registered: the code checks out, reset_psd refuses
        setPassword("", "");
        expectToast("密码不能为空");
        setPassword("abc", "abc");
        // The accepted length is 6 to 20 characters; abc has 3.
        expectToast("格式不正确，密码6-20位");
        setPassword("abcdef", "abcdeg");
        expectToast("两次输入密码不一致");
        setPassword("abcdef", "abcdef");
        // The local checks pass and the server then refuses the unregistered number.
        expectToast("该手机号未注册");

        phone.launch(ResetPasswordActivity.class);
        resetTo("13800000000");
        setPassword("654321", "654321");
        expectToast("密码重置成功");
        assertTrue(phone.follow(5000) instanceof LoginActivity);
        login("13800000000", "123456");
        // The old password no longer works after the reset.
        expectToast("账号或密码错误");
        login("13800000000", "654321");
        assertTrue(phone.follow(15000) instanceof SurveyActivity);
    }

    @Test
    public void termsPagesAndAgreementGate() {
        phone.launch(LoginActivity.class);
        click(R.id.tv1);
        assertTrue(phone.follow(1000) instanceof QuestionHelperActivity);
        assertTrue(phone.texts().contains("服务条款"));
        // Each legal page is a QuestionHelperActivity whose WebView loads a page chosen by the
        // clicked text.
        assertEquals("http://web.vendor.example/android_partner_yhxy.html", shadowOf((WebView) v(R.id.web_view)).getLastLoadedUrl());
        phone.launch(LoginActivity.class);
        click(R.id.tv2);
        assertTrue(phone.follow(1000) instanceof QuestionHelperActivity);
        assertTrue(phone.texts().contains("隐私政策"));
        assertEquals("http://web.vendor.example/android_yszc.html", shadowOf((WebView) v(R.id.web_view)).getLastLoadedUrl());

        phone.signIn();
        click(R.id.ll_right);
        // Waits for the agreement dialog itself, which has ok_tv, not a loading dialog, which
        // lacks it.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv) != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("https://api.vendor-host.example/agreement.html", shadowOf((WebView) d.findViewById(R.id.web_view)).getLastLoadedUrl());
        d.findViewById(R.id.ok_tv).performClick();
        // The stub records accepted agreement ids per user; agr-2 must be stored for 10001.
        assertTrue(until(() -> cloud.web.agreed.containsKey("10001") && cloud.web.agreed.get("10001").contains("agr-2"), 5000));
        phone.pass(300);
        click(R.id.ll_right);
        // Once agreed, the same tap opens the device type screen directly; it is checked by simple
        // class name, as the class is not imported here.
        assertEquals("DeviceTypeActivity", phone.follow(1000).getClass().getSimpleName());
    }

    @Test
    public void agreementGateClosesItsLoadingOnUnreadableOrEmptyAnswers() {
        phone.signIn();
        // The check endpoint answers with plain text that cannot be read as the expected reply.
        cloud.route(CloudServer.WEB_HOST, "/partner-app/user/agreement/check", c -> CloudServer.Raw.text(200, "服务维护中"));
        click(R.id.ll_right);
        expectToast("数据异常");
        // The loading dialog must close when the reply cannot be read.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        cloud.web.register(cloud);
        // Check works again, but fetching the agreement text returns nothing.
        cloud.route(CloudServer.WEB_HOST, "/partner-app/agreement/get", NOTHING);
        ShadowToast.reset();
        click(R.id.ll_right);
        expectToast("数据异常");
        cloud.web.register(cloud);
        // Check and fetch work, so the dialog shows; only storing the acceptance returns nothing,
        // and that error appears after ok is clicked.
        cloud.route(CloudServer.WEB_HOST, "/partner-app/user/agreement/add", NOTHING);
        ShadowToast.reset();
        click(R.id.ll_right);
        assertTrue(until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv) != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        expectToast("数据异常");
    }

    @Test
    public void debugEndpointsRegisterSignInAndReset() {
        // The whole flow below runs with DEBUG on: register, sign in, reset and change password.
        ValueUtils.DEBUG = true;
        phone.launch(RegisterActivity.class);
        register("13900000002", "abcdef");
        assertTrue(phone.follow(10000) instanceof CodeActivity);
        enterResentCodeAfterWrongOne("13900000002");
        assertTrue(phone.follow(10000) instanceof LoginActivity);
        login("13900000002", "abcdeg");
        expectToast("账号或密码错误");
        login("13900000002", "abcdef");
        assertTrue(phone.follow(15000) instanceof SurveyActivity);

        phone.launch(ResetPasswordActivity.class);
        resetTo("13900000002");
        setPassword("654321", "654321");
        expectToast("密码重置成功");
        assertTrue(phone.follow(5000) instanceof LoginActivity);
        login("13900000002", "654321");
        assertTrue(phone.follow(15000) instanceof SurveyActivity);

        phone.launch(ModifyPasswordActivity.class);
        type(R.id.old_et, "654321");
        type(R.id.password_et, "111111");
        click(R.id.ok_tv);
        assertTrue(phone.follow(10000) instanceof LoginActivity);
        // The stub stores passwords as MD5 hashes, so the change is checked against the hash of
        // 111111.
        assertEquals(Accounts.md5("111111"), cloud.accounts.byPhone("13900000002").password);
    }

    // ---- the user's steps ----

    private void login(String account, String password) {
        type(R.id.account_et, account);
        type(R.id.password_et, password);
        click(R.id.login_tv);
    }

    private void register(String account, String password) {
        type(R.id.account_et, account);
        type(R.id.password_et, password);
        click(R.id.ok_tv);
    }

    /** On the code screen: asks for the code again, types a wrong one, then the one last sent. */
    private void enterResentCodeAfterWrongOne(String phoneNumber) {
        click(R.id.send_code_ll);
        expectToast("验证码发送成功");
        // Reads the code the stub last sent to this number, so it is the resent one.
        String code = cloud.accounts.lastCode(phoneNumber);
        // A wrong code is made certain to differ from the real one: 1111 if the real code is 0000,
        // otherwise 0000.
        enterCode(code.equals("0000") ? "1111" : "0000");
        expectToast("验证码错误");
        enterCode(code);
    }

    /** From the reset screen with a phone number to the new-password screen. */
    private void resetTo(String phoneNumber) {
        type(R.id.account_et, phoneNumber);
        click(R.id.ok_tv);
        assertTrue(phone.follow(10000) instanceof CodeActivity);
        // For a registered or unregistered number alike, the code from the stub moves on to the
        // new-password screen.
        enterCode(cloud.accounts.lastCode(phoneNumber));
        assertTrue(phone.follow(10000) instanceof SetPasswordActivity);
    }

    private void setPassword(String password, String again) {
        type(R.id.password_et, password);
        type(R.id.password_again_et, again);
        click(R.id.ok_tv);
    }

    private void enterCode(String code) {
        LinearLayout fields = (LinearLayout) v(R.id.input_container);
        // Clears all four fields from the last back to the first before any digit is typed.
        for (int i = 3; i >= 0; i--) ((EditText) fields.getChildAt(i)).setText("");
        // One character per field, so the code must have at least four characters or substring
        // throws.
        for (int i = 0; i < 4; i++) ((EditText) fields.getChildAt(i)).setText(code.substring(i, i + 1));
        phone.pass(100);
    }

    private void pick(ExpandableListView list, int group, int child) {
        // Turns (group, child) into a packed position, then into the list's flat position, and
        // clicks that row with no view and id 0.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    // ---- screen helpers ----

    private View v(int id) {
        return phone.current().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) v(id)).setText(text);
    }

    private void click(int id) {
        v(id).performClick();
        // Gives the click's handlers 100 ms of simulated time before the next step.
        phone.pass(100);
    }

    /**
     * Searches depth first and clicks the parent of the matching TextView, not the TextView;
     * returns false when no text matches.
     */
    private static boolean tapText(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View c = root.getChildAt(i);
            if (c instanceof TextView && text.contentEquals(((TextView) c).getText())) return root.performClick();
            if (c instanceof ViewGroup && tapText((ViewGroup) c, text)) return true;
        }
        return false;
    }

    private void expectToast(String text) {
        // Waits up to 8 s; the result is not checked, so on a timeout assertEquals reports the
        // toast that did appear.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private boolean until(BooleanSupplier done, long maxMs) {
        // Polls in 100 ms steps of simulated time: a limit of 5000 ms allows at most 50 passes.
        for (long t = 0; t < maxMs && !done.getAsBoolean(); t += 100) phone.pass(100);
        // Checks once more after the last pass, so a condition that turns true on the final step
        // still counts.
        return done.getAsBoolean();
    }
}
