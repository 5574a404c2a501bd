/*
 * Animates a circular badge on its own rendering thread, drawing into a TextureView. A filled
 * circle fades in over 250 ms; after a 250 ms pause, a colored arc sweeps clockwise from the
 * bottom toward a target angle over 600 ms with a decelerating curve. The thread starts when the
 * surface becomes available and waits until the wall-clock time given to start(). It redraws every
 * frame from the elapsed time and stops after 1100 ms of animation. Progress goes to an
 * AchievementAnimationProgressListener whose callbacks run on the rendering thread; the default
 * listener ignores them.
 */
package com.calnenia.preflopplus.ui.util.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.animation.DecelerateInterpolator;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.util.ThreadUtil;

public class CircleBackgroundView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final float DURATION_OF_FADE_IN_OF_BACKGROUND_OUTLINE = 250f;
    private static final float START_TIME_OF_FADE_IN = 0;
    /**
     * Timeline in ms from the start time: fade-in runs 0 to 250 and the sweep 500 to 1100, and
     * drawing ends after 1100.
     */
    private static final float END_TIME_OF_FADE_IN = START_TIME_OF_FADE_IN + DURATION_OF_FADE_IN_OF_BACKGROUND_OUTLINE;

    private static final float DURATION_OF_PAUSE_BEFORE_SWEEP = 250;
    private static final float START_TIME_OF_SWEEP_IN = END_TIME_OF_FADE_IN + DURATION_OF_PAUSE_BEFORE_SWEEP;
    private static final float DURATION_OF_SWEEP_IN_MILLIS = 600;
    private static final float END_TIME_OF_SWEEP_IN = START_TIME_OF_SWEEP_IN + DURATION_OF_SWEEP_IN_MILLIS;
    public static final int MAX_ALPHA = 255;
    /**
     * Sentinel for both startTimeInMillis and outlineWidth. For the start time it means start()
     * was never called.
     */
    private static final int NOT_STARTED_FLAG = -1;

    private float maxWidth;
    private float maxHeight;
    /**
     * Absolute System.currentTimeMillis value at which the animation begins, compared directly
     * against the clock on the rendering thread.
     */
    private long startTimeInMillis = NOT_STARTED_FLAG;
    private RenderingThread mThread;
    private int outlineWidth = NOT_STARTED_FLAG;
    private int targetOutlineWidth;
    private int targetSweepAngle = 0;
    private int sweepColor;

    /**
     * No-op default so the rendering thread can call the listener without null checks. A real
     * listener must be set before the surface becomes available, because the thread copies the
     * reference when it is created.
     */
    private AchievementAnimationProgressListener animationProgressListener = new AchievementAnimationProgressListener() {
        @Override
        public void setTargetSweepAngle(int targetSweepAngle) { }

        @Override
        public void onSweepAngleChanged(int angleInDegrees) { }

        @Override
        public void onStartBackgroundFadeIn() { }

        @Override
        public void onFinishedAnimation(int finalSweepAngle) { }
    };

    public CircleBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sweepColor = context.getResources().getColor(R.color.achievements_sweep_color);
        targetOutlineWidth = getContext().getResources().getDimensionPixelSize(R.dimen.circle_background_view_outline_width);
        setSurfaceTextureListener(this);
        setOpaque(false);
    }

    public CircleBackgroundView(Context context) {
        super(context);
        sweepColor = context.getResources().getColor(R.color.achievements_sweep_color);
        targetOutlineWidth = getContext().getResources().getDimensionPixelSize(R.dimen.circle_background_view_outline_width);
        setSurfaceTextureListener(this);
        setOpaque(false);
    }

    public void setTargetOutlineWidth(int targetOutlineWidth) {
        this.targetOutlineWidth = targetOutlineWidth;
    }

    /**
     * pauseBeforeStartInMillis is used as an absolute time: passing System.currentTimeMillis() +
     * 300 starts the fade-in 300 ms from now. If start() is never called, the start time stays -1,
     * so the first frame sees more than 1100 ms elapsed, draws the finished state and ends the
     * loop.
     */
    public void start(long pauseBeforeStartInMillis, int targetSweepAngle) {
        this.targetSweepAngle = targetSweepAngle;
        startTimeInMillis = pauseBeforeStartInMillis;
    }

    public void setSweepColor(int sweepColor) {
        this.sweepColor = sweepColor;
    }

    /**
     * Keeps its own copies of the colors and listener taken when the surface was created. Calls to
     * setSweepColor or setAnimationProgressListener after that do not affect a running animation.
     */
    private class RenderingThread extends Thread {

        private final TextureView mSurface;
        private volatile boolean mRunning = true;
        private boolean startedFadeIn = false;
        private AchievementAnimationProgressListener animationProgressListener;
        private int color;
        private int sweepColor;
        private int backgroundColor;

        public RenderingThread(TextureView surface, AchievementAnimationProgressListener animationProgressListener, int color, int backgroundColor, int sweepColor) {
            mSurface = surface;
            this.animationProgressListener = animationProgressListener;
            this.color = color;
            this.backgroundColor = backgroundColor;
            this.sweepColor = sweepColor;
        }

        @Override
        public void run() {
            while (mRunning && !Thread.interrupted()) {
                // The canvas is locked before the start-time check, and the finally block posts it
                // even on the waiting path. So each 15 ms wait still posts one undrawn frame.
                final Canvas canvas = mSurface.lockCanvas(null);
                try {
                    long now = System.currentTimeMillis();
                    if (now < CircleBackgroundView.this.startTimeInMillis) {
                        ThreadUtil.sleepFor(15);
                        continue;
                    } else {
                        // The target angle is reported on every frame once the start time is
                        // reached, not just once.
                        animationProgressListener.setTargetSweepAngle(CircleBackgroundView.this.targetSweepAngle);
                    }
                    long timeInMillis = now - CircleBackgroundView.this.startTimeInMillis;

                    // SRC mode replaces every pixel with the background color, so nothing from the
                    // previous frame remains.
                    canvas.drawColor(backgroundColor, PorterDuff.Mode.SRC);
                    // The sweep is drawn before the background circle, so the filled circle paints
                    // over the part of the sweep stroke that lies inside it.
                    if (timeInMillis > START_TIME_OF_SWEEP_IN) {
                        drawSweep(canvas, timeInMillis);
                    }
                    if (timeInMillis > START_TIME_OF_FADE_IN) {
                        // startedFadeIn makes onStartBackgroundFadeIn fire only once per rendering
                        // thread.
                        if (!startedFadeIn) {
                            animationProgressListener.onStartBackgroundFadeIn();
                            startedFadeIn = true;
                        }
                        drawBackground(canvas, timeInMillis);
                    }

                    // The frame past 1100 ms is still drawn and posted before the loop exits, so
                    // the final sweep shows at full angle and alpha. onFinishedAnimation then runs
                    // on this thread.
                    if (timeInMillis > END_TIME_OF_SWEEP_IN) {
                        mRunning = false;
                    }
                } finally {
                    mSurface.unlockCanvasAndPost(canvas);
                }
            }
            animationProgressListener.onFinishedAnimation(CircleBackgroundView.this.targetSweepAngle);
        }

        private void drawBackground(Canvas canvas, long currentMillis) {
            // Alpha ramps linearly over the fade-in, so 125 ms in gives 125 / 250 * 255 = 127.
            // After the fade-in it is held at 255.
            int backgroundAlpha = (currentMillis > END_TIME_OF_FADE_IN ? MAX_ALPHA : (int) ((float)(currentMillis - START_TIME_OF_FADE_IN) / DURATION_OF_FADE_IN_OF_BACKGROUND_OUTLINE * MAX_ALPHA));
            Paint paintCircle = new Paint();
            paintCircle.setColor(color);
            paintCircle.setStyle(Paint.Style.FILL);
            paintCircle.setStrokeWidth(CircleBackgroundView.this.getOutlineWidth());
            paintCircle.setAlpha(backgroundAlpha);
            paintCircle.setAntiAlias(true);
            RectF oval2 = new RectF(CircleBackgroundView.this.getStartX(),
                                    CircleBackgroundView.this.getStartY(),
                                    CircleBackgroundView.this.getWidthOfCircle(),
                                    CircleBackgroundView.this.getHeightOfCircle());
            // A 360 degree arc with FILL style and useCenter false draws the whole filled oval.
            canvas.drawArc(oval2, 270, 360, false, paintCircle);
        }

        private void drawSweep(Canvas canvas, long currentMillis) {

            // Decelerating sweep from 0 up to the target angle
            final DecelerateInterpolator interpolator = new DecelerateInterpolator(1.5f);
            // DecelerateInterpolator(1.5f) computes 1 - (1 - x)^3. At 300 ms into the sweep, x =
            // 0.5 gives 0.875, so a 200 degree target draws 175. For x past 1 the formula exceeds
            // 1, and the clamp holds the final angle and alpha.
            float interpolation = interpolator.getInterpolation((float)(currentMillis - START_TIME_OF_SWEEP_IN) / DURATION_OF_SWEEP_IN_MILLIS);
            if (interpolation > 1.0f) interpolation = 1.0f;
            int angleInDegrees = (int)(CircleBackgroundView.this.targetSweepAngle * interpolation);
            animationProgressListener.onSweepAngleChanged(angleInDegrees);

            // Draw sweep
            Paint paintCircleSweep = new Paint();
            paintCircleSweep.setColor(sweepColor);
            paintCircleSweep.setStyle(Paint.Style.STROKE);
            // The sweep stroke is twice the outline width and fades in with the same interpolation
            // value that drives its angle.
            paintCircleSweep.setStrokeWidth(CircleBackgroundView.this.getOutlineWidth() * 2);
            paintCircleSweep.setAntiAlias(true);
            paintCircleSweep.setAlpha((int)(interpolation * MAX_ALPHA));
            RectF oval3 = new RectF(CircleBackgroundView.this.getStartX(), CircleBackgroundView.this.getStartY(), CircleBackgroundView.this.getWidthOfCircle(), CircleBackgroundView.this.getHeightOfCircle());

            // Android measures angles clockwise from 3 o'clock, so a start angle of 90 begins the
            // arc at the bottom of the circle.
            canvas.drawArc(oval3, 90, angleInDegrees, false, paintCircleSweep);
        }

        void stopRendering() {
            mRunning = false;
        }
    }

    /**
     * Circle bounds run from outlineWidth to the padded size minus outlineWidth on each axis.
     * These getters return the right and bottom edges that RectF expects; a 200 px view with no
     * padding and an 8 px outline gives 8 to 192.
     */
    private float getHeightOfCircle(){
        return maxHeight - getOutlineWidth();
    }

    private float getWidthOfCircle(){
        return maxWidth - getOutlineWidth();
    }

    /**
     * Fixes the outline width from targetOutlineWidth on first use. After the first frame is
     * drawn, setTargetOutlineWidth has no effect.
     */
    private int getOutlineWidth() {
        if (outlineWidth == NOT_STARTED_FLAG) {
            outlineWidth = targetOutlineWidth;
        }
        return outlineWidth;
    }

    public int getStartX(){
        return getOutlineWidth();
    }
    public int getStartY(){
        return getOutlineWidth();
    }

    public void setAnimationProgressListener(AchievementAnimationProgressListener animationProgressListener) {
        this.animationProgressListener = animationProgressListener;
    }

    /**
     * Available size excludes padding, and the rendering thread reads these values on every frame.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float totalHorizontalPadding = getPaddingLeft() + getPaddingRight();
        float totalVerticalPadding = getPaddingTop() + getPaddingBottom();
        maxWidth = w - totalHorizontalPadding;
        maxHeight = h - totalVerticalPadding;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Circle and background colors are read from resources here, while the sweep color is
        // whatever was last set. The thread begins its loop at once.
        mThread = new RenderingThread(this,
                                      animationProgressListener,
                                      getResources().getColor(R.color.player_summary_vpip_circle_background),
                                      getResources().getColor(R.color.transparent),
                                      sweepColor);
        mThread.start();

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Stops the loop and waits for the thread to finish its current frame so it does not draw
        // into a released surface. Returning true lets the view release the SurfaceTexture.
        try {
            if(mThread!=null) {
                mThread.stopRendering();
                mThread.join();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
