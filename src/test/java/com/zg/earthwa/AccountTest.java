/*
 * Robolectric tests that walk each account flow through the real activities: sign-in, registration
 * and password retrieval by code, the signed-out and signed-in rows, profile edits, password,
 * phone and email changes, settings actions and the update check. Each test drives the UI with
 * clicks, typed text and menu items, then checks toasts, started intents, the "userInfo"
 * preferences and the rows the server object holds. Activities opened here keep their controllers
 * in ctls, so back() can pause and resume them and resetStatics() can stop their countdowns after
 * each test. Static flags read by the app and the SDK classes are cleared after every test.
 */
package com.zg.earthwa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.tencent.open.wpa.WPA;
import com.tencent.tauth.Tencent;
import com.zg.earthwa.UI.*;
import com.zg.earthwa.constants.IConstants;
import com.zg.earthwa.customview.CoverDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs, each driven from the 个人中心 tab against the shop stand-in. */
public class AccountTest extends ShopCase {
    /**
     * Controller for every activity started through open(), keyed by the activity; JUnit 4 makes a
     * new instance per test method, so each test starts with an empty map.
     */
    private final Map<Activity, ActivityController<?>> ctls = new HashMap<>();

    @After
    public void resetStatics() throws Exception {
        // ends the code screens' 90 s countdown threads, so they post nothing into later tests
        boolean counting = false;
        // Only activities opened with open() are searched; a declared field named isRun or time
        // gets 0 if its type is int and false otherwise.
        for (Activity a : ctls.keySet())
            for (Field f : a.getClass().getDeclaredFields())
                if (f.getName().equals("isRun") || f.getName().equals("time")) {
                    // Declared fields may be private, so access checks are switched off before the
                    // write.
                    f.setAccessible(true);
                    f.set(a, f.getType() == int.class ? 0 : false);
                    counting = true;
                }
        // The wait and the drain are skipped when no open activity has such a field.
        if (counting) {
            // Waits 1.1 s so the threads can see the cleared fields, then idle() runs on the main
            // looper whatever they posted meanwhile, still inside this test.
            Thread.sleep(1100);
            idle();
        }
        // These statics live on across tests in the same JVM, so the selected tab, the offered
        // update, the install path, the update-in-progress flag and the recorded QQ share and chat
        // target are put back to their starting values.
        MainActivity.index = 0;
        BDAutoUpdateSDK.offer(null);
        BDAutoUpdateSDK.installedPath = null;
        IConstants.updataIng = false;
        Tencent.lastShareParams = null;
        WPA.lastUin = null;
    }

    @Override
    protected <T extends Activity> T open(Class<T> cls, Intent i) {
        // setup() takes the activity through create, start, post-create, resume and visible; the
        // controller is kept so back() can replay pause and resume later.
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        ctls.put(c.get(), c);
        return c.get();
    }

