/*
 * Lets the user edit their profile: onCreate fills the views from the session's current user and
 * wires the rows, and each row opens a picker (picture dialog, gender popup, date picker or city
 * dialog). Gender, birthday and city choices update their label and write a field into the shared
 * params map. onMenuClick adds a changed name and sends the whole map as one PUT. The avatar
 * follows a separate path: the cropped image comes back through onActivityResult and is uploaded
 * on its own, apart from params. cityView and datePickerUtil are only set in onCreate, so
 * updateCity and the birthday row need onCreate to have run first.
 */
package com.beldanex.league.me.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.ArrayMap
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.common2.AppConfig
import app.common2.TitledItem
import app.me.callback.AvatarUploadCallback
import app.me.callback.PersonalInfoUpdateCallback
import app.ui.dialog.DatePickerDialogHelper
import app.ui.dialog.GenderSelectorPopup
import app.net.ApiClient
import app.net.ApiCallback as ResponseHandler
import app.util.ToastHelper
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.beldanex.league.R
import com.beldanex.league.me.CircleImageView
import com.beldanex.league.me.fragment.ChoosePictureDialogFragment
import com.beldanex.league.me.fragment.dialog.DialogCitySelect
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.session.SessionManager
import com.beldanex.league.session.model.User
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.net.URL
import java.text.SimpleDateFormat

class PersonalInformationActivity : ChoosePictureActivity(), View.OnClickListener {

    /**
     * Replaced with a fresh buffer on every date pick, so it only ever holds the latest chosen
     * date.
     */
    private var currentDate = StringBuffer()

    private var user: User? = null

    /**
     * Returns a single menu entry with index 0, whose count is forced to 1.
     */
    override fun menuArray(): Array<TitledItem> {
        val titledItem = getString(R.string.me_store)
        return arrayOf(TitledItem(titledItem, 0).also { it.count = 1 })
    }

    /**
     * Province and city are joined with no separator, e.g. "Hubei" and "Wuhan" give "HubeiWuhan",
     * both on screen and as the "city" value sent on the next save.
     */
    @SuppressLint("SetTextI18n")
    fun updateCity(province: String, city: String) {
        cityView.text = "$province$city"
        params["city"] = "$province$city"
    }

    /**
     * Only results with request code 188 and RESULT_OK are handled; every other result is left to
     * the superclass call above.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (188 == requestCode && Activity.RESULT_OK == resultCode) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            for (media in selectList) {
                // Only media passing isCut are uploaded and previewed. Each qualifying item is
                // uploaded, and the last one loaded ends up in the avatar view.
                if (media.isCut) {
                    val newPicPath = media.cutPath
                    // If decodeStream returns null, bytes stays null and nothing is uploaded, but
                    // the preview below is still loaded from the path.
                    val bitmap = FileInputStream(newPicPath).use { BitmapFactory.decodeStream(it) }
                    var bytes: ByteArray? = null
                    if (bitmap != null) {
                        val format = Bitmap.CompressFormat.JPEG
                        val quality = 80
                        var baos: ByteArrayOutputStream? = null
                        try {
                            baos = ByteArrayOutputStream()
                            bitmap.compress(format, quality, baos)
                            bytes = baos.toByteArray()
                        } catch (e: Exception) {
                            Log.e("fit", "Failed to compressBitmap, $format, $quality", e)
                        } finally {
                            // Closed in finally, so a compress failure still closes the stream and
                            // leaves bytes null.
                            baos?.close()
                        }
                    }
                    if (bytes != null) {
                        // The upload result goes to AvatarUploadCallback; the avatar never enters
                        // params, so it is not part of the PUT in onMenuClick.
                        ApiClient.upload(ext = "png", uploadObj = bytes, callback = AvatarUploadCallback(this))
                    }

                    // The preview is loaded from the local cropped file right away and does not
                    // wait for the upload's outcome.
                    Glide.with(this).asBitmap().load(newPicPath)
                        .into(findViewById<CircleImageView>(R.id.circle_information_profile))
                }
            }
        }

    }

    /**
     * linear_name is registered as a click target but has no branch here; the name is read from
     * its EditText only when saving.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.linear_profile -> {
                val dialog =
                    ChoosePictureDialogFragment.Factory.newInstance(ChoosePictureDialogFragment.PictureType.PROFILE_PIC)
                dialog.show(supportFragmentManager, "T")
            }
            R.id.linear_gender -> {
                // A new popup is built on every click and stored so that genderClickListener can
                // dismiss it later.
                genderPicker = GenderSelectorPopup(this, genderClickListener)
                genderPicker.showAtLocation(
                    findViewById<View>(R.id.linear_gender),
                    Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0
                )
            }
            R.id.linear_birthday -> {
                datePickerUtil.show()
            }
            R.id.linear_place -> {
                DialogCitySelect.newInstance().show(supportFragmentManager, "city_select")
            }
        }
    }

    /**
     * Assigned only on the first gender-row click; the listener's delayed dismiss runs only after
     * a click inside that popup.
     */
    private lateinit var genderPicker: GenderSelectorPopup

