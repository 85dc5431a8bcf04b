/*
 * Reads phone numbers from the device contacts provider, drops entries that fail name and
 * mobile-number checks, and tags each with an uppercase sort letter. It shows them in a
 * letter-grouped list with a side letter bar and a text search. onCreate builds the views and
 * listeners, then getPhoneContacts fills list_contacts and hands it to updateData. updateData
 * sorts the entries into list_allData and rebuilds list_sections and counts, which the indexer,
 * letter bar and adapter share. modiCurNum keeps a picked count in curNum. The add button checks
 * list_contacts, then requestAdd posts the picked entries, and the reply arrives through mHandler,
 * which closes the screen on success.
 */
package com.valravia.apk.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.ContactsData;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.letterutils.CharacterParser;
import com.valravia.apk.letterutils.ContactsListAdapter;
import com.valravia.apk.letterutils.ContactsSearchListAdapter;
import com.valravia.apk.letterutils.LetterView;
import com.valravia.apk.letterutils.MySectionIndexer;
import com.valravia.apk.letterutils.PinnedHeaderListView;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.utils.NTUtil;
import com.valravia.apk.view.KkdListHeader;
import com.valravia.apk.view.ScrollerLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

public class ContactsActivity extends BaseActivity {
    private Context mContext =this;
    private TextView tv_title_top ;
    private EditText et_search;
    private View rel_delete_search;
    private View rel_right_top;
    private TextView tv_right_top;

    /**
     * Hidden while a search query is present and shown again when the query is cleared.
     */
    private ScrollerLayout sl_list;
    //自定义listview控件
    private PinnedHeaderListView mListView;
    private ContactsListAdapter mAdapter;
    //自定义字母排序控件
    private LetterView mLetterView;
    //自定义分组控件
    private MySectionIndexer mIndexer;
    //首字母分组列表
    private List<String> list_sections = new ArrayList<String>();
    //每个首字母下的联系人数量
    private List<Integer> counts = new ArrayList<Integer>();
    //在主界面显示用的最终数据
    private List<ContactsData> list_allData = new ArrayList<ContactsData>();

    //搜索显示数据
    private View rel_result_search;
    private TextView tv_num_result;
    private ListView lv_search;
    private List<ContactsData> list_search = new ArrayList<ContactsData>();
    private ContactsSearchListAdapter mSearchAdapter;

    // 不支持下拉刷新
    private KkdListHeader mHeaderView;

    /**
     * Used here only as the denominator in the add button label.
     */
    public static final int MAXNUM=99;
    /**
     * Changed only through modiCurNum in this class; requestAdd also reads it to decide where
     * separators go.
     */
    private int curNum=0;

