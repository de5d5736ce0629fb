/*
 * Offers a panel of five emoji reactions and reports which one was tapped. init inflates the grid,
 * makes this view the click listener for each emoji item in a fixed order, and hides the panel
 * when the close icon is tapped. A tap maps the item's id to an index string from "5" to "9" and a
 * localized label, logs the click to two analytics SDKs, then passes both values to the registered
 * SendEmojiListener. onClick uses the index minus 5 to pick the view it tracks, so the order of
 * emojiItems has to match that mapping.
 */
package com.beldanex.league.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.umeng.analytics.MobclickAgent
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import org.json.JSONObject

class SendEmojiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr),
    View.OnClickListener {
    private var listener: SendEmojiListener? = null
    var close: ImageView? = null
    private var emojiItems: ArrayList<View> = arrayListOf()

    init {
        inflate(context,R.layout.send_emoji_grid_layout,this)
        close = findViewById(R.id.iv_close)
        close?.setOnClickListener {
            hideView(this)
        }

        // Position in this list equals the onClick index minus 5, so like_it ("8") must stay
        // fourth.
        emojiItems.add(findCachedView(R.id.linear_come_on) as LinearLayout)
        emojiItems.add(findCachedView(R.id.linear_little_heart) as LinearLayout)
        emojiItems.add(findCachedView(R.id.linear_little_hard) as LinearLayout)
        emojiItems.add(findCachedView(R.id.linear_little_like_it) as LinearLayout)
        emojiItems.add(findCachedView(R.id.linear_little_like_happy) as LinearLayout)

        for (i in emojiItems) {
            i.setOnClickListener(this)
            // Left out of the SDK's automatic click tracking, because onClick reports these clicks
            // itself through trackViewAppClick.
            SensorsDataAPI.sharedInstance().ignoreView(i)
        }

        // setOnClickListener(null) still marks the root clickable, so taps on empty parts of the
        // panel are consumed instead of reaching views underneath.
        val sendEmojiRoot : ConstraintLayout? = findCachedView(R.id.send_emoji_root) as ConstraintLayout?
        sendEmojiRoot?.setOnClickListener(null)
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Calls findViewById only when the cache holds no non-null entry for the id; a failed lookup
     * stores null and is tried again on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var cached =
            viewCache!![id]
        if (cached == null) {
            cached = findViewById(id)
            viewCache!![id] = cached
        }
        return cached
    }

    override fun onClick(v: View?) {
        // When the clicked view matches no emoji id, index stays "0" and the listener still
        // receives it.
        var index = "0"
        var elementContent = "加油呀"
        when (v?.id) {
            R.id.linear_come_on->{
                index = "5"
                elementContent = context.getString(R.string.live_come_on)
            }
            R.id.linear_little_heart->{
                index = "6"
                elementContent = context.getString(R.string.live_little_heart)
            }
            R.id.linear_little_hard->{
                index = "7"
                elementContent = context.getString(R.string.live_hard)
            }
            R.id.linear_little_like_it->{
                index = "8"
                elementContent = context.getString(R.string.live_like_it)
            }
            R.id.linear_little_like_happy->{
                index = "9"
                elementContent = context.getString(R.string.live_happy)
            }

        }
        val map = mapOf("index" to index)
        Log.w("fit", "logEvent key = live_emoji_click map = $map")
        if (map.size > 0) {
            MobclickAgent.onEvent(FitApplication.getAppContext(), "live_emoji_click", map)
        } else {
            MobclickAgent.onEvent(FitApplication.getAppContext(), "live_emoji_click")
        }

        val properties = JSONObject()
        properties.put("\$element_content", elementContent)
        // For the default "0" this gives -5, so only indexes 5 to 9 are tracked against a view;
        // for example "7" picks emojiItems[2].
        if ((index.toInt() - 5) >= 0) {
            SensorsDataAPI.sharedInstance().trackViewAppClick(
                emojiItems[index.toInt() - 5],
                properties
            )
        }

        listener?.sendEmoji(index, elementContent)

    }

    companion object {

        /**
         * GONE also frees the panel's layout space; nothing in this class shows it again.
         */
        fun hideView(view: SendEmojiView) {
            view.visibility = View.GONE
        }
    }

    fun setSendEmojiListener(listener: SendEmojiListener) {
        this.listener = listener
    }

    /**
     * The host gets the index string as messageId and the localized label as message.
     */
    interface SendEmojiListener {
        fun sendEmoji(messageId: String, message: String)
    }

}
