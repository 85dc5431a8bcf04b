/*
 * Drives the performance, target, sales-funnel, statistics and report screens by clicks against
 * the backend held in `server.store`. Each test first changes store data, mostly through `loan`.
 * It then logs in by phone number, navigates with the inherited `click`/`next` helpers and polls
 * with `waitFor` until an asynchronously loaded figure appears. After that it asserts on the
 * filled screen. The private helpers below read list rows without header or footer views and pull
 * pie slices out of pager pages. They also turn the wheels of picker dialogs, firing each wheel's
 * change listener so the dialog sees the choice.
 */
package com.valravia.apk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.webkit.WebView;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.valravia.apk.AppTest;
import com.valravia.apk.R;
import com.valravia.apk.activity.AchRankingActivity;
import com.valravia.apk.activity.CrmWebActivity;
import com.valravia.apk.activity.CustomerDataActivity;
import com.valravia.apk.activity.DataTableActivity;
import com.valravia.apk.activity.FunnelActivity;
import com.valravia.apk.activity.ProductDataTableActivity;
import com.valravia.apk.activity.CustomerActivity;
import com.valravia.apk.activity.DepartmentFrameActivity;
import com.valravia.apk.activity.HomeActivity;
import com.valravia.apk.activity.MyCompanyActivity;
import com.valravia.apk.activity.PersonalAchActivity;
import com.valravia.apk.activity.TeamAchActivity;
import com.valravia.apk.activity.TeamTargetActivity;
import com.valravia.apk.view.KkdXlistView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import crmserver.Store;

/** Performance, targets and data: every figure the screens show is what the backend computes from what it holds. */
public class PerformanceJobsTest extends AppTest {

    @Test
    public void reviewTeamPerformance() {
        // Marks order o1 as disbursed now at 18, so the current month's team figures count one
        // ordered and one disbursed customer, totalling 18.
        loan("o1", 18);
        HomeActivity home = loginAs("13800000002");
        click(home, R.id.rel_ach);
        TeamAchActivity team = next(home, TeamAchActivity.class);
        // Polls until the asynchronous load has filled the amount; the asserts that follow read
        // that same loaded screen without waiting.
        waitFor(() -> text(team, R.id.tv_numAmount_finish).equals("18"));
        assertEquals("1", text(team, R.id.tv_num_tidan));
        assertEquals("1", text(team, R.id.tv_num_fankuan));
        assertEquals("1个", text(team, R.id.tv_num_subord));
        assertEquals("1个", text(team, R.id.tv_num_under));

        click(team, R.id.rel_under);
        ListView staff = team.findViewById(R.id.lv_under);
        assertEquals(View.VISIBLE, staff.getVisibility());
        // Opens the first staff row through the row's own content click listener, which starts the
        // personal screen for that member.
        tapRow(staff, 0);
        PersonalAchActivity person = next(team, PersonalAchActivity.class);
        waitFor(() -> text(person, R.id.tv_name).equals("张三"));
        assertEquals("18", text(person, R.id.tv_numAmount_finish));

        // One month back through `Calendar.add`, so January rolls back to December of the previous
        // year, and the picker gets that year too.
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        advance(600);
        click(team, R.id.rel_ach_top);
        pickMonth(before);
        // The loan's `validTime` is now, so the previous month has no disbursement and every
        // figure drops to 0.
        waitFor(() -> text(team, R.id.tv_numAmount_finish).equals("0"));
        assertEquals("0", text(team, R.id.tv_num_tidan));
    }

    @Test
    public void reviewADepartmentsPerformance() {
        loan("o1", 25);
        HomeActivity home = loginAs("13800000002");
        click(home, R.id.tab_mine);
        home.findViewById(R.id.my_company).performClick();
        MyCompanyActivity company = next(home, MyCompanyActivity.class);
        waitFor(() -> text(company, R.id.directly_under_tv).equals("销售一部"));
        click(company, R.id.directly_under_ll);
        DepartmentFrameActivity dept = next(company, DepartmentFrameActivity.class);
        waitFor(() -> text(dept, R.id.frame_company_name).equals("销售一部"));
        click(dept, R.id.perform_report_ll);
        PersonalAchActivity report = next(dept, PersonalAchActivity.class);
        waitFor(() -> text(report, R.id.tv_numAmount_finish).equals("25"));
        assertEquals("团队简报", text(report, R.id.title_jianbao));
        assertEquals("1", text(report, R.id.tv_num_tidan));
        assertEquals("1", text(report, R.id.tv_num_fankuan));
        // The two new customers counted here are the same two rows the customer list opened next
        // must show.
        assertEquals("2个", text(report, R.id.tv_num_newadd_customer));

        click(report, R.id.rel_newadd_customer);
        CustomerActivity customers = next(report, CustomerActivity.class);
        // The rows live in the inner `mListView` of the `KkdXlistView`; `rows` subtracts its
        // header and footer views.
        ListView list = ((KkdXlistView) customers.findViewById(R.id.customer_info_listv)).mListView;
        waitFor(() -> rows(list) == 2);
    }

