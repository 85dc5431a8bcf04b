/*
 * Covers the profile editor, friend invitations, the help pages, the H5 loan calculator and
 * application guide, and business-card scanning. Outside activities such as the camera, gallery,
 * crop and contacts are answered in place. Their output files are written where the intent points,
 * and `receiveResult` returns the result to the screen. Shares are checked through the static
 * `SENT` and `SHARED` lists of the WeChat and QQ SDK classes, which each test clears first. Loaded
 * web pages are checked through the address the WebView shadow last recorded.
 */
package com.valravia.apk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;

import androidx.test.platform.app.InstrumentationRegistry;

import com.askzhao.camera.CameraInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.valravia.apk.AppTest;
import com.valravia.apk.R;
import com.valravia.apk.activity.CameraActivity;
import com.valravia.apk.activity.CrmWebActivity;
import com.valravia.apk.activity.HelpCenterActivity;
import com.valravia.apk.activity.HomeActivity;
import com.valravia.apk.activity.InvitFriendsActivity;
import com.valravia.apk.activity.NickNameActivity;
import com.valravia.apk.activity.PersonalInfoActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.utils.SystemUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import crmserver.Store;

/**
 * Tests run logged in as u3 or another seeded user and read that user's record from the store to
 * check each saved change.
 */
public class ProfileToolJobsTest extends AppTest {

    @Test
    public void editMyProfile() throws IOException {
        HomeActivity home = loginAs("13800000003");
        Store.User me = server.store.user("u3");
        click(home, R.id.tab_mine);
        click(home, R.id.set_perinfo);
        PersonalInfoActivity info = next(home, PersonalInfoActivity.class);
        // Waiting for the stored nickname ensures the screen has loaded u3 before any edit.
        waitFor(() -> text(info, R.id.nickname_tv).equals(me.nickname));

        click(info, R.id.head_icon_ll);
        dialog().findViewById(R.id.photograph).performClick();
        // The capture intent carries the output Uri the app chose; `jpeg(camera)` writes a photo
        // there before the result comes back with no data.
        Intent camera = started(info);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        jpeg(camera);
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        // Taking or picking a photo makes the app start a crop, which `answerCrop` answers the
        // same way.
        answerCrop(info);
        ImageView portrait = info.findViewById(R.id.head_portrait);
        // The upload changes the stored image URL, and the portrait must show the bitmap cached
        // for that URL.
        waitFor(() -> !me.imageUrl.isEmpty() && shows(portrait, me.imageUrl));

        String first = me.imageUrl;
        click(info, R.id.head_icon_ll);
        dialog().findViewById(R.id.photo).performClick();
        Intent pick = started(info);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("pic", ".jpg");
        jpeg(photo);
        // Picking returns the chosen file's Uri as the intent data.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        answerCrop(info);
        waitFor(() -> !me.imageUrl.equals(first) && shows(portrait, me.imageUrl));

        click(info, R.id.nickname_ll);
        NickNameActivity nick = next(info, NickNameActivity.class);
        // A lone space is refused as an empty nickname.
        type(nick, R.id.nickname_edt, " ");
        click(nick, R.id.keep_bt);
        waitToast("昵称不能为空");
        type(nick, R.id.nickname_edt, "小王");
        click(nick, R.id.keep_bt);
        waitFor(nick::isFinishing);
        // Hands the finished nickname screen's result back to the profile screen, which then shows
        // its toast.
        returnResult(info, nick);
        waitToast("昵称已修改成功");
        assertEquals("小王", me.nickname);

        click(info, R.id.sex_ll);
        ((NumberPicker) find(dialog().getWindow().getDecorView(), NumberPicker.class)).setValue(1);
        dialog().findViewById(R.id.tv_sure).performClick();
        waitFor(() -> me.sex == 2);
        waitToast("修改成功");
        click(info, R.id.birth_day_ll);
        tap(dialog(), "确认");
        // Confirming the date dialog with its preset changes the stored birthday away from its
        // seeded value; the same holds for the area below.
        waitFor(() -> !me.birthday.equals("1992-11-20"));
        assertEquals(me.birthday, text(info, R.id.birth_day_tv));
        click(info, R.id.area_ll);
        tap(dialog(), "确定");
        waitFor(() -> !me.area.equals("广东省深圳市南山区"));
        assertEquals(me.area, text(info, R.id.area_tv));

        // This `comeBack` also idles the main looper, so the reloaded values are on screen before
        // the asserts.
        comeBack(info);
        assertEquals("小王", text(info, R.id.nickname_tv));
        assertEquals("女", text(info, R.id.sex_tv));
        comeBack(home);
        waitFor(() -> text(home, R.id.user_nickname).equals("小王") && shows(home.findViewById(R.id.head_portrait), me.imageUrl));
    }

