/*
 * Text view that counts down from a given number of milliseconds and rewrites its text through
 * DateFormatter on each 100 ms tick. Its size comes from placeholderText measured in a loaded
 * font, not from its current text. setTime cancels any earlier timer before starting a new one,
 * and detaching from the window cancels the running one.
 */
package com.beldanex.league.view

import app.util.DateFormatter
import app.util.FontLoader as FontManager

import android.content.Context
import android.graphics.Rect
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

class CountDownView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) :AppCompatTextView(context, attributeSet){

    var timer: CountDownTimer? = null
    var placeholderText: String = "00:00:00.10"
    var textBounds = Rect()

    init {
        paint.textSize = textSize
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer?.cancel()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The typeface goes on the paint before the bounds are taken, so the measured size
        // reflects that font; it is loaded again on each measure pass.
        paint.typeface = FontManager.loadTypeface(context, "Bebas-Regular.ttf")

        paint.getTextBounds(placeholderText, 0, placeholderText.length, textBounds)

        // Width is the placeholder bounds width as is, without regard to widthMeasureSpec. Height
        // is the bounds height resolved against heightMeasureSpec, plus 20 px added after
        // resolving.
        setMeasuredDimension(
            textBounds.width(),
            View.resolveSize(textBounds.height(), heightMeasureSpec) + 20
        )

    }



    fun setTime(time: Long) {
        // Cancelling first means only one timer writes the text at a time.
        timer?.cancel()
        timer = object : CountDownTimer(time, 100) {
            override fun onFinish() {
                timer?.cancel()
            }

            override fun onTick(millisUntilFinished: Long) {
                text = DateFormatter.format(millisUntilFinished)
            }
        }
        timer?.start()
    }

}
