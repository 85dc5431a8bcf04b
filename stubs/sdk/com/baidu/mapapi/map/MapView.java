// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a renderer that draws a plain grid with the
// markers placed around the centre, and reports taps on a marker to the marker click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * The map's lifecycle calls do nothing in this stub, unlike the Baidu SDK, where they pause,
     * resume and free the map's rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Where a point is drawn: 256 px per 360 degrees at zoom 0, doubling with each level. */
    private PointF toScreen(LatLng p) {
        // Latitude is mapped linearly here, without the Mercator stretching of a real web map, so
        // markers far north or south of the centre sit nearer to it than on the real map.
        double scale = 256 * Math.pow(2, map.zoom) / 360;
        return new PointF((float) (getWidth() / 2f + (p.longitude - map.center.longitude) * scale),
                (float) (getHeight() / 2f - (p.latitude - map.center.latitude) * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        paint.setColor(0xFFDDD8CE);
        for (int i = 0; i < Math.max(getWidth(), getHeight()); i += 64) {
            canvas.drawLine(i, 0, i, getHeight(), paint);
            canvas.drawLine(0, i, getWidth(), i, paint);
        }
        if (map.myLocationEnabled && map.myLocation != null) {
            PointF p = toScreen(new LatLng(map.myLocation.latitude, map.myLocation.longitude));
            paint.setColor(0xFF3385FF);
            canvas.drawCircle(p.x, p.y, 12, paint);
        }
        for (Marker m : map.markers) {
            PointF p = toScreen(m.position);
            Bitmap b = m.icon.bitmap;
            canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight() / 2f, null);
        }
    }

    /**
     * Only taps on markers are handled, with no dragging or pinching as in the Baidu SDK, and
     * every event is consumed; markers added last are tested first, so the topmost one gets the
     * click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && map.markerClickListener != null) {
            for (int i = map.markers.size() - 1; i >= 0; i--) {
                Marker m = map.markers.get(i);
                PointF p = toScreen(m.position);
                if (Math.abs(event.getX() - p.x) <= m.icon.bitmap.getWidth() / 2f
                        && Math.abs(event.getY() - p.y) <= m.icon.bitmap.getHeight() / 2f) {
                    map.markerClickListener.onMarkerClick(m);
                    break;
                }
            }
        }
        return true;
    }
}
