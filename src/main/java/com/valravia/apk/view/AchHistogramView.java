/*
 * Draws a horizontally scrollable bar chart: each AchListBean gives a month label, a completed
 * amount drawn as a bar and a plan amount drawn as a dot joined by a line to the next one, over
 * verNum dashed rows spaced spaceVerNum apart. setData copies the list, picks the highlighted
 * month and resets the scroll. onDraw recomputes all geometry from the measured size on each pass
 * and stores minX, maxX and maxXOffset, which dispatchTouchEvent then uses to turn horizontal
 * drags into xOffset and a redraw. Eight bars fit the visible plot; more have to be scrolled into
 * view.
 */
package com.valravia.apk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.valravia.apk.http.entity.AchListBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AchHistogramView extends View {

    private Context mContext = getContext();
    private Paint paint;

    private int height;
    private int width;

    private int verNum = 7;//横线的数量
    /**
     * Value step between rows; the top row reads spaceVerNum * (verNum - 1), which is 3000 with
     * the defaults.
     */
    private int spaceVerNum = 500;//横线间隔值（X）
    private int textSpaceVer = dp(mContext, 20);//text与线的间隔
    private int fontHeight;//text高度

    private float lineWidth = dp(mContext, 2);
    private float dashWidth = dp(mContext, 2);

    private int width_histogram;//柱宽
    /**
     * The plot width is split into 2 * 8 + 0.5 bar widths, so eight bars, each preceded by a gap,
     * fit across.
     */
    private int num_histogram = 8;//显示的柱个数
    private int num_all_histogram = 0;//所有的柱个数
    /**
     * Shift applied to bars, dots and month labels; drags keep it at 0 or below, and a negative
     * value moves content left.
     */
    private float xOffset;//x轴平移量
    private float maxXOffset;//x轴最大平移量
    /**
     * Set only in onDraw; before the first draw both are 0, so only a touch at x 0 passes the
     * scroll range check.
     */
    float minX;
    float maxX;

    private Rect rect_histogram = new Rect();
    private int COLOR_TEXT = Color.parseColor("#7D7D7D");
    private int COLOR_DASH = Color.parseColor("#DEDEDE");
    private int COLOR_LINE = Color.parseColor("#FC607F");
    private int COLOR_HISTOGRAM = Color.parseColor("#49A3FF");
    private int COLOR_HISTOGRAM_SPEC = Color.parseColor("#FAB30C");

    private List<AchListBean> achListBeen = new ArrayList<>();
    /**
     * Month number whose bar gets the highlight colour; -1 before setData matches no month.
     */
    private int curMonth =  -1;


    public AchHistogramView(Context context) {
        super(context);
        init();
    }

    public AchHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        this.setBackgroundColor(Color.WHITE);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dp(mContext, 0.5f));
        paint.setTextSize(sp(7));
        Rect bounds = new Rect();
        // Text height is measured once here from the top axis label, "3000" with the defaults.
        paint.getTextBounds(String.valueOf(spaceVerNum * (verNum - 1)), 0, String.valueOf(spaceVerNum * (verNum - 1)).length(), bounds);
        fontHeight = bounds.height();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //设置宽度
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        //设置高度
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }else {
            // Without an exact size the view takes one row per grid line plus one row for the
            // month labels, and the width falls back to the screen width.
            height = (fontHeight + textSpaceVer) * (verNum + 1);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        num_all_histogram = achListBeen.size();


        // The plot starts after a 15dp margin, the width of the top axis label and a further 5dp,
        // leaving room for the axis labels drawn last.
        int startX = dp(mContext, 15) + getStringWidth(spaceVerNum * (verNum - 1) + "");
        int lineY;
        paint.setColor(COLOR_DASH);

        //按间隔画横线
        startX = startX + dp(mContext,5);
        int lineX = 0;
        for (int i = 0; i < verNum; i++) {
            lineY = (textSpaceVer + fontHeight) * (i + 1) - fontHeight / 2;
            // Dashes step by 2dp of line plus 2dp of gap and stop 15dp before the right edge; maxX
            // is taken from lineX after the last row's loop, so it lies just past the final dash.
            for (lineX = startX; lineX < width - dp(mContext, 15); lineX += (lineWidth + dashWidth)) {
                canvas.drawLine(lineX, lineY, lineX + lineWidth, lineY, paint);
            }
        }
        minX = startX;
        maxX = lineX + lineWidth;
        // Example: a 330 px plot gives 330 / 16.5 = 20 px bars.
        width_histogram = (int) ((maxX - startX) / (num_histogram * 2 + 0.5f));//柱宽
        // Equals (2 * count + 1) bar widths of content minus the visible span. With 20 px bars, a
        // 330 px span and 12 bars: 20 * 9 - (330 - 320) = 170. With fewer than eight bars it is
        // negative, and the drag clamps then pin xOffset to 0.
        maxXOffset = width_histogram * (( num_all_histogram - num_histogram)  * 2 + 1) - (maxX - minX - width_histogram * (num_histogram * 2));//x轴最大平移量


        //画月份
        paint.setColor(COLOR_TEXT);
        float x;
        float y;
        for (int i = 0; i < num_all_histogram; i++) {
            String textMonth = achListBeen.get(i).getMonth() + "";
            if(textMonth.length() == 1 ){
                textMonth = "0" + textMonth;
            }
            // Centred under bar i, which spans from (2i + 1) to (2i + 2) bar widths after startX,
            // then shifted by the scroll.
            x = width_histogram * (i * 2 + 1) + startX + width_histogram / 2 - (getStringWidth(textMonth)/2) + xOffset;
            y = height - textSpaceVer / 2;
            canvas.drawText(textMonth, x, y, paint);
        }

        //填充柱
        int start;//左
        int end;//右
        int top;//上
        int bottom;//下
        int allnum = spaceVerNum * (verNum - 1);

        for (int i = 0; i < num_all_histogram; i++) {
            start = (int) (width_histogram * (i * 2 + 1) + startX + xOffset);
            end = (int) (width_histogram * (i * 2 + 2) + startX + xOffset);
            // y = (1 + (allnum - value) / spaceVerNum) rows minus half a text height; the 10000
            // factors cancel. With 500 and 7, 1500 gives 4 rows, on the 1500 line. A missing amount
            // reads as "0"; a non-numeric one throws.
            double belowTop = allnum - Double.parseDouble(achListBeen.get(i).getCompleteAmount());
            double rowsBelowTop = 10000 * belowTop / spaceVerNum / 10000;
            double rowsFromTop = 1 + rowsBelowTop;
            top = (int) (rowsFromTop * (fontHeight + textSpaceVer) - fontHeight / 2);
            if(top < 0){
                top = 0;
            }
            // Every bar rests on the last grid row, the zero line; values above the top row were
            // clamped to the view's top edge just above.
            bottom = (textSpaceVer + fontHeight) * verNum - fontHeight / 2;
            rect_histogram.left = start;
            rect_histogram.top = top;
            rect_histogram.right = end;
            rect_histogram.bottom = bottom;
            if(achListBeen.get(i).getMonth() == curMonth){
                paint.setColor(COLOR_HISTOGRAM_SPEC);
            }else {
                paint.setColor(COLOR_HISTOGRAM);
            }
            canvas.drawRect(rect_histogram, paint);
        }
        //画线
        float xPoint;
        float yPoint;
        float xPoint_next;
        float yPoint_next;
        float radius;

        paint.setColor(COLOR_LINE);
        for (int i = 0; i < num_all_histogram; i++) {
            xPoint = width_histogram * (i * 2 + 1) + startX + width_histogram / 2 + xOffset;
            // Same value-to-y mapping as the bars, applied to the plan amount, with the dot
            // centred on its bar.
            yPoint = (float) (((10000 * (allnum - Double.parseDouble(achListBeen.get(i).getPlanAmount())) / spaceVerNum) / 10000 + 1) * (fontHeight + textSpaceVer) - fontHeight / 2);
            // A quarter of the bar width, so 20 px bars give 5 px dots; y is clamped so the dot is
            // not cut off at the top.
            radius = (width_histogram ) * 0.5f * 0.5f;
            if(yPoint < radius){
                yPoint = radius;
            }
            canvas.drawCircle(xPoint, yPoint, radius, paint);
            if (i < num_all_histogram - 1){
                xPoint_next = width_histogram * ((i + 1) * 2 + 1) + startX + width_histogram / 2 + xOffset;
                yPoint_next = (float) (((10000 * (allnum - Double.parseDouble(achListBeen.get(i + 1).getPlanAmount())) / spaceVerNum) / 10000 + 1) * (fontHeight + textSpaceVer) - fontHeight / 2);
                if(yPoint_next < radius){
                    yPoint_next = radius;
                }
                canvas.drawLine(xPoint, yPoint, xPoint_next, yPoint_next, paint);
            }

        }
        //填充白色矩形遮挡
        paint.setColor(Color.WHITE);
        //左
        rect_histogram.left = 0;
        // These white strips cover anything scrolled outside minX to maxX, so they must be drawn
        // after the bars and lines and before the axis labels, which they would otherwise hide.
        rect_histogram.top = 0;
        rect_histogram.right = (int) minX;
        rect_histogram.bottom = height;
        canvas.drawRect(rect_histogram, paint);
        //右
        rect_histogram.left = (int) maxX;
        rect_histogram.top = 0;
        rect_histogram.right = width;
        rect_histogram.bottom = height;
        canvas.drawRect(rect_histogram, paint);
        //写纵坐标刻度值
        paint.setColor(COLOR_TEXT);
        String text_ver;
        for (int i = 0; i < verNum; i++) {
            text_ver = spaceVerNum * (verNum - 1 - i) + "";
            // Labels run from the top value down to 0; each baseline sits half a text height below
            // its grid line so the text is centred on it, right-aligned 5dp before startX.
            canvas.drawText(text_ver, (startX - getStringWidth(text_ver) - dp(mContext, 5)), (textSpaceVer + fontHeight) * (i + 1), paint);
        }

    }


    /**
     * 把dp转化为px
     */
    public static int dp(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 2dp at density 2.75 gives 5.5 + 0.5, cast to 6; sp below
        // does not round.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 把sp转化为px
     */
    private float sp(int sp) {
        float scale = getResources().getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    /**
     * 获取文字的长度
     *
     * @param str
     * @return
     */
    private int getStringWidth(String str) {
        return (int) paint.measureText(str);
    }

    //滑动控制
    private float lastX = 0;
    private float lastY = 0;
    private float distanceX = 0;
    private float distanceY = 0;
    private boolean isOnScroll = false;

    /**
     * Always returns true without calling super, so this view takes the whole gesture and its
     * onTouchEvent is not reached from here.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                distanceX = 0;
                lastX = event.getX();
                distanceY = 0;
                lastY = event.getY();
                isOnScroll = false;
                break;
            case MotionEvent.ACTION_MOVE:
                distanceX = event.getX() - lastX;//当前点与上一个点的X差值
                distanceY = event.getY() - lastY;//当前点与上一个点的Y差值
                lastX = event.getX();
                lastY = event.getY();
                // Only moves that end inside the plot and are more horizontal than vertical
                // scroll; other moves still update lastX and lastY.
                if (lastX >= minX && lastX <= maxX) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        //移动
                        isOnScroll = true;
                        //禁止父控件拦截事件
                        ViewParent parent = this.getParent();
                        while (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                            parent = parent.getParent();
                        }
                        // Content moves at 0.6 times the finger's travel; the clamps below hold
                        // xOffset between -maxXOffset and 0.
                        xOffset += distanceX * 0.6f;
                        if(xOffset < -maxXOffset){
                            xOffset = -maxXOffset;
                        }
                        if( xOffset > 0){
                            xOffset = 0;
                        }
                        invalidate();
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                lastX = 0;
                lastY = 0;
                distanceX = 0;
                distanceY = 0;
                isOnScroll = false;
                break;
        }
        return true;
    }

    /**
     * True from the first horizontal drag of a gesture until ACTION_UP or the next ACTION_DOWN.
     */
    public boolean isOnScroll() {
        return isOnScroll;
    }

    public void setData(List<AchListBean> achListBeen, String month) {
        // Null or empty input is ignored, and the chart keeps its previous data and scroll.
        if(achListBeen == null || achListBeen.size() == 0){
            return;
        }
        // This overload restores the default 500 and 7 grid but, unlike the other one, does not
        // request a new layout.
        spaceVerNum = 500;
        verNum = 7;

        this.achListBeen.clear();
        this.achListBeen.addAll(achListBeen);
        // The month is taken from the text after the first '-', so a value ending in "-05"
        // highlights month 5 and a non-numeric tail throws NumberFormatException; without a '-'
        // the current month is used, adding 1 because Date.getMonth is zero-based.
        if(TextUtils.isEmpty(month) || !month.contains("-")) {
            Date d = new Date();
            curMonth = d.getMonth() + 1;
        }else {
            month = month.substring(month.indexOf("-") + 1);
            curMonth = Integer.parseInt(month);
        }
        xOffset = 0;
        invalidate();
    }

    public void setData(List<AchListBean> achListBeen, String month, int spaceVerNum, int verNum) {
        if(achListBeen == null || achListBeen.size() == 0){
            return;
        }
        // A zero in either argument restores both defaults.
        if(spaceVerNum == 0 || verNum == 0){
            this.spaceVerNum = 500;
            this.verNum = 7;
        }else {
            this.spaceVerNum = spaceVerNum;
            this.verNum = verNum;
        }
        this.achListBeen.clear();
        this.achListBeen.addAll(achListBeen);
        if(TextUtils.isEmpty(month) || !month.contains("-")) {
            Date d = new Date();
            curMonth = d.getMonth() + 1;
        }else {
            month = month.substring(month.indexOf("-") + 1);
            curMonth = Integer.parseInt(month);
        }
        xOffset = 0;
        // verNum feeds the default height in onMeasure, so a re-measure is requested before the
        // redraw.
        requestLayout();
        invalidate();
    }


}
