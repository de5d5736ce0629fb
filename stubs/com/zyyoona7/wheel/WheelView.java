// Stand-in for zyyoona7's WheelView (com.zyyoona7.wheel, not served on any Maven repository): a small working
// wheel that draws its items around the selected one, moves the selection when dragged and, on release, calls
// its listener with the newly selected item. Setting the position from code calls no listener.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {
    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<T> data = new ArrayList<>();
    private int selectedItemPosition;
    private float lineSpacing;
    private boolean showDivider;
    private int visibleItems = 5;
    private int dividerColor = Color.BLACK;
    private float refractRatio = 1f;
    private int normalItemTextColor = Color.GRAY;
    private OnItemSelectedListener<T> onItemSelectedListener;
    private float lastY;
    private float offset;
    private int positionAtDown;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(15f, true);
        lineSpacing = 2 * getResources().getDisplayMetrics().density;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        if (selectedItemPosition >= this.data.size()) {
            selectedItemPosition = 0;
        }
        requestLayout();
        invalidate();
    }

    /** A position past the end gives the last item, which the wheel then shows selected. */
    public T getItemData(int position) {
        position = Math.min(position, data.size() - 1);
        return position >= 0 ? data.get(position) : null;
    }

    public T getSelectedItemData() {
        return getItemData(selectedItemPosition);
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        if (position >= 0 && position < data.size()) {
            selectedItemPosition = position;
            offset = 0;
            invalidate();
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        onItemSelectedListener = listener;
    }

    public void setTextSize(float textSize) {
        setTextSize(textSize, false);
    }

    public void setTextSize(float textSize, boolean isSp) {
        paint.setTextSize(isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()) : textSize);
        requestLayout();
        invalidate();
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        requestLayout();
        invalidate();
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        invalidate();
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
        requestLayout();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setRefractRatio(float refractRatio) {
        this.refractRatio = refractRatio;
        invalidate();
    }

    public void setNormalItemTextColor(int color) {
        normalItemTextColor = color;
        invalidate();
    }

    private float itemHeight() {
        return paint.descent() - paint.ascent() + lineSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float textOffset = -(paint.descent() + paint.ascent()) / 2;
        int half = visibleItems / 2 + 1;
        float textSize = paint.getTextSize();
        for (int k = -half; k <= half; k++) {
            int index = selectedItemPosition + k;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            paint.setColor(k == 0 ? Color.BLACK : normalItemTextColor);
            paint.setTextSize(k == 0 ? textSize : textSize * refractRatio);
            canvas.drawText(String.valueOf(data.get(index)), getWidth() / 2f, centerY + k * itemHeight + offset + textOffset, paint);
        }
        paint.setTextSize(textSize);
        if (showDivider) {
            paint.setColor(dividerColor);
            canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
            canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                positionAtDown = selectedItemPosition;
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float itemHeight = itemHeight();
                while (offset > itemHeight / 2 && selectedItemPosition > 0) {
                    selectedItemPosition--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2 && selectedItemPosition < data.size() - 1) {
                    selectedItemPosition++;
                    offset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (selectedItemPosition != positionAtDown && onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(this, data.get(selectedItemPosition), selectedItemPosition);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