    private lateinit var viewArray: Array<View>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_information)
        setTitle(R.string.personal_information)

        cityView = findViewById(R.id.text_view_personal_information_place)
        // A snapshot taken once; onMenuClick compares the edited name against it to decide whether
        // the name changed.
        user = SessionManager.manager.currentUser
        val back = findViewById<ImageView>(R.id.image_view_back)
        back?.setOnClickListener {
            finish()
        }

        // set listeners
        viewArray = arrayOf(
            findViewById(R.id.linear_profile),
            findViewById(R.id.linear_name),
            findViewById(R.id.linear_gender),
            findViewById(R.id.linear_birthday),
            findViewById(R.id.linear_place)
        )
        for (i in viewArray.indices) {
            viewArray[i].setOnClickListener(this)
        }

        // The birthday row's click handler needs this set up.
        datePickerUtil = DatePickerDialogHelper(this)
        datePickerUtil.setDateListener(birthdayListener)

        val storeTextView = findViewById<TextView>(R.id.text_view_store)
        // getDrawable with a null theme resolves the drawable without applying any theme
        // attributes.
        storeTextView?.background = resources.getDrawable(R.drawable.menu_title_bg, null)

        val personalInformationPhone =
            findViewById<TextView>(R.id.text_view_personal_information_phone)
        personalInformationPhone.text = SessionManager.manager.currentUser?.phone

        if (user != null) {
            val name = findViewById<EditText>(R.id.edit_text_personal_information_name)
            name.setText(user?.name)
            // A null or 0 gender leaves the label untouched. A value of 2 shows female, and any
            // other positive value shows male, e.g. 3 displays male.
            if ((user?.gender ?: 0) > 0) {
                val gender = when (user?.gender) {
                    2 -> getString(R.string.female)
                    else -> getString(R.string.male)
                }
                findViewById<TextView>(R.id.text_view_personal_information_gender).text = gender
            }

            // The stored birthday is shown zero-padded, e.g. the 7th of May 1990 shows as
            // 1990-05-07.
            val format = SimpleDateFormat("yyyy-MM-dd")
            if (user?.birthday != null) {
                findViewById<TextView>(R.id.text_view_personal_information_birthday).text =
                    format.format(user?.birthday)
            }
            Glide.with(this).load(user?.headUrl)
                .into(findViewById<CircleImageView>(R.id.circle_information_profile))
            // An empty or null city leaves the place label as the layout defines it.
            if ((user?.city?.length ?: 0) > 0)
                findViewById<TextView>(R.id.text_view_personal_information_place).text = user?.city
        }

    }

    override fun showTitleBottomLine(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Collects the edits waiting to be saved, keyed by the request field names "name", "sex",
     * "birth_date" and "city". Every picker writes into it, and onMenuClick sends all of it.
     */
    val params = ArrayMap<String, Any>()

    /**
     * The index is ignored. If the name is empty or unchanged and no picker has written anything,
     * no request is made and a toast is shown instead.
     */
    override fun onMenuClick(index: Int) {
        val name = findViewById<EditText>(R.id.edit_text_personal_information_name).text.toString()
        if (name.isNotEmpty() && name != user?.name) {
            params["name"] = name
        }
        if (params.size > 0) {
            val method = ApiClient.HttpMethod.PUT
            val callback = PersonalInfoUpdateCallback(this)
            val path = "/api/user"
            val baseUrl = AppConfig.instance.baseUrl()
            // With a base URL, the absolute path "/api/user" replaces any path the base already
            // has and keeps only its scheme, host and port; if building the URL throws, the error
            // is logged and url is null.
            val url: URL? = try {
                if (baseUrl == null) URL(path) else URL(baseUrl, path)
            } catch (e: Exception) {
                Log.e("fit", "Failed to createURI $path $baseUrl")
                null
            }
            val finalUrl = url.toString()
            val request: Request
            if (method == ApiClient.HttpMethod.GET) {
                // GET sends the parameters in the query string
                val urlBuilder = HttpUrl.parse(finalUrl)!!.newBuilder()
                for ((key, value) in params) {
                    urlBuilder.addQueryParameter(key, value.toString())
                }
                request = ApiClient.newRequest().url(urlBuilder.build()).build()
            } else {
                // other methods send the parameters as a JSON body
                val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    JSONObject(params).toJSONString()
                )
                val builder = ApiClient.newRequest()
                builder.url(finalUrl)
                // Only POST and PUT attach the body, and with method fixed to PUT the map goes out
                // as a PUT body.
                when (method) {
                    ApiClient.HttpMethod.POST -> builder.method("POST", body)
                    ApiClient.HttpMethod.PUT -> builder.method("PUT", body)
                    else -> {
                    }
                }
                request = builder.build()
            }
            val call = ApiClient.client().newCall(request)
            // The response is handled by PersonalInfoUpdateCallback and parsed as EmptyModel.
            call.enqueue(ResponseHandler(callback, true, path, EmptyModel::class))
        } else {
            // 资料保持不变
            ToastHelper.instance.showToastRes(R.string.profile_not_change, true)
        }
    }

    /**
     * btn_male stores sex 1 (male) and btn_female stores 2 (female), matching the decoding in onCreate. Any
     * other view changes nothing but still dismisses the popup.
     */
    private val genderClickListener = View.OnClickListener { v ->
        when (v?.id) {
            R.id.btn_male -> {
                val genderTextView = findViewById<TextView>(R.id.text_view_personal_information_gender)
                genderTextView?.text = this.getString(R.string.male)
                params["sex"] = 1
            }
            R.id.btn_female -> {
                val genderTextView = findViewById<TextView>(R.id.text_view_personal_information_gender)
                genderTextView?.text = this.getString(R.string.female)
                params["sex"] = 2
            }
        }

        val genderView = findViewById<TextView>(R.id.text_view_personal_information_gender)
        // The dismiss is posted through the label's handler 100 ms later, so the popup closes
        // after this click has been handled.
        genderView?.postDelayed({ genderPicker.dismiss() }, 100L)
    }


    /**
     * Builds the date without zero padding, e.g. 2001, 3, 9 gives "2001-3-9", unlike the
     * yyyy-MM-dd form used in onCreate. That text is both shown and sent as "birth_date".
     */
    private val birthdayListener = object : DatePickerDialogHelper.DateSetListener {
        override fun onDateSet(year: Int, monthOfYear: Int, dayOfMonth: Int) {
            Log.d(TAG, "year:$year,month:$monthOfYear,day$dayOfMonth")
            currentDate = StringBuffer()
            currentDate.append(year).append("-").append(monthOfYear).append("-")
                .append(dayOfMonth)
            val view = findViewById<TextView>(R.id.text_view_personal_information_birthday)
            view?.text = currentDate.toString()
            params["birth_date"] = currentDate.toString()
        }
    }

    private lateinit var datePickerUtil: DatePickerDialogHelper

    /**
     * Set in onCreate; calling updateCity before that throws UninitializedPropertyAccessException.
     */
    private lateinit var cityView: TextView

    companion object {
        @JvmStatic
        val TAG: String = javaClass.simpleName
    }
}
