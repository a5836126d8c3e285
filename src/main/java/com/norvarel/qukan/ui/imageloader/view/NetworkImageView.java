/*
 * Each setImage call downloads the bitmap on a new thread and shows it on the UI thread through
 * post. The url field holds the latest request, so an older, slower download can't overwrite a
 * newer one. asCircle, setRoundingRadius and setError are read when the result arrives, so set
 * them before calling setImage.
 */
package com.norvarel.qukan.ui.imageloader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * An image loaded from its address off the main thread, optionally as a circle or with rounded
 * corners; the error drawable shows when there is none or it can't be loaded.
 */
public class NetworkImageView extends ImageView {
    private boolean circle;
    private float roundingRadius;
    private int errorRes;
    /**
     * This is the last address given to setImage; the posted result compares against it to drop
     * stale loads.
     */
    private String url;

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView asCircle() {
        circle = true;
        return this;
    }

    public NetworkImageView setRoundingRadius(float radius) {
        roundingRadius = radius;
        return this;
    }

    public NetworkImageView setError(int errorRes) {
        this.errorRes = errorRes;
        return this;
    }

    public void setImage(String url) {
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            setImageResource(errorRes);
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // shown as the error drawable below
            }
            Bitmap loaded = bitmap;
            post(() -> {
                // A newer setImage arrived during the load. For example, after A then B, A's
                // result lands while url is B, so it is dropped.
                if (!url.equals(this.url)) {
                    return;
                }
                if (loaded == null) {
                    setImageResource(errorRes);
                    return;
                }
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), loaded);
                drawable.setCircular(circle);
                // The corner radius is applied only when the image isn't circular, because
                // circular rounding sets its own radius.
                if (!circle) {
                    drawable.setCornerRadius(roundingRadius);
                }
                setImageDrawable(drawable);
            });
        }).start();
    }
}
