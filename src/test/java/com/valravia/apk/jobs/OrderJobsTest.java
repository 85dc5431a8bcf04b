/*
 * Drives the app's loan-order screens end to end under Robolectric, against a backend whose
 * records the tests read and change through server.store. Each test logs in, walks from the home
 * screen through lists, popups, dialogs and child screens, and then checks both what the screens
 * show and what the store holds. Some tests skip earlier steps by calling the HTTP service
 * directly with the current user's id and token, so those calls come after a login. Private
 * helpers find list rows past header views, tap popup options, answer the camera and the date
 * dialog, and look up stage records.
 */
package com.valravia.apk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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
import com.valravia.apk.activity.EditStageFBActivity;
import com.valravia.apk.activity.FinalPicActivity;
import com.valravia.apk.activity.HomeActivity;
import com.valravia.apk.activity.MemberListActivity;
import com.valravia.apk.activity.MessageCenterActivity;
import com.valravia.apk.activity.MyOrdersActivity;
import com.valravia.apk.activity.NewAddOrderActivity;
import com.valravia.apk.activity.OrderDetailsActivity;
import com.valravia.apk.activity.OrderEffectActivity;
import com.valravia.apk.activity.OrderEffectDetailActivity;
import com.valravia.apk.activity.OrderManageActivity;
import com.valravia.apk.activity.ProcessProgressActivity;
import com.valravia.apk.activity.ProcessStageActivity;
import com.valravia.apk.activity.ReleaseMoneyActivity;
import com.valravia.apk.activity.ReleaseMoneyConfirmActivity;
import com.valravia.apk.activity.SelectProductActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.view.KkdXlistView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import crmserver.Store;

/** Loan orders and their process, each job from the app's start. */
public class OrderJobsTest extends AppTest {

    @Test
    public void findMyOrders() {
        HomeActivity home = loginAs("13800000003");
        click(home, R.id.ll_ordering);
        MyOrdersActivity orders = next(home, MyOrdersActivity.class);
        ListView list = ((KkdXlistView) orders.findViewById(R.id.orders_info_listv)).mListView;
        // The orders list sits inside a KkdXlistView, so its inner mListView is read. rows leaves
        // out header and footer views, so 1 here means this user has exactly one order.
        waitFor(() -> rows(list) == 1);
        click(orders, R.id.rank_rl);
        pick(3);                                     // 我重要客户的订单: 刘女士 is 一般客户
        // Narrowing to a customer level with no matching orders empties the list and brings the
        // no-results toast, and the next line checks the count is zero.
        waitToast("未搜索到相关订单信息");
        assertEquals(0, rows(list));
        click(orders, R.id.rank_rl);
        pick(2);                                     // 我一般客户的订单
        click(orders, R.id.type_rl);
        pick(1);                                     // 待成交
        click(orders, R.id.sort_rl);
        pick(1);                                     // 创建时间正序
        // With level, status and sort each set, the one order still matches, so the combined
        // filter keeps it.
        assertEquals(1, rows(list));
        // A search term that matches nothing brings the toast back. Searching by the first
        // character of the customer's name restores the single row.
        type(orders, R.id.search_content, "zzz");
        waitToast("未搜索到相关订单信息");
        type(orders, R.id.search_content, "刘");
        assertEquals(1, rows(list));
        // row builds the view from the adapter at position 0 past the headers. Tapping its item
        // passes the order's id "o1" to the detail screen.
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
        // The add screen is started with "kh" set to "new", and this is checked before any field
        // is filled in.
        assertEquals("new", add.getIntent().getStringExtra("kh"));
        click(add, R.id.loaner_ll);
        CustomerActivity customers = next(add, CustomerActivity.class);
        // tapRow waits until the customer's row appears in the list. returnResult then passes the
        // choice back to the add screen.
        tapRow(customers, R.id.customer_info_listv, R.id.name_tv, "陈先生", R.id.item);
        returnResult(add, customers);
        click(add, R.id.lending_process_ll);
        SelectProductActivity products = next(add, SelectProductActivity.class);
        tapRow(products, R.id.XListView, R.id.tv_name, "房产抵押贷", R.id.content);
        returnResult(add, products);
        // Picking the product fills the monthly rate from it, 0.8 for this product.
        assertEquals("0.8", text(add, R.id.month_rate));
        type(add, R.id.loan_amount_day, "100");
        type(add, R.id.loan_time_day, "24");
        click(add, R.id.repay_method_ll);
        // The repayment choice made on the wheel is later checked in the store as returnType "2".
        choose("先息后本");
        pickToday(add, R.id.date_select_ll);
        click(add, R.id.person_in_charge_ll);
        MemberListActivity members = next(add, MemberListActivity.class);
        tapRow(members, R.id.mListView, R.id.tv_name, "张三", R.id.content);
        returnResult(add, members);
        assertEquals("张三", text(add, R.id.person_in_charge));
        click(add, R.id.conserve_rl);
        waitToast("新增成功！");
        // The new order is read as the last entry of the store's list, so this relies on a save
        // adding at the end.
        Store.Order o = server.store.orders.get(server.store.orders.size() - 1);
        assertEquals("c1", o.lenderId);
        assertEquals("g1", o.productId);
        assertEquals("2", o.returnType);
        // Saving creates four stage records for the new order, counted by matching each flow's
        // orderId.
        assertEquals(4, server.store.flows.stream().filter(f -> f.orderId.equals(o.id)).count());
        // Both lists are opened fresh. The user's list now holds the earlier order plus the new
        // one, and the list opened with lenderId "c1" holds only the new one.
        ListView mine = ((KkdXlistView) open(MyOrdersActivity.class).findViewById(R.id.orders_info_listv)).mListView;
        waitFor(() -> rows(mine) == 2);
        ListView ofCustomer = ((KkdXlistView) open(OrderManageActivity.class, new Intent().putExtra("lenderId", "c1"))
                .findViewById(R.id.orders_info_listv)).mListView;
        waitFor(() -> rows(ofCustomer) == 1);
    }

