/*
 * Draws a two-part return chart inside a RelativeLayout. The left half plots mPointsLeft evenly by
 * index. The right half plots mPointsRight by timestamp across one or two trading sessions, and
 * each half can carry a sub series read from getCsii. Callers should set stepNum first, then the Y
 * labels and step weights, then initData: those setters branch on stepNum, and notifyChanged turns
 * the weights into pixel bands only once onSizeChanged has given a height. onDraw reads all of
 * that shared state to draw the grid, curves, markers, labels, the select-mode zone or the
 * long-press crosshair and popup. Touches go through onTouchEvent and then a
 * GestureDetectorCompat, whose callbacks set the long-press selection and handle taps.
 */
package com.td.klinelibrary.define;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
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
import com.td.klinelibrary.bean.StockBean;
import com.td.klinelibrary.bean.StrategyEntity;
import com.td.klinelibrary.util.DateUtil;
import com.td.klinelibrary.util.TextTypeUtil;
import com.td.klinelibrary.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class StrategyChartView extends RelativeLayout implements GestureDetector.OnGestureListener {

    private static final String TAG = "StrategyChartView";
    /**
     * Plot height in px after both paddings are removed. It stays 0 until onSizeChanged runs, and
     * notifyChanged and onDraw treat 0 as not yet measured.
     */
    private int mHeight = 0;
    private int mWidth = 0;
    /**
     * mWidthLeft is half the view width and is also the x where the right half starts. mWidthRight
     * takes the remainder, so an odd width gives the extra pixel to the right half.
     */
    private int mWidthLeft = 0;
    private int mWidthRight = 0;
    /**
     * These defaults are dp and are converted to px in place by init, so init must not run twice
     * on the same instance.
     */
    private int mTopPadding = 10;
    private int mBottomPadding = 36;
    private int mBackgroundColor;
    private int mGridRows = 2;
    private int GridColumns = 3;

    private Paint mLeftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mRightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSubPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mXTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mYTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSpecialTextPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSpecialTextPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSpecialTextPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBackgroundPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mScaleY = 1F;
    private float mTextSize = 10;
    /**
     * Px between neighbouring left points (mWidthLeft over point count minus one), and px per
     * minute slot on the right (mWidthRight over getMaxPointCount). Both are set in notifyChanged
     * and used for hit testing as well as drawing.
     */
    private float mPointWidthLeft;
    private float mPointWidthRight;

    private boolean isLongPress = false;
    /**
     * selectedIndex points into mPointsLeft or mPointsRight, depending on selectedArea.
     * calculateSelectedX writes both during a long press.
     */
    private int selectedIndex;
    private int selectedArea = 0; //1:左图 ,2:右图
    /**
     * Indices into mPointsLeft of the points labelled as high and low. They are read only while
     * maxList or minList is non-empty, and must then be valid for mPointsLeft.
     */
    public int maxIndex;
    public int minIndex;

    /**
     * mMainRect is the plot area in view coordinates, with its top at mTopPadding. It bounds arrow
     * dragging and is the bounds of every fill drawable.
     */
    private Rect mMainRect;
    private Rect maxRect;
    private Rect minRect;

    /**
     * Right points are placed by their date on a session time axis, and left points by index. The
     * sub lists hold the second series, drawn with mSubPaint from each entity's csii value.
     */
    public final List<StrategyEntity> mPointsRight = new ArrayList<>();
    public final List<StrategyEntity> mPointsRightSub = new ArrayList<>();
    public final List<StrategyEntity> mPointsLeft = new ArrayList<>();
    public final List<StrategyEntity> mPointsLeftSub = new ArrayList<>();

    /**
     * Axis labels under the right half. The first is centred on the right half's start and the
     * last is right-aligned; drawText does not draw the middle one.
     */
    private String[] times = new String[]{"09:30", "11:30/13:00", "15:00"};

    /**
     * Milliseconds shown across the right half: session end minus start, less any gap between
     * sessions, plus one minute when there is a gap.
     */
    private long mTotalTime;

    /**
     * Relative heights of the Y bands, bottom first. With stepNum 3 and weights 1,2,1 on a 400 px
     * plot, the bands are 100, 200 and 100 px tall.
     */
    private int step1;
    private int step2;
    private int step3;
    /**
     * stepHeight is px per weight unit. stepMid1 and stepMid2 are the y of the lower and upper
     * inner grid lines, measured down from the plot top.
     */
    private float stepHeight;
    private float stepMid1;
    private float stepMid2;

    /**
     * Y label values at the bottom, inner and top grid lines for each half. getYLeft and getYRight
     * interpolate linearly between neighbouring pairs.
     */
    private float mValueMaxLeft, mValueMid1Left, mValueMid2Left, mValueMinLeft;
    private float mValueMaxRight, mValueMid1Right, mValueMid2Right, mValueMinRight;

    /**
     * Session bounds. The two inner ones are null for a single-session day, and getXRight then
     * measures only from mFirstStartTime.
     */
    private Date mFirstStartTime;
    private Date mFirstEndTime;
    private Date mSecondStartTime;
    private Date mSecondEndTime;

    private OnModeHiddenListener mOnModeChangedListener = null;
    private OnLongTouchUpListener mOnLongTouchUpListener = null;

    private static final int ONE_MINUTE = 60 * 1000;

    /**
     * Reused every frame for the main and sub series. The cubic paths only feed the fill;
     * cubicFillPath closes them down to the plot bottom.
     */
    protected Path cubicPath = new Path();
    protected Path cubicPath1 = new Path();
    protected Path cubicFillPath = new Path();
    /**
     * Set by notifyChanged and onLayout so the next onDraw lays out the matching marker again.
     * onDraw clears each flag once its marker is placed.
     */
    private boolean isChange;
    private boolean isChangeSub;
    /**
     * Wanted visibility of each marker. onDraw applies it at the moment it lays the marker out.
     */
    private boolean isShow = true;
    private boolean isShowSub = true;

    private LoopPicture lp;
    private LoopPicture lpSub;

    /**
     * Shared scratch path for the grid divider and the long-press crosshair.
     */
    private Path path;
    private Paint mSelectorTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSelectorBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint mSelectedZonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //选中区域颜色
    private Paint mSelectedBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap leftArrow;  //左箭头
    private Bitmap rightArrow;  //右箭头
    private Bitmap delete;  //删除

    /**
     * In select mode, two arrows on the left half mark a zone, and the long-press crosshair and
     * popup are not drawn.
     */
    protected boolean isSelectMode = false;

    public int touchPadding;

    private boolean isRefreshing = false;// 是否正在刷新
    private boolean isLoadMoreEnd = false;// 是否已加载完毕

    View loadingView;// 加载时显示的布局

    /**
     * Arrow and delete icon bounds in view coordinates. They are created in onSizeChanged, so
     * select-mode touches need a measured view.
     */
    protected Rect leftRect;
    protected Rect rightRect;
    protected Rect deleteRect;

    /**
     * The arrow rects grown by touchPadding on each side. They are rebuilt on every ACTION_DOWN
     * and used only to decide which arrow a drag moves.
     */
    protected Rect lefttouchRect;
    protected Rect righttouchRect;

    /**
     * touch is true while a finger is down. touchLeft and touchRight say which arrow the current
     * drag moves, and are cleared on up or cancel.
     */
    protected boolean touch = false;
    protected boolean touchLeft;
    protected boolean touchRight;

    /**
     * Last touch position in px. A drag moves an arrow by the difference from it, then stores the
     * new position.
     */
    protected int px;
    protected int py;
    /**
     * Left-chart indices under the left arrow's right edge and the right arrow's left edge. A
     * value of 0 means not yet computed, and onDraw then takes the index from the arrow rects.
     */
    protected int mSelectedLeftIndex;
    protected int mSelectedRightIndex;

    protected OnSelectedZoneChangedListener mOnSelectedZoneChangedListener = null;

    /**
     * Last step string seen by initYStep(String). Starting empty makes the first call parse.
     */
    public String step = "";
    public String labelLeft = "";//左标题
    public String labelRight = "";//右标题
    public String date;

    /**
     * Number of Y bands, from 1 to 3. initYLabelLeft, initYLabelRight, initYStep, notifyChanged,
     * getYLeft and getYRight all branch on it, so set it before calling them.
     */
    private int stepNum = 3;

    private Paint mSelectedDashLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mDashLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSelectedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Gates the high and low popup. popType records which one is open.
     */
    private boolean needShowPop = true;
    // 0 不显示，1 最高点， 2 最低点
    private int popType = 0;

    /**
     * Stocks listed in the popup for the high point (maxList) and the low point (minList). A
     * non-empty list also turns on the matching value label in drawText.
     */
    public List<StockBean> minList = new ArrayList<>();
    public List<StockBean> maxList = new ArrayList<>();

    public StrategyChartView(Context context) {
        super(context);
        init();
    }

    public StrategyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StrategyChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnLongTouchUpListener(OnLongTouchUpListener listener) {
        mOnLongTouchUpListener = listener;
    }

    public void setOnModeHiddenListener(OnModeHiddenListener listener) {
        mOnModeChangedListener = listener;
    }

    public void setSelectedLineWidth(float px) {
        mSelectedLinePaint.setStrokeWidth(px);
        mSelectedDashLinePaint.setStrokeWidth(px);
    }

    public void setSelectedLineColor(int color) {
        mSelectedLinePaint.setColor(color);
        mSelectedDashLinePaint.setColor(color);
    }

    /**
     * Canvas.clipPath with an arbitrary path is supported under hardware acceleration from API 18,
     * so drawFilledPath checks this first.
     */
    private boolean clipPathSupported() {
        return Build.VERSION.SDK_INT >= 18;
    }

    /**
     * Fills the area inside filledPath by clipping the canvas to it and drawing the drawable over
     * all of mMainRect. save and restoreToCount remove the clip so later drawing is unclipped.
     * Below API 18 it throws instead of drawing.
     */
    protected void drawFilledPath(Canvas c, Path filledPath, Drawable drawable) {

        if (clipPathSupported()) {

            int save = c.save();
            c.clipPath(filledPath);

            drawable.setBounds(mMainRect);
            drawable.draw(c);

            c.restoreToCount(save);

        } else {
            throw new RuntimeException("Fill-drawables not (yet) supported below API level 18, " +
                    "this code was run on API level " + Build.VERSION.SDK_INT + ".");
        }
    }

    public void setSelectorTextColor(int selectorTextColor) {
        mSelectorTextPaint.setColor(selectorTextColor);
    }

    public void setSelectorTextSize(float selectorTextSize) {
        mSelectorTextPaint.setTextSize(selectorTextSize);
    }

    /**
     * Builds the paints, loads the arrow and delete bitmaps, and adds the two markers and the
     * loading overlay as children. setWillNotDraw(false) is required because a ViewGroup otherwise
     * skips onDraw.
     */
    private void init() {
        setWillNotDraw(false);
        mDetector = new GestureDetectorCompat(getContext(), this);
        mTopPadding = dp2px(mTopPadding);
        mBottomPadding = dp2px(mBottomPadding);
        mTextSize = sp2px(mTextSize);

        mGridPaint.setColor(Color.parseColor("#F1F1F1"));
        mGridPaint.setStrokeWidth(dp2px(1));

        // One dp dash and four dp gap. The same effect is shared by the grid divider and the
        // selection crosshair.
        DashPathEffect effects = new DashPathEffect(new float[]{dp2px(1), dp2px(4)}, 0);
        mDashLinePaint.setStyle(Paint.Style.STROKE);
        mDashLinePaint.setAntiAlias(true);
        mDashLinePaint.setPathEffect(effects);
        mDashLinePaint.setColor(Color.parseColor("#DFDFDF"));
        mDashLinePaint.setStrokeWidth(dp2px(1));

        mTextPaint.setColor(Color.parseColor("#747474"));
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setStrokeWidth(dp2px(0.5f));
        mTextPaint.setTypeface(TextTypeUtil.getInstance().getR_regular());

        mXTextPaint.setColor(Color.parseColor("#9B9B9B"));
        mXTextPaint.setTextSize(sp2px(12));
        mXTextPaint.setTypeface(TextTypeUtil.getInstance().getR_light());

        mYTextPaint.setColor(Color.parseColor("#B39B9B9B"));
        mYTextPaint.setTextSize(sp2px(12));
        mYTextPaint.setTypeface(TextTypeUtil.getInstance().getR_regular());

        mSpecialTextPaint1.setColor(Color.parseColor("#6D6D6D"));
        mSpecialTextPaint1.setTextSize(mTextSize);
        mSpecialTextPaint1.setStrokeWidth(dp2px(0.5f));
        mSpecialTextPaint1.setFakeBoldText(true);

        mSpecialTextPaint2.setColor(Color.parseColor("#D0021B"));
        mSpecialTextPaint2.setTextSize(mTextSize);
        mSpecialTextPaint2.setStrokeWidth(dp2px(0.5f));
        mSpecialTextPaint2.setFakeBoldText(true);

        mSpecialTextPaint3.setColor(Color.parseColor("#000000"));
        mSpecialTextPaint3.setTextSize(sp2px(12));
        mSpecialTextPaint3.setStrokeWidth(dp2px(0.5f));
        mSpecialTextPaint3.setTypeface(TextTypeUtil.getInstance().getR_medium());
        mSpecialTextPaint3.setFakeBoldText(true);

        // setLineWidth converts from dp, so all three series strokes are 2 dp.
        setLeftColor(Color.parseColor("#306EDC"));
        setLineWidth(2);
        mLeftPaint.setTextSize(mTextSize);
        mRightPaint.setColor(Color.parseColor("#E81344"));
        mRightPaint.setTextSize(mTextSize);
        mSubPaint.setColor(Color.parseColor("#306EDC"));
        mSubPaint.setTextSize(mTextSize);

        //popupWindows background color
        mSelectorBackgroundPaint.setColor(0xD9FFFFFF);
        path = new Path();

        mSelectedDashLinePaint.setStyle(Paint.Style.STROKE);
        mSelectedDashLinePaint.setAntiAlias(true);
        mSelectedDashLinePaint.setPathEffect(effects);
        setSelectedLineColor(Color.parseColor("#598CE2"));
        setSelectedLineWidth(getDimension(R.dimen.chart_select_line_width));

        setSelectorTextSize(getDimension(R.dimen.chart_selector_text_size));
        setSelectorTextColor(Color.parseColor("#CC000000"));

        touchPadding = dp2px(10);//触控范围

        mSelectedZonePaint.setColor(0x26598CE2);

        // The cast requires these drawables to be bitmaps. Their pixel sizes set the arrow and
        // delete rectangles used for hit testing.
        leftArrow = ((BitmapDrawable) getResources().getDrawable(R.drawable.left)).getBitmap();
        rightArrow = ((BitmapDrawable) getResources().getDrawable(R.drawable.right)).getBitmap();
        delete = ((BitmapDrawable) getResources().getDrawable(R.drawable.delete)).getBitmap();

        // Markers for the last right point of each series. The sub marker stays hidden until
        // initSubData receives a right sub list. onDraw lays both out by hand around the point.
        lp = new LoopPicture(getContext());
        lp.setImageResource(R.drawable.loop_red);
        lpSub = new LoopPicture(getContext());
        lpSub.setImageResource(R.drawable.loop_blue);
        lpSub.setVisibility(View.GONE);
        LayoutParams lpSet = new LayoutParams(dp2px(10), dp2px(10));
        lpSet.setMargins(0, 0, 0, 0);

        addView(lp, lpSet);
        addView(lpSub, lpSet);

        //set Loading
        loadingView = View.inflate(getContext(), R.layout.loading_page, null);
        // This must come after loadingView is inflated, because this class's setBackgroundColor
        // also colours the overlay.
        this.setBackgroundColor(Color.parseColor("#ffffff"));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(loadingView, params);
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    // 显示加载
    public void showLoading() {
        // Does nothing once refreshEnd has run or while a load is already showing. isRefreshing
        // also makes onSingleTapUp ignore taps.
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

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    public void refreshComplete() {
        isRefreshing = false;
        hideLoading();
    }

    public void refreshEnd() {
        // Nothing in this class clears isLoadMoreEnd, so every later showLoading call returns
        // early.
        isLoadMoreEnd = true;
        isRefreshing = false;
        hideLoading();
    }

    @Override
    public void setBackgroundColor(int color) {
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

    public void setLoopFrequency(int interval) {
        lp.setInterval(interval);
        lpSub.setInterval(interval);
    }

    public void setLoopVisible(boolean isShow) {
        // Hiding acts at once. Showing goes through notifyChanged, so the next onDraw makes the
        // marker visible and lays it out at the last point.
        if (this.isShow != isShow) {
            this.isShow = isShow;
            if (!isShow) lp.setVisibility(GONE);
            else {
                notifyChanged();
            }
        }
    }

    public void setLoopSubVisible(boolean isShowSub) {
        if (this.isShowSub != isShowSub) {
            this.isShowSub = isShowSub;
            if (!isShowSub) lpSub.setVisibility(GONE);
            else {
                notifyChanged();
            }
        }
    }

    /**
     * The argument is in dp, despite its name, and is converted for all three series paints.
     */
    public void setLineWidth(float px) {
        mLeftPaint.setStrokeWidth(dp2px(px));
        mRightPaint.setStrokeWidth(dp2px(px));
        mSubPaint.setStrokeWidth(dp2px(px));
    }

    public void setLeftColor(int color) {
        mLeftPaint.setColor(color);
    }

    private float getDimension(int resId) {
        return getResources().getDimension(resId);
    }

    private int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public void setOnSelectedZoneChangedListener(OnSelectedZoneChangedListener l) {
        mOnSelectedZoneChangedListener = l;
    }

    /**
     * Handles arrow dragging and long-press release here. Every path then passes the event to the
     * gesture detector and returns true, so the view keeps receiving the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                touch = true;
                if (isSelectMode) {

                    px = (int) event.getX();
                    py = (int) event.getY();
                    //1、设置触控范围

                    lefttouchRect.left = leftRect.left - touchPadding;
                    lefttouchRect.right = leftRect.right + touchPadding;
                    lefttouchRect.top = leftRect.top - touchPadding;
                    lefttouchRect.bottom = leftRect.bottom + touchPadding;

                    righttouchRect.left = rightRect.left - touchPadding;
                    righttouchRect.right = rightRect.right + touchPadding;
                    righttouchRect.top = rightRect.top - touchPadding;
                    righttouchRect.bottom = rightRect.bottom + touchPadding;

                    //2、判断触控点击区域

                    touchLeft = lefttouchRect.contains(px, py);
                    touchRight = righttouchRect.contains(px, py);

                    //多区域重叠请况处理,重叠中部位拖动时根据最近的边判断,超出重叠界限时,根据单区域处理
                    if (touchLeft && touchRight) {
                        // Example: a left hit rect ending at 220 and a right hit rect starting at
                        // 200 split at 210. A touch at 205 drags the left arrow, and one at 215
                        // drags the right.
                        if ((lefttouchRect.right + righttouchRect.left) / 2 > px) {
                            touchRight = false;
                        } else {
                            touchLeft = false;
                        }
                    }
                } else {
                    touchLeft = false;
                    touchRight = false;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {

                // Ending the touch ends the long press. The listener is told first, then the
                // redraw removes the crosshair and popup.
                if (isLongPress) {
                    if (mOnLongTouchUpListener != null) {
                        mOnLongTouchUpListener.onLongTouchUp();
                    }
                }

                isLongPress = false;
                popType = 0;
                touch = false;
                touchLeft = false;
                touchRight = false;
                invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerCount() == 1) {
                    if (isSelectMode) {
                        if (touchLeft) {

                            // Move by the delta since the last event, then store this point so the
                            // next delta starts from it.
                            leftRect.left += (event.getX() - px);
                            leftRect.top += (event.getY() - py);

                            px = (int) event.getX();
                            py = (int) event.getY();
                            //1、判断左箭头是否越界
                            //左侧
                            if (leftRect.left < 0) {
                                leftRect.left = 0;
                            }
                            //右侧
                            if (leftRect.left + leftArrow.getWidth() > (rightRect.left - mPointWidthLeft * 2)) {
                                leftRect.left = (int) (rightRect.left - mPointWidthLeft * 2 - leftArrow.getWidth());
                            }

                            //顶部
                            if (leftRect.top < mMainRect.top) {
                                leftRect.top = mMainRect.top;
                            }
                            //底部
                            if (leftRect.top + leftArrow.getHeight() > mMainRect.bottom) {
                                leftRect.top = mMainRect.bottom - leftArrow.getHeight();
                            }

                            // Width and height are rebuilt from the bitmap after clamping, so the
                            // rect keeps its size.
                            leftRect.right = leftRect.left + leftArrow.getWidth();
                            leftRect.bottom = leftRect.top + leftArrow.getHeight();

                            int oldLeftIndex = mSelectedLeftIndex;
                            // The left arrow's index comes from its right edge, which is where
                            // onDraw snaps it. The listener fires only when the index changes.
                            mSelectedLeftIndex = getPositionLeft(leftRect.right);
                            //2、产生回调
                            if (oldLeftIndex != mSelectedLeftIndex && mOnSelectedZoneChangedListener != null) {
                                mOnSelectedZoneChangedListener.onSelectedZoneChanged(this, mSelectedLeftIndex, mSelectedRightIndex);
                            }
                            //3、绘制箭头

                            invalidate();
                        }
                        if (touchRight) {

                            rightRect.left += (event.getX() - px);
                            rightRect.top += (event.getY() - py);

                            px = (int) event.getX();
                            py = (int) event.getY();
                            //1、判断右箭头是否越界
                            //左侧
                            if (rightRect.left < leftRect.right + mPointWidthLeft * 2) {
                                rightRect.left = (int) (leftRect.right + mPointWidthLeft * 2);
                            }
                            //右侧
                            if (rightRect.left > mWidthLeft) {
                                rightRect.left = mWidthLeft;
                            }
                            //顶部
                            if (rightRect.top < mMainRect.top) {
                                rightRect.top = mMainRect.top;
                            }
                            //底部
                            if (rightRect.top + leftArrow.getHeight() > mMainRect.bottom) {
                                rightRect.top = mMainRect.bottom - rightArrow.getHeight();
                            }

                            rightRect.right = rightRect.left + rightArrow.getWidth();
                            rightRect.bottom = rightRect.top + rightArrow.getHeight();

                            int oldRightIndex = mSelectedRightIndex;
                            // The right arrow maps its left edge through the same left-chart
                            // spacing.
                            mSelectedRightIndex = getPositionLeft(rightRect.left);

                            //2、产生回调
                            if (oldRightIndex != mSelectedRightIndex && mOnSelectedZoneChangedListener != null) {
                                mOnSelectedZoneChangedListener.onSelectedZoneChanged(this, mSelectedLeftIndex, mSelectedRightIndex);
                            }
                            //3、绘制箭头

                            invalidate();
                        }
                    } else {
                        // Outside select mode, a move after the long press repeats the selection
                        // so the crosshair follows the finger.
                        if (isLongPress) {
                            onLongPress(event);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                // Redraw when one of several fingers lifts.
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL: {
                // Cancel is handled like up, so an intercepted gesture does not leave the
                // crosshair on screen.
                if (isLongPress) {
                    if (mOnLongTouchUpListener != null) {
                        mOnLongTouchUpListener.onLongTouchUp();
                    }
                }

                isLongPress = false;
                popType = 0;
                touch = false;
                touchLeft = false;
                touchRight = false;
                invalidate();
                break;
            }
        }
        mDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 根据坐标找到数据源中的索引，以便显示选中线和顶部的柱线值与底部的时间值
     *
     * @param x x坐标
     */
    private void calculateSelectedX(float x) {
        // Points at or left of mWidthLeft select from the left chart, and the rest from the right.
        float clickRight = x - mWidthLeft;
        if (clickRight <= 0) {
            selectedArea = 1;
            // getXLeft(size - 1) is about mWidthLeft, so this rounds x over the point spacing.
            // With 11 points on 500 px, x = 130 gives 130 / 500 * 10 + 0.5 = 3.1, so index 3.
            selectedIndex = (int) ((x / getXLeft(mPointsLeft.size() - 1)) * (mPointsLeft.size() - 1) + 0.5f);
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            if (selectedIndex > mPointsLeft.size() - 1) {
                selectedIndex = mPointsLeft.size() - 1;
            }
        } else {
            selectedArea = 2;
            // Counts minute-wide slots from the right half's start, then clamps to the last loaded
            // point. With 241 slots over 482 px, x = mWidthLeft + 101 gives 101 / 2 + 0.5 = 51.
            selectedIndex = (int) (clickRight / mPointWidthRight + 0.5f);
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            if (selectedIndex > mPointsRight.size() - 1) {
                selectedIndex = mPointsRight.size() - 1;
            }
        }
    }

    /**
     * Maps a right point's time onto the right half. From mSecondStartTime on, the gap is removed
     * and one minute added, so the second session starts a minute after the first ends. With
     * sessions 09:30 to 11:30 and 13:00 to 15:00, mTotalTime is 241 minutes, so 11:30 sits at
     * 120/241 and 13:00 at 121/241 of mWidthRight, plus mWidthLeft.
     */
    private float getXRight(int position) {
        Date time = mPointsRight.get(position).getDate();
        return mSecondStartTime != null && time.getTime() >= mSecondStartTime.getTime() ? mWidthLeft + mWidthRight * ((time.getTime() - mSecondStartTime.getTime() + ONE_MINUTE + mFirstEndTime.getTime() - mFirstStartTime.getTime()) * 1.0f / mTotalTime) :
                mWidthLeft + mWidthRight * ((time.getTime() - mFirstStartTime.getTime()) * 1.0f / mTotalTime);
    }

    /**
     * Evenly spaced: index 0 at x 0 and the last point at mWidthLeft.
     */
    public float getXLeft(int position) {
        return position * mPointWidthLeft;
    }

    /**
     * Spreads the left sub series over the same width by its own count, so its length need not
     * match mPointsLeft.
     */
    public float getXLeftSub(int position) {
        return (float) position * mWidthLeft / (mPointsLeftSub.size() - 1);
    }

    /**
     * Number of minute slots on the right half, for example 241 for two two-hour sessions. It
     * divides mWidthRight into mPointWidthRight.
     */
    private long getMaxPointCount() {
        return mTotalTime / ONE_MINUTE;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mHeight = h - mTopPadding - mBottomPadding;

        mWidth = w;
        mWidthLeft = (int) (mWidth * 0.5f);
        mWidthRight = mWidth - mWidthLeft;

        mMainRect = new Rect(0, mTopPadding, mWidth, mHeight + mTopPadding);

        leftRect = new Rect(mWidthLeft / 2, mTopPadding + mHeight / 2 - leftArrow.getHeight() / 2, mWidthLeft / 2 + leftArrow.getWidth(), mTopPadding + mHeight / 2 + leftArrow.getHeight() / 2);
        rightRect = new Rect(mWidthLeft, mTopPadding + mHeight / 2 - rightArrow.getHeight() / 2, mWidthLeft + rightArrow.getWidth(), mTopPadding + mHeight / 2 + rightArrow.getHeight() / 2);
        // The delete icon is centred on the right arrow's x at the plot top. onDraw keeps its x in
        // step with that arrow.
        deleteRect = new Rect(rightRect.left - delete.getWidth() / 2, mMainRect.top, rightRect.left + delete.getWidth() / 2, mMainRect.top + delete.getHeight());

        lefttouchRect = new Rect();
        righttouchRect = new Rect();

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
     * Sets the session bounds and replaces the point lists; a null list keeps its current
     * contents. Passing both firstEnd and secondStart describes a split day, and all four times
     * must then strictly increase or an IllegalStateException is thrown.
     */
    public void initData(Collection<StrategyEntity> leftList, Collection<StrategyEntity> rightList, Date firstStart, Date secondEnd, Date firstEnd, Date secondStart) {
        mFirstStartTime = firstStart;
        mSecondEndTime = secondEnd;
        if (mFirstStartTime.getTime() >= mSecondEndTime.getTime())
            throw new IllegalStateException("开始时间不能大于结束时间");
        mTotalTime = mSecondEndTime.getTime() - mFirstStartTime.getTime();
        if (firstEnd != null && secondStart != null) {
            mFirstEndTime = firstEnd;
            mSecondStartTime = secondStart;
            if (mFirstStartTime.getTime() >= mFirstEndTime.getTime() || mFirstEndTime.getTime() >= mSecondStartTime.getTime() || mSecondStartTime.getTime() >= mSecondEndTime.getTime()) {
                throw new IllegalStateException("时间区间有误");
            } else {
                // Removes the gap between sessions and adds one minute, matching getXRight: 330
                // minutes less 90 plus 1 gives 241.
                mTotalTime -= mSecondStartTime.getTime() - mFirstEndTime.getTime();
                mTotalTime += ONE_MINUTE;
            }
        } else {
            mFirstEndTime = null;
            mSecondStartTime = null;
        }

        if (leftList != null) {
            mPointsLeft.clear();
            mPointsLeft.addAll(leftList);
        }

        if (rightList != null) {
            mPointsRight.clear();
            mPointsRight.addAll(rightList);
        }

        notifyChanged();
    }

    /**
     * Replaces the sub lists without redrawing; null keeps the old contents. A later notifyChanged
     * or addPointSub draws them. A right sub list also makes its marker visible at once.
     */
    public void initSubData(Collection<StrategyEntity> leftSubList, Collection<StrategyEntity> rightSubList) {
        if (leftSubList != null) {
            mPointsLeftSub.clear();
            mPointsLeftSub.addAll(leftSubList);
        }

        if (rightSubList != null) {
            mPointsRightSub.clear();
            lpSub.setVisibility(VISIBLE);
            mPointsRightSub.addAll(rightSubList);
        }
    }


    /**
     * Expects stepNum + 1 values, bottom to top: min, the inner lines, then max. They are both the
     * grid labels and the interpolation points of getYLeft.
     */
    public void initYLabelLeft(float[] yLabelLeft) {
        if (stepNum == 3) {
            mValueMinLeft = yLabelLeft[0];
            mValueMid1Left = yLabelLeft[1];
            mValueMid2Left = yLabelLeft[2];
            mValueMaxLeft = yLabelLeft[3];
        } else if (stepNum == 2) {
            mValueMinLeft = yLabelLeft[0];
            mValueMid1Left = yLabelLeft[1];
            mValueMaxLeft = yLabelLeft[2];
        } else {
            mValueMinLeft = yLabelLeft[0];
            mValueMaxLeft = yLabelLeft[1];
        }
    }

    public void initYLabelRight(float[] yLabelRight) {
        if (stepNum == 3) {
            mValueMinRight = yLabelRight[0];
            mValueMid1Right = yLabelRight[1];
            mValueMid2Right = yLabelRight[2];
            mValueMaxRight = yLabelRight[3];
        } else if (stepNum == 2) {
            mValueMinRight = yLabelRight[0];
            mValueMid1Right = yLabelRight[1];
            mValueMaxRight = yLabelRight[2];
        } else {
            mValueMinRight = yLabelRight[0];
            mValueMaxRight = yLabelRight[1];
        }
    }

    /**
     * Expects stepNum weights, bottom band first. notifyChanged turns them into pixel bands.
     */
    public void initYStep(int[] step) {
        if (stepNum == 3) {
            this.step1 = step[0];
            this.step2 = step[1];
            this.step3 = step[2];
        } else if (stepNum == 2) {
            this.step1 = step[0];
            this.step2 = step[1];
        } else {
            this.step1 = step[0];
        }
    }

    public void initStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    /**
     * Parses comma-separated weights only when the string differs from the last one. It always
     * reads three values, whatever stepNum is.
     */
    public void initYStep(String yStep) {
        if (!step.equals(yStep)) {
            step = yStep;
            String[] steps = yStep.split(",");
            step1 = Integer.parseInt(steps[0]);
            step2 = Integer.parseInt(steps[1]);
            step3 = Integer.parseInt(steps[2]);
        }
    }

    private OnSelectedChangedListener mOnSelectedChangedListener = null;

    /**
     * Recomputes spacing and band positions once the view has a height, flags both markers for
     * relayout and requests a redraw. Example: mHeight 300, stepNum 3 and weights 1,1,1 give
     * stepHeight 100, stepMid1 200 and stepMid2 100.
     */
    public void notifyChanged() {
        if (mHeight != 0) {
            // Spacing is per gap between points, so 11 points over 500 px give 50 px.
            mPointWidthLeft = (float) mWidthLeft / (mPointsLeft.size() - 1);
            mPointWidthRight = (float) mWidthRight / getMaxPointCount();
            if (stepNum == 3) {
                stepHeight = (float) mHeight / (step1 + step2 + step3);
                stepMid1 = mHeight - stepHeight * step1;
                stepMid2 = stepMid1 - stepHeight * step2;
            } else if (stepNum == 2) {
                stepHeight = (float) mHeight / (step1 + step2);
                stepMid1 = mHeight - stepHeight * step1;
            } else {
                stepHeight = mHeight;
            }
        }
        isChange = true;
        isChangeSub = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(mBackgroundColor);

        if (mWidth == 0 || mHeight == 0 || mPointsLeft == null || mPointsLeft.size() == 0) {
            return;
        }

        // drawGird translates the canvas and nothing restores it, so everything later in this pass
        // draws with y 0 at the plot top.
        drawGird(canvas);


        //画左侧数据
        if (mPointsLeft.size() > 0) {
            cubicPath.reset();
            StrategyEntity data = mPointsLeft.get(0);
            float last = getXLeft(0);
            cubicPath.moveTo(last, getYLeft(data.getOrr()));

            // Each point gets a straight stroked segment from the previous one; the first pass
            // starts and ends at point 0. The cubic twin, with control points at the horizontal
            // midpoint, is used only to build the fill.
            for (int i = 0; i < mPointsLeft.size(); i++) {
                StrategyEntity current = mPointsLeft.get(i);
                float nextX = getXLeft(i);
                canvas.drawLine(last, getYLeft(data.getOrr()), nextX, getYLeft(current.getOrr()), mLeftPaint);
                last = last + (nextX - last) / 2;
                cubicPath.cubicTo(last, getYLeft(data.getOrr()), last, getYLeft(current.getOrr()), nextX, getYLeft(current.getOrr()));
                data = current;
                last = nextX;
            }

            // Closes the curve down to the plot bottom at the first and last x, forming the shaded
            // area under the series.
            cubicFillPath.reset();
            cubicFillPath.addPath(cubicPath);
            cubicFillPath.lineTo(getXLeft(mPointsLeft.size() - 1), mHeight);
            cubicFillPath.lineTo(getXLeft(0), mHeight);
            ColorDrawable dw = new ColorDrawable(Color.parseColor("#0A306EDC"));
            drawFilledPath(canvas, cubicFillPath, dw);
        }

        // The left sub series shares the left labels, but reads getCsii instead of getOrr.
        if (mPointsLeftSub.size() > 0) {
            cubicPath1.reset();
            StrategyEntity data = mPointsLeftSub.get(0);
            float last = getXLeftSub(0);
            cubicPath1.moveTo(last, getYLeft(data.getCsii()));

            for (int i = 0; i < mPointsLeftSub.size(); i++) {
                StrategyEntity current = mPointsLeftSub.get(i);
                float nextX = getXLeftSub(i);
                canvas.drawLine(last, getYLeft(data.getCsii()), nextX, getYLeft(current.getCsii()), mSubPaint);
                last = last + (nextX - last) / 2;
                cubicPath1.cubicTo(last, getYLeft(data.getCsii()), last, getYLeft(current.getCsii()), nextX, getYLeft(current.getCsii()));
                data = current;
                last = nextX;
            }

            cubicFillPath.reset();
            cubicFillPath.addPath(cubicPath1);
            cubicFillPath.lineTo(getXLeftSub(mPointsLeftSub.size() - 1), mHeight);
            cubicFillPath.lineTo(getXLeftSub(0), mHeight);
            ColorDrawable dw = new ColorDrawable(Color.parseColor("#08306EDC"));
            drawFilledPath(canvas, cubicFillPath, dw);
        }

        //画右侧数据
        if (mPointsRight.size() > 0) {
            // The right series uses the right labels through getYRight, and takes x from each
            // point's time through getXRight.
            cubicPath.reset();
            StrategyEntity data = mPointsRight.get(0);
            float last = getXRight(0);
            cubicPath.moveTo(last, getYRight(data.getOrr()));
            for (int i = 0; i < mPointsRight.size(); i++) {
                StrategyEntity current = mPointsRight.get(i);
                float nextX = getXRight(i);
                canvas.drawLine(last, getYRight(data.getOrr()), nextX, getYRight(current.getOrr()), mRightPaint);
                last = last + (nextX - last) / 2;
                cubicPath.cubicTo(last, getYRight(data.getOrr()), last, getYRight(current.getOrr()), nextX, getYRight(current.getOrr()));
                data = current;
                last = nextX;
            }
            cubicFillPath.reset();
            cubicFillPath.addPath(cubicPath);
            cubicFillPath.lineTo(getXRight(mPointsRight.size() - 1), mHeight);
            cubicFillPath.lineTo(getXRight(0), mHeight);
            ColorDrawable dw = new ColorDrawable(Color.parseColor("#05E81344"));
            drawFilledPath(canvas, cubicFillPath, dw);
            // The marker is laid out only after notifyChanged or a layout pass, not on every
            // frame. It is a 10 dp child view centred on the last point.
            if (isChange) {
                if (isShow) lp.setVisibility(VISIBLE);
                else {
                    lp.setVisibility(GONE);
                }
                StrategyEntity lastPoint = mPointsRight.get(mPointsRight.size() - 1);
                int px = (int) getXRight(mPointsRight.size() - 1);
                int py = (int) getYRight(lastPoint.getOrr());
                lp.layout(px - dp2px(5), py - dp2px(5), px + dp2px(5), py + dp2px(5));
                isChange = false;
            }
        } else {
            lp.setVisibility(GONE);
        }
        // x comes from getXRight(i), which reads mPointsRight. Each sub point is therefore placed
        // at the time of the main point with the same index, and the sub list must not be longer
        // than mPointsRight.
        if (mPointsRightSub.size() > 0) {
            cubicPath1.reset();
            StrategyEntity data = mPointsRightSub.get(0);
            float last = getXRight(0);
            cubicPath1.moveTo(last, getYRight(data.getCsii()));
            for (int i = 0; i < mPointsRightSub.size(); i++) {
                StrategyEntity current = mPointsRightSub.get(i);
                float nextX = getXRight(i);
                canvas.drawLine(last, getYRight(data.getCsii()), nextX, getYRight(current.getCsii()), mSubPaint);
                last = last + (nextX - last) / 2;
                cubicPath1.cubicTo(last, getYRight(data.getCsii()), last, getYRight(current.getCsii()), nextX, getYRight(current.getCsii()));
                data = current;
                last = nextX;
            }
            cubicFillPath.reset();
            cubicFillPath.addPath(cubicPath1);
            cubicFillPath.lineTo(getXRight(mPointsRightSub.size() - 1), mHeight);
            cubicFillPath.lineTo(getXRight(0), mHeight);
            ColorDrawable dw = new ColorDrawable(Color.parseColor("#0D306EDC"));
            drawFilledPath(canvas, cubicFillPath, dw);
            if (isChangeSub) {
                if (isShowSub) lpSub.setVisibility(VISIBLE);
                else {
                    lpSub.setVisibility(GONE);
                }
                StrategyEntity lastPoint = mPointsRightSub.get(mPointsRightSub.size() - 1);
                int px = (int) getXRight(mPointsRightSub.size() - 1);
                int py = (int) getYRight(lastPoint.getCsii());
                lpSub.layout(px - dp2px(5), py - dp2px(5), px + dp2px(5), py + dp2px(5));
                isChangeSub = false;
            }
        } else {
            lpSub.setVisibility(GONE);
        }

        // Text and popup are drawn after the curves so they stay on top.
        drawText(canvas);

        if (isSelectMode) { //回放模式
            // Both indices at 0 means select mode has just been entered, because onDraw resets
            // them outside it. They are then read from the arrow rects and reported once.
            boolean first = false;

            if (mSelectedLeftIndex == 0 && mSelectedRightIndex == 0) {
                first = true;
            }
            if (mSelectedLeftIndex == 0) {
                mSelectedLeftIndex = getPositionLeft(leftRect.right);
            }
            if (mSelectedRightIndex == 0) {
                mSelectedRightIndex = getPositionLeft(rightRect.left);
            }

            if (first && mOnSelectedZoneChangedListener != null) {
                mOnSelectedZoneChangedListener.onSelectedZoneChanged(this, mSelectedLeftIndex, mSelectedRightIndex);
            }
            //1、绘制箭头

            leftRect.right = (int) getXLeft(mSelectedLeftIndex);
            leftRect.left = leftRect.right - leftArrow.getWidth();
            rightRect.left = (int) getXLeft(mSelectedRightIndex);
            rightRect.right = rightRect.left + rightArrow.getWidth();

            deleteRect.left = rightRect.left - delete.getWidth() / 2;
            deleteRect.right = rightRect.left + delete.getWidth() / 2;

            // The rects are in view coordinates, as the touches are; the canvas is moved down by
            // mTopPadding.
            canvas.drawBitmap(leftArrow, leftRect.left, leftRect.top - mTopPadding, mSelectedBitmapPaint);
            canvas.drawBitmap(rightArrow, rightRect.left, rightRect.top - mTopPadding, mSelectedBitmapPaint);
            canvas.drawBitmap(delete, deleteRect.left, deleteRect.top - mTopPadding, mSelectedBitmapPaint);
            //2、回放区域改变

            canvas.drawRect(leftRect.right, 0, rightRect.left, mHeight, mSelectedZonePaint);
        } else {
            // Resetting here makes the next entry into select mode recompute and report its
            // indices.
            mSelectedLeftIndex = 0;
            mSelectedRightIndex = 0;
        }

        // Crosshair: a dashed vertical line through the point, and a dashed horizontal line at its
        // value across the whole width.
        if (!isSelectMode && isLongPress) {

            String selectedDate;
            String selectedValue;
            float selectedX;
            float selectedY;
            if (selectedArea == 1) {
                StrategyEntity point = mPointsLeft.get(selectedIndex);

                selectedX = getXLeft(selectedIndex);
                selectedY = getYLeft(point.getOrr());
                selectedDate = point.getDatetime();
                selectedValue = formatValue(point.getOrr());

                path.reset();
                path.moveTo(selectedX, 0);
                path.lineTo(selectedX, mHeight);
                path.moveTo(0, getYLeft(point.getOrr()));
                path.lineTo(mWidth, getYLeft(point.getOrr()));

                canvas.drawPath(path, mSelectedDashLinePaint);

            } else {
                StrategyEntity point = mPointsRight.get(selectedIndex);

                selectedX = getXRight(selectedIndex);
                // Right points show their time of day, and left points their stored date string.
                selectedDate = DateUtil.shortTimeFormat.format(point.getDate());
                selectedY = getYRight(point.getOrr());
                selectedValue = formatValue(point.getOrr());

                path.reset();
                path.moveTo(selectedX, 0);
                path.lineTo(selectedX, mHeight);
                path.moveTo(0, getYRight(point.getOrr()));
                path.lineTo(mWidth, getYRight(point.getOrr()));
                canvas.drawPath(path, mSelectedDashLinePaint);

            }

            // Centres the date label on the crosshair, clamped to the view width. A 60 px label at
            // x 20 would start at -10, so it moves to 0.
            float textX = selectedX - mSpecialTextPaint3.measureText(selectedDate) / 2;
            if (textX < 0) {
                textX = 0;
            }
            if (textX > mWidth - mSpecialTextPaint3.measureText(selectedDate)) {
                textX = mWidth - mSpecialTextPaint3.measureText(selectedDate);
            }
            Paint.FontMetrics frt = mSpecialTextPaint3.getFontMetrics();
            float textHeight = frt.descent - frt.ascent;
            float baselineOffset = (textHeight - frt.bottom - frt.top) / 2;

            // A rectangle in the background colour behind the label hides the grid and curves
            // beneath it.
            canvas.drawRect(textX - dp2px(2), mHeight - baselineOffset * 2 + textHeight - dp2px(6) - dp2px(2), mSpecialTextPaint3.measureText(selectedDate) + textX + dp2px(2), mHeight - dp2px(6) + dp2px(2), mBackgroundPaint);

            canvas.drawText(selectedDate, textX, mHeight - dp2px(6), mSpecialTextPaint3);


            // The value label sits at the left edge for the left chart and the right edge for the
            // right chart, vertically centred on the point.
            if (selectedArea == 1) {

                canvas.drawRect(dp2px(4) - dp2px(2), selectedY - textHeight / 2 - dp2px(2), mSpecialTextPaint3.measureText(selectedValue) + dp2px(4) + dp2px(2), selectedY + textHeight / 2 + dp2px(2), mBackgroundPaint);

                canvas.drawText(selectedValue, dp2px(4), fixTextY(selectedY), mSpecialTextPaint3);

            } else {

                canvas.drawRect(mWidth - mSpecialTextPaint3.measureText(selectedValue) - dp2px(4) - dp2px(2), selectedY - textHeight / 2 - dp2px(2), mWidth - dp2px(4) + dp2px(2), selectedY + textHeight / 2 + dp2px(2), mBackgroundPaint);

                canvas.drawText(selectedValue, mWidth - mSpecialTextPaint3.measureText(selectedValue) - dp2px(4), fixTextY(selectedY), mSpecialTextPaint3);
            }
        }

        drawValue(canvas, isLongPress ? selectedIndex : mPointsRight.size() - 1);
    }

    /**
     * Piecewise linear: each band maps its value range onto its pixel range, with y growing
     * downward. With mHeight 300, inner lines at 200 and 100, and labels 0, 0.1, 0.2, 0.4: 0.05
     * gives 300 - 100 / 0.1 * 0.05 = 250, and 0.3 gives 100 - 100 / 0.2 * 0.1 = 50. Values beyond
     * min or max extend the outer bands past the plot.
     */
    private float getYLeft(float v) {
        if (stepNum == 3) {
            if (v <= mValueMid1Left) {
                return mHeight - (mHeight - stepMid1) / (mValueMid1Left - mValueMinLeft) * (v - mValueMinLeft);
            } else if (v <= mValueMid2Left) {
                return stepMid1 - (stepMid1 - stepMid2) / (mValueMid2Left - mValueMid1Left) * (v - mValueMid1Left);
            } else {
                return stepMid2 - stepMid2 / (mValueMaxLeft - mValueMid2Left) * (v - mValueMid2Left);
            }
        } else if (stepNum == 2) {
            if (v <= mValueMid1Left) {
                return mHeight - (mHeight - stepMid1) / (mValueMid1Left - mValueMinLeft) * (v - mValueMinLeft);
            } else {
                return stepMid1 - stepMid1 / (mValueMaxLeft - mValueMid1Left) * (v - mValueMid1Left);
            }
        } else {
            return mHeight - mHeight / (mValueMaxLeft - mValueMinLeft) * (v - mValueMinLeft);
        }

    }

    /**
     * Same mapping as getYLeft but with the right-hand label values, so the two halves can use
     * different scales.
     */
    private float getYRight(float v) {
        if (stepNum == 3) {
            if (v <= mValueMid1Right) {
                return mHeight - (mHeight - stepMid1) / (mValueMid1Right - mValueMinRight) * (v - mValueMinRight);
            } else if (v <= mValueMid2Right) {
                return stepMid1 - (stepMid1 - stepMid2) / (mValueMid2Right - mValueMid1Right) * (v - mValueMid1Right);
            } else {
                return stepMid2 - stepMid2 / (mValueMaxRight - mValueMid2Right) * (v - mValueMid2Right);
            }
        } else if (stepNum == 2) {
            if (v <= mValueMid1Right) {
                return mHeight - (mHeight - stepMid1) / (mValueMid1Right - mValueMinRight) * (v - mValueMinRight);
            } else {
                return stepMid1 - stepMid1 / (mValueMaxRight - mValueMid1Right) * (v - mValueMid1Right);
            }
        } else {
            return mHeight - mHeight / (mValueMaxRight - mValueMinRight) * (v - mValueMinRight);
        }
    }

    /**
     * Shifts the canvas down by mTopPadding for the rest of onDraw. Inner and top lines stop short
     * of their labels by the label width plus 6 dp on each side, so text and line do not overlap.
     * A dashed divider marks mWidthLeft.
     */
    private void drawGird(Canvas canvas) {
        canvas.translate(0, mTopPadding);

        canvas.scale(1, 1);

        String minLeft = formatValue(mValueMinLeft);
        String minRight = formatValue(mValueMinRight);
        float minWidthLeft = mYTextPaint.measureText(minLeft) + dp2px(6);//曲线距离左侧边距的间距
        float leftGridX = mWidth;
        float minWidthRight = mYTextPaint.measureText(minRight) + dp2px(6);//曲线距离右侧边距的间距
        float rightGridX = mWidth;
        canvas.drawLine(0, mHeight, leftGridX, mHeight, mGridPaint);

        if (stepNum >= 2) {
            String mid1Right = formatValue(mValueMid1Right);
            String mid1Left = formatValue(mValueMid1Left);
            float mid1Width = mYTextPaint.measureText(mid1Left) + dp2px(6);//曲线距离左侧边距的间距
            float midLeftGridX1 = mWidth - mYTextPaint.measureText(mid1Right) - dp2px(6);//曲线距离右侧边距的间距
            canvas.drawLine(mid1Width, stepMid1, midLeftGridX1, stepMid1, mGridPaint);
        }

        if (stepNum == 3) {

            String mid2Right = formatValue(mValueMid2Right);
            String mid2Left = formatValue(mValueMid2Left);
            float mid2Width = mYTextPaint.measureText(mid2Left) + dp2px(6);//曲线距离左侧边距的间距
            float midLeftGridX2 = mWidth - mYTextPaint.measureText(mid2Right) - dp2px(6);//曲线距离右侧边距的间距
            canvas.drawLine(mid2Width, stepMid2, midLeftGridX2, stepMid2, mGridPaint);
        }

        String maxRight = formatValue(mValueMaxRight);
        String maxLeft = formatValue(mValueMaxLeft);
        float maxWidth = mYTextPaint.measureText(maxLeft) + dp2px(6);//曲线距离左侧边距的间距
        float maxLeftGridX = mWidth - mYTextPaint.measureText(maxRight) - dp2px(6);//曲线距离右侧边距的间距
        canvas.drawLine(maxWidth, 0, maxLeftGridX, 0, mGridPaint);

        float x = mWidthLeft;

        path.reset();
        path.moveTo(x, 0);
        path.lineTo(x, mHeight);
        canvas.drawPath(path, mDashLinePaint);
        canvas.drawLine(0, 0, 0, mHeight, mGridPaint);

        canvas.drawLine(mWidth, 0, mWidth, mHeight, mGridPaint);

    }

    /**
     * Turns a vertical centre into a text baseline using mTextPaint's metrics. With ascent -28 and
     * descent 7, y becomes y + 17.5 - 7 = y + 10.5.
     */
    public float fixTextY(float y) {
        Paint.FontMetrics frt = mTextPaint.getFontMetrics();

        return y + ((frt.descent - frt.ascent) / 2) - frt.descent;
    }

    /**
     * 绘制文字部分（两个Y轴、一个X轴的文字绘制）
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {

        Paint.FontMetrics fmt = mTextPaint.getFontMetrics();
        float textHeight = fmt.descent - fmt.ascent;
        // baselineOffset places the X labels below the bottom line, and the low label below its
        // point.
        float baselineOffset = (textHeight - fmt.bottom - fmt.top) / 2;
        //画Y轴的值
        canvas.drawText(formatValue(mValueMaxLeft), dp2px(4), fixTextY(0), mYTextPaint);
        String rmaxlable = formatValue(mValueMaxRight);
        canvas.drawText(rmaxlable, mWidth - mYTextPaint.measureText(rmaxlable) - dp2px(4), fixTextY(0), mYTextPaint);

        //画Y轴的值
        if (stepNum >= 2) {
            String rmid1lable = formatValue(mValueMid1Right);
            canvas.drawText(formatValue(mValueMid1Left), dp2px(4), fixTextY(stepMid1), mYTextPaint);
            canvas.drawText(rmid1lable, mWidth - mYTextPaint.measureText(rmid1lable) - dp2px(4), fixTextY(stepMid1), mYTextPaint);
        }

        if (stepNum == 3) {
            String rmid2lable = formatValue(mValueMid2Right);
            canvas.drawText(formatValue(mValueMid2Left), dp2px(4), fixTextY(stepMid2), mYTextPaint);
            canvas.drawText(rmid2lable, mWidth - mYTextPaint.measureText(rmid2lable) - dp2px(4), fixTextY(stepMid2), mYTextPaint);
        }

        //画X轴的值
        float y = mHeight + baselineOffset + dp2px(4);

        // times[0] is centred on the divider where the right half starts. The last label is
        // right-aligned 4 dp from the edge.
        canvas.drawText(times[0], mWidthLeft - mXTextPaint.measureText(times[0]) / 2, y, mXTextPaint);
        canvas.drawText(times[times.length - 1], mWidth - mXTextPaint.measureText(times[times.length - 1]) - dp2px(4), y, mXTextPaint);

        // Point 0 exists here because onDraw returns early on an empty left list.
        StrategyEntity p = mPointsLeft.get(0);
        String timeleft = p.getDatetime();
        canvas.drawText(timeleft, dp2px(4), y, mXTextPaint);
        canvas.drawText("历史收益", dp2px(4), y + dp2px(16), mSpecialTextPaint1);
        if (date != null) {
            canvas.drawText(date, mWidthLeft - mXTextPaint.measureText(times[0]) / 2, y + dp2px(16), mSpecialTextPaint2);
        }

        // High and low labels go just above and just below their left-chart points, centred on the
        // point's x.
        if (maxList.size() != 0) {
            StrategyEntity pmax = mPointsLeft.get(maxIndex);
            String maxLable = formatValue(pmax.orr);
            float max = getYLeft(pmax.orr) - textHeight + baselineOffset - dp2px(2);
            canvas.drawText(maxLable, getXLeft(maxIndex) - mTextPaint.measureText(maxLable) / 2, max, mTextPaint);
        }
        if (minList.size() != 0) {
            StrategyEntity pmin = mPointsLeft.get(minIndex);
            String minLable = formatValue(pmin.orr);
            float min = getYLeft(pmin.orr) + baselineOffset + dp2px(2);
            canvas.drawText(minLable, getXLeft(minIndex) - mTextPaint.measureText(minLable) / 2, min, mTextPaint);
        }

        // The popup shows only during a long press outside select mode, when enabled, and when
        // onLongPress landed on the high or low point.
        if (!isSelectMode && needShowPop && isLongPress && popType != 0) {
            Paint.FontMetrics fm = mSelectorTextPaint.getFontMetrics();
            float textH = fm.descent - fm.ascent;
            float padding = Utils.dp2px(8);
            float popupWidth = 0;
            float popupHeight = 0;
            float popupX = 0;
            float popupY = 0;
            List<String> results = new ArrayList<>();

            if (popType == 1) {
                StrategyEntity popPoint = mPointsLeft.get(maxIndex);
                popupY = getYLeft(popPoint.getOrr());
                popupX = getXLeft(maxIndex);

                //设置出现弹窗的格式，最长的名字显示全， 其他的名字对齐。
                popupHeight += dp2px(10);

                // Finds the longest name so shorter ones can be padded. Lengths 4 and 2 give the
                // shorter name four extra spaces.
                int maxNameLength = 0;
                for (int i = 0; i < maxList.size(); i++) {
                    StockBean stock = maxList.get(i);
                    if (stock.getName().length() > maxNameLength) {
                        maxNameLength = stock.getName().length();
                    }
                }

                // Shorter names get two spaces per missing character so the values in the popup
                // roughly line up. The beans in maxList keep their own names.
                String[] names = new String[maxList.size()];
                for (int i = 0; i < maxList.size(); i++) {
                    StockBean stock = maxList.get(i);
                    String name = stock.getName();
                    if (name.length() < maxNameLength) {
                        int missing = maxNameLength - name.length();
                        for (int n = 0; n < missing; n++) {
                            name = name + "  ";
                        }
                    }
                    names[i] = name;
                }

                // Each row adds 12 dp here and one text height below, on top of the 10 dp top
                // margin.
                for (int i = 0; i < maxList.size(); i++) {
                    popupHeight += dp2px(12);
                    StockBean stock = maxList.get(i);
                    results.add(names[i] + "  " + formatValue(stock.getYield()));
                }

                popupHeight += results.size() * textH;
            } else {
                StrategyEntity popPoint = mPointsLeft.get(minIndex);

                popupY = getYLeft(popPoint.getOrr());
                popupX = getXLeft(minIndex);

                popupHeight += dp2px(10);

                // Low-point rows are not padded.
                for (int i = 0; i < minList.size(); i++) {
                    popupHeight += dp2px(12);
                    StockBean stock = minList.get(i);
                    results.add(stock.getName() + "  " + formatValue(stock.getYield()));
                }

                popupHeight += results.size() * textH;
            }

            // Width is the widest row, plus the corner padding and 14 dp.
            for (String result : results) {
                popupWidth = Math.max(popupWidth, mSelectorTextPaint.measureText(result));
            }

            //弹窗的边框矩阵设置
            popupWidth += padding + Utils.dp2px(14);
            popupX += dp2px(2);

            // Opens below the point in the top half and above it in the lower half, 2 dp away from
            // the point.
            if (popupY < mHeight / 2f) {
                popupY += dp2px(2);
            } else {
                popupY -= dp2px(2) + popupHeight;
            }

            canvas.drawRoundRect(
                    new RectF(popupX, popupY, popupX + popupWidth, popupY + popupHeight),
                    padding, padding, mSelectorBackgroundPaint);
            // The first baseline sits 10 dp into the popup. Each row then moves down by 12 dp plus
            // one text height, matching the computed height.
            float startY = popupY + dp2px(10) + (textH - fm.bottom - fm.top) / 2;
            for (int i = 0; i < results.size(); i++) {
                String result = results.get(i);
                canvas.drawText(result, popupX + padding, startY, mSelectorTextPaint);
                startY += dp2px(12) + textH;
            }
        }
    }

    public void setNeedShowPop(boolean needShowPop) {
        // drawText checks this flag directly, so turning it off hides an open popup on this
        // redraw.
        if (this.needShowPop != needShowPop) {
            this.needShowPop = needShowPop;
            invalidate();
        }
    }

    /**
     * Rounds x to the nearest left point: 130 px at 50 px spacing gives 2.6 + 0.5, so index 3.
     * Only the upper end is clamped, to the last point.
     */
    public int getPositionLeft(float xPos) {
        int result = (int) ((xPos) / (mPointWidthLeft) + 0.5f);
        if (result > mPointsLeft.size() - 1) {
            result = mPointsLeft.size() - 1;
        }
        return result;
    }

    /**
     * Builds 20 dp square rects around the high and low left points, only for lists that have
     * stocks. Run it after notifyChanged so spacing and bands are current.
     */
    public void caculateZone() {

        //根据最高点值，计算最高点区域
        if (maxList.size() > 0) {
            //计算最高点区域
            float x = getXLeft(maxIndex);
            StrategyEntity point = mPointsLeft.get(maxIndex);
            float y = getYLeft(point.getOrr());
            maxRect = new Rect();
            maxRect.left = (int) (x - dp2px(10));
            maxRect.right = (int) (x + dp2px(10));
            maxRect.top = (int) (y - dp2px(10));
            maxRect.bottom = (int) (y + dp2px(10));
        }

        //根据最低点值，计算最低点区域
        if (minList.size() > 0) {
            //计算最低点区域
            float x = getXLeft(minIndex);
            StrategyEntity point = mPointsLeft.get(minIndex);
            float y = getYLeft(point.getOrr());
            minRect = new Rect();
            minRect.left = (int) (x - dp2px(10));
            minRect.right = (int) (x + dp2px(10));
            minRect.top = (int) (y - dp2px(10));
            minRect.bottom = (int) (y + dp2px(10));
        }
    }

    public String formatValue(float raw) {
        // Treats raw as a fraction: 0.1234 becomes 12.34%, formatted with the default locale.
        return String.format("%.2f", raw * 100) + "%";
    }

    public int dp2px(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, so 28.
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public int sp2px(float spValue) {
        // Same rounding with scaledDensity, so text sizes follow the user's font scale.
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Formats to two decimals, then strips trailing zeros and a bare point: 1.50 becomes 1.5 and
     * 2.00 becomes 2. The contains check stops at the point, so 10.00 ends as 10, not 1.
     */
    public String floatToString(float value) {
        String text = String.format("%.2f", value);
        char lastChar = text.charAt(text.length() - 1);
        while (text.contains(".") && (lastChar == '0' || lastChar == '.')) {
            text = text.substring(0, text.length() - 1);
            lastChar = text.charAt(text.length() - 1);
        }
        return text;
    }

    /**
     * Receives every event from onTouchEvent and calls back this class's long-press and single-tap
     * handlers.
     */
    private GestureDetectorCompat mDetector;

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Nothing is selected on a half whose points have not arrived yet.
        if ((e.getX() <= mWidthLeft ? mPointsLeft : mPointsRight).isEmpty()) {
            return;
        }
        isLongPress = true;
        int oldArea = selectedArea;
        int oldIndex = selectedIndex;
        // Selection runs first, so the popup checks below compare against the new index.
        calculateSelectedX(e.getX());
        int newPopType = 0;

        if (needShowPop) {
            // maxIndex and minIndex are left-chart points, read only while their list has stocks.
            if (selectedArea == 1 && maxList.size() > 0 && maxIndex == selectedIndex) {
                newPopType = 1;
            }

            // Checked after the high point, so when one index is both high and low, the low popup
            // wins.
            if (selectedArea == 1 && minList.size() > 0 && minIndex == selectedIndex) {
                newPopType = 2;
            }

            if (newPopType != popType) {
                popType = newPopType;
            }
        } else {
            if (popType != 0) {
                popType = 0;
            }
        }

        // The listener hears only real changes, not every move during the press.
        if (oldArea != selectedArea || oldIndex != selectedIndex) {
            onSelectedChanged(this, selectedArea, selectedIndex);
        }

        invalidate();
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener l) {
        mOnSelectedChangedListener = l;
    }

    public void onSelectedChanged(StrategyChartView view, int area, int index) {
        if (mOnSelectedChangedListener != null) {
            mOnSelectedChangedListener.onSelectedChanged(view, area, index);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (!isRefreshing) {
            if (isSelectMode) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (deleteRect.contains(x, y)) {
                    setSelectMode(false);
                    if (mOnModeChangedListener != null) {
                        mOnModeChangedListener.onModeHidden(isSelectMode);
                    }

                    return true;
                }
            } else {
                if (popType != 0) {
                    popType = 0;
                    invalidate();
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    /**
     * Only sets the flag and redraws; onDraw computes or resets the arrow indices.
     */
    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
        invalidate();
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Replaces a right point and redraws, which also lays the marker out again; pos must be a
     * valid index.
     */
    public void changePoint(int pos, StrategyEntity p) {
        mPointsRight.set(pos, p);
        notifyChanged();
    }

    private int getItemSize() {
        return mPointsRight.size();
    }

    /**
     * Overwrites the last right point, so at least one must exist.
     */
    public void refreshLastPoint(StrategyEntity p) {
        changePoint(getItemSize() - 1, p);
    }

    public void addPoint(StrategyEntity p) {
        // The marker moves to the new last point on the next draw.
        mPointsRight.add(p);
        notifyChanged();
    }

    public void addPointSub(StrategyEntity p) {
        mPointsRightSub.add(p);
        notifyChanged();
    }

    private void drawValue(Canvas canvas, int position) {
    }

    /**
     * area is 1 for the left chart and 2 for the right; index points into the matching list.
     */
    public interface OnSelectedChangedListener {
        void onSelectedChanged(StrategyChartView view, int area, int index);
    }

    /**
     * left and right are the mPointsLeft indices under the two arrows.
     */
    public interface OnSelectedZoneChangedListener {
        void onSelectedZoneChanged(StrategyChartView view, int left, int right);
    }

}
