/*
 * Shows one department's structure: its name, up to five sub-department rows with head counts, up
 * to three member rows, and entry points to customer, order and performance screens. onCreate
 * binds views and reads the launch extras, then requstData asks the server for the department
 * info. The network callback stores the response in fields and posts a message to mHandler, whose
 * handleMessage runs setData and closes the loading dialog. setData sets row visibility from the
 * sizes of departList and userList alone. Tapping a sub-department row starts a new instance of
 * this same activity for that child id, so drilling down stacks one screen per level.
 */
package com.valravia.apk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.DepartmentAllInfo;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;

import java.util.List;

import retrofit2.Call;

/**
 * 部门框架
 */
public class DepartmentFrameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code posted by the success callback; handleMessage renders the stored data when it
     * receives it.
     */
    private static final int SUCCESS = 1;
    /**
     * Message code for a failed request; the message's obj carries the error text that is shown as
     * a toast.
     */
    private static final int REQ_FAILED = 2;
    private RelativeLayout back_title_img;
    private RelativeLayout search_rl;
    private TextView frame_company_name;
    private RelativeLayout immediate_member_rl;
    private RelativeLayout team_data_rl;
    private LinearLayout none_mede_ll;
    private RelativeLayout ask_all_ll;
    private LinearLayout customer_info_ll;
    private LinearLayout sale_order_ll;
    private LinearLayout perform_report_ll;
    private TextView segment_one;
    private TextView segment_two;
    private TextView segment_three;
    private TextView segment_four;
    private TextView segment_five;
    private TextView segment_one_num;
    private TextView segment_two_num;
    private TextView segment_three_num;
    private TextView segment_four_num;
    private TextView segment_five_num;
    /**
     * Name views for the first three members, each paired with a role label: mGmNameOne, mCxoTvTwo
     * and mSeniorManagerThree.
     */
    private TextView gm_name;
    private TextView cxo_tv;
    private TextView senior_manager;
    private TextView imme_member_num;
    private LinearLayout segment_one_ll;
    private LinearLayout segment_two_ll;
    private LinearLayout segment_three_ll;
    private LinearLayout segment_four_ll;
    private LinearLayout segment_five_ll;
    /**
     * Launching intent, read in initView for the extras type, departType and departId.
     */
    private Intent intent;
    /**
     * A value of 2 means the screen was opened for a specific child department, and
     * childDepartment always passes 2; any other value, including the default 1, makes the request
     * use an empty id.
     */
    private int departType;
    /**
     * Read from the "type" extra with default 0; only the performance report click uses it,
     * opening the team screen when it is 1.
     */
    private int type;
    private String departName;
    /**
     * Department id sent with the request. After a successful response it is replaced by the id
     * the server returns, so the view-all and member clicks use the resolved id even when the
     * screen started with an empty one.
     */
    private String departId;
    /**
     * Copied from the response; a value of 1 unlocks the customer, order and performance entries.
     * It stays 0 until a response arrives, so those taps show the no-permission toast while
     * loading or after a failure.
     */
    private int isLeader;
    /**
     * Ids of the sub-departments shown in slots one to five, filled by setData in list order. A
     * slot's id is only set when its row is made visible, and rows set to GONE receive no taps, so
     * onClick reads a slot only after its row was filled.
     */
    private String departId_one;
    private String departId_two;
    private String departId_three;
    private String departId_four;
    private String departId_five;
    /**
     * Member and sub-department lists from the response; setData calls size() on both, so they
     * must be non-null by the time SUCCESS is handled.
     */
    private List<DepartmentAllInfo.UserListBean> userList;
    private List<DepartmentAllInfo.DepartListBean> departList;
    /**
     * Current user captured in requstData for its id and token.
     */
    private User user;
    /**
     * Whole response, kept so setData can read the department name after the callback returns.
     */
    private DepartmentAllInfo departmentAllInfo;
    private LinearLayout imme_member_ll;
    /**
     * Leader badges for member rows one to three, each shown only when that member's type is 2.
     */
    private ImageView mLeaderOneMark;
    private ImageView mLeaderTwoMark;
    private ImageView mLeaderThreeMark;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity, the main thread. The network callbacks post here so the view
     * updates in setData run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // setData runs before the dialog is dismissed, so the rows are laid out by the
                    // time the spinner goes away.
                    setData();
                    dismissLoadingDialog();
                    break;

                case REQ_FAILED: {
                    dismissLoadingDialog();
                    // The failure callback puts the server's description in obj; it is cast back
                    // to a String and shown as a toast.
                    String resultSwms = (String) msg.obj;
                    showToast(resultSwms);

                }
                break;

                default:
                    break;
            }
        }
    };
    private TextView mGmNameOne;
    private TextView mCxoTvTwo;
    private TextView mSeniorManagerThree;
    /**
     * Dividers after the first and second member rows; setData shows the first for one or more
     * members and the second only for three or more.
     */
    private RelativeLayout mGmLlLine;
    private RelativeLayout mCxoLlLine;
    /**
     * Containers for the three member rows, toggled by userList size in setData.
     */
    private LinearLayout mGmLl;
    private LinearLayout mCxoLl;
    private LinearLayout mSeniorMLl;
    /**
     * Divider under each sub-department row, shown or hidden together with its row.
     */
    private RelativeLayout mSegmentOneLlLine;
    private RelativeLayout mSegmentTwoLlLine;
    private RelativeLayout mSegmentThreeLine;
    private RelativeLayout mSegmentFourLine;
    private RelativeLayout mSegmentFiveLine;

    /**
     * Renders the stored response: the title, then sub-department slots chosen by departList size,
     * then member slots chosen by userList size, then the empty-state panel. Each departList
     * branch sets all five rows, all five dividers and the view-all entry, so that part of the
     * screen depends only on the list size.
     */
    private void setData() {

        // The title comes from the response's department name, not from any launch extra.
        departName = departmentAllInfo.getDepartName();
        frame_company_name.setText(departName);
        // Sub-department layout: a size n up to five shows the first n rows, while sizes above
        // five show only four rows plus the view-all entry in place of a fifth row. For example, 7
        // sub-departments give rows for items 0 to 3 and a visible ask_all_ll, while exactly 5
        // give five rows and no entry.
        if (departList.size() == 0) {
            segment_one_ll.setVisibility(View.GONE);
            segment_two_ll.setVisibility(View.GONE);
            segment_three_ll.setVisibility(View.GONE);
            segment_four_ll.setVisibility(View.GONE);
            segment_five_ll.setVisibility(View.GONE);
            mSegmentOneLlLine.setVisibility(View.GONE);
            mSegmentTwoLlLine.setVisibility(View.GONE);
            mSegmentThreeLine.setVisibility(View.GONE);
            mSegmentFourLine.setVisibility(View.GONE);
            mSegmentFiveLine.setVisibility(View.GONE);
            ask_all_ll.setVisibility(View.GONE);

        } else if (departList.size() == 1) {
            segment_one_ll.setVisibility(View.VISIBLE);
            segment_two_ll.setVisibility(View.GONE);
            segment_three_ll.setVisibility(View.GONE);
            segment_four_ll.setVisibility(View.GONE);
            segment_five_ll.setVisibility(View.GONE);
            mSegmentOneLlLine.setVisibility(View.VISIBLE);
            mSegmentTwoLlLine.setVisibility(View.GONE);
            mSegmentThreeLine.setVisibility(View.GONE);
            mSegmentFourLine.setVisibility(View.GONE);
            mSegmentFiveLine.setVisibility(View.GONE);

            // Each row takes its name, id and count from the same list index; the count gets the 人
            // suffix, so a departNum of 12 renders as "12人".
            segment_one.setText(departList.get(0).getDepartName());
            departId_one = departList.get(0).getDepartId();
            segment_one_num.setText(departList.get(0).getDepartNum() + "人");
            // The view-all entry is hidden because every sub-department already has a row.
            ask_all_ll.setVisibility(View.GONE);
        } else if (departList.size() == 2) {
            segment_one_ll.setVisibility(View.VISIBLE);
            segment_two_ll.setVisibility(View.VISIBLE);
            segment_three_ll.setVisibility(View.GONE);
            segment_four_ll.setVisibility(View.GONE);
            segment_five_ll.setVisibility(View.GONE);
            mSegmentOneLlLine.setVisibility(View.VISIBLE);
            mSegmentTwoLlLine.setVisibility(View.VISIBLE);
            mSegmentThreeLine.setVisibility(View.GONE);
            mSegmentFourLine.setVisibility(View.GONE);
            mSegmentFiveLine.setVisibility(View.GONE);

            segment_one.setText(departList.get(0).getDepartName());
            departId_one = departList.get(0).getDepartId();
            segment_one_num.setText(departList.get(0).getDepartNum() + "人");

            segment_two.setText(departList.get(1).getDepartName());
            departId_two = departList.get(1).getDepartId();
            segment_two_num.setText(departList.get(1).getDepartNum() + "人");
            ask_all_ll.setVisibility(View.GONE);
        } else if (departList.size() == 3) {
            segment_one_ll.setVisibility(View.VISIBLE);
            segment_two_ll.setVisibility(View.VISIBLE);
            segment_three_ll.setVisibility(View.VISIBLE);
            segment_four_ll.setVisibility(View.GONE);
            segment_five_ll.setVisibility(View.GONE);
            mSegmentOneLlLine.setVisibility(View.VISIBLE);
            mSegmentTwoLlLine.setVisibility(View.VISIBLE);
            mSegmentThreeLine.setVisibility(View.VISIBLE);
            mSegmentFourLine.setVisibility(View.GONE);
            mSegmentFiveLine.setVisibility(View.GONE);

            segment_one.setText(departList.get(0).getDepartName());
            departId_one = departList.get(0).getDepartId();
            segment_one_num.setText(departList.get(0).getDepartNum() + "人");

            segment_two.setText(departList.get(1).getDepartName());
            departId_two = departList.get(1).getDepartId();
            segment_two_num.setText(departList.get(1).getDepartNum() + "人");

            segment_three.setText(departList.get(2).getDepartName());
            departId_three = departList.get(2).getDepartId();
            segment_three_num.setText(departList.get(2).getDepartNum() + "人");
            ask_all_ll.setVisibility(View.GONE);
        } else if (departList.size() == 4 || departList.size() > 5) {
            segment_one_ll.setVisibility(View.VISIBLE);
            segment_two_ll.setVisibility(View.VISIBLE);
            segment_three_ll.setVisibility(View.VISIBLE);
            segment_four_ll.setVisibility(View.VISIBLE);
            segment_five_ll.setVisibility(View.GONE);
            mSegmentOneLlLine.setVisibility(View.VISIBLE);
            mSegmentTwoLlLine.setVisibility(View.VISIBLE);
            mSegmentThreeLine.setVisibility(View.VISIBLE);
            mSegmentFourLine.setVisibility(View.VISIBLE);
            mSegmentFiveLine.setVisibility(View.GONE);

            segment_one.setText(departList.get(0).getDepartName());
            departId_one = departList.get(0).getDepartId();
            segment_one_num.setText(departList.get(0).getDepartNum() + "人");

            segment_two.setText(departList.get(1).getDepartName());
            departId_two = departList.get(1).getDepartId();
            segment_two_num.setText(departList.get(1).getDepartNum() + "人");

            segment_three.setText(departList.get(2).getDepartName());
            departId_three = departList.get(2).getDepartId();
            segment_three_num.setText(departList.get(2).getDepartNum() + "人");

            segment_four.setText(departList.get(3).getDepartName());
            departId_four = departList.get(3).getDepartId();
            segment_four_num.setText(departList.get(3).getDepartNum() + "人");
            // When there are more than five sub-departments, the view-all entry is the only way to
            // reach those after the fourth, since no row is filled for them.
            if (departList.size() > 5) {
                ask_all_ll.setVisibility(View.VISIBLE);
            } else {
                ask_all_ll.setVisibility(View.GONE);
            }

        } else if (departList.size() == 5) {
            segment_one_ll.setVisibility(View.VISIBLE);
            segment_two_ll.setVisibility(View.VISIBLE);
            segment_three_ll.setVisibility(View.VISIBLE);
            segment_four_ll.setVisibility(View.VISIBLE);
            segment_five_ll.setVisibility(View.VISIBLE);
            mSegmentOneLlLine.setVisibility(View.VISIBLE);
            mSegmentTwoLlLine.setVisibility(View.VISIBLE);
            mSegmentThreeLine.setVisibility(View.VISIBLE);
            mSegmentFourLine.setVisibility(View.VISIBLE);
            mSegmentFiveLine.setVisibility(View.VISIBLE);

            segment_one.setText(departList.get(0).getDepartName());
            departId_one = departList.get(0).getDepartId();
            segment_one_num.setText(departList.get(0).getDepartNum() + "人");

            segment_two.setText(departList.get(1).getDepartName());
            departId_two = departList.get(1).getDepartId();
            segment_two_num.setText(departList.get(1).getDepartNum() + "人");

            segment_three.setText(departList.get(2).getDepartName());
            departId_three = departList.get(2).getDepartId();
            segment_three_num.setText(departList.get(2).getDepartNum() + "人");

            segment_four.setText(departList.get(3).getDepartName());
            departId_four = departList.get(3).getDepartId();
            segment_four_num.setText(departList.get(3).getDepartNum() + "人");

            segment_five.setText(departList.get(4).getDepartName());
            departId_five = departList.get(4).getDepartId();
            segment_five_num.setText(departList.get(4).getDepartNum() + "人");
            ask_all_ll.setVisibility(View.GONE);
        }

        // Member slots: at most the first three users are shown, in list order. A fourth or later
        // user has no row, although the header count set in the callback comes from the response's
        // total.
        if (userList.size() == 0) {
            mGmLl.setVisibility(View.GONE);
            mCxoLl.setVisibility(View.GONE);
            mSeniorMLl.setVisibility(View.GONE);
            // With no members, the whole direct-member block is hidden; the dividers and leader
            // marks keep whatever state the layout gave them.
            immediate_member_rl.setVisibility(View.GONE);

        } else if (userList.size() == 1) {
            mGmLl.setVisibility(View.VISIBLE);
            mCxoLl.setVisibility(View.GONE);
            mSeniorMLl.setVisibility(View.GONE);
            mGmLlLine.setVisibility(View.VISIBLE);
            mCxoLlLine.setVisibility(View.GONE);
            gm_name.setText(userList.get(0).getNickname());
            // The role label is prefixed with a bar so it reads after the nickname; a null role
            // clears the label so no old text remains.
            if(userList.get(0).getRole()!=null){
                mGmNameOne.setText("|"+userList.get(0).getRole().getName());
            }else{
                mGmNameOne.setText("");
            }

            // Type 2 gives this member the leader badge; any other type hides it.
            if (userList.get(0).getType() == 2) {
                mLeaderOneMark.setVisibility(View.VISIBLE);
            } else {
                mLeaderOneMark.setVisibility(View.GONE);
            }

        } else if (userList.size() == 2) {
            mGmLl.setVisibility(View.VISIBLE);
            mCxoLl.setVisibility(View.VISIBLE);
            mSeniorMLl.setVisibility(View.GONE);
            mGmLlLine.setVisibility(View.VISIBLE);
            // With exactly two members, the second divider stays hidden because no third row
            // follows it.
            mCxoLlLine.setVisibility(View.GONE);

            gm_name.setText(userList.get(0).getNickname());
            if(userList.get(0).getRole()!=null){
                mGmNameOne.setText("|"+userList.get(0).getRole().getName());
            }else{
                mGmNameOne.setText("");
            }
            if (userList.get(0).getType() == 2) {
                mLeaderOneMark.setVisibility(View.VISIBLE);
            } else {
                mLeaderOneMark.setVisibility(View.GONE);
            }

            cxo_tv.setText(userList.get(1).getNickname());
            if(userList.get(1).getRole()!=null){
                mCxoTvTwo.setText("|"+userList.get(1).getRole().getName());
            }else{
                mCxoTvTwo.setText("");
            }

            if (userList.get(1).getType() == 2) {
                mLeaderTwoMark.setVisibility(View.VISIBLE);
            } else {
                mLeaderTwoMark.setVisibility(View.GONE);
            }

        } else if (userList.size() >= 3) {
            mGmLl.setVisibility(View.VISIBLE);
            mCxoLl.setVisibility(View.VISIBLE);
            mSeniorMLl.setVisibility(View.VISIBLE);
            mGmLlLine.setVisibility(View.VISIBLE);
            mCxoLlLine.setVisibility(View.VISIBLE);

            gm_name.setText(userList.get(0).getNickname());
            if(userList.get(0).getRole()!=null){
                mGmNameOne.setText("|"+userList.get(0).getRole().getName());
            }else{
                mGmNameOne.setText("");
            }

            if (userList.get(0).getType() == 2) {
                mLeaderOneMark.setVisibility(View.VISIBLE);
            } else {
                mLeaderOneMark.setVisibility(View.GONE);
            }

            cxo_tv.setText(userList.get(1).getNickname());
            if(userList.get(1).getRole()!=null){
                mCxoTvTwo.setText("|"+userList.get(1).getRole().getName());
            }else{
                mCxoTvTwo.setText("");
            }

            if (userList.get(1).getType() == 2) {
                mLeaderTwoMark.setVisibility(View.VISIBLE);
            } else {
                mLeaderTwoMark.setVisibility(View.GONE);
            }

            senior_manager.setText(userList.get(2).getNickname());
            if(userList.get(2).getRole()!=null){
                mSeniorManagerThree.setText("|"+userList.get(2).getRole().getName());
            }else{
                mSeniorManagerThree.setText("");
            }

            if (userList.get(2).getType() == 2) {
                mLeaderThreeMark.setVisibility(View.VISIBLE);
            } else {
                mLeaderThreeMark.setVisibility(View.GONE);
            }

        }

        // Only when both lists are empty are both sections hidden and the empty-state panel shown.
        // Otherwise the panel is hidden and the sections keep the visibility set above.
        if (departList.size() == 0 && userList.size() == 0) {
            immediate_member_rl.setVisibility(View.GONE);
            team_data_rl.setVisibility(View.GONE);
            none_mede_ll.setVisibility(View.VISIBLE);
        } else {
            none_mede_ll.setVisibility(View.GONE);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must bind the views before setListener attaches handlers and
        // before the request callback or setData touch them. initView also sets departId, which
        // requstData sends.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_frame);
        initView();
        setListener();
        requstData();
    }

    private void requstData() {
        // The dialog stays up until handleMessage dismisses it on either outcome.
        showLoadingDialog("加载中...");
        // The request reads the user's userId and token directly from this object.
        user = User.getCurUser();
        // departId is empty for a top-level launch and is the child's id for a drill-down launch.
        Call<BaseEntity<DepartmentAllInfo>> departmentInfo = KkdHttpClient.getService().departmentInfo(user.userId, user.token, departId);

        KkdHttpClient.getInstance().post(departmentInfo, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                departmentAllInfo = (DepartmentAllInfo) responseBody;
                // The member count label is written here from the response's total, not from
                // userList size, so it can exceed the three rows shown.
                imme_member_num.setText(departmentAllInfo.getTotalUserCount() + "人");
                // Replaces the launch id with the server's id, so later clicks pass the actual
                // department id.
                departId = departmentAllInfo.getDepartId();
                departList = departmentAllInfo.getDepartList();
                userList = departmentAllInfo.getUserList();
                isLeader = departmentAllInfo.getIsLeader();
                // Rendering is deferred to mHandler, after every field setData reads has been
                // assigned.
                mHandler.sendEmptyMessage(SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                // The error text travels in obj to the REQ_FAILED case, which dismisses the dialog
                // and shows the text.
                Message msg = new Message();
                msg.what = REQ_FAILED;
                msg.obj = desc;
                mHandler.sendMessage(msg);

            }
        });
    }

    private void setListener() {
        // Every click routes to onClick, which dispatches by view id.
        back_title_img.setOnClickListener(this);
        ask_all_ll.setOnClickListener(this);
        customer_info_ll.setOnClickListener(this);
        sale_order_ll.setOnClickListener(this);
        perform_report_ll.setOnClickListener(this);
        search_rl.setOnClickListener(this);
        segment_one_ll.setOnClickListener(this);
        segment_two_ll.setOnClickListener(this);
        segment_three_ll.setOnClickListener(this);
        segment_four_ll.setOnClickListener(this);
        segment_five_ll.setOnClickListener(this);
        // Listeners are attached even to rows that setData later hides; hidden rows receive no
        // taps.
        imme_member_ll.setOnClickListener(this);
    }

    private void initView() {
        back_title_img = (RelativeLayout) findViewById(R.id.back_title_img);
        frame_company_name = (TextView) findViewById(R.id.frame_company_name);
        search_rl = (RelativeLayout) findViewById(R.id.search_rl);
        segment_one_ll = (LinearLayout) findViewById(R.id.segment_one_ll);
        segment_one = (TextView) findViewById(R.id.segment_one);
        segment_one_num = (TextView) findViewById(R.id.segment_one_num);
        segment_two_ll = (LinearLayout) findViewById(R.id.segment_two_ll);
        segment_two = (TextView) findViewById(R.id.segment_two);
        segment_two_num = (TextView) findViewById(R.id.segment_two_num);
        segment_three_ll = (LinearLayout) findViewById(R.id.segment_three_ll);
        segment_three = (TextView) findViewById(R.id.segment_three);
        segment_three_num = (TextView) findViewById(R.id.segment_three_num);
        segment_four_ll = (LinearLayout) findViewById(R.id.segment_four_ll);
        segment_four = (TextView) findViewById(R.id.segment_four);
        segment_four_num = (TextView) findViewById(R.id.segment_four_num);
        segment_five_ll = (LinearLayout) findViewById(R.id.segment_five_ll);
        segment_five = (TextView) findViewById(R.id.segment_five);
        segment_five_num = (TextView) findViewById(R.id.segment_five_num);

        ask_all_ll = (RelativeLayout) findViewById(R.id.ask_all_ll);
        team_data_rl = (RelativeLayout) findViewById(R.id.team_data_rl);
        customer_info_ll = (LinearLayout) findViewById(R.id.customer_info_ll);
        sale_order_ll = (LinearLayout) findViewById(R.id.sale_order_ll);
        perform_report_ll = (LinearLayout) findViewById(R.id.perform_report_ll);
        immediate_member_rl = (RelativeLayout) findViewById(R.id.immediate_member_rl);
        imme_member_ll = (LinearLayout) findViewById(R.id.imme_member_ll);
        gm_name = (TextView) findViewById(R.id.gm_name);
        cxo_tv = (TextView) findViewById(R.id.cxo_tv);
        senior_manager = (TextView) findViewById(R.id.senior_manager);
        none_mede_ll = (LinearLayout) findViewById(R.id.none_mede_ll);
        imme_member_num = (TextView) findViewById(R.id.imme_member_num);

        mLeaderOneMark = (ImageView) findViewById(R.id.leader_one_mark);
        mLeaderTwoMark = (ImageView) findViewById(R.id.leader_two_mark);
        mLeaderThreeMark = (ImageView) findViewById(R.id.leader_three_mark);

        mSegmentOneLlLine = (RelativeLayout) findViewById(R.id.segment_one_ll_line);
        mSegmentTwoLlLine = (RelativeLayout) findViewById(R.id.segment_two_ll_line);
        mSegmentThreeLine = (RelativeLayout) findViewById(R.id.segment_three_line);
        mSegmentFourLine = (RelativeLayout) findViewById(R.id.segment_four_line);
        mSegmentFiveLine = (RelativeLayout) findViewById(R.id.segment_five_line);

        mGmLlLine = (RelativeLayout) findViewById(R.id.gm_ll_line);
        mCxoLlLine = (RelativeLayout) findViewById(R.id.cxo_ll_line);

        mGmLl = (LinearLayout) findViewById(R.id.gm_ll);
        mGmNameOne = (TextView) findViewById(R.id.gm_name_one);

        mCxoLl = (LinearLayout) findViewById(R.id.cxo_ll);
        mCxoTvTwo = (TextView) findViewById(R.id.cxo_tv_two);

        mSeniorMLl = (LinearLayout) findViewById(R.id.senior_m_ll);
        mSeniorManagerThree = (TextView) findViewById(R.id.senior_manager_three);

        // Launch extras: departType decides whether departId comes from the intent. The
        // childDepartment path supplies 2 and the id, and other launches fall back to an empty id.
        intent = getIntent();
        type = intent.getIntExtra("type", 0);
        departType = intent.getIntExtra("departType", 1);
        if (departType == 2) {
            departId = intent.getStringExtra("departId");
        } else {
            departId = "";
        }
    }

    @Override
    public void onClick(View v) {
        // Switches on the clicked view's resource id; each case either opens a screen or shows a
        // toast.
        switch (v.getId()) {
            case R.id.back_title_img:
                finish();
                break;
            case R.id.search_rl:
                //查询
                startActivity(new Intent(this, MemberListActivity.class));
                break;

            // Each slot passes the id stored for it in setData, opening a nested view of that
            // child department.
            case R.id.segment_one_ll:
                childDepartment(departId_one);
                break;

            case R.id.segment_two_ll:
                childDepartment(departId_two);
                break;

            case R.id.segment_three_ll:
                childDepartment(departId_three);
                break;

            case R.id.segment_four_ll:
                childDepartment(departId_four);
                break;

            case R.id.segment_five_ll:
                childDepartment(departId_five);
                break;

            // Passes the current department id, which after a response is the server's id.
            case R.id.ask_all_ll:
                Intent ainent = new Intent(this, AllDepartmentActivity.class);
                ainent.putExtra("departId", departId);
                startActivity(ainent);
                break;

            case R.id.customer_info_ll:
                // Permission gate shared by the three report entries: only an isLeader value of 1
                // proceeds.
                if (isLeader != 1) {
                    showToast("无查看权限");
                } else {
                    startActivity(new Intent(this, CustomerActivity.class));
                }
                break;

            case R.id.sale_order_ll:
                if (isLeader != 1) {
                    showToast("无查看权限");
                } else {
                    startActivity(new Intent(this, MyOrdersActivity.class));
                }
                break;

            case R.id.perform_report_ll:

                if (isLeader != 1) {
                    showToast("无查看权限");
                } else {
                    // A type of 1 opens the team achievement screen with no extras; otherwise the
                    // personal screen gets type 1 and the current department id.
                    if (type == 1) {
                        startActivity(new Intent(this, TeamAchActivity.class));
                    } else {
                        Intent form = new Intent(this, PersonalAchActivity.class);
                        form.putExtra("type", 1);
                        form.putExtra("id", departId);
                        startActivity(form);
                    }
                }
                break;

            case R.id.imme_member_ll:
                //查看所有部门成员，和自已部门的，是查看自已部门的，所以把dempartId传过去就行了
                Intent intentAll = new Intent(this, AllDepMemberActivity.class);
                intentAll.putExtra("departId", departId);
                // Prints the id to standard output before the screen starts.
                System.out.println(departId + "dddddddddddddddddddd");
                startActivity(intentAll);
                break;
        }
    }

    /**
     * 子部门
     *
     * @param mdepartId
     */
    private void childDepartment(String mdepartId) {
        // Starts a new instance of this activity rather than reloading this one, passing
        // departType 2 so initView takes the given id; pressing back returns to the parent level.
        Intent intent = new Intent(this, DepartmentFrameActivity.class);
        intent.putExtra("departType", 2);
        intent.putExtra("departId", mdepartId);
        startActivity(intent);


    }
}
