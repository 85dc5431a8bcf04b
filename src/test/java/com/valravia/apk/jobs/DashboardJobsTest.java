/*
 * Drives the logged-in home screen under Robolectric against an in-process backend. The tests seed
 * that backend's store either directly or through HTTP posts made under another user's session.
 * Each test logs in by phone number and reads tile counts and labels. It then taps into the
 * drill-down lists, the message center and message details, or the no-company prompt, and follows
 * the intents those screens start. Screens load asynchronously, so values are read through
 * waitFor. The list helper unwraps the pull-to-refresh adapter so that counts and items leave out
 * its footer.
 */
package com.valravia.apk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valravia.apk.AppTest;
import com.valravia.apk.R;
import com.valravia.apk.activity.CustomerActivity;
import com.valravia.apk.activity.CustomerDetailsActivity;
import com.valravia.apk.activity.DetailMessageActivity;
import com.valravia.apk.activity.HelpCenterActivity;
import com.valravia.apk.activity.HomeActivity;
import com.valravia.apk.activity.MessageCenterActivity;
import com.valravia.apk.activity.MyOrdersActivity;
import com.valravia.apk.activity.OrderDetailsActivity;
import com.valravia.apk.http.entity.DtoListBean;
import com.valravia.apk.http.entity.LendListEntity;
import com.valravia.apk.http.entity.MsgEntity;
import com.valravia.apk.view.KkdXlistView;

import org.junit.Test;

import java.util.Calendar;

import crmserver.Store;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The dashboard, its briefing drill-downs, messages and their links, and the no-company gate. */
public class DashboardJobsTest extends AppTest {

    @Test
    public void checkTheDashboard() {
        // Plan keys are "year-month|id" with a 1-based month that is not zero-padded, so March
        // gives "-3|d2". The team view should show the d2 plan (100) and the personal view the u2
        // plan (30).
        Calendar now = Calendar.getInstance();
        String month = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
        server.store.plans.put(month + "|d2", 100L);
        server.store.plans.put(month + "|u2", 30L);
        HomeActivity home = loginAs("13800000002");
        // The title uses the same 1-based, unpadded month number as the plan key.
        assertEquals("CRM-" + (now.get(Calendar.MONTH) + 1) + "月", text(home, R.id.tv_title_home));
        assertEquals("100", text(home, R.id.tv_num_target));
        assertEquals("1个", text(home, R.id.tv_num_newadd_order));
        assertEquals("1个", text(home, R.id.tv_num_ing_order));
        assertEquals("2个", text(home, R.id.tv_num_newadd_customer));
        assertEquals("张三", text(home, R.id.tv_name_gold));
        assertEquals("赵敏", text(home, R.id.tv_name_silver));
        // In this seeded data only the first two ranking rows are filled, and the third-place row
        // is expected to be hidden.
        assertEquals(View.GONE, home.findViewById(R.id.rel_copper).getVisibility());

        // Switching to the personal achievement tab re-reads the target from the u2 plan, so it
        // changes from 100 to 30.
        click(home, R.id.tv_ach_title_personal);
        assertEquals("30", text(home, R.id.tv_num_target));
        click(home, R.id.tv_briefing_title_personal);
        assertEquals("0个", text(home, R.id.tv_num_newadd_customer));

        // The customer is written to the store after the screen loaded, so the personal count
        // still reads 0 until a refresh.
        addCustomerOf("u2");
        // Only the pull-down gesture makes home reload, and the count then reaches 1
        // asynchronously.
        pullDown(home.findViewById(R.id.home_sl));
        waitFor(() -> text(home, R.id.tv_num_newadd_customer).equals("1个"));
    }

    @Test
    public void aLeadersBriefingListsHoldWhatTheTilesCount() {
        // Adds one new customer owned by u2 before login, so the team view counts two and the
        // personal view counts one.
        addCustomerOf("u2");
        HomeActivity home = loginAs("13800000002");
        assertEquals("2个", text(home, R.id.tv_num_newadd_customer));
        // The list behind the tile must hold as many rows as the tile counts, in both the team
        // view and the personal view.
        assertEquals(2, newCustomersListed(home));
        click(home, R.id.tv_briefing_title_personal);
        assertEquals("1个", text(home, R.id.tv_num_newadd_customer));
        assertEquals(1, newCustomersListed(home));
    }