    @Test
    public void inviteFriends() {
        WXAPIFactory.SENT.clear();
        Tencent.SHARED.clear();
        HomeActivity home = loginAs("13800000003");
        // Registers a launcher activity for both packages, so the app finds WeChat and QQ
        // installed.
        for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = app;
            launcher.activityInfo.name = app + ".Launcher";
            shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        }
        // The share logo's outside host is reached through the stand-in backend, as a proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy settings are cleared in `finally`, so later tests do not send HTTP through the
        // backend port.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            click(home, R.id.tab_mine);
            click(home, R.id.inviting_frends);
            InvitFriendsActivity invite = next(home, InvitFriendsActivity.class);
            // Taps each of the four share targets in turn; `shares` is an effectively final copy
            // for the lambda.
            for (int i = 0; i < 4; i++) {
                click(invite, R.id.share_rl);
                GridView grid = dialog().findViewById(R.id.first_line_view);
                assertEquals(4, grid.getCount());
                grid.getAdapter().getView(i, null, grid).performClick();
                int shares = i + 1;
                // Each tap adds exactly one send across the two SDKs.
                waitFor(() -> WXAPIFactory.SENT.size() + Tencent.SHARED.size() == shares);
            }
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        waitToast("分享成功");
        String page = server.h5Url() + "publicity.html";
        String logo = "http://image.sharehost.example/images/sharelogo.jpg";
        Set<Integer> scenes = new HashSet<>();
        for (SendMessageToWX.Req r : WXAPIFactory.SENT) {
            assertEquals(page, r.message.mediaObject.webpageUrl);
            assertTrue(r.message.thumbData.length > 0);
            scenes.add(r.scene);
        }
        // The two WeChat shares go to chat and to the timeline.
        assertEquals(new HashSet<>(Arrays.asList(SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline)), scenes);
        // QQ shares are recorded in tap order: QQ first, then Qzone.
        Bundle qq = Tencent.SHARED.get(0), qzone = Tencent.SHARED.get(1);
        assertEquals(page, qq.getString("targetUrl"));
        // QQ gets the logo as a local file, and Qzone gets it as the remote address.
        assertTrue(new File(qq.getString("imageLocalUrl")).length() > 0);
        assertEquals(page, qzone.getString("targetUrl"));
        assertEquals(Arrays.asList(logo), qzone.getStringArrayList("imageUrl"));
    }

    @Test
    public void getHelp() {
        HomeActivity home = loginAs("13800000003");
        click(home, R.id.tab_mine);
        click(home, R.id.my_help);
        HelpCenterActivity help = next(home, HelpCenterActivity.class);
        int[] rows = {R.id.top_ll, R.id.one_ll, R.id.two_ll, R.id.three_ll, R.id.four_ll, R.id.five_ll};
        // Rows and page numbers do not line up in order: the fifth row opens page 6 and the sixth
        // opens page 5.
        int[] pages = {1, 2, 3, 4, 6, 5};
        for (int i = 0; i < rows.length; i++) {
            click(help, rows[i]);
            CrmWebActivity web = next(help, CrmWebActivity.class);
            // Help pages get the user id and token appended as query parameters.
            assertTrue(loaded(web).startsWith(server.h5Url() + "crmhelp" + pages[i] + ".html?userId=u3&token="));
        }
    }

    @Test
    public void useTheLoanCalculatorAndTheApplicationGuide() {
        HomeActivity home = loginAs("13800000003");
        click(home, R.id.tab_tool);
        click(home, R.id.rel_calculator);
        CrmWebActivity calc = next(home, CrmWebActivity.class);
        // The calculator's address also carries the channel and the app's version name.
        assertEquals(server.h5Url() + "crmmrgecalc.html?userId=u3&token=" + User.getCurUser().token + "&channel=Android&version="
                + SystemUtils.getVersionName(calc), loaded(calc));
        // The page's JavaScript bridge is the object the app registered under "KKD_Control".
        CrmWebActivity.JsInteration bridge = (CrmWebActivity.JsInteration) shadowOf((WebView) calc.findViewById(R.id.treaty_web))
                .getJavascriptInterface("KKD_Control");
        bridge.toastMessage("月供 5000 元");
        waitToast("月供 5000 元");
        bridge.jumptoWebActivity(server.h5Url() + "crmhelp1.html");
        // A page opened through the bridge also gets the user id and token appended.
        assertTrue(loaded(next(calc, CrmWebActivity.class)).startsWith(server.h5Url() + "crmhelp1.html?userId=u3&token="));
        bridge.finishThis();
        assertTrue(calc.isFinishing());

        advance(600);
        click(home, R.id.rel_query);
        CrmWebActivity guide = next(home, CrmWebActivity.class);
        assertTrue(loaded(guide).startsWith(server.h5Url() + "crmapploadCotteesh.html?userId=u3&token="));
        click(guide, R.id.rel_selectCity);
        View wheel = dialog().findViewById(R.id.pv);
        waitFor(() -> wheel.getHeight() > 0);
        // The drag is one fifth of the wheel's height, from the centre upwards, which moves the
        // selection by one row.
        float y = wheel.getHeight() / 2f, row = wheel.getHeight() / 5f;
        // `obtain` takes downTime, eventTime, action, x, y and metaState.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y - row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y - row, 0));
        dialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("北京", text(guide, R.id.tv_selectCity));
    }

    @Test
    public void saveABusinessCardToContacts() throws IOException {
        HomeActivity home = loginAs("13800000003");
        click(home, R.id.tab_tool);
        // The scan line loops for as long as the camera is open: frames (and the messages behind them) come only as time runs.
        ShadowChoreographer.setPaused(true);
        home.findViewById(R.id.frame_tool).findViewById(R.id.rel_scan).performClick();
        CameraActivity camera = next(home, CameraActivity.class);
        click(camera, R.id.takepic);
        // With no card image set, the first shot fails to parse.
        waitRunning(() -> "解析失败，请重试...".equals(ShadowToast.getTextOfLatestToast()));

        // The card's lines go into the JPEG comment, where the recognition reads them.
        CameraInterface.imagePath = card("公司:深圳市陈氏贸易有限公司\n姓名:陈明\n电话:0755-26000001\n手机:13900000009\n电子邮箱:chen@example.com");
        advance(600);
        click(camera, R.id.takepic);
        // Clearing the static path keeps the card from leaking into the next shot or the next
        // test.
        CameraInterface.imagePath = null;
        // Waits until the parsed card has started the contact insert.
        waitRunning(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent insert = started(camera);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("vnd.android.cursor.dir/raw_contact", insert.getType());
        assertEquals("深圳市陈氏贸易有限公司", insert.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        assertEquals("陈明", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("0755-26000001", insert.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
        assertEquals("13900000009", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("chen@example.com", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        shadowOf(camera).receiveResult(insert, Activity.RESULT_OK, null);
        // The camera screen closes once the contact has been saved.
        assertTrue(camera.isFinishing());
    }

    /** Waits as time runs on. */
    private static void waitRunning(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the clock 20 ms before checking, so paused frames and delayed
            // messages get to run.
            advance(20);
            return condition.getAsBoolean();
        });
    }

    /** The address the page's WebView was last told to load. */
    private static String loaded(CrmWebActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.treaty_web)).getLastLoadedUrl();
    }

    /** A photo of a business card: a JPEG whose comment holds the card's lines, as the recognition reads them. */
    private static String card(String lines) throws IOException {
        // A small white card whose encoded JPEG is split open to insert the text.
        Bitmap b = Bitmap.createBitmap(90, 54, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        byte[] img = jpg.toByteArray(), text = lines.getBytes(StandardCharsets.UTF_8);
        File f = File.createTempFile("card", ".jpg");
        try (OutputStream out = new FileOutputStream(f)) {
            // The first two bytes are the JPEG start-of-image marker; the comment segment goes
            // right after them.
            out.write(img, 0, 2);
            // The FF FE comment segment's length is big-endian and counts its own two bytes, so
            // 100 text bytes give 102, written as 0x00 0x66.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xFE, (byte) ((text.length + 2) >> 8), (byte) (text.length + 2)});
            out.write(text);
            out.write(img, 2, img.length - 2);
        }
        return f.getPath();
    }

    /** The crop screen writes its square picture where the app asked and hands back a data intent. */
    private static void answerCrop(Activity a) throws IOException {
        Intent crop = started(a);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        jpeg(crop);
        // The crop is answered with OK and an empty data intent, its picture already at the output
        // path.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** Writes a 320x320 photo where the intent's EXTRA_OUTPUT points. */
    private static void jpeg(Intent i) throws IOException {
        // `EXTRA_OUTPUT` must be a file Uri, since its path is opened as a local file.
        jpeg(new File(((Uri) i.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
    }

    private static void jpeg(File f) throws IOException {
        Bitmap b = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The view shows the picture loaded from that address. */
    private static boolean shows(ImageView v, String url) {
        List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
        // True only when the view's bitmap is one of the bitmaps the image loader cached for that
        // URL.
        return v.getDrawable() instanceof BitmapDrawable && loaded.contains(((BitmapDrawable) v.getDrawable()).getBitmap());
    }

    /** The user leaves the screen on top and is back on this one. */
    private static void comeBack(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        // Runs the work posted during resume, so the caller sees the refreshed views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of that class in the tree. */
    private static View find(View v, Class<?> cls) {
        // Depth-first, returning the first match or null.
        if (cls.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the text shown in the dialog. */
    private static void tap(Dialog d, String label) {
        View root = d.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // `FIND_VIEWS_WITH_TEXT` matches views whose text contains the label, ignoring case; the
        // first one found is clicked.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(label, !found.isEmpty());
        found.get(0).performClick();
    }
}
