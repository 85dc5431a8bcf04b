/*
 * Checks LoginActivity against the backend: phone validation, a login with a seeded account, a
 * stored session that skips the form, a wrong password, and a stored token the backend rejects,
 * which sends the user back to login.
 */
package com.valravia.apk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.valravia.apk.AppTest;
import com.valravia.apk.R;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.LoginEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

    @Test
    public void theLauncherChecksThePhoneBeforeAsking() {
        LoginActivity login = open(LoginActivity.class);
        // With both fields empty, the phone check is the one that fails.
        click(login, R.id.login_bt);
        waitToast("手机号不能为空");
        // Five digits passes the empty check and fails the format check.
        type(login, R.id.userid_edt, "12345");
        click(login, R.id.login_bt);
        waitToast("手机格式不正确");
    }

    @Test
    public void aSeededUserLogsInAndSeesTheDashboard() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.userid_edt, "13800000003");
        type(login, R.id.userPwd_edt, "123456");
        click(login, R.id.login_bt);
        HomeActivity home = next(login, HomeActivity.class);
        assertEquals("u3", User.getCurUser().userId);
        assertEquals("首页", ((TextView) home.findViewById(R.id.tv_tab_home)).getText().toString());
        assertEquals("工具", ((TextView) home.findViewById(R.id.tv_tab_tool)).getText().toString());
        assertEquals("我的", ((TextView) home.findViewById(R.id.tv_tab_mine)).getText().toString());
        TextView inProgress = home.findViewById(R.id.tv_num_ing_order);
        // The count comes from the backend after the home screen has opened.
        waitFor(() -> inProgress.getText().toString().matches("\\d+个"));
        assertTrue(((TextView) home.findViewById(R.id.tv_title_home)).getText().toString().startsWith("CRM-"));
    }

    @Test
    public void aStoredUserSkipsTheForm() {
        // Home opens on the locally stored session alone, since any token value gets through at
        // this point.
        storeUser("u3", "any");
        LoginActivity login = open(LoginActivity.class);
        next(login, HomeActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheBackendsMessage() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.userid_edt, "13800000003");
        type(login, R.id.userPwd_edt, "654321");
        click(login, R.id.login_bt);
        waitToast("手机号或密码错误");
        assertNull(User.getCurUser());
    }

    @Test
    public void anUnknownTokenSendsTheUserBackToLogin() {
        // The backend never issued this token, so home still opens, a request then fails, and the
        // stored user is removed.
        storeUser("u3", "expired");
        LoginActivity login = open(LoginActivity.class);
        next(login, HomeActivity.class);
        waitFor(() -> User.getCurUser() == null);
        // The return to login is started from the application, not from an activity.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
    }

    /**
     * Writes the session straight into the local database, as a previous login would.
     */
    private static void storeUser(String userId, String token) {
        LoginEntity e = new LoginEntity();
        e.setUserId(userId);
        e.setToken(token);
        User.insert(e);
    }
}
