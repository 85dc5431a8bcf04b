package com.valravia.apk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valravia.apk.AppTest;
import com.valravia.apk.R;
import com.valravia.apk.activity.AddReasonActivity;
import com.valravia.apk.activity.CustomerActivity;
import com.valravia.apk.activity.CustomerDetailsActivity;
import com.valravia.apk.activity.DetailMessageActivity;
import com.valravia.apk.activity.EditOrderInfoActivity;
import com.valravia.apk.activity.HomeActivity;
import com.valravia.apk.activity.MemberListActivity;
import com.valravia.apk.activity.MessageCenterActivity;
import com.valravia.apk.activity.MyOrdersActivity;
import com.valravia.apk.activity.NewAddOrderActivity;
import com.valravia.apk.activity.OrderDetailsActivity;
import com.valravia.apk.activity.OrderManageActivity;
import com.valravia.apk.activity.SelectProductActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.view.KkdXlistView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

import crmserver.Store;

/** Loan orders and their process (issue 10), each job from the app's start. */
public class OrderJobsTest extends AppTest {

    @Test
    public void findMyOrders() {
        HomeActivity home = loginAs("13800000003");
        click(home, R.id.ll_ordering);
        MyOrdersActivity orders = next(home, MyOrdersActivity.class);
        ListView list = ((KkdXlistView) orders.findViewById(R.id.orders_info_listv)).mListView;
        waitFor(() -> rows(list) == 1);
        click(orders, R.id.rank_rl);
        pick(3);                                     // 我重要客户的订单: 刘女士 is 一般客户
        waitToast("未搜索到相关订单信息");
        assertEquals(0, rows(list));
        click(orders, R.id.rank_rl);
        pick(2);                                     // 我一般客户的订单
        click(orders, R.id.type_rl);
        pick(1);                                     // 待成交
        click(orders, R.id.sort_rl);
        pick(1);                                     // 创建时间正序
        assertEquals(1, rows(list));
        type(orders, R.id.search_content, "zzz");
        waitToast("未搜索到相关订单信息");
        type(orders, R.id.search_content, "刘");
        assertEquals(1, rows(list));
        row(list, 0).findViewById(R.id.item).performClick();
        assertEquals("o1", next(orders, OrderDetailsActivity.class).getIntent().getStringExtra("orderId"));
    }

    @Test
    public void createAnOrder() {
        HomeActivity home = loginAs("13800000003");
        click(home, R.id.ll_ordering);
        MyOrdersActivity orders = next(home, MyOrdersActivity.class);
        click(orders, R.id.add_rl);
        NewAddOrderActivity add = next(orders, NewAddOrderActivity.class);
        assertEquals("new", add.getIntent().getStringExtra("kh"));
        click(add, R.id.loaner_ll);
        CustomerActivity customers = next(add, CustomerActivity.class);
        tapRow(customers, R.id.customer_info_listv, R.id.name_tv, "陈先生", R.id.item);
        returnResult(add, customers);
        click(add, R.id.lending_process_ll);
        SelectProductActivity products = next(add, SelectProductActivity.class);
        tapRow(products, R.id.XListView, R.id.tv_name, "房产抵押贷", R.id.content);
        returnResult(add, products);
        assertEquals("0.8", text(add, R.id.month_rate));
        type(add, R.id.loan_amount_day, "100");
        type(add, R.id.loan_time_day, "24");
        click(add, R.id.repay_method_ll);
        choose("先息后本");
        pickToday(add, R.id.date_select_ll);
        click(add, R.id.person_in_charge_ll);
        MemberListActivity members = next(add, MemberListActivity.class);
        tapRow(members, R.id.mListView, R.id.tv_name, "张三", R.id.content);
        returnResult(add, members);
        assertEquals("张三", text(add, R.id.person_in_charge));
        click(add, R.id.conserve_rl);
        waitToast("新增成功！");
        Store.Order o = server.store.orders.get(server.store.orders.size() - 1);
        assertEquals("c1", o.lenderId);
        assertEquals("g1", o.productId);
        assertEquals("2", o.returnType);
        assertEquals(4, server.store.flows.stream().filter(f -> f.orderId.equals(o.id)).count());
        ListView mine = ((KkdXlistView) open(MyOrdersActivity.class).findViewById(R.id.orders_info_listv)).mListView;
        waitFor(() -> rows(mine) == 2);
    }

