/*
 * Draws a candlestick chart that scrolls and zooms, with an MA5 line, buy and sale trade marks, a
 * tap popup with trade details and a two-handle zone selector, using the scroll and scale handling
 * of ScrollAndScaleView. Candle data come from an IAdapter. notifyChanged turns the item count
 * into a data length and a clamped translate offset, and each onDraw runs calculateValue to find
 * the visible index window and the Y range before drawing grid, candles, text and the MA5 legend.
 * Screen x and data x convert through mTranslateX and mScaleX (xToTranslateX, translateXtoX),
 * while getX maps an index to index times mPointWidth. Touch callbacks change shared state (long
 * press index, popup index and type, handle rects, selected indices) that the drawing pass reads
 * and in part writes back. tradeList has to be set before a tap on a marked candle opens the
 * popup, because drawSelector reads it.
 */
package com.td.klinelibrary.define;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.td.klinelibrary.R;
import com.td.klinelibrary.bean.KLineEntity;
import com.td.klinelibrary.bean.TradeEntity;
import com.td.klinelibrary.define.base.IAdapter;
import com.td.klinelibrary.define.base.IDateTimeFormatter;
import com.td.klinelibrary.define.base.IValueFormatter;
import com.td.klinelibrary.define.formatter.TimeFormatter;
import com.td.klinelibrary.define.formatter.ValueFormatter;
import com.td.klinelibrary.util.DeviceUtils;
import com.td.klinelibrary.util.TextTypeUtil;
import com.td.klinelibrary.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EulerKChartView extends ScrollAndScaleView {

    private static final String TAG = "EulerKChartView";

    /**
     * topSpace and bottomSpace are pixels kept free above the highest value and below the lowest.
     * topPercent and bottomPercent give the same space as a fraction of the plotted height;
     * initRect sets them and calculateValue uses them.
     */
    protected float topPercent;
    protected int topSpace;
    protected float bottomPercent;
    protected int bottomSpace;
    /**
     * Sizes of buyList and saleList, taken when the lists are set.
     */
    public int saleCount;
    public int buyCount;
    /**
     * Counts of trade indices left of mStartIndex or right of mStopIndex. calculateValue resets
     * and recounts them each frame, and drawKText draws one edge dot per count.
     */
    public int saleLeftShowCount;
    public int buyLeftShowCount;
    public int saleRightShowCount;
    public int buyRightShowCount;
    /**
     * Trade mark bitmaps. drawTranslated picks small or big by the current scale, and drawText
     * uses their heights to move the high and low labels clear of them.
     */
    public Bitmap buyIconSmall;
    public Bitmap sellIconSmall;
    public Bitmap buyIconBig;
    public Bitmap sellIconBig;

    /**
     * Kept apart from the paints because drawSelector builds its gradient colours from these
     * values.
     */
    private int buyColor;

    private int sellColor;

    /**
     * Radius of the edge dots for buy trades outside the visible window.
     */
    public float buyR;

    /**
     * Radius of the edge dots for sale trades outside the visible window.
     */
    public float saleR;

    /**
     * iconR is the radius of the small oval marks used below smallIconScale. iconPadding is the
     * gap between a mark and the candle's high or low.
     */
    public float iconR;
    public float iconPadding;

    /**
     * Added on each side of a handle's rect to build the larger area that accepts a drag.
     */
    public int touchPadding;

    /**
     * Candle indices that carry a buy mark. drawTranslated and onSingleTapUp call contains on it,
     * which scans the list for each visible candle.
     */
    public ArrayList<Integer> buyList = new ArrayList<>();

    /**
     * Trades matched to the popup candle by Date in drawSelector.
     */
    public List<TradeEntity> tradeList;

    public ArrayList<Integer> saleList = new ArrayList<>();

    /**
     * Candle index of the open popup. It is 0 when no popup is open.
     */
    public int popIndex = 0;

    /**
     * Set by a tap on a marked candle and cleared by a tap on any other candle. drawKText draws
     * the popup and drawText draws its vertical line only while this is true.
     */
    public boolean isShowPop = false;

    /**
     * 0 when the tapped candle has a single kind of trade. When it has both, 1 means the tap was
     * below the candle's middle and 2 means above. drawSelector reads it for action 3 trades.
     */
    public int popType = 0;

    private Bitmap leftArrow, rightArrow,delete;

    /**
     * Screen rects of the left and right handle bitmaps. A drag moves them in onTouchEvent, and
     * drawText snaps their inner edges to candle positions.
     */
    protected Rect leftRect;

    protected Rect rightRect;
    /**
     * Rect of the delete icon. drawText keeps it centred on the right handle's left edge, and a
     * tap inside it leaves select mode.
     */
    protected Rect deleteRect;
    /**
     * Last touch point of a handle drag. Each move adds the difference to the handle, then stores
     * the new point.
     */
    protected int px, py;

    /**
     * Handle rects grown by touchPadding. ACTION_DOWN rebuilds them and hit-tests against them.
     */
    protected Rect lefttouchRect;
    protected Rect righttouchRect;

    protected OnSelectedZoneChangedListener mOnSelectedZoneChangedListener = null;
    protected OnModeHiddenListener mOnModeChangedListener = null;

    protected OnTouchUpListener mOnTouchUpListener = null;
    /**
     * In select mode, scroll and scale are off, a drag moves the handles and taps are tested
     * against the delete icon.
     */
    protected boolean isSelectMode = false;

    protected boolean touchLeft = false;
    protected boolean touchRight = false;
    /**
     * Candle indices under the two handles. The value 0 means not computed yet: drawText fills it
     * from the handle rect, and leaving select mode sets both back to 0.
     */
    protected int mSelectedLeftIndex, mSelectedRightIndex;
    /**
     * maxP and minP are the highest High and lowest Low among visible candles, and maxIndex and
     * minIndex are where they occur. calculateValue fills them and drawText labels them.
     */
    protected float maxP = Float.MIN_VALUE, minP = Float.MAX_VALUE;
    protected int maxIndex, minIndex;

    /**
     * Scale thresholds: below smallIconScale trade marks are ovals, below bigIconScale small
     * bitmaps, otherwise big bitmaps.
     */
    public static final float smallIconScale = 0.8f;
    public static final float bigIconScale = 1.5f;
    /**
     * Vertical gaps for the buy-style popup. Index 0 is above the first line and index i+1 follows
     * line i. Six entries fit the five lines of that layout.
     */
    float[] vpaddings = {Utils.dp2px(4),Utils.dp2px(6),Utils.dp2px(10),Utils.dp2px(6),Utils.dp2px(6),Utils.dp2px(4),};
    /**
     * Gaps for the other popup layout, with one more entry for its extra profit line: seven gaps
     * for six lines.
     */
    float[] sellVpaddings = {Utils.dp2px(4),Utils.dp2px(6),Utils.dp2px(10),Utils.dp2px(6),Utils.dp2px(6),Utils.dp2px(6),Utils.dp2px(4),};

    private Path path;
    private Context mContext;

    public EulerKChartView(Context context) {
        super(context);
        init(null);
    }

    public EulerKChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EulerKChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Order matters here. initRect needs the arrow and delete bitmaps loaded first. initAttrs
     * calls setBackgroundColor, which touches loadingView, so initView must run first. initDraw
     * reads mCandleLineWidth, which initAttrs sets.
     */
    private void init(AttributeSet attrs) {
        setWillNotDraw(false);
        // The view acts as listener for both detectors, and onTouchEvent feeds every event to
        // them.
        mDetector = new GestureDetectorCompat(getContext(), this);
        mScaleDetector = new ScaleGestureDetector(getContext(), this);
        mTopPadding = 0;
        mBottomPadding = dp2px(20);

        // The animator runs from 0 to 1 and redraws on each step. calculateValue reads the
        // animated value to reveal candles from left to right.
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mAnimationDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        // Translucent fill drawn between the two handles in select mode.
        mSelectedZonePaint.setColor(0x26598CE2);

        path = new Path();
        // Dash pattern of 1dp drawn and 4dp gap for the long-press crosshair.
        mSelectedDashLinePaint.setPathEffect(new DashPathEffect(new float[]{dp2px(1), dp2px(4)}, 0));

        mSelectedDashLinePaint.setStyle(Paint.Style.STROKE);
        mSelectedDashLinePaint.setAntiAlias(true);
        leftArrow = ((BitmapDrawable) getResources().getDrawable(R.drawable.left)).getBitmap();
        rightArrow = ((BitmapDrawable) getResources().getDrawable(R.drawable.right)).getBitmap();
        delete = ((BitmapDrawable) getResources().getDrawable(R.drawable.delete)).getBitmap();
        // Reserved headroom in pixels. initRect turns it into topPercent and bottomPercent.
        topSpace = dp2px(45);
        bottomSpace = dp2px(24);
        touchPadding = dp2px(10);

        initView();
        initAttrs(attrs);
        initDraw();
    }

    /**
     * The stroke widths set here only hold until the first candle is drawn: drawCandle sets them
     * again per candle from the current scale.
     */
    private void initDraw() {
        mRedPaint.setStrokeWidth(mCandleLineWidth);
        mGreenPaint.setStrokeWidth(mCandleLineWidth);
        mSelectorBackgroundPaint.setColor(Color.WHITE);
        buyIconSmall  = ((BitmapDrawable) getResources().getDrawable(R.drawable.buy_small)).getBitmap();
        buyIconBig  = ((BitmapDrawable) getResources().getDrawable(R.drawable.buy_big)).getBitmap();
        sellIconSmall  = ((BitmapDrawable) getResources().getDrawable(R.drawable.sell_small)).getBitmap();
        sellIconBig  = ((BitmapDrawable) getResources().getDrawable(R.drawable.sell_big)).getBitmap();
        iconR= Utils.dp2px(3);
        iconPadding= Utils.dp2px(2);
        buyR= Utils.dp2px(4);
        saleR= Utils.dp2px(3);
    }

    /**
     * Builds the row of two 28dp zoom buttons at the bottom left and the full-size loading
     * overlay. The bottom margin uses mBottomPadding as it is when init runs, so a later
     * setBottomPadding does not move the buttons.
     */
    private void initView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        ImageView zoomInView = new ImageView(getContext());
        zoomInView.setImageResource(R.drawable.zoom_in);

        zoomInView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zoom buttons do nothing in select mode, so the handles stay on their candles.
                if(isSelectMode)
                    return;
                float oldScaleX = mScaleX;
                // Steps the scale by 0.1 and clamps it, so with a maximum of 2 a scale of 1.95
                // becomes 2.05 and is cut back to 2.
                mScaleX += 0.1f;
                if (mScaleX < mScaleXMin) {
                    mScaleX = mScaleXMin;
                } else if (mScaleX > mScaleXMax) {
                    mScaleX = mScaleXMax;
                }
                // onScaleChanged clamps the scroll for the new scale and recomputes mTranslateX
                // before the redraw.
                onScaleChanged(mScaleX,oldScaleX);
                if(isSelectMode){
                    mSelectedRightIndex = indexOfTranslateX(xToTranslateX(rightRect.left));
                    mSelectedLeftIndex = indexOfTranslateX(xToTranslateX(leftRect.right));
                    if (mOnSelectedZoneChangedListener != null) {
                        mOnSelectedZoneChangedListener.onSelectedZoneChanged(EulerKChartView.this,getItem(mSelectedLeftIndex),mSelectedLeftIndex,getItem(mSelectedRightIndex), mSelectedRightIndex);
                    }
                }
            }
        });

        LinearLayout.LayoutParams zoomInParams = new LinearLayout.LayoutParams(dp2px(28), dp2px(28));
        zoomInParams.setMargins(0,0,0,0);
        linearLayout.addView(zoomInView,zoomInParams);

        ImageView zoomOutView = new ImageView(getContext());
        zoomOutView.setImageResource(R.drawable.zoom_out);
        zoomOutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isSelectMode)
                    return;
                float oldScaleX = mScaleX;
                // Same as zoom in, one step of 0.1 down, clamped to mScaleXMin.
                mScaleX -= 0.1f;
                if (mScaleX < mScaleXMin) {
                    mScaleX = mScaleXMin;
                } else if (mScaleX > mScaleXMax) {
                    mScaleX = mScaleXMax;
                }
                onScaleChanged(mScaleX,oldScaleX);
                if(isSelectMode){
                    mSelectedRightIndex = indexOfTranslateX(xToTranslateX(rightRect.left));
                    mSelectedLeftIndex = indexOfTranslateX(xToTranslateX(leftRect.right));
                    if (mOnSelectedZoneChangedListener != null) {
                        mOnSelectedZoneChangedListener.onSelectedZoneChanged(EulerKChartView.this,getItem(mSelectedLeftIndex),mSelectedLeftIndex,getItem(mSelectedRightIndex), mSelectedRightIndex);
                    }
                }

            }
        });

        LinearLayout.LayoutParams zoomOutParams = new LinearLayout.LayoutParams(dp2px(28), dp2px(28));
        zoomOutParams.setMargins(dp2px(14),0,0,0);
        linearLayout.addView(zoomOutView,zoomOutParams);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        layoutParams.setMargins(dp2px(20),0,0,dp2px(6) + mBottomPadding);
        addView(linearLayout,layoutParams);
        // Covers the whole chart. showLoading makes it visible and hideLoading hides it.
        loadingView = View.inflate(getContext(), R.layout.loading_page, null);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(loadingView,loadingParams);
    }

    private int mTopPadding;


    /**
     * Each attribute falls back to a resource or a fixed colour when absent. If a setter throws,
     * the stack trace is printed and the later setters are skipped. The typed array is recycled in
     * the finally block either way.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.EulerKChartView);
        if (ta != null) {
            try {
                // kc_point_width is read as the number of candles across the screen; setPointNum
                // turns it into a spacing.
                setPointNum(ta.getInteger(R.styleable.EulerKChartView_kc_point_width, getResources().getInteger(R.integer.chart_point_num)));
                setTextSize(ta.getDimension(R.styleable.EulerKChartView_kc_text_size, getDimension(R.dimen.chart_sub_text_size)));
                setTextColor(ta.getColor(R.styleable.EulerKChartView_kc_text_color, Color.parseColor("#747474")));

                mTextPaint.setTypeface(TextTypeUtil.getInstance().getR_regular());

                setXTextSize(ta.getDimension(R.styleable.EulerKChartView_kc_xtext_size, getDimension(R.dimen.chart_text_size)));
                setXTextColor(ta.getColor(R.styleable.EulerKChartView_kc_xtext_color, getColor(R.color.chart_text_color)));
                mXTextPaint.setTypeface(TextTypeUtil.getInstance().getR_light());

                setYTextSize(ta.getDimension(R.styleable.EulerKChartView_kc_ytext_size, getDimension(R.dimen.chart_text_size)));
                setYTextColor(ta.getColor(R.styleable.EulerKChartView_kc_ytext_color, Color.parseColor("#B39B9B9B")));
                mYTextPaint.setTypeface(TextTypeUtil.getInstance().getR_regular());

                setLineWidth(ta.getDimension(R.styleable.EulerKChartView_kc_line_width, getDimension(R.dimen.chart_line_width)));
                setBackgroundColor(ta.getColor(R.styleable.EulerKChartView_kc_background_color, getColor(R.color.chart_white)));


                setSelectedLineColor(ta.getColor(R.styleable.EulerKChartView_kc_selected_line_color, getColor(R.color.chart_select_line_color)));
                setSelectedLineWidth(ta.getDimension(R.styleable.EulerKChartView_kc_selected_line_width, getDimension(R.dimen.chart_select_line_width)));

                setGridLineWidth(ta.getDimension(R.styleable.EulerKChartView_kc_grid_line_width, getDimension(R.dimen.chart_grid_line_width)));
                setGridLineColor(ta.getColor(R.styleable.EulerKChartView_kc_grid_line_color, getColor(R.color.chart_grid_line)));

                setXGridLineWidth(ta.getDimension(R.styleable.EulerKChartView_kc_xgrid_line_width, getDimension(R.dimen.chart_xgrid_line_width)));
                setXGridLineColor(ta.getColor(R.styleable.EulerKChartView_kc_xgrid_line_color, getColor(R.color.chart_xgrid_line)));

                setYGridLineWidth(ta.getDimension(R.styleable.EulerKChartView_kc_ygrid_line_width, getDimension(R.dimen.chart_ygrid_line_width)));
                setYGridLineColor(ta.getColor(R.styleable.EulerKChartView_kc_ygrid_line_color, getColor(R.color.chart_ygrid_line)));

                setMa5Color(ta.getColor(R.styleable.EulerKChartView_kc_ma5_color, getColor(R.color.chart_ma5)));
                // The MA5 legend swatch uses the same colour attribute as the MA5 line.
                setMA5LabelColor(ta.getColor(R.styleable.EulerKChartView_kc_ma5_color, getColor(R.color.chart_ma5)));
                setMa10Color(ta.getColor(R.styleable.EulerKChartView_kc_ma10_color, getColor(R.color.chart_ma10)));
                setMa20Color(ta.getColor(R.styleable.EulerKChartView_kc_ma20_color, getColor(R.color.chart_ma20)));

                setCandleWidth(ta.getDimension(R.styleable.EulerKChartView_kc_candle_width, getDimension(R.dimen.chart_candle_width)));
                setCandleLineWidth(ta.getDimension(R.styleable.EulerKChartView_kc_candle_line_width, getDimension(R.dimen.chart_candle_line_width)));
                setCandleRedColor(ta.getColor(R.styleable.EulerKChartView_kc_candle_red_color, getColor(R.color.chart_red)));
                setCandleGreenColor(ta.getColor(R.styleable.EulerKChartView_kc_candle_green_color, getColor(R.color.chart_green)));
                setCandleSolid(ta.getBoolean(R.styleable.EulerKChartView_kc_candle_solid, false));

                setSelectorTextSize(ta.getDimension(R.styleable.EulerKChartView_kc_selector_text_size, getDimension(R.dimen.chart_selector_text_size)));
                setSelectorTextColor(ta.getColor(R.styleable.EulerKChartView_kc_selector_text_color, getColor(R.color.chart_selector_text_color)));

                // Buy and sell colours go to the mark paints and to the fields that drawSelector
                // builds its gradients from.
                setBuyColor(ta.getColor(R.styleable.EulerKChartView_kc_buy_color, getColor(R.color.chart_buy)));
                setSellColor(ta.getColor(R.styleable.EulerKChartView_kc_sell_color, getColor(R.color.chart_sell)));
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                ta.recycle();
            }
        }
    }

    private float getDimension(int resId) {
        return getResources().getDimension(resId);
    }

    private int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public void setCandleWidth(float candleWidth) {
        mCandleWidth = candleWidth;
    }

    public void setCandleLineWidth(float candleLineWidth) {
        mCandleLineWidth = candleLineWidth;
    }

    public void setMa5Color(int color) {
        ma5Paint.setColor(color);
    }

    public void setCandleRedColor(int color) {
        mRedPaint.setColor(color);
    }

    public void setCandleGreenColor(int color) {
        mGreenPaint.setColor(color);
    }

    /**
     * Sets both the mark paint and the colour that drawSelector uses for the buy popup gradient.
     */
    public void setBuyColor(int buyColor) {
        buyIconPaint.setColor(buyColor);
        this.buyColor = buyColor;
    }

    public void setSellColor(int sellColor) {
        sellIconPaint.setColor(sellColor);
        this.sellColor = sellColor;
    }

    public void setMa10Color(int color) {
        ma10Paint.setColor(color);
    }

    public void setMa20Color(int color) {
        ma20Paint.setColor(color);
    }

    public void setSelectorTextColor(int color) {
        mSelectorTextPaint.setColor(color);
    }

    public void setSelectorTextSize(float textSize) {
        mSelectorTextPaint.setTextSize(textSize);
    }

    /**
     * Sets the stroke width for the three MA paints; only ma5Paint is drawn in this class.
     */
    public void setKLineWidth(float width) {
        ma20Paint.setStrokeWidth(width);
        ma10Paint.setStrokeWidth(width);
        ma5Paint.setStrokeWidth(width);
    }

    public void setKTextSize(float textSize) {
        ma20Paint.setTextSize(textSize);
        ma10Paint.setTextSize(textSize);
        ma5Paint.setTextSize(textSize);
    }

    public void setCandleSolid(boolean candleSolid) {
        mCandleSolid = candleSolid;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        initRect(w, h);
        setTranslateXFromScrollX(mScrollX);
    }

    // Lays out the main chart area and the initial positions of the zone selection handles.
    private void initRect(int w, int h) {
        // Worked example: h 1000, top padding 0, bottom padding 60, topSpace 135, bottomSpace 72
        // gives displayHeight 940 and mainHeight 733, so topPercent is about 0.184 and
        // bottomPercent about 0.098.
        int displayHeight = h - mTopPadding - mBottomPadding;
        float mainHeight = displayHeight - topSpace - bottomSpace;
        topPercent = topSpace * 1f / mainHeight;
        bottomPercent = bottomSpace * 1f / mainHeight;
        mMainRect = new Rect(0, mTopPadding, mWidth, mTopPadding + displayHeight);
        int centerY = displayHeight / 2;
        // Handles start 100 px left and right of the horizontal centre, centred vertically in the
        // display area.
        leftRect = new Rect(mWidth / 2 - 100, mTopPadding + centerY - leftArrow.getHeight() / 2,
                mWidth / 2 - 100 + leftArrow.getWidth(), mTopPadding + centerY + leftArrow.getHeight() / 2);
        rightRect = new Rect(mWidth / 2 + 100, mTopPadding + centerY - rightArrow.getHeight() / 2,
                mWidth / 2 + 100 + rightArrow.getWidth(), mTopPadding + centerY + rightArrow.getHeight() / 2);
        // Delete icon centred on the right handle's left edge, at the top of the main rect.
        deleteRect = new Rect(rightRect.left - delete.getWidth() / 2, mMainRect.top,
                rightRect.left + delete.getWidth() / 2, mMainRect.top + delete.getHeight());
        lefttouchRect = new Rect();
        righttouchRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mBackgroundPaint.getColor());
        if (mWidth == 0 || mMainRect.height() == 0 || mItemCount == 0) {
            return;
        }
        calculateValue();
        canvas.save();
        canvas.scale(1, 1);
        drawGird(canvas);
        drawK(canvas);
        drawText(canvas);
        // The MA5 legend shows the long-pressed candle, or the last visible one when no long press
        // is active.
        drawValue(canvas, isLongPress ? mSelectedIndex : mStopIndex);
        canvas.restore();
    }


    /**
     * Spacing between candles in data units, before scaling.
     */
    private float mPointWidth = 6f;
    private int mItemCount;
    private IAdapter mAdapter;

    private int mBottomPadding;
    private ValueAnimator mAnimator;

    private int mWidth = 0;
    private int mGridRows = 4;
    private int mGridColumns = 4;
    private Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint mXGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mYGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mXTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mYTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    private Paint mSelectedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSelectedZonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSelectedDashLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);




    /**
     * Both callbacks read the new count and rerun notifyChanged, so data length, scroll clamp and
     * translate follow the adapter.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mItemCount = getAdapter().getCount();
            notifyChanged();
        }

        @Override
        public void onInvalidated() {
            mItemCount = getAdapter().getCount();
            notifyChanged();
        }
    };
    /**
     * Public because drawKText and drawSelector read it through their view argument.
     */
    public Rect mMainRect;
    /**
     * First and last visible candle index. calculateValue sets them each frame, and the reveal
     * animation can shorten mStopIndex.
     */
    private int mStartIndex = 0;
    private int mStopIndex = 0;
    private float mMainMaxValue = Float.MAX_VALUE;
    private float mMainMinValue = Float.MIN_VALUE;

    private long mAnimationDuration = 500L;
    /**
     * How far, in pixels, the chart may scroll past its start. getMinScrollX divides it by the
     * scale.
     */
    private float mOverScrollRange = 0;

    private OnSelectedChangedListener mOnSelectedChangedListener = null;

    private IValueFormatter mValueFormatter;
    private IDateTimeFormatter mDateTimeFormatter;

    private Paint ma5Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint ma10Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint ma20Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSelectorTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSelectorBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint mTradeBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mCandleWidth = 0;
    private float mCandleLineWidth = 0;
    private Paint mRedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mGreenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean mCandleSolid = false;

    private Paint buyIconPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint sellIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSelectedBitmapPaint= new Paint(Paint.ANTI_ALIAS_FLAG);

    public IAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The old adapter is unregistered before the new one is registered, so only the current
     * adapter triggers notifyChanged. A null adapter sets the count to 0.
     */
    public void setAdapter(IAdapter adapter) {
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
            mItemCount = mAdapter.getCount();
        } else {
            mItemCount = 0;
        }
        notifyChanged();
    }



    /**
     * Scroll 0 gives getMinTranslateX, which puts the last candle half a point from the right
     * edge. Larger scroll values move toward older candles.
     */
    private void setTranslateXFromScrollX(int scrollX) {
        mTranslateX = scrollX + getMinTranslateX();
    }

    /**
     * Data-space offset added to getX before multiplying by mScaleX to get screen x.
     */
    public float mTranslateX = Float.MIN_VALUE;

    public IValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public IDateTimeFormatter getDateTimeFormatter() {
        return mDateTimeFormatter;
    }

    public void setDateTimeFormatter(IDateTimeFormatter formatter) {
        mDateTimeFormatter = formatter;
    }

    /**
     * A TimeFormatter is created on first use when none was set.
     */
    public String formatDateTime(Date date) {
        if (getDateTimeFormatter() == null) {
            setDateTimeFormatter(new TimeFormatter());
        }
        return getDateTimeFormatter().format(date);
    }




    /**
     * Binary search for the index whose getX is nearest translateX. It assumes getX grows with
     * position. With two candidates left, a tie goes to end. Values outside the data clamp to
     * start or end. With no data (end below start) it gives start.
     */
    public int indexOfTranslateX(float translateX, int start, int end) {
        if (end <= start) {
            return start;
        }
        if (end - start == 1) {
            float startValue = getX(start);
            float endValue = getX(end);
            return Math.abs(translateX - startValue) < Math.abs(translateX - endValue) ? start : end;
        }
        // Worked example with spacing 18, translateX 40, range 0..4: mid 2 (36) goes right to
        // 2..4, mid 3 (54) goes left to 2..3, and 40 is 4 from 36 and 14 from 54, so index 2. Mid
        // stays in both halves because the nearest point can be mid itself.
        int mid = start + (end - start) / 2;
        float midValue = getX(mid);
        if (translateX < midValue) {
            return indexOfTranslateX(translateX, start, mid);
        } else if (translateX > midValue) {
            return indexOfTranslateX(translateX, mid, end);
        } else {
            return mid;
        }
    }

    /**
     * Replays the left-to-right reveal, which calculateValue applies while the animator runs.
     */
    public void startAnimation() {
        if (mAnimator != null)
            mAnimator.start();
    }

    public void setAnimationDuration(long duration) {
        if (mAnimator != null)
            mAnimator.setDuration(duration);
    }


    /**
     * Values below 1 become 1. drawGird uses this for the horizontal lines.
     */
    public void setGridRows(int rows) {
        if (rows < 1) {
            rows = 1;
        }
        mGridRows = rows;
    }

    /**
     * Values below 1 become 1. drawText uses this to space the x-axis date labels.
     */
    public void setGridColumns(int columns) {
        if (columns < 1) {
            columns = 1;
        }
        mGridColumns = columns;
    }

    /**
     * Screen x to data x, the inverse of translateXtoX. With mTranslateX -711 and scale 1, x 0
     * maps to 711.
     */
    public float xToTranslateX(float x) {
        return -mTranslateX + x / mScaleX;
    }

    /**
     * Data x to screen x, the same mapping drawK applies through canvas translate and scale.
     */
    public float translateXtoX(float translateX) {
        return (translateX + mTranslateX) * mScaleX;
    }

    public int getChartWidth() {
        return mWidth;
    }





    public boolean isLongPress() {
        return isLongPress;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
        mOnSelectedChangedListener = listener;
    }
    public void setOnSelectedZoneChangedListener(OnSelectedZoneChangedListener listener) {
        mOnSelectedZoneChangedListener = listener;
    }

    public void setOnModeHiddenListener(OnModeHiddenListener listener) {
        mOnModeChangedListener = listener;
    }

    public void setOnTouchUpListener(OnTouchUpListener listener) {
        mOnTouchUpListener = listener;
    }

    public void onSelectedChanged(EulerKChartView view, KLineEntity point, int index) {
        if (mOnSelectedChangedListener != null) {
            mOnSelectedChangedListener.onSelectedChanged(view, point, index);
        }
    }

    /**
     * True when the data span in data units reaches the visible width divided by the scale.
     */
    public boolean isFullScreen() {
        return mDataLen >= mWidth / mScaleX;
    }



    /**
     * Negative ranges are stored as 0.
     */
    public void setOverScrollRange(float range) {
        if (range < 0) {
            range = 0;
        }
        mOverScrollRange = range;
    }

    /**
     * initRect and drawSelector read this value. The layout rects only pick it up on the next size
     * change.
     */
    public void setTopPadding(int topPadding) {
        mTopPadding = topPadding;
    }

    public void setBottomPadding(int bottomPadding) {
        mBottomPadding = bottomPadding;
    }



    public void setGridLineWidth(float width) {
        mGridPaint.setStrokeWidth(width);
    }

    public void setGridLineColor(int color) {
        mGridPaint.setColor(color);
    }

    public void setXGridLineWidth(float width) {
        mXGridPaint.setStrokeWidth(width);
    }

    public void setXGridLineColor(int color) {
        mXGridPaint.setColor(color);
    }

    public void setYGridLineWidth(float width) {
        mYGridPaint.setStrokeWidth(width);
    }

    public void setYGridLineColor(int color) {
        mYGridPaint.setColor(color);
    }
    /**
     * Also sets the 2dp stroke for the legend swatch line drawn in drawValue.
     */
    public void setMA5LabelColor(int color) {
        mLabelPaint.setStrokeWidth(dp2px(2));
        mLabelPaint.setColor(color);
    }

    /**
     * The solid paint draws the popup line and the dashed paint draws the long-press crosshair, so
     * both get the same width and colour.
     */
    public void setSelectedLineWidth(float width) {
        mSelectedLinePaint.setStrokeWidth(width);
        mSelectedDashLinePaint.setStrokeWidth(width);
    }

    public void setSelectedLineColor(int color) {
        mSelectedLinePaint.setColor(color);
        mSelectedDashLinePaint.setColor(color);
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    public void setXTextColor(int color) {
        mXTextPaint.setColor(color);
    }

    public void setXTextSize(float size) {
        mXTextPaint.setTextSize(size);
    }

    public void setYTextColor(int color) {
        mYTextPaint.setColor(color);
    }

    public void setYTextSize(float size) {
        mYTextPaint.setTextSize(size);
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        loadingView.setBackgroundColor(color);
    }

    public float getTextSize() {
        return mTextPaint.getTextSize();
    }
    /**
     * Also sets the text size of the MA paints, which draw the legend.
     */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(size);
        setKTextSize(size);
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    private float mLineWidth;

    /**
     * Applies the width to the MA paints, so it sets the MA5 line stroke.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
        setKLineWidth(mLineWidth);
    }

    public void setPointWidth(float width) {
        this.mPointWidth = width;
    }

    /**
     * Example: a screen width of 1080 and num 60 give a spacing of 18.
     */
    public void setPointNum(int num) {
        mPointWidth = DeviceUtils.getScreenWidth(getContext())/num;
    }

    private boolean isLoadMoreEnd;
    View loadingView;
    ProgressBar mProgressBar;
    private boolean isRefreshing;

    private KChartRefreshListener mRefreshListener;

    private boolean mLastScaleEnable = true;
    private boolean mLastScrollEnable = true;

    /**
     * Acts only when loading has not ended and is not already showing. It saves the current scroll
     * and scale flags for hideLoading, then turns both off.
     */
    public void showLoading() {
        if (!isLoadMoreEnd && !isRefreshing) {
            isRefreshing = true;
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            if (mRefreshListener != null) {
                mRefreshListener.onLoadMoreBegin(this);
            }
            mLastScaleEnable = isScaleEnable();
            mLastScrollEnable = isScrollEnable();
            // Goes to super because the overrides below would throw, isRefreshing being true
            // already.
            super.setScrollEnable(false);
            super.setScaleEnable(false);
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // Restores the flags saved by showLoading, or the defaults when no load was shown.
        super.setScrollEnable(mLastScrollEnable);
        super.setScaleEnable(mLastScaleEnable);
    }

    /**
     * Hides the overlay and allows the next showLoading.
     */
    public void refreshComplete() {
        isRefreshing = false;
        hideLoading();
    }

    /**
     * Unlike refreshComplete, this blocks later showLoading calls until resetLoadMoreEnd.
     */
    public void refreshEnd() {
        isLoadMoreEnd = true;
        isRefreshing = false;
        hideLoading();
    }

    public void resetLoadMoreEnd() {
        isLoadMoreEnd = false;
    }

    /**
     * Throws while loading is shown, so the flags saved by showLoading are what hideLoading
     * restores.
     */
    @Override
    public void setScaleEnable(boolean scaleEnable) {
        if (isRefreshing) {
            throw new IllegalStateException("请勿在刷新状态设置属性");
        }
        super.setScaleEnable(scaleEnable);
    }

    @Override
    public void setScrollEnable(boolean scrollEnable) {
        if (isRefreshing) {
            throw new IllegalStateException("请勿在刷新状态设置属性");
        }
        super.setScrollEnable(scrollEnable);
    }

    /**
     * Adding 0.5 rounds positive values to the nearest pixel: 4dp at density 2.625 is 10.5, which
     * becomes 11.
     */
    public int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public int sp2px(float sp) {
        final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }



    public String formatValue(float value) {
        if (getValueFormatter() == null) {
            setValueFormatter(new ValueFormatter());
        }
        return getValueFormatter().format(value);
    }

    /**
     * Data length spans first to last candle centre: 100 items at spacing 18 give 99 times 18,
     * which is 1782. The scroll is clamped before translate is derived from it. With no items the
     * scroll goes to 0.
     */
    public void notifyChanged() {
        if (mItemCount != 0) {
            mDataLen = (mItemCount - 1) * mPointWidth;
            checkAndFixScrollX();
            setTranslateXFromScrollX(mScrollX);
        } else {
            setScrollX(0);
        }
        invalidate();
    }

    private int mSelectedIndex;

    /**
     * Keeps the long-press index inside the visible window even when the nearest candle overall is
     * off screen.
     */
    private void calculateSelectedX(float x) {
        mSelectedIndex = indexOfTranslateX(xToTranslateX(x));
        if (mSelectedIndex < mStartIndex) {
            mSelectedIndex = mStartIndex;
        }
        if (mSelectedIndex > mStopIndex) {
            mSelectedIndex = mStopIndex;
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        int lastIndex = mSelectedIndex;
        calculateSelectedX(e.getX());

        if (lastIndex != mSelectedIndex) {
            onSelectedChanged(this, getItem(mSelectedIndex), mSelectedIndex);
        }
        invalidate();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        setTranslateXFromScrollX(mScrollX);
    }

    @Override
    protected void onScaleChanged(float scale, float oldScale) {
        checkAndFixScrollX();
        setTranslateXFromScrollX(mScrollX);
        super.onScaleChanged(scale, oldScale);
    }

    /**
     * The list is kept by reference, and buyCount is only updated when this setter runs.
     */
    public void setBuyList(ArrayList<Integer> buyList) {
        this.buyList = buyList;
        this.buyCount = buyList.size();
    }

    public void setTradeList(List<TradeEntity> tradeList) {
        this.tradeList = tradeList;

    }

    public void setSaleList(ArrayList<Integer> saleList) {
        this.saleList = saleList;
        this.saleCount = saleList.size();
    }


    /**
     * MA5 is included so the average line stays inside the vertical range.
     */
    public float getMaxValue(KLineEntity point) {
        return Math.max(point.High,point.MA5Price);
    }

    public float getMinValue(KLineEntity point) {
        // MA5 is 0, and not drawn, for the first four candles.
        return point.MA5Price == 0 ? point.Low : Math.min(point.Low, point.MA5Price);
    }




    /**
     * Recomputes the visible index window, the off-screen trade counts, the Y range and the high
     * and low marks on every frame.
     */
    private void calculateValue() {
        // Edge counts and the selection are rebuilt from scratch each frame.
        saleLeftShowCount = 0;
        saleRightShowCount = 0;
        buyLeftShowCount = 0;
        buyRightShowCount = 0;
        // -1 marks no selection outside a long press.
        if (!isLongPress()) {
            mSelectedIndex=-1;
        }
        maxP = Float.MIN_VALUE;
        minP = Float.MAX_VALUE;
        mMainMaxValue = Float.MIN_VALUE;
        mMainMinValue = Float.MAX_VALUE;

        // Window from the screen edges. With translate -711, scale 1 and spacing 18, x 0 maps to
        // 711, which is 9 from both 702 and 720, and the tie goes to index 40.
        mStartIndex = indexOfTranslateX(xToTranslateX(0));
        mStopIndex = indexOfTranslateX(xToTranslateX(mWidth));
        // Only trades outside the window are counted. Trades inside are drawn on their candles
        // instead.
        for (int i=0;i<buyList.size();i++){
            int index = buyList.get(i);
            if(index<mStartIndex){
                buyLeftShowCount+=1;
            }else if(index>mStopIndex){
                buyRightShowCount+=1;
            }
        }
        for (int i=0;i<saleList.size();i++){
            int index = saleList.get(i);
            if(index<mStartIndex){
                saleLeftShowCount+=1;
            }else if(index>mStopIndex){
                saleRightShowCount+=1;
            }
        }

        // The Y range also takes MA5 into account through getMaxValue and getMinValue. maxP and
        // minP use only High and Low, since they feed the high and low labels.
        for (int i = mStartIndex; i <= mStopIndex; i++) {
            KLineEntity point = getItem(i);
            mMainMaxValue = Math.max(mMainMaxValue, getMaxValue(point));
            mMainMinValue = Math.min(mMainMinValue, getMinValue(point));

            if (point.High > maxP) {
                maxP = point.High;
                maxIndex = i;
            }
            if (point.Low < minP) {
                minP = point.Low;
                minIndex = i;
            }

        }

        // Adds 5% of the span on each side: max 110 and min 90 become 111 and 89.
        if (mMainMaxValue != mMainMinValue) {
            float padding = (mMainMaxValue - mMainMinValue) * 0.05f;
            mMainMaxValue += padding;
            mMainMinValue -= padding;
        } else {
            mMainMaxValue += Math.abs(mMainMaxValue * 0.05f);
            mMainMinValue -= Math.abs(mMainMinValue * 0.05f);

            if (mMainMaxValue == 0) {
                mMainMaxValue = 1;
            }
        }

        // Adds the reserved space. Using the numbers from initRect, a span of 100 grows by 18.4 on
        // top and 9.8 below, and 940 px over 128.2 units puts the original 100 units on about 733
        // px, which is mainHeight.
        float range = mMainMaxValue - mMainMinValue;
        mMainMaxValue += range * topPercent;
        mMainMinValue -= range * bottomPercent;

        // Pixels per price unit. getMainY uses it.
        mMainScaleY = mMainRect.height() * 1f / (mMainMaxValue - mMainMinValue);

        float lineLength = 0f;
        // The stop index is cut after the Y range is set, so the scale stays steady during the
        // reveal. Start 40, stop 99 and progress 0.5 give round(29.5), which is 30, so stop
        // becomes 70.
        if (mAnimator.isRunning()) {
            float progress = (float) mAnimator.getAnimatedValue();

            lineLength = (mStopIndex - mStartIndex) * progress;
            mStopIndex = mStartIndex + Math.round(lineLength);
        }
    }


    /**
     * With data 1782, width 1080, scale 1 and spacing 18 the result is -711, which puts the last
     * candle at x 1071, half a point inside the right edge. A positive result, meaning the data
     * are shorter than the screen, is replaced by 15.
     */
    private float getMinTranslateX() {

        float distance = -mDataLen + mWidth / mScaleX - mPointWidth / 2;
        if (distance > 0) {
            distance = 15;
        }
        return distance;
    }

    /**
     * Spacing/2 puts the first candle half a point inside the left edge. When the data do not fill
     * the screen it equals the minimum, so there is no scroll range.
     */
    private float getMaxTranslateX() {
        if (!isFullScreen()) {
            return getMinTranslateX();
        }
        return mPointWidth / 2;
    }

    @Override
    public int getMinScrollX() {
        return (int) -(mOverScrollRange / mScaleX);
    }

    @Override
    public int getMaxScrollX() {
        // In the example above this is 9 minus -711, which is 720: scroll 720 gives translate 9
        // and the first candle at x 9.
        return Math.round(getMaxTranslateX() - getMinTranslateX());
    }

    /**
     * Searches all items. With no items end is -1 and the result is 0.
     */
    public int indexOfTranslateX(float translateX) {
        return indexOfTranslateX(translateX, 0, mItemCount - 1);
    }

    /**
     * Both x values are in data units because drawK has already translated and scaled the canvas.
     */
    public void drawMainLine(Canvas canvas, Paint paint, float oldX, float oldPrice, float curX, float curPrice) {
        canvas.drawLine(oldX, getMainY(oldPrice), curX, getMainY(curPrice), paint);
    }

    public KLineEntity getItem(int position) {
        if (mAdapter != null)
            return mAdapter.getItem(position);
        else
            return null;
    }

    /**
     * Centre of a candle in data units: index 5 at spacing 18 is 90.
     */
    public float getX(int position) {
        return position * mPointWidth;
    }

    /**
     * mMainMaxValue maps to mMainRect.top and mMainMinValue to mMainRect.bottom. Higher prices
     * give smaller y.
     */
    public float getMainY(float value) {
        return (mMainMaxValue - value) * mMainScaleY + mMainRect.top;
    }

    /**
     * Moves a vertical centre y to the text baseline using mTextPaint metrics, so text drawn there
     * is centred on y.
     */
    public float fixTextY(float y) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return y + (fm.descent - fm.ascent) / 2 - fm.descent;
    }

    /**
     * mGridRows + 1 horizontal lines, top and bottom edges included. The vertical lines split the
     * width into four equal columns.
     */
    private void drawGird(Canvas canvas) {
        float itemHeight = mMainRect.height() / mGridRows;
        for (int i = 0; i <= mGridRows; i++) {
            float y = itemHeight * i;
            canvas.drawLine(0, y + mMainRect.top, mWidth, y + mMainRect.top, mYGridPaint);
        }
        float columnSpace = mWidth / 4;
        for (int i = 0; i <= 4; i++) {
            float x = columnSpace * i;
            canvas.drawLine(x, mMainRect.top, x, mMainRect.bottom, mXGridPaint);
        }

    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    /**
     * Scroll and scale are off while selecting, so single-finger drags move the handles. Calling
     * this while loading is shown throws through the overrides of those setters.
     */
    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
        setScrollEnable(!isSelectMode);
        setScaleEnable(!isSelectMode);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touch = true;
                if (isSelectMode) {
                    // The down point is the start of the drag delta. The hit areas are rebuilt
                    // from the current handle rects, which drawText may have snapped.
                    px = (int) event.getX();
                    py = (int) event.getY();

                    lefttouchRect.left = leftRect.left - touchPadding;
                    lefttouchRect.right = leftRect.right + touchPadding;
                    lefttouchRect.top = leftRect.top - touchPadding;
                    lefttouchRect.bottom = leftRect.bottom + touchPadding;

                    righttouchRect.left = rightRect.left - touchPadding;
                    righttouchRect.right = rightRect.right + touchPadding;
                    righttouchRect.top = rightRect.top - touchPadding;
                    righttouchRect.bottom = rightRect.bottom + touchPadding;

                    touchLeft = lefttouchRect.contains(px, py);
                    touchRight = righttouchRect.contains(px, py);
                    if (touchLeft && touchRight) {
                        // When both padded areas hold the point, the midpoint between them
                        // decides: with the left area ending at 520, the right starting at 500 and
                        // px 505, the midpoint 510 picks the left handle.
                        if ((lefttouchRect.right + righttouchRect.left) / 2 > px) {
                            touchRight = false;
                        } else {
                            touchLeft = false;
                        }
                    }
                }else {
                    touchLeft = false;
                    touchRight = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The touch-up listener only hears the end of a long press.
                if (isLongPress) {
                    if(mOnTouchUpListener!=null){
                        mOnTouchUpListener.onTouchUp();
                    }
                }
                // Clearing these ends the crosshair and drag on the next frame.
                isLongPress = false;
                touch =false;
                touchLeft = false;
                touchRight = false;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only single-finger moves drag handles or move the long-press selection.
                if (event.getPointerCount() == 1) {
                    if (isSelectMode) {
                        if (touchLeft) {
                            // Moves the left handle by the finger delta, then clamps it: not past
                            // x 0, at least two spacings left of the right handle, and inside the
                            // main rect vertically.
                            leftRect.left += event.getX() - px;
                            leftRect.top += event.getY() - py;
                            px = (int) event.getX();
                            py = (int) event.getY();
                            if (leftRect.left < 0) {
                                leftRect.left = 0;
                            }
                            if (leftRect.left + leftArrow.getWidth() > rightRect.left - mPointWidth * 2) {
                                leftRect.left = (int) ((rightRect.left - mPointWidth * 2) - leftArrow.getWidth());
                            }
                            if (leftRect.top < mMainRect.top) {
                                leftRect.top = mMainRect.top;
                            }
                            if (leftRect.top + leftArrow.getHeight() > mMainRect.bottom) {
                                leftRect.top = mMainRect.bottom - leftArrow.getHeight();
                            }
                            leftRect.right = leftRect.left + leftArrow.getWidth();
                            leftRect.bottom = leftRect.top + leftArrow.getHeight();


                            // The left handle's candle is the one under its right edge. The
                            // listener only hears changes.
                            int  lastLeftIndex = mSelectedLeftIndex;
                            mSelectedLeftIndex = indexOfTranslateX(xToTranslateX(leftRect.right));
                            if(lastLeftIndex!=mSelectedLeftIndex){
                                if (mOnSelectedZoneChangedListener != null) {
                                    mOnSelectedZoneChangedListener.onSelectedZoneChanged(this,getItem(mSelectedLeftIndex),mSelectedLeftIndex,getItem(mSelectedRightIndex), mSelectedRightIndex);
                                }
                            }
                            invalidate();
                        }
                        if (touchRight) {
                            // Same for the right handle: at least two spacings right of the left
                            // handle and inside the main rect.
                            rightRect.left += event.getX() - px;
                            rightRect.top += event.getY() - py;
                            px = (int) event.getX();
                            py = (int) event.getY();
                            if (rightRect.left < leftRect.right + mPointWidth * 2) {
                                rightRect.left = (int) (leftRect.right + mPointWidth * 2);
                            }
                            if (rightRect.left + rightArrow.getWidth() > mMainRect.right) {
                                rightRect.left = (mMainRect.right - rightArrow.getWidth());
                            }
                            if (rightRect.top < mMainRect.top) {
                                rightRect.top = mMainRect.top;
                            }
                            if (rightRect.top + leftArrow.getHeight() > mMainRect.bottom) {
                                rightRect.top = mMainRect.bottom - rightArrow.getHeight();
                            }
                            rightRect.right = rightRect.left + rightArrow.getWidth();
                            rightRect.bottom = rightRect.top + rightArrow.getHeight();
                            int  lastRightIndex = mSelectedRightIndex;
                            // The right handle's candle is the one under its left edge, so the
                            // zone lies between the two inner edges.
                            mSelectedRightIndex = indexOfTranslateX(xToTranslateX(rightRect.left));
                            if(lastRightIndex!=mSelectedRightIndex){
                                if (mOnSelectedZoneChangedListener != null) {
                                    mOnSelectedZoneChangedListener.onSelectedZoneChanged(this,getItem(mSelectedLeftIndex),mSelectedLeftIndex,getItem(mSelectedRightIndex), mSelectedRightIndex);
                                }
                            }
                            invalidate();
                        }


                    } else {
                        // Repeats the long-press selection for the new finger position.
                        if (isLongPress) {
                            onLongPress(event);
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                invalidate();
                break;
        }
        // Stored for the base class before the detectors run.
        mMultipleTouch = event.getPointerCount() > 1;

        // The detectors always get the event. In select mode setSelectMode has already turned
        // scroll and scale off.
        mDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if(isRefreshing){
            return super.onSingleTapUp(e);
        }
        if(isSelectMode){
            int x = (int) e.getX();
            int y = (int) e.getY();
            if (deleteRect.contains(x,y)){
                // Leaves select mode and reports the new state, which is false.
                setSelectMode(false);
                if(mOnModeChangedListener!=null){
                    mOnModeChangedListener.onModeHidden(isSelectMode);
                }
                return true;
            }

        }else {
            int x = (int) e.getX();
            // Nearest candle among all items, not only visible ones.
            int curPopIndex = indexOfTranslateX(xToTranslateX(x));
            boolean curIsBuy = buyList.contains(curPopIndex);
            boolean curIsSell = saleList.contains(curPopIndex);
            if(curIsBuy||curIsSell){
                isShowPop = true;
                int y = (int) e.getY();
                int curPopType=0;
                // Screen y grows downward, so candleMidY < y means the tap was below the candle's
                // middle, where buy marks sit. That gives type 1, which drawSelector shows with
                // the buy layout.
                if(curIsBuy&&curIsSell){
                    KLineEntity kline = getItem(curPopIndex);
                    float highY = getMainY(kline.High);
                    float lowY = getMainY(kline.Low);
                    float candleMidY = (highY+lowY)/2;
                    if(candleMidY<y){
                        curPopType = 1;
                    }else {
                        curPopType = 2;
                    }
                }
                // The same candle with the same type falls through to the base class with no
                // redraw.
                if(popIndex==curPopIndex){
                    if(popType!=curPopType){
                        popType = curPopType;
                        invalidate();
                        return true;
                    }
                }else {
                    popIndex = curPopIndex;
                    popType = curPopType;
                    invalidate();
                    return true;
                }

            }else {
                // A tap on a candle without trades closes the popup.
                isShowPop = false;
                popIndex = 0;
                popType = 0;
                invalidate();
                return true;
            }
        }

        return super.onSingleTapUp(e);
    }

    /**
     * The canvas is translated by mTranslateX times scale and scaled in x, so candles are drawn at
     * getX in data units and land at translateXtoX on screen.
     */
    private void drawK(Canvas canvas) {
        canvas.save();
        canvas.translate(mTranslateX * mScaleX, 0);
        canvas.scale(mScaleX, 1f);

        for (int i = mStartIndex; i <= mStopIndex; i++) {
            KLineEntity currentPoint = getItem(i);
            float currentPointX = getX(i);
            // The first candle is paired with itself, giving a zero-length MA5 segment.
            KLineEntity lastPoint = i == 0 ? currentPoint : getItem(i - 1);
            float lastX = i == 0 ? currentPointX : getX(i - 1);
            drawTranslated(lastPoint, currentPoint, lastX, currentPointX, canvas, this, i);
        }


        canvas.restore();
    }

    /**
     * Draws one candle, the MA5 segment from the previous candle, then any buy or sale mark.
     */
    public void drawTranslated(
            KLineEntity lastPoint, KLineEntity curPoint, float lastX, float curX, Canvas canvas, EulerKChartView view, int position) {
        drawCandle(view, canvas, curX, curPoint.High, curPoint.Low, curPoint.Open, curPoint.Close);
        // A previous MA5 of 0 means no average yet, so no segment is drawn.
        if (lastPoint.MA5Price != 0)
            view.drawMainLine(canvas, ma5Paint, lastX, lastPoint.MA5Price, curX, curPoint.MA5Price);
        if(buyList.contains(position)){
            // The matrix undoes the canvas x scale, so bitmaps keep their own pixel width while
            // their position stays in data units.
            Matrix matrix = new Matrix();
            matrix.setScale(1 / view.getScaleX(), 1);
            // Below smallIconScale a small oval is drawn, from smallIconScale up to bigIconScale the
            // small bitmap, and at bigIconScale or above the big bitmap. Buy marks sit under the low
            // and sale marks above the high. drawText offsets the high and low labels by the same
            // heights.
            if (view.getScaleX() < smallIconScale) {
                // The oval's half width is divided by the scale so it is iconR on screen: at scale
                // 0.5 it spans 2·iconR data units, which show as iconR.
                float left = curX - iconR / view.getScaleX();
                float top = view.getMainY(curPoint.Low) + iconPadding;
                float right = curX + iconR / view.getScaleX();
                float bottom = view.getMainY(curPoint.Low) + iconR * 2 + iconPadding;
                canvas.drawOval(left, top, right, bottom, buyIconPaint );

            } else if (view.getScaleX() < bigIconScale) {
                // Shifts left by half the bitmap width in data units so the mark is centred on the
                // candle.
                matrix.postTranslate(curX - buyIconSmall.getWidth() / 2 / view.getScaleX(), view.getMainY(curPoint.Low)+ iconPadding);
                canvas.drawBitmap(buyIconSmall, matrix,  mTradeBitmapPaint);
            } else {
                matrix.postTranslate(curX - buyIconBig.getWidth() / 2 / view.getScaleX(), view.getMainY(curPoint.Low)+ iconPadding);
                canvas.drawBitmap(buyIconBig, matrix,  mTradeBitmapPaint);
            }
        }
        if(saleList.contains(position)){
            Matrix matrix = new Matrix();
            matrix.setScale(1 / view.getScaleX(), 1);
            if (view.getScaleX() < smallIconScale) {
                float left = curX - iconR / view.getScaleX();
                float top =  view.getMainY(curPoint.High)- iconR*2 - iconPadding;
                float right = curX + iconR / view.getScaleX();
                float bottom =  view.getMainY(curPoint.High) - iconPadding;
                canvas.drawOval(left, top, right, bottom, sellIconPaint );
            } else if (view.getScaleX() < bigIconScale) {
                // The sale mark sits above the high, shifted up by a bitmap height and
                // iconPadding.
                matrix.postTranslate(curX - sellIconSmall.getWidth() / 2 / view.getScaleX(), view.getMainY(curPoint.High) - buyIconSmall.getHeight()- iconPadding);
                canvas.drawBitmap(sellIconSmall, matrix,  mTradeBitmapPaint);
            } else {
                matrix.postTranslate(curX - sellIconBig.getWidth() / 2 / view.getScaleX(), view.getMainY(curPoint.High) - buyIconBig.getHeight()- iconPadding);
                canvas.drawBitmap(sellIconBig, matrix,  mTradeBitmapPaint);
            }
        }
    }

    /**
     * Edge dots are spaced 14dp, buy dots 51dp and sale dots 48dp above the main rect bottom. The
     * third left buy dot is at 2·14+7, which is 35dp. The popup is drawn last so it covers the
     * legend and dots.
     */
    public void drawKText(Canvas canvas, EulerKChartView view, int position, float x, float y) {
        canvas.drawText("MA5: " + view.formatValue(view.getItem(position).MA5Price) + " ", x, y, ma5Paint);
        // Markers for trades that lie outside the visible range, on the left and right edges
        for (int i = 0; i < view.buyLeftShowCount; i++) {
            canvas.drawCircle(i*Utils.dp2px(14)+Utils.dp2px(7),view.mMainRect.bottom- Utils.dp2px(51),buyR,buyIconPaint);
        }
        for (int i = 0; i < view.buyRightShowCount; i++) {
            canvas.drawCircle(view.mMainRect.right- Utils.dp2px(7)-i*Utils.dp2px(14),view.mMainRect.bottom- Utils.dp2px(51),buyR,buyIconPaint);
        }
        for (int i = 0; i < view.saleLeftShowCount; i++) {
            canvas.drawCircle(i*Utils.dp2px(14)+Utils.dp2px(12),view.mMainRect.bottom- Utils.dp2px(48),saleR,sellIconPaint);
        }
        for (int i = 0; i < view.saleRightShowCount; i++) {
            canvas.drawCircle(view.mMainRect.right- Utils.dp2px(12)-i*Utils.dp2px(14),view.mMainRect.bottom- Utils.dp2px(48),saleR,sellIconPaint);
        }

        if(!view.isSelectMode&&view.isShowPop){
            drawSelector(view,canvas);
        }


    }

    /**
     * Prices become screen y first, so the comparisons below are on y. open > close in y means the
     * close price is above the open price, and that case uses mRedPaint.
     */
    private void drawCandle(EulerKChartView view, Canvas canvas, float curX, float high, float low, float open, float close) {
        high = view.getMainY(high);
        low = view.getMainY(low);
        open = view.getMainY(open);
        close = view.getMainY(close);

        float scaleX = view.getScaleX();
        // The wick width is divided by the scale so it stays the same on screen. The body width r
        // is not, so bodies widen as the chart zooms in.
        float lineWidth = mCandleLineWidth / scaleX;
        float r = mCandleWidth / 2;
        float lineR = lineWidth / 2;
        mRedPaint.setStrokeWidth(lineWidth);
        mGreenPaint.setStrokeWidth(lineWidth);

        // Below scale 0.8 every body is filled. At 0.8 and above, a rising candle is an outline
        // unless mCandleSolid is set. An unchanged candle gets a body 1 px tall.
        if (scaleX < 0.8f) {
            if (open > close) {
                canvas.drawRect(curX - r, close, curX + r, open, mRedPaint);
                canvas.drawRect(curX - lineR, high, curX + lineR, low, mRedPaint);
            } else if (open < close) {
                canvas.drawRect(curX - r, open, curX + r, close, mGreenPaint);
                canvas.drawRect(curX - lineR, high, curX + lineR, low, mGreenPaint);
            }else {
                canvas.drawRect(curX - r, open, curX + r, close + 1, mRedPaint);
                canvas.drawRect(curX - lineR, high, curX + lineR, low, mRedPaint);
            }

        } else {
            if (open > close) {
                if (mCandleSolid) {
                    canvas.drawRect(curX - r, close, curX + r, open, mRedPaint);
                    canvas.drawRect(curX - lineR, high, curX + lineR, low, mRedPaint);
                } else {
                    // Outline form: wick above the body, wick below it, two sides set in by half a
                    // line width, then the top and bottom edges.
                    canvas.drawLine(curX, high, curX, close, mRedPaint);
                    canvas.drawLine(curX, open, curX, low, mRedPaint);
                    canvas.drawLine(curX - r + lineR, open, curX - r + lineR, close, mRedPaint);
                    canvas.drawLine(curX + r - lineR, open, curX + r - lineR, close, mRedPaint);
                    canvas.drawLine(curX - r, open, curX + r, open, mRedPaint);
                    canvas.drawLine(curX - r, close, curX + r, close, mRedPaint);
                }
            } else if (open < close) {
                canvas.drawRect(curX - r, open, curX + r, close, mGreenPaint);
                canvas.drawRect(curX - lineR, high, curX + lineR, low, mGreenPaint);
            } else {
                canvas.drawRect(curX - r, open, curX + r, close + 1, mRedPaint);
                canvas.drawRect(curX - lineR, high, curX + lineR, low, mRedPaint);
            }
        }
    }

    // Draws the trade detail popup next to the candle at popIndex.
    private void drawSelector(EulerKChartView view, Canvas canvas) {
        // Finds the first trade whose Date matches the popup candle and builds its lines. Action 3
        // uses popType to choose between the T-suffixed fields and the plain ones. Other actions
        // use the action as the layout, and layout 1 leaves out the profit line.
        Paint.FontMetrics fm = mSelectorTextPaint.getFontMetrics();
        float textHeight = (fm.descent - fm.ascent);
        float padding = Utils.dp2px(8);

        float halftriangleWidth = Utils.dp2px(5);
        KLineEntity point = view.getItem(view.popIndex);
        List<String> strings  = new ArrayList<>();
        int showType = 1;
        for (int i = 0; i <tradeList.size() ; i++) {
            TradeEntity entity = tradeList.get(i);
            // Only the first match is shown because of the break below.
            if(entity.Date.equals(point.Date)){
                strings.add(entity.name);
                if(entity.action==3){
                    showType = popType;
                    if(showType==1){
                        strings.add("策略总收益 "+String.format("%.2f",entity.strategyY*100)+"%");
                        // The date-time string is split on a space into a date line and a time
                        // line.
                        String[] time =entity.floatWinDateT.split(" ");
                        strings.add(time[0]);
                        strings.add(time[1]);
                        strings.add("成交价 "+ String.format("%.2f",entity.tradePriceT));
                    }else {
                        strings.add("策略总收益 "+String.format("%.2f",entity.strategyY*100)+"%");
                        String[] time = entity.floatWinDate.split(" ");
                        strings.add(time[0]);
                        strings.add(time[1]);
                        strings.add("成交价 "+String.format("%.2f",entity.tradePrice));
                        strings.add("平仓收益 "+String.format("%.2f",entity.profitLoss*100)+"%");
                    }
                }else {
                    showType = entity.action;
                    strings.add("策略总收益 "+String.format("%.2f",entity.strategyY*100)+"%");
                    String[] time = entity.floatWinDate.split(" ");
                    strings.add(time[0]);
                    strings.add(time[1]);
                    strings.add("成交价 "+String.format("%.2f",entity.tradePrice));
                    if(showType!=1){
                        strings.add("平仓收益 "+String.format("%.2f",entity.profitLoss*100)+"%");
                    }
                }
                break;
            }
        }
        // Starts at the middle of the main rect and moves up by the head, two lines plus the first
        // gaps, so the line between head and body colours sits at the vertical middle.
        float top = view.mTopPadding + view.mMainRect.height() / 2;
        float totalHeight = 0;
            top -= (vpaddings[0]+vpaddings[1]+vpaddings[2]/2 + textHeight * 2) ;
            // Box height is the sum of that layout's gaps plus one text height per line.
            if(showType==1){
                for (int i = 0; i <vpaddings.length ; i++) {
                    totalHeight += vpaddings[i];
                }
                totalHeight +=textHeight * strings.size();
            }else {
                for (int i = 0; i <sellVpaddings.length ; i++) {
                    totalHeight += sellVpaddings[i];

                }
                totalHeight +=textHeight * strings.size();
            }



        // The head's share of the box height. Repeating it as two stops gives a sharp change from
        // head colour to body colour; a head of 120 px in a 300 px box gives 0.4.
        float headFraction = (textHeight*2+vpaddings[0]+vpaddings[1]+vpaddings[2]/2)/totalHeight;
        float bottom = top + totalHeight;
        float maxWidth = 0;
        for (String str : strings) {
            maxWidth = Math.max(maxWidth, mSelectorTextPaint.measureText(str));
        }
        float rightMargin = Utils.dp2px(14);
        maxWidth += padding + rightMargin;
        // The box opens to the left of a candle on the right half and to the right otherwise, with
        // a gap of halftriangleWidth.
        float left = view.translateXtoX(view.getX(view.popIndex));

        if (left > view.getChartWidth() / 2) {
            left -= (halftriangleWidth + maxWidth);
        } else {
            left += halftriangleWidth;
        }
        float right = left + maxWidth;

        RectF r = new RectF(left, top, right, bottom);
        if(showType==1){
            // Head and body use the same colour with different alpha strings from
            // Utils.convertToARGB.
            int buyHead = Utils.convertToARGB("BF",buyColor);
            int buyBody = Utils.convertToARGB("A6",buyColor);
            LinearGradient linearGradient = new LinearGradient(left, top, left, bottom, new int[]{ buyHead, buyHead, buyBody, buyBody},
                    new float[]{0,headFraction,headFraction, 1},
                    Shader.TileMode.CLAMP);
            mSelectorBackgroundPaint.setShader(linearGradient);
        }else {
            int sellHead = Utils.convertToARGB("E6",sellColor);
            int sellBody = Utils.convertToARGB("CC",sellColor);
            LinearGradient linearGradient = new LinearGradient(left, top, left, bottom, new int[]{ sellHead, sellHead, sellBody, sellBody},
                    new float[]{0,headFraction, headFraction, 1},
                    Shader.TileMode.CLAMP);
            mSelectorBackgroundPaint.setShader(linearGradient);
        }
        canvas.drawRoundRect(r,padding,padding,mSelectorBackgroundPaint);
        // Moves top to the first baseline, below the first gap.
        top += vpaddings[0] + (textHeight - fm.bottom - fm.top) / 2;

        if(showType==1){
            for(int i=0;i<strings.size();i++){
                canvas.drawText(strings.get(i), left + padding, top, mSelectorTextPaint);
                // The gap after line i is entry i+1, matching the sums used for the height.
                top += textHeight +vpaddings[i+1];
            }
        }else {
            for(int i=0;i<strings.size();i++){
                canvas.drawText(strings.get(i), left + padding, top, mSelectorTextPaint);
                top += textHeight +sellVpaddings[i+1];
            }
        }



    }

    /**
     * Draws the Y range labels, the long-press price tag, the high and low labels, the x-axis
     * dates, the select-mode handles and zone, the crosshair and the popup line, in that order
     * over the candles.
     */
    private void drawText(Canvas canvas) {
        Paint.FontMetrics fm = mYTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float baseLine = (textHeight - fm.bottom - fm.top) / 2;
        String text = formatValue(mMainMaxValue);
        canvas.drawText(text, mWidth - mTextPaint.measureText(text) - dp2px(4),
                mMainRect.top + baseLine+dp2px(6), mYTextPaint);

        text = formatValue(mMainMinValue);
        canvas.drawText(text, mWidth - mTextPaint.measureText(text) - dp2px(4),
                mMainRect.bottom - textHeight + baseLine-dp2px(6), mYTextPaint);
        if (!isSelectMode && isLongPress) {
            KLineEntity point = getItem(mSelectedIndex);
            text = formatValue(point.Close);
            float r = textHeight / 2;
            float y = getMainY(point.Close);
            float x;
            // The price tag goes on the same side as the selected candle, with a
            // background-coloured rect behind it to hide the lines below.
            if (translateXtoX(getX(mSelectedIndex)) < getChartWidth() / 2) {
                x = dp2px(4);
                canvas.drawRect(x, y - r, x + mYTextPaint.measureText(text), y + r, mBackgroundPaint);
            } else {
                x = mWidth - mTextPaint.measureText(text) - dp2px(4);
                canvas.drawRect(x, y - r, mWidth, y + r, mBackgroundPaint);
            }

            canvas.drawText(text, x, fixTextY(y), mYTextPaint);
        }
        Paint.FontMetrics fm1 = mTextPaint.getFontMetrics();
        float textHeight1 = fm1.descent - fm1.ascent;
        float baseLine1 = (textHeight1 - fm1.bottom - fm1.top) / 2;
        String maxText = formatValue(maxP);
        String minText = formatValue(minP);
        KLineEntity maxpoint = getItem(maxIndex);
        KLineEntity minpoint = getItem(minIndex);
        // The high label sits above the candle's high and the low label below its low, each
        // centred on the candle's x.
        float maxY = getMainY(maxpoint.High) -textHeight1+baseLine1;
        float minY = getMainY(minpoint.Low) + baseLine1;
        if(saleList.contains(maxIndex)){
            if(mScaleX<smallIconScale){
                maxY -= iconR*2+iconPadding;
            }else if(mScaleX<bigIconScale){
                maxY -= sellIconSmall.getHeight() + iconPadding;
            }else {
                maxY -= sellIconBig.getHeight() + iconPadding;
            }
        }
        if(buyList.contains(minIndex)){
            if(mScaleX<smallIconScale){
                minY += iconR*2+iconPadding;
            }else if(mScaleX<bigIconScale){
                minY += buyIconSmall.getHeight() + iconPadding;
            }else {
                minY += buyIconBig.getHeight() + iconPadding;
            }
        }
        canvas.drawText(maxText, translateXtoX(getX(maxIndex)) - mTextPaint.measureText(maxText) / 2, maxY, mTextPaint);
        canvas.drawText(minText, translateXtoX(getX(minIndex)) - mTextPaint.measureText(minText) / 2, minY, mTextPaint);


        Paint.FontMetrics fm2 = mXTextPaint.getFontMetrics();
        float textHeight2 = fm2.descent - fm2.ascent;
        float baseLine2 = (textHeight2 - fm2.bottom - fm2.top) / 2;
        // Dates are drawn at the inner column lines only, for example x 270, 540 and 810 for four
        // columns on 1080 px. Each is skipped when the x lies outside the visible candles plus
        // half a spacing.
        float columnSpace = mWidth / mGridColumns;
        float y = mMainRect.bottom + baseLine2 + dp2px(4);
        float startX = getX(mStartIndex) - mPointWidth / 2;
        float stopX = getX(mStopIndex) + mPointWidth / 2;
        float x;
        for (int i = 1; i < mGridColumns; i++) {
            x = columnSpace * i;
            float translateX = xToTranslateX(x);
            if (translateX >= startX && translateX <= stopX) {
                int index = indexOfTranslateX(translateX);
                String date = formatDateTime(mAdapter.getDate(index));
                canvas.drawText(date, x - mXTextPaint.measureText(date) / 2, y, mXTextPaint);
            }
        }

        // Edge dates appear only when the screen edge lies over the data, so a chart shorter than
        // the screen has no date at the empty edge.
        float textX = xToTranslateX(0);
        if (textX >= startX && textX <= stopX) {
            text = formatDateTime(getAdapter().getDate(mStartIndex));
            canvas.drawText(text, dp2px(4), y, mXTextPaint);
        }

        textX = xToTranslateX(mWidth);
        if (textX >= startX && textX <= stopX) {
            text = formatDateTime(getAdapter().getDate(mStopIndex));
            canvas.drawText(text, mWidth - mXTextPaint.measureText(text) - dp2px(4), y, mXTextPaint);
        }

        if (isSelectMode) {
            // On the first select-mode frame both indices are 0, so they are computed from the
            // handle rects and the listener is told once.
            boolean zoneChange = (mSelectedLeftIndex == 0) && (mSelectedRightIndex == 0);
            if (mSelectedLeftIndex == 0) {
                mSelectedLeftIndex = indexOfTranslateX(xToTranslateX(leftRect.right));
            }
            if (mSelectedRightIndex == 0) {
                mSelectedRightIndex = indexOfTranslateX(xToTranslateX(rightRect.left));
            }

            if (zoneChange&&mOnSelectedZoneChangedListener!=null) {
                mOnSelectedZoneChangedListener.onSelectedZoneChanged( this,getItem(mSelectedLeftIndex),mSelectedLeftIndex,getItem(mSelectedRightIndex), mSelectedRightIndex);
            }
            // Each frame snaps the handles' inner edges to their candles' screen x, so the handles
            // follow scrolling and stay aligned with candles.
            leftRect.right = (int) translateXtoX(getX(mSelectedLeftIndex));
            leftRect.left = leftRect.right - leftArrow.getWidth();
            rightRect.left = (int) translateXtoX(getX(mSelectedRightIndex));
            rightRect.right = rightRect.left + rightArrow.getWidth();


            // Keeps the delete icon centred on the right handle's left edge.
            deleteRect.left = rightRect.left - delete.getWidth()/2;
            deleteRect.right = rightRect.left + delete.getWidth()/2;
            canvas.drawBitmap(leftArrow, leftRect.left, leftRect.top, mSelectedBitmapPaint);
            canvas.drawBitmap(rightArrow, rightRect.left, rightRect.top, mSelectedBitmapPaint);
            canvas.drawBitmap(delete, deleteRect.left, deleteRect.top, mSelectedBitmapPaint);



            // Fills the selected zone between the inner edges of the handles.
            canvas.drawRect(leftRect.right, mMainRect.top, rightRect.left, mMainRect.bottom, mSelectedZonePaint);
        }else {
            // Clears the indices so the next entry into select mode recomputes them from the
            // handle rects.
            mSelectedLeftIndex = 0;
            mSelectedRightIndex = 0;
        }
        if (!isSelectMode && isLongPress) {
            KLineEntity point = getItem(mSelectedIndex);
            x = translateXtoX(getX(mSelectedIndex));
            y = getMainY(point.Close);

            // Dashed crosshair through the selected candle's close, across the whole width and
            // height of the main rect.
            path.reset();
            path.moveTo(x, mMainRect.top);
            path.lineTo(x, mMainRect.bottom);
            path.moveTo(0, y);
            path.lineTo(mWidth, y);
            canvas.drawPath(path, mSelectedDashLinePaint);
        }

        // Solid vertical line through the candle whose popup is open.
        if (!isSelectMode && isShowPop) {
            x = translateXtoX(getX(popIndex));
            canvas.drawLine(x, mMainRect.top, x,  mMainRect.bottom, mSelectedLinePaint);
        }
    }

    /**
     * Draws the legend only for an index inside the data, which skips -1. A colour swatch from 4dp
     * to 14dp comes first, then the MA5 text at 18dp, both 7dp below the main rect top.
     */
    private void drawValue(Canvas canvas, int position) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float baseLine = (textHeight - fm.bottom - fm.top) / 2;
        if (position >= 0 && position < mItemCount) {
            float y = mMainRect.top + baseLine + dp2px(7);
            float x = dp2px(4);
            canvas.drawLine( x,mMainRect.top+ textHeight/2+dp2px(7), dp2px(14),mMainRect.top+ textHeight/2+dp2px(7), mLabelPaint);
            drawKText(canvas, this, position, dp2px(18), y);
        }
    }

    /**
     * Called from onLongPress when the selected candle index changes.
     */
    public interface OnSelectedChangedListener {

        void onSelectedChanged(EulerKChartView view, KLineEntity point, int index);
    }
    /**
     * Gives both end candles and their indices whenever either handle's index changes, or on the
     * first select-mode frame.
     */
    public interface OnSelectedZoneChangedListener {
        void onSelectedZoneChanged(EulerKChartView view,KLineEntity leftPoint, int leftIndex, KLineEntity rightPoint, int rightIndex);
    }

    /**
     * Called from showLoading when a load starts.
     */
    public interface KChartRefreshListener {
        void onLoadMoreBegin(EulerKChartView chart);
    }
    /**
     * Empty overrides of the base class edge callbacks.
     */
    @Override
    public void onLeftSide() {}

    @Override
    public void onRightSide() {}


    /**
     * mMainScaleY is pixels per price unit from calculateValue. mDataLen is the data span in data
     * units from notifyChanged.
     */
    private float mMainScaleY = 1f;
    private float mDataLen = 0;

}