    @Test
    public void drillIntoABriefingCount() {
        // Two sign-ins at the same customer should still count as one customer in progress.
        visit("c1");
        visit("c1");
        HomeActivity home = loginAs("13800000003");
        assertEquals("1个", text(home, R.id.tv_num_ing_customer));
        click(home, R.id.rel_ing_customer);
        CustomerActivity customers = next(home, CustomerActivity.class);
        ListAdapter rows = rows(customers, R.id.customer_info_listv);
        // Waits for the first load before asserting the exact count, because the adapter starts
        // out empty.
        waitFor(() -> rows.getCount() > 0);
        assertEquals(1, rows.getCount());
        assertEquals("陈先生", ((LendListEntity) rows.getItem(0)).getLenderName());

        // Home remains the activity under test, so its tiles can still be read after the customer
        // list was started.
        assertEquals("1个", text(home, R.id.tv_num_ing_order));
        click(home, R.id.rel_ing_order);
        MyOrdersActivity orders = next(home, MyOrdersActivity.class);
        ListAdapter orderRows = rows(orders, R.id.orders_info_listv);
        waitFor(() -> orderRows.getCount() > 0);
        assertEquals(1, orderRows.getCount());
        assertEquals("o1", ((DtoListBean) orderRows.getItem(0)).getOrderId());
    }

    @Test
    public void readMessages() throws Exception {
        // The user with phone ending 03 posts an order stop and a customer stop, which should
        // leave two unread messages for the user who logs in next.
        request("13800000003", "api/order/stopping.do", "orderId=o1&remark=客户放弃");
        request("13800000003", "api/lender/stopping.do", "lenderId=c1&remark=重复录入");
        HomeActivity home = loginAs("13800000002");
        assertEquals("2", text(home, R.id.tv_msg));
        assertEquals("您有2条未读消息，点击查看", text(home, R.id.tv_notice));

        click(home, R.id.rel_msg);
        MessageCenterActivity center = next(home, MessageCenterActivity.class);
        ListAdapter rows = rows(center, R.id.manage_lv);
        waitFor(() -> rows.getCount() == 2);
        // Here the message from the later request, the customer stop, is listed at row 0.
        assertEquals("客户作废申请", ((MsgEntity) rows.getItem(0)).getTitle());
        // Builds row 0's view fresh and clicks its item view to open that message's detail screen.
        rows.getView(0, null, null).findViewById(R.id.item).performClick();
        DetailMessageActivity detail = next(center, DetailMessageActivity.class);
        waitFor(() -> text(detail, R.id.msg_title).equals("客户作废申请"));
        assertTrue(text(detail, R.id.message_content).contains("重复录入"));
        click(detail, R.id.back_title_rl);
        // Passing the detail's finish back to the center lets the center update row 0 to read in
        // place.
        returnResult(center, detail);
        assertEquals("已读", ((MsgEntity) rows.getItem(0)).getStatus());
        // Opening one message marks only that message read in the store, which leaves one unread.
        assertEquals(1, server.store.messages.stream().filter(m -> !m.read).count());

        click(center, R.id.all_read_rl);
        // Marking all as read must also update row 1, the one that was never opened.
        waitFor(() -> "已读".equals(((MsgEntity) rows.getItem(1)).getStatus()));

        // An id for which the store holds no message should produce a toast and leave no loading
        // dialog open.
        DetailMessageActivity gone = open(DetailMessageActivity.class, new Intent().putExtra("id", "m0"));
        waitToast("消息不存在");
        assertFalse(dialog().isShowing());
        // A full down-and-up pair of back key events is sent, because back handling acts on the
        // key press as a whole.
        gone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        gone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(gone.isFinishing());
        // With no unread messages left, refreshing home hides the badge.
        pullDown(home.findViewById(R.id.home_sl));
        waitFor(() -> home.findViewById(R.id.tv_msg).getVisibility() == View.GONE);
    }

    @Test
    public void actOnAMessageLink() throws Exception {
        request("13800000003", "api/order/stopping.do", "orderId=o1&remark=客户放弃");
        request("13800000003", "api/lender/stopping.do", "lenderId=c1&remark=重复录入");
        HomeActivity home = loginAs("13800000002");
        click(home, R.id.rel_msg);
        MessageCenterActivity center = next(home, MessageCenterActivity.class);
        ListAdapter rows = rows(center, R.id.manage_lv);
        waitFor(() -> rows.getCount() == 2);

        // Row 1 is the order-stop message, and its link starts an intent that carries the order
        // id.
        Intent link = followLink(center, rows, 1);
        assertEquals("o1", link.getStringExtra("orderId"));
        OrderDetailsActivity order = open(OrderDetailsActivity.class, link);
        // The order screen opened from that link should show its apply section once it loads.
        waitFor(() -> order.findViewById(R.id.apply_group).getVisibility() == View.VISIBLE);

        // Row 0 is the customer-stop message, and its link targets customer details for c1 with
        // type 2.
        Intent voidLink = followLink(center, rows, 0);
        assertEquals(CustomerDetailsActivity.class.getName(), voidLink.getComponent().getClassName());
        assertEquals("c1", voidLink.getStringExtra("lenderId"));
        assertEquals(2, voidLink.getIntExtra("type", 0));
    }

