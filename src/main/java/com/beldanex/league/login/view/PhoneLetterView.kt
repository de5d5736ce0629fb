/*
 * Shows one character of a phone number with an underline below it: resetLetter clears the text
 * and sets the underline to the none color, while setLetterValue sets the text and switches the
 * underline to blue only when given an empty string. Child views are looked up through a map that
 * is created on first use.
 */
package com.beldanex.league.login.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.beldanex.league.R
import com.beldanex.league.view.FontTextView

class PhoneLetterView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.phone_letter_layout, this)
        findCachedViewById(R.id.phone_twinkle_view)?.visibility = View.INVISIBLE
    }

    fun resetLetter() {
        (findCachedViewById(R.id.phone_letter_tv) as FontTextView).text = ""
        findCachedViewById(R.id.bottom_line)?.background = context.getDrawable(R.color.bottom_line_none)
    }

    fun setLetterValue(letter: String) {
        (findCachedViewById(R.id.phone_letter_tv) as FontTextView).text = letter
        if (letter.isEmpty()) {
            findCachedViewById(R.id.bottom_line)?.background = context.getDrawable(R.color.bottom_line_blue)
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    private fun findCachedViewById(resId: Int): View? {
        var view: View?
        viewCache ?: let {

            viewCache = HashMap()
        }
        // A cached null reads the same as a missing entry, so a view that is not found is searched
        // for again on every call.
        view = viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }
}