    @Test
    public void viewAnOrder() {
        HomeActivity home = loginAs("13800000003");
        click(home, R.id.ll_customer);
        CustomerActivity customers = next(home, CustomerActivity.class);
        tapRow(customers, R.id.customer_info_listv, R.id.name_tv, "刘女士", R.id.item);
        CustomerDetailsActivity customer = next(customers, CustomerDetailsActivity.class);
        click(customer, R.id.about_rl);
        // The about tab loads the customer's orders in the background, so the count is waited for
        // before the order name is read.
        waitFor(() -> text(customer, R.id.order_count).equals("1"));
        assertEquals("信用贷", text(customer, R.id.loan_order_name));
        click(customer, R.id.ask_all_loan_order);
        OrderManageActivity manage = next(customer, OrderManageActivity.class);
        tapRow(manage, R.id.orders_info_listv, R.id.customer_name_tv, "刘女士", R.id.item);
        OrderDetailsActivity order = next(manage, OrderDetailsActivity.class);
        // The detail fields fill in after loading, so the stage number is waited for. This order
        // is at stage 2 of 3.
        waitFor(() -> text(order, R.id.stage_num).equals("2"));
        assertEquals("3", text(order, R.id.stage_sum));
        assertEquals("刘女士", text(order, R.id.loaner_name));
        // An amount of 20 with a term of 12 is shown as "20万/12月".
        assertEquals("20万/12月", text(order, R.id.loan_ap_tv));
        assertEquals("2030年1月15日", text(order, R.id.expact_time_tv));
        assertEquals("张三", text(order, R.id.tv_fuzheren));
        assertEquals("1.2%", text(order, R.id.product_monref_tv));
        click(order, R.id.about_rl);
        // Tapping the about tab shows its frame and hides the info frame.
        assertEquals(View.VISIBLE, order.findViewById(R.id.about_frame).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.info_frame).getVisibility());
        click(order, R.id.ask_info_bt);
        // The lender button opens that customer's details with lenderId "c2".
        assertEquals("c2", next(order, CustomerDetailsActivity.class).getIntent().getStringExtra("lenderId"));
    }

    @Test
    public void editAnOrder() {
        OrderDetailsActivity order = openOrder("13800000003", "信用贷");
        click(order, R.id.edit_rl);
        EditOrderInfoActivity edit = next(order, EditOrderInfoActivity.class);
        assertEquals("1.2", text(edit, R.id.month_rate));
        assertEquals("20", text(edit, R.id.loan_amount_day));
        // A monthly rate of zero is refused with a toast, and nothing is saved.
        type(edit, R.id.month_rate, "0");
        click(edit, R.id.conserve_rl);
        waitToast("请输入月息");
        type(edit, R.id.month_rate, "1.5");
        // typeKeys enters "3.0" key by key, and the field ends up holding "30", as the next line
        // checks.
        typeKeys(edit, R.id.loan_amount_day, "3.0");
        assertEquals("30", text(edit, R.id.loan_amount_day));
        // The clock is moved on 600 ms before save is tapped a second time. The same step comes
        // before each repeated tap in these tests.
        advance(600);
        click(edit, R.id.conserve_rl);
        waitToast("编辑成功！");
        assertTrue(edit.isFinishing());
        // Reopening the detail with the first screen's intent reloads the order, showing the new
        // amount and rate. The repayment method reads "等额本息".
        OrderDetailsActivity again = open(OrderDetailsActivity.class, order.getIntent());
        waitFor(() -> text(again, R.id.loan_ap_tv).equals("30万/12月"));
        assertEquals("1.5%", text(again, R.id.product_monref_tv));
        assertEquals("等额本息", text(again, R.id.product_repayment_method));
    }

    @Test
    public void changeTheOwnerOrTheProduct() throws Exception {
        HomeActivity home = loginAs("13800000002");
        // The order is created through the service as the user just logged in, for customer "c1",
        // product "g1" and owner "u3". Its id is kept so the store can be checked at the end.
        String id = addOrder("c1", "g1", "u3");
        click(home, R.id.ll_ordering);
        MyOrdersActivity orders = next(home, MyOrdersActivity.class);
        tapRow(orders, R.id.orders_info_listv, R.id.product_name_tv, "房产抵押贷", R.id.item);
        OrderDetailsActivity order = next(orders, OrderDetailsActivity.class);
        // A newly added order starts at stage 1.
        waitFor(() -> text(order, R.id.stage_num).equals("1"));
        click(order, R.id.more);
        // return_bt in the more dialog leads to the product list. Picking another product there
        // changes the order's product.
        dialog().findViewById(R.id.return_bt).performClick();
        SelectProductActivity products = next(order, SelectProductActivity.class);
        tapRow(products, R.id.XListView, R.id.tv_name, "信用贷", R.id.content);
        returnResult(order, products);
        waitToast("变更成功");
        waitFor(() -> text(order, R.id.loan_name_tv).equals("信用贷"));
        // After the switch, the stage total follows the new product and reads 3.
        assertEquals("3", text(order, R.id.stage_sum));
        advance(600);
        click(order, R.id.more);
        // replace_leader_bt leads to the member list. Returning a member closes the detail screen,
        // and the store's ownerId becomes "u4".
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
        // The reason screen is opened with "type" 3 for this request.
        assertEquals(3, reason.getIntent().getIntExtra("type", 0));
        type(reason, R.id.suggest_edt, "客户资金已到位");
        click(reason, R.id.keep_rl);
        waitFor(reason::isFinishing);
        // Saving the reason only marks the order as 终止中. The status becomes final later, after the
        // approval further on.
        assertEquals("终止中", server.store.order("o1").status);

        // A second login, as the leader, continues the test with the approval side.
        HomeActivity leader = loginAs("13800000002");
        click(leader, R.id.index_notice_flip_rl);
        MessageCenterActivity center = next(leader, MessageCenterActivity.class);
        tapRow(center, R.id.manage_lv, R.id.title, "订单终止申请", R.id.item);
        DetailMessageActivity message = next(center, DetailMessageActivity.class);
        TextView content = message.findViewById(R.id.message_content);
        // The message text turns into a Spanned once its link is set. The first ClickableSpan is
        // then clicked, and the activity it starts is read from the shadow application and opened
        // by hand.
        waitFor(() -> content.getText() instanceof Spanned);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OrderDetailsActivity approve = open(OrderDetailsActivity.class, link);
        waitFor(() -> approve.findViewById(R.id.apply_group).getVisibility() == View.VISIBLE);
        // The approval group appears, and the progress label shows the spaced text of a pending
        // termination.
        assertEquals("申 请 终 止 中", text(approve, R.id.process_progress));
        click(approve, R.id.agree_apply);
        waitFor(approve::isFinishing);
        // Agreeing closes the screen and sets the order's status in the store to 已终止.
        assertEquals("已终止", server.store.order("o1").status);
    }

    @Test
    public void trackTheStages() {
        // The picture URL is added to stage 1 in the store before the order is opened, so the
        // stage's photo grid has exactly one picture.
        String pic = server.apiUrl() + "files/stage1.jpg";
        flow("o1", 1).pics.add(pic);
        OrderDetailsActivity order = openOrder("13800000003", "信用贷");
        click(order, R.id.process_progress);
        ProcessProgressActivity progress = next(order, ProcessProgressActivity.class);
        waitFor(() -> text(progress, R.id.process_content_title).equals("信用贷"));
        ListView stages = progress.findViewById(R.id.process_progress_ls);
        assertEquals(3, stages.getAdapter().getCount());
        // Position 0 is stage 1, 资料收集.
        row(stages, 0).findViewById(R.id.item).performClick();
        ProcessStageActivity stage = next(progress, ProcessStageActivity.class);
        waitFor(() -> text(stage, R.id.stage_title).equals("资料收集"));
        assertEquals("33", text(stage, R.id.effic_rate));
        assertEquals("刘女士", text(stage, R.id.loaner_name));
        GridView photos = stage.findViewById(R.id.pic_grid);
        assertEquals(1, photos.getAdapter().getCount());
        // Tapping the photo cell opens the viewer. The viewer gets the stage's picture list, which
        // equals the one URL added above.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.info_item).performClick();
        FinalPicActivity viewer = next(stage, FinalPicActivity.class);
        assertEquals(Arrays.asList(pic), viewer.getIntent().getSerializableExtra("pics"));
    }

    @Test
    public void submitStageMaterialsAndAdvance() throws Exception {
        OrderDetailsActivity order = openOrder("13800000003", "信用贷");
        // tapStage counts positions from 0, so 1 opens the order's second stage, 征信审核.
        ProcessProgressActivity progress = tapStage(order, 1);
        ProcessStageActivity stage = next(progress, ProcessStageActivity.class);
        waitFor(() -> text(stage, R.id.stage_title).equals("征信审核"));
        click(stage, R.id.bt_edt_stage_feedback);
        EditStageFBActivity edit = next(stage, EditStageFBActivity.class);
        click(edit, R.id.keep_rl);
        // Save is refused until at least one picture has been uploaded.
        waitToast("请先选择上传资料");
        takePhoto(edit);
        type(edit, R.id.remark_tv, "征信报告已提交");
        click(edit, R.id.keep_rl);
        // Saving goes on to a fresh stage screen. The store's second stage now holds one picture
        // and the remark.
        ProcessStageActivity done = next(edit, ProcessStageActivity.class);
        // f is the live record in the store, so its status read later shows the change made by the
        // next-stage tap.
        Store.Flow f = flow("o1", 2);
        assertEquals(1, f.pics.size());
        assertEquals("征信报告已提交", f.remark);
        waitFor(() -> done.findViewById(R.id.bt_two_edt_stage).getVisibility() == View.VISIBLE);
        // Going on to the next stage opens the disbursement screen for stage 3 and marks stage 2
        // as 已完成.
        click(done, R.id.bt_twogoto_next_stage);
        ReleaseMoneyActivity release = next(done, ReleaseMoneyActivity.class);
        assertEquals(flow("o1", 3).id, release.getIntent().getStringExtra("flowId"));
        assertEquals("已完成", f.status);
        waitFor(() -> text(release, R.id.stage_title).equals("放款"));
    }

    @Test
    public void recordADisbursement() throws Exception {
        HomeActivity home = loginAs("13800000003");
        // Stage 2 of o1 is finished through the service before the order is opened, so the detail
        // screen already shows stage 3.
        nextStage(flow("o1", 2).id);
        OrderDetailsActivity order = openOrder(home, "信用贷");
        waitFor(() -> text(order, R.id.stage_num).equals("3"));
        // Position 2 is the third stage, the disbursement stage, which opens ReleaseMoneyActivity.
        ProcessProgressActivity progress = tapStage(order, 2);
        ReleaseMoneyActivity release = next(progress, ReleaseMoneyActivity.class);
        waitFor(() -> text(release, R.id.order_num).equals("DD20240001"));
        click(release, R.id.bt_edt_stage_feedback);
        ReleaseMoneyConfirmActivity confirm = next(release, ReleaseMoneyConfirmActivity.class);
        // The confirm screen comes prefilled with 3000 and the expected date.
        assertEquals("3000", text(confirm, R.id.paid_adv));
        assertEquals("2030年1月15日", text(confirm, R.id.expact_date_loan));
        // A term of 0 is refused with a toast, even though an amount of 18 has been entered.
        type(confirm, R.id.loan_time_day, "0");
        type(confirm, R.id.loan_amount_day, "18");
        click(confirm, R.id.keep_rl);
        waitToast("请输入正确的还贷期限");
        type(confirm, R.id.loan_time_day, "12");
        // Keying "35.5" into this field leaves "355", as checked.
        typeKeys(confirm, R.id.paid_adv, "35.5");
        assertEquals("355", text(confirm, R.id.paid_adv));
        pickToday(confirm, R.id.date_select_ll);
        takePhoto(confirm);
        click(confirm, R.id.keep_rl);
        ReleaseMoneyActivity filled = next(confirm, ReleaseMoneyActivity.class);
        // After saving, the disbursement screen shows the amount 18 and the term 12. The store
        // holds the same values, and stage 3 has one picture.
        waitFor(() -> text(filled, R.id.fangdai_account_unedt).equals("18"));
        assertEquals("12", text(filled, R.id.fangkuan_day_unedt));
        Store.Order o = server.store.order("o1");
        assertEquals(18, o.fangkuanAmount);
        assertEquals(12, o.paidPeriod);
        assertEquals(1, flow("o1", 3).pics.size());
    }

    @Test
    public void applyForAndApproveADisbursement() throws Exception {
        HomeActivity home = loginAs("13800000003");
        // Setup goes through the service: stage 2 is finished, then the disbursement details are
        // recorded for stage 3. The values match those entered on the confirm screen in
        // recordADisbursement.
        String last = nextStage(flow("o1", 2).id);
        User u = User.getCurUser();
        KkdHttpClient.getService().updateFKProcess(u.userId, u.token, last, "", server.apiUrl() + "files/fk.jpg", "3000",
                "2030-1-15", "12", "18").execute();
        OrderDetailsActivity order = openOrder(home, "信用贷");
        waitFor(() -> text(order, R.id.stage_num).equals("3"));
        ProcessProgressActivity progress = tapStage(order, 2);
        ReleaseMoneyActivity release = next(progress, ReleaseMoneyActivity.class);
        // The apply button appears once the details are in place. Tapping it sends the
        // disbursement request, and fk_qrsq_dfk appears afterwards.
        waitFor(() -> release.findViewById(R.id.bt_twogoto_next_stage).getVisibility() == View.VISIBLE);
        click(release, R.id.bt_twogoto_next_stage);
        waitToast("提交申请放款成功");
        waitFor(() -> release.findViewById(R.id.fk_qrsq_dfk).getVisibility() == View.VISIBLE);

        HomeActivity leader = loginAs("13800000002");
        click(leader, R.id.index_notice_flip_rl);
        MessageCenterActivity center = next(leader, MessageCenterActivity.class);
        tapRow(center, R.id.manage_lv, R.id.title, "放款审核申请", R.id.item);
        DetailMessageActivity message = next(center, DetailMessageActivity.class);
        TextView content = message.findViewById(R.id.message_content);
        waitFor(() -> content.getText() instanceof Spanned);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        // The leader follows the message link as in the termination test. The started intent opens
        // the disbursement screen, which shows the approval panel.
        ReleaseMoneyActivity approve = open(ReleaseMoneyActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> approve.findViewById(R.id.sh_two_ll).getVisibility() == View.VISIBLE);
        click(approve, R.id.apply_sh_ok);
        waitToast("确认成功！");
        // Confirming sets the order to 已生效 and hides the approval panel.
        assertEquals("已生效", server.store.order("o1").status);
        waitFor(() -> approve.findViewById(R.id.sh_two_ll).getVisibility() == View.GONE);
    }

    @Test
    public void reviewClosedOrdersAndCommission() throws Exception {
        HomeActivity home = loginAs("13800000003");
        String last = nextStage(flow("o1", 2).id);
        User u = User.getCurUser();
        KkdHttpClient.getService().updateFKProcess(u.userId, u.token, last, "", server.apiUrl() + "files/fk.jpg", "3000",
                "2030-1-15", "12", "18").execute();
        // The request is made as the owner. The approval is then made as "u2", with a token the
        // store issues for that user, so the order reaches the closed-order list without a second
        // login.
        KkdHttpClient.getService().processApplyFk(u.userId, u.token, last).execute();
        KkdHttpClient.getService().fangkuan("u2", server.store.issueToken(server.store.user("u2")), last, 1).execute();
        click(home, R.id.ll_ordered);
        OrderEffectActivity effect = next(home, OrderEffectActivity.class);
        ListView list = ((KkdXlistView) effect.findViewById(R.id.XListView)).mListView;
        // The closed-order list holds this one order.
        waitFor(() -> rows(list) == 1);
        click(effect, R.id.rel_jisuanqi);
        assertEquals(View.VISIBLE, effect.findViewById(R.id.rel_num_total).getVisibility());
        // The calculator shows the total of 3000 with a thousands separator and two decimals.
        assertEquals("3,000.00", text(effect, R.id.tv_num_total));
        click(effect, R.id.ll_jibie);
        pickCondition(3);                            // 我重要客户的订单
        // A level with no orders shows "暂无" in the empty view.
        assertEquals("暂无", text(effect, R.id.tv_null));
        click(effect, R.id.ll_jibie);
        pickCondition(1);                            // 我客户的订单
        click(effect, R.id.ll_time);
        pickCondition(1);                            // 创建时间正序
        type(effect, R.id.et_search, "zzz");
        // A search miss shows its text in the empty view rather than as a toast.
        assertEquals("未搜索到相关客户信息", text(effect, R.id.tv_null));
        type(effect, R.id.et_search, "信用");
        assertEquals(1, rows(list));
        row(list, 0).findViewById(R.id.content).performClick();
        OrderEffectDetailActivity detail = next(effect, OrderEffectDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_name_loaner).equals("刘女士"));
        // The closed order shows its disbursed amount 18 with the term 12.
        assertEquals("18万/12月", text(detail, R.id.tv_term_product));
        click(detail, R.id.call);
        dialog().findViewById(R.id.confirm_bt).performClick();
        // Confirming the call dialog starts an intent with a tel: URI, and confirming the message
        // dialog starts one with an smsto: URI, both to the customer's number.
        assertEquals("tel:13900000002", started(detail).getDataString());
        advance(600);
        click(detail, R.id.sendMsg);
        dialog().findViewById(R.id.confirm_bt).performClick();
        assertEquals("smsto:13900000002", started(detail).getDataString());
    }

    /** The order's stage of this number, as the backend holds it. */
    private Store.Flow flow(String orderId, int no) {
        // Returns the store's own record, so changes made here show up on the screens, and changes
        // made by the screens show up here. get() throws NoSuchElementException if the order has
        // no stage with this number.
        return server.store.flows.stream().filter(f -> f.orderId.equals(orderId) && f.no == no).findFirst().get();
    }

    /** Finishes the stage as its owner's 下一阶段 does, and returns the next stage's id. */
    private static String nextStage(String flowId) throws Exception {
        // Uses the logged-in user's id and token, so a login must come first. The next stage's id
        // is read from the response detail.
        User u = User.getCurUser();
        return KkdHttpClient.getService().nextStage(u.userId, u.token, flowId).execute().body().getData().getDetail().getFlowId();
    }

    /** Taps the add tile of the photo grid, takes 拍照, answers the camera with a picture where it asked, and waits for the upload. */
    private static void takePhoto(Activity a) throws Exception {
        GridView grid = a.findViewById(R.id.pic_grid);
        // The add tile is the last cell, so its position is the count less one. That position is
        // passed as both the position and the id of the item click.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        dialog().findViewById(R.id.photograph).performClick();
        // The camera start is taken from the started-for-result list. The next line then drops the
        // same start from the plain started list, so later reads of the next started activity
        // don't return it.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The result data below is null, so the picture is written to the file the app named in
        // EXTRA_OUTPUT. It is a 40×30 bitmap compressed as JPEG at quality 90.
        try (FileOutputStream jpeg = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // The upload counts as finished once the first cell's master view turns GONE.
        waitFor(() -> grid.getAdapter().getView(0, null, grid).findViewById(R.id.master).getVisibility() == View.GONE);
    }

    /** Saves a new order, at its first stage, for the logged-in user as 新增订单 does. */
    private static String addOrder(String lenderId, String productId, String ownerId) throws Exception {
        User u = User.getCurUser();
        // The logged-in user's id and token are sent with fixed amount, term, date and rate
        // values. The reply's data is read as a map, and its "orderId" is returned.
        BaseEntity<Object> r = KkdHttpClient.getService().addOrder(u.userId, u.token, lenderId, productId, "100", "24",
                "2031-1-1", "", "", ownerId, "0.8", "1").execute().body();
        return (String) ((Map<?, ?>) r.getData()).get("orderId");
    }

    /** Opens the user's order of this product from 首页 进行中订单, and waits for its detail. */
    private OrderDetailsActivity openOrder(String phone, String product) {
        // Logs in as the user with this phone number first, then opens the order from that user's
        // home screen.
        return openOrder(loginAs(phone), product);
    }

    private static OrderDetailsActivity openOrder(HomeActivity home, String product) {
        click(home, R.id.ll_ordering);
        MyOrdersActivity orders = next(home, MyOrdersActivity.class);
        tapRow(orders, R.id.orders_info_listv, R.id.product_name_tv, product, R.id.item);
        OrderDetailsActivity order = next(orders, OrderDetailsActivity.class);
        // A non-empty stage number is taken as the sign that the detail has loaded.
        waitFor(() -> !text(order, R.id.stage_num).isEmpty());
        return order;
    }

    /** Opens the order's 流程进度 and taps the stage at this position of its three. */
    private static ProcessProgressActivity tapStage(OrderDetailsActivity order, int pos) {
        click(order, R.id.process_progress);
        ProcessProgressActivity progress = next(order, ProcessProgressActivity.class);
        ListView stages = progress.findViewById(R.id.process_progress_ls);
        // Waits until all three stages are in the adapter before tapping, since the list fills
        // after a load.
        waitFor(() -> stages.getAdapter().getCount() == 3);
        row(stages, pos).findViewById(R.id.item).performClick();
        return progress;
    }

    private static int rows(ListView list) {
        // Subtracts header and footer views from the list's count. For example, one header, one
        // footer and a count of 3 give 1 row.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int pos) {
        // The adapter's positions include the headers, so pos is shifted past them. The view is
        // built fresh by the adapter rather than taken from the screen, and taps on it reach the
        // click handlers the adapter binds.
        return list.getAdapter().getView(pos + list.getHeaderViewsCount(), null, list);
    }

    /** Taps an option of the filter popup that is open. */
    private static void pick(int pos) {
        // The popup is the one shown last. An option is tapped through its content_ll, then the
        // clock moves 600 ms.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = pop.getContentView().findViewById(R.id.pop_listview);
        row(options, pos).findViewById(R.id.content_ll).performClick();
        advance(600);
    }
    /** Waits for the row of the screen's list whose text view shows this text, and taps the view that takes the tap. */
    private static void tapRow(Activity a, int listId, int textId, String text, int tapId) {
        View v = a.findViewById(listId);
        // Accepts either a KkdXlistView, whose inner list is used, or a plain ListView.
        ListView list = v instanceof KkdXlistView ? ((KkdXlistView) v).mListView : (ListView) v;
        // A one-slot array holds the matching row, because the lambda cannot assign a local
        // variable.
        View[] found = new View[1];
        waitFor(() -> {
            // Each pass builds every row again from the adapter. Header rows lacking the text view
            // are skipped by the null check.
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
        // Sets Robolectric's clock 60 s past the wall clock, then opens the dialog and presses its
        // positive button.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 60000);
        click(a, id);
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps an option of the condition popup of 已成交订单. */
    private static void pickCondition(int pos) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = pop.getContentView().findViewById(R.id.lv_condi);
        // Here the row itself is tapped, not a child view, and the clock then moves 600 ms.
        row(options, pos).performClick();
        advance(600);
    }

    /** Turns the wheel of the open picker to this item and confirms. */
    private static void choose(String item) {
        View root = dialog().getWindow().getDecorView();
        // The wheel is the first NumberPicker found in the dialog's view tree.
        NumberPicker wheel = find(root, NumberPicker.class);
        // The value set is the item's position among the wheel's displayed values. tv_sure then
        // confirms the choice.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(item));
        root.findViewById(R.id.tv_sure).performClick();
        advance(600);
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        // Searches depth-first, checking a view before its children. It returns the first view of
        // the class, or null if none is found.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        return null;
    }
}
