/*
 * Draws a horizontal progress bar: a rounded grey track, a blue fill up to the current completion
 * ratio, a ringed marker at the fill's end, and bitmap badges with percentage labels above the
 * bar. setProgress stores three amounts and invalidates. onDraw first calls getPercent to turn the
 * amounts into ratios, then maps each ratio to an x position inside 15dp side margins. With
 * targetAmount 0 it draws a finish badge and an expect badge. Otherwise a target badge is pinned
 * at the bar's right end, and a branch tree pushes badges 3dp apart when they nearly overlap and
 * picks the drawing order.
 */
package com.valravia.apk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valravia.apk.R;
import com.valravia.apk.utils.SystemUtils;

public class AchPercentVeiw extends View {

	/**
	 * One Paint serves every shape and label, and its colour and text size change during onDraw,
	 * so the text size must be set before getStringWidth measures a label.
	 */
	private Paint paint;
	private Bitmap bitmap_finish;
	private Bitmap bitmap_expect;
	private Bitmap bitmap_target;
	/**
	 * Read from bitmap_finish only, so the centring offsets used for all three badges assume the
	 * other bitmaps have the same size.
	 */
	private int bitmapWidth;
	private int bitmapHeight;
	private RectF rectF_all = new RectF();
	private RectF rectF_cur = new RectF();
	private int height;
	private int width;
	/**
	 * Length of the bar between the two 15dp margins; a ratio r maps to x = usedWidth * r +
	 * dip2px(15). If dip2px(15) is 45 and width is 1080, usedWidth is 990 and r = 0.5 gives x =
	 * 540.
	 */
	private int usedWidth;
	private static final int COLOR_BG = Color.parseColor("#C2CCD8");
	private static final int COLOR_PROGRESS = Color.parseColor("#438FE9");
	/**
	 * Derived in getPercent on each draw and may exceed 1; the matching flag below then clamps
	 * positions to the bar end.
	 */
	private float percent;
	private float percent_forecast;
	private int finishAmount;
	private int expectAmount;
	private int targetAmount;
	/**
	 * True when percent > 1; positions then use a ratio of 1 so the fill and marker stop at the
	 * right end of the track.
	 */
	private boolean curBig = false;
	private boolean yuceBig = false;

