package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.IHighlighter;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for the charting library's chart view, the base of EulerCombinedChart (through CombinedChart)
 * and what the chart bridge sets data on. It keeps what it is given and has no real rendering engine:
 * values map linearly onto the whole view (x over the x axis' range, y over the left axis'), then
 * through the touch matrix; a draw pass has the renderer draw the values, then the x labels from the
 * axis' formatter and the marker at the highlighted entry. A touch highlights the nearest entry.
 */
public abstract class Chart extends View {

    protected ChartData mData;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected DataRenderer mRenderer;
    protected IHighlighter mHighlighter;
    private XAxis mXAxis;
    private YAxis mAxisLeft;
    private MarkerView mMarker;
    private Highlight mHighlighted;
    private Entry mHighlightedEntry;
    private OnChartGestureListener mGestureListener;
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mScaleYEnabled = true;
    private boolean mAutoScaleMinMaxEnabled;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private Float mPendingMoveX;
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mAnimator = new ChartAnimator();
        mViewPortHandler = new ViewPortHandler();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis();
        mAxisPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Candles are a unit wide: the x range takes half a unit past the first and last. */
    public void setData(ChartData data) {
        mData = data;
        mHighlighted = null;
        mHighlightedEntry = null;
        mXAxis.calculate(data.getXMin() - 0.5f, data.getXMax() + 0.5f);
        mAxisLeft.calculate(data.getYMin(), data.getYMax());
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setHighlighter(IHighlighter highlighter) {
        mHighlighter = highlighter;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    /**
     * Scrolls x value to the view's left edge; before the chart has its size, once it has. The view
     * stays within the content: the x translation is kept between the content's ends.
     */
    public void moveViewToX(float xValue) {
        if (getWidth() == 0) {
            mPendingMoveX = xValue;
            return;
        }
        float[] pt = {xValue, 0};
        valuesToPixels(pt);
        Matrix touch = mViewPortHandler.getMatrixTouch();
        touch.postTranslate(-pt[0], 0);
        float[] values = new float[9];
        touch.getValues(values);
        float minTransX = -getWidth() * (values[Matrix.MSCALE_X] - 1);
        values[Matrix.MTRANS_X] = Math.min(Math.max(values[Matrix.MTRANS_X], minTransX), 0);
        touch.setValues(values);
        invalidate();
    }

    /** Highlights the entry the highlight points at (null or no entry: none), telling the listener and the marker. */
    public void highlightValue(Highlight high) {
        Entry e = high == null ? null : mData.getEntryForHighlight(high);
        mHighlighted = e == null ? null : high;
        mHighlightedEntry = e;
        if (mSelectionListener != null) {
            if (e == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, high);
            }
        }
        if (e != null && mMarker != null) {
            mMarker.refreshContent(e, high);
        }
        invalidate();
    }

    public void valuesToPixels(float[] pts) {
        valueMatrix().mapPoints(pts);
    }

    public void pixelsToValues(float[] pts) {
        Matrix inverse = new Matrix();
        if (valueMatrix().invert(inverse)) {
            inverse.mapPoints(pts);
        }
    }

    private Matrix valueMatrix() {
        float xMin = mXAxis.getAxisMinimum();
        float yMin = mAxisLeft.getAxisMinimum();
        Matrix matrix = new Matrix();
        matrix.setTranslate(-xMin, -mAxisLeft.getAxisMaximum());
        matrix.postScale(getWidth() / (mXAxis.getAxisMaximum() - xMin), -getHeight() / (mAxisLeft.getAxisMaximum() - yMin));
        matrix.postConcat(mViewPortHandler.getMatrixTouch());
        return matrix;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mPendingMoveX != null && w > 0) {
            float xValue = mPendingMoveX;
            mPendingMoveX = null;
            moveViewToX(xValue);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && mGestureListener != null) {
            mGestureListener.onChartGestureStart(event);
        }
        if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && mHighlightPerDragEnabled)) {
            highlightValue(mHighlighter.getHighlight(event.getX(), event.getY()));
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mGestureListener != null) {
            mGestureListener.onChartGestureEnd(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            return;
        }
        mRenderer.drawValues(canvas);
        drawXLabels(canvas);
        if (mHighlightedEntry != null && mMarker != null) {
            float[] pt = {mHighlightedEntry.getX(), mHighlightedEntry.getY()};
            valuesToPixels(pt);
            mMarker.draw(canvas, pt[0], pt[1]);
        }
    }

    /** Labels at evenly spaced points across the view, each for the x value under it. */
    private void drawXLabels(Canvas canvas) {
        int count = mXAxis.getLabelCount();
        boolean keepInside = mXAxis.isAvoidFirstLastClippingEnabled();
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? mAxisPaint.getTextSize() : getHeight() - mAxisPaint.descent();
        for (int i = 0; i < count; i++) {
            float[] pt = {count > 1 ? getWidth() * i / (float) (count - 1) : 0, 0};
            float x = pt[0];
            pixelsToValues(pt);
            mAxisPaint.setTextAlign(keepInside && i == 0 ? Paint.Align.LEFT
                    : keepInside && i == count - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(pt[0], mXAxis), x, y, mAxisPaint);
        }
    }
}
