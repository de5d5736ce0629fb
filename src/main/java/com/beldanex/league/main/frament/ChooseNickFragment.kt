/*
 * Fourth step of completing the personal profile, collecting a nickname and an avatar. Tapping the
 * avatar opens a picture chooser dialog on the host CompletePersonalInformationActivity, and
 * setHeadImage shows the chosen picture. The nickname field is filtered as the user types and is
 * read back with getNickText.
 */
package com.beldanex.league.main.frament

import app.util.DateFormatter
import com.bumptech.glide.Glide as ImageLoader

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.beldanex.league.R
import com.beldanex.league.base.BaseFragment
import com.beldanex.league.main.CompletePersonalInformationActivity
import com.beldanex.league.me.CircleImageView
import com.beldanex.league.me.fragment.ChoosePictureDialogFragment

/**
 * 选择昵称和头像
 * 完善信息四
 */
class ChooseNickFragment : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_choose_head_and_nick, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CircleImageView>(R.id.fragment_nick_head).apply {
            setOnClickListener {
                ChoosePictureDialogFragment.newInstance(ChoosePictureDialogFragment.PictureType.PROFILE_PIC)
                    .show((this@ChooseNickFragment.context as CompletePersonalInformationActivity).supportFragmentManager, "T")
            }
        }

        // After each edit, if DateFormatter.isValidText rejects the text, the last character is
        // removed along with every other occurrence of that character, and the result is written
        // back. setText fires afterTextChanged again, so the check repeats until the text passes
        // or is empty.
        requireView().findViewById<EditText>(R.id.nick).apply {
            addTextChangedListener(object:TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    val nick = s.toString()
                    if (nick.length > 0) {
                        if (!DateFormatter.isValidText(nick)) {
                            val last = nick.get(nick.length-1).toString();
                            val res = nick.replace(last,"")
                            this@ChooseNickFragment.requireView().findViewById<EditText>(R.id.nick).setText(res)
                            // The cursor moves to the end only when the trimmed text is at most 10
                            // characters long.
                            if (res.length <= 10) {
                                this@ChooseNickFragment.requireView().findViewById<EditText>(R.id.nick).setSelection(res.length)
                            }
                        }
                    }
                }

            })
        }
    }
    override val pageTitle: String get() {
        return "完善个人信息4"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Loads the given path into the avatar view with Glide. The request is bound to this fragment,
     * so it follows the fragment's lifecycle.
     */
    fun setHeadImage(headImagePath:String){
        val request = ImageLoader.with(this).asDrawable()
        request.load(headImagePath)
        request.into(requireView().findViewById<CircleImageView>(R.id.fragment_nick_head))
    }

    /**
     * 获取昵称
     */
    fun getNickText():String? {
        // Returns the field's current text, which is an empty string rather than null when nothing
        // was entered.
        return requireView().findViewById<EditText>(R.id.nick).text.toString()
    }
}
