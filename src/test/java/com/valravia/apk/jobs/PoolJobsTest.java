/*
 * Exercises the lead-pool screens: listing, filtering, sorting, searching, switching pools,
 * opening a lead, claiming, assigning and adding a customer. Tests first adjust lender times or
 * owners in `server.store`, then log in and open the pool list with `openPools`. Rows are read
 * through the adapter wrapped inside the `KkdXlistView`, so counts and items exclude its header
 * and footer. Filter and sort menus are popups whose `CondiEntity` options are tapped by title,
 * while the pool itself is chosen on a dialog wheel.
 */
package com.valravia.apk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.valravia.apk.AppTest;
import com.valravia.apk.R;
import com.valravia.apk.activity.CameraActivity;
import com.valravia.apk.activity.CustomerActivity;
import com.valravia.apk.activity.HomeActivity;
import com.valravia.apk.activity.ListPoolActivity;
import com.valravia.apk.activity.ListPoolDetailActivity;
import com.valravia.apk.activity.MemberListActivity;
import com.valravia.apk.activity.ModiSuccessActivity;
import com.valravia.apk.activity.NewAddCusInfoActivity;
import com.valravia.apk.http.entity.CondiEntity;
import com.valravia.apk.http.entity.LendListEntity;
import com.valravia.apk.http.entity.ListPoolData;
import com.valravia.apk.view.KkdXlistView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import crmserver.Store;

/** Lead pools — browse, open, claim, assign, and add a customer from the pool screen. */
public class PoolJobsTest extends AppTest {

    @Test
    public void browseLeadPools() {
        // 86,400,000 ms is one day; c3 is the oldest lead, created 10 days back and last changed 8
        // days back, while c1 and c2 are 3 and 2 days old.
        long now = System.currentTimeMillis(), day = 86400000L;
        server.store.lender("c1").createTime = now - 3 * day;
        server.store.lender("c2").createTime = now - 2 * day;
        server.store.lender("c3").createTime = now - 10 * day;
        server.store.lender("c3").updateTime = now - 8 * day;
        ListPoolActivity pool = openPools(loginAs("13800000003"));
        ListAdapter rows = rows(pool, R.id.XListView);
        assertEquals("公共池", text(pool, R.id.tv_select));
        // The default public pool holds all three stored leads.
        assertEquals(3, rows.getCount());

        choose(pool, R.id.ll_screen, "超时名单");
        // With these ages only c3's lead, 吴先生, is listed as timed out.
        assertEquals("[吴先生]", names(rows).toString());
        choose(pool, R.id.ll_screen, "已分配名单");
        assertEquals(2, rows.getCount());
        choose(pool, R.id.ll_screen, "全部名单");
        choose(pool, R.id.ll_sort, "创建时间正序");
        // Ascending creation time, traced: c3 (−10 d), c1 (−3 d), c2 (−2 d), so 吴, 陈, 刘.
        assertEquals("[吴先生, 陈先生, 刘女士]", names(rows).toString());
        choose(pool, R.id.ll_sort, "最后变化时间倒序");
        // By last change descending, 吴先生, changed 8 days back, comes last.
        assertEquals("吴先生", names(rows).get(2));

        type(pool, R.id.et_search, "13900000002");
        // The search matches a phone number, leaving only that lead.
        assertEquals("[刘女士]", names(rows).toString());
        type(pool, R.id.et_search, "王");
        assertEquals(0, rows.getCount());
        assertEquals("未搜索到相关客户信息", text(pool, R.id.tv_null));
        // Clearing the search restores the full list before the pool is switched.
        type(pool, R.id.et_search, "");

        click(pool, R.id.rel_select);
        Dialog picker = dialog();
        // Wheel value 1 selects the second pool, which holds no leads.
        wheel(picker.getWindow().getDecorView()).setValue(1);
        picker.findViewById(R.id.tv_sure).performClick();
        // The empty text here differs from the search-miss text, so the wait tells the two cases
        // apart.
        waitFor(() -> rows.getCount() == 0 && text(pool, R.id.tv_null).equals("暂无"));
        assertEquals("实名客户池", text(pool, R.id.tv_select));
    }

