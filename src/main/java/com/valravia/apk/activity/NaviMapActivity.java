/*
 * Shows where a given address is on a Baidu map and offers to open it in an external map app.
 * onCreate reads the "address" and "city" extras and waits for the map to finish loading. Only
 * then is a GeoCoder created and asked to find that address in that city. A successful result is
 * stored in latx (latitude) and laty (longitude); initMyLocation then centres and zooms on the
 * point, and modifyMarker draws a labelled marker whose tap calls startNavigation. The map view's
 * lifecycle is passed on from onResume, onPause and onDestroy, and onDestroy also releases the
 * geocoder and the chooser dialog.
 */
package com.valravia.apk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.utils.SystemUtils;

public class NaviMapActivity extends BaseActivity {

    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    private MapView mBmapView;
    private Dialog mDialog;

    private GeoCoder mSearch;
    private String title;
    /**
     * latx holds the latitude and laty the longitude of the found point; both stay 0 until a
     * geocode succeeds.
     */
    private double latx,laty;
    private String address;
    private String city;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_navi);
        mBmapView= (MapView) findViewById(R.id.bmapView);
        findViewById(R.id.top_img).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        //得到BaiduMap的实例
        mBaiduMap=mBmapView.getMap();

        address = getIntent().getStringExtra("address");
        city=getIntent().getStringExtra("city");
        // Uses the normal (non-satellite) map type.
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        //1. 设置地图加载成功监听
        BaiduMap.OnMapLoadedCallback mapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                //2. 对地址进行地理编码
                mSearch = GeoCoder.newInstance();
                //3. 设置地理编码监听
                OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
                    //5. 获取编码结果
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {
                        //若没有检索到结果
                        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                            Toast.makeText(NaviMapActivity.this, "没有检索到结果", Toast.LENGTH_SHORT).show();
                            // On failure nothing is drawn, and latx and laty keep their earlier
                            // values.
                            return;
                        }
                        //6.根据自己的指定添加覆盖物
                        latx = result.getLocation().latitude;
                        laty = result.getLocation().longitude;
                        // The location point and the marker both read latx and laty, so those
                        // fields must be set before these two calls.
                        initMyLocation();
                        modifyMarker(result.getAddress());
                    }
                    //反地理编码结果
                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        // Reverse-geocode results are not used for anything; only a failed or
                        // empty result is reported.
                        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                            Toast.makeText(NaviMapActivity.this, "没有检索到结果", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                mSearch.setOnGetGeoCodeResultListener(listener);
                //4. 搜索方法
                mSearch.geocode(new GeoCodeOption().city(city).address(address));
            }
        };

        //设置监听
        mBaiduMap.setOnMapLoadedCallback(mapLoadedCallback);

    }





    /**
     * Uses the my-location layer to show the found point rather than the device's position. It
     * then animates the camera there at two levels below the map's maximum zoom; for example, a
     * maximum of 21 gives zoom 19.
     */
    private void initMyLocation(){
        LatLng ll = new LatLng(latx, laty);
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(100)
                .direction(90)
                .latitude(latx)
                .longitude(laty)
                .build();
        float maxZoomLevel = mBaiduMap.getMaxZoomLevel();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationData(locData);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, maxZoomLevel-2);
        mBaiduMap.animateMapStatus(u);
    }


    /**
     * Builds the marker icon from an inflated layout that shows the found address. The bubble is
     * 88 dp high and as wide as the screen's real width minus 168 px; for example, a 1080 px
     * screen gives 912 px.
     */
    public void modifyMarker(final String address){

        LatLng ll = new LatLng(latx, laty);

        // 从View中创建BitmapDescriptor对象
        View view = View.inflate(this, R.layout.map_marker, null);
        RelativeLayout li= (RelativeLayout) view.findViewById(R.id.ll);
        // The layout params are changed in place before BitmapDescriptorFactory.fromView captures
        // the view, so the new size shows in the marker image.
        LinearLayout.LayoutParams linear=(LinearLayout.LayoutParams)li.getLayoutParams();
        int width= SystemUtils.getScreenRealWidth(this);
        linear.height= SystemUtils.dip2px(this, 88);
        linear.width=width-168;

        TextView address_tv= (TextView) view.findViewById(R.id.address_tv);
        address_tv.setText(address);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(ll).icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);

        // Tapping any marker opens the map-app chooser for this address.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                startNavigation(address);
                return false;
            }
        });
    }

    //启动导航

    public void startNavigation(final String address) {
        // Any earlier chooser is cancelled first, so mDialog only ever holds one dialog.
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
        //地图选择dialog
        mDialog = DialogUtils.showThirdPartyMap(this, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                switch (v.getId()) {
                    case R.id.dimiss_rl:
                        //对话框显示时关闭
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        break;
                    case R.id.dimis:

                        //对话框显示时关闭
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        break;
                    case R.id.baidu://调转百度地图
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        try {
                            // This URI asks the Baidu map app to look up the encoded address
                            // itself. No package is set, so the system picks whatever app handles
                            // the scheme.
                            Uri mUri = Uri.parse("baidumap://map/geocoder?address="+Uri.encode(address));
                            Intent mIntent = new Intent();
                            mIntent.setData(mUri);
                            startActivity(mIntent);
                        } catch (Exception e) {
                            Toast.makeText(NaviMapActivity.this, "地图调用失败，请使用其它地图", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.id.gaode:
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        try {
                            // This choice passes the coordinates already found, with the encoded
                            // address as the place name, and is limited to the other map app's
                            // package.
                            Uri mUri = Uri.parse("androidamap://viewMap?sourceApplication=com.kkd.loan&poiname="
                                    + Uri.encode(address) + "&lat=" + latx + "&lon=" + laty + "&dev=1");
                            Intent intent = new Intent();
                            intent.setData(mUri);
                            intent.setPackage("com.autonavi.minimap");
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(NaviMapActivity.this, "地图调用失败，请使用其它地图", Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
            }
        });

        // The chooser is only shown when at least one of the two map apps is installed; otherwise
        // a toast asks the user to install one.
        if (!SystemUtils.isAvilible(this, "com.baidu.BaiduMap") && !SystemUtils.isAvilible(this, "com.autonavi.minimap")) {
            Toast.makeText(this,"请安装第三方导航系统",Toast.LENGTH_SHORT).show();
        }else {
            mDialog.show();
        }

    }
    @Override
    protected void onStop() {
        super.onStop();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        mBmapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        mBmapView.onPause();
    }



    @Override
    protected void onDestroy() {
        // Turns off the my-location layer before the map view is destroyed. It then releases the
        // geocoder and drops the dialog so it is not left tied to a finished activity.
        super.onDestroy();
        //在activity执行onDestroy时必须调用mMapView.onDestroy()
        mBaiduMap.setMyLocationEnabled(false);
        mBmapView.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
    }
}