    @Test
    public void aMemberSeesOnlyHisOwnPerformance() {
        loan("o1", 7);
        HomeActivity home = loginAs("13800000003");
        click(home, R.id.rel_ach);
        PersonalAchActivity mine = next(home, PersonalAchActivity.class);
        waitFor(() -> text(mine, R.id.tv_name).equals("张三"));
        assertEquals("个人简报", text(mine, R.id.title_jianbao));
        assertEquals("7", text(mine, R.id.tv_numAmount_finish));
    }

    @Test
    public void seeSubordinateRanking() {
        loan("o1", 12);
        HomeActivity home = loginAs("13800000002");
        click(home, R.id.rel_toAll_subord);
        AchRankingActivity ranking = next(home, AchRankingActivity.class);
        ListView list = ((KkdXlistView) ranking.findViewById(R.id.XListView)).mListView;
        waitFor(() -> rows(list) == 2);
        View first = row(list, 0);
        assertEquals("张三", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("12", ((TextView) first.findViewById(R.id.tv_amount)).getText().toString());
        first.findViewById(R.id.content).performClick();
        PersonalAchActivity person = next(ranking, PersonalAchActivity.class);
        // The ranking hands the tapped member's id to the personal screen as the "id" extra; the
        // first row is user u3.
        assertEquals("u3", person.getIntent().getStringExtra("id"));
        waitFor(() -> text(person, R.id.tv_numAmount_finish).equals("12"));
    }

    @Test
    public void setMonthlyTargets() {
        HomeActivity home = loginAs("13800000001");
        click(home, R.id.rel_ach);
        TeamAchActivity team = next(home, TeamAchActivity.class);
        click(team, R.id.toSetTarget);
        TeamTargetActivity target = next(team, TeamTargetActivity.class);
        advance(300);
        ListView parts = target.findViewById(R.id.lv_subord);
        // Waits for both department rows; row 0 is the department whose plan is stored under d2
        // below.
        waitFor(() -> rows(parts) == 2);
        assertEquals("销售一部", ((TextView) row(parts, 0).findViewById(R.id.tv_name)).getText().toString());
        type(target, R.id.et_month_target, "100");
        type(target, R.id.et_mine_target, "20");
        ((EditText) row(parts, 0).findViewById(R.id.et_num)).setText("50");
        click(target, R.id.rel_save);
        // Trace: team target 100, own 20, row 0 at 50, row 1 empty; 20 + 50 = 70 is not 100, so
        // saving is refused.
        waitToast("所配置金额与团队目标金额不等");

        // Now 50 + 50 = 100 matches the team target, so the same save goes through.
        type(target, R.id.et_mine_target, "50");
        advance(600);
        click(target, R.id.rel_save);
        waitToast("保存成功");
        Calendar now = Calendar.getInstance();
        // Plan keys are "year-month|" plus a department id, with the month not zero-padded, so
        // March gives "year-3|".
        String month = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "|";
        assertEquals(Long.valueOf(100), server.store.plans.get(month + "d1"));
        assertEquals(Long.valueOf(50), server.store.plans.get(month + "d2"));
        // The department row left empty is stored as 0, not left out.
        assertEquals(Long.valueOf(0), server.store.plans.get(month + "d3"));
        // Only this month has a target, so the year total equals it; choosing next year shows 0.
        waitFor(() -> text(target, R.id.tv_totalnum_year).equals("年度总额：100万元"));
        click(target, R.id.ll_year);
        choose(now.get(Calendar.YEAR) + 1 + "年");
        waitFor(() -> text(target, R.id.tv_totalnum_year).equals("年度总额：0万元"));

        // Pausing and resuming the home screen makes it reload, and the dashboard target then
        // shows the saved 100.
        comeBack(home);
        waitFor(() -> text(home, R.id.tv_num_target).equals("100"));
    }

    @Test
    public void analyseTheSalesFunnel() {
        loan("o1", 10);
        // `dataMenu` logs in and opens the data menu; the three-argument `next` taps the funnel
        // entry on it.
        FunnelActivity funnel = next(dataMenu("13800000002"), FunnelActivity.class, R.id.rel_loudou);
        waitFor(() -> text(funnel, R.id.tv_name_team).equals("我的团队"));
        assertEquals("2人", text(funnel, R.id.tv_num_newadd));
        assertEquals("1人", text(funnel, R.id.tv_num_tidan));
        assertEquals("1人", text(funnel, R.id.tv_num_fangkuan));

        click(funnel, R.id.rel_selectTeam);
        choose("个人业绩");
        waitFor(() -> text(funnel, R.id.tv_num_newadd).equals("0人"));
        advance(600);
        // After c1 moves to u4, the group view counts one new customer and no ordered one.
        server.store.lender("c1").ownerId = "u4";
        click(funnel, R.id.rel_selectTeam);
        choose("一部一组");
        waitFor(() -> text(funnel, R.id.tv_num_newadd).equals("1人"));
        assertEquals("0人", text(funnel, R.id.tv_num_tidan));

        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        click(funnel, R.id.rel_selectDate);
        pickMonth(before);
        waitFor(() -> text(funnel, R.id.tv_num_newadd).equals("0人"));
    }

    @Test
    public void seeCustomerAndProductStatistics() {
        loan("o1", 20);
        // Gives c2 an ID number, which puts both customers under a single label in the sex chart.
        server.store.lender("c2").idno = "440301199007220016";
        DataTableActivity menu = dataMenu("13800000002");
        CustomerDataActivity customers = next(menu, CustomerDataActivity.class, R.id.rel_data_customer);
        click(customers, R.id.ll_sex);
        // The sex pie is on pager page 2, shown after tapping its tab.
        PieChart sex = chart(customers, 2);
        waitFor(() -> slices(sex).size() == 1 && slices(sex).get(0).getLabel().equals("男"));
        assertEquals(2f, slices(sex).get(0).getValue(), 0);
        // The page-0 pie of the customer screen has two slices.
        assertEquals(2, slices(chart(customers, 0)).size());

        advance(600);
        ProductDataTableActivity products = next(menu, ProductDataTableActivity.class, R.id.rel_data_product);
        // On the product screen, page 0 charts loan amounts and page 1 charts order counts.
        PieChart loans = chart(products, 0), orders = chart(products, 1);
        waitFor(() -> slices(orders).get(0).getLabel().equals("信用贷"));
        assertEquals(1f, slices(orders).get(0).getValue(), 0);
        assertEquals("信用贷", slices(loans).get(0).getLabel());
        assertEquals(20f, slices(loans).get(0).getValue(), 0);
        // The list that sits in the same page layout as the order pie holds one product row.
        assertEquals(1, rows(((View) orders.getParent()).findViewById(R.id.lv)));
    }

    @Test
    public void readDataReports() throws Exception {
        loan("o1", 18);
        CrmWebActivity web = next(dataMenu("13800000002"), CrmWebActivity.class, R.id.rel_data_table);
        assertEquals("团队报告", text(web, R.id.treat_top_tv));
        // The table is checked in the served HTML, because the WebView only records the address it
        // was told to load.
        String page = page(web);
        assertTrue(page, page.contains("<tr><td>张三</td><td>2</td><td>1</td><td>1</td><td>18</td><td>0</td></tr>"));
        assertTrue(page, page.contains("<tr><td>合计</td><td>2</td><td>1</td><td>1</td><td>18</td>"));

        click(web, R.id.ll_title);
        choose("我的报告");
        assertEquals("我的报告", text(web, R.id.treat_top_tv));
        page = page(web);
        assertTrue(page, page.contains("<tr><td>李经理</td><td>0</td><td>0</td><td>0</td><td>0</td><td>0</td></tr>"));
        // "My report" lists only the logged-in manager, with all-zero figures, and no subordinate.
        assertFalse(page, page.contains("张三"));
    }

    /** What the H5 host serves at the address the screen's WebView loaded last. */
    private static String page(Activity a) throws Exception {
        // The Robolectric shadow keeps the last URL passed to the WebView; the page is fetched
        // over HTTP here instead.
        String url = shadowOf((WebView) a.findViewById(R.id.treaty_web)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Logs in and opens 首页 → 数据. */
    private DataTableActivity dataMenu(String phone) {
        HomeActivity home = loginAs(phone);
        click(home, R.id.ll_tabel);
        return next(home, DataTableActivity.class);
    }

    /** Taps the entry and opens the screen it starts. */
    private static <T extends Activity> T next(Activity from, Class<T> cls, int entry) {
        click(from, entry);
        return next(from, cls);
    }

    /** The pie chart of the page at this position. */
    private static PieChart chart(FragmentActivity a, int page) {
        // The fragment is taken from the pager's adapter and its view is read, so that page must
        // already have been created by the pager.
        ViewPager pager = a.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.chart);
    }

    private static List<PieEntry> slices(PieChart chart) {
        // Uses only the first data set of the chart.
        return chart.getData().getDataSets().get(0).getEntries();
    }

    /** Marks a stored order disbursed now with this amount (万). */
    private void loan(String orderId, int amount) {
        Store.Order o = server.store.order(orderId);
        // Together with `validTime` set to now, this status makes the order count as disbursed in
        // the current month.
        o.status = "已生效";
        o.validTime = System.currentTimeMillis();
        o.fangkuanAmount = amount;
    }

    /** The user leaves the screen on top and is back on this one. */
    private static void comeBack(Activity a) {
        // Replays the pause/resume pair, so whatever the screen refreshes on resume runs again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    private static int rows(ListView list) {
        // Counts data rows only: for example, 4 items with one header and one footer give 2.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int pos) {
        // Positions in a list with headers include the header views, so the data index is shifted;
        // a null convertView makes the adapter build a fresh row.
        return list.getAdapter().getView(pos + list.getHeaderViewsCount(), null, list);
    }

    /** Taps a row's content as a user does (the rows' own click listener). */
    private static void tapRow(ListView list, int pos) {
        row(list, pos).findViewById(R.id.content).performClick();
    }

    /** Chooses the month on the open year/month picker and confirms. */
    private static void pickMonth(Calendar c) {
        // `dialog()` yields the dialog the last click opened; its wheels are found depth-first in
        // child order, year first and then month.
        Dialog d = dialog();
        List<NumberPicker> w = wheels(d.getWindow().getDecorView(), new ArrayList<>());
        choose(w.get(0), c.get(Calendar.YEAR) + "年");
        // Labels run 1 to 12 while `Calendar.MONTH` starts at 0, hence the +1.
        choose(w.get(1), (c.get(Calendar.MONTH) + 1) + "月");
        tapText(d.getWindow().getDecorView(), "确认");
    }

    /** Chooses the option on the open option picker and confirms. */
    private static void choose(String option) {
        View v = dialog().getWindow().getDecorView();
        // The option picker has a single wheel, so the first wheel found is the one to turn.
        choose(wheels(v, new ArrayList<>()).get(0), option);
        v.findViewById(R.id.tv_sure).performClick();
    }

    /** Turns a wheel to the label as a user does, so the picker hears of it. */
    private static void choose(NumberPicker w, String label) {
        // The label's index in the displayed values is used as the wheel value, which assumes the
        // wheel's minimum is 0.
        int i = Arrays.asList(w.getDisplayedValues()).indexOf(label);
        assertTrue(label, i >= 0);
        int old = w.getValue();
        // `setValue` does not notify the change listener, so the listener the shadow holds is
        // called with the old and new values.
        w.setValue(i);
        NumberPicker.OnValueChangeListener l = shadowOf(w).getOnValueChangeListener();
        if (l != null) l.onValueChange(w, old, i);
    }

    private static List<NumberPicker> wheels(View v, List<NumberPicker> found) {
        // Collects pickers depth-first into `found` and does not look inside a picker.
        if (v instanceof NumberPicker) found.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), found);
        return found;
    }

    private static boolean tapText(View v, String text) {
        // A match whose `performClick` returns false does not end the search; the walk goes on to
        // later views.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
