/*
 * Checks the local store of the logged-in user: it is inserted, read back through getCurUser and
 * deleted, and only one user is current at a time.
 */
package com.valravia.apk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valravia.apk.AppTest;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.LoginEntity;

import org.junit.Test;

public class UserStoreTest extends AppTest {
    private static LoginEntity login(String userId, String token) {
        LoginEntity e = new LoginEntity();
        e.setUserId(userId);
        e.setToken(token);
        return e;
    }

    @Test
    public void theLoggedInUserIsStoredReadBackAndDeleted() {
        // The store is empty at the start because each test gets a fresh database.
        assertNull(User.getCurUser());
        User.insert(login("u1", "t1"));
        assertEquals("t1", User.getCurUser().token);
        // A second login of the same user replaces the row instead of adding one.
        User.insert(login("u1", "t2"));
        assertEquals("t2", User.getCurUser().token);
        // delCurUser reports true after it removes the stored user.
        assertTrue(User.delCurUser());
        assertNull(User.getCurUser());
    }

    @Test
    public void anotherUserLoggingInBecomesTheCurrentOne() {
        User.insert(login("u1", "t1"));
        User.insert(login("u2", "t9"));
        // The latest insert becomes the current user, even for a different id.
        assertEquals("u2", User.getCurUser().userId);
        assertEquals("t9", User.getCurUser().token);
    }
}
