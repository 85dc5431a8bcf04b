// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the state of a MapView (centre, zoom, markers).
package com.baidu.mapapi.map;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView view;
    LatLng center = new LatLng(LocationClient.latitude, LocationClient.longitude);
    float zoom = 12;
    final List<Marker> markers = new ArrayList<>();
    OnMarkerClickListener markerClickListener;
    MyLocationData myLocation;
    boolean myLocationEnabled;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** Only the normal map exists here. */
    public void setMapType(int type) {
    }

    /** The map counts as loaded once its view is attached to a window. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        view.post(callback::onMapLoaded);
    }

    public float getMaxZoomLevel() {
        return 21;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    /**
     * The view jumps to the new centre and zoom at once, with no animation as in the Baidu SDK,
     * and every update here sets both the centre and the zoom.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        center = update.target;
        zoom = update.zoom;
        view.invalidate();
    }

    /**
     * Only MarkerOptions are accepted here (any other OverlayOptions fails the cast) and nothing
     * is returned, whereas the Baidu SDK takes every overlay kind and returns the Overlay it
     * added.
     */
    public void addOverlay(OverlayOptions options) {
        markers.add(new Marker((MarkerOptions) options));
        view.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
