/*
 * Drives the company screens end to end. Each test logs in by phone number, reaches the company
 * screen through myCompany, then taps views and follows the screens each tap opens, checking shown
 * text, toasts, dialogs and the server store's records. The list helpers read rows by inflating
 * adapter views directly, skipping the header views that the pull-to-refresh list adds. PhoneBook
 * serves a fixed address book to the contacts import once it is registered under the contacts
 * authority. Within a test the order of taps matters, because each assertion reads the screen that
 * the previous tap opened.
 */
package com.valravia.apk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valravia.apk.AppTest;
import com.valravia.apk.R;
import com.valravia.apk.activity.AddStaffActivity;
import com.valravia.apk.activity.AdminListActivity;
import com.valravia.apk.activity.AllDepMemberActivity;
import com.valravia.apk.activity.CardInfoActivity;
import com.valravia.apk.activity.ContactsActivity;
import com.valravia.apk.activity.CustomerActivity;
import com.valravia.apk.activity.DepartmentFrameActivity;
import com.valravia.apk.activity.HomeActivity;
import com.valravia.apk.activity.MemberListActivity;
import com.valravia.apk.activity.MyCompanyActivity;
import com.valravia.apk.activity.MyOrdersActivity;
import com.valravia.apk.activity.MyRemarkActivity;
import com.valravia.apk.activity.PersonalAchActivity;
import com.valravia.apk.utils.PreferenceUtils;
import com.valravia.apk.view.KkdXlistView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The company and its colleagues, each job from the app's start. */
public class CompanyJobsTest extends AppTest {

    @Test
    public void viewMyCompany() {
        // This user sees the add button hidden, while addStaff logs in as 13800000001 and finds it
        // visible, so whether add_rl shows depends on who is logged in.
        MyCompanyActivity company = myCompany("13800000003");
        assertEquals("星河金融服务有限公司", text(company, R.id.company_name_tv));
        assertEquals("5人", text(company, R.id.all_member_num));
        assertEquals("王总", text(company, R.id.leader_name));
        assertEquals("1人", text(company, R.id.team_admins_num));
        assertEquals("客户经理", text(company, R.id.my_poisition_tv));
        assertEquals("销售一部", text(company, R.id.directly_under_tv));
        assertEquals("张三", text(company, R.id.remark_name));
        assertEquals(View.INVISIBLE, company.findViewById(R.id.add_rl).getVisibility());
        // Both taps are made on the company screen itself; the card opened by the first is checked
        // only for its text, never navigated further.
        click(company, R.id.leader_ll);
        CardInfoActivity head = next(company, CardInfoActivity.class);
        // The card fills in its name after it opens, so the check polls with waitFor rather than
        // asserting at once.
        waitFor(() -> text(head, R.id.user_nickname).equals("王总"));
        click(company, R.id.directly_under_ll);
        DepartmentFrameActivity mine = next(company, DepartmentFrameActivity.class);
        waitFor(() -> text(mine, R.id.frame_company_name).equals("销售一部"));
    }

