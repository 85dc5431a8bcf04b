/*
 * Drives the customer screens end to end. Each test logs in, opens the customer list through
 * customers, picks a customer with open, then works through dialogs, pickers, popups and follow-on
 * screens while checking both the shown text and the store's lenders, addresses and messages.
 * Lists are read by inflating adapter rows and reading their LendListEntity items, popup views are
 * found across all windows with inWindows, and pickers are turned through NumberPicker's internal
 * setter so that dependent wheels update. After an edit screen finishes, the test calls onResume
 * on the screen below by hand to make it reload.
 */
package com.valravia.apk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.askzhao.camera.CameraInterface;
import com.baidu.mapapi.search.core.PoiInfo;
import com.valravia.apk.AppTest;
import com.valravia.apk.R;
import com.valravia.apk.activity.AddReasonActivity;
import com.valravia.apk.activity.AddSaleRecordActivity;
import com.valravia.apk.activity.AddressManagerActivity;
import com.valravia.apk.activity.CameraActivity;
import com.valravia.apk.activity.CustomerActivity;
import com.valravia.apk.activity.CustomerDetailsActivity;
import com.valravia.apk.activity.DetailMessageActivity;
import com.valravia.apk.activity.EditAddressActivity;
import com.valravia.apk.activity.EditCusInfoActivity;
import com.valravia.apk.activity.HomeActivity;
import com.valravia.apk.activity.ListPoolListActivity;
import com.valravia.apk.activity.MapActivity;
import com.valravia.apk.activity.MemberListActivity;
import com.valravia.apk.activity.NewAddCusInfoActivity;
import com.valravia.apk.activity.SalesRecordActivity;
import com.valravia.apk.http.entity.LendListEntity;
import com.valravia.apk.view.KkdXlistView;
import com.valravia.apk.view.SlideDelete;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import crmserver.Store.Address;
import crmserver.Store.Lender;
import crmserver.Store.Message;

/** The customer jobs, each from the screen the user starts at, against the stand-in backend. */
public class CustomerJobsTest extends AppTest {

    @Test
    public void findACustomer() {
        // Moves c1 (陈先生) a minute earlier than the other customer, so the ascending and descending
        // time sorts give a fixed order.
        server.store.lender("c1").createTime -= 60000;
        CustomerActivity list = customers(loginAs("13800000003"));
        ListView rows = ((KkdXlistView) list.findViewById(R.id.customer_info_listv)).mListView;
        assertEquals(2, names(rows).size());

        // Each filter is followed by a second pick from the same popup before the next filter is
        // tried; the later check that both customers show under the time sort relies on those
        // picks not narrowing the list.
        click(list, R.id.state_rl);
        inWindows(R.id.gjz_ll).performClick();
        assertEquals(Arrays.asList("陈先生"), names(rows));
        click(list, R.id.state_rl);
        inWindows(R.id.add_ll).performClick();
        click(list, R.id.rank_rl);
        inWindows(R.id.my_com_ll).performClick();
        assertEquals(Arrays.asList("刘女士"), names(rows));
        click(list, R.id.rank_rl);
        inWindows(R.id.my_respon_ll).performClick();
        click(list, R.id.time_rl);
        inWindows(R.id.seq_ll).performClick();
        assertEquals(Arrays.asList("陈先生", "刘女士"), names(rows));
        click(list, R.id.time_rl);
        inWindows(R.id.rev_ll).performClick();
        assertEquals(Arrays.asList("刘女士", "陈先生"), names(rows));

        // Search matches on the phone number and on the owner's name: 张三 owns both customers, so
        // both stay listed.
        type(list, R.id.search_content, "13900000001");
        assertEquals(Arrays.asList("陈先生"), names(rows));
        type(list, R.id.search_content, "张三");
        assertEquals(2, names(rows).size());
        // A search with no match empties the list and shows a toast.
        type(list, R.id.search_content, "zzz");
        waitToast("未搜索到相关客户信息");
        assertEquals(0, names(rows).size());
    }

