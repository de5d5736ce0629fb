/*
 * A video tile for one session member: a renderer SurfaceView fills the tile, and above it, in the
 * order they are added, sit a grey status overlay (icon plus caption), a bottom label, a
 * mic-disabled icon and a border. Callers bind a member with bindUser, then drive the overlay
 * through status and the label side through style; both setters act only when the value changes.
 * updateStatus maps each status onto overlay and mic-icon visibility. updateLayout derives the
 * label background, label visibility and border from style and role together, so assigning role
 * directly shows nothing until updateLayout runs again.
 */
package com.beldanex.league.personal.view

import fit.league.common.personal.item.ItemRole as MemberRole
import fit.league.common.personal.item.MediaStatus as MemberStatus
import app.util.FontLoader as FontManager

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.beldanex.league.R
import com.beldanex.league.session.SessionManager
import com.beldanex.league.utils.CustomTypefaceSpan

import io.agora.rtc.RtcEngine
import com.beldanex.league.utils.dp

class PersonalItemView : RelativeLayout {

    lateinit var surfaceView: SurfaceView
    lateinit var statusLayout: RelativeLayout
    lateinit var statusImageView: ImageView
    lateinit var statusTextView: TextView

    lateinit var textView: TextView
    lateinit var mutedImageView: ImageView
    lateinit var borderView: PersonalItemBorderView

    /**
     * Number shown before the name in the label; refreshName reuses it, so bindUser must have
     * stored it first.
     */
    var index = 0
    var role = MemberRole.USER
    /**
     * Starts at NOT_IN without calling updateStatus because the constructor already builds the
     * overlay in that look (leave icon, waiting caption); assigning the same value again does
     * nothing.
     */
    var status: MemberStatus = MemberStatus.NOT_IN
        set(newValue) {
            var old = field
            var changed = old != newValue
            field = newValue
            if (changed) updateStatus()
        }

    var style: Int
        get() {
            // The style is kept as a tag on textView rather than in a field, and a missing or
            // non-Int tag reads as 0. Reading it before textView exists throws, so it is only
            // usable once the constructor has built the label.
            return (textView.getTag(R.id.remote_style) as? Int) ?: 0
        }
        set(newValue) {
            var old = style
            Log.w("fit", "GGGGGGGGGGGG old $old  $newValue")
            // A positive style moves the label to the bottom right with a bottom margin of 13 (raw
            // pixels, not dp); zero or negative puts it back at the bottom left with no margin.
            // The opposite side's rule is removed first because RelativeLayout would otherwise
            // keep both. Both refresh methods then rerun, since label visibility and background
            // depend on style.
            if (old != newValue) {
                textView.setTag(R.id.remote_style, newValue)

                var params = textView.layoutParams as LayoutParams
                if (newValue > 0) {
                    params.removeRule(ALIGN_PARENT_LEFT)
                    params.addRule(ALIGN_PARENT_RIGHT)
                    params.bottomMargin = 13
                } else {
                    params.removeRule(ALIGN_PARENT_RIGHT)
                    params.addRule(ALIGN_PARENT_LEFT)
                    params.bottomMargin = 0
                }
                textView.layoutParams = params
                updateStatus()
                updateLayout()
            }

        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        Log.d("TTEEEEEEE", "userId: " + SessionManager.manager.account.getUserId())

        setBackgroundColor(Color.WHITE)

        // surfaceView
        surfaceView = RtcEngine.CreateRendererView(context)
        var params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        super.addView(surfaceView, params)

        // overlayLayout
        statusLayout = RelativeLayout(context)
        statusLayout.setBackgroundColor(0xff5e5e5e.toInt())

        // status
        statusImageView = ImageView(context)
        // The id lets the caption below be placed with RelativeLayout.BELOW against this image.
        statusImageView.id = R.id.personal_item_status_image_view
        statusImageView.setImageResource(R.mipmap.ic_leave)
        var y = 30f.dp.toInt()
        var x = 30f.dp.toInt()
        params = LayoutParams(x, y)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        statusLayout.addView(statusImageView, params)

        // textView
        statusTextView = TextView(context)
        statusTextView.setTextColor(Color.WHITE)
        statusTextView.textSize = 10f
        statusTextView.setText(R.string.waiting_to_join)
        params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.topMargin = 7f.dp.toInt()
        params.addRule(RelativeLayout.BELOW, statusImageView.id)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)

        statusLayout.addView(statusTextView, params)

        // add overlayLayout
        params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        super.addView(statusLayout, params)

