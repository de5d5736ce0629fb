/*
 * Builds a settings panel entirely in code and reports what the user does to an optional listener.
 * The panel holds a title, a close button, three mutually exclusive radio rows, a name field with
 * an edit/confirm icon, a description and divider lines. The init block has to add the views in
 * order, because each RelativeLayout rule refers to the id of a view created before it. Clicks all
 * pass through onClick, which turns them into onAction codes: -1 for close, 0 to 2 for a newly
 * chosen radio, and 9 when editing the name ends. Whether the name is being edited is kept in the
 * edit icon's tag, and setEditMode switches it.
 */
package com.beldanex.league.personal.view

import app.main.core.listener.ActionListener
import app.main.core.personal.setting.EditorActionHandler
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.utils.dp

class PersonalSettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Receives onAction(view, code) calls; with no listener set, the actions are silently dropped.
     */
    var actionListener: ActionListener? = null
    private lateinit var closeIv: ImageView
    private lateinit var titleTv: TextView
    private lateinit var mediaTv: TextView
    /**
     * Filled once in init; an element's position equals the index stored in its tag.
     */
    private lateinit var radioButtons: Array<PersonalSettingRadio>
    private lateinit var nameTv: TextView
    private lateinit var nameEt: EditText
    private lateinit var nameDescTv: TextView
    private lateinit var editIv: ImageView
    fun setName(name: String) {
        nameEt.setText(name, TextView.BufferType.NORMAL)
    }

    /**
     * Selects without notifying the listener, unlike a user click; an index outside 0..2 leaves
     * every row deselected.
     */
    fun selectRadio(index: Int) {
        radioButtons.forEachIndexed { radioIndex, radio ->
            radio.isSelected = radioIndex == index
        }
    }

    /**
     * Entering edit mode makes the field focusable, puts the cursor after the text and asks for
     * the soft keyboard. Leaving it reports action 9 even if editing had not started, for example
     * when called through the companion.
     */
    private fun setEditMode(edit: Boolean) {
        if (edit) {
            nameEt.isFocusable = true
            nameEt.isFocusableInTouchMode = true
            nameEt.requestFocus()
            // Places the cursor at the end, e.g. text "Ann" gives selection 3, so typing appends.
            nameEt.setSelection(nameEt.text.length)
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(nameEt, 0)
        } else {
            nameEt.isFocusable = false
            // Sends the EditText itself, so the listener can read the entered name from it.
            dispatchAction(nameEt, 9)
        }
        // The tag holds 1 while the name is being edited, 0 otherwise
        editIv.tag = if (edit) 1 else 0
        editIv.setImageResource(if (edit) R.drawable.ic_personal_ok else R.drawable.ic_personal_edit)
    }

    /**
     * Evaluates to Unit when no listener is set, so callers never see null.
     */
    private fun dispatchAction(view: View, action: Int) = actionListener?.onAction(view, action) ?: Unit

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v) {
            closeIv -> actionListener?.onAction(v, -1)
            // A missing or non-Int tag counts as 0 (not editing), so the first tap enters edit
            // mode and the next one leaves it.
            editIv -> setEditMode(if ((editIv.tag as? Int ?: 0) == 0) true else false)
            // Because the field is not focusable outside edit mode, a tap arrives here as a click
            // and starts editing; tapping while editing repeats the focus and keyboard request.
            nameEt -> {
                setEditMode(true)
            }
            is PersonalSettingRadio -> {
                // Tapping the row that is already selected does nothing and sends no event.
                if (!v.isSelected) {
                    // The tag is the row index set in init (0, 1 or 2).
                    val index = v.tag as? Int ?: 0
                    radioButtons.forEachIndexed { radioIndex, radio ->
                        radio.isSelected = radioIndex == index
                    }
                    // The radio index doubles as the action code, so codes 0 to 2 mean a media
                    // choice.
                    actionListener?.onAction(v, index)
                }

            }
        }
        // Runs for every click, including ones that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }

    init {
        // Setting even a null listener marks the layout clickable, so taps on empty areas are
        // consumed by the panel instead of reaching views behind it.
        setOnClickListener(null)
        setBackgroundColor(0xFF252525.toInt())
        // The id is needed so the divider below can be placed under the title.
        titleTv = TextView(context).apply { id = R.id.view_personal_setting_title }
        titleTv.run {
            setTextColor(Color.WHITE)
            textSize = 13f
            typeface = Typeface.DEFAULT_BOLD
            setText(R.string.str_personal_setting_label)
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).run {
                topMargin = 18.dp
                leftMargin = 16.dp
                this
            }
            this@PersonalSettingView.addView(this)
        }

        closeIv = ImageView(context)
        closeIv.run {
            setOnClickListener(this@PersonalSettingView)
            setPadding(0.px)
            setImageResource(R.drawable.ic_main_personal_close)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            layoutParams = RelativeLayout.LayoutParams(36.dp, 36.dp).run {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                rightMargin = 12.dp
                topMargin = 12.dp
                this
            }
            this@PersonalSettingView.addView(this)
        }

        val titleLn = View(context).apply {
            setBackgroundColor(0x33FFFFFF)
            id = R.id.view_personal_setting_title_ln
        }
        titleLn.layoutParams = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            1.dp
        ).run {
            addRule(RelativeLayout.BELOW, titleTv.id)
            leftMargin = 16.dp
            rightMargin = 16.dp
            topMargin = 22.dp
            this
        }.run { this@PersonalSettingView.addView(titleLn, this);this }

        mediaTv = TextView(context)
        mediaTv.run {
            setTextColor(Color.WHITE)
            textSize = 12f
            id = R.id.view_personal_setting_media_tv
            typeface = Typeface.DEFAULT_BOLD
            setText(R.string.str_personal_setting_media)
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).run {
                addRule(RelativeLayout.BELOW, R.id.view_personal_setting_title_ln)
                leftMargin = 16.dp
                topMargin = 14.dp
                this
            }
            this@PersonalSettingView.addView(this)
        }
        // Radio ids follow the media label's id: if it is N, the radios get N+1, N+2 and N+3.
        var radioId = R.id.view_personal_setting_media_tv + 1
        val h = 38.dp
        val labels = intArrayOf(
            R.string.str_personal_setting_radio1, R.string.str_personal_setting_radio2, R.string.str_personal_setting_radio3
        )
        // Built as nullable and checked by requireNoNulls once all three slots are filled.
        val radios = Array<PersonalSettingRadio?>(3) { null }
        labels.forEachIndexed { index, label ->
            val radio = PersonalSettingRadio(context)
            radio.setTitle(label)
            // The first option starts selected.
            radio.isSelected = index == 0
            radio.id = radioId++
            radio.tag = index
            radio.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, h
            ).run {
                // Using id - 1 puts the first row below the media label (N) and each later row
                // below the previous radio.
                addRule(RelativeLayout.BELOW, radio.id - 1)
                // Only the first row gets a gap above it; the rows are stacked directly on each
                // other.
                topMargin = if (index == 0) 9.dp else 0
                this
            }
            addView(radio)
            radio.setOnClickListener(this@PersonalSettingView)
            radios[index] = radio
        }
        radioButtons = radios.requireNoNulls()

        val radioLn = View(context).apply {
            setBackgroundColor(0x33FFFFFF)
            id = R.id.view_personal_setting_radio_ln
        }
        radioLn.layoutParams = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            1.dp
        ).run {
            leftMargin = 16.dp
            rightMargin = 16.dp
            topMargin = 11.dp
            // The divider follows whichever radio was added last, so it stays under the list.
            addRule(RelativeLayout.BELOW, radioButtons.last().id)
            this
        }.run { this@PersonalSettingView.addView(radioLn, this);this }

        nameTv = TextView(context)
        nameTv.run {
            setTextColor(Color.WHITE)
            textSize = 12f
            id = R.id.view_personal_setting_name_tv
            typeface = Typeface.DEFAULT_BOLD
            setText(R.string.str_personal_setting_name)
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).run {
                addRule(RelativeLayout.BELOW, R.id.view_personal_setting_radio_ln)
                leftMargin = 16.dp
                topMargin = 20.dp
                this
            }
            this@PersonalSettingView.addView(this)
        }
        editIv = ImageView(context)
        editIv.run {
            setOnClickListener(this@PersonalSettingView)
            setImageResource(R.drawable.ic_personal_edit)
            id = R.id.view_personal_setting_edit_iv
            layoutParams = RelativeLayout.LayoutParams(18.dp, 18.dp).run {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                // Bottom-aligning with the name label keeps the icon on the label's baseline row.
                addRule(RelativeLayout.ALIGN_BOTTOM, nameTv.id)
                rightMargin = 16.dp
                this
            }
            this@PersonalSettingView.addView(this)
        }

        nameEt = EditText(context)
        nameEt.run {
            // Kept unfocusable until edit mode so the keyboard does not open on a plain tap.
            isFocusable = false
            setOnClickListener(this@PersonalSettingView)
            setLines(1)
            // Limits the name to 5 characters; longer input is cut off as it is typed.
            filters = arrayOf(InputFilter.LengthFilter(5))
            textAlignment = TEXT_ALIGNMENT_VIEW_END
            textSize = 12f
            typeface = Typeface.DEFAULT_BOLD
            setPadding(0, 0, 0, 0)
            setTextColor(0xFFA3A3A3.toInt())
            setBackgroundColor(Color.TRANSPARENT)
            // Makes the keyboard show a Done action, which is passed to the handler set on the
            // next line.
            setImeOptions(EditorInfo.IME_ACTION_DONE)
            setOnEditorActionListener(EditorActionHandler(this@PersonalSettingView, context))
            // 65dp wide, right-aligned text, placed left of the edit icon with a 6dp gap.
            layoutParams = RelativeLayout.LayoutParams(65.dp, 18.dp).run {
                addRule(RelativeLayout.LEFT_OF, editIv.id)
                addRule(RelativeLayout.ALIGN_BOTTOM, nameTv.id)
                // A raw -2 pixels (not dp) that moves the field's bottom slightly below the
                // label's.
                bottomMargin = (-2).px
                rightMargin = 6.dp
                this
            }
            this@PersonalSettingView.addView(this)
        }

        val nameEtLn = View(context)
        nameEtLn.run {
            setBackgroundColor(0x33FFFFFF)
            // 90dp wide, just over the 65 + 6 + 18 = 89dp taken by the field, gap and icon;
            // 0.5f.px rounds to a 1-pixel height.
            layoutParams = RelativeLayout.LayoutParams(
                90.dp,
                0.5f.px
            ).run {
                // Right edge lined up with the edit icon, so the line extends left under the name
                // field.
                addRule(RelativeLayout.ALIGN_RIGHT, editIv.id)
                addRule(RelativeLayout.BELOW, editIv.id)
                topMargin = 3.dp
                this
            }
            this@PersonalSettingView.addView(this)
        }

        nameDescTv = TextView(context)
        nameDescTv.run {
            id = R.id.view_personal_setting_name_desc_tv
            textSize = 11f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(0xFFA3A3A3.toInt())
            setText(R.string.str_personal_setting_name_desc)
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT

            ).run {
                // Placed under the name label, not the field, so it takes the full width below
                // that row.
                addRule(RelativeLayout.BELOW, nameTv.id)
                topMargin = 15.dp
                leftMargin = 16.dp
                rightMargin = 13.dp
                this
            }
            this@PersonalSettingView.addView(this)
        }

        val bottomLn = View(context).apply {
            setBackgroundColor(0x33FFFFFF)
        }
        bottomLn.layoutParams = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            1.dp
        ).run {
            leftMargin = 16.dp
            rightMargin = 16.dp
            topMargin = 24.dp
            // Final divider, closing the panel below the description.
            addRule(RelativeLayout.BELOW, nameDescTv.id)
            this
        }.run { this@PersonalSettingView.addView(bottomLn, this);this }
    }

    companion object {
        @JvmStatic
        fun setEditModeOf(view: PersonalSettingView, edit: Boolean) {
            view.setEditMode(edit)
        }
    }

}

// Sizes already in pixels; a fraction of a pixel rounds to a whole one.
private val Int.px get() = this
private val Float.px get() = Math.round(this)

/**
 * Applies one value to all four sides; used with 0.px to remove the close icon's padding.
 */
private fun View.setPadding(padding: Int) = setPadding(padding, padding, padding, padding)
