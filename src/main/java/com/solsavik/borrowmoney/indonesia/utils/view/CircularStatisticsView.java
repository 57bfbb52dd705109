/*
 * Draws a ring chart split between a loanColor part and a rateColor part by a single angle, with a
 * percentage label on each side, an amount in the centre and a two-entry legend. setAngle and
 * setPercentage store that angle and request a redraw. onDraw derives every radius from the view's
 * current size, paints stacked discs and the sector from getSectorClip, then draws the texts. The
 * drawing helpers share the Paint and Path fields, so each leaves colour, size or alignment behind
 * and onDraw sets them again before use.
 */
package com.solsavik.borrowmoney.indonesia.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.solsavik.borrowmoney.indonesia.R;

import java.text.NumberFormat;

/**
 * 环形统计图：显示文字以及对应百分比
 * <p/>
 * 通过 setAngle(float angle, String shouldPay) 或 setPercentage(float ring, float sector) 设置对应的比例
 */

public class CircularStatisticsView extends View {

    /**
     * Static, so all instances share it, but onDraw overwrites it from angle before each use.
     */
    private static float mStartAngle = -180;
    private Paint mPaint;
    private Paint mTextPaint;
    private Path mPath;
    private float centerX, centerY;// 圆心
    private float mOuterRadius, mInnerRadius, mRingRadius, mInnerBgRadius;
    private int mOutColor = Color.parseColor("#F4F4F4");
    /**
     * rateColor fills the whole ring disc and loanColor the sector painted over it, so the rate
     * part is whatever the sector leaves uncovered.
     */
    private int rateColor = Color.parseColor("#F9DF3D");
    private int loanColor = Color.parseColor("#F42535");
    private int mInColor = Color.parseColor("#FFFFFF");
    /**
     * onDraw recomputes this from angle, which setAngle and setPercentage both set.
     */
    private float mEndAngle = -180;
    /**
     * Fixed at 180 and used only to place the labels: 180/2 - 90 = 0 degrees puts the loan label
     * at the right edge of the outer circle, and (180 - 360)/2 - 90 = -180 degrees puts the rate
     * label at the left edge.
     */
    private float mSweepAngle = 180;
    private float mCircleWidth = 0;
    //按照UI图依次为
    private float mDotRadius = 8, mRecLength = 40, mTextSize = 30, mCenterTextSize = 45;
    /**
     * Half of the rate part in degrees: 0 makes the loan sector the whole ring, 90 splits the ring
     * in half and 180 leaves the sector empty.
     */
    private float angle = 0;
    /**
     * Drawn unchanged in the centre; only setAngle changes it.
     */
    private String shouldPay = "0";

    /**
     * Leader-line offsets in pixels for drawText: the anchor is pushed out by 10, a diagonal runs
     * 20 out in both x and y, and the line ends at a dot 150 out horizontally at that same height.
     */
    private float mOffset1X = 20, mOffset1Y = 20, mOffset2X = 150, mOffset2Y = 20, mPointOffset = 10;

    public CircularStatisticsView(Context context) {
        super(context);
        init(context);
    }

    public CircularStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The paints and the path are created once and reused on every draw, which is why onDraw
     * resets the path after each shape.
     */
    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mTextPaint = new Paint();
        mTextPaint.setStrokeWidth(2);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(mTextSize);
        mPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // Example: angle 30 gives a sector from -150 to 150 degrees, a sweep of 300.
        mStartAngle = -180 + angle;
        mEndAngle = 180 - angle;
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        // Example: a 600x400 view gives the centre (300, 200), an inner radius of 200/3 ≈ 66.7, an
        // inner background of 88.9, a ring of 111.1 and an outer radius of 133.3.
        mInnerRadius = (centerX < centerY ? centerX : centerY) / 3;
        mCircleWidth = mInnerRadius / 3;
        mRingRadius = mInnerRadius * 5 / 3;
        mInnerBgRadius = mInnerRadius * 4 / 3;
        mOuterRadius = mInnerRadius * 2;
        /** 绘制外圆 */
        mPaint.setColor(mOutColor);
        // Each shape is painted over the last: the outer disc, the rateColor ring disc, the
        // sector, then the two inner discs. In the example, these leave only the band from 88.9 to
        // 111.1 coloured.
        mPath.addCircle(centerX, centerY, mOuterRadius, Path.Direction.CCW);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        // addCircle appends to the path, so without reset each later drawPath would repaint the
        // earlier circles in the new colour.
        mPath.reset();

        // 环绕中心的圆
        mPaint.setColor(rateColor);
        mPath.addCircle(centerX, centerY, mRingRadius, Path.Direction.CCW);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        mPath.reset();
        /** 绘制环形 */
        getSectorClip(canvas, mStartAngle);