    @Test
    public void viewAnOrder() {
        HomeActivity home = loginAs("13800000003");
        click(home, R.id.ll_customer);
        CustomerActivity customers = next(home, CustomerActivity.class);
        tapRow(customers, R.id.customer_info_listv, R.id.name_tv, "刘女士", R.id.item);
        CustomerDetailsActivity customer = next(customers, CustomerDetailsActivity.class);
        click(customer, R.id.about_rl);
        waitFor(() -> text(customer, R.id.order_count).equals("1"));
        assertEquals("信用贷", text(customer, R.id.loan_order_name));
        click(customer, R.id.ask_all_loan_order);
        OrderManageActivity manage = next(customer, OrderManageActivity.class);
        tapRow(manage, R.id.orders_info_listv, R.id.customer_name_tv, "信用贷", R.id.item);
        OrderDetailsActivity order = next(manage, OrderDetailsActivity.class);
        waitFor(() -> text(order, R.id.stage_num).equals("2"));
        assertEquals("3", text(order, R.id.stage_sum));
        assertEquals("刘女士", text(order, R.id.loaner_name));
        assertEquals("20万/12月", text(order, R.id.loan_ap_tv));
        assertEquals("2030年1月15日", text(order, R.id.expact_time_tv));
        assertEquals("张三", text(order, R.id.tv_fuzheren));
        assertEquals("1.2%", text(order, R.id.product_monref_tv));
        click(order, R.id.about_rl);
        assertEquals(View.VISIBLE, order.findViewById(R.id.about_frame).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.info_frame).getVisibility());
        click(order, R.id.ask_info_bt);
        assertEquals("c2", next(order, CustomerDetailsActivity.class).getIntent().getStringExtra("lenderId"));
    }

    @Test
    public void editAnOrder() {
        OrderDetailsActivity order = openOrder("13800000003", "信用贷");
        click(order, R.id.edit_rl);
        EditOrderInfoActivity edit = next(order, EditOrderInfoActivity.class);
        assertEquals("1.2", text(edit, R.id.month_rate));
        assertEquals("20", text(edit, R.id.loan_amount_day));
        type(edit, R.id.month_rate, "0");
        click(edit, R.id.conserve_rl);
        waitToast("请输入月息");
        type(edit, R.id.month_rate, "1.5");
        type(edit, R.id.loan_amount_day, "30");
        advance(600);
        click(edit, R.id.conserve_rl);
        waitToast("编辑成功！");
        assertTrue(edit.isFinishing());
        OrderDetailsActivity again = open(OrderDetailsActivity.class, order.getIntent());
        waitFor(() -> text(again, R.id.loan_ap_tv).equals("30万/12月"));
        assertEquals("1.5%", text(again, R.id.product_monref_tv));
        assertEquals("等额本息", text(again, R.id.product_repayment_method));
    }

    @Test
    public void changeTheOwnerOrTheProduct() throws Exception {
        HomeActivity home = loginAs("13800000002");
        String id = addOrder("c1", "g1", "u3");
        click(home, R.id.ll_ordering);
        MyOrdersActivity orders = next(home, MyOrdersActivity.class);
        tapRow(orders, R.id.orders_info_listv, R.id.product_name_tv, "房产抵押贷", R.id.item);
        OrderDetailsActivity order = next(orders, OrderDetailsActivity.class);
        waitFor(() -> text(order, R.id.stage_num).equals("1"));
        click(order, R.id.more);
        dialog().findViewById(R.id.return_bt).performClick();
        SelectProductActivity products = next(order, SelectProductActivity.class);
        tapRow(products, R.id.XListView, R.id.tv_name, "信用贷", R.id.content);
        returnResult(order, products);
        waitToast("变更成功");
        waitFor(() -> text(order, R.id.loan_name_tv).equals("信用贷"));
        assertEquals("3", text(order, R.id.stage_sum));
        advance(600);
        click(order, R.id.more);
        dialog().findViewById(R.id.replace_leader_bt).performClick();
        MemberListActivity members = next(order, MemberListActivity.class);
        tapRow(members, R.id.mListView, R.id.tv_name, "赵敏", R.id.content);
        returnResult(order, members);
        waitFor(order::isFinishing);
        assertEquals("u4", server.store.order(id).ownerId);
    }

    @Test
    public void terminateAnOrderAndApprove() {
        OrderDetailsActivity order = openOrder("13800000003", "信用贷");
        click(order, R.id.more);
        dialog().findViewById(R.id.delete_bt).performClick();
        AddReasonActivity reason = next(order, AddReasonActivity.class);
        assertEquals(3, reason.getIntent().getIntExtra("type", 0));
        type(reason, R.id.suggest_edt, "客户资金已到位");
        click(reason, R.id.keep_rl);
        waitFor(reason::isFinishing);
        assertEquals("终止中", server.store.order("o1").status);

        HomeActivity leader = loginAs("13800000002");
        click(leader, R.id.index_notice_flip_rl);
        MessageCenterActivity center = next(leader, MessageCenterActivity.class);
        tapRow(center, R.id.manage_lv, R.id.title, "订单终止申请", R.id.item);
        DetailMessageActivity message = next(center, DetailMessageActivity.class);
        TextView content = message.findViewById(R.id.message_content);
        waitFor(() -> content.getText() instanceof Spanned);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OrderDetailsActivity approve = open(OrderDetailsActivity.class, link);
        waitFor(() -> approve.findViewById(R.id.apply_group).getVisibility() == View.VISIBLE);
        assertEquals("申 请 终 止 中", text(approve, R.id.process_progress));
        click(approve, R.id.agree_apply);
        waitFor(approve::isFinishing);
        assertEquals("已终止", server.store.order("o1").status);
    }

    /** Saves a new order, at its first stage, for the logged-in user as 新增订单 does. */
    private static String addOrder(String lenderId, String productId, String ownerId) throws Exception {
        User u = User.getCurUser();
        BaseEntity<Object> r = KkdHttpClient.getService().addOrder(u.userId, u.token, lenderId, productId, "100", "24",
                "2031-1-1", "", "", ownerId, "0.8", "1").execute().body();
        return (String) ((Map<?, ?>) r.getData()).get("orderId");
    }

    /** Opens the user's order of this product from 首页 进行中订单, and waits for its detail. */
    private OrderDetailsActivity openOrder(String phone, String product) {
        HomeActivity home = loginAs(phone);
        click(home, R.id.ll_ordering);
        MyOrdersActivity orders = next(home, MyOrdersActivity.class);
        tapRow(orders, R.id.orders_info_listv, R.id.product_name_tv, product, R.id.item);
        OrderDetailsActivity order = next(orders, OrderDetailsActivity.class);
        waitFor(() -> !text(order, R.id.stage_num).isEmpty());
        return order;
    }

    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int pos) {
        return list.getAdapter().getView(pos + list.getHeaderViewsCount(), null, list);
    }

    /** Taps an option of the filter popup that is open. */
    private static void pick(int pos) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = pop.getContentView().findViewById(R.id.pop_listview);
        row(options, pos).findViewById(R.id.content_ll).performClick();
        advance(600);
    }
    /** Waits for the row of the screen's list whose text view shows this text, and taps the view that takes the tap. */
    private static void tapRow(Activity a, int listId, int textId, String text, int tapId) {
        View v = a.findViewById(listId);
        ListView list = v instanceof KkdXlistView ? ((KkdXlistView) v).mListView : (ListView) v;
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                TextView t = row.findViewById(textId);
                if (t != null && text.equals(t.getText().toString())) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        found[0].findViewById(tapId).performClick();
    }

    /**
     * Opens the date dialog and takes the day it offers. The date picker reads Robolectric's clock, the app the wall clock
     * (one clock on a device): the former is first set a little ahead, so that the app's minimum date (now less 1 s) passes.
     */
    private static void pickToday(Activity a, int id) {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 60000);
        click(a, id);
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Turns the wheel of the open picker to this item and confirms. */
    private static void choose(String item) {
        View root = dialog().getWindow().getDecorView();
        NumberPicker wheel = find(root, NumberPicker.class);
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(item));
        root.findViewById(R.id.tv_sure).performClick();
        advance(600);
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        return null;
    }
}
