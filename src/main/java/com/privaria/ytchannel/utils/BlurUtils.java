/*
 * Makes a blurred copy of a bitmap with RenderScript's intrinsic blur, working on a smaller copy
 * of the image.
 */
package com.privaria.ytchannel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtils {
    private static final String TAG = BlurUtils.class.getSimpleName();

    /**
     * Works at 30% size, so 1000 by 600 becomes 300 by 180. The returned bitmap is that smaller
     * size, and the original is left unchanged.
     */
    public static Bitmap blurBitmap(Context context, Bitmap original) {
        float scale = 0.3f;

        int width = Math.round(original.getWidth() * scale);
        int height = Math.round(original.getHeight() * scale);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(original, width, height, false);
        // Copying the scaled input gives an output of the same size and config for the blur to
        // write into.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        // RenderScript's blur accepts radii above 0 up to 25, so 20.5 lies in range.
        theIntrinsic.setRadius(20.5f);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        // frees the context with its script and allocations
        rs.destroy();
        return outputBitmap;
    }
}