    @Test
    public void addACustomerByHand() {
        CustomerActivity list = customers(loginAs("13800000003"));
        click(list, R.id.add_rl);
        inWindows(R.id.add_customer).performClick();
        NewAddCusInfoActivity form = next(list, NewAddCusInfoActivity.class);
        // The default pool name appears only after the form has loaded, so the picks wait for it.
        waitFor(() -> text(form, R.id.belong_listpool_tv).equals("公共池"));
        click(form, R.id.loaner_type_ll);
        pick("法人");
        click(form, R.id.loaner_rank_ll);
        pick("重要客户");
        click(form, R.id.source_ll);
        pick("转介绍");
        type(form, R.id.loaner_name, "黄先生");
        // A three-digit phone number is refused at save with a toast; the other fields stay as
        // they were typed.
        type(form, R.id.phone_num, "123");
        type(form, R.id.company_tv, "黄氏实业");
        type(form, R.id.mail_tv, "huang@example.com");
        click(form, R.id.keep_rl);
        waitToast("请填写正确手机号");
        type(form, R.id.phone_num, "13900000009");
        // Moves the clock on before the second tap on keep_rl.
        advance(600);
        click(form, R.id.keep_rl);
        waitFor(() -> dialog().findViewById(R.id.confirm_bt) != null);
        dialog().findViewById(R.id.confirm_bt).performClick();

        // The newly saved lender is the last one in the store's list; a type of 2 is what the pick
        // of 法人 is stored as, and the owner is u3, the user logged in.
        Lender l = server.store.lenders.get(server.store.lenders.size() - 1);
        assertEquals(Arrays.asList("黄先生", "13900000009", "p1", 2, "重要客户", "转介绍", "黄氏实业", "huang@example.com", "u3"),
                Arrays.asList(l.name, l.phone, l.poolId, l.type, l.level, l.source, l.company, l.email, l.ownerId));
        // Confirming the dialog opens the address editor for the new lender and finishes the form.
        Intent address = started(form);
        assertEquals(EditAddressActivity.class.getName(), address.getComponent().getClassName());
        assertEquals("新增地址", address.getStringExtra("titleName"));
        assertEquals(l.id, address.getStringExtra("lenderId"));
        assertTrue(form.isFinishing());
        // The list reloads on resume, so calling onResume by hand makes it fetch the new customer.
        getInstrumentation().callActivityOnResume(list);
        waitFor(() -> names(list).contains("黄先生"));
    }

    @Test
    public void addACustomerByScanningACard() throws Exception {
        // The card's labelled lines are the values the form fields and the stored lender are
        // checked against below.
        CameraInterface.imagePath = card("公司：星光科技有限公司\n姓名：马先生\n电话：0755-88886666\n手机：13900000010\n电子邮箱：ma@example.com");
        HomeActivity home = loginAs("13800000003");
        // The camera's scan line runs for ever: from here frames are drawn only as the clock moves (see waitFrames).
        ShadowChoreographer.setPaused(true);
        click(home, R.id.rel_scan);
        CameraActivity camera = next(home, CameraActivity.class);
        // The camera screen is ready to shoot once its scan line is visible.
        waitFrames(() -> camera.findViewById(R.id.cursor_line).getVisibility() == View.VISIBLE);
        click(camera, R.id.takepic);
        waitFrames(camera::isFinishing);
        // Hands the camera's result back to home, which then opens the new-customer form filled
        // from the card.
        returnResult(home, camera);
        NewAddCusInfoActivity form = next(home, NewAddCusInfoActivity.class);
        assertEquals(Arrays.asList("马先生", "13900000010", "星光科技有限公司", "0755-88886666", "ma@example.com"),
                Arrays.asList(text(form, R.id.loaner_name), text(form, R.id.phone_num), text(form, R.id.company_tv),
                        text(form, R.id.company_phone_tv), text(form, R.id.mail_tv)));
        waitFrames(() -> text(form, R.id.belong_listpool_tv).equals("公共池"));
        click(form, R.id.keep_rl);
        // Cancelling the dialog shown after saving still leaves the customer saved and the form
        // finished; the manual test confirms the same dialog and goes on to the address editor.
        waitFrames(() -> dialog().findViewById(R.id.cancle_bt) != null);
        dialog().findViewById(R.id.cancle_bt).performClick();
        assertTrue(form.isFinishing());
        Lender l = server.store.lenders.get(server.store.lenders.size() - 1);
        assertEquals(Arrays.asList("马先生", "13900000010", "星光科技有限公司", "0755-88886666", "ma@example.com"),
                Arrays.asList(l.name, l.phone, l.company, l.companyPhone, l.email));
    }

