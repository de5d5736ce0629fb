/*
 * Shows a bottom-anchored rating sheet where a user scores a coach with whole stars, toggles up to
 * five descriptive tags and types a comment, then posts the review as JSON. The coach id comes in
 * through the fragment arguments, and the user id comes from the session. Both go into a shared
 * parameter map together with the comment text, the score and the tag codes. The star, tag and
 * text listeners each update a flag, then recompute whether the commit button accepts taps. The
 * button's view tag acts as that switch and also blocks repeat submits while a request is running.
 * A successful response broadcasts an in-app event, notifies an optional listener and closes the
 * dialog.
 */
package com.beldanex.league.main.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.ArrayMap
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.alibaba.fastjson.JSONObject
import com.sxu.starratingbar.StarRatingBar
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.overlay.OverlayView
import com.beldanex.league.plan.data.DialogRattingCoachEventData
import com.beldanex.league.session.SessionManager

import app.common2.AppConfig as ServerConfig
import app.net.ApiCallback
import app.net.ApiClient
import app.util.ToastHelper

import java.net.URL

import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import app.main.core.listener.ActionListener

/**
 * Dialog whose fields hold the form's state between the view listeners and the network callback,
 * so one instance serves one review form.
 */
class EvaluationCoachDialogFragment : DialogFragment() {
    companion object Factory {
        /**
         * Stores the coach id under "coach_id", which is the only argument key written here;
         * onViewCreated reads it back and force-unwraps it into the request.
         */
        fun newInstance(value: Long): EvaluationCoachDialogFragment {
            val evaluationCoachDialogFragment = EvaluationCoachDialogFragment()
            val bundle = Bundle()
            bundle.putLong("coach_id", value)
            evaluationCoachDialogFragment.arguments = bundle
            return evaluationCoachDialogFragment
        }

        // the small-class screens name the course and the review type too; the review itself is the coach's
        fun newInstance(value: Long, courseId: Long, type: Int) = newInstance(value)
        fun create(value: Long, courseId: Long, type: Int) = newInstance(value)
    }

    /**
     * Optional callback told of a successful submit through onAction with the root view and 0;
     * when null, the success path only toasts, broadcasts and dismisses.
     */
    private var actionListener: ActionListener? = null

    fun setActionListener(listener: ActionListener) {
        actionListener = listener
    }

    /**
     * Thin wrapper over DialogFragment.show, so callers can open the sheet without touching the
     * fragment API directly.
     */
    fun showDialog(manager: androidx.fragment.app.FragmentManager, tag: String) = show(manager, tag)

