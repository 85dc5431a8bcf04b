/*
 * Shows the members for one of four modes chosen by the "type" intent extra. They appear as a
 * letter-grouped list with pinned section headers, a letter bar, pull-to-refresh and a separate
 * search result list. Each mode calls its own endpoint, and every reply is posted to mHandler,
 * which either rebuilds the grouped list through updateData or fills the search list. updateData
 * tags and sorts the entries, then derives list_sections and counts, the same list objects handed
 * to the indexer and letter bar. The flags isOnResume and REFRESHFLAG and the nickname field
 * decide, per request, whether the search term is sent, whether a loading dialog shows and which
 * message code the reply gets.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.MemberData;
import com.valravia.apk.http.entity.MemberItemEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.letterutils.LetterView;
import com.valravia.apk.letterutils.MemberListAdapter;
import com.valravia.apk.letterutils.MemberSearchListAdapter;
import com.valravia.apk.letterutils.MySectionIndexer;
import com.valravia.apk.letterutils.PinnedHeaderListView;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.utils.PreferenceUtils;
import com.valravia.apk.view.KkdListHeader;
import com.valravia.apk.view.ScrollerLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

public class MemberListActivity extends BaseActivity {
    private Context mContext = this;
    private TextView tv_title_top;
    private EditText et_search;
    private View rel_delete_search;
    private View rel_right_top;
    private ImageView iv_right_top;
    private TextView tv_right_top;
    private ScrollerLayout sl_list;
    private LetterView mLetterView;
    private PinnedHeaderListView mListView;
    private KkdListHeader mHeaderView;
    private MySectionIndexer mIndexer;
    private MemberListAdapter mAdapter;
    private View rel_result_search;
    private TextView tv_num_result;
    private ListView lv_search;
    private MemberSearchListAdapter mSearchAdapter;

    /**
     * Read from the intent extra "type", default 0. Values 0 to 3 pick the title, the right-top
     * button and the endpoint, and are also handed to both adapters. Any other value keeps the
     * layout's title and sends no request.
     */
    private int type;
    /**
     * Overwritten from the intent extra in onCreate. It is sent as the item to reassign in
     * modifyListPoolOwner.
     */
    private String lenderId = "";
    /**
     * Current search term, set only by search(). Empty or null means the full list is wanted.
     */
    private String nickname;
    private int pageNO = 1;
    /**
     * With page 1 and this size, every request asks for the whole set in one page, so sections and
     * counts are built from exactly what one reply holds.
     */
    private int pageSize = 1000000;
    public static final int CODE_NEWADD = 10001;
    public static final int CODE_TEAM = 10002;

    /**
     * Distinct section keys in display order, rebuilt on every full load. counts holds, at the
     * same index, how many entries fall in that section. Both are cleared and refilled in place
     * rather than replaced, because the indexer was built with these objects.
     */
    private List<String> list_sections = new ArrayList<>();
    private List<Integer> counts = new ArrayList<>();
    /**
     * Backing list of mAdapter: starred entries plus normal entries, sorted by MyComparator.
     */
    private List<MemberItemEntity> list_allData = new ArrayList<>();
    /**
     * Filled with the normal entries of a full load only, without the starred ones.
     */
    private List<MemberItemEntity> list_search_all = new ArrayList<>();
    /**
     * Backing list of mSearchAdapter, replaced on each search reply.
     */
    private List<MemberItemEntity> list_search = new ArrayList<>();

    /**
     * When true, the next request skips the loading dialog. Pull-to-refresh and clearing the
     * search set it; onResume and a non-empty search clear it.
     */
    private boolean REFRESHFLAG = false;
    /**
     * Set by onResume and cleared only when a SUCCESS or FAIL message is handled. While true,
     * requests send an empty term and report with SUCCESS or FAIL. So returning to the screen
     * reloads the full list even if search text is still in the box.
     */
    private boolean isOnResume = false;

    //查询成员列表
    private final static int SUCCESS = 0;
    private final static int FAIL = 1;
    private final static int SUCCESS_SEARCH = 2;
    private final static int FAIL_SEARCH = 3;
    //变更列表主人
    private final static int SUCCESS_MODI = 6;
    private final static int FAIL_MODI = 7;

    /**
     * Network callbacks turn replies into messages that are handled here, on the looper the
     * handler was bound to when the activity was constructed. That puts all view and list changes
     * on the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    dismissLoadingDialog();
                    // Runs on both success and failure of a full-list load, so sl_list is reset
                    // whichever way the load ended.
                    sl_list.clearState();
                    if (isOnResume) {
                        isOnResume = false;
                    }
                    MemberData data = (MemberData) msg.obj;
                    updateData(data);
                    break;
                case FAIL:
                    dismissLoadingDialog();
                    sl_list.clearState();
                    if (isOnResume) {
                        isOnResume = false;
                    }
                    AppUtil.makeToastForCustomer(mContext, (String) msg.obj);
                    break;
                case SUCCESS_SEARCH:
                    dismissLoadingDialog();
                    list_search.clear();
                    MemberData data_search = (MemberData) msg.obj;
                    // Only the reply's data list is shown; a starred list in a search reply is
                    // ignored. A null or empty list leaves list_search empty, and the count then
                    // reads zero.
                    List<MemberItemEntity> searchs = data_search.getDataList();
                    if (searchs != null && searchs.size() > 0) {
                        list_search.addAll(searchs);
                    }
                    tv_num_result.setText("找到" + list_search.size() + "个成员");
                    // The adapter gets the search term along with the refresh.
                    mSearchAdapter.notify(nickname);
                    break;
                case FAIL_SEARCH:
                    dismissLoadingDialog();
                    AppUtil.makeToastForCustomer(mContext, (String) msg.obj);
                    break;
                case SUCCESS_MODI:
                    dismissLoadingDialog();
                    Intent intent_suc = new Intent(mContext, ModiSuccessActivity.class);
                    intent_suc.putExtra("needUpdateUI", true);
                    intent_suc.putExtra("title", "分配结果");
                    intent_suc.putExtra("icon", R.drawable.success_icon);
                    intent_suc.putExtra("summary", "分配成功");
                    startActivity(intent_suc);
                    // Both the static ListPoolDetailActivity.mActivity and this screen are
                    // finished, so neither stays in the back stack under the result screen.
                    ListPoolDetailActivity.mActivity.finish();
                    MemberListActivity.this.finish();
                    break;
                case FAIL_MODI:
                    dismissLoadingDialog();
                    // Status NO_NET only shows the message and leaves this screen open for another
                    // try. Any other failure shows the result screen, just as success does.
                    if (msg.arg1 == KkdHttpClient.NO_NET) {
                        AppUtil.makeToastForCustomer(mContext, (String) msg.obj);
                    } else {
                        Intent intent_fail = new Intent(mContext, ModiSuccessActivity.class);
                        intent_fail.putExtra("needUpdateUI", true);
                        intent_fail.putExtra("title", "分配结果");
                        intent_fail.putExtra("icon", R.drawable.fail_icon);
                        intent_fail.putExtra("summary", "分配失败");
                        startActivity(intent_fail);
                        ListPoolDetailActivity.mActivity.finish();
                        MemberListActivity.this.finish();
                    }
                    break;
            }
        }
    };
    private OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.rel_right_top:
                    // Type 0 shows an icon and opens the department screen. Types 1 and 3 show
                    // text and simply close this screen. Type 2 hides this area, so it is never
                    // clicked there.
                    if (type == 0) {
                        startActivity(new Intent(mContext, DepartmentFrameActivity.class));
                    } else {
                        finish();
                    }
                    break;
                case R.id.rel_delete_search:
                    // Clearing the text fires afterTextChanged with an empty string, which runs
                    // search("") and brings back the full list.
                    et_search.setText("");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        type = getIntent().getIntExtra("type", 0);
        lenderId = getIntent().getStringExtra("lenderId");
        initView();
        initListener();
        // No data request is made here, because onResume follows onCreate and issues the first
        // load.
        updateUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume load shows the loading dialog and ignores any search term; see isOnResume.
        REFRESHFLAG = false;
        isOnResume = true;
        requestData();
    }

    /**
     * Sets the starting title and right-top button per type. updateData later appends the count to
     * the title.
     */
    private void updateUI() {
        if (type == 0) {
            tv_title_top.setText("全部成员");
            iv_right_top.setVisibility(View.VISIBLE);
            tv_right_top.setVisibility(View.GONE);
        } else if (type == 1) {
            tv_title_top.setText("我的下属");
            iv_right_top.setVisibility(View.GONE);
            tv_right_top.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            tv_title_top.setText("团队成员");
            rel_right_top.setVisibility(View.GONE);
        } else if (type == 3) {
            tv_title_top.setText("团队成员");
            iv_right_top.setVisibility(View.GONE);
            tv_right_top.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        tv_title_top = (TextView) findViewById(R.id.tv_title_top);
        et_search = (EditText) findViewById(R.id.et_search);
        rel_delete_search = findViewById(R.id.rel_delete_search);
        rel_right_top = findViewById(R.id.rel_right_top);
        iv_right_top = (ImageView) findViewById(R.id.iv_right_top);
        tv_right_top = (TextView) findViewById(R.id.tv_right_top);

        sl_list = (ScrollerLayout) findViewById(R.id.sl_list);
        mLetterView = (LetterView) findViewById(R.id.mLetterView);
        mListView = (PinnedHeaderListView) findViewById(R.id.mListView);
        mListView.setDividerHeight(0);
        // The indexer and adapter get the shared section, count and data lists while they are
        // still empty; updateData fills them in place later.
        mIndexer = new MySectionIndexer(list_sections, counts);
        mAdapter = new MemberListAdapter(list_allData, mIndexer, mLetterView, type, mContext);
        mListView.setAdapter(mAdapter);
        // The adapter also acts as the scroll listener, and its isOnTop field is what canPullDown
        // reads.
        mListView.setOnScrollListener(mAdapter);
        mListView.setPinnedHeaderView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_group_item, mListView, false));

        rel_result_search = findViewById(R.id.rel_result_search);
        tv_num_result = (TextView) findViewById(R.id.tv_num_result);
        lv_search = (ListView) findViewById(R.id.list_search);
        lv_search.setDividerHeight(0);
        mSearchAdapter = new MemberSearchListAdapter(list_search, type, mContext);
        lv_search.setAdapter(mSearchAdapter);

        initRefreshView();
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(onSingleClickListener);
        rel_right_top.setOnClickListener(onSingleClickListener);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a non-empty search. Returning false
                // leaves the editor's default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideInputWindow(MemberListActivity.this);
                    String result = et_search.getText().toString().trim();
                    search(result);
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String result = s.toString().trim();
                // Typing alone does not search. Only when the text becomes empty, or only spaces,
                // is the full list restored.
                if (TextUtils.isEmpty(result)) {
                    search(result);
                }
            }
        });
        rel_delete_search.setOnClickListener(onSingleClickListener);
        mLetterView.setOnItemClickListener(new LetterView.OnItemClickListener() {

            @Override
            public void onItemClick(String s) {
                if (!TextUtils.isEmpty(s)) {
                    // section is -1 when the tapped letter is not in list_sections. A position of
                    // -1 from the indexer leaves the list where it is.
                    int section = list_sections.indexOf(s);
                    int position = mIndexer.getPositionForSection(section);
                    if (position != -1) {
                        mListView.setSelection(position);
                    }
                }
            }
        });
    }

    private void initRefreshView() {
        mHeaderView = new KkdListHeader(mContext);
        sl_list.addTopView(mHeaderView);
        // Only pull-down is allowed, and only while the adapter reports the list at its top.
        sl_list.setScrollStateProvider(new ScrollerLayout.ScrollStateProvider() {
            @Override
            public boolean canPullUp() {
                return false;
            }

            @Override
            public boolean canPullDown() {
                return mAdapter.isOnTop;
            }
        });
        sl_list.setOnPullListener(new ScrollerLayout.OnPullListener() {
            @Override
            public void onPullStateChange(byte state) {
                // The state values come from ScrollerLayout. 0 hides the header, 1 shows it, 6 and
                // 4 move it to other header states, and only 4 starts a reload.
                switch (state) {
                    case 0:
                        mHeaderView.setVisibility(View.GONE);
                        break;
                    case 1:
                        mHeaderView.setVisibility(View.VISIBLE);
                        mHeaderView.setState(0);
                        break;
                    case 4:
                        mHeaderView.setState(2);
                        // Set before requestData so this reload shows no loading dialog; the pull
                        // header stands in for it.
                        REFRESHFLAG = true;
                        requestData();
                        break;
                    case 6:
                        mHeaderView.setState(1);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPullUp(float pullUpY) {

            }

            @Override
            public void onPullDown(float deltaY) {
            }
        });
    }

    /**
     * Rebuilds the grouped list from a full-list reply. Starred entries get the key "*", and
     * entries with no pinyin get "#". The sort then puts "*" before letter and digit keys and "#"
     * last. Example: keys B, A, #, A plus one starred entry sort to *, A, A, B, #.
     */
    private void updateData(MemberData data) {
        if (type == 0) {
            tv_title_top.setText("全部成员(" + data.getTotalCount() + ")");
        } else if (type == 1) {
            tv_title_top.setText("我的下属(" + data.getTotalCount() + ")");
        } else if (type == 2) {
            tv_title_top.setText("团队成员(" + data.getTotalCount() + ")");
        } else if (type == 3) {
            tv_title_top.setText("团队成员(" + data.getTotalCount() + ")");
        }
        // Both lists are cleared first, so a reply fully replaces the old content instead of
        // adding to it.
        list_allData.clear();
        list_search_all.clear();
        List<MemberItemEntity> starList = data.getStarList();
        if (starList != null && starList.size() > 0) {
            for (int i = 0; i < starList.size(); i++) {
                // The reply's entity objects are changed in place.
                starList.get(i).setPinyin("*");
            }
            list_allData.addAll(starList);
        }
        List<MemberItemEntity> dataList = data.getDataList();
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (TextUtils.isEmpty(dataList.get(i).getPinyin())) {
                    dataList.get(i).setPinyin("#");
                }
            }
            list_allData.addAll(dataList);
            list_search_all.addAll(dataList);
        }
        // The order of the next three calls matters. Sections come from the sorted list, counts
        // need the sections, and the indexer and views need both.
        Collections.sort(list_allData, new MyComparator());
        updateLetterList();
        updateSingleLetterNum();
        updataListAndLetter();
    }

    /**
     * 更新字母对应数字数组
     */
    private void updateSingleLetterNum() {
        // Every key in list_allData became a section in updateLetterList, so indexOf never returns
        // -1 here. For *, A, A, B, # the sections are *, A, B, # and the counts 1, 2, 1, 1.
        int[] num_section = new int[list_sections.size()];
        for (int i = 0; i < list_allData.size(); i++) {
            String firstCharacter = list_allData.get(i).getPinyin();
            int index = list_sections.indexOf(firstCharacter);
            num_section[index] += 1;
        }
        counts.clear();
        for (int i = 0; i < num_section.length; i++) {
            counts.add(num_section[i]);
        }
    }

    /**
     * 更新字母列表
     */
    private void updateLetterList() {
        // Keeps the first appearance of each key. Because the list is already sorted, each
        // section's entries are contiguous and the sections come out in display order.
        list_sections.clear();
        for (int i = 0; i < list_allData.size(); i++) {
            String sortKey = list_allData.get(i).getPinyin();
            if (!list_sections.contains(sortKey)) {
                list_sections.add(sortKey);
            }
        }
    }

    /**
     * 更新List和字母栏
     */
    private void updataListAndLetter() {
        // The same lists are passed again so the indexer picks up the new contents. The adapter is
        // notified last, so it redraws with current sections.
        mIndexer.update(list_sections, counts);
        mLetterView.setSections(list_sections);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Any key containing "#" sorts after all others, and such entries compare equal to each other.
     * Because Collections.sort is stable, they stay in reply order. All other keys use
     * String.compareTo, which is case-sensitive and puts "*" before letters and digits.
     */
    public class MyComparator implements Comparator<MemberItemEntity> {

        @Override
        public int compare(MemberItemEntity m1, MemberItemEntity m2) {
            if (m1.getPinyin().contains("#") && !m2.getPinyin().contains("#")) {
                return 1;
            } else if (!m1.getPinyin().contains("#") && m2.getPinyin().contains("#")) {
                return -1;
            } else if (m1.getPinyin().contains("#") && m2.getPinyin().contains("#")) {
                return 0;
            }
            return m1.getPinyin().compareTo(m2.getPinyin());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the letter popup and any loading dialog so neither outlives the window.
        mLetterView.dismissPopupOnFinish();
        dismissLoadingDialog();
    }

    /**
     * Dispatches by type to one endpoint. Any other type value sends nothing.
     */
    private void requestData() {
        if (type == 0) {
            requestAllMember();
        } else if (type == 1) {
            requestMySubord();
        } else if (type == 2) {
            requestssUserListByType();
        } else if (type == 3) {
            requestssUserList();
        }
    }

    private void requestAllMember() {
        // The reply code is fixed here and captured by the callback, so a reply is routed by the
        // state at send time even if nickname or isOnResume change before it arrives. A full-list
        // code is used when there is no search term or on a resume load.
        final int successWhat = (TextUtils.isEmpty(nickname) || isOnResume) ? SUCCESS : SUCCESS_SEARCH;
        final int failWhat = (TextUtils.isEmpty(nickname) || isOnResume) ? FAIL : FAIL_SEARCH;
        User curUser = User.getCurUser();
        // Without a current user nothing is sent, no message comes back and both flags stay as
        // they are.
        if (curUser != null) {
            // Pull-to-refresh and search-clear loads skip the dialog.
            if (!REFRESHFLAG) {
                showLoadingDialog("加载中...");
            }
            // A resume load sends an empty term so the full list comes back.
            Call<BaseEntity<MemberData>> call = KkdHttpClient.getService().allMember(curUser.userId, curUser.token, isOnResume ? "" : nickname,
                    pageNO, pageSize);
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    Message msg = Message.obtain();
                    msg.what = successWhat;
                    msg.obj = responseBody;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = Message.obtain();
                    msg.what = failWhat;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    private void requestMySubord() {
        // Same routing and flag handling as requestAllMember, against the subordinate endpoint
        // used for type 1.
        final int successWhat = (TextUtils.isEmpty(nickname) || isOnResume) ? SUCCESS : SUCCESS_SEARCH;
        final int failWhat = (TextUtils.isEmpty(nickname) || isOnResume) ? FAIL : FAIL_SEARCH;
        User curUser = User.getCurUser();
        if (curUser != null) {
            if (!REFRESHFLAG) {
                showLoadingDialog("加载中...");
            }
            Call<BaseEntity<MemberData>> call = KkdHttpClient.getService().subordinateInfo(curUser.userId, curUser.token,
                    isOnResume ? "" : nickname, pageNO, pageSize);
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    Message msg = Message.obtain();
                    msg.what = successWhat;
                    msg.obj = responseBody;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = Message.obtain();
                    msg.what = failWhat;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    private void requestssUserList() {
        // Same routing and flag handling as requestAllMember, for type 3.
        final int successWhat = (TextUtils.isEmpty(nickname) || isOnResume) ? SUCCESS : SUCCESS_SEARCH;
        final int failWhat = (TextUtils.isEmpty(nickname) || isOnResume) ? FAIL : FAIL_SEARCH;
        User curUser = User.getCurUser();
        if (curUser != null) {
            if (!REFRESHFLAG) {
                showLoadingDialog("加载中...");
            }
            Call<BaseEntity<MemberData>> call = KkdHttpClient.getService().ssUserList(curUser.userId, curUser.token, isOnResume ? "" : nickname,
                    pageNO, pageSize);
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    Message msg = Message.obtain();
                    msg.what = successWhat;
                    msg.obj = responseBody;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = Message.obtain();
                    msg.what = failWhat;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    private void requestssUserListByType() {
        // Same routing and flag handling as requestAllMember, for type 2. This endpoint also gets
        // the leader flag read from PreferenceUtils.
        final int successWhat = (TextUtils.isEmpty(nickname) || isOnResume) ? SUCCESS : SUCCESS_SEARCH;
        final int failWhat = (TextUtils.isEmpty(nickname) || isOnResume) ? FAIL : FAIL_SEARCH;
        User curUser = User.getCurUser();
        if (curUser != null) {
            if (!REFRESHFLAG) {
                showLoadingDialog("加载中...");
            }
            Call<BaseEntity<MemberData>> call = KkdHttpClient.getService().ssUserListType(curUser.userId, curUser.token,
                    isOnResume ? "" : nickname, PreferenceUtils.getInstance().getIsLeader(mContext), pageNO, pageSize);
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    Message msg = Message.obtain();
                    msg.what = successWhat;
                    msg.obj = responseBody;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = Message.obtain();
                    msg.what = failWhat;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Sends the reassignment of lenderId to ownerId, always with a loading dialog. The reply is
     * handled under SUCCESS_MODI or FAIL_MODI, and both close this screen except for a NO_NET
     * failure.
     */
    public void modifyListPoolOwner(String ownerId) {
        User curUser = User.getCurUser();
        if (curUser != null) {
            showLoadingDialog("加载中...");
            Call<BaseEntity<Object>> call = KkdHttpClient.getService().modifyListPoolOwner(curUser.userId, curUser.token, lenderId, ownerId);
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    Message msg = Message.obtain();
                    msg.what = SUCCESS_MODI;
                    msg.obj = responseBody;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = Message.obtain();
                    msg.what = FAIL_MODI;
                    // The status code travels in arg1 so the handler can single out NO_NET.
                    msg.arg1 = statusCode;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * An empty term only resets the views and flags and sends no request; the grouped list keeps
     * whatever list_allData held from the last full load. Setting REFRESHFLAG means the next load,
     * such as a pull, shows no dialog. A non-empty term hides the grouped list and letter bar and
     * requests matches, which arrive as SUCCESS_SEARCH unless a resume load is still pending.
     */
    private void search(String result) {
        if (TextUtils.isEmpty(result)) {
            nickname = "";
            rel_delete_search.setVisibility(View.GONE);
            sl_list.setVisibility(View.VISIBLE);
            mLetterView.setVisibility(View.VISIBLE);
            rel_result_search.setVisibility(View.GONE);
            mListView.setSelection(0);
            REFRESHFLAG = true;
        } else {
            nickname = result;
            rel_delete_search.setVisibility(View.VISIBLE);
            sl_list.setVisibility(View.GONE);
            mLetterView.setVisibility(View.GONE);
            rel_result_search.setVisibility(View.VISIBLE);
            REFRESHFLAG = false;
            requestData();
        }
    }
}
