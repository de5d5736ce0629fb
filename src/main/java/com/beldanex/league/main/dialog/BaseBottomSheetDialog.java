/*
 * Shows a bottom sheet dialog fragment that fills the screen height and opens fully expanded.
 * onCreate sets its style and makes it cancelable. onStart runs once the dialog exists: it finds
 * the sheet's frame, sets both its height and its peek height to the screen height in pixels,
 * expands it, and keeps the frame and its behavior in public fields.
 */
package com.beldanex.league.main.dialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.beldanex.league.R;

public class BaseBottomSheetDialog extends BottomSheetDialogFragment {

    public FrameLayout bottomSheet;
    public BottomSheetBehavior<FrameLayout> sheetBehavior;

    /**
     * 屏幕高度
     */
    public int getScreenHeight() {
        return this.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(0, 2131820788);
        this.setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        bottomSheet = (FrameLayout) ((BottomSheetDialog) this.getDialog())
                .getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            params.height = getScreenHeight();
            bottomSheet.setLayoutParams(params);
            sheetBehavior = BottomSheetBehavior.from(bottomSheet);
            // With the peek height equal to the full height, a collapsed sheet still shows the
            // whole screen height.
            sheetBehavior.setPeekHeight(getScreenHeight());
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
