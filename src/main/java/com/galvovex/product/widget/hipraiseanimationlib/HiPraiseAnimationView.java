/*
 * Animates bitmaps that rise from the bottom centre with a random sideways drift and fade out over
 * 1.5 s. addPraise records a Run with its start time. onDraw works out each Run's progress from
 * the clock, draws it or removes it once it is done, tells the finished callbacks, and schedules
 * the next frame while any Run remains. Nothing is drawn unless running is true.
 */
package com.galvovex.product.widget.hipraiseanimationlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Draws praises floating up from the bottom centre and fading out. Each addPraise starts one run
 * of the given praise; when a run ends its DrawFinishCallback is told. Drawing goes on between
 * start() and stop().
 */
public class HiPraiseAnimationView extends View {

    /**
     * Length of each run, in ms.
     */
    private static final long DURATION = 1500;

    private final List<Run> runs = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private boolean running = false;

    public HiPraiseAnimationView(Context context) {
        super(context);
    }

    public HiPraiseAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiPraiseAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addPraise(BitmapPraise praise) {
        if (praise == null) {
            return;
        }
        // The drift is random in [-1, 1): negative values go left and positive values go right.
        runs.add(new Run(praise, SystemClock.uptimeMillis(), random.nextFloat() * 2f - 1f));
        invalidate();
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While stopped, no frame is drawn or scheduled; runs keep their start times, so any that
        // expired meanwhile are removed on the first draw after start().
        if (!running) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        List<DrawFinishCallback> finished = new ArrayList<>();
        Iterator<Run> it = runs.iterator();
        while (it.hasNext()) {
            Run run = it.next();
            // Progress goes from 0 at addPraise to 1 after DURATION; for example, 750 ms in gives
            // 0.5, which is drawn halfway up at alpha 127.
            float progress = (now - run.startTime) / (float) DURATION;
            if (progress >= 1f) {
                it.remove();
                if (run.praise.getCallback() != null) {
                    // Callbacks are collected and run after the loop, so a callback that calls
                    // addPraise does not change runs while it is being iterated.
                    finished.add(run.praise.getCallback());
                }
                continue;
            }
            Bitmap bitmap = run.praise.getBitmap();
            // A praise without a bitmap draws nothing but still expires and reports on time.
            if (bitmap == null) {
                continue;
            }
            // Centred horizontally, then shifted by up to a quarter of the view's width by the end
            // of the run.
            float x = getWidth() / 2f - bitmap.getWidth() / 2f + run.drift * progress * getWidth() / 4f;
            float y = (getHeight() - bitmap.getHeight()) * (1f - progress);
            paint.setAlpha((int) (255 * (1f - progress)));
            canvas.drawBitmap(bitmap, x, y, paint);
        }
        for (DrawFinishCallback callback : finished) {
            callback.onFinish();
        }
        if (!runs.isEmpty()) {
            // Frames continue only while runs remain; a later addPraise restarts them through
            // invalidate.
            postInvalidateOnAnimation();
        }
    }

    private static class Run {
        final BitmapPraise praise;
        final long startTime;
        final float drift;

        Run(BitmapPraise praise, long startTime, float drift) {
            this.praise = praise;
            this.startTime = startTime;
            this.drift = drift;
        }
    }
}