    /** waitFor with the clock moving a frame at a time: a paused choreographer holds the queue until its next frame. */
    private static void waitFrames(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 steps of 20 ms on the clock, about 10 s of app time, each with a real 10 ms
        // sleep so that work on other threads can finish; if the condition is still false after
        // the last step, the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            advance(20);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void viewACustomer() {
        // Links order o1 to c1, so the related tab counts one order.
        server.store.order("o1").lenderId = "c1";
        CustomerDetailsActivity detail = open(customers(loginAs("13800000003")), "陈先生");
        assertEquals(Arrays.asList("跟进中", "13900000001", "张三"),
                Arrays.asList(text(detail, R.id.state_info), text(detail, R.id.phone_num), text(detail, R.id.leader_tv)));
        // Only the shape yyyy-MM-dd HH:mm is checked, since the time itself comes from the clock.
        assertTrue(text(detail, R.id.lfu_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        View info = detail.findViewById(R.id.info_frame), about = detail.findViewById(R.id.about_frame);
        assertTrue(info.isShown());
        assertEquals(Arrays.asList("440301198503150010", "重要客户", "转介绍", "深圳市陈氏贸易有限公司", "公共池", "销售一部"),
                Arrays.asList(text(info, R.id.id_card), text(info, R.id.loaner_rank), text(info, R.id.source_tv),
                        text(info, R.id.company_tv), text(info, R.id.orders_pool_belong), text(info, R.id.department_where)));
        // The mail row is hidden here; editACustomer shows it once an email has been saved.
        assertEquals(View.GONE, info.findViewById(R.id.mail_rl).getVisibility());

        // Switching tabs shows the related frame and hides the info frame.
        click(detail, R.id.about_rl);
        assertTrue(about.isShown() && !info.isShown());
        assertEquals(Arrays.asList("1", "广东省深圳市南山区科技园路1号", "1", "信用贷", "1", "电话沟通，客户有房产抵押贷款需求"),
                Arrays.asList(text(about, R.id.address_count), text(about, R.id.house_address), text(about, R.id.order_count),
                        text(about, R.id.loan_order_name), text(about, R.id.sale_record_count), text(about, R.id.content_one)));
    }

    @Test
    public void editACustomer() {
        CustomerDetailsActivity detail = open(customers(loginAs("13800000003")), "陈先生");
        click(detail, R.id.edit_rl);
        EditCusInfoActivity form = next(detail, EditCusInfoActivity.class);
        assertEquals("深圳市陈氏贸易有限公司", text(form, R.id.company_tv));
        // The form opens with a dialog showing, which must close before the pool picker can be the
        // latest dialog.
        waitFor(() -> !dialog().isShowing());
        click(form, R.id.belong_list_pool);
        pick("实名客户池");
        // A three-digit id number is refused at save; the 18-character number ending in X below is
        // accepted.
        type(form, R.id.id_card, "123");
        click(form, R.id.keep_rl);
        waitToast("请输入正确身份证号");
        type(form, R.id.id_card, "11010519491231002X");
        type(form, R.id.company_tv, "陈氏集团");
        type(form, R.id.mail_tv, "chen@example.com");
        click(form, R.id.loaner_rank_ll);
        pick("一般客户");
        advance(600);
        click(form, R.id.keep_rl);
        waitToast("编辑成功");
        assertTrue(form.isFinishing());

        // The detail screen reloads on resume and then shows the edited pool, level, id and email.
        getInstrumentation().callActivityOnResume(detail);
        View info = detail.findViewById(R.id.info_frame);
        waitFor(() -> text(info, R.id.company_tv).equals("陈氏集团"));
        assertEquals(Arrays.asList("实名客户池", "一般客户", "11010519491231002X"),
                Arrays.asList(text(info, R.id.orders_pool_belong), text(info, R.id.loaner_rank), text(info, R.id.id_card)));
        assertEquals(View.VISIBLE, info.findViewById(R.id.mail_rl).getVisibility());
    }

    @Test
    public void callOrTextACustomer() {
        CustomerDetailsActivity detail = open(customers(loginAs("13800000003")), "陈先生");
        click(detail, R.id.call);
        // The confirm dialog shows the number to be dialled.
        assertEquals("13900000001", text(dialog().findViewById(android.R.id.content), R.id.phone_num_tv));
        dialog().findViewById(R.id.confirm_bt).performClick();
        Intent call = started(detail);
        // A call is placed straight away with ACTION_CALL, while a text only opens an smsto: view
        // for the user to finish.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());

        click(detail, R.id.sendMsg);
        dialog().findViewById(R.id.confirm_bt).performClick();
        Intent sms = started(detail);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("smsto:13900000001", sms.getDataString());
    }

    @Test
    public void recordAFollowUp() {
        Lender c1 = server.store.lender("c1");
        // Sets c1 to unhandled and its update time two days back (2 × 86,400,000 ms), so the
        // follow-up is seen to change both the status and the shown time.
        c1.status = "未处理";
        c1.updateTime -= 2 * 86400000L;
        CustomerDetailsActivity detail = open(customers(loginAs("13800000003")), "陈先生");
        assertEquals("未处理", text(detail, R.id.state_info));
        String before = text(detail, R.id.lfu_time);
        click(detail, R.id.more);
        dialog().findViewById(R.id.follow_in_bt).performClick();
        waitFor(() -> text(detail, R.id.state_info).equals("跟进中"));
        assertNotEquals(before, text(detail, R.id.lfu_time));
        assertEquals("跟进中", c1.status);
    }

    @Test
    public void keepSalesNotes() {
        CustomerDetailsActivity detail = open(customers(loginAs("13800000003")), "陈先生");
        click(detail, R.id.remarks);
        AddSaleRecordActivity add = next(detail, AddSaleRecordActivity.class);
        // Saving an empty note gives a toast and keeps the screen open.
        click(add, R.id.keep_rl);
        waitToast("请输入内容");
        type(add, R.id.suggest_edt, "客户确认周五面谈");
        advance(600);
        click(add, R.id.keep_rl);
        // The save is answered asynchronously: right after the tap the screen is still open, and
        // it finishes only once the success toast has come.
        assertFalse(add.isFinishing());
        waitToast("新建成功！");
        assertTrue(add.isFinishing());

        getInstrumentation().callActivityOnResume(detail);
        View about = detail.findViewById(R.id.about_frame);
        // Two notes, the one at the start and the one just added; the list shows the newest first.
        waitFor(() -> text(about, R.id.sale_record_count).equals("2"));
        click(detail, R.id.about_rl);
        click(detail, R.id.all_sale_record_ll);
        SalesRecordActivity notes = next(detail, SalesRecordActivity.class);
        ListView rows = notes.findViewById(R.id.record_list);
        waitFor(() -> notes(rows).size() == 2);
        assertEquals("客户确认周五面谈", notes(rows).get(0));

        // The edit button opens the same add screen, filled with the note's text; saving changes
        // it in place.
        row(rows, 0).findViewById(R.id.edit_bt).performClick();
        AddSaleRecordActivity edit = next(notes, AddSaleRecordActivity.class);
        assertEquals("客户确认周五面谈", text(edit, R.id.suggest_edt));
        type(edit, R.id.suggest_edt, "客户改约下周一面谈");
        click(edit, R.id.keep_rl);
        waitToast("修改成功！");
        getInstrumentation().callActivityOnResume(notes);
        waitFor(() -> notes(rows).get(0).equals("客户改约下周一面谈"));

        // Deleting row 1 removes the original note and leaves only the edited one.
        row(rows, 1).findViewById(R.id.delete_bt).performClick();
        dialog().findViewById(R.id.confirm_bt).performClick();
        waitToast("删除成功");
        waitFor(() -> notes(rows).equals(Arrays.asList("客户改约下周一面谈")));
    }

    @Test
    public void manageAddresses() {
        CustomerDetailsActivity detail = open(customers(loginAs("13800000003")), "陈先生");
        click(detail, R.id.about_rl);
        click(detail, R.id.add_address_bt);
        EditAddressActivity add = next(detail, EditAddressActivity.class);
        // A new address starts with a default region until the picker changes it.
        waitFor(() -> text(add, R.id.address_info_tv).equals("上海市上海市黄浦区"));
        click(add, R.id.keep_rl);
        waitToast("请输入详细地址");
        click(add, R.id.address_info_ll);
        // Three wheels are turned, province then city then district, each after the one before has
        // refreshed the next.
        pick("广东省", "深圳市", "南山区");
        assertEquals("广东省深圳市南山区", text(add, R.id.address_info_tv));
        click(add, R.id.location_ll);
        MapActivity map = next(add, MapActivity.class);
        ListView places = map.findViewById(R.id.poi_lv);
        waitFor(() -> places.getAdapter().getCount() == 3);
        PoiInfo place = (PoiInfo) places.getAdapter().getItem(0);
        // Picking the first place and handing the map's result back fills the detail address with
        // that place's address.
        clickRow(places, 0);
        returnResult(add, map);
        assertEquals(place.address, text(add, R.id.info_address_edit));
        type(add, R.id.postal_code_edt, "200030");
        type(add, R.id.remarks_edt, "家庭住址");
        advance(600);
        click(add, R.id.keep_rl);
        waitToast("编辑成功！");
        Address a = server.store.addresses.get(server.store.addresses.size() - 1);
        // The location is stored as latitude and longitude joined by a comma.
        assertEquals(Arrays.asList("c1", "广东省", "深圳市", "南山区", place.address, place.location.latitude + "," + place.location.longitude, "200030", "家庭住址"),
                Arrays.asList(a.lenderId, a.province, a.city, a.district, a.addr, a.location, a.postCode, a.remark));

        getInstrumentation().callActivityOnResume(detail);
        waitFor(() -> text(detail.findViewById(R.id.about_frame), R.id.address_count).equals("2"));
        click(detail, R.id.ask_all_ll);
        AddressManagerActivity manager = next(detail, AddressManagerActivity.class);
        ListView rows = manager.findViewById(R.id.mLv);
        // Uses the laid-out child views rather than inflated rows, because swiping needs a row
        // that is really on screen.
        waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.edit_rl).performClick();
        EditAddressActivity edit = next(manager, EditAddressActivity.class);
        assertEquals(place.address, text(edit, R.id.info_address_edit));
        type(edit, R.id.info_address_edit, "人民大道200号");
        click(edit, R.id.keep_rl);
        waitFor(edit::isFinishing);
        // a is the same store object as before, updated in place: the street changes while the
        // district and location stay.
        assertEquals(Arrays.asList("南山区", "人民大道200号"), Arrays.asList(a.district, a.addr));
        assertEquals(place.location.latitude + "," + place.location.longitude, a.location);

        getInstrumentation().callActivityOnResume(manager);
        waitFor(() -> text(rows.getChildAt(0), R.id.mTvContent).endsWith("人民大道200号"));
        // Row 1 is the original address; a swipe opens its delete pane (scrollX above 0), and
        // deleting it marks the store's first address as deleted instead of removing it.
        SlideDelete seeded = rows.getChildAt(1).findViewById(R.id.mSlideDelete);
        swipeLeft(seeded);
        assertTrue(seeded.getScrollX() > 0);
        seeded.findViewById(R.id.mLlDelete).performClick();
        dialog().findViewById(R.id.confirm_bt).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        assertTrue(server.store.addresses.get(0).deleted);
    }

    /** A finger drawn from right to left across the view. */
    private static void swipeLeft(View v) {
        // All events share one downTime and are 50 ms apart, going from 10 px short of the right
        // edge to 10 px from the left, e.g. from 990 to 10 on a 1000 px view, with a middle move
        // at 500.
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f, from = v.getWidth() - 10, to = 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void reassignTheOwner() {
        // This user, u2, may reassign owners; the member list offers three members.
        CustomerActivity list = customers(loginAs("13800000002"));
        CustomerDetailsActivity detail = open(list, "陈先生");
        click(detail, R.id.more);
        dialog().findViewById(R.id.replace_leader_bt).performClick();
        MemberListActivity members = next(detail, MemberListActivity.class);
        ListView rows = members.findViewById(R.id.mListView);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        // Finds the member by name rather than by position; clicking the member closes the list
        // with the choice as its result.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = row(rows, i);
            if (text(row, R.id.tv_name).equals("赵敏")) row.findViewById(R.id.content).performClick();
        }
        assertTrue(members.isFinishing());
        // Handing the choice back makes the detail screen save the new owner, u4, and close.
        returnResult(detail, members);
        waitFor(detail::isFinishing);
        assertEquals("u4", server.store.lender("c1").ownerId);

        getInstrumentation().callActivityOnResume(list);
        // Searching by the new owner's name finds the customer again, now under u4.
        type(list, R.id.search_content, "赵敏");
        waitFor(() -> names(list).equals(Arrays.asList("陈先生")));
    }

    @Test
    public void returnACustomerToAPool() {
        CustomerActivity list = customers(loginAs("13800000003"));
        CustomerDetailsActivity detail = open(list, "陈先生");
        click(detail, R.id.more);
        dialog().findViewById(R.id.return_bt).performClick();
        // Returning a customer finishes the detail screen at once and opens the pool list.
        assertTrue(detail.isFinishing());
        ListPoolListActivity pools = next(detail, ListPoolListActivity.class);
        ListView rows = pools.findViewById(R.id.list_pool);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++)
            if (text(row(rows, i), R.id.pool_name).equals("实名客户池")) row(rows, i).findViewById(R.id.item).performClick();
        AddReasonActivity reason = next(pools, AddReasonActivity.class);
        click(reason, R.id.keep_rl);
        waitToast("请输入原因");
        type(reason, R.id.suggest_edt, "客户暂无贷款需求");
        advance(600);
        click(reason, R.id.keep_rl);
        waitFor(reason::isFinishing);
        Lender c1 = server.store.lender("c1");
        // Back in pool p2 the customer has no owner (the empty string) and waits to be assigned.
        assertEquals(Arrays.asList("p2", "", "待分配"), Arrays.asList(c1.poolId, c1.ownerId, c1.status));

        getInstrumentation().callActivityOnResume(list);
        // The returned customer leaves this user's list, so only the other one is left.
        waitFor(() -> names(list).equals(Arrays.asList("刘女士")));
    }