        /** 绘制中心的圆 */
        mPaint.setColor(mOutColor);
        mPath.addCircle(centerX, centerY, mInnerBgRadius, Path.Direction.CCW);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        mPath.reset();

        //白色
        mPaint.setColor(mInColor);
        mPath.addCircle(centerX, centerY, mInnerRadius, Path.Direction.CCW);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        mPath.reset();

        // With mSweepAngle at 180, this is angle 0, so the anchor is (centerX + mOuterRadius,
        // centerY).
        float x11 = (float) (centerX + mOuterRadius * Math.cos((mSweepAngle / 2 - 90) * Math.PI / 180));
        float y11 = (float) (centerY + mOuterRadius * Math.sin((mSweepAngle / 2 - 90) * Math.PI / 180));
        mTextPaint.setColor(loanColor);
        // The centre and legend texts of the last draw left the paint larger.
        mTextPaint.setTextSize(mTextSize);
        // For angle 30 this gives getPer(300, 360) = "83.33%", and the rate label below gets
        // getPer(60, 360) = "16.67%".
        drawText(canvas, getPer((360 - 2 * angle), 360), x11, y11, mTextPaint);//借款扇形
        float x22 = (float) (centerX + mOuterRadius * Math.cos(((mSweepAngle - 360) / 2 - 90) * Math.PI / 180));
        float y22 = (float) (centerY + mOuterRadius * Math.sin(((mSweepAngle - 360) / 2 - 90) * Math.PI / 180));
        // drawText leaves the paint black, so the colour is set again before each call.
        mTextPaint.setColor(rateColor);
        drawText(canvas, getPer((2 * angle), 360), x22, y22, mTextPaint);//利率扇形
        mTextPaint.setColor(loanColor);
        drawCenterText(canvas, mTextPaint);
        drawRemarkText(canvas, mTextPaint);
    }

    /**
     * Fills the pie slice from startAngle to mEndAngle: a triangle from the centre to both arc
     * ends plus the arc itself, in a new Path rather than mPath. Angles are in degrees, clockwise
     * from the positive x axis as Android draws them, and the sweep mEndAngle - startAngle is 360
     * - 2 * angle.
     */
    private void getSectorClip(Canvas canvas, float startAngle) {
        mPaint.setColor(loanColor);
        Path path = new Path();
        path.moveTo(centerX, centerY);
        float mStartAngleX = (float) (centerX + mRingRadius * Math.cos(startAngle * Math.PI / 180));
        float mStartAngleY = (float) (centerY + mRingRadius * Math.sin(startAngle * Math.PI / 180));
        path.lineTo(mStartAngleX, mStartAngleY);
        float mEndAngleX = (float) (centerX + mRingRadius * Math.cos(mEndAngle * Math.PI / 180));
        float mEndAngleY = (float) (centerY + mRingRadius * Math.sin(mEndAngle * Math.PI / 180));
        path.lineTo(mEndAngleX, mEndAngleY);
        path.close();
        RectF rectF = new RectF(centerX - mRingRadius, centerY - mRingRadius, centerX + mRingRadius, centerY + mRingRadius);// 扇形的外接矩形
        path.addArc(rectF, startAngle, mEndAngle - startAngle);
        canvas.drawPath(path, mPaint);
    }

    /**
     * Uses the default-locale NumberFormat with at most two decimals, so the decimal separator
     * follows the device locale: 300 of 360 is 83.333…, shown as 83.33 followed by %.
     */
    private String getPer(float now, float total) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        String result = numberFormat.format(now / total * 100);
        return result + "%";
    }

    /**
     * 设置圆环宽度
     *
     * @param width
     */
    public void setCircleWidth(int width) {
        this.mCircleWidth = width;
        invalidate();
    }


    /**
     * 按照角度来进行扇形各种颜色比例设置
     *
     * @param angle
     * @param shouldPay 应还款金额
     */

    public void setAngle(float angle, String shouldPay) {
        // invalidate() must be called on the UI thread, unlike postInvalidate() in setPercentage.
        this.angle = angle;
        this.shouldPay = shouldPay;
        invalidate();
    }

    /**
     * 按照比例来进行比例设置
     *
     * @param ring
     * @param sector
     */
    public void setPercentage(float ring, float sector) {
        // If ring + sector is 0, the division gives NaN. The ring's share of 360 degrees is
        // 2 * angle, the angle onDraw draws the sector and the percentages from.
        angle = ring / (ring + sector) * 180;
        // postInvalidate() can be called from any thread. Example: ring 1 and sector 3 give an
        // angle of 45, so the rate label shows 25% and the loan label 75%, while shouldPay is left
        // unchanged.
        postInvalidate();
    }

    /**
     * Chooses the anchor's quadrant relative to the centre, draws the two-segment leader line
     * ending in a dot, then writes the text in black. The tests are exclusive because the moved
     * anchor cannot pass a later test. The loan anchor has y equal to centerY and x right of the
     * centre, so it takes the last branch and its line runs down and to the right. Text starts at
     * the dot on the left side and at the bend on the right side.
     */
    private void drawText(@NonNull Canvas canvas, @NonNull String text, float ptX, float ptY, @NonNull Paint mTextPaint) {
        float pt0 = 0, pt1 = 0, pt2 = 0, pt3 = 0, pt4 = 0, pt5 = 0;
        if (ptX <= centerX && ptY <= centerY) {
            ptX -= mPointOffset;
            ptY -= mPointOffset;
            pt0 = ptX - mOffset1X;
            pt1 = ptY - mOffset1Y;
            pt2 = ptX - mOffset2X;
            pt3 = ptY - mOffset2Y;
            pt4 = pt2;
            pt5 = pt3 - 10;
        }
        if (ptX < centerX && ptY > centerY) {
            ptX -= mPointOffset;
            ptY += mPointOffset;
            pt0 = ptX - mOffset1X;
            pt1 = ptY + mOffset1Y;
            pt2 = ptX - mOffset2X;
            pt3 = ptY + mOffset2Y;
            pt4 = pt2;
            pt5 = pt3 + 30;
        }
        if (ptX > centerX && ptY < centerY) {
            ptX += mPointOffset;
            ptY -= mPointOffset;
            pt0 = ptX + mOffset1X;
            pt1 = ptY - mOffset1Y;
            pt2 = ptX + mOffset2X;
            pt3 = ptY - mOffset2Y;
            pt4 = pt0;
            pt5 = pt3 - 10;
        }
        if (ptX >= centerX && ptY >= centerY) {
            ptX += mPointOffset;
            ptY += mPointOffset;
            pt0 = ptX + mOffset1X;
            pt1 = ptY + mOffset1Y;
            pt2 = ptX + mOffset2X;
            pt3 = ptY + mOffset2Y;
            pt4 = pt0;
            pt5 = pt3 - 10;
        }
        canvas.drawCircle(pt2, pt3, mDotRadius, mTextPaint);
        canvas.drawLine(ptX, ptY, pt0, pt1, mTextPaint);
        canvas.drawLine(pt0, pt1, pt2, pt3, mTextPaint);
        mTextPaint.setColor(Color.parseColor("#000000"));
        canvas.drawText(text, pt4, pt5, mTextPaint);
    }

    /**
     * Draws the legend at the top-right corner of the outer circle's bounding box: a loanColor
     * square, a gap of one square, then a rateColor square, each 40 px. Each square is labelled in
     * black from its string resource, with the baseline at the square's bottom edge. The paint
     * passed in is mTextPaint, so its larger size and left alignment persist after this call.
     */
    private void drawRemarkText(Canvas canvas, Paint mPaint) {
        float loanRecX, loanRecY;
        loanRecX = centerX + mOuterRadius;
        loanRecY = centerY - mOuterRadius;
        mPaint.setColor(loanColor);
        canvas.drawRect(loanRecX, loanRecY, loanRecX + mRecLength, loanRecY + mRecLength, mPaint);
        mPaint.setColor(rateColor);
        canvas.drawRect(loanRecX, loanRecY + mRecLength * 2f, loanRecX + mRecLength, loanRecY + mRecLength * 3f, mPaint);
        mPaint.setColor(Color.parseColor("#000000"));
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(mCenterTextSize);
        canvas.drawText(getResources().getString(R.string.home_loan), loanRecX + mRecLength, loanRecY + mRecLength, mPaint);
        canvas.drawText(getResources().getString(R.string.rate), loanRecX + mRecLength, loanRecY + mRecLength * 3f, mPaint);
    }

    /**
     * Draws shouldPay centred on the centre point in the paint's current colour, which onDraw sets
     * to loanColor. The shouldpay caption follows in black, one text size lower.
     */
    private void drawCenterText(Canvas canvas, Paint mPaint) {
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mCenterTextSize);
        canvas.drawText(shouldPay, centerX, centerY, mPaint);
        mPaint.setColor(Color.parseColor("#000000"));
        canvas.drawText(getResources().getString(R.string.shouldpay), centerX, centerY + mCenterTextSize, mPaint);
    }
}
