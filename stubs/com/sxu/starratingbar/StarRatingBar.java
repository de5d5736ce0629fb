// Stand-in for com.sxu's StarRatingBar (com.sxu.starratingbar, not served on any Maven repository): a small
// working view that draws starNum stars (5 unless set), filled up to the rating, and sets the rating from a
// touch, rounded to the star step (a step of 0 keeps the touched fraction), calling the rating listener.
// The rating is a Number because the app sets it both from Int and Float values.
package com.sxu.starratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class StarRatingBar extends View {
    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int starNum = 5;
    private float rating = 5f;
    private float starStep;
    private OnRatingChangeListener ratingListener;

    public StarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
        requestLayout();
        invalidate();
    }

    public Number getRating() {
        return rating;
    }

    public void setRating(Number rating) {
        this.rating = rating == null ? 0f : rating.floatValue();
        invalidate();
    }

    public float getStarStep() {
        return starStep;
    }

    public void setStarStep(float starStep) {
        this.starStep = starStep;
    }

    public void setRatingListener(OnRatingChangeListener listener) {
        ratingListener = listener;
    }

    private float starSize() {
        return getHeight() > 0 ? getHeight() : 20 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * starNum, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        for (int i = 0; i < starNum; i++) {
            star.reset();
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float r = (p % 2 == 0 ? size : size * 0.4f) / 2;
                float x = i * size + size / 2 + (float) (r * Math.cos(angle));
                float y = size / 2 + (float) (r * Math.sin(angle));
                if (p == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            paint.setColor(Color.LTGRAY);
            canvas.drawPath(star, paint);
            float filled = Math.min(1f, Math.max(0f, rating - i));
            if (filled > 0) {
                canvas.save();
                canvas.clipRect(i * size, 0, i * size + size * filled, size);
                paint.setColor(Color.rgb(0xFF, 0xB4, 0x00));
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float touched = Math.max(0f, Math.min(starNum, event.getX() / starSize()));
        if (starStep > 0) {
            touched = (float) Math.ceil(touched / starStep) * starStep;
        }
        touched = Math.min(starNum, touched);
        if (touched != rating) {
            rating = touched;
            invalidate();
            if (ratingListener != null) {
                ratingListener.onRatingChange(rating);
            }
        }
        return true;
    }
}