    @Test
    public void requestAVoidAndApproveIt() {
        CustomerActivity list = customers(loginAs("13800000003"));
        CustomerDetailsActivity detail = open(list, "陈先生");
        click(detail, R.id.more);
        dialog().findViewById(R.id.delete_bt).performClick();
        AddReasonActivity reason = next(detail, AddReasonActivity.class);
        type(reason, R.id.suggest_edt, "客户信息重复");
        click(reason, R.id.keep_rl);
        waitFor(reason::isFinishing);
        getInstrumentation().callActivityOnResume(list);
        // After the request, the list row shows the customer as being voided.
        waitFor(() -> status(list, "陈先生").equals("作废中"));

        // Logs in as the approver: the newest message is addressed to u2.
        loginAs("13800000002");
        Message note = server.store.messages.get(server.store.messages.size() - 1);
        assertEquals("u2", note.toUserId);
        DetailMessageActivity message = open(DetailMessageActivity.class, new Intent().putExtra("id", note.id));
        TextView link = message.findViewById(R.id.message_content);
        // The message text becomes a Spanned once it has loaded, and its first ClickableSpan opens
        // the customer.
        waitFor(() -> link.getText() instanceof Spanned);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        CustomerDetailsActivity approve = next(message, CustomerDetailsActivity.class);
        waitFor(() -> text(approve, R.id.state_info).equals("作废中"));
        // Approval buttons show only while a void is pending; agreeing sets the status to voided
        // and closes the screen.
        assertTrue(approve.findViewById(R.id.apply_group).isShown());
        click(approve, R.id.agree_apply);
        waitFor(approve::isFinishing);
        assertEquals("已作废", server.store.lender("c1").status);

        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        // Opening the link again after approval shows a toast and closes the detail screen.
        CustomerDetailsActivity again = next(message, CustomerDetailsActivity.class);
        waitToast("客户已作废");
        assertTrue(again.isFinishing());
    }

