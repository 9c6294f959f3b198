/*
 * The screen's layout supplies the start and close buttons, and a full-screen AnimationView is
 * laid over it, hidden until play is called. The package-private methods let the listener classes,
 * which receive this activity, run the overlay animation, toggle the start button and move on to
 * the liveness screen. resetViews restores the idle state: overlay hidden and button enabled.
 */
package com.cytalin.liveness.sample;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.allevex.faceid5sdk.SampleLivenessActivity;

/**
 * 活体检测的开始页: 点击开始按钮, 播放展开动画后进入检测页.
 */
public class SampleStartActivity extends Activity {
    View anchorView;
    AnimationView animationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cytalin_sample_start_portrait_phone);
        anchorView = findViewById(R.id.cytalin_start_button);
        anchorView.setOnTouchListener(new SampleTouchListener(this));
        findViewById(R.id.cytalin_close).setOnClickListener(new FinishClickListener(this));
        // The overlay is created after setContentView and added last to android.R.id.content, so
        // it draws above the whole layout.
        animationView = new AnimationView(this);
        ((ViewGroup) findViewById(android.R.id.content)).addView(animationView);
        resetViews();
    }

    void playAnimation(float x, float y, float radius, long duration) {
        animationView.play(x, y, radius, duration);
    }

    void setTouchEnabled(boolean enabled) {
        anchorView.setEnabled(enabled);
    }

    void resetViews() {
        animationView.setVisibility(View.GONE);
        setTouchEnabled(true);
    }

    /**
     * 进入活体检测页, 带上动作数与超时
     */
    void startNextStep() {
        Intent intent = new Intent(this, SampleLivenessActivity.class);
        // The extras of the intent that started this screen are copied, so whatever the caller
        // passed also reaches the liveness screen.
        intent.putExtras(getIntent());
        startActivity(intent);
        // Finishing removes the start page from the back stack, so Back from the liveness screen
        // does not return here.
        finish();
    }

    /**
     * A circle growing from the touch point until it covers the screen.
     */
    static class AnimationView extends View {
        final SampleStartActivity activity;
        float animationProgress;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float centerX;
        private float centerY;
        private float startRadius;

        AnimationView(SampleStartActivity activity) {
            super(activity);
            this.activity = activity;
            paint.setColor(Color.WHITE);
        }

        void play(float x, float y, float radius, long duration) {
            centerX = x;
            centerY = y;
            startRadius = radius;
            // Resetting to 0 makes the first frame draw the circle at startRadius, even when the
            // view has been played before.
            animationProgress = 0f;
            setVisibility(VISIBLE);
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(duration);
            animator.addUpdateListener(new PreviewAnimUpdateListener(this));
            animator.addListener(new AnimatorEndListener(this));
            animator.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // No point in the view is farther than the diagonal from any other, so a circle of
            // this radius around any centre inside the view covers all of it; for 1080 by 1920 the
            // radius is about 2203.
            float endRadius = (float) Math.hypot(getWidth(), getHeight());
            // The radius moves linearly from startRadius at progress 0 to endRadius at 1. With
            // startRadius 50 and a 1080x1920 view, progress 0.5 gives about 50 + 2153 * 0.5 =
            // 1126.
            canvas.drawCircle(centerX, centerY, startRadius + (endRadius - startRadius) * animationProgress, paint);
        }
    }
}
