/*
 * Draws a three-layer funnel of stacked trapezoids whose widths follow the ratios between three
 * counts, with one colour per layer. init and the null or zero-count paths of setData make each
 * lower layer half as wide as the one above, in grey. With data, setData scales each width by the
 * ratio of its count to the count above and takes the colours from the data. onDraw clamps the two
 * derived widths and traces each layer clockwise from its top-left corner, centred on the screen
 * width.
 */
package com.valravia.apk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.valravia.apk.http.entity.FunnelData;
import com.valravia.apk.utils.SystemUtils;

/**
 * 漏斗的view
 */
public class FunnelDataView extends View {

    /**
     * Field initializers run in declaration order after the View constructor, so getContext()
     * already returns the context here, and this field must stay above the dip2px fields that read
     * it.
     */
    private Context mContext = getContext();
    private Paint mPaint;
    private Path mPath;
    private int[] colors = new int[]{Color.parseColor("#FAB30C"), Color.parseColor("#49A3FF"), Color.parseColor("#898FD3")};
    private final int SPACE_VER = SystemUtils.dip2px(mContext, 1f);// 梯形上下之间的空隙
    private final int HEIGHT_EACH = SystemUtils.dip2px(mContext, 80f);// 每个梯形的高度
    private final int WIDTH_MAX = SystemUtils.dip2px(mContext, 220f);
    private final int WIDTH_MIN = SystemUtils.dip2px(mContext, 10f);// 最小宽度
    private int linewdith1 = WIDTH_MAX; // 第1个梯形上边宽度
    private int linewdith2 = 0; // 第2个梯形上边宽度
    private int linewdith3 = 0; // 第3个梯形上边宽度
    /**
     * onDraw sets this equal to linewdith3, so the bottom layer has parallel sides of equal length
     * and draws as a rectangle.
     */
    private int linewdith4 = 0; // 第3个梯形下边宽度
    private int screenWidth;// 屏幕宽度
    private int COLOR_DEFAULT = Color.parseColor("#CCCCCC");   //默认的颜色


    private int height;
    private int width;


    public FunnelDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        screenWidth = SystemUtils.getScreenWidth(mContext);
        setBackgroundColor(Color.WHITE);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPath = new Path();

        // Each lower layer starts at half the one above: if linewdith1 is 440 px, linewdith2 is
        // 220 and linewdith3 is 110.
        linewdith2 = (int) (linewdith1 * 5000d / 10000);
        linewdith3 = (int) (linewdith2 * 5000d / 10000);

        colors[0] = COLOR_DEFAULT;
        colors[1] = COLOR_DEFAULT;
        colors[2] = COLOR_DEFAULT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clamping writes back to the fields. A zero width from setData shows as a WIDTH_MIN
        // sliver, and a ratio above 1 is capped at WIDTH_MAX: 150 submissions for 100 news would
        // give 660 px from 440.
        if (linewdith2 < WIDTH_MIN) {
            linewdith2 = WIDTH_MIN;
        } else if (linewdith2 > WIDTH_MAX) {
            linewdith2 = WIDTH_MAX;
        }

        if (linewdith3 < WIDTH_MIN) {
            linewdith3 = WIDTH_MIN;
        } else if (linewdith3 > WIDTH_MAX) {
            linewdith3 = WIDTH_MAX;
        }

        linewdith4 = linewdith3;

        // Layers are centred on the screen width, not on the view's measured width, and each
        // layer's top sits HEIGHT_EACH plus SPACE_VER below the one above.
        int px1 = (screenWidth - linewdith1) / 2;
        int py1 = getPaddingTop();
        int px2 = (screenWidth - linewdith2) / 2;
        int py2 = py1 + HEIGHT_EACH + SPACE_VER;

        int px3 = (screenWidth - linewdith3) / 2;
        int py3 = py2 + HEIGHT_EACH + SPACE_VER;

        int px4 = (screenWidth - linewdith4) / 2;
        int py4 = py3 + HEIGHT_EACH + SPACE_VER;

