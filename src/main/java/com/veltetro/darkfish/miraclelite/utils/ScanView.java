/*
 * Draws a filled wedge that starts at the top and grows clockwise, as a scan animation. setIndex
 * starts a worker thread that adds one degree per step after a random pause, which is longer in
 * two angle bands, and reports a percentage each step. Once the angle passes the target, the next
 * draw reports completion and clears running, which ends the worker. The listener must be set
 * before setIndex, because the worker calls it without a null check.
 */
package com.veltetro.darkfish.miraclelite.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.veltetro.darkfish.miraclelite.R;

import java.util.Random;

public class ScanView extends View {
    /**
     * Written by the worker thread and read by onDraw on the UI thread.
     */
    private int sweepAngle = 0;
    private int target;
    /**
     * Starts true and is never set back, so each view runs one scan.
     */
    private volatile boolean running = true;
    private Paint paint;
    private int width;
    private int height;

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    /**
     * The arc runs angleStart degrees clockwise from -90, which is twelve o'clock, inside an oval
     * filling the measured size. Because the finish check runs here, onFinished is called on the
     * UI thread. With a target of 200, the step that raises the angle to 201 triggers the finish
     * on the next draw.
     */
    void drawSweep(Canvas canvas, int angleStart) {
        paint.setColor(getResources().getColor(R.color.colorScanCircle));
        RectF rectf = new RectF(0, 0, width, height);
        canvas.drawArc(rectf, -90, angleStart, true, paint);
        // Checked on each draw until the end is reported. Clearing running ends the worker loop
        // after its current step.
        if (running && sweepAngle > target) {
            running = false;
            scanListener.onFinished();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        drawSweep(canvas, sweepAngle);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The screen is gone: the worker stops after its current step.
        running = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Taken straight from the spec sizes and used as the oval's bounds.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * index is the target angle in degrees. Each call starts another worker on the same counter.
     */
    public void setIndex(int index) {
        target = index;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        Random random = new Random();
                        // Pauses are 30–129 ms for angles 101–120, 40–139 ms for 331–360, and 0–39
                        // ms otherwise.
                        if (sweepAngle <= 120 && sweepAngle > 100) {
                            Thread.sleep(random.nextInt(100) + 30);
                        } else if (sweepAngle <= 360 && sweepAngle > 330) {
                            Thread.sleep(random.nextInt(100) + 40);
                        } else {
                            Thread.sleep(random.nextInt(40));
                        }
                        // Percent of a full circle, truncated and taken before the step: an angle
                        // of 180 reports 50.
                        int p = (int) (sweepAngle / 360f * 100f);
                        scanListener.onProgress(p);
                        sweepAngle += 1;
                        // Schedules a redraw on the UI thread from this worker.
                        postInvalidate();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public void setScanListener(ScanListener listener) {
        this.scanListener = listener;
    }

    ScanListener scanListener;

    /**
     * onProgress runs on the worker thread, and onFinished runs on the UI thread.
     */
    public interface ScanListener {
        public void onProgress(int progress);
        public void onFinished();
    }
}