    @Test
    public void openALead() {
        ListPoolActivity pool = openPools(loginAs("13800000002"));
        ListPoolDetailActivity detail = openRow(pool, "吴先生");
        waitFor(() -> text(detail, R.id.tv_name).equals("吴先生"));
        // A lead with no owner shows as awaiting assignment; for this manager both claim and
        // assign are offered.
        assertEquals("待分配", text(detail, R.id.tv_status));
        assertEquals("13900000003", text(detail, R.id.tv_phone_detail_fm));
        assertEquals("吴先生", text(detail, R.id.tv_name_detail_fm));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_lingqu).getVisibility());
        assertEquals("分配", text(detail, R.id.tv_fenpei));
        click(detail, R.id.ll_about);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.frame_about).getVisibility());
    }

    @Test
    public void claimALead() {
        HomeActivity home = loginAs("13800000003");
        ListPoolActivity pool = openPools(home);
        ListPoolDetailActivity detail = openRow(pool, "吴先生");
        waitFor(() -> text(detail, R.id.tv_name).equals("吴先生"));
        // A plain member gets no assign button, only claim.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_fenpei).getVisibility());
        click(detail, R.id.tv_lingqu);
        ModiSuccessActivity result = next(detail, ModiSuccessActivity.class);
        assertEquals("领取成功", text(result, R.id.tv_summary));
        // Claiming makes the logged-in user u3 the lead's owner in the store.
        assertEquals("u3", server.store.lender("c3").ownerId);

        click(home, R.id.ll_customer);
        CustomerActivity customers = next(home, CustomerActivity.class);
        ListAdapter rows = rows(customers, R.id.customer_info_listv);
        // The claimed lead now appears among the member's own customers, three in all.
        waitFor(() -> rows.getCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) names.add(((LendListEntity) rows.getItem(i)).getLenderName());
        assertTrue(names.contains("吴先生"));
    }

    @Test
    public void assignALeadToASubordinate() {
        ListPoolActivity pool = openPools(loginAs("13800000002"));
        ListPoolDetailActivity detail = openRow(pool, "吴先生");
        waitFor(() -> text(detail, R.id.tv_name).equals("吴先生"));
        click(detail, R.id.tv_fenpei);
        MemberListActivity members = next(detail, MemberListActivity.class);
        ListView list = members.findViewById(R.id.mListView);
        // The member list's adapter has no header offset; row 1 is u4, who becomes the owner.
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).findViewById(R.id.content).performClick();
        ModiSuccessActivity result = next(members, ModiSuccessActivity.class);
        assertEquals("分配成功", text(result, R.id.tv_summary));
        // The detail screen closes once the assignment succeeds.
        assertTrue(detail.isFinishing());
        assertEquals("u4", server.store.lender("c3").ownerId);
    }

    @Test
    public void addACustomerFromThePool() {
        ListPoolActivity pool = openPools(loginAs("13800000003"));
        click(pool, R.id.rel_add);
        popup().getContentView().findViewById(R.id.add_customer).performClick();
        NewAddCusInfoActivity form = next(pool, NewAddCusInfoActivity.class);
        waitFor(() -> text(form, R.id.belong_listpool_tv).equals("公共池"));
        click(form, R.id.belong_list_pool);
        Dialog picker = dialog();
        // Value 1 is the second pool; the saved lender gets poolId p2.
        wheel(picker.getWindow().getDecorView()).setValue(1);
        picker.findViewById(R.id.tv_sure).performClick();
        assertEquals("实名客户池", text(form, R.id.belong_listpool_tv));
        type(form, R.id.loaner_name, "郑先生");
        type(form, R.id.id_card, "440301199001011234");
        type(form, R.id.phone_num, "13900000008");
        click(form, R.id.keep_rl);
        // The store held three lenders, so the new one is appended at index 3.
        waitFor(() -> server.store.lenders.size() == 4);
        Store.Lender added = server.store.lenders.get(3);
        assertEquals("郑先生", added.name);
        assertEquals("p2", added.poolId);
    }

    @Test
    public void aCardScannedFromThePoolFillsTheNewCustomerForm() {
        ListPoolActivity pool = openPools(loginAs("13800000003"));
        click(pool, R.id.rel_add);
        popup().getContentView().findViewById(R.id.scanning_lcard).performClick();
        // `started(pool)` is the intent the pool screen started; the card scan opens the camera
        // screen.
        Intent scan = started(pool);
        assertEquals(CameraActivity.class.getName(), scan.getComponent().getClassName());
        HashMap<String, String> card = new HashMap<>();
        card.put("姓名", "郑先生");
        card.put("手机", "13900000008");
        // The camera's result map, keyed by the shown labels, is passed on to fill the new
        // customer form.
        shadowOf(pool).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("infoMap", card));
        NewAddCusInfoActivity form = next(pool, NewAddCusInfoActivity.class);
        assertEquals("郑先生", text(form, R.id.loaner_name));
        assertEquals("13900000008", text(form, R.id.phone_num));
    }

    /** Opens 名单池 from the dashboard; waits for the default pool's leads. */
    private static ListPoolActivity openPools(HomeActivity home) {
        click(home, R.id.ll_names);
        ListPoolActivity pool = next(home, ListPoolActivity.class);
        // Returns only once the default pool's leads are listed, so callers can read rows straight
        // away.
        waitFor(() -> rows(pool, R.id.XListView).getCount() > 0);
        return pool;
    }

    private static ListPoolDetailActivity openRow(ListPoolActivity pool, String name) {
        ListAdapter rows = rows(pool, R.id.XListView);
        // The name must be among the current rows; a fresh row view is built and its content
        // listener opens the detail.
        rows.getView(names(rows).indexOf(name), null, null).findViewById(R.id.content).performClick();
        return next(pool, ListPoolDetailActivity.class);
    }

    /** Opens the filter or sort menu and taps the option with this title. */
    private static void choose(ListPoolActivity pool, int menu, String option) {
        // The clock moves on before opening the menu and after tapping, so the list has changed by
        // the time callers assert on it without waiting.
        advance(600);
        click(pool, menu);
        ListAdapter options = ((ListView) popup().getContentView().findViewById(R.id.lv_condi)).getAdapter();
        for (int i = 0; i < options.getCount(); i++)
            if (option.equals(((CondiEntity) options.getItem(i)).getTitle())) options.getView(i, null, null).performClick();
        advance(400);
    }

    private static PopupWindow popup() {
        // The popup most recently shown in the application, which is the menu the click just
        // opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static List<String> names(ListAdapter rows) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) r.add(((ListPoolData.LendListBean) rows.getItem(i)).getName());
        return r;
    }

    private static ListAdapter rows(Activity a, int id) {
        // Unwrapping the `HeaderViewListAdapter` yields the data adapter, whose count and items
        // skip header and footer views.
        return ((HeaderViewListAdapter) ((KkdXlistView) a.findViewById(id)).mListView.getAdapter()).getWrappedAdapter();
    }

    private static NumberPicker wheel(View v) {
        // Returns the first picker found depth-first, or null if the tree has none.
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker p = wheel(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }
}
