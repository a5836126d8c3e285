/*
 * Animated indeterminate bar: a ClipDrawable in a full-size ImageView over a translucent
 * background, whose clip level an RxJava ticker advances on the main thread. start and
 * onVisibilityChanged begin the ticker only while the view is shown, and stop, detaching and
 * hiding dispose it. startProgress restarts it without the visibility check and disposes any
 * previous subscription first, so one ticker runs at a time.
 */
package com.norvarel.allspark.takara.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ClipDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allspark.app.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

public class ClipProgressBar extends FrameLayout implements Animatable {
    private Disposable disposable;
    private boolean running;
    private ClipDrawable clipDrawable;
    /**
     * Current clip level, in ClipDrawable's 0 to 10000 range, stepped by 250 per tick.
     */
    private int progress = 0;

    public ClipProgressBar(@NonNull Context context) {
        super(context);
        initView();
    }

    public ClipProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ClipProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        ImageView imageView = new ImageView(getContext());
        clipDrawable = (ClipDrawable) getResources().getDrawable(R.drawable.spark_clip_progress);
        imageView.setImageDrawable(clipDrawable);
        imageView.setBackgroundColor(Color.parseColor("#33ffffff"));
        // -1, -1 are MATCH_PARENT for width and height.
        addView(imageView, -1, -1);
        start();
    }

    @Override
    public void start() {
        // Needs both the view and its window to be visible. Before attachment Android reports the
        // window as GONE, so the call from initView starts nothing.
        if (getVisibility() == View.VISIBLE && getWindowVisibility() == View.VISIBLE) {
            startProgress();
        }
    }

    public void startProgress() {
        if (disposable != null) {
            disposable.dispose();
        }
        resetProgress();
        running = true;

        // Advances the clip level every 16 ms while the bar is visible, wrapping at 10000
        disposable = Flowable.interval(16L, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .filter(new Predicate<Long>() {
                    // Evaluated on the interval's background thread before observeOn, so ticks
                    // that arrive while the bar is hidden never reach the main thread.
                    @Override
                    public boolean test(Long tick) throws Exception {
                        return getVisibility() == VISIBLE;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        // Example: 40 ticks of 250 reach 10000 in about 640 ms. The next tick
                        // resets to 0 and then sets 250, so level 0 is never shown while running.
                        if (progress == 10000) {
                            progress = 0;
                        }
                        progress += 250;
                        clipDrawable.setLevel(progress);
                    }
                });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any hidden state stops and resets the ticker. Becoming visible goes through start, which
        // checks window visibility again.
        if (visibility == GONE || visibility == INVISIBLE) {
            stop();
        } else {
            start();
        }
    }

    private void resetProgress() {
        progress = 0;
    }

    @Override
    public void stop() {
        // Resets the counter only; the drawable keeps its last level until the next tick sets a
        // new one.
        progress = 0;
        running = false;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