	public AchPercentVeiw(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AchPercentVeiw(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AchPercentVeiw(Context context) {
		super(context);
		init();
	}

	/**
	 * Called from every constructor, so the paint, bitmaps and badge size exist before the first
	 * draw.
	 */
	private void init() {
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(SystemUtils.dip2px(getContext(), 0.5f));
		paint.setAntiAlias(true);
		bitmap_finish = BitmapFactory.decodeResource(getResources(), R.drawable.bg_percent_finish);
		bitmap_expect = BitmapFactory.decodeResource(getResources(), R.drawable.bg_percent_expect);
		bitmap_target = BitmapFactory.decodeResource(getResources(), R.drawable.bg_percent_target);
		bitmapWidth = bitmap_finish.getWidth();
		bitmapHeight = bitmap_finish.getHeight();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		getPercent();// 先计算完成率和预测值
		width = getWidth();
		height = getHeight();
		usedWidth = width - SystemUtils.dip2px(getContext(), 30);
		rectF_all.left = SystemUtils.dip2px(getContext(), 15);
		// The track runs from height - 18dp to height - 10dp, an 8dp band near the bottom; badges
		// are placed above it with their bottom at height - 25dp.
		rectF_all.top = height - SystemUtils.dip2px(getContext(), 18);
		rectF_all.right = width - SystemUtils.dip2px(getContext(), 15);
		rectF_all.bottom = height - SystemUtils.dip2px(getContext(), 10);
		paint.setColor(COLOR_BG);
		canvas.drawRoundRect(rectF_all, SystemUtils.dip2px(getContext(), 5), SystemUtils.dip2px(getContext(), 5), paint);

		rectF_cur.left = SystemUtils.dip2px(getContext(), 15);
		rectF_cur.top = height - SystemUtils.dip2px(getContext(), 18);
		// Clamping the fill to the full length keeps it inside the grey track when completion
		// passes 100%.
		if (curBig) {
			rectF_cur.right = usedWidth * 1 + SystemUtils.dip2px(getContext(), 15);
		} else {
			rectF_cur.right = usedWidth * percent + SystemUtils.dip2px(getContext(), 15);
		}
		rectF_cur.bottom = height - SystemUtils.dip2px(getContext(), 10);

		paint.setColor(COLOR_PROGRESS);
		canvas.drawRoundRect(rectF_cur, SystemUtils.dip2px(getContext(), 5), SystemUtils.dip2px(getContext(), 5), paint);
		// 徽标
		// 外环
		paint.setColor(Color.WHITE);
		// A white circle of radius 6dp under a blue circle of radius 5dp at the same centre leaves
		// a 1dp white ring; the centre y of height - 14dp is the track's middle.
		if (curBig) {
			canvas.drawCircle(usedWidth * 1 + SystemUtils.dip2px(getContext(), 15), height - SystemUtils.dip2px(getContext(), 14),
					SystemUtils.dip2px(getContext(), 6), paint);// 圆心,圆心y,半径,画笔
		} else {
			canvas.drawCircle(usedWidth * percent + SystemUtils.dip2px(getContext(), 15), height - SystemUtils.dip2px(getContext(), 14),
					SystemUtils.dip2px(getContext(), 6), paint);// 圆心,圆心y,半径,画笔
		}
		// 内环
		paint.setColor(COLOR_PROGRESS);
		if (curBig) {
			canvas.drawCircle(usedWidth * 1 + SystemUtils.dip2px(getContext(), 15), height - SystemUtils.dip2px(getContext(), 14),
					SystemUtils.dip2px(getContext(), 5), paint);// 圆心,圆心y,半径,画笔
		} else {
			canvas.drawCircle(usedWidth * percent + SystemUtils.dip2px(getContext(), 15), height - SystemUtils.dip2px(getContext(), 14),
					SystemUtils.dip2px(getContext(), 5), paint);// 圆心,圆心y,半径,画笔
		}

		// Here getPercent has set percent_forecast to 1 (or 0 when expectAmount is 0), so the
		// expect badge sits at the bar end or start.
		if (targetAmount == 0) {// 只有两个值，当前完成率和预测值对应的完成率
			// 文字
			paint.setTextSize(sp(5));
			paint.setColor(Color.WHITE);
			// tempstart is the expect badge's x and tempred the finish badge's x, both before any
			// overlap adjustment.
			float tempstart = usedWidth * percent_forecast + SystemUtils.dip2px(getContext(), 15);
			float tempred;
			if (curBig) {
				tempred = usedWidth * 1 + SystemUtils.dip2px(getContext(), 15);
			} else {
				tempred = usedWidth * percent + SystemUtils.dip2px(getContext(), 15);
			}
			// When the expect badge is at the end and the two are within 3dp: if finish is also
			// clamped to the end (distance 0), expect moves 3dp left; otherwise finish moves 3dp
			// left of expect.
			if (percent_forecast == 1) {
				if (Math.abs(tempstart - tempred) < SystemUtils.dip2px(getContext(), 3)) {
					if (curBig) {
						tempstart = tempred - SystemUtils.dip2px(getContext(), 3);
					} else {
						tempred = tempstart - SystemUtils.dip2px(getContext(), 3);
					}
				}
			} else {
				// Otherwise expect is pushed 3dp to the right of finish, so the two labels stay
				// apart.
				if (Math.abs(tempstart - tempred) < SystemUtils.dip2px(getContext(), 3)) {
					tempstart = tempred + SystemUtils.dip2px(getContext(), 3);
				}
			}
			// Bitmaps drawn later cover earlier ones, so the order decides which badge is on top
			// when they overlap.
			if (curBig) {
				canvas.drawBitmap(bitmap_expect, tempstart - bitmapWidth / 2, height - SystemUtils.dip2px(getContext(), 25)
						- bitmapHeight, paint);
				canvas.drawText(toPercentStr(percent_forecast),
						tempstart - getStringWidth(toPercentStr(percent_forecast)) / 2, height
								- SystemUtils.dip2px(getContext(), 25) - bitmapHeight / 2, paint);
				canvas.drawBitmap(bitmap_finish, tempred - bitmapWidth / 2, height - SystemUtils.dip2px(getContext(), 25)
						- bitmapHeight, paint);
				canvas.drawText(toPercentStr(percent), tempred - getStringWidth(toPercentStr(percent)) / 2, height
						- SystemUtils.dip2px(getContext(), 25) - bitmapHeight / 2, paint);
			} else {
				canvas.drawBitmap(bitmap_finish, tempred - bitmapWidth / 2, height - SystemUtils.dip2px(getContext(), 25)
						- bitmapHeight, paint);
				canvas.drawText(toPercentStr(percent), tempred - getStringWidth(toPercentStr(percent)) / 2, height
						- SystemUtils.dip2px(getContext(), 25) - bitmapHeight / 2, paint);
				canvas.drawBitmap(bitmap_expect, tempstart - bitmapWidth / 2, height - SystemUtils.dip2px(getContext(), 25)
						- bitmapHeight, paint);
				canvas.drawText(toPercentStr(percent_forecast),
						tempstart - getStringWidth(toPercentStr(percent_forecast)) / 2, height
								- SystemUtils.dip2px(getContext(), 25) - bitmapHeight / 2, paint);
			}
		} else {
			// 文字
			paint.setTextSize(sp(5));
			paint.setColor(Color.WHITE);
			// The target badge's x is always the bar end, ratio 1.
			float tempgreen = usedWidth + SystemUtils.dip2px(getContext(), 15);
			float temp;
			if (yuceBig) {
				temp = usedWidth * 1 + SystemUtils.dip2px(getContext(), 15);
			} else {
				temp = usedWidth * percent_forecast + SystemUtils.dip2px(getContext(), 15);
			}
			float tempred;
			if (curBig) {
				tempred = usedWidth * 1 + SystemUtils.dip2px(getContext(), 15);
			} else {
				tempred = usedWidth * percent + SystemUtils.dip2px(getContext(), 15);
			}
			
			// Finish is at or left of expect here. The outer else handles finish ahead of expect
			// and mirrors this branch with the finish and expect roles swapped.
			if (finishAmount <= expectAmount) {
				// Expect is more than 3dp from the end, so only finish and expect can collide;
				// expect is nudged right of finish.
				if (Math.abs(tempgreen - temp) > SystemUtils.dip2px(getContext(), 3)) {
					if (Math.abs(temp - tempred) < SystemUtils.dip2px(getContext(), 3)) {
						temp = tempred + SystemUtils.dip2px(getContext(), 3);
					}
					drawIconAndText(canvas, paint, percent, tempred, bitmap_finish);// 当前完成率坐标
					drawIconAndText(canvas, paint, percent_forecast, temp, bitmap_expect);// 预测值完成率坐标
					drawIconAndText(canvas, paint, 1, tempgreen, bitmap_target);// 目标完成率坐标
				} else {
					// Expect is within 3dp of the end; tt keeps its unadjusted x for the closeness
					// test against finish.
					float tt = temp;
					// Expect is clamped to the end, so target steps 3dp left of it and finish is
					// pulled left of expect if they were close.
					if (yuceBig) {
						tempgreen = temp - SystemUtils.dip2px(getContext(), 3);
						if (Math.abs(tt - tempred) < SystemUtils.dip2px(getContext(), 3)) {
							tempred = temp - SystemUtils.dip2px(getContext(), 3);// 当前完成率坐标
						}
						// The comparison of finish with target decides which of the two yields:
						// finish steps left of target, or target steps left of finish.
						if (finishAmount <= targetAmount) {
							if (Math.abs(tempgreen - tempred) < SystemUtils.dip2px(getContext(), 3)) {
								tempred = tempgreen - SystemUtils.dip2px(getContext(), 3);
							}
							// 目标完成率大于实际完成率
							drawIconAndText(canvas, paint, percent, tempred, bitmap_finish);// 当前完成率坐标
							drawIconAndText(canvas, paint, 1, tempgreen, bitmap_target);// 目标完成率坐标
							drawIconAndText(canvas, paint, percent_forecast, temp, bitmap_expect);// 预测值完成率坐标
						} else {
							if (Math.abs(tempred - tempgreen) < SystemUtils.dip2px(getContext(), 3)) {
								tempgreen = tempred - SystemUtils.dip2px(getContext(), 3);
							}
							// 实际完成率大于目标完成率
							drawIconAndText(canvas, paint, 1, tempgreen, bitmap_target);// 目标完成率坐标
							drawIconAndText(canvas, paint, percent, tempred, bitmap_finish);// 当前完成率坐标
							drawIconAndText(canvas, paint, percent_forecast, temp, bitmap_expect);// 预测值完成率坐标
						}
					} else {
						// Expect is near but not past the end, so it is placed 3dp left of the end
						// and finish yields leftward if close.
						temp = tempgreen - SystemUtils.dip2px(getContext(), 3);
						if (Math.abs(tt - tempred) < SystemUtils.dip2px(getContext(), 3)) {
							tempred = temp - SystemUtils.dip2px(getContext(), 3);// 当前完成率坐标
						}
						drawIconAndText(canvas, paint, percent, tempred, bitmap_finish);// 当前完成率坐标
						drawIconAndText(canvas, paint, percent_forecast, temp, bitmap_expect);// 预测值完成率坐标
						drawIconAndText(canvas, paint, 1, tempgreen, bitmap_target);// 目标完成率坐标
					}
				}
			} else {
				// 实际完成率大于预测值先比较大小关系
				if (Math.abs(tempgreen - tempred) > SystemUtils.dip2px(getContext(), 3)) {
					// Reached when finish is more than 3dp from the end; finish is pushed 3dp
					// right of expect when they nearly meet.
					if (Math.abs(tempred - temp) < SystemUtils.dip2px(getContext(), 3)) {
						tempred = temp + SystemUtils.dip2px(getContext(), 3);
					}
					drawIconAndText(canvas, paint, percent_forecast, temp, bitmap_expect);// 预测值完成率坐标
					drawIconAndText(canvas, paint, percent, tempred, bitmap_finish);// 当前完成率坐标
					drawIconAndText(canvas, paint, 1, tempgreen, bitmap_target);// 目标完成率坐标
				} else {
					// Finish is within 3dp of the end; tt keeps finish's unadjusted x for the test
					// against expect.
					float tt = tempred;
					if (curBig) {
						tempgreen = tempred - SystemUtils.dip2px(getContext(), 3);
						if (Math.abs(tt - temp) < SystemUtils.dip2px(getContext(), 3)) {
							temp = tempred - SystemUtils.dip2px(getContext(), 3);
						}
						// With finish clamped at the end and target stepped 3dp left of it, the
						// order of expect and target decides which of them shifts left.
						if (expectAmount <= targetAmount) {
							if (Math.abs(tempgreen - temp) < SystemUtils.dip2px(getContext(), 3)) {
								temp = tempgreen - SystemUtils.dip2px(getContext(), 3);
							}
							// 目标完成率大于预测完成率
							drawIconAndText(canvas, paint, percent_forecast, temp, bitmap_expect);// 预测值完成率坐标
							drawIconAndText(canvas, paint, 1, tempgreen, bitmap_target);// 目标完成率坐标
							drawIconAndText(canvas, paint, percent, tempred, bitmap_finish);// 当前完成率坐标
						} else {
							if (Math.abs(temp - tempgreen) < SystemUtils.dip2px(getContext(), 3)) {
								tempgreen = temp - SystemUtils.dip2px(getContext(), 3);
							}
							// 预测值完成率大于目标完成率
							drawIconAndText(canvas, paint, 1, tempgreen, bitmap_target);// 目标完成率坐标
							drawIconAndText(canvas, paint, percent_forecast, temp, bitmap_expect);// 预测值完成率坐标
							drawIconAndText(canvas, paint, percent, tempred, bitmap_finish);// 当前完成率坐标
						}
					} else {
						// Finish is near but not past the end, so it goes 3dp left of the end and
						// expect yields leftward if close.
						tempred = tempgreen - SystemUtils.dip2px(getContext(), 3);
						if (Math.abs(tt - temp) < SystemUtils.dip2px(getContext(), 3)) {
							temp = tempred - SystemUtils.dip2px(getContext(), 3);
						}
						drawIconAndText(canvas, paint, percent_forecast, temp, bitmap_expect);// 预测值完成率坐标
						drawIconAndText(canvas, paint, percent, tempred, bitmap_finish);// 当前完成率坐标
						drawIconAndText(canvas, paint, 1, tempgreen, bitmap_target);// 目标完成率坐标
					}
				}
			}
		}
	}

	/**
	 * Centres the bitmap on pointX with its bottom at height - 25dp, then centres the label
	 * horizontally with its baseline at the bitmap's vertical middle. It uses the colour and text
	 * size onDraw set on the shared paint.
	 */
	private void drawIconAndText(Canvas canvas, Paint paint, float percent, float pointX, Bitmap bitmap) {
		canvas.drawBitmap(bitmap, pointX - bitmapWidth / 2, height - SystemUtils.dip2px(getContext(), 25) - bitmapHeight, paint);
		canvas.drawText(toPercentStr(percent), pointX - getStringWidth(toPercentStr(percent)) / 2, height
				- SystemUtils.dip2px(getContext(), 25) - bitmapHeight / 2, paint);
	}

	/**
	 * Example: finish 30, expect 50, target 100 gives percent 0.3 and forecast 0.5. With target 0,
	 * expect 50 and finish 60 it gives percent 1.2, forecast 1 and curBig true. When target and
	 * expect are both 0, both ratios are 0 and no division happens.
	 */
	private void getPercent() {
		if (targetAmount == 0) {// 只有两条
			if (expectAmount != 0) {
				percent = finishAmount * 1.0f / expectAmount;
				percent_forecast = 1;
			} else {
				percent = 0;
				percent_forecast = 0;
			}
		} else {
			percent = finishAmount * 1.0f / targetAmount;
			percent_forecast = expectAmount * 1.0f / targetAmount;
		}
		curBig = percent > 1;
		yuceBig = percent_forecast > 1;
	}

	/**
	 * 计算字符串的长度（像素）
	 * 
	 * @param str
	 *            求长度的字符串
	 * @return 字符串的长度
	 */
	private int getStringWidth(String str) {
		// measureText returns a float, truncated here to whole pixels.
		return (int) paint.measureText(str);
	}

	/**
	 * 获得字符串的依据指定paint
	 * 
	 * @return 字符串的高度
	 */
	private int getFontHeight() {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Height from the top of the font to the descent, rounded up, plus 2 pixels.
		return (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
	}

	private float sp(int sp) {
		// Converts sp to pixels with the font-scaled density, e.g. sp(5) at scaledDensity 3 gives
		// 15.
		float scale = getResources().getDisplayMetrics().scaledDensity;
		return sp * scale;
	}

	/**
	 * Values above 1 show as 100%, and the product is truncated, not rounded: 0.456 gives "45%"
	 * and 1.3 gives "100%".
	 */
	private String toPercentStr(float percent) {// 传小数，返回%级别的百分比
		if (percent > 1) {
			percent = 1;
		}
		return (int) (percent * 100) + "%";
	}
	
	/**
	 * Only stores the amounts and requests a redraw; the ratios are recomputed in the next onDraw.
	 */
	public void setProgress(int finishAmount, int expectAmount, int targetAmount){
		this.finishAmount = finishAmount;
		this.expectAmount = expectAmount;
		this.targetAmount = targetAmount;
		invalidate();
	}
}
