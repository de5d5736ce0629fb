/*
 * Serves as a pull-to-refresh header for a PtrFrameLayout. The constructor inflates a layout that
 * holds a PullLoadingView and registers this object as that view's completion listener. Of the UI
 * callbacks, only refresh preparation changes anything: it sets the frame's minimum loading time
 * and the header close duration. The other callbacks change no state.
 */
package com.beldanex.league.main.view;

import app.common.Marker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.beldanex.league.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import in.srain.cube.views.ptr.PtrUIHandler;

public class CustomerPtrHandler extends FrameLayout implements PtrUIHandler, Marker, PullLoadingView.OnCompleteListener {
    public PullLoadingView loadingView;

    public CustomerPtrHandler(Context context) {
        this(context, null);
    }

    public CustomerPtrHandler(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerPtrHandler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated children to this frame, which is what
        // lets findViewById on the next line find the loading view.
        FrameLayout.inflate(context, R.layout.customer_ptr_handler_layout,this);
        this.loadingView = (PullLoadingView) findViewById(R.id.loadingview);
        this.loadingView.setCompleteCallback(this);
    }

    /**
     * Returns true for any non-null argument and false for null.
     */
    public final boolean isNotNull(Object object) {
        if (object != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean underTouch, byte status, in.srain.cube.views.ptr.indicator.PtrIndicator indicator) {
        if (underTouch) {
            if ((status != 3) && (status != 4)) {
                int value = indicator.getCurrentPosY();
            }
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // isNotNull(null) is false, so this condition holds on every call and both settings are
        // applied each time a refresh is prepared.
        if (!isNotNull(null)) {
            // PtrFrameLayout takes these values in milliseconds: the loading state lasts at least
            // 1000 ms and the header takes 1500 ms to close.
            frame.setLoadingMinTime(1000);
            frame.setDurationToCloseHeader(1500);
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }
}
