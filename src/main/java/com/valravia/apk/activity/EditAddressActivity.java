/*
 * Screen for adding or editing one address. The "titleName" extra picks the mode: "新增地址" adds and
 * "编辑地址" edits, with edit pre-filling the form and the province, city, district and coordinates
 * from extras. The province, city and district can also come from a three-level picker fed by
 * JsonDataUtil or from the first location fix. The coordinates can come from a place picked in
 * MapActivity. Saving validates the form, sends addAddress or updateAddress, and mHandler closes
 * the screen on success or shows the error. The location client is started in onCreate and stopped
 * in onDestroy.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.PoiInfoSerializable;
import com.bigkoo.pickerview.OptionsPickerView;
import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.JsonBean;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.utils.JsonDataUtil;

import java.util.ArrayList;

import retrofit2.Call;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout mBackTitleRl;
    private Context mContext;
    private RelativeLayout mKeepRl;
    private LinearLayout mAddressTypeLl;
    private TextView mAddressTypeTv;
    private LinearLayout mAddressInfoLl;
    private TextView mAddressInfoTv;
    private EditText mInfoAddressEdit;
    private EditText mPostalCodeEdt;
    private TextView mLocationInfoTv;
    private EditText mRemarksEdt;
    private LinearLayout mLocationLl;
    private User user;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private TextView mTitleTv;
    /**
     * Kept because the location listener and editAddress read extras from it after onCreate.
     */
    private Intent intent;
    private String mTitleName;
    private TextView mLocationAddressTv;
    private String lenderId;
    private static final int ACCESS_FINE_LOCATION = 100;
    /**
     * Request code for MapActivity, matched in onActivityResult.
     */
    private static final int SELECTE_MAP = 3;
    private PoiInfoSerializable mPoiInfo;
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        mContext = this;
        initView();
        // Must follow initView: it starts location, and the listener reads intent, which initView
        // assigns.
        initAreaJson();
        setListener();

    }

    //设置监听
    private void setListener() {
        mBackTitleRl.setOnClickListener(this);
        mKeepRl.setOnClickListener(this);
        mAddressInfoLl.setOnClickListener(this);
        mLocationLl.setOnClickListener(this);
    }

    //初始化其它数据
    private void initAreaJson() {
        // initJsonData has to run before the three getters, which return the lists the picker
        // indexes.
        JsonDataUtil.getInstance().initJsonData(mContext);
        options1Items = JsonDataUtil.getInstance().getOptions1Items();
        options2Items = JsonDataUtil.getInstance().getOptions2Items();
        options3Items = JsonDataUtil.getInstance().getOptions3Items();
        //开始定位数据
        if(firstLocal){
            initLocation();
        }
    }

    //初始化view
    private void initView() {
        mBackTitleRl = (RelativeLayout) findViewById(R.id.back_title_rl);
        mKeepRl = (RelativeLayout) findViewById(R.id.keep_rl);
        mAddressTypeLl = (LinearLayout) findViewById(R.id.address_type_ll);
        mAddressTypeTv = (TextView) findViewById(R.id.address_type_tv);
        mAddressInfoLl = (LinearLayout) findViewById(R.id.address_info_ll);
        mAddressInfoTv = (TextView) findViewById(R.id.address_info_tv);
        mInfoAddressEdit = (EditText) findViewById(R.id.info_address_edit);
        mPostalCodeEdt = (EditText) findViewById(R.id.postal_code_edt);
        mLocationInfoTv = (TextView) findViewById(R.id.location_info_tv);
        mRemarksEdt = (EditText) findViewById(R.id.remarks_edt);
        mLocationLl = (LinearLayout) findViewById(R.id.location_ll);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mLocationAddressTv = (TextView) findViewById(R.id.location_address_tv);
        //通过标题确定来意
        intent = getIntent();
        mTitleName = intent.getStringExtra("titleName");
        mTitleTv.setText(mTitleName);
        //获取传过来的lenderid
        lenderId = intent.getStringExtra("lenderId");

        // Only the "编辑地址" title pre-fills; for any other title the fields keep their "" initial
        // values. The fields declared further down are still set at construction, before onCreate,
        // so these assignments are not overwritten.
        if (!mTitleName.equals("新增地址") && mTitleName.equals("编辑地址")) {
            //将信息设置到相关组件上
            mAddressInfoTv.setText(intent.getStringExtra("ssq"));
            mInfoAddressEdit.setText(intent.getStringExtra("addInfo"));
            mPostalCodeEdt.setText(intent.getStringExtra("postCode"));
            mRemarksEdt.setText(intent.getStringExtra("remark"));
            // 未重新选择时，保存沿用原有的省市区和坐标
            province = intent.getStringExtra("province");
            city = intent.getStringExtra("city");
            district = intent.getStringExtra("district");
            la_lo = intent.getStringExtra("location");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_title_rl:
                finish();
                break;
            case R.id.keep_rl:
                //提交网络
                //区分两种不同的情况
                if (mTitleName.equals("新增地址")) {
                    //新增地址
                    addAddress();
                } else if (mTitleName.equals("编辑地址")) {
                    editAddress();
                }
                break;
            case R.id.address_type_ll:
                showToast("现阶段默认都为房屋地址");
                break;
            //展示选择的省市区地址
            case R.id.address_info_ll:
                setAreaDialog();
                break;
            case R.id.location_ll:
                //打开地图选择位置
                    Intent intentMap = new Intent(mContext, MapActivity.class);
                    // The chosen place comes back in onActivityResult under SELECTE_MAP.
                    startActivityForResult(intentMap,SELECTE_MAP);
                break;
        }
    }

    //弹出省市区选择框
    private void setAreaDialog() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);
                // mCurArea becomes non-empty once something is picked, which also stops a late
                // location fix from filling the area.
                if(!mCurArea.equals(tx)){
                    mCurArea = tx;
                    mAddressInfoTv.setText(mCurArea);
                }
                // The three save fields are overwritten on every confirm, even when the joined
                // text matches the current one.
                province = options1Items.get(options1).getPickerViewText();
                city = options2Items.get(options1).get(options2);
                district = options3Items.get(options1).get(options2).get(options3);
            }
        }).setTitleText("")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setOutSideCancelable(false)
                .setCancelColor(Color.parseColor("#3D457F"))
                .setSubmitColor(Color.parseColor("#3D457F"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    //添加地址
    private void addAddress() {
        // This prompt appears when any of the three is empty; location or the picker must supply
        // all three to pass.
        if (TextUtils.isEmpty(province)||TextUtils.isEmpty(city)||TextUtils.isEmpty(district)) {
            showToast("请选择省市区");
        } else if (TextUtils.isEmpty(mInfoAddressEdit.getText().toString().trim())) {
            showToast("请输入详细地址");
        } else {
            //备注允许为空
            showLoadingDialog("加载中...");
            user = User.getCurUser();
            System.out.println(user.userId+"-userid-"+lenderId+"-lenderid-");
            // la_lo is sent as "" when neither the edit extras nor a map pick supplied
            // coordinates. Postal code and remarks are trimmed and may be empty.
            Call<BaseEntity<Object>> addAddress = KkdHttpClient.getService().addAddress(user.userId, user.token, lenderId, province, city,
                    district, mInfoAddressEdit.getText().toString().trim(), la_lo, mPostalCodeEdt.getText().toString().trim(),
                    mRemarksEdt.getText().toString().trim());
            KkdHttpClient.getInstance().post(addAddress, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    mHandler.sendEmptyMessage(SUCCESS);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = new Message();
                    msg.what = FAILED;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    //编辑地址
    private void editAddress() {
        // Edit checks the displayed area text, not the three fields, which hold the edited
        // address's own values until the picker replaces them.
        if (TextUtils.isEmpty(mAddressInfoTv.getText().toString())) {
            showToast("请选择省市区");
        } else if (TextUtils.isEmpty(mInfoAddressEdit.getText().toString().trim())) {
            showToast("请输入详细地址");
        } else {
            //备注允许为空
            showLoadingDialog("加载中...");
            user = User.getCurUser();
            // Shadows the field but reads the same extra; itemId identifies the address being
            // replaced.
            String lenderId = intent.getStringExtra("lenderId");
            String itemId = intent.getStringExtra("itemId");
            Call<BaseEntity<Object>> updateAddress = KkdHttpClient.getService().updateAddress(user.userId, user.token, itemId,
                    lenderId, province, city, district, mInfoAddressEdit.getText().toString().trim(), la_lo, mPostalCodeEdt.getText().toString().trim(),
                    mRemarksEdt.getText().toString().trim());
            KkdHttpClient.getInstance().post(updateAddress, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    //返回成功
                    mHandler.sendEmptyMessage(SUCCESS);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    //返回失败
                    Message msg = new Message();
                    msg.what = FAILED;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    //返回成功
                    dismissLoadingDialog();
                    // Both modes show the same toast, and finish sets no result for the caller.
                    if (mTitleName.equals("新增地址")) {
                        showToast("编辑成功！");
                    } else if (mTitleName.equals("编辑地址")) {
                        showToast("编辑成功！");
                    }
                    finish();
                    break;
                case FAILED:
                    //返回失败
                    dismissLoadingDialog();
                    String desc = (String) msg.obj;
                    showToast(desc);
                    break;
            }
        }
    };

    /**
     * Filled once in initAreaJson and indexed by the positions the picker returns.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == SELECTE_MAP && resultCode == RESULT_OK){
            //处理返回过来的数据，将数据实体显示在相关组建上
            mPoiInfo = (PoiInfoSerializable) data.getSerializableExtra("poi");
            latitude= mPoiInfo.getLatitude();
            longitude= mPoiInfo.getLongitude();
            la_lo = latitude+ ","+longitude;
            //将地理信息显示在详细地址上
            mInfoAddressEdit.setText("");
            mInfoAddressEdit.setText(mPoiInfo.getAddress());
            System.out.println(la_lo+"d"+"ddddd"+mPoiInfo.getAddress());
        }
    }

    /**
     * Stays null until initLocation runs; onDestroy checks for that.
     */
    public LocationClient mLocationClient = null;
    /**
     * Last area text set by the picker; empty until the user picks one.
     */
    private String mCurArea = "";
    private String district = "";
    private String city = "";
    private String province = "";
    /**
     * Coordinates sent with the address, as "latitude,longitude" or "".
     */
    private String la_lo = "";
    public void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // Asks for address details so the listener can read province, city and district from the
        // fix.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        //开始定位
        mLocationClient.start();
    }

    private ELocationListener myListener = new ELocationListener();
    /**
     * Limits handling to the first fix; later fixes are ignored while the client keeps running
     * until onDestroy.
     */
    private boolean firstLocal = true;

    public class ELocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (firstLocal) {
                if (bdLocation != null && mCurArea.isEmpty() && TextUtils.isEmpty(intent.getStringExtra("ssq"))) {
                    String addr = bdLocation.getAddrStr();
                    String country = bdLocation.getCountry();
                    // The fix fills the area only when none was handed in (ssq) or picked, and may
                    // set its parts to null.
                    province = bdLocation.getProvince();
                    city = bdLocation.getCity();
                    district = bdLocation.getDistrict();
                    String street = bdLocation.getStreet();

                    // A full fix such as province "浙江省", city "杭州市", district "西湖区" shows
                    // "浙江省杭州市西湖区". If any part is null, the area text falls back to "请选择".
                    if (province!=null&&city!=null&&district!=null) {
                        String area = province +city +district;
                        mAddressInfoTv.setText(area);
                    } else {
                        mAddressInfoTv.setText("请选择");
                        showToast("暂时获取不到定位信息");
                    }
                }
                // Cleared even when the fix was skipped, so a fix that arrives after the user has
                // picked or typed does not change the form.
                firstLocal = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters and stops the client so it no longer calls into this activity after it is
        // destroyed.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }
}