    /**
     * Network results are posted here, so the dialog, toast and finish run on the thread that owns
     * this handler. Success closes the screen; failure leaves it open so the user can retry.
     */
    private Handler mHandler= new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    dismissLoadingDialog();
                    // The response body is an Object, so it is shown through toString rather than
                    // cast.
                    showToast(msg.obj.toString());
                    finish();
                    break;
                case FAILTURE:
                    dismissLoadingDialog();
                    showToast((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * One listener serves the back, add and clear-search views, dispatching on view id.
     */
    private OnSingleClickListener onSingleClickListener=new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.rel_right_top:
                    addContacts();
                    break;
                case R.id.rel_delete_search:
                    // Clearing the text triggers afterTextChanged with an empty query, which
                    // restores the grouped list.
                    et_search.setText("");
                    break;
            }
        }
    };
    //本机通讯录中读取的联系人
    private List<ContactsData> list_contacts =new ArrayList<ContactsData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        // initView must run first: the listeners and getPhoneContacts use the views and
        // characterParser it sets up.
        initView();
        initListener();
        updateUI();

        // Loads contacts last, after the adapter and indexer exist to receive the data.
        getPhoneContacts();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updateUI() {
        tv_title_top.setText("导入员工");
        // The label starts at zero; modiCurNum rewrites it with the live count.
        tv_right_top.setText("添加（" + 0 + "/" + MAXNUM + "）");
    }

    private void initView() {
        // Must be set before getPhoneContacts, because getSortLetter relies on it.
        characterParser = CharacterParser.getInstance();

        tv_title_top= (TextView) findViewById(R.id.tv_title_top);
        et_search= (EditText) findViewById(R.id.et_search);
        rel_delete_search = findViewById(R.id.rel_delete_search);
        rel_right_top = findViewById(R.id.rel_right_top);
        tv_right_top= (TextView) findViewById(R.id.tv_right_top);

        // 下拉刷新
        sl_list = (ScrollerLayout) findViewById(R.id.sl_list);

        // 通讯录导入
        mLetterView= (LetterView) findViewById(R.id.mLetterView);
        mListView = (PinnedHeaderListView) findViewById(R.id.mListView);
        mListView.setDividerHeight(0);
        // updateData refills list_sections, counts and list_allData in place rather than replacing
        // them. It then hands them to mIndexer.update and notifies the adapter.
        mIndexer = new MySectionIndexer(list_sections, counts);
        mAdapter = new ContactsListAdapter(list_allData,mIndexer, mLetterView, mContext);
        mListView.setAdapter(mAdapter);
        // The adapter also acts as the scroll listener for the pinned-header list.
        mListView.setOnScrollListener(mAdapter);
        mListView.setPinnedHeaderView(LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.list_group_item, mListView, false));

        // 搜索
        rel_result_search= findViewById(R.id.rel_result_search);
        tv_num_result= (TextView) findViewById(R.id.tv_num_result);
        lv_search= (ListView) findViewById(R.id.list_search);
        lv_search.setDividerHeight(0);
        mSearchAdapter = new ContactsSearchListAdapter(list_search, mContext);
        lv_search.setAdapter(mSearchAdapter);

        initRefreshView();
    }

    private void initListener(){
        findViewById(R.id.back).setOnClickListener(onSingleClickListener);
        rel_right_top.setOnClickListener(onSingleClickListener);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is trimmed, so input made only of spaces counts as empty and shows the
                // full list.
                String result=s.toString().trim();
                if(!TextUtils.isEmpty(result)){
                    // The result list is rebuilt on every change by a linear scan of list_allData.
                    // The match is a case-sensitive substring test on name or number; for example,
                    // "138" matches any number containing 138.
                    list_search.clear();
                    for (int i=0;i<list_allData.size();i++){
                        ContactsData contactsData=list_allData.get(i);
                        if(contactsData.getContactName().contains(result)||contactsData.getPhoneNumber().contains(result)){
                            list_search.add(contactsData);
                        }
                    }

                    rel_delete_search.setVisibility(View.VISIBLE);
                    sl_list.setVisibility(View.GONE);
                    mLetterView.setVisibility(View.GONE);
                    rel_result_search.setVisibility(View.VISIBLE);
                    tv_num_result.setText("找到"+list_search.size()+"个成员");
                    mSearchAdapter.notify(result);
                }else{
                    rel_delete_search.setVisibility(View.GONE);
                    sl_list.setVisibility(View.VISIBLE);
                    mLetterView.setVisibility(View.VISIBLE);
                    rel_result_search.setVisibility(View.GONE);

                    mAdapter.notifyDataSetChanged();
                    // Returning from search always scrolls the grouped list back to the top.
                    mListView.setSelection(0);
                }
            }
        });
        rel_delete_search.setOnClickListener(onSingleClickListener);

        mLetterView.setOnItemClickListener(new LetterView.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                if (!TextUtils.isEmpty(s)) {
                    // A letter with no contacts gives section -1; the list jumps only when the
                    // indexer returns a position other than -1.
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
        // 不支持下拉刷新
        sl_list.setScrollStateProvider(new ScrollerLayout.ScrollStateProvider() {
            @Override
            public boolean canPullUp() {
                return false;
            }
            @Override
            public boolean canPullDown() {
                return false;
            }
        });
        sl_list.setOnPullListener(new ScrollerLayout.OnPullListener() {
            @Override
            public void onPullUp(float arg0) {
            }
            @Override
            public void onPullStateChange(byte state) {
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
                        break;
                    case 6:
                        mHeaderView.setState(1);
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onPullDown(float arg0) {
            }
        });
    }

    /**
     * Null or empty input leaves an empty list, and the section and count rebuild still runs so
     * the letter bar is cleared. Sections must be rebuilt before counts, because counts are
     * indexed by position in list_sections.
     */
    private void updateData(List<ContactsData> datas) {
        list_allData.clear();
        if(datas!=null&&datas.size()>0){
            list_allData.addAll(datas);
        }
        // Collections.sort is stable, so contacts sharing a letter keep the order the provider
        // returned them in.
        Collections.sort(list_allData,new MyComparator());

        updateLetterList();
        updateSingleLetterNum();
        updataListAndLetter();
    }

    // 更新相同字母的数量
    private void updateSingleLetterNum(){
        // Every contact's letter is in list_sections because both were built from the same list,
        // so indexOf never yields -1 here.
        int[] num_section=new int[list_sections.size()];
        for (int i=0;i<list_allData.size();i++){
            String firstCharacter=list_allData.get(i).getPinyin();
            int index=list_sections.indexOf(firstCharacter);
            num_section[index]++;
        }
        counts.clear();
        for(int i=0;i<num_section.length;i++){
            counts.add(num_section[i]);
        }
    }

    // 更新字母分组
    private void updateLetterList(){
        // Sections are taken in first-appearance order from the sorted list, so they come out
        // ascending with "#" last. For example, letters A, A, B, # give sections [A, B, #] and
        // counts [2, 1, 1].
        list_sections.clear();
        for (int i=0;i<list_allData.size();i++){
            String sortKey=list_allData.get(i).getPinyin();
            if(!list_sections.contains(sortKey)){
                list_sections.add(sortKey);
            }
        }
    }

    private void updataListAndLetter(){
        // Pushes the rebuilt sections and counts to the indexer and letter bar before the list
        // redraws.
        mIndexer.update(list_sections,counts);
        mLetterView.setSections(list_sections);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the letter bar's popup and any loading dialog as the screen goes away.
        mLetterView.dismissPopupOnFinish();
        dismissLoadingDialog();
    }
    /*
     * 查询的联系人字段
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID
    };

    /*
     * 查询结果中各字段的列索引
     */
    private static int PHONES_DISPLAY_NAME_INDEX;
    /**
     * Static, so these are shared across instances and reassigned on every query.
     */
    private static int PHONES_NUMBER_INDEX;
    private static int PHONES_CONTACT_ID_INDEX;
    private static int PHONES_PHOTO_ID_INDEX;
    private CharacterParser characterParser;
    /**
     * Each provider row is one phone number, so a contact with several mobile numbers can yield
     * several entries. A row is skipped when the name or number is empty, the name equals the raw
     * number, the name is longer than 32 by AppUtil.calculationStringLenght, or the digits-only
     * number fails NTUtil.isMobile.
     */
    private void getPhoneContacts() {
        list_contacts.clear();
        try {
            // 得到内容解析者
            ContentResolver resolver = mContext.getContentResolver();
            Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null,
                    null);
            // A null cursor leaves list_contacts empty, and updateData then shows an empty list.
            if (phoneCursor != null) {
                // 获取联系人名称索引和号码索引
                PHONES_DISPLAY_NAME_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                PHONES_NUMBER_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                // 获取联系人id，根据此id可以反回很多信息
                PHONES_CONTACT_ID_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                PHONES_PHOTO_ID_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID);

                // 循环遍历
                while (phoneCursor.moveToNext()) {
                    // 联系人名称
                    String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    // 联系人号码
                    String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                    // 不能为空
                    if (TextUtils.isEmpty(contactName) || TextUtils.isEmpty(phoneNumber)) {
                        continue;
                    }
                    // 姓名与号码相同的跳过
                    boolean ispinyin = contactName.equals(phoneNumber);
                    if (ispinyin) {
                        continue;
                    }

                    // 去除无用字符
                    phoneNumber = filterUnNumber(phoneNumber);

                    // 姓名的长度限制
                    if(AppUtil.calculationStringLenght(contactName)>32){
                        continue;
                    }

                    // 号码判断
                    if (!NTUtil.isMobile(phoneNumber)) {
                        continue;
                    }
                    // 联系人ID
                    Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                    // 联系人头像ID
                    Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
                    // Each entry starts unpicked, with its sort letter computed from the name.
                    list_contacts.add(new ContactsData(contactName,phoneNumber,null,getSortLetter(contactName),false));
                }
                phoneCursor.close();
            }
        } catch (Exception e) {
            // Any failure while reading discards the partial list. updateData below still runs, so
            // the screen shows an empty list along with a message.
            list_contacts.clear();
            showToast("读取通讯录失败，请检查通讯录权限");
        }
        updateData(list_contacts);
    }

    /*
     * 获取排序首字母
     */
    private String getSortLetter(String name) {
        // Defaults to "#". The first character of the spelling from characterParser is uppercased
        // and kept only if it is A to Z, so a spelling starting with a digit or a symbol yields
        // "#". Any exception, such as an empty spelling making substring throw, also leaves "#".
        String letter = null;
        try {
            // 默认为未知
            letter = "#";
            if (!TextUtils.isEmpty(name)) {
                String pinyin = characterParser.getSelling(name).substring(0, 1).toUpperCase(Locale.CHINESE);
                if (pinyin.matches("[A-Z]")) {
                    letter = pinyin.toUpperCase(Locale.CHINESE);
                }
            }
        } catch (Exception e) {

        }
        return letter;
    }

    /**
     * This method has no bounds check on curNum, and it refreshes the label on every call.
     */
    public void modiCurNum(boolean isAdd) {
        if(isAdd) {
            curNum++;
        }else{
            curNum--;
        }
        tv_right_top.setText("添加（" + curNum + "/" + MAXNUM + "）");

    }

    public int getCurNum(){
        return curNum;
    }

    /**
     * Entries whose letter contains "#" sort after all others and tie among themselves. Other
     * entries compare by letter only, so entries sharing a letter count as equal.
     */
    public class MyComparator implements Comparator<ContactsData> {
        @Override
        public int compare(ContactsData m1, ContactsData m2) {
            if (m1.getPinyin().contains("#") && !m2.getPinyin().contains("#")) {
                return 1;
            } else if (!m1.getPinyin().contains("#") && m2.getPinyin().contains("#")) {
                return -1;
            } else if (m1.getPinyin().contains("#") && m2.getPinyin().contains("#")) {
                return 0;
            }
            // 姓名升序排列
            return m1.getPinyin().compareTo(m2.getPinyin());
        }
    }
    // 添加通讯录
    private void addContacts() {
        // Checks every entry in list_contacts, picked or not, against the same rules
        // getPhoneContacts applied. The first failure shows its message and stops before any
        // request is sent.
        if(curNum>0) {
            for (int i=0;i<list_contacts.size();i++){
                ContactsData contactsData=list_contacts.get(i);
                if (TextUtils.isEmpty(contactsData.getContactName())) {
                    showToast("姓名不能为空");
                    return;
                }else if (TextUtils.isEmpty(contactsData.getPhoneNumber())) {
                    showToast("手机号不能为空");
                    return;
                }else if(AppUtil.calculationStringLenght(contactsData.getContactName())>32){
                    showToast("姓名超出最大长度限制");
                    return;
                }else if (!NTUtil.isMobile(contactsData.getPhoneNumber())) {
                    showToast("手机号格式不正确");
                    return;
                }
            }
            // 请求接口
            requestAdd();
        }else{
            showToast("没有选择联系人");
            return;
        }
    }

    /**
     * Builds "name,phone;name,phone" from the picked entries in sorted list order. A separator
     * follows an entry only while addCount is below curNum; for example, two picks with curNum 2
     * give "A,138…;B,139…" with no trailing separator. With no current user, nothing is sent and
     * no dialog appears.
     */
    private void requestAdd(){
        final User curUser = User.getCurUser();
        if (curUser != null) {
            Call<BaseEntity<String>> call;
            StringBuilder sb=new StringBuilder();
            int addCount=0;
            for (int i=0;i<list_allData.size();i++){
                ContactsData contactsData=list_allData.get(i);
                if(contactsData.isPicked()){
                    sb.append(contactsData.getContactName()+","+contactsData.getPhoneNumber());
                    addCount++;
                    if(addCount<curNum) {
                        sb.append(";");
                    }
                }
            }
            String nameAndPhone=sb.toString();
            // Dismissed in both branches of mHandler once the response arrives.
            showLoadingDialog("加载中...");
            call = KkdHttpClient.getService().addUserList(curUser.userId,curUser.token,nameAndPhone);
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    Message msg = Message.obtain();
                    msg.what = SUCCESS;
                    msg.obj = responseBody;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = Message.obtain();
                    msg.what = FAILTURE;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Removes every non-digit, so an input with no digits becomes an empty string.
     */
    private static String filterUnNumber(String str) {
        // 只保留数字
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
