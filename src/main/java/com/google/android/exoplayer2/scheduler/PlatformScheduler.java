package com.google.android.exoplayer2.scheduler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The app's small static helpers (sizes, dates, prices, animations, hints), kept under this name
 * because the callers import it so.
 */
public final class PlatformScheduler {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    // time of the last f() call, for the double-click guard
    private static long lastClickTime;

    private PlatformScheduler() {
    }

    /** dp to px, rounded: 6dp at density 3 gives 18. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int a(Context context, double dp) {
        return a(context, (float) dp);
    }

    /** Whole days from from to to, negative when to is earlier (truncated towards zero). */
    public static int a(Date from, Date to) {
        return (int) ((to.getTime() - from.getTime()) / (24L * 60 * 60 * 1000));
    }

    /** Analytics event with its parameters. */
    public static void a(String event, Bundle params) {
        Log.d("fit", "event " + event + " " + params);
    }

    /** Scale animation around the centre, from -> to, after startOffset ms. */
    public static Animation a(long duration, float from, float to, long startOffset) {
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        return animation;
    }

    /** Alpha animation from -> to, after startOffset ms. */
    public static Animation a(float from, float to, long duration, long startOffset) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        return animation;
    }

    /**
     * Parses text. defaults: bit 0 uses "yyyy-MM-dd HH:mm:ss" instead of pattern, bit 1 the
     * device time zone instead of timeZone. Returns null when the text does not parse.
     */
    public static Date a(String text, String pattern, Object timeZone, int defaults) {
        try {
            return dateFormat(pattern, timeZone, defaults).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Formats date; defaults as for the parse above. */
    public static String a(Date date, String pattern, Object timeZone, int defaults) {
        return dateFormat(pattern, timeZone, defaults).format(date);
    }

    private static SimpleDateFormat dateFormat(String pattern, Object timeZone, int defaults) {
        SimpleDateFormat format = new SimpleDateFormat((defaults & 1) != 0 ? DEFAULT_PATTERN : pattern);
        format.setTimeZone((defaults & 2) != 0 ? TimeZone.getDefault() : (TimeZone) timeZone);
        return format;
    }

    /** Price text without trailing zeros: 30.0 gives "30", 29.90 gives "29.9". */
    public static String b(float price) {
        return new BigDecimal(Float.toString(price)).stripTrailingZeros().toPlainString();
    }

    /** Screen width in px. */
    public static int d(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Width in px of the display the activity is shown on. */
    public static int e(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /** True when called again within 500 ms of the last call (a double click). */
    public static boolean f() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /** Shows a short hint. */
    public static void g(Context context, int stringRes) {
        Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show();
    }
}
