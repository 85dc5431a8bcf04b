/*
 * Walks account tasks through the app's screens against the backend: registering, resetting a
 * forgotten password, the agreement and about pages, settings and logout, changing phone and
 * password, feedback by mail, creating a company and installing an update. Screens are followed in
 * order with open and next. Verification codes and stored records are read from server.store.
 * Several flows end in logInAgain, which logs in from the form to prove that the backend now holds
 * the new phone or password.
 */
package com.valravia.apk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.apk.AppTest;
import com.valravia.apk.Environment;
import com.valravia.apk.R;
import com.valravia.apk.activity.AboutActivity;
import com.valravia.apk.activity.AccountSecurityActivity;
import com.valravia.apk.activity.CrmWebActivity;
import com.valravia.apk.activity.CustomerActivity;
import com.valravia.apk.activity.HomeActivity;
import com.valravia.apk.activity.LoginActivity;
import com.valravia.apk.activity.ModiPwdActivity;
import com.valravia.apk.activity.ModiSuccessActivity;
import com.valravia.apk.activity.RegisterActivity;
import com.valravia.apk.activity.RplacePhnumActivity;
import com.valravia.apk.activity.SetUpActivity;
import com.valravia.apk.activity.SuggestionActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import crmserver.MailSink;

public class AccountJobsTest extends AppTest {

