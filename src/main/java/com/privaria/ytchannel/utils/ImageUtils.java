/*
 * Image helpers that set a view's height, load a URL into an ImageView with Picasso, or load it
 * and show a blurred version. A null or empty URL shows the launcher icon instead.
 */
package com.privaria.ytchannel.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.privaria.ytchannel.R;

public class ImageUtils {

    /**
     * The view must already have layout params, and the height is in pixels.
     */
    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void loadImage(final ImageView imageView, String url) {
        // The launcher icon serves as both the placeholder while loading and the image for a null
        // or empty URL.
        if (url != null && !url.equals("")) {
            Picasso.with(imageView.getContext())
                    .load(url)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(imageView);

        } else imageView.setImageResource(R.mipmap.ic_launcher);
    }

    public static void loadBlurredImage(final ImageView imageView, String url) {
        if (url != null && !url.equals("")) {
            Picasso.with(imageView.getContext())
                    .load(url)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The placeholder goes to onPrepareLoad, which ignores it, so the view
                            // keeps its previous image until the blurred bitmap arrives. A failed
                            // load leaves the view unchanged.
                            if (bitmap != null) {
                                imageView.setImageBitmap(BlurUtils.blurBitmap(
                                        imageView.getContext(), bitmap));
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });

        } else imageView.setImageResource(R.mipmap.ic_launcher);
    }

}
