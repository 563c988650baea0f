package com.td.klinelibrary.define;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;

/**
 * Base of the K chart: horizontal scroll and pinch zoom. The subclass feeds both detectors
 * from its onTouchEvent. mScrollX is kept here, in content units, and never moves the view itself,
 * so the children (zoom buttons, loading page) stay in place. A larger mScrollX shows older points.
 */
public abstract class ScrollAndScaleView extends RelativeLayout implements
        GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

    protected int mScrollX = 0;
    protected GestureDetectorCompat mDetector;
    protected ScaleGestureDetector mScaleDetector;

    protected boolean isLongPress = false;
    protected boolean touch = false;
    protected boolean mMultipleTouch = false;

    protected float mScaleX = 1;
    protected float mScaleXMax = 2f;
    protected float mScaleXMin = 0.5f;

    private boolean mScrollEnable = true;
    private boolean mScaleEnable = true;

    public ScrollAndScaleView(Context context) {
        super(context);
    }

    public ScrollAndScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollAndScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    /**
     * A drag of distanceX screen pixels moves the content by distanceX / mScaleX content units.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!isLongPress && !mMultipleTouch) {
            scrollBy(Math.round(distanceX), 0);
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        isLongPress = true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollTo(mScrollX - Math.round(x / mScaleX), 0);
    }

    /**
     * Scrolls within getMinScrollX()..getMaxScrollX(). Reaching the newest end calls onRightSide,
     * the oldest end onLeftSide.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (!isScrollEnable()) {
            return;
        }
        int oldX = mScrollX;
        mScrollX = x;
        if (mScrollX < getMinScrollX()) {
            mScrollX = getMinScrollX();
            onRightSide();
        } else if (mScrollX > getMaxScrollX()) {
            mScrollX = getMaxScrollX();
            onLeftSide();
        }
        onScrollChanged(mScrollX, 0, oldX, 0);
        invalidate();
    }

    /**
     * Sets the scroll as is, whether or not scrolling is enabled.
     */
    @Override
    public void setScrollX(int value) {
        int oldX = mScrollX;
        mScrollX = value;
        onScrollChanged(mScrollX, 0, oldX, 0);
        invalidate();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (!isScaleEnable()) {
            return false;
        }
        float oldScale = mScaleX;
        mScaleX *= detector.getScaleFactor();
        if (mScaleX < mScaleXMin) {
            mScaleX = mScaleXMin;
        } else if (mScaleX > mScaleXMax) {
            mScaleX = mScaleXMax;
        }
        onScaleChanged(mScaleX, oldScale);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    protected void onScaleChanged(float scale, float oldScale) {
        invalidate();
    }

    /**
     * Brings mScrollX back into getMinScrollX()..getMaxScrollX(), e.g. after the data or the scale
     * changed.
     */
    protected void checkAndFixScrollX() {
        if (mScrollX < getMinScrollX()) {
            mScrollX = getMinScrollX();
        } else if (mScrollX > getMaxScrollX()) {
            mScrollX = getMaxScrollX();
        }
    }

    /**
     * The chart's zoom, not the view's own scale property.
     */
    @Override
    public float getScaleX() {
        return mScaleX;
    }

    public boolean isScrollEnable() {
        return mScrollEnable;
    }

    public void setScrollEnable(boolean scrollEnable) {
        mScrollEnable = scrollEnable;
    }

    public boolean isScaleEnable() {
        return mScaleEnable;
    }

    public void setScaleEnable(boolean scaleEnable) {
        mScaleEnable = scaleEnable;
    }

    public abstract int getMinScrollX();

    public abstract int getMaxScrollX();

    /** The oldest point has been reached. */
    public abstract void onLeftSide();

    /** The newest point has been reached. */
    public abstract void onRightSide();
}
