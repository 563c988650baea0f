/*
 * Draws one or two percentage lines over a trading-day time axis as a custom RelativeLayout, with
 * a grid, axis labels, a small marker view at the end of each line, a long-press crosshair and a
 * loading overlay. The y scale is cut into three bands whose pixel heights come from initYStep and
 * whose boundary values come from initYLabelRight. Neither setter redraws or recomputes geometry,
 * so both must be called before initData, notifyChanged or a size change for their values to take
 * effect. initData fixes the time window, with an optional midday break, and stores the main
 * points. notifyChanged then finds the extremes and the band pixel positions, and onDraw renders
 * everything from that shared state. Touch input goes through a GestureDetectorCompat: a long
 * press selects the nearest point, and lifting the finger clears the selection.
 */
package com.td.klinelibrary.define;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.td.klinelibrary.R;
import com.td.klinelibrary.bean.StrategyEntity;
import com.td.klinelibrary.util.DateUtil;
import com.td.klinelibrary.util.TextTypeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class StrategyMinuteChartView extends RelativeLayout implements GestureDetector.OnGestureListener {
    private static final String TAG = "StrategyMinuteChartView";
    /**
     * Width of one minute in milliseconds; the time axis is measured in these units.
     */
    private static final int ONE_MINUTE = 60 * 1000;

    /**
     * Main series, plotted from getOrr; its dates also give the x positions of both series.
     */
    public final List<StrategyEntity> mPoints = new ArrayList<>();
    /**
     * Second series, plotted from getCsii at the x positions of the main points with the same
     * index.
     */
    public final List<StrategyEntity> mPointsSub = new ArrayList<>();

    protected Path cubicPath = new Path();
    protected Path cubicFillPath = new Path();

    private Rect mMainRect;

    /**
     * 主区域距顶部距离
     */
    private int mTopPadding = 0;
    /**
     * 底部距离
     */
    private int mBottomPadding = 20;

    private float mValueMax;
    private float mValueMin;
    /**
     * 右侧第一中间刻度值
     */
    private float mValueMid1Right;
    /**
     * 右侧第二中间刻度值
     */
    private float mValueMid2Right;
    /**
     * Largest and smallest getOrr values, rebuilt by every notifyChanged and drawn as text labels
     * next to those points.
     */
    private float maxP = Float.MIN_VALUE;
    private float minP = Float.MAX_VALUE;
    /**
     * 高度
     */
    private int mHeight = 0;
    /**
     * 宽度
     */
    private int mWidth = 0;

    /**
     * Pixel width given to one minute of the time axis, set in notifyChanged from mWidth and
     * getMaxPointCount.
     */
    private float mPointWidth;
    /**
     * 网格行数
     */
    private int mGridRows = 2;

    private int GridColumns = 4;

    private Paint mAvgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //蓝色线
    private Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //基准横线文字

    private Paint mXTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //X边文字

    private Paint mYTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //Y轴文字
    private Paint mPricePaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //红色线

    private Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Date mFirstStartTime;
    private Date mFirstEndTime;
    private Date mSecondStartTime;
    private Date mSecondEndTime;

    private long mTotalTime;

    private float mTextSize = 10.0F;

    private boolean isLongPress = false;

    /**
     * Fixed x-axis labels; drawText uses only entries 1 to 3, because the two ends are drawn from
     * the real start and end times.
     */
    private String[] times = {"09:30", "10:30", "11:30/13:00", "14:00", "15:00"};


    private GestureDetectorCompat mDetector;

    private Paint mSelectorTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //十字文字

    private Paint mSelectorBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //十字

    private int mBackgroundColor;

    private boolean isRefreshing = false;

    private boolean isLoadMoreEnd = false;

    /**
     * 滑动选中虚线
     */
    private Paint mSelectedDashLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 滑动选中实线
     */
    private Paint mSelectedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 滑动区域位置
     */
    private int selectedIndex;

    private OnSelectedChangedListener mOnSelectedChangedListener = null;
    private OnTouchUpListener mOnTouchUpListener = null;

    private Path path;

    private LoopPicture lp;
    private LoopPicture lpSub;

    /**
     * Indexes of the first maximum and the first minimum, because notifyChanged only replaces them
     * on a strictly greater or smaller value.
     */
    private int maxIndex;
    private int minIndex;


    /**
     * Relative weights of the bottom, middle and top y bands; their sum divides mHeight into
     * stepHeight units.
     */
    private int step1;
    private int step2;
    private int step3;

    /**
     * Pixel y of the lower and upper inner grid lines, measured from the top of the main area.
     */
    private float stepMid1;
    private float stepMid2;

    private float stepHeight;

    /**
     * Last string given to initYStep, kept so that the same string is not parsed twice.
     */
    public String step = "";

    public String labelLeft = "";
    public String labelRight = "";

    /**
     * Set when the line data or layout has changed, so the next onDraw moves the matching marker
     * to its last point.
     */
    private boolean isChange = false;
    private boolean isChangeSub = false;

    /**
     * Whether the main and second markers should be shown when the data next changes.
     */
    private boolean isShow = true;
    private boolean isShowSub = true;

    View loadingView;


    public StrategyMinuteChartView(Context context) {
        super(context);
        init();

    }

    public StrategyMinuteChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StrategyMinuteChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public boolean isRefreshing() {
        return isRefreshing;
    }

    public void setOnTouchUpListener(OnTouchUpListener mOnTouchUpListener) {
        this.mOnTouchUpListener = mOnTouchUpListener;
    }

    public void setSelectedLineWidth(float width) {
        mSelectedLinePaint.setStrokeWidth(width);
        mSelectedDashLinePaint.setStrokeWidth(width);
    }

    public void setSelectedLineColor(int color) {
        mSelectedLinePaint.setColor(color);
        mSelectedDashLinePaint.setColor(color);
    }

    private boolean clipPathSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Clips the canvas to the closed path and then draws the drawable over the whole main rect, so
     * only the part under the curve is coloured. The save/restoreToCount pair removes the clip
     * again for later drawing.
     */
    protected void drawFilledPath(Canvas canvas, Path filledPath, Drawable drawable) {
        if (clipPathSupported()) {
            int save = canvas.save();
            canvas.clipPath(filledPath);

            drawable.setBounds(mMainRect);
            drawable.draw(canvas);
            canvas.restoreToCount(save);
        } else {

            throw new RuntimeException("Fill-drawables not (yet) supported below API level 18, " +
                    "this code was run on API level " + Build.VERSION.SDK_INT + ".");
        }
    }

    /**
     * 设置十字线上的文字颜色
     */
    public void setSelectorTextColor(int color) {
        mSelectorTextPaint.setColor(color);
    }

    /**
     * 设置十字线上的文字大小
     */
    public void setSelectorTextSize(float dimension) {
        mSelectorTextPaint.setTextSize(dimension);
    }


    /**
     * Converts the default paddings and text size from dp and sp to pixels once, so they must not
     * be converted again later.
     */
    private void init() {
        setWillNotDraw(false);
        mDetector = new GestureDetectorCompat(getContext(), this);//新建一个手势识别器
        mTopPadding = dp2px(mTopPadding);
        mBottomPadding = dp2px(mBottomPadding);
        mTextSize = sp2px(mTextSize);

        mGridPaint.setColor(Color.parseColor("#f1f1f1"));
        mGridPaint.setStrokeWidth(dp2px(1));

        mTextPaint.setColor(Color.parseColor("#747474"));
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setStrokeWidth(dp2px(0.5F));
        mTextPaint.setTypeface(TextTypeUtil.getInstance().getR_regular());


        mXTextPaint.setColor(Color.parseColor("#9B9B9B"));
        mXTextPaint.setTextSize(sp2px(12F));
        mXTextPaint.setTypeface(TextTypeUtil.getInstance().getR_light());

        mYTextPaint.setColor(Color.parseColor("#B39B9B9B"));
        mYTextPaint.setTextSize(sp2px(12F));
        mYTextPaint.setTypeface(TextTypeUtil.getInstance().getR_regular());

        setAvgColor(Color.parseColor("#306EDC"));
        setAvgWidth(2F);
        mAvgPaint.setTextSize(mTextSize);

        mPricePaint.setColor(Color.parseColor("#E81344"));
        mPricePaint.setStrokeWidth(dp2px(2F));
        mPricePaint.setTextSize(mTextSize);

        mSelectorBackgroundPaint.setColor(Color.WHITE);
        path = new Path();
        // Dash pattern of 1 dp drawn and 4 dp skipped, used for the crosshair lines.
        DashPathEffect effects = new DashPathEffect(new float[]{dp2px(1F), dp2px(4F)}, 0);
        mSelectedDashLinePaint.setStyle(Paint.Style.STROKE);

        mSelectedDashLinePaint.setAntiAlias(true);
        mSelectedDashLinePaint.setPathEffect(effects);

        setSelectedLineColor(getColor(R.color.chart_select_line_color));
        setSelectedLineWidth(getDimension(R.dimen.chart_select_line_width));
        setSelectorTextSize(getDimension(R.dimen.chart_selector_text_size));
        setSelectorTextColor(getColor(R.color.chart_selector_text_color));

        // Two marker views are added as children and later positioned by hand in onDraw; the
        // second stays hidden until second-series data arrives.
        lp = new LoopPicture(getContext());
        lp.setImageResource(R.drawable.loop_red);

        lpSub = new LoopPicture(getContext());
        lpSub.setImageResource(R.drawable.loop_blue);
        lpSub.setVisibility(GONE);


        LayoutParams markerParams = new LayoutParams(dp2px(10), dp2px(10));
        markerParams.setMargins(0, 0, 0, 0);

        addView(lp, markerParams);
        addView(lpSub, markerParams);


        // The loading overlay fills the whole view, is added last so it sits above the markers,
        // and is visible from the start until refreshComplete or refreshEnd hides it.
        loadingView = View.inflate(getContext(), R.layout.loading_page, null);
        // Runs after loadingView is inflated, because the override below also colours the overlay.
        setBackgroundColor(Color.parseColor("#ffffff"));
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

    }

    /**
     * Does nothing once refreshEnd has been called or while a refresh is already running. Nothing
     * shown here clears the end flag again, so showLoading stays a no-op after that.
     */
    public void showLoading() {
        if (isLoadMoreEnd) {
            return;
        }
        if (isRefreshing) {
            return;
        }

        isRefreshing = true;
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 隐藏加载动画
     */
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新完成
     */
    public void refreshComplete() {
        isRefreshing = false;
        hideLoading();
    }

    /**
     * 刷新停止
     */
    public void refreshEnd() {
        // Blocks every later showLoading call on top of what refreshComplete does.
        isLoadMoreEnd = true;
        isRefreshing = false;
        hideLoading();
    }

    @Override
    public void setBackgroundColor(int color) {

        // The colour is not passed to the superclass; onDraw paints it with drawColor and the
        // crosshair labels use it behind their text.
        mBackgroundColor = color;
        mBackgroundPaint.setColor(color);
        loadingView.setBackgroundColor(color);

    }


    public void setLoopColor(int color) {
        lp.setImageDrawable(new ColorDrawable(color));
    }

    public void setLoopSubColor(int color) {
        lpSub.setImageDrawable(new ColorDrawable(color));
    }

    public void setLoopFrequency(int frequency) {
        lp.setInterval(frequency);
        lpSub.setInterval(frequency);
    }

    /**
     * Hiding takes effect at once. Showing goes through notifyChanged so that the next onDraw lays
     * the marker out at the current last point.
     */
    public void setLoopVisible(boolean visible) {
        if (isShow != visible) {
            isShow = visible;
            if (!isShow) {
                lp.setVisibility(GONE);
            } else {
                notifyChanged();
            }
        }
    }

    public void setLoopSubVisible(boolean visible) {
        if (isShowSub != visible) {
            isShowSub = visible;
            if (!isShowSub) {
                lpSub.setVisibility(GONE);
            } else {
                notifyChanged();
            }
        }
    }


    public void setAvgWidth(float width) {
        // The width is given in dp and converted here.
        mAvgPaint.setStrokeWidth(dp2px(width));
    }

    public void setAvgColor(int color) {
        mAvgPaint.setColor(color);
    }

    private float getDimension(int res) {
        return getResources().getDimension(res);
    }

    private int getColor(int res) {
        return ContextCompat.getColor(getContext(), res);
    }


    /**
     * 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The detector must see every event so it can report long presses. The view returns true
        // for every event so that it keeps receiving the rest of the gesture.
        mDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // A single-finger drag after a long press moves the selection with the finger.
                if (event.getPointerCount() == 1) {
                    //移动
                    if (isLongPress) {
                        onLongPress(event);
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // The up listener fires only if a long press was active. Clearing the flag and
                // invalidating removes the crosshair on the next draw.
                if (isLongPress) {
                    if (mOnTouchUpListener != null) {
                        mOnTouchUpListener.onTouchUp();
                    }
                }
                isLongPress = false;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:

                if (isLongPress) {
                    if (mOnTouchUpListener != null) {
                        mOnTouchUpListener.onTouchUp();
                    }
                }
                isLongPress = false;
                invalidate();
                break;
        }

        return true;
    }

    /**
     * Maps the touch x linearly onto point indexes using the x of the last point, then rounds to
     * the nearest one. For example, with 121 points whose last x is 600, a touch at 300 gives 300
     * / 600 * 120 + 0.5 = 60.5, which becomes index 60.
     */
    private void calculateSelectedX(float x) {
        selectedIndex = (int) (x * 1.0f / getX(mPoints.size() - 1) * (mPoints.size() - 1) + 0.5f);
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (selectedIndex > mPoints.size() - 1) {
            selectedIndex = mPoints.size() - 1;
        }
    }


    /**
     * Places a point by its minutes since the first start. Points after the break are moved left
     * so that the second session starts one minute after the first ends. The result is scaled into
     * mWidth minus one point width and moved right by half a point width, so each point sits at
     * the middle of its minute slot.
     */
    private float getX(int position) {
        Date date = mPoints.get(position).getDate();

        float x;
        if (mSecondStartTime != null && date.getTime() >= mSecondStartTime.getTime()) {
            // For sessions 09:30–11:30 and 13:00–15:00, a 13:00 point is at 0 + 1 + 120 = 121
            // minutes of the 241-minute total.
            x = (date.getTime() - mSecondStartTime.getTime() + ONE_MINUTE + (mFirstEndTime.getTime() - mFirstStartTime.getTime())) * 1.0f / mTotalTime * (mWidth - mPointWidth) + mPointWidth / 2;
        } else {
            x = (date.getTime() - mFirstStartTime.getTime()) * 1.0f / mTotalTime * (mWidth - mPointWidth) + mPointWidth / 2;
        }

        return x;
    }

    /**
     * Same mapping as getX(int), but for any date, for example a time label.
     */
    private float getX(Date date) {

        float x;
        if (mSecondStartTime != null && date.getTime() >= mSecondStartTime.getTime()) {
            x = (date.getTime() - mSecondStartTime.getTime() + ONE_MINUTE + (mFirstEndTime.getTime() - mFirstStartTime.getTime())) * 1.0f / mTotalTime * (mWidth - mPointWidth) + mPointWidth / 2;
        } else {
            x = (date.getTime() - mFirstStartTime.getTime()) * 1.0f / mTotalTime * (mWidth - mPointWidth) + mPointWidth / 2;

        }
        return x;
    }

    /**
     * Number of one-minute slots on the axis, for example 241 for the two sessions above.
     */
    private long getMaxPointCount() {
        return mTotalTime / ONE_MINUTE;

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // mHeight leaves out both paddings. The x-axis labels are drawn below mHeight inside the
        // bottom padding.
        mHeight = h - mTopPadding - mBottomPadding;
        mWidth = w;

        mMainRect = new Rect(0, mTopPadding, mWidth, mTopPadding + mHeight);

        // Recomputes the point width and band pixel positions, which depend on the new size.
        notifyChanged();
    }

    /**
     * A layout pass puts the markers back at the top left corner of their layout params, so the
     * next onDraw lays them out at the last points again.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        isChange = true;
        isChangeSub = true;
        invalidate();
    }

    /**
     * Argument order is first start, second end, first end, second start. Passing null for either
     * break time gives a single continuous session from first start to second end.
     */
    public void initData(Collection<StrategyEntity> newPoints, Date firstStartTime, Date secondEndTime, Date firstEndTime, Date secondStartTime) {
        mFirstStartTime = firstStartTime;
        mSecondEndTime = secondEndTime;

        if (mFirstStartTime.getTime() >= mSecondEndTime.getTime()) {
            throw new IllegalStateException("开始时间不能大于结束时间");
        }

        // Example: 09:30 to 15:00 gives 330 minutes. A break from 11:30 to 13:00 then removes 90 −
        // 1 = 89 minutes, which leaves 241.
        mTotalTime = mSecondEndTime.getTime() - mFirstStartTime.getTime();

        if (firstEndTime != null && secondStartTime != null) {
            mFirstEndTime = firstEndTime;
            mSecondStartTime = secondStartTime;

            // Each boundary must come strictly after the one before it, otherwise the time mapping
            // would run backwards.
            if (mFirstStartTime.getTime() >= mFirstEndTime.getTime()
                    || mFirstEndTime.getTime() >= mSecondStartTime.getTime()
                    || mSecondStartTime.getTime() >= mSecondEndTime.getTime()) {
                throw new IllegalStateException("时间区间有误");
            }

            mTotalTime -= mSecondStartTime.getTime() - mFirstEndTime.getTime() - ONE_MINUTE;
        } else {
            mFirstEndTime = null;
            mSecondStartTime = null;
        }

        // A null collection keeps the current points but still applies the new time window.
        if (newPoints != null) {
            mPoints.clear();
            mPoints.addAll(newPoints);
        }
        notifyChanged();

    }

    /**
     * A null collection leaves the second series as it is. Nothing is redrawn here, so the new
     * line shows on the next invalidate, for example from notifyChanged.
     */
    public void initSubData(Collection<StrategyEntity> newPoints) {


        if (newPoints != null) {
            mPointsSub.clear();
            lpSub.setVisibility(VISIBLE);
            mPointsSub.addAll(newPoints);


        }


    }

    /**
     * Expects at least three comma-separated integers, such as "1,2,1" for a middle band twice as
     * tall as the outer ones. A shorter or non-numeric string throws before step1 to step3 are all
     * set.
     */
    public void initYStep(String yStep) {

        if (step.equals(yStep)) {
            return;
        }
        step = yStep;

        String[] sArr = yStep.split(",");
        step1 = Integer.parseInt(sArr[0]);
        step2 = Integer.parseInt(sArr[1]);
        step3 = Integer.parseInt(sArr[2]);

    }

    /**
     * Sets the weights directly without touching the cached step string; the array needs at least
     * three entries.
     */
    public void initYStep(int[] steps) {

        step1 = steps[0];
        step2 = steps[1];
        step3 = steps[2];

    }


    /**
     * Expects four comma-separated numbers: the min, the first middle value, the second middle
     * value and the max, in fractions that formatValue shows as percentages. Repeating the last
     * string is skipped.
     */
    public void initYLabelRight(String yLabelRight) {


        if (labelRight.equals(yLabelRight)) {
            return;
        }
        labelRight = yLabelRight;

        String[] sArr = yLabelRight.split(",");
        mValueMin = Float.parseFloat(sArr[0]);
        mValueMid1Right = Float.parseFloat(sArr[1]);

        mValueMid2Right = Float.parseFloat(sArr[2]);
        mValueMax = Float.parseFloat(sArr[3]);


    }

    public void initYLabelRight(float[] yLabelRight) {

        mValueMin = yLabelRight[0];
        mValueMid1Right = yLabelRight[1];

        mValueMid2Right = yLabelRight[2];
        mValueMax = yLabelRight[3];


    }


    /**
     * Recomputes the extremes for the labels and, once the view has a height, the pixel geometry.
     * It then marks both markers for layout and asks for a redraw.
     */
    public void notifyChanged() {

        // Starting from the widest possible range ensures the first point always replaces both
        // values, even when it is negative.
        maxP = -Float.MAX_VALUE;
        minP = Float.MAX_VALUE;

        maxIndex = 0;
        minIndex = 0;

        for (int i = 0; i < mPoints.size(); i++) {
            StrategyEntity point = mPoints.get(i);
            if (point.getOrr() > maxP) {
                maxP = point.getOrr();
                maxIndex = i;
            }
            if (point.getOrr() < minP) {
                minP = point.getOrr();
                minIndex = i;
            }


        }

        if (mHeight != 0) {
            // For example, a width of 600 over 241 slots gives about 2.49 px per point.
            mPointWidth = mWidth * 1.0f / getMaxPointCount();//计算每个点的宽度

            // With step weights 1, 2 and 1 and a height of 400, stepHeight is 100. That puts
            // stepMid1 at 300 and stepMid2 at 100.
            stepHeight = mHeight * 1.0F / (step1 + step2 + step3);


            stepMid1 = mHeight - stepHeight * step1;
            stepMid2 = stepMid1 - stepHeight * step2;

        }
        isChange = true;
        isChangeSub = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {


        super.onDraw(canvas);
        canvas.drawColor(mBackgroundColor);

        // Nothing but the background is drawn until the view has a size and at least one main
        // point.
        if (mWidth == 0 || mHeight == 0 || mPoints == null || mPoints.size() == 0) {
            return;
        }

        drawGird(canvas);

        if (mPoints.size() > 0) {

            cubicPath.reset();
            StrategyEntity pointLast = mPoints.get(0);

            float startX = getX(0);

            cubicPath.moveTo(startX, getY(pointLast.getOrr()));

            // Each segment is drawn as a straight line. The cubic path built alongside it, with
            // both control points at the middle x and at the y of each end, is used only for the
            // fill. On the first pass start and stop are the same point, so both the line and the
            // curve have zero length.
            for (int i = 0; i < mPoints.size(); i++) {
                StrategyEntity point = mPoints.get(i);

                float stopX = getX(i);
                canvas.drawLine(startX, getY(pointLast.getOrr()), stopX, getY(point.getOrr()), mPricePaint);


                float conX = startX + (stopX - startX) / 2;

                cubicPath.cubicTo(conX, getY(pointLast.getOrr()), conX,
                        getY(point.getOrr()), stopX,
                        getY(point.getOrr())
                );

                startX = stopX;
                pointLast = point;

            }

            // Closes the curve down to the bottom right of the last point and back along the
            // bottom edge to the left, making an area that drawFilledPath can clip to.
            cubicFillPath.reset();
            cubicFillPath.addPath(cubicPath);
            cubicFillPath.lineTo(getX(mPoints.size() - 1), mMainRect.bottom);
            cubicFillPath.lineTo(mMainRect.left, mMainRect.bottom);
            drawFilledPath(canvas, cubicFillPath, new ColorDrawable(Color.parseColor("#05E81344")));

            // The marker is only laid out again after notifyChanged or a layout pass, not on every
            // frame. It is a 10 dp square centred on the last point.
            if (isChange) {
                if (isShow) {
                    lp.setVisibility(VISIBLE);
                } else {
                    lp.setVisibility(GONE);
                }
                StrategyEntity lastPoint = mPoints.get(mPoints.size() - 1);

                // Positions are cast to whole pixels because View.layout takes ints.
                int lastX = (int) getX(mPoints.size() - 1);

                int lastY = (int) getY(lastPoint.getOrr());


                lp.layout(lastX - dp2px(5), lastY - dp2px(5), lastX + dp2px(5), lastY + dp2px(5));
                isChange = false;
            }
        }

        // Reuses cubicPath and cubicFillPath for the second series, which is why both are reset
        // first.
        if (mPointsSub.size() > 0) {
            cubicPath.reset();
            StrategyEntity pointLast = mPointsSub.get(0);

            // The x positions come from mPoints, so entry i of the second series sits at the time
            // of main point i.
            float startX = getX(0);

            cubicPath.moveTo(startX, getY(pointLast.getCsii()));

            for (int i = 0; i < mPointsSub.size(); i++) {
                StrategyEntity point = mPointsSub.get(i);

                float stopX = getX(i);
                canvas.drawLine(startX, getY(pointLast.getCsii()), stopX, getY(point.getCsii()), mAvgPaint);


                float conX = startX + (stopX - startX) / 2;

                cubicPath.cubicTo(conX, getY(pointLast.getCsii()), conX,
                        getY(point.getCsii()), stopX,
                        getY(point.getCsii())
                );

                startX = stopX;
                pointLast = point;

            }

            cubicFillPath.reset();
            cubicFillPath.addPath(cubicPath);
            cubicFillPath.lineTo(getX(mPointsSub.size() - 1), mMainRect.bottom);
            cubicFillPath.lineTo(mMainRect.left, mMainRect.bottom);
            drawFilledPath(canvas, cubicFillPath, new ColorDrawable(Color.parseColor("#08306EDC")));

            if (isChangeSub) {
                if (isShowSub) {
                    lpSub.setVisibility(VISIBLE);
                } else {
                    lpSub.setVisibility(GONE);
                }
                StrategyEntity lastPoint = mPointsSub.get(mPointsSub.size() - 1);

                int lastX = (int) getX(mPointsSub.size() - 1);
                int lastY = (int) getY(lastPoint.getCsii());

                lpSub.layout(lastX - dp2px(5), lastY - dp2px(5), lastX + dp2px(5), lastY + dp2px(5));
                isChangeSub = false;
            }
        } else {
            lpSub.setVisibility(GONE);
        }

        drawText(canvas);

        if (isLongPress) {
            // selectedIndex was clamped against mPoints when it was last chosen.
            StrategyEntity point = mPoints.get(selectedIndex);
            float x = getX(selectedIndex);
            //Path图形操作类
            path.reset();
            path.moveTo(x, 0);
            path.lineTo(x, mHeight);

            path.moveTo(0, getY(point.getOrr()));
            path.lineTo(mWidth, getY(point.getOrr()));

            canvas.drawPath(path, mSelectedDashLinePaint);

            String timeStr = DateUtil.shortTimeFormat.format(point.getDate());
            // The time label is centred on the crosshair and then clamped so it stays fully inside
            // the width.
            float tx = x - mTextPaint.measureText(timeStr) / 2;//文本起绘制x坐标
            if (tx < 0) {
                tx = 0;
            }
            if (tx > mWidth - mTextPaint.measureText(timeStr)) {
                tx = mWidth - mTextPaint.measureText(timeStr);
            }
            Paint.FontMetrics fmT = mTextPaint.getFontMetrics();
            float h = fmT.descent - fmT.ascent;
            float fix = (h - fmT.bottom - fmT.top) / 2;//文本居中修正值

            // The background rect behind the label hides grid lines and axis labels under the
            // text.
            canvas.drawRect(tx, mHeight - fix + h + dp2px(4), tx + mTextPaint.measureText(timeStr), mHeight + fix + dp2px(4), mBackgroundPaint);
            canvas.drawText(timeStr, tx, mHeight + fix + dp2px(4), mTextPaint);//文本显示值
            float yh = h / 2;
            float ty = getY(point.getOrr());

            String pointStr = formatValue(point.getOrr());
            // The value label sits right-aligned 4 dp from the edge, on a background rect one text
            // height tall and centred on the horizontal line.
            canvas.drawRect(mWidth - mTextPaint.measureText(pointStr) - dp2px(4), ty - yh, mWidth - dp2px(4), ty + yh, mBackgroundPaint);
            canvas.drawText(pointStr, mWidth - mTextPaint.measureText(pointStr) - dp2px(4), fixTextY(ty), mTextPaint);//文本显示值
        }

    }


    /**
     * Maps a value to a pixel y with a separate linear scale in each of the three bands. With
     * stepMid1 300, stepMid2 100 and labels -0.1, 0, 0.2, 0.3 on a height of 400, the value 0.1 is
     * in the middle band: the scale is 200 / 0.2 = 1000, so y = 300 − 100 = 200. Each band divides
     * by the gap between its two labels, so the labels must be strictly increasing for the
     * positions to be finite.
     */
    private float getY(float value) {

        if (value <= mValueMid1Right) {    //最下方区间

            float scale = (mHeight - stepMid1) / (mValueMid1Right - mValueMin);
            return mHeight - scale * (value - mValueMin);
        } else if (value <= mValueMid2Right) {   //中间区间
            float scale = (stepMid1 - stepMid2) / (mValueMid2Right - mValueMid1Right);
            return stepMid1 - scale * (value - mValueMid1Right);

        } else {  //最上方区间
            float scale = stepMid2 / (mValueMax - mValueMid2Right);
            return stepMid2 - scale * (value - mValueMid2Right);
        }


    }

    private void drawGird(Canvas canvas) {
        // This translate is not undone, so everything drawn later in the same onDraw is also
        // shifted down by mTopPadding.
        canvas.translate(0, mTopPadding);
        canvas.scale(1, 1);

        canvas.drawLine(0, mHeight, mWidth, mHeight, mGridPaint);
        canvas.drawLine(0, stepMid1, mWidth, stepMid1, mGridPaint);
        canvas.drawLine(0, stepMid2, mWidth, stepMid2, mGridPaint);
        canvas.drawLine(0, 0, mWidth, 0, mGridPaint);

        // 列间距

        float columnSpace = mWidth / GridColumns;
        for (int i = 0; i <= GridColumns; i++) {
            float x = columnSpace * i;

            canvas.drawLine(x, 0, x, mHeight, mGridPaint);

        }

    }

    /**
     * Returns the baseline that centres text vertically on y. For example, with an ascent of -10
     * and a descent of 3, y + 6.5 − 3 = y + 3.5.
     */
    public float fixTextY(float y) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();

        return y + (fm.descent - fm.ascent) / 2 - fm.descent;
    }

    private void drawText(Canvas canvas) {

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();

        float h = fm.descent - fm.ascent;
        float fix = (h - fm.bottom - fm.top) / 2;//文本居中修正值

        // The four band boundary values are drawn right-aligned 4 dp from the edge: the max near
        // the top, the min just above the bottom line, and the two middle values centred on their
        // grid lines.
        String maxLabel = formatValue(mValueMax);
        canvas.drawText(maxLabel, mWidth - mYTextPaint.measureText(maxLabel) - dp2px(4),
                dp2px(6) + fix, mYTextPaint);

        String minLabel = formatValue(mValueMin);
        canvas.drawText(minLabel, mWidth - mYTextPaint.measureText(minLabel) - dp2px(4),
                mHeight - dp2px(6), mYTextPaint);

        String mid1Label = formatValue(mValueMid1Right);
        canvas.drawText(mid1Label, mWidth - mYTextPaint.measureText(mid1Label) - dp2px(4),
                fixTextY(stepMid1), mYTextPaint);

        String mid2Label = formatValue(mValueMid2Right);
        canvas.drawText(mid2Label, mWidth - mYTextPaint.measureText(mid2Label) - dp2px(4),
                fixTextY(stepMid2), mYTextPaint);


        String st;
        float tx;

        // The time labels share one baseline just below the main area, inside the bottom padding.
        float timeY = mHeight + fix + dp2px(4);
        float columnSpace = mWidth / GridColumns;

        // The inner column lines get the fixed labels, centred on each line.
        for (int i = 1; i < GridColumns; i++) {
            st = times[i];
            tx = columnSpace * i - mXTextPaint.measureText(st) / 2;
            canvas.drawText(st, tx, timeY, mXTextPaint);
        }


        // The two end labels use the real start and end times and are kept 4 dp inside the edges
        // instead of being centred.
        st = DateUtil.shortTimeFormat.format(mFirstStartTime);
        tx = 0 + dp2px(4);
        canvas.drawText(st, tx, timeY, mXTextPaint);


        st = DateUtil.shortTimeFormat.format(mSecondEndTime);
        tx = mWidth - mXTextPaint.measureText(st) - dp2px(4);
        canvas.drawText(st, tx, timeY, mXTextPaint);

        String maxPointstr = formatValue(maxP);
        String minPointstr = formatValue(minP);

        // The max label is drawn just above its point and the min label just below its point, each
        // moved a further 2 dp away from the line.
        float maxY = getY(maxP) - h + fix;
        float minY = getY(minP) + fix;

        maxY = maxY - dp2px(2);
        minY = minY + dp2px(2);

        // Labels are centred on their point and clamped only at the left edge.
        float maxX = getX(maxIndex) - mTextPaint.measureText(maxPointstr) / 2;
        if (maxX < 0) {
            maxX = 0;
        }
        //画最大值
        canvas.drawText(maxPointstr, maxX,
                maxY, mTextPaint);

        float minX = getX(minIndex) - mTextPaint.measureText(minPointstr) / 2;
        if (minX < 0) {
            minX = 0;
        }
        //画最小值
        canvas.drawText(minPointstr, minX,
                minY, mTextPaint);

    }

    /**
     * 将数值格式化为百分比，保留两位小数
     */
    public String formatValue(float value) {
        // Multiplies by 100 for percent, so 0.0523 becomes "5.23%".
        return String.format("%.2f", value * 100) + "%";
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel instead of truncating.
     */
    public int dp2px(float dpValue) {
        return (int) (dpValue * getContext().getResources().getDisplayMetrics().density + 0.5F);
    }

    public int sp2px(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 将float格式化为最多两位小数并去掉末尾的0，例如123.2343435==>123.23
     */
    public String floatToString(float f) {
        // Trims trailing zeros and then a bare point, so 12.50 becomes "12.5" and 3.00 becomes
        // "3". The check for "." keeps zeros in whole numbers like "100" from being removed.
        String textNum = String.format("%.2f", f);
        char textChar = textNum.charAt(textNum.length() - 1);//取最后一个字符
        while (textNum.contains(".") && (textChar == '0' || textChar == '.')) {
            textNum = textNum.substring(0, textNum.length() - 1);
            textChar = textNum.charAt(textNum.length() - 1);//取最后一个字符
        }
        return textNum;
    }

    private void drawValue(Canvas canvas, int position) {

    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {


    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * If the first point is at least 1 ms before the second start but after the first end, it is
     * left unchanged in getX.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        // Also called from ACTION_MOVE during a drag. The selection listener fires only when the
        // index actually changes. Nothing is selected before the points have arrived.
        if (mPoints.isEmpty()) {
            return;
        }
        isLongPress = true;
        // The old index is kept so the listener fires only on a real change. A long press that
        // lands on the index already selected does not notify.
        int lastSelectedIndex = selectedIndex;
        calculateSelectedX(e.getX());
        if (lastSelectedIndex != selectedIndex) {
            onSelectedChanged(this, selectedIndex);
        }

        invalidate();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener l) {
        mOnSelectedChangedListener = l;
    }

    public void onSelectedChanged(StrategyMinuteChartView view, int position) {
        if (mOnSelectedChangedListener != null) {
            mOnSelectedChangedListener.onSelectedChanged(view, position);
        }
    }

    public interface OnSelectedChangedListener {
        void onSelectedChanged(StrategyMinuteChartView view, int position);
    }

    /**
     * Replaces a main point and recomputes everything. The index must already exist in mPoints.
     */
    public void changePoint(int index, StrategyEntity value) {
        mPoints.set(index, value);
        notifyChanged();
    }

    private int getItemSize() {
        return mPoints.size();
    }

    /**
     * Updates the newest main point, for example a live tick. On an empty list the index is -1 and
     * ArrayList.set throws.
     */
    public void refreshLastPoint(StrategyEntity point) {
        changePoint(getItemSize() - 1, point);
    }

    /**
     * Each appended point triggers a full recompute and redraw, so adding many points through
     * initData is cheaper than calling this in a loop.
     */
    public void addPoint(StrategyEntity value) {
        mPoints.add(value);
        notifyChanged();
    }

    public void addPointSub(StrategyEntity value) {
        mPointsSub.add(value);
        notifyChanged();
    }


    public StrategyEntity getItem(int position) {
        return mPoints.get(position);
    }
}