    @Test
    public void aUserWithoutACompanyIsSentToHelp() {
        // This account has no company, so a prompt dialog opens after login.
        HomeActivity home = loginAs("13800000006");
        waitFor(() -> dialog().isShowing());
        click(home, R.id.ll_names);
        TextView help = dialog().findViewById(R.id.no_prompt_bt);
        assertEquals("查看教程", help.getText().toString());
        // The prompt's button leads to the help center.
        help.performClick();
        assertEquals(HelpCenterActivity.class.getName(), started(home).getComponent().getClassName());
    }

    /** Opens a message of the center and taps its link; returns the intent the link starts. */
    private static Intent followLink(MessageCenterActivity center, ListAdapter rows, int position) {
        // Builds the row's view fresh and clicks its item view, which opens the detail screen for
        // that message.
        rows.getView(position, null, null).findViewById(R.id.item).performClick();
        DetailMessageActivity detail = next(center, DetailMessageActivity.class);
        TextView content = detail.findViewById(R.id.message_content);
        // Waits until the content is set as styled text containing the link's marker character.
        // Until then the text holds no spans.
        waitFor(() -> content.getText() instanceof Spanned && content.getText().toString().contains("点"));
        Spanned text = (Spanned) content.getText();
        // Fires the first ClickableSpan directly with the content view, just as a tap on the link
        // would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        // Returns the intent the detail screen started, so callers can check its target and
        // extras.
        return started(detail);
    }

    /** The rows of a pull-to-refresh list (its own adapter, without the load-more footer). */
    private static ListAdapter rows(Activity a, int id) {
        // KkdXlistView wraps its adapter in a HeaderViewListAdapter to add the load-more footer.
        // Unwrapping it makes getCount exclude the footer and makes getItem return the entity
        // objects.
        return ((HeaderViewListAdapter) ((KkdXlistView) a.findViewById(id)).mListView.getAdapter()).getWrappedAdapter();
    }

    /** Drags the pull-to-refresh layout down far enough to refresh, as a finger does. */
    private static void pullDown(View layout) {
        // All events share one timestamp at x = 100, and y moves 10, 60, then 900. The total drag
        // of 890 px is what should pass the layout's refresh threshold.
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 900};
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        // ACTION_UP at the last y releases the drag at full length, which starts the refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }

    /** Opens the 新增客户 tile's list and returns how many rows it shows by default. */
    private static int newCustomersListed(HomeActivity home) {
        // The click opens the new-customer list, which inherits the team or personal view that
        // home is currently in.
        click(home, R.id.rel_newadd_customer);
        ListAdapter rows = rows(next(home, CustomerActivity.class), R.id.customer_info_listv);
        waitFor(() -> rows.getCount() > 0);
        return rows.getCount();
    }

    /** A customer of the owner's, added this month. */
    private void addCustomerOf(String ownerId) {
        Store.Lender l = new Store.Lender();
        // The id is fixed at c9, and the company and pool ids tie the customer to the seeded
        // company data.
        l.id = "c9";
        l.companyId = "co1";
        l.poolId = "p1";
        l.ownerId = ownerId;
        l.phone = "13900000009";
        // Both times are set to now so the customer falls in the current month that the tiles
        // count.
        l.createTime = l.updateTime = System.currentTimeMillis();
        // The list is appended under the store's lock, since the backend reads the same store
        // while serving the app's requests.
        synchronized (server.store) {
            server.store.lenders.add(l);
        }
    }

    /** A sign-in of the customer's owner at the customer's place (a field visit). */
    private void visit(String lenderId) {
        Store.Signin s = new Store.Signin();
        // The id comes from the current size, so the first visit gets s0 and the second gets s1.
        s.id = "s" + server.store.signins.size();
        s.userId = "u3";
        s.lenderId = lenderId;
        // The text fields are set to empty strings rather than left null.
        s.lenderName = s.location = s.address = s.remarks = s.imageUrl = "";
        s.createTime = System.currentTimeMillis();
        server.store.signins.add(s);
    }

    /** What another user's app sends: a request to the backend under that user's session. */
    private void request(String phone, String path, String form) throws Exception {
        Store.User u = server.store.byPhone(phone);
        // The token is issued straight from the store, so the posting user needs no login flow.
        // userId and token are appended to the caller's form fields.
        String body = form + "&userId=" + u.id + "&token=" + server.store.issueToken(u);
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(server.apiUrl() + path)
                .post(RequestBody.create(okhttp3.MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), body)).build()).execute()) {
            // A successful backend reply starts with {"code":0. Try-with-resources closes the
            // response after its body has been read.
            assertTrue(r.body().string().startsWith("{\"code\":0"));
        }
    }
}
