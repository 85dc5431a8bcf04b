package com.valravia.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valravia.apk.activity.HomeActivity;
import com.valravia.apk.activity.LoginActivity;
import com.valravia.apk.db.EADBHelper;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.LoginEntity;
import com.valravia.apk.http.manager.KkdHttpClient;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.EnumSet;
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
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The app's singletons keep the first context they get: let the next test's application set them up anew. */
    @After
    public void stopBackend() throws Exception {
        // Let the answers still on their way arrive now, not on the main looper of the next test.
        Field client = KkdHttpClient.class.getDeclaredField("client");
        client.setAccessible(true);
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Screens left open stop their timers as leaving them does, so that no tick reaches the next test's setup.
        for (Stage stage : EnumSet.complementOf(EnumSet.of(Stage.DESTROYED))) {
            for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                getInstrumentation().callActivityOnDestroy(a);
            }
        }
        server.stop();
        setStatic(KkdHttpClient.class, "mInterface", null);
        setStatic(KkdHttpClient.class, "mRecogInterface", null);
        setStatic(EADBHelper.class, "instance", null);
        ImageLoader.getInstance().destroy();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Starts the app as a seeded user whose session is stored, so the launcher goes on to the home screen. */
    protected HomeActivity loginAs(String phone) {
        crmserver.Store.User u = server.store.byPhone(phone);
        LoginEntity login = new LoginEntity();
        login.setUserId(u.id);
        login.setToken(server.store.issueToken(u));
        User.insert(login);
        HomeActivity home = next(open(LoginActivity.class), HomeActivity.class);
        TextView inProgress = home.findViewById(R.id.tv_num_ing_order);
        waitFor(() -> inProgress.getText().toString().endsWith("个"));
        return home;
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

    /** Lets the app's clock run on, e.g. past OnSingleClickListener's guard against double clicks. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until the activity starts another one, and returns its intent. */
    protected static Intent started(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits until the activity starts one of that class, then opens it with the same intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = started(from);
        assertNotNull(intent.getComponent());
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** Hands the result that the finished activity set back to the one that started it for a result. */
    protected static void returnResult(Activity caller, Activity finished) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types the text key by key, as a keyboard does: the field's input type decides what it takes. */
    protected static void typeKeys(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        field.setText("");
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a row of a list as a user does. */
    protected static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    /** Waits for a toast with this text. */
    protected static void waitToast(String text) {
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * The device's media store, as far as the camera jobs reach it: for an app that targets API 22 the system scans a
     * file:// camera output before the camera app gets it. The scanned file keeps its path here.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