        //顶层梯形
        mPaint.setColor(colors[0]);
        mPath.reset();
        mPath.moveTo(px1, py1);
        mPath.lineTo(linewdith1 + px1, py1);
        // The lower edge stops SPACE_VER short of the next layer's top, which leaves the gap, and
        // matches the next layer's top width so the outlines line up.
        mPath.lineTo(linewdith2 + px2, py2 - SPACE_VER);
        mPath.lineTo(px2, py2 - SPACE_VER);
        mPath.close();
        canvas.drawPath(mPath, mPaint);

        //第2层梯形
        mPaint.setColor(colors[1]);
        mPath.reset();
        mPath.moveTo(px2, py2);
        mPath.lineTo(linewdith2 + px2, py2);
        mPath.lineTo(linewdith3 + px3, py3 - SPACE_VER);
        mPath.lineTo(px3, py3 - SPACE_VER);
        mPath.close();
        canvas.drawPath(mPath, mPaint);

        //第3层梯形
        mPaint.setColor(colors[2]);
        mPath.reset();
        mPath.moveTo(px3, py3);
        mPath.lineTo(linewdith3 + px3, py3);
        mPath.lineTo(linewdith4 + px4, py4 - SPACE_VER);
        mPath.lineTo(px4, py4 - SPACE_VER);
        mPath.close();
        canvas.drawPath(mPath, mPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            //精确尺寸
            width = widthSize;
        } else {
            //不精确
            width = getResources().getDisplayMetrics().widthPixels;
        }

        // The fallback height covers three layers, the two gaps and the vertical padding, which is
        // where onDraw ends the third layer.
        if (heightMode == MeasureSpec.EXACTLY) {
            //精确尺寸
            height = heightSize;
        } else {
            //不精确
            height = HEIGHT_EACH * 3 + SPACE_VER * 2 + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(width, height);
    }


    /**
     * 更新数据
     */
    public void setData(FunnelData.FunnelItemBean personFunnel){
        if (personFunnel == null) {
            linewdith2 = (int) (5000d * linewdith1 / 10000);
            linewdith3 = (int) (5000d * linewdith2 / 10000);
            colors[0] = COLOR_DEFAULT;
            colors[1] = COLOR_DEFAULT;
            colors[2] = COLOR_DEFAULT;
            invalidate();

        } else {
            int newscount = personFunnel.getNewsLenderCount();
            String color1 = personFunnel.getNewsLenderColor();
            int submitcount = personFunnel.getSubmitLenderCount();
            String color2 = personFunnel.getSubmitLenderColor();
            int loancount = personFunnel.getLoanLenderCount();
            String color3 = personFunnel.getLoanLenderColor();
            // 每层宽度按与上一层数量的比例计算

            if (newscount > 0) {
                // Multiplying by 10000d keeps the ratio in floating point. With 100 news, 40
                // submit, 10 loan and linewdith1 440: linewdith2 = 4000 × 440 / 10000 = 176, then
                // linewdith3 = 2500 × 176 / 10000 = 44.
                linewdith2 = (int) (10000d * submitcount / newscount * linewdith1 / 10000);
                if (submitcount > 0) {
                    linewdith3 = (int) (10000d * loancount / submitcount * linewdith2 / 10000);
                } else {
                    // This avoids dividing by zero; onDraw later raises the width to WIDTH_MIN.
                    linewdith3 = 0;
                }
                // The colour strings must be in a form Color.parseColor accepts, such as #RRGGBB,
                // or parsing throws.
                colors[0] = Color.parseColor(color1);
                colors[1] = Color.parseColor(color2);
                colors[2] = Color.parseColor(color3);
            } else {
                // A news count of zero or less falls back to the same halved grey funnel as a null
                // item, so no ratio is taken against it.
                linewdith2 = (int) (5000d * linewdith1 / 10000);
                linewdith3 = (int) (5000d * linewdith2 / 10000);
                colors[0] = COLOR_DEFAULT;
                colors[1] = COLOR_DEFAULT;
                colors[2] = COLOR_DEFAULT;
            }
            invalidate();

        }
    }
}
