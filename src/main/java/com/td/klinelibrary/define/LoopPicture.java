package com.td.klinelibrary.define;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * The pulsing marker on a chart's last point: it fades out and back in, one fade every interval
 * milliseconds, while attached to a window and visible. The chart places it with layout(). A
 * parent draws a child that has an animation even when it is hidden, so hiding stops the pulse.
 */
public class LoopPicture extends ImageView {

    private int interval = 1000;

    public LoopPicture(Context context) {
        super(context);
    }

    public void setInterval(int interval) {
        this.interval = interval;
        if (getAnimation() != null) {
            startPulse();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            clearAnimation();
        } else if (isAttachedToWindow() && getAnimation() == null) {
            startPulse();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            startPulse();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }

    private void startPulse() {
        AlphaAnimation pulse = new AlphaAnimation(1f, 0.2f);
        pulse.setDuration(interval);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }
}