    /** The status a customer list shows on the customer's row. */
    private static String status(CustomerActivity list, String name) {
        ListView rows = ((KkdXlistView) list.findViewById(R.id.customer_info_listv)).mListView;
        int pos = names(rows).indexOf(name);
        // Returns "" when the name is not in the list.
        return pos < 0 ? "" : text(row(rows, pos), R.id.state_imgv);
    }

    @After
    public void noCard() {
        // Clears the static image path, so that a card from one test is never read by the camera
        // in a later one.
        CameraInterface.imagePath = null;
    }

    /** A JPEG photo of a business card: its lines are in the picture's comment, where the recognition stand-in reads them. */
    private static String card(String lines) throws Exception {
        // A blank 90×54 picture is enough; what matters is the comment segment spliced into its
        // bytes.
        BufferedImage img = new BufferedImage(90, 54, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", jpeg);
        byte[] b = jpeg.toByteArray(), text = lines.getBytes(StandardCharsets.UTF_8);
        File f = File.createTempFile("card", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A JPEG starts with the two-byte SOI marker; the COM segment (FF FE) goes right after
            // it, before the rest of the encoder's output.
            out.write(b, 0, 2);
            // The segment length is big-endian and counts its own two bytes: 100 text bytes give
            // 102, written as 0x00 0x66, so the text must stay under 65,534 bytes.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xFE, (byte) ((text.length + 2) >> 8), (byte) (text.length + 2)});
            out.write(text);
            out.write(b, 2, b.length - 2);
        }
        return f.getPath();
    }

    /** Taps the customer's row and waits for the detail screen to load. */
    private static CustomerDetailsActivity open(CustomerActivity list, String name) {
        ListView rows = ((KkdXlistView) list.findViewById(R.id.customer_info_listv)).mListView;
        int pos = names(rows).indexOf(name);
        // Clicks the item view of a freshly inflated row at the position that names gives for the
        // customer, then waits for the detail screen to show that name.
        rows.getAdapter().getView(pos, null, rows).findViewById(R.id.item).performClick();
        CustomerDetailsActivity detail = next(list, CustomerDetailsActivity.class);
        waitFor(() -> text(detail, R.id.customer_name).equals(name));
        return detail;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens 首页 → 客户 and waits for the list. */
    private CustomerActivity customers(HomeActivity home) {
        click(home, R.id.ll_customer);
        CustomerActivity list = next(home, CustomerActivity.class);
        // Waits until either a toast appears or the list has rows, so an empty or failed load
        // still returns.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || !names(list).isEmpty());
        return list;
    }

    private static List<String> names(CustomerActivity list) {
        return names(((KkdXlistView) list.findViewById(R.id.customer_info_listv)).mListView);
    }

    /** Turns the wheels of the open picker to the items, as a finger would (the wheels below follow), and confirms. */
    private static void pick(String... items) {
        Dialog d = dialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(d.getWindow().getDecorView(), NumberPicker.class, wheels);
        try {
            // setValueInternal with notify set to true fires the value-change listener, which
            // setValue does not, so a wheel that depends on the one above it is refreshed before
            // it is turned.
            Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            turn.setAccessible(true);
            // Wheels are collected in view order, so items[i] goes to the i-th wheel; each is set
            // to the index of the item among the values it shows.
            for (int i = 0; i < items.length; i++)
                turn.invoke(wheels.get(i), Arrays.asList(wheels.get(i).getDisplayedValues()).indexOf(items[i]), true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // A picker with a tv_sure button is confirmed through it; any other picker is confirmed
        // through the view whose text is 确定, the last one if there are several.
        View sure = d.findViewById(R.id.tv_sure);
        if (sure == null) {
            List<TextView> texts = new ArrayList<>();
            collect(d.getWindow().getDecorView(), TextView.class, texts);
            for (TextView t : texts) if (t.getText().toString().equals("确定")) sure = t;
        }
        sure.performClick();
    }

    private static <T extends View> void collect(View v, Class<T> cls, List<T> found) {
        // Walks the view tree depth-first, parent before children, so the found views come in
        // layout order.
        if (cls.isInstance(v)) found.add(cls.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, found);
    }

    /** The notes a SalesRecordActivity shows, as the user reads them. */
    private static List<String> notes(ListView rows) {
        List<String> r = new ArrayList<>();
        // Reads every adapter row, with no offset for headers.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) r.add(text(row(rows, i), R.id.record_content));
        return r;
    }

    private static View row(ListView rows, int pos) {
        // No header offset here, unlike the rows helper used on the company screens.
        return rows.getAdapter().getView(pos, null, rows);
    }

    /** The customers a list shows, in order. */
    private static List<String> names(ListView rows) {
        List<String> r = new ArrayList<>();
        ListAdapter a = rows.getAdapter();
        // Keeps only LendListEntity items, so an index into the result counts customers, not
        // adapter positions.
        for (int i = 0; i < a.getCount(); i++)
            if (a.getItem(i) instanceof LendListEntity) r.add(((LendListEntity) a.getItem(i)).getLenderName());
        return r;
    }

    /** A shown view in any window, e.g. in a popup the screen opened. */
    private static View inWindows(int id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // Searches the newest window first, so a popup on top wins over a view with the same id
        // below it; hidden matches are skipped.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        // fail throws, so the return after it is never reached.
        fail("no shown view " + id);
        return null;
    }
}
