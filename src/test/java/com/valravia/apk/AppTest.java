package com.valravia.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.valravia.apk.db.EADBHelper;
import com.valravia.apk.http.manager.KkdHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import crmserver.CrmServer;

/**
 * Base of the app's tests: a fresh stand-in backend and a fresh local database for each test, the app pointed at them,
 * and Retrofit's callbacks delivered on the main looper as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected CrmServer server;

    static {
        // Retrofit posts its callbacks to the main looper only when it finds itself on Dalvik.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Before
    public void startBackend() throws Exception {
        server = CrmServer.start(0);
        Environment.SERVERPATH = server.apiUrl();
        Environment.H5ULR = server.h5Url();
        Environment.RECOGPATH = server.recogUrl();
        Environment.MAIL_HOST = "127.0.0.1";
        Environment.MAIL_PORT = server.mail.port();
        setStatic(KkdHttpClient.class, "mInterface", null);
        setStatic(KkdHttpClient.class, "mRecogInterface", null);
        setStatic(EADBHelper.class, "instance", null);
        EADBHelper.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds, as the backend's answers arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until the activity starts another one of that class, then opens it with the same intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i == null) return false;
            started[0] = shadowOf(from).getNextStartedActivity();
            return true;
        });
        assertNotNull(started[0].getComponent());
        if (!started[0].getComponent().getClassName().equals(cls.getName()))
            fail("started " + started[0].getComponent().getClassName());
        return open(cls, started[0]);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    /** Waits for a toast with this text. */
    protected static void waitToast(String text) {
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }
}
