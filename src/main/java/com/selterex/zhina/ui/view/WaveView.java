/*
 * Draws expanding, fading circles centred in the view, like ripples. start() runs a
 * self-rescheduling runnable that adds a Wave every spawnInterval ms. onDraw draws each live wave
 * with a radius and alpha taken from its age, drops waves older than duration, and keeps
 * invalidating every 10 ms while any wave exists. stop() clears the waves and ends the spawning
 * chain.
 */
package com.selterex.zhina.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 水波扩散效果
 */
public class WaveView extends View {

    private long duration = 3000;//持续时间

    private float initialRadius;//水波的初始大小

    private float maxRadius;//水波的最大半径

    private boolean maxRadiusSet;

    private int spawnInterval = 1000;//产生间隔

    private float maxRadiusRate = 0.85f;//最大半径占仿照view的百分比

    private List<Wave> waves = new ArrayList<>();

    private long lastSpawnTime;

    private boolean running;//是否正在运行

    /**
     * Spawns a wave and posts itself again after spawnInterval while running is true. Once stop()
     * clears the flag, the next run neither spawns nor reposts.
     */
    private Runnable spawnRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                spawnWave();
                postDelayed(spawnRunnable, spawnInterval);
            }
        }
    };

    private Interpolator interpolator = new LinearInterpolator();//差值器

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void spawnWave() {
        long currentTime = System.currentTimeMillis();
        // Throttle: a call within spawnInterval ms of the previous spawn adds nothing, so at most
        // one wave starts per interval.
        if (currentTime - lastSpawnTime < spawnInterval) {
            return;
        }
        Wave wave = new Wave();
        waves.add(wave);
        invalidate();
        lastSpawnTime = currentTime;
    }

    public void start() {
        if (!running) {
            running = true;
            spawnRunnable.run();
        }
    }

    public void stop() {
        running = false;
        waves.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Wave> iterator = waves.iterator();
        while (iterator.hasNext()) {
            Wave wave = iterator.next();
            float radius = wave.getRadius();
            // A wave is drawn only while its age is below duration, so the fraction passed to the
            // interpolator stays under 1. After that the wave is removed through the iterator,
            // which avoids a ConcurrentModificationException during the loop.
            if (System.currentTimeMillis() - wave.startTime < duration) {
                paint.setAlpha(wave.getAlpha());
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            } else {
                iterator.remove();
            }
        }
        if (waves.size() > 0) {
            postInvalidateDelayed(10);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!maxRadiusSet) {
            // Unless setMaxRadius was called, the maximum radius follows the view size. For
            // example, a 400 by 300 view with rate 0.85 gives 300 × 0.85 / 2 = 127.5.
            maxRadius = Math.min(w, h) * maxRadiusRate / 2;
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        if (interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        this.maxRadiusSet = true;
    }

    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setSpeed(int spawnInterval) {
        this.spawnInterval = spawnInterval;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    private class Wave {

        private long startTime;//产生时间

        public Wave() {
            startTime = System.currentTimeMillis();
        }

        int getAlpha() {
            // Alpha falls from 255 as the radius nears maxRadius. With a linear interpolator,
            // initialRadius 0, maxRadius 100 and duration 3000, a wave 1500 ms old has radius 50
            // and alpha (int)(255 − 0.5 × 255) = 127.
            float percent = (getRadius() - initialRadius) / (maxRadius - initialRadius);
            return (int) (255 - interpolator.getInterpolation(percent) * 255);
        }

        float getRadius() {
            float percent = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            return initialRadius + interpolator.getInterpolation(percent)
                    * (maxRadius - initialRadius);
        }
    }
}