    /**
     * The three input flags feed updateCommitButton, and any one of them being true is enough to
     * allow a submit.
     */
    private var hasRating = false
    private var hasTagSelected = false
    private var hasComment = false
    /**
     * One toggle flag per tag view; tagN follows the view evaluation_coach_tagN, and
     * updateHasTagSelected ORs all five together.
     */
    private var tag1Selected = false
    private var tag2Selected = false
    private var tag3Selected = false
    private var tag4Selected = false
    private var tag5Selected = false
    /**
     * Holds the codes of the tags that are currently selected, in the order they were tapped, and
     * is sent as review_tag when it is not empty.
     */
    private val selectedTags = java.util.ArrayList<String>()
    /**
     * mapOf keeps insertion order, so the keys label the tag views by index 0 to 4, and each value
     * is the code sent to the server for that label.
     */
    val tagTranslations: Map<String, String> = mapOf(
            "热情开朗" to "enthusiasm",
            "风趣幽默" to "humour",
            "专业性强" to "professional",
            "耐心指导" to "patience",
            "认真细致" to "earnest"
    )
    /**
     * Request body built up over the dialog's life: comment on each text change, coach_id and
     * user_id at view creation, and score and review_tag at commit.
     */
    private val requestParams = ArrayMap<String, Any>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A window feature must be requested before the dialog's content is set, which is why this
        // runs here rather than in onStart.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(2131492969, container, false)
    }

    /**
     * The dialog window only exists once the dialog is shown, so its look and size are set here;
     * the window is pinned to the bottom, spans the full width and wraps its height.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Throws if the fragment is no longer attached to an activity, because the colour lookup
        // needs a context.
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity
                ?: throw NullPointerException(),
                2131100002)))
        dialog?.window?.attributes?.windowAnimations = 2131821172;
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        val params = window?.attributes
        params?.gravity = Gravity.BOTTOM
        // 使用ViewGroup.LayoutParams，以便Dialog 宽度充满整个屏幕
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Writing the attributes back to the window is what makes the gravity, width and height
        // changes take effect.
        window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts at zero stars with a step of 1, so the rating is always a whole number and
        // rating.toInt() loses nothing.
        requireView().findViewById<StarRatingBar>(R.id.evaluate_rating).rating = 0f
        requireView().findViewById<StarRatingBar>(R.id.evaluate_rating).setStarStep(1f)
        requireView().findViewById<StarRatingBar>(R.id.evaluate_rating).setRatingListener(object : StarRatingBar.OnRatingChangeListener {
            override fun onRatingChange(rating: Float) {
                // For example, 0.0 gives false and 3.0 gives true, so clearing the stars can turn
                // the commit button off again.
                hasRating = rating.toInt() > 0
                updateCommitButton()
            }
        })
        // The close icon asks for confirmation through an overlay; a button id of 1 keeps the
        // dialog open, and any other id dismisses it.
        requireView().findViewById<ImageView>(R.id.close_evaluation).setOnClickListener {
            OverlayView.showCloseEvaluation(context as Activity, object : OverlayView.OnPopClickListener {
                override fun onPopClick(buttonID: Int, overLayerDialog: View) {
                    if (buttonID != 1) {
                        dismiss()
                    }
                }
            }, "教练详情页面", "关闭点评教练提示")
        }
        requireView().findViewById<EditText>(R.id.write_evaluation_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any non-empty text counts, whitespace included, so typing a single space enables
                // submit. Clearing the box stores "" instead of removing the key.
                hasComment = s.toString().isNotEmpty()
                updateCommitButton()
                requestParams["comment"] = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // If the fragment was created without arguments, coachId is null and the force-unwrap on
        // the next use throws.
        val coachId: Long? = arguments?.getLong("coach_id")
        val eventBean :DialogRattingCoachEventData? = arguments?.getSerializable("eventBean") as? DialogRattingCoachEventData

        requestParams["coach_id"] = coachId!!
        requestParams["user_id"] = SessionManager.manager.user.getUserId()

        // Must match the value updateCommitButton writes for the enabled state. The commit handler
        // compares the boxed tag with this Int.
        val submitEnabledTag = 18
        // All flags are still false at this point, so the button starts out blocked with tag 17.
        updateCommitButton()
        // The tag views get their labels from the key order of tagTranslations, which is what lets
        // a click turn a label back into its code.
        requireView().findViewById<TextView>(R.id.evaluation_coach_tag1).text = tagTranslations.keys.elementAt(0)
        requireView().findViewById<TextView>(R.id.evaluation_coach_tag2).text = tagTranslations.keys.elementAt(1)
        requireView().findViewById<TextView>(R.id.evaluation_coach_tag3).text = tagTranslations.keys.elementAt(2)
        requireView().findViewById<TextView>(R.id.evaluation_coach_tag4).text = tagTranslations.keys.elementAt(3)
        requireView().findViewById<TextView>(R.id.evaluation_coach_tag5).text = tagTranslations.keys.elementAt(4)

        // Each tap flips the selection. Selecting sets the highlighted background and text colour
        // and adds the mapped code, and deselecting reverses both. For example, tapping the third
        // label once adds "professional" and tapping it again removes it. The branch reads the old
        // flag, which is flipped only afterwards. A label with no mapping falls back to its raw
        // text.
        requireView().findViewById<TextView>(R.id.evaluation_coach_tag1).setOnClickListener {
            if (!tag1Selected) {
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag1).setBackgroundResource(2131230955)
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag1).setTextColor(ContextCompat.getColor(context
                        ?: throw NullPointerException(), 2131099727))
                selectedTags.add(tagTranslations[requireView().findViewById<TextView>(R.id.evaluation_coach_tag1).text.toString()]
                        ?: requireView().findViewById<TextView>(R.id.evaluation_coach_tag1).text.toString())
            } else {
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag1).setBackgroundResource(2131230954)
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag1).setTextColor(ContextCompat.getColor(context
                        ?: throw NullPointerException(), 2131099751))
                selectedTags.remove(tagTranslations[requireView().findViewById<TextView>(R.id.evaluation_coach_tag1).text.toString()]
                        ?: requireView().findViewById<TextView>(R.id.evaluation_coach_tag1).text.toString())
            }
            tag1Selected = !tag1Selected
            updateHasTagSelected()
        }

        // Same toggle as the first tag, applied to the second view, its own flag and its own code.
        requireView().findViewById<TextView>(R.id.evaluation_coach_tag2).setOnClickListener {
            if (!tag2Selected) {
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag2).setBackgroundResource(2131230955)
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag2).setTextColor(ContextCompat.getColor(context
                        ?: throw NullPointerException(), 2131099727))
                selectedTags.add(tagTranslations[requireView().findViewById<TextView>(R.id.evaluation_coach_tag2).text.toString()]
                        ?: requireView().findViewById<TextView>(R.id.evaluation_coach_tag2).text.toString())
            } else {
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag2).setBackgroundResource(2131230954)
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag2).setTextColor(ContextCompat.getColor(context
                        ?: throw NullPointerException(), 2131099751))
                selectedTags.remove(tagTranslations[requireView().findViewById<TextView>(R.id.evaluation_coach_tag2).text.toString()]
                        ?: requireView().findViewById<TextView>(R.id.evaluation_coach_tag2).text.toString())
            }
            tag2Selected = !tag2Selected
            updateHasTagSelected()
        }

        // Same toggle logic for the third view.
        requireView().findViewById<TextView>(R.id.evaluation_coach_tag3).setOnClickListener {
            if (!tag3Selected) {
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag3).setBackgroundResource(2131230955)
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag3).setTextColor(ContextCompat.getColor(context
                        ?: throw NullPointerException(), 2131099727))
                selectedTags.add(tagTranslations[requireView().findViewById<TextView>(R.id.evaluation_coach_tag3).text.toString()]
                        ?: requireView().findViewById<TextView>(R.id.evaluation_coach_tag3).text.toString())
            } else {
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag3).setBackgroundResource(2131230954)
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag3).setTextColor(ContextCompat.getColor(context
                        ?: throw NullPointerException(), 2131099751))
                selectedTags.remove(tagTranslations[requireView().findViewById<TextView>(R.id.evaluation_coach_tag3).text.toString()]
                        ?: requireView().findViewById<TextView>(R.id.evaluation_coach_tag3).text.toString())
            }
            tag3Selected = !tag3Selected
            updateHasTagSelected()
        }

        // Same toggle logic for the fourth view.
        requireView().findViewById<TextView>(R.id.evaluation_coach_tag4).setOnClickListener {
            if (!tag4Selected) {
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag4).setBackgroundResource(2131230955)
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag4).setTextColor(ContextCompat.getColor(context
                        ?: throw NullPointerException(), 2131099727))
                selectedTags.add(tagTranslations[requireView().findViewById<TextView>(R.id.evaluation_coach_tag4).text.toString()]
                        ?: requireView().findViewById<TextView>(R.id.evaluation_coach_tag4).text.toString())
            } else {
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag4).setBackgroundResource(2131230954)
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag4).setTextColor(ContextCompat.getColor(context
                        ?: throw NullPointerException(), 2131099751))
                selectedTags.remove(tagTranslations[requireView().findViewById<TextView>(R.id.evaluation_coach_tag4).text.toString()]
                        ?: requireView().findViewById<TextView>(R.id.evaluation_coach_tag4).text.toString())
            }
            tag4Selected = !tag4Selected
            updateHasTagSelected()
        }

        // Same toggle logic for the fifth view.
        requireView().findViewById<TextView>(R.id.evaluation_coach_tag5).setOnClickListener {
            if (!tag5Selected) {
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag5).setBackgroundResource(2131230955)
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag5).setTextColor(ContextCompat.getColor(context
                        ?: throw NullPointerException(), 2131099727))
                selectedTags.add(tagTranslations[requireView().findViewById<TextView>(R.id.evaluation_coach_tag5).text.toString()]
                        ?: requireView().findViewById<TextView>(R.id.evaluation_coach_tag5).text.toString())
            } else {
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag5).setBackgroundResource(2131230954)
                requireView().findViewById<TextView>(R.id.evaluation_coach_tag5).setTextColor(ContextCompat.getColor(context
                        ?: throw NullPointerException(), 2131099751))
                selectedTags.remove(tagTranslations[requireView().findViewById<TextView>(R.id.evaluation_coach_tag5).text.toString()]
                        ?: requireView().findViewById<TextView>(R.id.evaluation_coach_tag5).text.toString())
            }
            tag5Selected = !tag5Selected
            updateHasTagSelected()
        }
        // The click does nothing unless the button carries the enabled tag. It stores the star
        // count as an integer (4.0 becomes 4), adds tags only when some are selected, then sets
        // tag 17 so further taps are ignored until the response callback restores 18.
        requireView().findViewById<Button>(R.id.commit_evaluation_btn).setOnClickListener {
            if (requireView().findViewById<Button>(R.id.commit_evaluation_btn).tag == submitEnabledTag) {
                val score = requireView().findViewById<StarRatingBar>(R.id.evaluate_rating).rating.toInt()
                requestParams["score"] = score
                if (selectedTags.isNotEmpty()) {
                    requestParams["review_tag"] = selectedTags
                }
                requireView().findViewById<Button>(R.id.commit_evaluation_btn).tag = 17
                submitReview()
            }
        }
    }

    // Tag 18 lets the commit button submit, tag 17 blocks it
    private fun updateCommitButton() {
        // One star, one tag or any comment text is enough; only a completely empty form stays
        // blocked.
        if (hasRating || hasTagSelected || hasComment) {
            requireView().findViewById<Button>(R.id.commit_evaluation_btn).setBackgroundResource(2131230848)
            requireView().findViewById<Button>(R.id.commit_evaluation_btn).tag = 18
        } else {
            requireView().findViewById<Button>(R.id.commit_evaluation_btn).setBackgroundResource(2131230847)
            requireView().findViewById<Button>(R.id.commit_evaluation_btn).tag = 17
        }
    }

    /**
     * Called after every tag toggle so the commit button's state follows the combined tag
     * selection.
     */
    private fun updateHasTagSelected() {
        hasTagSelected = tag1Selected || tag2Selected || tag3Selected || tag4Selected || tag5Selected
        updateCommitButton()
    }

    /**
     * Builds a request from requestParams against the configured base URL and enqueues it
     * asynchronously. The callback then handles success (toast, broadcast, listener, dismiss) or
     * failure (toast), and in both cases re-enables the commit button.
     */
    private fun submitReview() {
        val method = ApiClient.HttpMethod.POST
        val params: Map<String, Any>? = requestParams
        val realNetDefaultListener = object : ApiClient.RequestCallback {
            override fun requestFinished(retCode: Int, ret: Any?, msg: String?) {
                // A return code of 0 counts as success; every other code shows the failure toast
                // and leaves the dialog open so the user can retry.
                if (retCode == 0) {
                    ToastHelper.instance.showToastRes(2131755201, true)
                    val application = FitApplication.instance
                    val coachEvent = Intent("review_coach")
                    // Setting the package limits the "review_coach" broadcast to receivers inside
                    // this app.
                    coachEvent.setPackage(application.packageName)
                    application.sendBroadcast(coachEvent)
                    actionListener?.onAction(requireView(), 0)
                    dismiss()
                } else {
                    ToastHelper.instance.showToastRes(2131755476, true)
                }
                // Runs after both outcomes, so a failed submit can be sent again by tapping
                // commit.
                requireView().findViewById<Button>(R.id.commit_evaluation_btn).tag = 18
            }
        }
        val relativeString = "/api/curriculum/user_review"
        val baseUrl: URL? = ServerConfig.baseUrl()
        // With a base URL, the relative path starts with "/", so it replaces any path in the base
        // and keeps its scheme and host. Any exception while resolving is logged, and url becomes
        // null.
        val url: URL? = try {
            if (baseUrl == null) URL(relativeString) else URL(baseUrl, relativeString)
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI $relativeString $baseUrl")
            null
        }
        val urlString = url.toString()
        val request: Request
        if (method == ApiClient.HttpMethod.GET) {
            val urlBuilder = HttpUrl.parse(urlString)!!.newBuilder()
            if (params != null) {
                for ((key, value) in params) {
                    urlBuilder.addQueryParameter(key, value.toString())
                }
            }
            val finalUrl = urlBuilder.build()
            request = ApiClient.newRequest().url(finalUrl).build()
        } else {
            // fastjson builds the JSON object from the parameter map. The list held in review_tag
            // therefore serializes as a JSON array, and the score and ids as numbers.
            val json = if (params != null) JSONObject(params) else JSONObject()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = ApiClient.newRequest()
            builder.url(urlString)
            // Only POST and PUT attach the JSON body; any other method leaves the builder as
            // ApiClient.newRequest created it.
            when (method) {
                ApiClient.HttpMethod.POST -> builder.method("POST", body)
                ApiClient.HttpMethod.PUT -> builder.method("PUT", body)
                else -> {
                }
            }
            request = builder.build()
        }
        // The call runs asynchronously on the shared client. Its result reaches
        // realNetDefaultListener through an ApiCallback that is also given the relative path and
        // EmptyModel as the expected response type.
        ApiClient.client.newCall(request).enqueue(ApiCallback(realNetDefaultListener, true, relativeString, EmptyModel::class))
    }
}
