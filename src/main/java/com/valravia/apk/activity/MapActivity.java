/*
 * Drives a place picker on a Baidu map. It finds a centre, either from the passed
 * PoiInfoSerializable or from a one-shot location request, then runs a nearby search around it.
 * Search results fill mPois, which backs the list adapter; tapping a row wraps that PoiInfo in a
 * PoiInfoSerializable and ends the screen with it. The map view is told of each lifecycle step,
 * and the location client and the search are released in onDestroy.
 */
package com.valravia.apk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.PoiInfoSerializable;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a place: the map is centred on the passed "mPoiInfo" or else on the first location fix,
 * the places nearby are listed, and a tapped one is returned with RESULT_OK as "poi".
 */
public class MapActivity extends BaseActivity implements OnGetPoiSearchResultListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    private PoiSearch mPoiSearch;
    /**
     * The adapter is built over this list object, so results must change it in place rather than
     * replace it.
     */
    private List<PoiInfo> mPois = new ArrayList<>();
    private ArrayAdapter<PoiInfo> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        findViewById(R.id.back_title_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        // Needed for the point given to setMyLocationData to be drawn on the map.
        mBaiduMap.setMyLocationEnabled(true);
        ListView listView = (ListView) findViewById(R.id.poi_lv);
        // text1 is passed as the field for the default text, which getView then overwrites with
        // the name; text2 gets the address.
        mAdapter = new ArrayAdapter<PoiInfo>(this, android.R.layout.simple_list_item_2, android.R.id.text1, mPois) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).name);
                ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).address);
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The PoiInfo is copied into a PoiInfoSerializable that holds only the name,
                // address and coordinates, so it can travel as an Intent extra.
                data.putExtra("poi", new PoiInfoSerializable(mPois.get(position)));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        // A place picked earlier skips the location request, and mLocClient then stays null.
        PoiInfoSerializable poi = (PoiInfoSerializable) getIntent().getSerializableExtra("mPoiInfo");
        if (poi != null) {
            showNearby(new LatLng(poi.getLatitude(), poi.getLongitude()));
        } else {
            // No scan span: the position is reported once.
            mLocClient = new LocationClient(this);
            mLocClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // A null fix is ignored and nothing is searched for it.
                    if (location != null) {
                        showNearby(new LatLng(location.getLatitude(), location.getLongitude()));
                    }
                }
            });
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // bd09ll coordinates are the ones the map and the search take, so the fix is used
            // without conversion.
            option.setCoorType("bd09ll");
            mLocClient.setLocOption(option);
            mLocClient.start();
        }
    }

    /** Centres the map on the point and searches the places around it. */
    private void showNearby(LatLng center) {
        mBaiduMap.setMyLocationData(new MyLocationData.Builder()
                .latitude(center.latitude).longitude(center.longitude).build());
        // Zooms two levels short of the map's maximum; for a maximum of 21 the map goes to 19.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, mBaiduMap.getMaxZoomLevel() - 2));
        // Looks for places matching 公司 within a 1000-metre radius, nearest first, and asks only
        // for the first page (pageNum 0).
        mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword("公司")
                .sortType(PoiSortType.distance_from_near_to_far).location(center).radius(1000).pageNum(0));
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // On an error the earlier list is kept as it was.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("没有检索到结果");
            return;
        }
        mPois.clear();
        mPois.addAll(result.getAllPoi());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs these lifecycle calls forwarded from its Activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the centre came from the intent.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mPoiSearch.destroy();
        mMapView.onDestroy();
    }
}