    @Test
    public void browseTheOrgChart() {
        MyCompanyActivity company = myCompany("13800000003");
        click(company, R.id.department_frame_ll);
        DepartmentFrameActivity root = next(company, DepartmentFrameActivity.class);
        // The root chart titles the company by its short name, while the company screen shows the
        // full registered name.
        waitFor(() -> text(root, R.id.frame_company_name).equals("星河金融"));
        assertEquals("销售一部", text(root, R.id.segment_one));
        assertEquals("3人", text(root, R.id.segment_one_num));
        assertEquals("销售二部", text(root, R.id.segment_two));
        // This user may not open customer info at the root, so the tap only shows a toast and
        // leaves the chart in place.
        click(root, R.id.customer_info_ll);
        waitToast("无查看权限");

        click(root, R.id.imme_member_ll);
        AllDepMemberActivity staff = next(root, AllDepMemberActivity.class);
        // KkdXlistView wraps the real ListView in mListView; that inner list carries header and
        // footer views, which rows and name skip.
        ListView list = ((KkdXlistView) staff.findViewById(R.id.admin_lv)).mListView;
        // Five rows, matching the 5人 that the company screen showed.
        waitFor(() -> rows(list) == 5);
        assertEquals("王总", name(list, 0));
        assertEquals("李经理", name(list, 1));
        assertEquals("孙七", name(list, 2));
        // Opening the staff screen directly with an unknown departId covers the error path: a
        // toast, and the latest dialog no longer showing.
        open(AllDepMemberActivity.class, new Intent().putExtra("departId", "d9"));
        waitToast("部门不存在");
        assertFalse(dialog().isShowing());

        // Back on root, the first segment leads one level down: its frame title becomes the
        // segment name, and its leader is marked.
        click(root, R.id.segment_one_ll);
        DepartmentFrameActivity sales = next(root, DepartmentFrameActivity.class);
        waitFor(() -> text(sales, R.id.frame_company_name).equals("销售一部"));
        assertEquals("一部一组", text(sales, R.id.segment_one));
        assertEquals("李经理", text(sales, R.id.gm_name));
        assertEquals(View.VISIBLE, sales.findViewById(R.id.leader_one_mark).getVisibility());
    }

    @Test
    public void lookUpAColleague() {
        MyCompanyActivity company = myCompany("13800000003");
        click(company, R.id.all_member_ll);
        MemberListActivity members = next(company, MemberListActivity.class);
        ListView list = members.findViewById(R.id.mListView);
        // Here the adapter count is used as is, giving the five members; section rows are titled
        // by the initial letter of the name.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("L", title(list, 0));
        assertEquals("Z", title(list, 3));
        // Row 0 starts section L and row 3 starts section Z; row 4 falls in the same section as
        // row 3, so its title is hidden (GONE).
        assertEquals(View.GONE, row(list, 4).findViewById(R.id.group_title).getVisibility());

        EditText search = members.findViewById(R.id.et_search);
        // Setting the text alone does not search; the IME search action on the field starts it and
        // fills a separate result list.
        search.setText("赵");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> text(members, R.id.tv_num_result).equals("找到1个成员"));
        ListView found = members.findViewById(R.id.list_search);
        row(found, 0).findViewById(R.id.content).performClick();
        CardInfoActivity card = next(members, CardInfoActivity.class);
        waitFor(() -> text(card, R.id.user_nickname).equals("赵敏"));

        // Starring and then unstarring add and remove u4 in u3's star set in the server store, so
        // the set ends up empty.
        click(card, R.id.mark_star);
        waitToast("标记成功");
        assertTrue(server.store.stars.get("u3").contains("u4"));
        click(card, R.id.head_star_mark);
        waitToast("取消标记成功");
        assertTrue(server.store.stars.get("u3").isEmpty());

        click(card, R.id.phone_number_ll);
        // The call goes through a confirm dialog, and only its confirm button makes the card start
        // a tel: intent with the colleague's number.
        dialog().findViewById(R.id.confirm_bt).performClick();
        assertEquals("tel:13800000004", started(card).getData().toString());
        click(card, R.id.department_ll);
        // The department tap passes the colleague's department id in the departId extra; the three
        // history rows open their own screens, and achievements are keyed by the user id in "id".
        assertEquals("d4", next(card, DepartmentFrameActivity.class).getIntent().getStringExtra("departId"));
        click(card, R.id.customer_ls_ll);
        next(card, CustomerActivity.class);
        click(card, R.id.order_ls_ll);
        next(card, MyOrdersActivity.class);
        click(card, R.id.achievement_ls_ll);
        assertEquals("u4", next(card, PersonalAchActivity.class).getIntent().getStringExtra("id"));
        // rt_ll opens the card of the colleague's direct supervisor.
        click(card, R.id.rt_ll);
        CardInfoActivity leader = next(card, CardInfoActivity.class);
        waitFor(() -> text(leader, R.id.user_nickname).equals("李经理"));

