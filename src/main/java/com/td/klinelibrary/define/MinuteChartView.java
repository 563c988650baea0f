package com.td.klinelibrary.define;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.td.klinelibrary.R;
import com.td.klinelibrary.bean.MinuteLineEntity;
import com.td.klinelibrary.bean.TradeEntity;
import com.td.klinelibrary.define.base.IMinuteLine;
import com.td.klinelibrary.util.DateUtil;
import com.td.klinelibrary.util.TextTypeUtil;
import com.td.klinelibrary.util.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Intraday chart of one stock: the price line and the average line over the two sessions, with
 * the pre-close price as the middle of the scale. Session arithmetic, loader, last-point marker and
 * long-press crosshair work as in StrategyMinuteChartView.
 */
public class MinuteChartView extends RelativeLayout implements GestureDetector.OnGestureListener {
    private static final int ONE_MINUTE = 60 * 1000;

    private final List<MinuteLineEntity> mPoints = new ArrayList<>();

    /**
     * 底部距离，放时间文字
     */
    private int mBottomPadding = 20;
    private int mHeight = 0;
    private int mWidth = 0;
    private float mPointWidth;
    private int GridColumns = 4;

    private float mPreClose;
    private float mValueMax;
    private float mValueMin;

    private Paint mPricePaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //价格线
    private Paint mAvgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //均价线
    private Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPreClosePaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //昨收虚线
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mXTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //X边文字
    private Paint mYTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //Y轴文字
    private Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSelectedDashLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSelectorTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //弹窗文字
    private Paint mSelectorBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBuyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Date mFirstStartTime;
    private Date mFirstEndTime;
    private Date mSecondStartTime;
    private Date mSecondEndTime;

    private long mTotalTime;

    private String[] times = {"09:30", "10:30", "11:30/13:00", "14:00", "15:00"};

    private GestureDetectorCompat mDetector;

    private int mBackgroundColor;

    private boolean isRefreshing = false;
    private boolean isLoadMoreEnd = false;
    private boolean isLongPress = false;
    private int selectedIndex;

    private OnSelectedChangedListener mOnSelectedChangedListener = null;
    private OnTouchUpListener mOnTouchUpListener = null;

    private Path path = new Path();

    private LoopPicture lp;
    private boolean isShow = true;
    private boolean isChange = false;

    private TradeEntity mTradeEntity;
    private boolean needShowPop = true;

    View loadingView;

