/*
 * Provides a text field that keeps its content in upper case and clears itself when tapped near
 * its right edge. The TextWatcher installed by init notifies the optional Callback after a change
 * only if the field is not empty. It then rewrites the whole text in upper case with the watcher
 * detached. onTouchEvent checks where a finger lifts against the rightmost 50 pixels of the view's
 * visible rectangle, but only when clearDrawable is non-null.
 */
package com.beldanex.league.redemptioncode.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.beldanex.league.R;

public class EditTextWithDel extends AppCompatEditText {

    public Context context;
    /**
     * May stay null; it is called only when the text is non-empty after a change, so clearing the
     * field does not notify it.
     */
    public Callback callback;
    public Drawable clearDrawable;

    public EditTextWithDel(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public final void init() {
        // Loaded once here; in this class its only role is to enable the tap-to-clear check in
        // onTouchEvent by being non-null.
        clearDrawable = context.getResources().getDrawable(R.mipmap.delete_score_icon);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // length() reads the field's current text, so a change that leaves it empty skips
                // the callback.
                if (length() > 0) {
                    if (callback != null) {
                        callback.onTextChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Detach while rewriting the text so the upper-casing does not retrigger this watcher
                removeTextChangedListener(this);

                // toUpperCase never returns null, so this branch runs after every change. setText
                // replaces the whole text, so the cursor is moved to the end: typing "ab1" becomes
                // "AB1" with the cursor at 3.
                if (getText().toString().toUpperCase() != null) {
                    String strUpper = getText().toString().toUpperCase();
                    EditTextWithDel.this.setText(strUpper);
                    EditTextWithDel.this.setSelection(strUpper.length());
                }

                // Re-attached so the next user edit is processed again.
                addTextChangedListener(this);
            }
        });
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public boolean onTouchEvent( MotionEvent event) {
        if (clearDrawable != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Raw coordinates are used because they are compared below with the view's
                    // global visible rectangle, not with view-local positions.
                    int eventX = (int) event.getRawX();
                    int eventY = (int) event.getRawY();
                    Log.e("EditTextWithDel", "eventX = " + eventX + "; eventY = " + eventY);

                    // A tap within the rightmost 50px clears the text
                    Rect rect = new Rect();
                    this.getGlobalVisibleRect(rect);
                    // Example: if the visible rectangle's right edge is 700, the hit zone is x 650
                    // to 699 over the full visible height, since Rect.contains excludes the right
                    // and bottom edges.
                    rect.left = rect.right - 50;
                    if (rect.contains(eventX, eventY)) {
                        // This goes through the text watcher; onTextChanged sees length 0, so the
                        // callback is not fired.
                        setText("");
                    }
                    break;
            }
        }

        // The event always reaches the superclass, so cursor and focus handling still happen, even
        // on a tap that cleared the text.
        return super.onTouchEvent(event);
    }

    public interface Callback {
        public void onTextChanged();
    }
}
