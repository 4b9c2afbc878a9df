package com.lantatix.mobilemancard.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The rings that spread out behind the main screen's voice button: a few circles that grow and
 * fade one after the other, for as long as animatorSet runs. The screen makes the circles
 * visible, starts animatorSet and marks isAnimating.
 */
public class RippleBackground extends RelativeLayout {
    private static final int RIPPLE_COUNT = 4;
    private static final int DURATION = 3000;
    private static final float SCALE = 4.0f;

    public final List<RippleCircle> circles = new ArrayList<>();
    public final AnimatorSet animatorSet = new AnimatorSet();
    public boolean isAnimating = false;
    private final Paint paint = new Paint();
    private float radius;

    public RippleBackground(Context context) {
        super(context);
        init(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        radius = 32 * context.getResources().getDisplayMetrics().density;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(60, 0, 66, 174));

        LayoutParams params = new LayoutParams((int) (2 * radius), (int) (2 * radius));
        params.addRule(CENTER_IN_PARENT, TRUE);

        List<Animator> animators = new ArrayList<>();
        long delay = DURATION / RIPPLE_COUNT;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            RippleCircle circle = new RippleCircle(context);
            addView(circle, params);
            circles.add(circle);
            animators.add(repeat(ObjectAnimator.ofFloat(circle, "ScaleX", 1.0f, SCALE), i * delay));
            animators.add(repeat(ObjectAnimator.ofFloat(circle, "ScaleY", 1.0f, SCALE), i * delay));
            animators.add(repeat(ObjectAnimator.ofFloat(circle, "Alpha", 1.0f, 0f), i * delay));
        }
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(animators);
    }

    private static ObjectAnimator repeat(ObjectAnimator animator, long delay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(DURATION);
        return animator;
    }

    /** One ring; hidden until the animation starts. */
    public class RippleCircle extends View {
        public RippleCircle(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(r, r, r, paint);
        }
    }
}