    @Test
    public void register() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.register_tv);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.nickname_edt, "小王");
        type(reg, R.id.phonenumber_edt, "13900000009");
        // The code must be requested before it can be typed; lastSms then reads the code the
        // backend sent to that phone.
        click(reg, R.id.send_vercode_tv);
        waitToast("验证码已发送");
        type(reg, R.id.vercode_edt, server.store.lastSms("13900000009"));
        // Three characters is below the six that the toast asks for.
        type(reg, R.id.userPwd_edt, "123");
        click(reg, R.id.register_bt);
        waitToast("请输入6-16位密码");
        type(reg, R.id.userPwd_edt, "abc12345");
        // With ten digits the phone error appears inline in error_tv, and the check below confirms
        // that no toast carried it.
        type(reg, R.id.phonenumber_edt, "1390000000");
        click(reg, R.id.register_bt);
        assertEquals("手机号格式错误   请输入11位手机号", text(reg, R.id.error_tv));
        type(reg, R.id.phonenumber_edt, "13900000009");
        click(reg, R.id.register_bt);
        waitToast("注册成功");
        assertFalse(ShadowToast.showedToast("请输入正确手机号"));
        // Registering logs the new user straight in, with no separate login.
        next(reg, HomeActivity.class);
        assertEquals(server.store.byPhone("13900000009").id, User.getCurUser().userId);
        logInAgain("13900000009", "abc12345");
    }

    @Test
    public void resetForgottenPassword() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.forgetpwd_tv);
        ModiPwdActivity reset = next(login, ModiPwdActivity.class);
        click(reset, R.id.hint_pwd);
        // Only the class bits are compared, so any text variation, password or not, passes.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) reset.findViewById(R.id.userPwd_edt)).getInputType() & InputType.TYPE_MASK_CLASS);
        // Seven digits gets the 11-digit toast even with a password and a code filled in.
        type(reset, R.id.phonenumber_edt, "1380013");
        type(reset, R.id.userPwd_edt, "newpass1");
        type(reset, R.id.vercode_edt, "000000");
        click(reset, R.id.modipwd_bt);
        waitToast("请输入11位手机号");
        type(reset, R.id.phonenumber_edt, "13800000003");
        click(reset, R.id.send_vercode_tv);
        waitToast("验证码已发送");
        type(reset, R.id.vercode_edt, server.store.lastSms("13800000003"));
        click(reset, R.id.modipwd_bt);
        ModiSuccessActivity done = next(reset, ModiSuccessActivity.class);
        assertEquals("密码修改成功", text(done, R.id.tv_summary));

        // The old password must now fail against the backend.
        LoginActivity old = open(LoginActivity.class);
        type(old, R.id.userid_edt, "13800000003");
        type(old, R.id.userPwd_edt, "123456");
        click(old, R.id.login_bt);
        waitToast("手机号或密码错误");
        logInAgain("13800000003", "newpass1");
    }

    @Test
    public void readAgreementAndAbout() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.agreement_tv);
        assertShowsAgreement(next(login, CrmWebActivity.class));

        SetUpActivity setUp = setUp(loginAs("13800000003"));
        click(setUp, R.id.about_ll);
        AboutActivity about = next(setUp, AboutActivity.class);
        assertEquals("哇呀 1.0", text(about, R.id.version_code));
        click(about, R.id.pro_tv);
        // The about page links to the same agreement page as the login form.
        assertShowsAgreement(next(about, CrmWebActivity.class));
    }

    @Test
    public void settingsAndLogOut() {
        SetUpActivity setUp = setUp(loginAs("13800000003"));
        // setUp stays the activity that is clicked after each screen it starts, and next takes
        // each started intent in turn.
        click(setUp, R.id.account_security_ll);
        assertEquals("13800000003", text(next(setUp, AccountSecurityActivity.class), R.id.phone_num));
        click(setUp, R.id.about_ll);
        next(setUp, AboutActivity.class);
        click(setUp, R.id.suggestion_ll);
        next(setUp, SuggestionActivity.class);
        click(setUp, R.id.logout_bt);
        LoginActivity login = next(setUp, LoginActivity.class);
        // Logging out finishes settings and deletes the stored user.
        assertTrue(setUp.isFinishing());
        assertNull(User.getCurUser());
        // Runs the clock on so that any delayed start would have happened; with no stored user,
        // the login screen stays on its form.
        advance(1000);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.login_bt).isShown());
    }

    @Test
    public void changePhoneAndPassword() {
        SetUpActivity setUp = setUp(loginAs("13800000003"));
        click(setUp, R.id.account_security_ll);
        AccountSecurityActivity security = next(setUp, AccountSecurityActivity.class);
        click(security, R.id.replace_bt);
        RplacePhnumActivity phone = next(security, RplacePhnumActivity.class);
        type(phone, R.id.userPwd_edt, "123456");
        type(phone, R.id.phonenumber_edt, "13900000003");
        // The code goes to the new number.
        click(phone, R.id.send_vercode_tv);
        waitToast("验证码已发送");
        type(phone, R.id.vercode_edt, server.store.lastSms("13900000003"));
        click(phone, R.id.modiphnum_bt);
        waitToast("手机号修改成功");

        click(security, R.id.modi_pwd_ll);
        ModiPwdActivity pwd = next(security, ModiPwdActivity.class);
        // The reset uses the new number, so it also proves that the phone change took effect.
        type(pwd, R.id.phonenumber_edt, "13900000003");
        type(pwd, R.id.userPwd_edt, "newpass1");
        click(pwd, R.id.send_vercode_tv);
        waitToast("验证码已发送");
        type(pwd, R.id.vercode_edt, server.store.lastSms("13900000003"));
        click(pwd, R.id.modipwd_bt);
        next(pwd, ModiSuccessActivity.class);
        logInAgain("13900000003", "newpass1");
    }

    @Test
    public void sendFeedback() {
        SetUpActivity setUp = setUp(loginAs("13800000003"));
        click(setUp, R.id.suggestion_ll);
        SuggestionActivity suggest = next(setUp, SuggestionActivity.class);
        // Sending with an empty text only shows the prompt.
        click(suggest, R.id.send_rl);
        waitToast("写些意见反馈吧，被采纳会获得奖励哦~");
        // Counts the mails already received, so that only this test's mail is picked up.
        int before = MailSink.received().size();
        type(suggest, R.id.suggest_edt, "希望增加导出报表的功能");
        // The counter shows the typed length out of 100, here 11 characters.
        assertEquals("11/100", text(suggest, R.id.edtnum_tv));
        click(suggest, R.id.send_rl);
        waitToast("反馈成功");
        // The screen finishes after a delay, and this runs the clock past it.
        advance(2000);
        assertTrue(suggest.isFinishing());
        // The mail can arrive after the screen closes, so this waits for it.
        waitFor(() -> MailSink.received().size() > before);
        MailSink.Mail mail = MailSink.received().get(before);
        assertEquals("用户13800000003的反馈邮件", mail.subject);
        assertEquals("希望增加导出报表的功能", mail.body);
    }

    @Test
    public void createMyOwnCompany() {
        // This seeded user has no company, so the customer entry offers to create one in a dialog.
        HomeActivity home = loginAs("13800000006");
        click(home, R.id.ll_customer);
        assertEquals("创建公司", ((TextView) dialog().findViewById(R.id.check_course_bt)).getText().toString());
        tap(dialog(), R.id.check_course_bt);
        // The app records in its preferences that the user now has a company.
        waitFor(() -> PreferenceUtils.getInstance().getIsHaveCompany(home) == 1);
        assertEquals("周八的公司", server.store.company(server.store.byPhone("13800000006").companyId).name);
        // Lets the click guard lapse so that the second tap is not taken as a double click.
        advance(600);
        click(home, R.id.ll_customer);
        next(home, CustomerActivity.class);
    }

    @Test
    public void installAnUpdate() throws Exception {
        // A higher backend version with a description makes the app offer the update after login.
        server.store.apkVersion = 2;
        server.store.apkDesc = "修复了一些问题";
        HomeActivity home = loginAs("13800000003");
        waitFor(() -> dialog().findViewById(R.id.bottom_toUpdate) != null);
        assertEquals("修复了一些问题", ((TextView) dialog().findViewById(R.id.tv_versionDesc)).getText().toString());
        tap(dialog(), R.id.bottom_toUpdate);
        // Waits for the next dialog, which must be confirmed before the install starts.
        waitFor(() -> dialog().findViewById(R.id.confirm_deletebank) != null);
        tap(dialog(), R.id.confirm_deletebank);
        Intent install = started(home);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the downloaded file, and its version entry proves it is the
        // package for version 2.
        try (ZipFile apk = new ZipFile(install.getData().getPath())) {
            assertEquals("versionCode=2\n", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** 我的 → 设置. */
    private static SetUpActivity setUp(HomeActivity home) {
        click(home, R.id.tab_mine);
        click(home, R.id.my_setup);
        return next(home, SetUpActivity.class);
    }

    private static void assertShowsAgreement(CrmWebActivity web) {
        String url = shadowOf((WebView) web.findViewById(R.id.treaty_web)).getLastLoadedUrl();
        // startsWith is used so that parameters the app appends to the page address still pass.
        assertTrue(url, url.startsWith(Environment.H5ULR + "crmuseragreement.html"));
    }

    /** Logs out the stored user and logs in from the form. */
    private void logInAgain(String phone, String password) {
        // Deleting the local session makes the launcher show the form instead of skipping to home.
        User.delCurUser();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.userid_edt, phone);
        type(login, R.id.userPwd_edt, password);
        click(login, R.id.login_bt);
        next(login, HomeActivity.class);
        // Looks the logged-in id up on the backend, so the phone compared is the one the backend
        // holds.
        assertEquals(phone, server.store.user(User.getCurUser().userId).phone);
    }

    private static void tap(Dialog d, int id) {
        // Clicks a view inside a dialog, which click cannot reach because it searches an activity.
        d.findViewById(id).performClick();
    }
}
