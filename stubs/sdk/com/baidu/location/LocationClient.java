// Stand-in for the Baidu location SDK (com.baidu.location): reports a position taken from a setting.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's position is the public static settings below; after start() it is reported to the
 * registered listeners on the main thread, once or every scanSpan ms until stop().
 */
public class LocationClient {
    public static double latitude = 31.232, longitude = 121.4755;
    public static float radius = 25f;
    public static String country = "中国", province = "上海市", city = "上海市", district = "黄浦区", street = "人民大道";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation loc = new BDLocation();
            loc.latitude = latitude;
            loc.longitude = longitude;
            loc.radius = radius;
            if (option.needAddress) {
                loc.country = country;
                loc.province = province;
                loc.city = city;
                loc.district = district;
                loc.street = street;
            }
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(loc);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