        // The company screen is still alive under the chain of cards, so the admin list is opened
        // from it directly.
        click(company, R.id.team_admin_ll);
        AdminListActivity admins = next(company, AdminListActivity.class);
        ListView adminList = ((KkdXlistView) admins.findViewById(R.id.admin_lv)).mListView;
        waitFor(() -> rows(adminList) == 1);
        row(adminList, 0).findViewById(R.id.admin_ll).performClick();
        CardInfoActivity head = next(admins, CardInfoActivity.class);
        waitFor(() -> text(head, R.id.user_nickname).equals("王总"));
        // The head has no supervisor, so the same rt_ll tap that opened a card above only gives a
        // toast here.
        click(head, R.id.rt_ll);
        waitToast("没有直属主管");
    }

    @Test
    public void addStaff() {
        MyCompanyActivity company = myCompany("13800000001");
        assertEquals(View.VISIBLE, company.findViewById(R.id.add_rl).getVisibility());
        click(company, R.id.add_rl);
        // The add button opens a PopupWindow rather than a dialog; popup fetches the newest one
        // from the application shadow.
        popup().getContentView().findViewById(R.id.manually_built).performClick();
        AddStaffActivity add = next(company, AddStaffActivity.class);
        type(add, R.id.nickname_edt, "钱九");
        type(add, R.id.phone_edt, "13800000009");
        click(add, R.id.add_bt);
        // Waits until the latest dialog is the one holding result_tv before reading it.
        waitFor(() -> dialog().findViewById(R.id.result_tv) != null);
        Dialog result = dialog();
        assertEquals("添加成功！", ((TextView) result.findViewById(R.id.result_tv)).getText().toString());
        result.findViewById(R.id.confirm_bt).performClick();
        waitFor(add::isFinishing);
        // A staff member added by hand joins the adding user's company, co1.
        assertEquals("co1", server.store.byPhone("13800000009").companyId);

        // Registers PhoneBook under the contacts authority, so the import screen's contact queries
        // are answered with its fixed rows.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Moves the scheduler clock 600 ms on, so that this second tap on add_rl does not come
        // right after the first.
        advance(600);
        click(company, R.id.add_rl);
        popup().getContentView().findViewById(R.id.ab_import).performClick();
        ContactsActivity contacts = next(company, ContactsActivity.class);
        // Confirming with nothing selected gives a toast and imports nobody.
        click(contacts, R.id.rel_right_top);
        waitToast("没有选择联系人");
        ListView list = contacts.findViewById(R.id.mListView);
        // Only two rows: the landline entry is left out, and the two mobiles are sorted under A
        // (Amy) and Q (钱七).
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("A", title(list, 0));
        assertEquals("Q", title(list, 1));
        row(list, 1).findViewById(R.id.content).performClick();
        // Selecting one contact puts the running count into the confirm label, out of a limit of
        // 99.
        assertEquals("添加（1/99）", text(contacts, R.id.tv_right_top));
        advance(600);
        click(contacts, R.id.rel_right_top);
        waitToast("成功添加1人");
        // The imported number is stored without its dashes: 137-0000-0001 becomes 13700000001.
        assertEquals("co1", server.store.byPhone("13700000001").companyId);

        click(company, R.id.all_member_ll);
        MemberListActivity members = next(company, MemberListActivity.class);
        // Seven members: the five at the start, plus the one added by hand and the one imported.
        waitFor(() -> text(members, R.id.tv_title_top).equals("全部成员(7)"));
    }

    @Test
    public void setMyRemarkName() {
        MyCompanyActivity company = myCompany("13800000003");
        click(company, R.id.my_remarks_ll);
        MyRemarkActivity remark = next(company, MyRemarkActivity.class);
        type(remark, R.id.nickname_edt, "a b!");
        // An invalid name (with a space and !) is refused while typing; ShadowToast.reset clears
        // that toast, so the next waitToast can pass only on a new toast from the save tap.
        waitToast("只能由数字、英文、中文、下划线组成");
        ShadowToast.reset();
        click(remark, R.id.keep_rl);
        waitToast("只能由数字、英文、中文、下划线组成");
        type(remark, R.id.nickname_edt, "小张_01");
        click(remark, R.id.keep_rl);
        waitToast("修改成功");
        // Saving stores the remark on the server and in preferences, while the nickname stays as
        // it was.
        assertEquals("小张_01", server.store.byPhone("13800000003").remark);
        assertEquals("小张_01", PreferenceUtils.getInstance().getMyRemarkName(remark));
        assertEquals("张三", PreferenceUtils.getInstance().getNickName(remark));
    }

    @Test
    public void quitTheCompany() {
        MyCompanyActivity company = myCompany("13800000003");
        click(company, R.id.signout_rl);
        waitFor(() -> dialog().findViewById(R.id.confirm_bt) != null);
        dialog().findViewById(R.id.confirm_bt).performClick();
        // After the first confirm, the latest dialog is a verification dialog with its own send
        // and confirm buttons; the code typed is the last SMS the server stored for this phone.
        Dialog verify = dialog();
        verify.findViewById(R.id.send_msg_bt).performClick();
        waitToast("验证码已发送");
        ((EditText) verify.findViewById(R.id.vercode_edt)).setText(server.store.lastSms("13800000003"));
        verify.findViewById(R.id.confirm_bt).performClick();
        waitToast("退出成功！");
        assertTrue(company.isFinishing());
        // Leaving the company finishes the screen and sets the user's companyId to the empty
        // string.
        assertEquals("", server.store.byPhone("13800000003").companyId);
    }

    /** 我的 → 我的公司, loaded. */
    private MyCompanyActivity myCompany(String phone) {
        // Waits for the mine tab to show a nickname before opening the company, then for the
        // member count to end in 人, the sign that the company data has arrived.
        HomeActivity home = loginAs(phone);
        click(home, R.id.tab_mine);
        waitFor(() -> !text(home, R.id.user_nickname).isEmpty());
        click(home, R.id.my_company);
        MyCompanyActivity company = next(home, MyCompanyActivity.class);
        waitFor(() -> text(company, R.id.all_member_num).endsWith("人"));
        return company;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Counts data rows only, since getCount includes headers and footers: 7 items with one header
     * and one footer give 5.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int pos) {
        // The position is moved past the headers because the list's adapter puts the header views
        // in front of the data; a null convertView makes each call inflate a fresh row from the
        // adapter's current data.
        return list.getAdapter().getView(pos + list.getHeaderViewsCount(), null, list);
    }

    private static String name(ListView list, int pos) {
        return ((TextView) row(list, pos).findViewById(R.id.name_tv)).getText().toString();
    }

    private static String title(ListView list, int pos) {
        TextView t = row(list, pos).findViewById(R.id.group_title);
        // Returns "" for a hidden title, so a row that starts no new section compares equal to "".
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    /** The phone's address book: two people with mobiles, one with a landline. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has exactly the requested columns, so any projection the import screen
            // asks for is filled.
            MatrixCursor c = new MatrixCursor(projection);
            add(c, projection, "钱七", "137-0000-0001", 1);
            add(c, projection, "Amy", "13700000002", 2);
            add(c, projection, "座机", "0755-12345678", 3);
            return c;
        }

        private static void add(MatrixCursor c, String[] projection, String name, String number, long id) {
            MatrixCursor.RowBuilder r = c.newRow();
            // Each requested column gets the name or the number, and every other column gets the
            // row id as a Long.
            for (String col : projection) {
                r.add(col.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? name
                        : col.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? number : (Object) id);
            }
        }

        /**
         * Only query returns data; the other operations return null or 0.
         */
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
