/*
 * Drives the field-work screens under Robolectric: making a check-in with a map place, a customer,
 * a note and camera photos; reviewing one's own check-ins by month and a team's by date range and
 * department; and navigating from an H5 page's JavaScript bridge to a map and then to an installed
 * navigation app. Tests seed check-ins into the backend store with signin and imitate users
 * through helpers: item taps, centre taps, wheel scrolls that notify their listener, and camera
 * results written as a JPEG at the requested path. advance moves the clock so that delayed work,
 * such as uploads and the screen closing itself, gets to run.
 */
package com.valravia.apk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.valravia.apk.AppTest;
import com.valravia.apk.R;
import com.valravia.apk.activity.CrmWebActivity;
import com.valravia.apk.activity.FieldActivity;
import com.valravia.apk.activity.FinalPicActivity;
import com.valravia.apk.activity.HomeActivity;
import com.valravia.apk.activity.MapActivity;
import com.valravia.apk.activity.MyFieldRecodeActivity;
import com.valravia.apk.activity.NaviMapActivity;
import com.valravia.apk.activity.OtherFieldRecodeActivity;
import com.valravia.apk.activity.SelecteCustomerActivity;
import com.valravia.apk.activity.SelecteDepActivity;
import com.valravia.apk.view.KkdXlistView;
import com.valravia.apk.view.pulllistView.SapPullListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import crmserver.Store;

public class FieldJobsTest extends AppTest {

    @Test
    public void checkInOnAVisit() throws Exception {
        FieldActivity field = openField(loginAs("13800000003"));
        // The location stand-in's street, and the nearest 公司 the POI search finds there.
        waitFor(() -> text(field, R.id.address_name).startsWith("公司(人民大道"));
        // Finishing before any photo is attached is refused with a toast asking for a photo.
        click(field, R.id.finish);
        waitToast("请上传签到照片");

        click(field, R.id.address_rl);
        MapActivity map = next(field, MapActivity.class);
        ListView pois = map.findViewById(R.id.poi_lv);
        // Waits for the map's place list to fill, then takes the third place and remembers its
        // name.
        waitFor(() -> pois.getCount() == 3);
        String place = ((PoiInfo) pois.getItemAtPosition(2)).name;
        clickRow(pois, 2);
        returnResult(field, map);
        // Returning the map's result replaces the detected address with the chosen place's name.
        assertEquals(place, text(field, R.id.address_name));

        click(field, R.id.customer_rl);
        SelecteCustomerActivity pick = next(field, SelecteCustomerActivity.class);
        ListView customers = ((KkdXlistView) pick.findViewById(R.id.XListView)).mListView;
        waitFor(() -> customers.getCount() == 3); // c1, c2 and the list's footer
        // Takes the first customer. The saved check-in is later accepted as either c1 or c2, so
        // the list order is not assumed.
        clickRow(customers, 0);
        returnResult(field, pick);
        type(field, R.id.desc_et, "面谈贷款需求");

        GridView pics = field.findViewById(R.id.pic_grid);
        takePhoto(field);
        // The cell shows the photo with a progress bar until its upload is done.
        waitFor(() -> pics.getChildCount() == 2 && pics.getChildAt(0).findViewById(R.id.progressBar).getVisibility() == View.GONE);

        // Moves the clock 600 ms so that pending delayed work runs before finish is tapped.
        advance(600);
        click(field, R.id.finish);
        waitToast("签到成功");
        // This is the only check-in this test saves, so it sits at index 0.
        Store.Signin s = server.store.signins.get(0);
        assertEquals(place, s.location);
        // The customer label is "拜访客户", two spaces, then the saved customer name.
        assertEquals("拜访客户  " + s.lenderName, text(field, R.id.customer_tv));
        assertTrue(Arrays.asList("c1", "c2").contains(s.lenderId));
        assertEquals("面谈贷款需求", s.remarks);
        assertTrue(s.imageUrl.startsWith("http"));
        // A second later the screen closes itself after a successful check-in.
        advance(1000);
        assertTrue(field.isFinishing());
    }

