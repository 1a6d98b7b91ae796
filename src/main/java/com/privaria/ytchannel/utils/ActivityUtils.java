/*
 * Static helpers for screens. They show short toasts from text or from a string resource, start
 * activities with or without extras, and open addresses and share text through implicit intents.
 * They also read screen metrics and switch full-screen mode. The showToastRes and showMessage
 * variants all end in the same short toast.
 */
package com.privaria.ytchannel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

public class ActivityUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int messageId) {
        // The resource id is resolved in the given context; an id with no string behind it throws
        // Resources.NotFoundException.
        showToast(context, context.getString(messageId));
    }

    public static void showToastRes(Context context, int messageId) {
        showToast(context, messageId);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessage(Context context, int messageId) {
        showToast(context, messageId);
    }

    public static void startActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    // the bundle's entries become the intent's extras
    public static void startActivity(Context context, Class<?> activityClass, Bundle bundle) {
        context.startActivity(new Intent(context, activityClass).putExtras(bundle));
    }

    public static void openWebPage(Context context, String url) {
        // If no installed app can view the address, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // the store page of this app
    public static void rateApp(Activity activity) {
        openWebPage(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // A null chooser title leaves the system's default heading.
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static int dpToPx(float dp) {
        // Uses the system density rather than a context's density. Example: 16 dp at density 2.0
        // gives 32 px, and 1.5 dp at density 1.5 gives round(2.25) = 2.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static void setStatusBarEnabled(Activity activity, boolean enabled) {
        // FLAG_FULLSCREEN hides the status bar, so enabling the bar clears the flag and disabling
        // it adds the flag.
        if (enabled) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