        // label text view
        textView = TextView(context)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.WHITE)
        textView.textSize = 10f
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.minWidth = 55f.dp.toInt()
        textView.setPadding(10f.dp.toInt(), 0, 10f.dp.toInt(), 0)
        // Seeds the style tag at 0 so the getter's first read matches the left-aligned placement
        // set just below.
        textView.setTag(R.id.remote_style, 0)
        x = LayoutParams.WRAP_CONTENT
        y = 18f.dp.toInt()
        params = RelativeLayout.LayoutParams(x, y)
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

        addView(textView, params)

        // disabled
        mutedImageView = ImageView(context)
        mutedImageView.setImageResource(R.mipmap.pk_mic_disabled)
        mutedImageView.visibility = View.GONE
        x = ViewGroup.LayoutParams.WRAP_CONTENT
        y = ViewGroup.LayoutParams.WRAP_CONTENT
        params = LayoutParams(x, y)
        params.addRule(ALIGN_PARENT_BOTTOM)
        params.addRule(ALIGN_PARENT_RIGHT)
        params.rightMargin = 5f.dp.toInt()
        params.bottomMargin = 5f.dp.toInt()
        addView(mutedImageView, params)

        // border
        borderView = PersonalItemBorderView(context)
        x = ViewGroup.LayoutParams.MATCH_PARENT
        y = ViewGroup.LayoutParams.MATCH_PARENT
        params = LayoutParams(x, y)
        addView(borderView, params)

        // Applies the starting style 0 and USER role to the label background and border
        // visibility.
        updateLayout()
    }

    fun updateLayout() {
        // Enum comparison follows declaration order, so any role declared at or after SELF counts
        // as the own tile, but only in style 0. Example: style 0 with SELF gives the mine
        // background and a visible border; style 1 with the same role gives the others background
        // and no border.
        var isMine = (style == 0 && role >= MemberRole.SELF)

        textView.setBackgroundResource(if (isMine) R.drawable.pk_item_mine_info_background else R.drawable.pk_item_others_info_background)
        // Only the combination of style 1 and a coach hides the label.
        textView.visibility = if (style == 1 && role == MemberRole.COACH) View.GONE else View.VISIBLE

        borderView.visibility = if (isMine) View.VISIBLE else View.GONE
    }

    fun updateStatus() {

        // Each branch touches only the views it names and leaves the rest as they were, so the
        // result depends on the previous status. For example, ONLY_OPEN_VOICE after ALL_CLOSE
        // hides the mic icon but keeps the camera-disabled overlay visible.
        when (status) {
            MemberStatus.NOT_IN -> {
                statusLayout.visibility = View.VISIBLE
                statusImageView.setImageResource(R.mipmap.ic_leave)
                statusTextView.setText(R.string.waiting_to_join)
                Log.d("TYIOPE","!!!!!!\u672a\u8fdb\u5165")
            }

            MemberStatus.NORMAL -> {
                statusLayout.visibility = View.GONE
                mutedImageView.visibility = View.GONE
            }

            MemberStatus.ALL_CLOSE -> {
                statusLayout.visibility = View.VISIBLE
                statusImageView.setImageResource(R.mipmap.ic_video_disabled)
                statusTextView.setText(R.string.disabled_camera)
                mutedImageView.visibility = View.VISIBLE
            }

            MemberStatus.ONLY_OPEN_VIDEO -> {
                statusLayout.visibility = View.INVISIBLE
            }

            MemberStatus.ONLY_OPEN_VOICE -> {
                mutedImageView.visibility = View.INVISIBLE
            }

            MemberStatus.ONLY_DISABLE_VIDEO -> {
                statusLayout.visibility = View.VISIBLE
                statusImageView.setImageResource(R.mipmap.ic_video_disabled)
                statusTextView.setText(R.string.disabled_camera)
            }

            MemberStatus.ONLY_DISABLE_VOICE -> {
                mutedImageView.visibility = View.VISIBLE
            }
        }
        // Runs after the when, so a coach gets the coach waiting caption whatever branch was
        // taken.
        if(role == MemberRole.COACH){
            statusTextView.setText(R.string.waiting_to_join_coach)
        }
    }

    fun bindUser(name: String, index: Int, role: MemberRole) {
        // Role is stored before setLabel, which reads it to choose the coach text; index is stored
        // afterwards, since setLabel takes it as a parameter.
        this.role = role

        setLabel(name, index)

        this.index = index

        updateLayout()

        setTag(index)
        if(role == MemberRole.COACH){
            statusTextView.setText(R.string.waiting_to_join_coach)
            Log.d("YYYUYU","!!!!!!")
        }
    }

    fun refreshName(name: String) {
        setLabel(name, index)
    }

    fun setLabel(name: String, index: Int) {
        var label = SpannableString("$index $name")

        var i = 0
        // Only the leading index digits get the typeface span. For index 12 and name "Ann" the
        // text is "12 Ann" and the span covers 0 to 2. When loadTypeface returns null, the label
        // keeps the default typeface.
        FontManager.loadTypeface(context, "Bebas-Regular.ttf")?.let {
            label.setSpan(CustomTypefaceSpan(
                    "",
                    it
            ), i, i + index.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // For a coach, the numbered label built above is discarded and the coach string is shown
        // instead.
        textView.text = if (role == MemberRole.COACH) context.getString(R.string.coach) else label
    }


}