    @Test
    public void reviewMyCheckIns() {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // The current-month check-in has two photo URLs joined by a comma. The last-month one has
        // none.
        signin("u3", "公司(人民大道8号)", System.currentTimeMillis(), "http://pics/a.jpg,http://pics/b.jpg");
        signin("u3", "公司(南京路9号)", lastMonth.getTimeInMillis(), "");
        FieldActivity field = openField(loginAs("13800000003"));
        click(field, R.id.my_field_rl);
        MyFieldRecodeActivity mine = next(field, MyFieldRecodeActivity.class);
        ListView rows = ((SapPullListView) mine.findViewById(R.id.listview)).mListView;
        waitFor(() -> rows.getCount() == 2); // one check-in and the list's footer
        assertEquals("张三", text(mine, R.id.tv1));
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("公司(人民大道8号)", ((TextView) row.findViewById(R.id.local_name)).getText().toString());
        // Tapping the second photo cell should open the photo viewer with all photos and position
        // 1.
        tap(row.findViewById(R.id.pic_grid), 1);
        Intent photo = started(mine);
        assertEquals(FinalPicActivity.class.getName(), photo.getComponent().getClassName());
        open(FinalPicActivity.class, photo);
        // The comma-joined imageUrl is split into the list of URLs the viewer receives.
        assertEquals(Arrays.asList("http://pics/a.jpg", "http://pics/b.jpg"), photo.getSerializableExtra("pics"));
        assertEquals(1, photo.getIntExtra("pos", -1));

        // tv3 opens a year and month wheel dialog. Spinning both wheels to last month and
        // confirming reloads the list.
        click(mine, R.id.tv3);
        List<NumberPicker> wheels = wheels(dialog().getWindow().getDecorView());
        spin(wheels.get(0), lastMonth.get(Calendar.YEAR) + "年");
        spin(wheels.get(1), (lastMonth.get(Calendar.MONTH) + 1) + "月");
        clickText(dialog().getWindow().getDecorView(), "确认");
        waitFor(() -> rows.getCount() == 2 && "公司(南京路9号)".equals(
                ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.local_name)).getText().toString()));
        // tv3 shows year-month with a zero-padded month from %tm, so March shows "-03". The plan
        // keys elsewhere use no padding.
        assertEquals(String.format("%tY-%<tm", lastMonth), text(mine, R.id.tv3));
    }

    @Test
    public void reviewTheTeamsCheckIns() {
        long now = System.currentTimeMillis();
        // u3 gets two check-ins and u4 one, all made now, so the team view for the leader with
        // phone ending 02 has rows for both users.
        signin("u3", "公司(人民大道8号)", now, "");
        signin("u3", "公司(人民大道9号)", now, "");
        signin("u4", "公司(西藏路1号)", now, "");
        FieldActivity field = openField(loginAs("13800000002"));
        click(field, R.id.other_field_rl);
        OtherFieldRecodeActivity team = next(field, OtherFieldRecodeActivity.class);
        ListView rows = ((SapPullListView) team.findViewById(R.id.listview)).mListView;
        waitFor(() -> rows.getCount() == 3);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("张三", ((TextView) first.findViewById(R.id.name)).getText().toString());
        // The first row is u3, with both of that user's check-ins counted as 2.
        assertEquals("2", ((TextView) first.findViewById(R.id.sign_count_tv)).getText().toString());

        click(team, R.id.date_line);
        View picker = dialog().getWindow().getDecorView();
        // The date wheel is set to its "本月" item, and tv_sure confirms the choice.
        spin(wheels(picker).get(0), "本月");
        picker.findViewById(R.id.tv_sure).performClick();
        assertEquals("本月", text(team, R.id.date_tv));

        click(team, R.id.dep_line);
        SelecteDepActivity deps = next(team, SelecteDepActivity.class);
        ListView depList = deps.findViewById(R.id.dep_lv);
        waitFor(() -> depList.getCount() == 5); // 全部部门 and the company's four departments
        // Row 3 picks a sub-group. comeBack pauses and resumes the team screen so it reloads with
        // that filter, and the list shrinks from 3 rows to 2.
        clickRow(depList, 3);
        comeBack(team, deps);
        assertEquals("一部一组", text(team, R.id.dep_tv));
        waitFor(() -> rows.getCount() == 2);

        // Tapping a person's row opens the same record screen, titled as a detail view, with that
        // person's name loaded.
        clickRow(rows, 0);
        MyFieldRecodeActivity person = next(team, MyFieldRecodeActivity.class);
        assertEquals("签到详情", text(person, R.id.title_tv));
        waitFor(() -> "赵敏".equals(text(person, R.id.tv1)));
    }

    @Test
    public void navigateFromAnH5Page() {
        HomeActivity home = loginAs("13800000003");
        click(home, R.id.tab_tool);
        click(home, R.id.rel_calculator);
        CrmWebActivity web = next(home, CrmWebActivity.class);
        // Fetches the bridge object the web view registered as "KKD_Control", so its methods can
        // be called as the page's script would call them.
        CrmWebActivity.JsInteration page = (CrmWebActivity.JsInteration) shadowOf((WebView) web.findViewById(R.id.treaty_web))
                .getJavascriptInterface("KKD_Control");

        // An address the geocoding cannot resolve ends with a no-results toast.
        page.startMap("12345", "上海", "门店");
        next(web, NaviMapActivity.class);
        advance(100);
        waitToast("没有检索到结果");

        page.startMap("黄浦区南京东路100号", "上海", "门店");
        NaviMapActivity navi = next(web, NaviMapActivity.class);
        advance(100);
        tapCentre(navi.findViewById(R.id.bmapView));
        // With no third-party navigation app installed, a tap on the map gives an install-prompt
        // toast instead of the choice dialog.
        waitToast("请安装第三方导航系统");

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registers a package under the AutoNavi map app's name, so the choice dialog offers only
        // that option and hides the Baidu one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        advance(600);
        tapCentre(navi.findViewById(R.id.bmapView));
        View choice = dialog().getWindow().getDecorView();
        assertEquals(View.GONE, choice.findViewById(R.id.baidu).getVisibility());
        choice.findViewById(R.id.gaode).performClick();
        Intent go = started(navi);
        assertEquals("com.autonavi.minimap", go.getPackage());
        // The intent goes to that package with an androidamap viewMap URI, whose query carries the
        // place name and its coordinates.
        assertTrue(go.getDataString().startsWith("androidamap://viewMap?sourceApplication="));
        assertEquals("黄浦区南京东路100号", go.getData().getQueryParameter("poiname"));
        assertTrue(go.getData().getQueryParameter("lat").startsWith("31."));
    }

    @Test
    public void aCheckInWaitsForItsPhotosAndTakesAtMostSix() throws Exception {
        FieldActivity field = openField(loginAs("13800000003"));
        waitFor(() -> text(field, R.id.address_name).startsWith("公司("));
        takePhoto(field);
        click(field, R.id.finish);
        // A photo whose upload has not finished blocks the check-in.
        waitToast("有图片未完成上传");
        // Six more photos make seven. After their uploads run, finish is refused for going over
        // six, and no check-in reaches the store.
        for (int i = 0; i < 6; i++) takePhoto(field);
        advance(600);
        click(field, R.id.finish);
        waitToast("最多上传6张照片");
        assertTrue(server.store.signins.isEmpty());
    }

    /** Taps the grid's add tile, chooses 拍照, and answers as the camera app: a JPEG at the path asked for. */
    private static void takePhoto(FieldActivity field) throws Exception {
        GridView pics = field.findViewById(R.id.pic_grid);
        // The add tile is always the grid's last cell, so its position is count minus one.
        tap(pics, pics.getAdapter().getCount() - 1);
        dialog().findViewById(R.id.photograph).performClick();
        // The camera is started for a result, and Robolectric records that intent instead of
        // launching it.
        Intent camera = shadowOf(field).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 64×48 JPEG at quality 90 to the file path the app passed as EXTRA_OUTPUT.
        try (FileOutputStream os = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // Reports RESULT_OK with no data, because the app reads the photo from the path it chose
        // itself.
        shadowOf(field).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private void signin(String userId, String place, long time, String pics) {
        Store.Signin s = new Store.Signin();
        // The id joins the user id, the time and the place's length.
        s.id = "s" + userId + time + place.length();
        s.userId = userId;
        s.location = place;
        s.address = "上海市黄浦区";
        s.lenderId = "";
        s.lenderName = "";
        s.remarks = "";
        // pics is a comma-joined list of URLs, or empty when the check-in has no photos.
        s.imageUrl = pics;
        s.createTime = time;
        server.store.signins.add(s);
    }

    /** Hands the picker's result back, with the caller paused behind it and resumed after, as on a device. */
    private static void comeBack(Activity caller, Activity finished) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // On a device, the result arrives between the caller's pause and resume, so a caller that
        // reloads in onResume sees the new choice.
        system.callActivityOnPause(caller);
        returnResult(caller, finished);
        system.callActivityOnResume(caller);
    }

    /** The 工具 tab's 外勤 entry. */
    private static FieldActivity openField(HomeActivity home) {
        click(home, R.id.tab_tool);
        click(home, R.id.ll_field);
        return next(home, FieldActivity.class);
    }

    /** Taps a cell of a grid as a user does. */
    private static void tap(AdapterView<?> grid, int position) {
        // Builds the cell's view fresh and passes it with its position and item id, just as a real
        // tap on the cell does.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getAdapter().getItemId(position));
    }

    /** Taps the middle of a view, where the map centres its marker. */
    private static void tapCentre(View v) {
        long t = SystemClock.uptimeMillis();
        // Sends down and up at the view's centre, so a 400×300 view is tapped at (200, 150).
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    /**
     * Collects NumberPickers depth-first in child order, so index 0 is the first wheel in the
     * layout.
     */
    private static List<NumberPicker> wheels(View v) {
        List<NumberPicker> found = new ArrayList<>();
        if (v instanceof NumberPicker) {
            found.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(wheels(((ViewGroup) v).getChildAt(i)));
        }
        return found;
    }

    /** Turns a wheel to the item shown as text, telling its listener as a user's scroll does. */
    private static void spin(NumberPicker wheel, String text) {
        int old = wheel.getValue();
        // The item's index in the displayed values is used as the wheel value, which holds only
        // when the wheel's minimum is 0. An item that is not listed fails the assertion.
        int value = Arrays.asList(wheel.getDisplayedValues()).indexOf(text);
        assertTrue(text, value >= 0);
        wheel.setValue(value);
        try {
            // setValue does not notify the listener, so the private listener field is read by
            // reflection and called with the old and new values.
            Field f = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
            f.setAccessible(true);
            NumberPicker.OnValueChangeListener l = (NumberPicker.OnValueChangeListener) f.get(wheel);
            if (l != null) l.onValueChange(wheel, old, value);
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access fails the test rather than silently skipping the
            // notification.
            throw new AssertionError(e);
        }
    }

    private static void clickText(View v, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Finds views whose text matches, fails if there are none, and clicks the first one found.
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, !found.isEmpty());
        found.get(0).performClick();
    }
}
