/*
 * Displays one coach as a card and lets the user follow or unfollow them or open their detail
 * screen. newInstance puts a serialized Coach into the arguments, and onViewCreated reads it back,
 * fills the views through bindCoach and attaches click handling. A follow tap posts to
 * "/api/user/follow" and passes a FollowCallback. Follow-list updates come from a FollowEvent view
 * model that belongs to the activity, so every fragment in that activity shares it. Those updates
 * are handed to ApplyListRunnable through MainHandler. The coach field is the state that all of
 * these paths read.
 */
package com.beldanex.league.main.frament

import android.annotation.SuppressLint
import app.net.ApiClient
import app.league.core.ui.coach.ApplyListRunnable
import app.league.core.ui.coach.FollowCallback
import app.core.common.main.viewmodel.FollowEvent
import app.util.ImageLoader
import app.util.ToastHelper as MainHandler
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.CoachDetaileActivity
import com.beldanex.league.me.CircleImageView
import com.beldanex.league.model.Coach
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.session.SessionManager

class CoachFragment : Fragment(), View.OnClickListener {

    /**
     * Set only from the "bean" argument; while it is null, no binding, click wiring or observation
     * happens.
     */
    private var coach: Coach? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val position = arguments?.getInt("position") ?: 0
        // Without a Coach in the arguments, for example when the fragment was built without
        // newInstance, this returns and leaves the layout unbound and without listeners.
        coach = arguments?.get("bean") as? Coach ?: return

        bindCoach()
        requireView().findViewById<TextView>(R.id.text_view_attention)?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.fragment_coach_layout)?.setOnClickListener(this)
        coach?.followUser
        // This observation is tied to this fragment's view lifecycle. Each
        // list update is posted to the main handler, so ApplyListRunnable runs after the current
        // dispatch returns.
        ViewModelProviders.of(activity as FragmentActivity).get(FollowEvent::class.java).listData.observe(viewLifecycleOwner, Observer {
            // The unchecked cast means listData must hold an ArrayList of Coach, or this line
            // throws.
            val returnedCoaches = it as ArrayList<Coach>
            MainHandler.handler.post(ApplyListRunnable(this, returnedCoaches))
        })

    }


    /**
     * Fills the profile image, name, tag and follower count, and toggles the badge, all from
     * coach.info. The badge is shown only when isKing is exactly the string "1". Any other value,
     * including null, hides it with GONE.
     */
    private fun bindCoach() {
        val imageUrl = coach?.info?.img
        ImageLoader.load(activity!!, imageUrl, requireView().findViewById<CircleImageView>(R.id.circle_image_coach_profile))
        requireView().findViewById<TextView>(R.id.text_view_personal_coach_name).run {
            text = coach?.info?.name
        }
        requireView().findViewById<TextView>(R.id.text_personal_coach_des).run {
            text = coach?.info?.coachTag
        }
        requireView().findViewById<TextView>(R.id.text_view_personal_attention).run {
            text = "${coach?.followUser}人关注"
        }
        if (coach?.info?.isKing == "1") {
            val kingUrl = coach?.info?.kingImageUrl
            ImageLoader.load(activity!!, kingUrl, requireView().findViewById<ImageView>(R.id.image_view_king))
            requireView().findViewById<ImageView>(R.id.image_view_king).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.image_view_king).visibility = View.GONE
        }
        // A missing isFollow is drawn as not followed.
        updateFollowButton(coach?.isFollow ?: 0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.text_view_attention -> {
                if (SessionManager.manager.promptLogin(activity!!)) {
                    // The action sent is chosen by comparing the button's current label with the
                    // literal "关注". A matching label sends 1, meaning follow. Any other label
                    // sends 0. FollowCallback gets true only in the first case.
                    val follow = if (requireView().findViewById<TextView>(R.id.text_view_attention).text.toString() == "关注") {
                        1
                    } else {
                        0
                    }

                    // A missing coach id is sent as "0".
                    val params = mapOf<String, Any?>(
                        "coach_id" to (coach?.info?.id ?: "0"),
                        "action" to follow,
                        "entry" to "私教课"
                    )
                    ApiClient.request<EmptyModel>(
                        ApiClient.HttpMethod.POST, "/api/user/follow",
                        params,
                        FollowCallback(this, follow != 0)
                    )
                }
            }
            // The activity stack is trimmed before the detail activity is started, and the intent
            // is marked as coming from personal coaching.
            R.id.fragment_coach_layout -> {
                context?.let {
                    val coachId = coach?.info?.id?.toLong() ?: 0L
                    (it.applicationContext as FitApplication).trimActivityStack()
                    val intent = CoachDetaileActivity.createIntent(it, coachId)
                    intent.putExtra("is_psersonal_course", true)
                    intent.putExtra("entry", "小班私教")
                    it.startActivity(intent)
                }
            }
        }
    }


    /**
     * Draws the button's background, text colour and label from the follow flag. Only 1 counts as
     * followed; 0 and any other value use the not-followed style. It calls requireView, so it must
     * run while the view exists.
     */
    @SuppressLint("ResourceAsColor")
    fun updateFollowButton(follow: Int) {
        if (follow == 1) {
            requireView().findViewById<TextView>(R.id.text_view_attention).run {
                background = activity?.getDrawable(R.drawable.shape_boder_attented_bg)
            }
            requireView().findViewById<TextView>(R.id.text_view_attention).run {
                setTextColor(
                    ContextCompat.getColor(
                        activity!!, R.color.color_333333
                    )
                )
            }
            requireView().findViewById<TextView>(R.id.text_view_attention).run { text = getString(R.string.followed) }
        } else {
            requireView().findViewById<TextView>(R.id.text_view_attention).run {
                background = activity?.getDrawable(R.drawable.shape_boder_no_attented_bg)
            }
            requireView().findViewById<TextView>(R.id.text_view_attention).run {
                setTextColor(
                    ContextCompat.getColor(
                        activity!!, R.color.white
                    )
                )
            }
            requireView().findViewById<TextView>(R.id.text_view_attention).run { text = getString(R.string.unfollow) }
        }
    }

    /**
     * Keeps the inflated layout so that onCreateView can return the same view again.
     */
    var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates only on the first call. Later calls reuse the cached view, with whatever state
        // it last had.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_coach, null)
        }
        return rootView
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The Coach must be Serializable, because it travels in the arguments Bundle under "bean".
         * "position" is stored as well, but onViewCreated only reads it into a local.
         */
        fun newInstance(position: Int, bean: Coach): CoachFragment {
            val fragment = CoachFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putSerializable("bean", bean)
            fragment.arguments = bundle
            return fragment
        }
    }

}
