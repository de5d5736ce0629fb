/*
 * Handles clicks for two buttons of the screen-cast device view, picking the behaviour by the
 * integer mode fixed at construction and casting the shared host to ThrowingScreenDeviceView. Mode
 * 0 opens the cast help overlay through the live room activity reached from the menu listener.
 * Mode 1 dismisses the device dialog, logs the close click and clears the activity's cast view.
 * Each handled click is then reported to the Sensors Data click tracker.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.beldanex.league.live.ui.LiveRoomActivity;
import com.beldanex.league.live.ui.LiveRoomActivity.ThrowingScreenMenuListener;
import com.beldanex.league.overlay.OverlayView;
import com.beldanex.league.view.ThrowingScreenDeviceView;

public final class ThrowingScreenClickListener implements View.OnClickListener {
    // 0: screen-cast help button, 1: close button of the device list dialog
    public final int mode;
    /**
     * In both modes this is cast to ThrowingScreenDeviceView on click, so any other type throws
     * ClassCastException.
     */
    public final Object host;

    public ThrowingScreenClickListener(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ThrowingScreenDeviceView.MenuClickListener mOnMenuClickListener = ((ThrowingScreenDeviceView) this.host).getMenuClickListener();
                if (mOnMenuClickListener != null) {
                    // Only a ThrowingScreenMenuListener works here, because the cast fails for any
                    // other listener.
                    LiveRoomActivity activity = ((ThrowingScreenMenuListener) mOnMenuClickListener).getLiveRoomActivity();
                    OverlayView.OverlayDialog.showThrowingScreen(activity, "直播页面", "投屏说明弹框");
                    break;
                }
                break;
            case 1:
                Dialog dialog = ((ThrowingScreenDeviceView) this.host).dialog;
                // The dialog may be null, yet the close click is still logged below.
                if (dialog != null) {
                    dialog.dismiss();
                }
                String str = "设备列表弹框";
                OverlayView.OverlayDialog.logButtonClick(str, "关闭");
                ThrowingScreenDeviceView.MenuClickListener mOnMenuClickListener2 = ((ThrowingScreenDeviceView) this.host).getMenuClickListener();
                if (mOnMenuClickListener2 != null) {
                    ((ThrowingScreenMenuListener) mOnMenuClickListener2).getLiveRoomActivity().setThrowingScreenView(null);
                    break;
                }
                break;
            default:
                // An unknown mode throws NullPointerException, so the click is never tracked.
                throw null;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
