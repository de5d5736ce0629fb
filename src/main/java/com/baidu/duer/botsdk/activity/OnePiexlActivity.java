/*
 * An Android activity whose window is reduced to a 1x1 pixel at the top-left corner in onCreate,
 * and which finishes itself two seconds after every resume. start launches it from any Context,
 * adding FLAG_ACTIVITY_NEW_TASK so that a context outside an activity can start it. The shared
 * handler holds the pending finish: onResume clears it before posting a fresh one, and onDestroy
 * clears it so that no finish runs after destruction.
 */
package com.baidu.duer.botsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class OnePiexlActivity extends Activity {

    public static String TAG = "OnePiexlActivity-TAG";

    /**
     * Used by the anonymous Runnable to read the tag; it returns whatever TAG holds when called,
     * since TAG is public and not final.
     */
    public static String getTag() {
        return TAG;
    }

    public final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "one piexl activity oncreate");
        Window window = getWindow();
        if (window != null) {
            // Shrink the window to a single pixel in the top-left corner
            window.setGravity(Gravity.LEFT | Gravity.TOP);
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.x = 0;
                attributes.y = 0;
                attributes.height = 1;
                attributes.width = 1;
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "one piexl activity onresume and then finish self");
        // Clearing earlier callbacks first means that repeated resumes restart the two-second
        // countdown instead of stacking several finish calls.
        handler.removeCallbacksAndMessages(null);
        // Close the activity again after two seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(getTag(), "one piexl activity finish self");
                finish();
            }
        }, 2000);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, OnePiexlActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
