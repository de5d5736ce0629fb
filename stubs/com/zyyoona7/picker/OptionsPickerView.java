// Stand-in for zyyoona7's OptionsPickerView (com.zyyoona7.picker, not served on any Maven repository): a small
// working two-wheel linked picker; the second wheel shows the options of the first wheel's selected item, and
// each change is reported to the options listener (no third wheel: position -1, data null).
package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zyyoona7.picker.listener.OnOptionsSelectedListener;
import com.zyyoona7.wheel.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends LinearLayout {
    private final WheelView<T> wheel1;
    private final WheelView<T> wheel2;
    private List<List<T>> options2;
    private OnOptionsSelectedListener<T> onOptionsSelectedListener;

    public OptionsPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        wheel1 = new WheelView<>(context);
        wheel2 = new WheelView<>(context);
        addView(wheel1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(wheel2, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        wheel1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<T>() {
            @Override
            public void onItemSelected(WheelView<T> wheelView, T data, int position) {
                showOptions2(position);
                notifySelected();
            }
        });
        wheel2.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<T>() {
            @Override
            public void onItemSelected(WheelView<T> wheelView, T data, int position) {
                notifySelected();
            }
        });
    }

    private void showOptions2(int position) {
        wheel2.setData(options2 != null && position < options2.size() ? options2.get(position) : null);
        wheel2.setSelectedItemPosition(0);
    }

    private void notifySelected() {
        if (onOptionsSelectedListener != null) {
            onOptionsSelectedListener.onOptionsSelected(wheel1.getSelectedItemPosition(), getOpt1SelectedData(),
                    wheel2.getSelectedItemPosition(), getOpt2SelectedData(), -1, null);
        }
    }

    public void setData(List<T> options1, List<List<T>> options2) {
        this.options2 = options2;
        wheel1.setData(options1);
        showOptions2(wheel1.getSelectedItemPosition());
    }

    public T getOpt1SelectedData() {
        return wheel1.getSelectedItemData();
    }

    public T getOpt2SelectedData() {
        return wheel2.getSelectedItemData();
    }

    public void setOnOptionsSelectedListener(OnOptionsSelectedListener<T> listener) {
        onOptionsSelectedListener = listener;
    }

    public void setTextSize(float textSize, boolean isSp) {
        wheel1.setTextSize(textSize, isSp);
        wheel2.setTextSize(textSize, isSp);
    }

    public void setShowDivider(boolean showDivider) {
        wheel1.setShowDivider(showDivider);
        wheel2.setShowDivider(showDivider);
    }

    public void setVisibleItems(int visibleItems) {
        wheel1.setVisibleItems(visibleItems);
        wheel2.setVisibleItems(visibleItems);
    }

    public void setDividerColor(int color) {
        wheel1.setDividerColor(color);
        wheel2.setDividerColor(color);
    }

    public void setRefractRatio(float ratio) {
        wheel1.setRefractRatio(ratio);
        wheel2.setRefractRatio(ratio);
    }

    public void setLineSpacing(float lineSpacing) {
        wheel1.setLineSpacing(lineSpacing);
        wheel2.setLineSpacing(lineSpacing);
    }

    public void setNormalItemTextColor(int color) {
        wheel1.setNormalItemTextColor(color);
        wheel2.setNormalItemTextColor(color);
    }
}
