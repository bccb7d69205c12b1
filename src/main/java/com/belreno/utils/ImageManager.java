/*
 * Loads images into ImageViews with Glide and guards against recycled views. Each view is tagged
 * with its URL, and a result is applied only while the tag still matches. displayImage delegates
 * to loadImage with the application context and resource id 0 as placeholder. A failed load for a
 * view's current URL switches the market server address through MarketAdressUtil.changeAddress.
 */
package com.belreno.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenrelia.marketframework.R;

/**
 * Name: ImageManager.java
 */

public class ImageManager {

    public static void displayImage(ImageView imageView, String url, boolean isAnimation) {
        loadImage(imageView, url, CrashApplication.getContext(), 0);
    }

    public static void loadImage(final ImageView imageView, final String url, Context context, int default_icon) {
        try {
            // A null context, a null view or an empty URL makes the call do nothing.
            if (context != null && !TextUtils.isEmpty(url) && imageView != null) {
                // Cleared first so the view's previous image is not shown while the new one loads.
                imageView.setImageDrawable(null);
                // The URL tag lets the callbacks tell whether the view has since been given
                // another URL.
                imageView.setTag(R.id.image_tag, url);
                Glide.with(context)
                        .load(url)
                        .crossFade()
                        .placeholder(default_icon)
                        .error(default_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(final GlideDrawable resource, final GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // For example, if a list row is rebound from URL A to URL B, A's
                                // late result is dropped because the tag now holds B.
                                if (url.equals(imageView.getTag(R.id.image_tag))) {
                                    imageView.setImageDrawable(resource);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                if (url.equals(imageView.getTag(R.id.image_tag))) {
                                    imageView.setImageDrawable(null);
                                    // Only a failure for the view's current URL toggles between
                                    // the default and ready market addresses.
                                    MarketAdressUtil.changeAddress();
                                }

                            }
                        });
            }
        } catch (Exception e) {
        }
    }

}
