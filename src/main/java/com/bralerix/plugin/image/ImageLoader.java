/*
 * Wraps Glide requests: URLs are decoded as bitmaps either straight into an ImageView or into an
 * ImageTarget callback, and drawable resources are applied as a view's background. Each URL load
 * shows a transparent placeholder until the image arrives. ImageTarget turns Glide's ready and
 * failure callbacks into onLoaded and onError, so callers only need to override onLoaded.
 */
package com.bralerix.plugin.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ikeyboard.theme.cartoon.yellow.me.R;

public class ImageLoader {


    /**
     * The decoded bitmap goes to imageTarget.onLoaded and any failure to its onError; the request
     * follows the lifecycle Glide derives from context.
     */
    public static void loadBitmap(Context context, String url, ImageTarget<Bitmap> imageTarget) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .placeholder(R.drawable.transparent)
                .into(imageTarget);
    }

    public static void loadImage(Context context, String url, ImageView target) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .placeholder(R.drawable.transparent)
                .into(target);
    }

    /**
     * Loads a drawable resource as the view's background, for the fragment's lifecycle.
     */
    public static void loadBackground(Fragment fragment, int resId, View view) {
        loadBackground(Glide.with(fragment), resId, view);
    }

    public static void loadBackground(Context context, int resId, View view) {
        loadBackground(Glide.with(context), resId, view);
    }

    /**
     * Both public overloads funnel here; the Fragment overload ties the request to that fragment's
     * lifecycle, the Context overload to the context's. The drawable becomes the view's background
     * rather than an image source, replacing whatever background it had.
     */
    private static void loadBackground(RequestManager requests, int resId, final View view) {
        requests.load(resId).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                view.setBackground(resource);
            }
        });
    }

    public static abstract class ImageTarget<T> extends SimpleTarget<T> {

        public abstract void onLoaded(T result);

        public void onError(Exception e) {

        }

        @Override
        public void onResourceReady(T resource, GlideAnimation<? super T> glideAnimation) {
            onLoaded(resource);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // onError is a no-op unless a subclass overrides it, so failures are silent by
            // default.
            super.onLoadFailed(e, errorDrawable);
            onError(e);
        }
    }

}