    public MinuteChartView(Context context) {
        super(context);
        setWillNotDraw(false);
        mDetector = new GestureDetectorCompat(getContext(), this);
        mBottomPadding = Utils.dp2px(mBottomPadding);
        float textSize = Utils.sp2px(10F);

        mGridPaint.setColor(Color.parseColor("#f1f1f1"));
        mGridPaint.setStrokeWidth(Utils.dp2px(1));

        mPreClosePaint.setColor(Color.parseColor("#9B9B9B"));
        mPreClosePaint.setStyle(Paint.Style.STROKE);
        mPreClosePaint.setPathEffect(new DashPathEffect(new float[]{Utils.dp2px(4F), Utils.dp2px(4F)}, 0));

        mTextPaint.setColor(Color.parseColor("#747474"));
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTypeface(TextTypeUtil.getInstance().getR_regular());

        mXTextPaint.setColor(Color.parseColor("#9B9B9B"));
        mXTextPaint.setTextSize(Utils.sp2px(12F));
        mXTextPaint.setTypeface(TextTypeUtil.getInstance().getR_light());

        mYTextPaint.setColor(Color.parseColor("#B39B9B9B"));
        mYTextPaint.setTextSize(Utils.sp2px(12F));
        mYTextPaint.setTypeface(TextTypeUtil.getInstance().getR_regular());

        mPricePaint.setColor(Color.parseColor("#E81344"));
        mPricePaint.setStrokeWidth(Utils.dp2px(2F));
        setAvgColor(Color.parseColor("#306EDC"));
        setAvgWidth(2F);

        mSelectedDashLinePaint.setStyle(Paint.Style.STROKE);
        mSelectedDashLinePaint.setPathEffect(new DashPathEffect(new float[]{Utils.dp2px(1F), Utils.dp2px(4F)}, 0));
        mSelectedDashLinePaint.setColor(ContextCompat.getColor(context, R.color.chart_select_line_color));
        mSelectedDashLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.chart_select_line_width));
        setSelectorTextSize(getResources().getDimension(R.dimen.chart_selector_text_size));
        setSelectorTextColor(ContextCompat.getColor(context, R.color.chart_selector_text_color));
        setBuyColor(Color.parseColor("#E81344"));
        setSellColor(Color.parseColor("#1AAD19"));

        // The marker is a 10 dp square; layoutMarker centres it on the last point.
        lp = new LoopPicture(getContext());
        lp.setImageResource(R.drawable.loop_red);
        lp.setVisibility(GONE);
        addView(lp, new LayoutParams(Utils.dp2px(10), Utils.dp2px(10)));

        loadingView = View.inflate(getContext(), R.layout.loading_page, null);
        setBackgroundColor(Color.parseColor("#ffffff"));
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTouchUpListener(OnTouchUpListener mOnTouchUpListener) {
        this.mOnTouchUpListener = mOnTouchUpListener;
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener l) {
        mOnSelectedChangedListener = l;
    }

    public void setSelectorTextColor(int color) {
        mSelectorTextPaint.setColor(color);
    }

    public void setSelectorTextSize(float dimension) {
        mSelectorTextPaint.setTextSize(dimension);
    }

    public void setBuyColor(int color) {
        mBuyPaint.setColor(color);
    }

    public void setSellColor(int color) {
        mSellPaint.setColor(color);
    }

    public void setAvgWidth(float width) {
        mAvgPaint.setStrokeWidth(Utils.dp2px(width));
    }

    public void setAvgColor(int color) {
        mAvgPaint.setColor(color);
    }

    public void setLoopFrequency(int frequency) {
        lp.setInterval(frequency);
    }

    public void setNeedShowPop(boolean needShowPop) {
        if (this.needShowPop != needShowPop) {
            this.needShowPop = needShowPop;
            invalidate();
        }
    }

    /**
     * The trade is marked on the minute of its time (the buy of an action 3 trade on the minute of
     * its T time); a trade outside the loaded minutes shows nothing.
     */
    public void setTradeEntity(TradeEntity tradeEntity) {
        mTradeEntity = tradeEntity;
        invalidate();
    }

    public void showLoading() {
        // After refreshEnd the loader never shows again, as in StrategyMinuteChartView.
        if (isLoadMoreEnd || isRefreshing) {
            return;
        }
        isRefreshing = true;
        loadingView.setVisibility(View.VISIBLE);
    }

    public void refreshComplete() {
        isRefreshing = false;
        loadingView.setVisibility(View.GONE);
    }

    public void refreshEnd() {
        isLoadMoreEnd = true;
        refreshComplete();
    }

    /**
     * Does not call super: the colour is painted in onDraw and behind the crosshair labels.
     */
    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        mBackgroundPaint.setColor(color);
        loadingView.setBackgroundColor(color);
    }

    /**
     * Same argument order as StrategyMinuteChartView.initData: first start, second end, then the
     * midday break from first end to second start, which shrinks to one minute. For 09:30–11:30
     * and 13:00–15:00 that gives 241 one-minute slots. The marker shows again until hindLp.
     */
    public void initData(List<MinuteLineEntity> newPoints, Date firstStartTime, Date secondEndTime,
                         Date firstEndTime, Date secondStartTime, float preClose) {
        mFirstStartTime = firstStartTime;
        mSecondEndTime = secondEndTime;
        mFirstEndTime = firstEndTime;
        mSecondStartTime = secondStartTime;
        mTotalTime = mSecondEndTime.getTime() - mFirstStartTime.getTime()
                - (mSecondStartTime.getTime() - mFirstEndTime.getTime() - ONE_MINUTE);
        mPreClose = preClose;
        mPoints.clear();
        mPoints.addAll(newPoints);
        isShow = true;
        notifyChanged();
    }

    public IMinuteLine getLastPoint() {
        return mPoints.isEmpty() ? null : mPoints.get(mPoints.size() - 1);
    }

    public void refreshLastPoint(MinuteLineEntity point) {
        mPoints.set(mPoints.size() - 1, point);
        notifyChanged();
    }

    public void addPoint(MinuteLineEntity point) {
        mPoints.add(point);
        notifyChanged();
    }

    /**
     * 隐藏LP点
     */
    public void hindLp() {
        isShow = false;
        lp.setVisibility(GONE);
    }

    private void notifyChanged() {
        // The scale is symmetric about the pre-close price and reaches the furthest price or
        // average from it; a day that never leaves it still gets 1% each way.
        float range = 0;
        for (MinuteLineEntity point : mPoints) {
            range = Math.max(range, Math.abs(point.getPrice() - mPreClose));
            range = Math.max(range, Math.abs(point.getAvgPrice() - mPreClose));
        }
        if (range == 0) {
            range = mPreClose / 100;
        }
        mValueMax = mPreClose + range;
        mValueMin = mPreClose - range;
        if (mHeight != 0) {
            mPointWidth = mWidth * 1.0f / (mTotalTime / ONE_MINUTE);
        }
        isChange = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h - mBottomPadding;
        mWidth = w;
        notifyChanged();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // RelativeLayout puts the marker back in its corner; keep it on the last point.
        layoutMarker();
    }

    /**
     * As in StrategyMinuteChartView: an afternoon time is shifted by the whole morning plus one
     * minute, scaled to mWidth − mPointWidth and centred in its one-minute slot.
     */
    private float getX(Date date) {
        long t;
        if (date.getTime() >= mSecondStartTime.getTime()) {
            t = date.getTime() - mSecondStartTime.getTime() + ONE_MINUTE + (mFirstEndTime.getTime() - mFirstStartTime.getTime());
        } else {
            t = date.getTime() - mFirstStartTime.getTime();
        }
        return t * 1.0f / mTotalTime * (mWidth - mPointWidth) + mPointWidth / 2;
    }

    private float getY(float value) {
        return (mValueMax - value) * mHeight / (mValueMax - mValueMin);
    }

    private void layoutMarker() {
        if (mHeight == 0 || mPoints.isEmpty()) {
            return;
        }
        MinuteLineEntity last = mPoints.get(mPoints.size() - 1);
        int x = (int) getX(last.getDate());
        int y = (int) getY(last.getPrice());
        lp.layout(x - Utils.dp2px(5), y - Utils.dp2px(5), x + Utils.dp2px(5), y + Utils.dp2px(5));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mBackgroundColor);
        if (mWidth == 0 || mHeight == 0 || mPoints.isEmpty()) {
            return;
        }
        drawGird(canvas);

        for (int i = 1; i < mPoints.size(); i++) {
            MinuteLineEntity last = mPoints.get(i - 1);
            MinuteLineEntity point = mPoints.get(i);
            float startX = getX(last.getDate());
            float stopX = getX(point.getDate());
            canvas.drawLine(startX, getY(last.getPrice()), stopX, getY(point.getPrice()), mPricePaint);
            canvas.drawLine(startX, getY(last.getAvgPrice()), stopX, getY(point.getAvgPrice()), mAvgPaint);
        }

        // The marker moves only after notifyChanged, as in StrategyMinuteChartView.
        if (isChange) {
            lp.setVisibility(isShow ? VISIBLE : GONE);
            layoutMarker();
            isChange = false;
        }

        drawText(canvas);
        if (mTradeEntity != null) {
            if (mTradeEntity.action == 3) {
                // A buy and a sell on one day: the T fields hold the buy, as in the K chart popup.
                drawTrade(canvas, mTradeEntity.floatWinDateT, mTradeEntity.tradePriceT, true);
                drawTrade(canvas, mTradeEntity.floatWinDate, mTradeEntity.tradePrice, false);
            } else {
                drawTrade(canvas, mTradeEntity.floatWinDate, mTradeEntity.tradePrice, mTradeEntity.action == 1);
            }
        }

        if (isLongPress) {
            MinuteLineEntity point = mPoints.get(selectedIndex);
            float x = getX(point.getDate());
            float y = getY(point.getPrice());
            path.reset();
            path.moveTo(x, 0);
            path.lineTo(x, mHeight);
            path.moveTo(0, y);
            path.lineTo(mWidth, y);
            canvas.drawPath(path, mSelectedDashLinePaint);

            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float h = fm.descent - fm.ascent;
            float fix = (h - fm.bottom - fm.top) / 2;
            String timeStr = DateUtil.shortTimeFormat.format(point.getDate());
            float tw = mTextPaint.measureText(timeStr);
            float tx = Math.max(0, Math.min(x - tw / 2, mWidth - tw));
            canvas.drawRect(tx, mHeight - fix + h + Utils.dp2px(4), tx + tw, mHeight + fix + Utils.dp2px(4), mBackgroundPaint);
            canvas.drawText(timeStr, tx, mHeight + fix + Utils.dp2px(4), mTextPaint);

            String priceStr = String.format("%.2f", point.getPrice());
            float px = mWidth - mTextPaint.measureText(priceStr) - Utils.dp2px(4);
            canvas.drawRect(px, y - h / 2, mWidth - Utils.dp2px(4), y + h / 2, mBackgroundPaint);
            canvas.drawText(priceStr, px, y + h / 2 - fm.descent, mTextPaint);
        }
    }

    private void drawGird(Canvas canvas) {
        canvas.drawLine(0, 0, mWidth, 0, mGridPaint);
        canvas.drawLine(0, mHeight, mWidth, mHeight, mGridPaint);
        float columnSpace = mWidth / GridColumns;
        for (int i = 0; i <= GridColumns; i++) {
            canvas.drawLine(columnSpace * i, 0, columnSpace * i, mHeight, mGridPaint);
        }
        path.reset();
        path.moveTo(0, mHeight / 2f);
        path.lineTo(mWidth, mHeight / 2f);
        canvas.drawPath(path, mPreClosePaint);
    }

    /**
     * Prices of the top, the pre-close middle and the bottom on the left; session times under the
     * grid, the ends from the actual session times.
     */
    private void drawText(Canvas canvas) {
        Paint.FontMetrics fm = mYTextPaint.getFontMetrics();
        float h = fm.descent - fm.ascent;
        float fix = (h - fm.bottom - fm.top) / 2;
        canvas.drawText(String.format("%.2f", mValueMax), Utils.dp2px(4), Utils.dp2px(6) + fix, mYTextPaint);
        canvas.drawText(String.format("%.2f", mPreClose), Utils.dp2px(4), mHeight / 2f - Utils.dp2px(4), mYTextPaint);
        canvas.drawText(String.format("%.2f", mValueMin), Utils.dp2px(4), mHeight - Utils.dp2px(6), mYTextPaint);

        float timeY = mHeight + fix + Utils.dp2px(4);
        float columnSpace = mWidth / GridColumns;
        for (int i = 1; i < GridColumns; i++) {
            canvas.drawText(times[i], columnSpace * i - mXTextPaint.measureText(times[i]) / 2, timeY, mXTextPaint);
        }
        canvas.drawText(DateUtil.shortTimeFormat.format(mFirstStartTime), Utils.dp2px(4), timeY, mXTextPaint);
        String st = DateUtil.shortTimeFormat.format(mSecondEndTime);
        canvas.drawText(st, mWidth - mXTextPaint.measureText(st) - Utils.dp2px(4), timeY, mXTextPaint);
    }

    /**
     * Marks the trade on the price line at the minute of its time, with the popup of the K chart
     * (name, strategy yield, date, time, price, and for a sell the closing P&L) beside it.
     */
    private void drawTrade(Canvas canvas, String time, float price, boolean buy) {
        int index = -1;
        try {
            long minute = DateUtil.longTimeFormat.parse(time).getTime() / ONE_MINUTE;
            for (int i = 0; i < mPoints.size() && index < 0; i++) {
                if (mPoints.get(i).getDate().getTime() / ONE_MINUTE == minute) {
                    index = i;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (index < 0) {
            return;
        }
        MinuteLineEntity point = mPoints.get(index);
        float x = getX(point.getDate());
        float y = getY(point.getPrice());
        Paint paint = buy ? mBuyPaint : mSellPaint;
        canvas.drawCircle(x, y, Utils.dp2px(4), paint);
        if (!needShowPop) {
            return;
        }

        List<String> strings = new ArrayList<>();
        strings.add(mTradeEntity.name);
        strings.add("策略总收益 " + String.format("%.2f", mTradeEntity.strategyY * 100) + "%");
        String[] dateTime = time.split(" ");
        strings.add(dateTime[0]);
        strings.add(dateTime[1]);
        strings.add("成交价 " + String.format("%.2f", price));
        if (!buy) {
            strings.add("平仓收益 " + String.format("%.2f", mTradeEntity.profitLoss * 100) + "%");
        }

        Paint.FontMetrics fm = mSelectorTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float padding = Utils.dp2px(8);
        float width = 0;
        for (String str : strings) {
            width = Math.max(width, mSelectorTextPaint.measureText(str));
        }
        width += padding * 2;
        float height = padding + strings.size() * (textHeight + padding);
        // The popup opens towards the middle of the chart so it stays on screen.
        float left = x < mWidth / 2f ? x + Utils.dp2px(6) : x - Utils.dp2px(6) - width;
        float top = y < mHeight / 2f ? y + Utils.dp2px(6) : y - Utils.dp2px(6) - height;
        mSelectorBackgroundPaint.setColor(paint.getColor());
        mSelectorBackgroundPaint.setAlpha(0xE6);
        canvas.drawRoundRect(new RectF(left, top, left + width, top + height), padding, padding, mSelectorBackgroundPaint);
        float baseLine = top + padding + (textHeight - fm.bottom - fm.top) / 2;
        for (String str : strings) {
            canvas.drawText(str, left + padding, baseLine, mSelectorTextPaint);
            baseLine += textHeight + padding;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // While a long press is active, a one-finger drag keeps moving the selection.
                if (event.getPointerCount() == 1 && isLongPress) {
                    onLongPress(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The up listener fires only if a long press was active.
                if (isLongPress && mOnTouchUpListener != null) {
                    mOnTouchUpListener.onTouchUp();
                }
                isLongPress = false;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (mPoints.isEmpty()) {
            return;
        }
        // A new long press reports its minute; a drag reports only a change of minute.
        int lastSelectedIndex = isLongPress ? selectedIndex : -1;
        isLongPress = true;
        // The nearest minute to the touch, so a gap in the data does not shift the selection.
        selectedIndex = 0;
        for (int i = 1; i < mPoints.size(); i++) {
            if (Math.abs(getX(mPoints.get(i).getDate()) - e.getX())
                    < Math.abs(getX(mPoints.get(selectedIndex).getDate()) - e.getX())) {
                selectedIndex = i;
            }
        }
        if (lastSelectedIndex != selectedIndex && mOnSelectedChangedListener != null) {
            mOnSelectedChangedListener.onSelectedChanged(this, mPoints.get(selectedIndex), selectedIndex);
        }
        invalidate();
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

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public interface OnSelectedChangedListener {
        void onSelectedChanged(MinuteChartView view, MinuteLineEntity point, int index);
    }
}