    /**
     * Opens a fresh MainActivity and clicks tab_rb_3, the tab holding the account rows these tests
     * use.
     */
    private MainActivity meTab() {
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.tab_rb_3);
        return main;
    }

    /** The user comes back to a screen: it pauses and resumes. */
    private void back(Activity a) {
        // Precondition: a came from open(), since only those activities have a controller in ctls;
        // idle() lets the resume work finish before the caller checks the screen.
        ctls.get(a).pause().resume();
        idle();
    }

    /**
     * Clicks the view and returns the next activity started, which must be of class cls; tests use
     * it both to move on and to assert where a click leads.
     */
    private <T extends Activity> T go(Activity from, int id, Class<T> cls) {
        click(from, id);
        return next(cls);
    }

    private void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Clicks an options-menu item through the shadow, then drains the main looper so the work the
     * handler posted has run.
     */
    private void menu(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
        idle();
    }

    /**
     * The preferences file that holds the signed-in user; tests read uid, uname, phone, sex,
     * pay_points, email and uimg from it.
     */
    private SharedPreferences prefs() {
        return app().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    private JSONObject user(String phone) {
        return server.first("users", "phone", phone);
    }

    private Dialog dialog() {
        // Both conditions are awaited, so a dialog that a later reply opens is waited for rather
        // than missed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reaches LoginActivity the way a signed-out user does, by tapping tv_login on the account
     * tab.
     */
    private LoginActivity signInScreen() {
        return go(meTab(), R.id.tv_login, LoginActivity.class);
    }

    /**
     * Fills both fields and taps sign-in; callers wait on a toast or on the screen finishing,
     * since the reply comes back later.
     */
    private void signInAs(LoginActivity login, String account, String pass) {
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, pass);
        click(login, R.id.tv_login);
    }

    /** Sends a code from a code screen and waits for the stand-in's answer in tv_msg. */
    private String askCode(Activity a, String to, String msg) {
        // BindEmailActivity takes the address in et_email, every other code screen in
        // et_phone_num.
        type(a, a instanceof BindEmailActivity ? R.id.et_email : R.id.et_phone_num, to);
        // Waiting for the button lets a second request in the same test, as register makes, go out
        // only once the screen accepts clicks again.
        waitFor(() -> a.findViewById(R.id.tv_getcode).isClickable());
        click(a, R.id.tv_getcode);
        waitFor(() -> text(a, R.id.tv_msg).equals(msg));
        // The expected message proves the request was answered; the code itself is taken from the
        // server's record of the last code sent to that address.
        return server.lastCode(to);
    }

    @Test
    public void signIn_checksFieldsStoresUserAndLinksToRegisterAndRetrieve() {
        LoginActivity login = signInScreen();
        click(login, R.id.tv_register);
        // The plain register link starts RegisteredActivity with no extras at all, unlike the
        // retrieval route below.
        assertNull(next(RegisteredActivity.class).getIntent().getExtras());
        click(login, R.id.tv_forget_pwd);
        // Item 1 of the retrieval choice is the email route, as the type 2, title and hint extras
        // confirm.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent forgot = next(RegisteredActivity.class).getIntent();
        assertEquals(2, forgot.getIntExtra("type", 0));
        assertEquals("邮箱找回密码", forgot.getStringExtra("title"));
        assertEquals("请输入邮箱", forgot.getStringExtra("hint"));

        // An empty account is rejected first, then an account with no password, each with its own
        // toast.
        click(login, R.id.tv_login);
        assertEquals("请输入账号", toast());
        type(login, R.id.et_account, "demo@example.com");
        click(login, R.id.tv_login);
        assertEquals("请输入密码", toast());
        signInAs(login, "demo@example.com", "654321");
        // The wrong password is refused by the server, so the toast arrives later and is waited
        // for.
        waitFor(() -> "账号或密码错误".equals(toast()));
        signInAs(login, "demo@example.com", "123456");
        // Success finishes the login screen; only after that are the user's fields read from the
        // preferences.
        waitFor(login::isFinishing);
        SharedPreferences p = prefs();
        assertEquals("1", p.getString("uid", ""));
        assertEquals("演示用户", p.getString("uname", ""));
        assertEquals("13800000000", p.getString("phone", ""));
        assertEquals("1|120|demo@example.com", p.getString("sex", "") + "|" + p.getString("pay_points", "") + "|" + p.getString("email", ""));
        assertTrue(p.getString("uimg", "").endsWith("avatar_1.png"));
    }

    @Test
    public void register_sendsCodeVerifiesSetsPasswordAndTheUserCanSignIn() {
        RegisteredActivity reg = go(signInScreen(), R.id.tv_register, RegisteredActivity.class);
        // An already registered number must be refused before a code is asked for the new one.
        askCode(reg, "13800000000", "该手机号已注册");
        String code = askCode(reg, "13911112222", "验证码已发送至139****2222");
        // Types a code sure to be wrong: "111111" if the real code is "000000", else "000000".
        type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.cb_reg_agreement);
        // tv_top_next is a menu item, so it goes through menu() rather than click().
        menu(reg, R.id.tv_top_next);
        waitFor(() -> text(reg, R.id.tv_msg).equals("验证码错误"));
        type(reg, R.id.et_code, code);
        menu(reg, R.id.tv_top_next);
        PasswordActivity pwd = next(PasswordActivity.class);
        type(pwd, R.id.et_pwd, "abcdef");
        type(pwd, R.id.et_re_pwd, "abcdef");
        menu(pwd, R.id.tv_change_ok);
        // Success is shown in a dialog whose button leads back to LoginActivity, where the new
        // account is then tried.
        Dialog done = dialog();
        assertEquals("注册成功，请登录", ((TextView) done.findViewById(R.id.tv_dialog_msg)).getText().toString());
        done.findViewById(R.id.tv_dialog_go_login).performClick();
        LoginActivity login = next(LoginActivity.class);
        signInAs(login, "13911112222", "abcdef");
        waitFor(login::isFinishing);
        // The stored uid must be the id of the new user row on the server.
        assertEquals(user("13911112222").optString("id"), prefs().getString("uid", ""));
    }

    @Test
    public void retrieve_byEmailSetsTheNewPassword() throws Exception {
        LoginActivity login = signInScreen();
        click(login, R.id.tv_forget_pwd);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        RegisteredActivity reg = next(RegisteredActivity.class);
        type(reg, R.id.et_code, askCode(reg, "demo@example.com", "验证码已发送至dem****ample.com"));
        menu(reg, R.id.tv_top_next);
        PasswordActivity pwd = next(PasswordActivity.class);
        type(pwd, R.id.et_pwd, "newpass");
        type(pwd, R.id.et_re_pwd, "newpass");
        menu(pwd, R.id.tv_change_ok);
        assertEquals("密码重置成功，请登录", ((TextView) dialog().findViewById(R.id.tv_dialog_msg)).getText().toString());
        // The new password lands on the user row that owns the email.
        assertEquals("newpass", user("13800000000").optString("pass"));

        // Edits the stored user under the server object's monitor, as every direct edit of its
        // data in these tests does.
        synchronized (server) {
            user("13800000000").put("email", "d@e.cn"); // an address shorter than 7 characters
        }
        click(login, R.id.tv_forget_pwd);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        RegisteredActivity shortMail = next(RegisteredActivity.class);
        // A six-character address keeps only its first three characters followed by ****, as the
        // expected "d@e****" shows.
        type(shortMail, R.id.et_code, askCode(shortMail, "d@e.cn", "验证码已发送至d@e****"));
        menu(shortMail, R.id.tv_top_next);
        // The address is handed on in the telPhone extra even on the email route.
        assertEquals("d@e.cn", next(PasswordActivity.class).getIntent().getStringExtra("telPhone"));
    }

    @Test
    public void meTab_gatesRowsWhenSignedOutAndShowsTheUserWhenSignedIn() {
        MainActivity main = meTab();
        // Signed out, the prompt is shown and each of the four account rows below leads to
        // LoginActivity instead of its own screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
        assertTrue(text(main, R.id.tv_login).contains("登录"));
        for (int id : new int[]{R.id.ll_record, R.id.ll_address, R.id.rl_order, R.id.rl_setting}) go(main, id, LoginActivity.class);

        signIn();
        // A uimg URL is stored so the resumed tab has an avatar to load.
        prefs().edit().putString("uimg", "http://www.shop.example/images/avatar_1.png").commit();
        // The pause and resume are what make the tab show the new sign-in state that the next
        // assertions check.
        back(main);
        assertEquals(View.GONE, main.findViewById(R.id.tv_login).getVisibility());
        assertEquals("demo", text(main, R.id.tv_userName));
        ImageView head = (ImageView) main.findViewById(R.id.iv_head_img);
        // The avatar loads later; a BitmapDrawable in the view means it has arrived.
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
        int[] rows = {R.id.ll_record, R.id.ll_address, R.id.rl_order, R.id.rl_setting, R.id.rl_agreement, R.id.rl_customer, R.id.tv_personal_update};
        Class<?>[] opens = {CollectionActivity.class, AddressListActivity.class, OrderActivity.class, SettingsActivity.class,
                AgreementActivity.class, CustomerServiceActivity.class, PersonalDataActivity.class};
        // rows and opens are parallel arrays: clicking rows[i] must start opens[i], and only the
        // started intent's class is checked.
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(opens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void personalData_editsNameAndSex() {
        signIn();
        PersonalDataActivity pd = go(meTab(), R.id.tv_personal_update, PersonalDataActivity.class);
        assertEquals("demo|男", text(pd, R.id.tv_name) + "|" + text(pd, R.id.tv_sex));
        UpdateNameActivity un = go(pd, R.id.rl_name, UpdateNameActivity.class);
        assertEquals("demo", text(un, R.id.et_name));
        // The name is typed with a space on each side; the screen and the server row both hold
        // "小明" without them afterwards.
        type(un, R.id.et_name, " 小明 ");
        menu(un, R.id.action_update);
        waitFor(un::isFinishing);
        // Returning to the profile screen is what shows the new name there.
        back(pd);
        assertEquals("小明", text(pd, R.id.tv_name));
        assertEquals("小明", user("13800000000").optString("name"));

        click(pd, R.id.rl_sex);
        // The sex picker is a CoverDialog; its boy button starts checked for the signed-in user.
        CoverDialog sex = (CoverDialog) dialog();
        assertTrue(sex.rbtn_boy.isChecked());
        // Choosing girl saves at once: the label becomes 女 and both the preferences and the user
        // row hold "2".
        sex.findViewById(R.id.ll_girl).performClick();
        waitFor(() -> text(pd, R.id.tv_sex).equals("女"));
        assertEquals("2", prefs().getString("sex", ""));
        assertEquals("2", user("13800000000").optString("sex"));
    }

    @Test
    public void changePassword_refusesAWrongOldPassword() {
        signIn();
        SettingsActivity set = go(meTab(), R.id.rl_setting, SettingsActivity.class);
        UpdatePwdActivity up = go(set, R.id.rl_change_pwd, UpdatePwdActivity.class);
        // The new password and its repeat match, so the only error left is the wrong old password.
        type(up, R.id.et_old_pwd, "000000");
        type(up, R.id.et_pwd, "abc123");
        type(up, R.id.et_re_pwd, "abc123");
        menu(up, R.id.action_update);
        waitFor(() -> "原密码错误".equals(toast()));
        // Only the old password is retyped; the new pair typed above is kept.
        type(up, R.id.et_old_pwd, "123456");
        menu(up, R.id.action_update);
        waitFor(up::isFinishing);
        assertEquals("密码修改成功", toast());
        assertEquals("abc123", user("13800000000").optString("pass"));
    }

    @Test
    public void changePhone_verifiesOldThenNewNumber() {
        signIn();
        SettingsActivity set = go(meTab(), R.id.rl_setting, SettingsActivity.class);
        ChangePhoneActivity cp = go(set, R.id.rl_change_phone, ChangePhoneActivity.class);
        // The first step is prefilled with the current number and checks a code sent to it.
        assertEquals("13800000000", text(cp, R.id.et_phone_num));
        type(cp, R.id.et_code, askCode(cp, "13800000000", "验证码已发送至138****0000"));
        menu(cp, R.id.action_update);
        // The hint switching to the new-number prompt marks the second step; the same field and
        // menu item are reused.
        waitFor(() -> ((TextView) cp.findViewById(R.id.et_phone_num)).getHint().toString().equals("请输入新手机号"));
        type(cp, R.id.et_code, askCode(cp, "13977778888", "验证码已发送至139****8888"));
        menu(cp, R.id.action_update);
        waitFor(cp::isFinishing);
        assertEquals("手机号修改成功", toast());
        // The user keeps id 1 while its row now carries the new number, which the preferences also
        // get.
        assertEquals("1", user("13977778888").optString("id"));
        assertEquals("13977778888", prefs().getString("phone", ""));
    }

    @Test
    public void bindEmail_sendsCodeAndBinds() {
        signIn();
        SettingsActivity set = go(meTab(), R.id.rl_setting, SettingsActivity.class);
        BindEmailActivity be = go(set, R.id.rl_bind_email, BindEmailActivity.class);
        assertEquals("demo@example.com", text(be, R.id.et_email));
        // Unlike the phone screens, the sent message shows the whole email address, unmasked.
        type(be, R.id.et_code, askCode(be, "new@example.com", "验证码已发送到new@example.com"));
        menu(be, R.id.action_update);
        waitFor(be::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals("new@example.com", prefs().getString("email", ""));
        assertEquals("new@example.com", user("13800000000").optString("email"));
    }

    @Test
    public void settings_sharesTakesFeedbackShowsAboutUsAndSignsOut() {
        signIn();
        MainActivity main = meTab();
        SettingsActivity set = go(main, R.id.rl_setting, SettingsActivity.class);
        click(set, R.id.rl_shear_app);
        Dialog share = dialog();
        share.findViewById(R.id.ll_search_wx).performClick();
        // Without WeChat installed the share only toasts.
        assertEquals("您还未安装微信客户端", toast());
        String link = "http://www.shop.example/AppDownload/test.html";
        share.findViewById(R.id.ll_search_qq).performClick();
        // The QQ share is checked through the parameters recorded on Tencent, whose targetUrl must
        // be the download link.
        assertEquals(link, Tencent.lastShareParams.getString("targetUrl"));
        share.findViewById(R.id.ll_search_qt).performClick();
        // The third option starts a system chooser whose wrapped intent carries the same link as
        // EXTRA_TEXT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        share.findViewById(R.id.tv_dimiss).performClick();
        assertFalse(share.isShowing());

        FeedbackActivity fb = go(set, R.id.rl_feedback, FeedbackActivity.class);
        click(fb, R.id.tv_submit);
        assertEquals("请输入反馈内容", toast());
        type(fb, R.id.et_content, "希望多上新品");
        click(fb, R.id.tv_submit);
        waitFor(fb::isFinishing);
        assertEquals("提交成功", toast());
        // The stored feedback row is tied to the signed-in user, id 1.
        assertEquals("1", server.first("feedback", "content", "希望多上新品").optString("user_id"));

        AboutUsActivity about = go(set, R.id.rl_about_us, AboutUsActivity.class);
        waitFor(() -> text(about, R.id.tv_context).contains("客服时间"));

        // Sign-out asks for confirmation; confirming finishes settings and empties uid.
        click(set, R.id.tv_login_out);
        dialog().findViewById(R.id.tv_dialog_go_login).performClick();
        assertTrue(set.isFinishing());
        // The default "x" tells a missing key from an empty one, so uid must still be present and
        // set to the empty string.
        assertEquals("", prefs().getString("uid", "x"));
        // Back on the tab, the resume shows the login prompt again.
        back(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
    }

    @Test
    public void agreement_loadsFromTheMeTabAndOpensFromRegister() {
        AgreementActivity ag = go(meTab(), R.id.rl_agreement, AgreementActivity.class);
        // The agreement text is fetched, so its content is waited for.
        waitFor(() -> text(ag, R.id.tv_context).contains("用户注册协议"));
        // The register screen's agreement link opens the same screen.
        go(go(signInScreen(), R.id.tv_register, RegisteredActivity.class), R.id.tv_agreement_text, AgreementActivity.class);
    }

    @Test
    public void customerService_showsQqAndOpensQqChat() {
        CustomerServiceActivity cs = go(meTab(), R.id.rl_customer, CustomerServiceActivity.class);
        // The number shown comes from the service_qq string, and the chat must be opened for
        // exactly that number.
        assertEquals(cs.getString(R.string.service_qq), text(cs, R.id.tv_qq));
        click(cs, R.id.tv_qq_chat);
        assertEquals(text(cs, R.id.tv_qq), WPA.lastUin);
    }

    @Test
    public void updateCheck_isSilentWithoutUpdateAndDownloadsAndInstallsAnOffer() {
        // With nothing offered, starting MainActivity runs the check and shows no dialog.
        open(MainActivity.class, null);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Offers version 2.0 of 5 × 1024 × 1024 bytes; the title shows it as 5.00MB, so the size
        // is divided by 1024 twice and given two decimals.
        BDAutoUpdateSDK.offer(new AppUpdateInfo("2.0", 5 * 1024 * 1024, "修复若干问题"));
        open(MainActivity.class, null);
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.0 \u2192 2.0 / 5.00MB", shadowOf(d).getTitle().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs main-looper tasks one at a time, at most 100, stopping as soon as the download is
        // under way so the mid-download state can be checked.
        for (int i = 0; i < 100 && !IConstants.updataIng; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(IConstants.updataIng);
        // Nothing is installed while the download runs.
        assertNull(BDAutoUpdateSDK.installedPath);
        // Draining the rest finishes the download: the flag clears and the installed path names
        // the 2.0 apk.
        idle();
        assertFalse(IConstants.updataIng);
        assertTrue(BDAutoUpdateSDK.installedPath.endsWith("update-2.0.apk"));
    }
}
