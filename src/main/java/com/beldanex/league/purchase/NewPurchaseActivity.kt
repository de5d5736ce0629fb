/*
 * Shows the VIP purchase page: it loads course packages into a horizontal list, lets the user pick
 * one and pay, and reacts to payment results. loadPackages fills packageList and groupCourse, and
 * selecting an item changes selectedIndex. bind reads selectedIndex for the highlight, and
 * updateSelectedPackage reads it to fill the notice, rule and year-VIP areas. onBuyClick submits
 * the order and stores outTradeNo and awaitingOrderResult, which onChargeStatusUpdated reads when
 * the BotSdk charge listener fires. refreshUserInfo redraws the header on create and on each
 * "user_update" broadcast, and onDestroy removes the receiver and the listener.
 */
package com.beldanex.league.purchase

import app.net.ApiUrls
import com.beldanex.league.overlay.OverlayView
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.common2.AppConfig
import app.device.ShareStatusManager
import app.net.ApiClient
import com.bumptech.glide.Glide as ImageLoader
import app.pay.order.OrderManager
import app.fit.core.track.EventTracker
import app.util.DateFormatter
import app.util.DeviceInfo
import app.util.ToastHelper
import app.util.ToastHelper.dp2px
import com.google.android.exoplayer2.scheduler.PlatformScheduler

import com.baidu.duer.bot.directive.payload.AmountInfo
import com.baidu.duer.botsdk.BotSdk
import com.baidu.duer.botsdk.IAccountChargeMsgListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.umeng.analytics.MobclickAgent
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.model.AlipayResultBean
import com.beldanex.league.purchase.model.CoursePackage
import com.beldanex.league.purchase.model.GroupSuccessUserData
import com.beldanex.league.purchase.model.PurchaseMiddleData
import com.beldanex.league.session.SessionManager
import com.beldanex.league.session.model.User
import com.beldanex.league.web.WebActivity

import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_new_purchase.*
import kotlinx.android.synthetic.main.item_new_purchase_layout.view.*

import org.json.JSONException
import org.json.JSONObject

class NewPurchaseActivity : BaseActivity(), IAccountChargeMsgListener {
	/**
	 * One-shot flag: sensorTitle returns the success title once while it is true, then clears it.
	 */
	private var purchaseSucceeded = false
	/**
	 * Holds the packages shown in the list; the package with id 18 is kept out of it and stored in
	 * groupCourse instead.
	 */
	var packageList = ArrayList<CoursePackage>()
	/**
	 * Index into packageList of the highlighted package; it may be preset from the "payload" extra
	 * before any package is loaded.
	 */
	var selectedIndex = 0
	/**
	 * Stays null until loadPackages finds a package with id 18; onBuyClick(true) and the year-VIP
	 * layout read it.
	 */
	private var groupCourse: CoursePackage? = null


	private lateinit var adapter: PackageAdapter

	private var payloadId = -1L
	/**
	 * Starts as accepted; each tap on purchase_read_layout flips it, and onBuyClick refuses to
	 * order while it is false.
	 */
	var agreementAccepted = true
	/**
	 * Set after each order completes, and true only when the ordered package has id 21;
	 * onChargeStatusUpdated then looks up the order by outTradeNo.
	 */
	private var awaitingOrderResult = false
	private var outTradeNo: String? = null

	override fun statusBarColor(): Int {
		return Color.BLACK
	}

	override fun navigationIcon(): Int {
		return R.drawable.purchase_back
	}


	/**
	 * Reading the title clears the flag, so a second call in a row falls back to the base title.
	 */
	override fun sensorTitle(): String {
		if (purchaseSucceeded) {
			purchaseSucceeded = false
			return getString(R.string.purchase_succ)
		}
		return super.sensorTitle()
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy; any "user_update" broadcast redraws
	 * the header from the current session user.
	 */
	private val userUpdateReceiver = object : BroadcastReceiver() {
		override fun onReceive(ctx: Context?, intent: Intent?) {
			when (intent?.action) {
				"user_update" -> {
					refreshUserInfo()
				}
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setTitle(R.string.buy_vip)
		setTitleViewColor(R.color.white)
		setContentView(R.layout.activity_new_purchase)

		findViewById<View>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this@NewPurchaseActivity, R.color.color_000000))

		// A missing extra yields -1, which leaves selectedIndex at 0; any other value becomes the
		// selected list position.
		payloadId = intent?.getLongExtra("payload", -1L) ?: -1L
		if (payloadId != -1L)
			selectedIndex = payloadId.toInt()

		// The receiver must be removed again in onDestroy, which also clears this BotSdk listener.
		registerReceiver(userUpdateReceiver, IntentFilter("user_update"))
		// the DuerOS host's charge messages reach this page while it exists
		BotSdk.getInstance().setAccountAndChargeListener(this)
		// Up to 30 group-success entries feed the text switcher; any other status or a non-list
		// payload leaves the switcher without data.
		ApiClient.get<GroupSuccessUserData>("/api/group/group_success?number=30", object : ApiClient.RequestCallback {
			override fun requestFinished(status: Int, data: Any?, errorMsg: String?) {
				if (status == 0) {
					val groups = data as? ArrayList<*>
					if (groups != null) {
						showGroupSwitch(groups)
					}
				}
			}
		})
		ApiClient.get<PurchaseMiddleData>("/api/banner/static_image", mapOf(Pair("name","pay_page_middle")), object : ApiClient.RequestCallback {
			override fun requestFinished(status: Int, data: Any?, errorMsg: String?) {
			}
		})

		val entry = intent.getStringExtra("entry")

		val map = mapOf(
			Pair("is_vip", SessionManager.manager.account.currentUser?.isVip ?: false),
			Pair("entry", entry))
		// Null values are replaced with "" so that the key still appears in the tracked properties
		// instead of being dropped by JSONObject.put.
		try {
			var properties = JSONObject()
			for ((key, value) in map) {
				properties.put(key, value ?: "")
			}
			SensorsDataAPI.sharedInstance().track("add_vip_purchase_page", properties)
		} catch (e: JSONException) {
			e.printStackTrace()
		}


		// Height follows the screen width at a 147:375 ratio, e.g. 1080 px wide gives 1080 * 147 /
		// 375 = 423 px after integer division; assigning the params back makes the view request a
		// new layout.
		new_purchase_top_iv.layoutParams.height = (DeviceInfo.screenWidth * 147) / 375
		new_purchase_top_iv.layoutParams = new_purchase_top_iv.layoutParams
		refreshUserInfo()

		//new_purchase_bottom_iv
		new_purchase_bottom_iv.getLayoutParams().height = (DeviceInfo.screenWidth * 48) / 75;
		new_purchase_bottom_iv.layoutParams = new_purchase_bottom_iv.layoutParams;
		//purchase_vip_equity_iv
		purchase_vip_equity_iv.getLayoutParams().height = (DeviceInfo.screenWidth * 253) / 374;
		purchase_vip_equity_iv.layoutParams = purchase_vip_equity_iv.layoutParams;
		// layout purchase_reason_X
		purchase_reason_0.getLayoutParams().height = (DeviceInfo.screenWidth - dp2px(26f)) * 244 / 350;
		purchase_reason_0.layoutParams = purchase_reason_0.layoutParams;
		purchase_reason_1.getLayoutParams().height = (DeviceInfo.screenWidth - dp2px(26f)) * 238 / 350;
		purchase_reason_1.layoutParams = purchase_reason_1.layoutParams;
		purchase_reason_2.getLayoutParams().height = (DeviceInfo.screenWidth - dp2px(26f)) * 241 / 350;
		purchase_reason_2.layoutParams = purchase_reason_2.layoutParams;
		purchase_reason_3.getLayoutParams().height = (DeviceInfo.screenWidth - dp2px(26f)) * 289 / 350;
		purchase_reason_3.layoutParams = purchase_reason_3.layoutParams;
		// The adapter must exist before loadPackages runs, because its callback calls
		// updateLayoutMargins, which notifies the lateinit adapter.
		new_purchase_rv.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
		adapter = PackageAdapter(applicationContext)
		new_purchase_rv.adapter = adapter


		// user review images, one after another in the resources
		for (i in 0 until 5) {
			val image: ImageView = ImageView(this@NewPurchaseActivity)
			image.setImageResource(R.drawable.weixin_default + i)
			image.setId(2131297757 + i)
			var params: LinearLayout.LayoutParams
			when (i) {
				0->params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (DeviceInfo.screenWidth - dp2px(14f)) * 26 / 103)
				1->params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (DeviceInfo.screenWidth - dp2px(14f)) * 189 / 721)
				2->
					params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (DeviceInfo.screenWidth - dp2px(14f)) * 162 / 721)
				3->
					params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (DeviceInfo.screenWidth - dp2px(14f)) * 164 / 720)
				else-> params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (DeviceInfo.screenWidth - dp2px(14f)) * 164 / 721)
			}
			params.topMargin = dp2px(15f);

			new_purchase_user_say_layout.addView(image, params)

		}
		loadPackages()

		new_purchase_bottom_button.setOnClickListener { onBuyClick(false) }
		vip_year_no_group_layout.setOnClickListener { onBuyClick(true) }
		vip_year_group_layout.setOnClickListener { onBuyClick(false) }
		user_agreement_tv.setOnClickListener { openWeb(Constants.URL_PRIVATE_USER_AGREEMENT) }
		privacy_policy_layout.setOnClickListener { openWeb(Constants.URL_PRIVACY_DETAIL) }
		pay_agreement_layout.setOnClickListener { openWeb(Constants.URL_USER_AGREEMENT) }
		// The selected state of the row mirrors the flag, so its look always matches what
		// onBuyClick checks.
		purchase_read_layout.setOnClickListener {
			agreementAccepted = !agreementAccepted
			purchase_read_layout.isSelected = agreementAccepted
		}
		// Shows the rule of the currently selected package as a toast; nothing happens while no
		// package is loaded or the rule is null.
		new_purchase_desc_notice.setOnClickListener {
			val rule = packageList.getOrNull(selectedIndex)?.ruleContent
			if (rule != null) {
				ToastHelper.showToast(rule, true)
			}
		}

		EventTracker.flush()
	}

	/**
	 * Stores the position in the item's tag, which the click listener set up in onCreateViewHolder
	 * reads back to change the selection.
	 */
	inner class PackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		fun bind(course: CoursePackage, position: Int) {
			itemView.tag = position
			// An empty or null mark hides the badge with INVISIBLE, so the space it takes up stays
			// reserved.
			if (course.disCountMark != null && course.disCountMark!!.isNotEmpty()) {
				itemView.item_np_discount_mark_tv.visibility = View.VISIBLE
				itemView.item_np_discount_mark_tv.text = course.disCountMark
			} else itemView.item_np_discount_mark_tv.visibility = View.INVISIBLE

			itemView.item_np_title_tv.text = course.name
			itemView.item_np_price_tv.text = course.price.floatToString()


			// A non-empty marketing text is shown struck through as the old price; otherwise the
			// view is removed from the layout with GONE.
			if (course.marketing != null && course.marketing!!.isNotEmpty()) {
				itemView.ole_price.visibility = View.VISIBLE
				itemView.ole_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
				itemView.ole_price.paint.isAntiAlias = true
				itemView.ole_price.text = course.marketing
			} else itemView.ole_price.visibility = View.GONE
			var desc = course.desc ?: ""
			// 去掉最后一个空格之后的内容
			val hao = desc.lastIndexOf(" ")
			if (hao > 0) {
				desc = desc.substring(0, hao)
			}
			// 在分隔字符串前换行
			val hao2 = desc.indexOf(getString(R.string.person_limit), 0)
			if (hao2 >= 0) {
				desc = desc.substring(0, hao2) + "\n" + desc.substring(hao2)
			}

			itemView.item_np_desc_tv.text = desc
			itemView.isSelected = position == selectedIndex
		}
	}

	/**
	 * The item count follows packageList directly, so every change to that list must be followed
	 * by a notify call, as updateLayoutMargins does.
	 */
	inner class PackageAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
		val activity get() = this@NewPurchaseActivity

		override fun getItemCount(): Int {
			val len = packageList.size
			return len
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			val view = View.inflate(context, R.layout.item_new_purchase_layout, null)
			// The new selection is read from the tag that bind set; notifyDataSetChanged rebinds
			// all items so only the new one stays selected, then the detail areas are refreshed.
			view.setOnClickListener {
				selectedIndex = view.tag as Int
				notifyDataSetChanged()
				updateSelectedPackage()
			}
			return PackageViewHolder(view)
		}

		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			val itemHolder = holder as PackageViewHolder

			// With one or two packages each item takes half of the space left after the fixed dp
			// insets, with a 31 dp gap; with more, a third, with a 7 dp gap. The last item never
			// gets a right margin. For example, if the dp terms total 384 px on a 1080 px screen,
			// each item is (1080 - 384) / 2 = 348 px.
			when (itemCount) {
				1,2 -> {
					var viewWidth = (DeviceInfo.screenWidth - dp2px(46f) - dp2px(50f) - dp2px(31f) - dp2px(1f)) / 2;
					val params = ViewGroup.MarginLayoutParams(viewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
					if (position != itemCount - 1) {
						params.rightMargin = dp2px(31f);
					} else {
						params.rightMargin = 0;
					}
					itemHolder.itemView.layoutParams = params;
					itemHolder.itemView.item_np_price_tv.setTextSize(40f);
				}
				else ->{
					val paddingitem = 20;
					val pagerItemMarginLeft = 28;
					val viewWidth = (DeviceInfo.screenWidth - dp2px(paddingitem.toFloat()) - dp2px(pagerItemMarginLeft.toFloat()) - dp2px(14f) - dp2px(1f)) /3;
					val params = ViewGroup.MarginLayoutParams(viewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
					if (position != itemCount - 1) {
						params.rightMargin = dp2px(7f);
					} else {
						params.rightMargin = 0;
					}
					itemHolder.itemView.layoutParams = params;
					itemHolder.itemView.item_np_price_tv.setTextSize(36f);
				}
			}

			val course = packageList[position]
			itemHolder.bind(course, position)

		}
	}

	/**
	 * Only a status of 0 replaces the list; a failed request keeps the packages already shown.
	 */
	fun loadPackages() {
		ApiClient.get<CoursePackage>("/api/course/course_pack_list", object : ApiClient.RequestCallback {
			override fun requestFinished(status: Int, data: Any?, errorMsg: String?) {
				if (status == 0) {
					packageList.clear();
					var coursePs = data as? ArrayList<CoursePackage>
					if (coursePs != null) {
						for (cp in coursePs) {
							if (cp.id == 18L) {
								groupCourse = cp
							} else {
								packageList.add(cp)
							}
						}
					}
					// Margins depend on the new count, and the selection details are refreshed for
					// the same selectedIndex, which may now point at a different package.
					updateLayoutMargins(packageList.size)
					updateSelectedPackage()
				}
			}
		})
	}

	/**
	 * Tracks the tap first, then checks the agreement, so refused taps are counted too.
	 */
	fun onBuyClick(useGroupCourse: Boolean) {
		Log.d("fit", "Log envent  key = purchase_buy")
		MobclickAgent.onEvent(FitApplication.instance, "purchase_buy")
		if (!agreementAccepted) {
			val txt = resources.getString(R.string.pay_agree_agreement_note)
			ToastHelper.showToast(txt, true)
			return
		}
		// With no packages loaded the tap does nothing further and no loading indicator appears.
		if (packageList.size > 0) {
			showLoading(R.string.waiting_order_confirmed)

			// Package 18 is bought through the year-VIP "no group" button, and every other buy
			// button uses the highlighted list package.
			val course: CoursePackage? = if (useGroupCourse) groupCourse else packageList[selectedIndex]
			if (course != null) {
				val isVip = SessionManager.manager.account.currentUser?.isVip ?: false

				val params = mapOf(
					Pair("is_vip", isVip), Pair("pay_amount", course.price),
					Pair("pay_method", "支付宝"), Pair("vip_type", course.name))
				try {
					var properties = JSONObject()
					for ((key, value) in params) {
						properties.put(key, value ?: "")
					}
					SensorsDataAPI.sharedInstance().track("click_purchase_now_button", properties)
				} catch (e: JSONException) {
					e.printStackTrace()
				}

				// The callback receives whether the order was paid and its trade number; both are
				// stored before any result view opens, so that onChargeStatusUpdated can read
				// them.
				OrderManager.submitCoursePackOrder(this@NewPurchaseActivity, course.id, 0) { paid, tradeNo ->
					dismissLoading()
					outTradeNo = tradeNo
					awaitingOrderResult = course.id == 21L
					// A confirmed payment changes the VIP state: the user is fetched again and "user_update" refreshes the header.
					if (paid) sendBroadcast(Intent("need_user_update").setPackage(packageName).putExtra("vip_changed", true))
					// The result shows as the success view, or as the fail view whose close (-1) closes it and whose
					// other button (0) opens customer service.
					if (paid) OverlayView.showPurchaseSucc(this@NewPurchaseActivity, null, "购买页", "购买成功")
					else {
						// The variable is declared before the call so the listener can close the
						// same view that showPurchasePayFail returns.
						var failView: OverlayView? = null
						failView = OverlayView.showPurchasePayFail(this@NewPurchaseActivity, object : OverlayView.OnPopClickListener {
							override fun onPopClick(type: Int, view: View) {
								if (type == 0) openWeb(ApiUrls.customerServiceUrl)
								failView?.dismissDialog()
							}
						}, "购买页", "支付失败")
					}
				}
			}
		}
	}


	/**
	 * Undoes the registrations made in onCreate and stops the group switcher from advancing.
	 */
	override fun onDestroy() {
		super.onDestroy()
		unregisterReceiver(userUpdateReceiver)
		BotSdk.getInstance().setAccountAndChargeListener(null)
		EventTracker.flush()
		group_switch.stopAdvancing()
	}

	/**
	 * Runs when BotSdk reports a charge: it reloads packages and the activity dot, asks for a
	 * fresh user through "need_user_update" and shows a success toast.
	 */
	override fun onChargeStatusUpdated(purchaseResult: String, authorizationAmount: AmountInfo,
	                                   capturedAmount: AmountInfo, creationTimestamp: Long, baiduOrderReferenceId: String,
	                                   sellerOrderId: String, msg: String) {
		ShareStatusManager.fetchActivityDot(forceRefresh = true)
		loadPackages()
		val extras = Bundle()
		extras.putBoolean("vip_changed", true)
		val application = FitApplication.instance
		val updateIntent = Intent("need_user_update")
		updateIntent.setPackage(application.packageName)
		updateIntent.putExtras(extras)
		application.sendBroadcast(updateIntent)
		ToastHelper.showToast("恭喜购买成功 快去上课锻炼吧~", true)
		Log.d("xiaoduRR","purchaseResult:"+purchaseResult+" autoorizationAmount:"+authorizationAmount+"Amount "+capturedAmount.amount +"  AmountcurrentCode "+capturedAmount.currencyCode + " baiduOrderRe:" + baiduOrderReferenceId)
		// The order lookup runs only after a package 21 order and when a trade number was stored;
		// otherwise nothing more happens.
		if (awaitingOrderResult ) {
			val outTradeNo = this@NewPurchaseActivity.outTradeNo ?: return
			ApiClient.get<AlipayResultBean>("/api/order", mapOf("out_trade_no" to outTradeNo), object : ApiClient.RequestCallback {
				override fun requestFinished(status: Int, data: Any?, errorMsg: String?) {
					if (status == 0) {
						val alipayData = data as? AlipayResultBean
						if (alipayData != null) {
							// Only createStatus 1 opens the group page; a missing status counts as
							// 0, and the success toast shows in both cases.
							if ((alipayData.createStatus ?: 0) == 1) {
								// A missing group id becomes "0", so the "ID" placeholder in the
								// URL is always replaced.
								val groupId = if (alipayData.groupId == null) "0" else alipayData.groupId.toString()
								Log.d("TTTTTTGGGG", StringBuilder().append("gr")
									.append(AppConfig.groupDetailUrl.replace("ID", groupId))
									.append(SessionManager.manager.account.token)
									.append("&from=xiaodu")
									.toString());
								// The session token and "&from=xiaodu" are appended straight after
								// the group detail URL.
								val url = AppConfig.groupDetailUrl.replace("ID", groupId) +
									SessionManager.manager.account.token + "&from=xiaodu"
								openWeb(url)
							}
						}
						ToastHelper.showToast(R.string.purchase_succ, true)
					} else {
						// Any non-zero status shows a retry message instead of the success toast.
						ToastHelper.showToast(org.android.agoo.huawei.R.string.hms_retry, true)
					}
				}
			})
		}
	}

	override fun onBackPressed() {
		super.onBackPressed()
	}

	/**
	 * Each link opens WebActivity with the URL passed as the "url" extra.
	 */
	private fun openWeb(url: String) {
		val intent = Intent(this@NewPurchaseActivity, WebActivity::class.java)
		intent.putExtra("url", url)
		startActivity(intent)
	}

	/**
	 * Reads the session user each time it runs, so it can be called again after any user update.
	 */
	fun refreshUserInfo() {
		val user: User? = SessionManager.manager.account.currentUser
		if (user?.headUrl != null && !user.headUrl.isNullOrBlank()) {
			ImageLoader.with(this@NewPurchaseActivity).load(user?.headUrl).into(user_head_image)

		}
		// Without a user or phone number the phone label is cleared.
		user_phone.text = if (user == null || user.phone == null) null else "登录手机号:" +user.phone
		if (SessionManager.manager.account.currentUser?.isVip ?: false) {
			new_purchase_top_iv.setImageResource(R.drawable.purchase_top_vip_icon)
			user_vip_date.visibility = View.VISIBLE
			user_name.text = if (user == null) null else user.name


			val vipDate: Date? = SessionManager.manager.account.currentUser?.expiredDate
			if (vipDate != null) {
				// The shown expiry is one day (86,400,000 ms) before the stored date, e.g. a
				// stored 2.1 at 00:00 is shown as 1.31.
				val roundVipDate = Date(vipDate.getTime() - 1000 * 60 * 60 * 24)

				val vipDateStr = DateFormatter.formatDate(roundVipDate, "yyyy.MM.dd")
				if (vipDateStr != null) {
					user_vip_date.text = "会员有效期至" + vipDateStr;
				}
			}

			user_name.setTextColor(ContextCompat.getColor(this@NewPurchaseActivity, R.color.color_E5D7A5));
			user_phone.setTextColor(ContextCompat.getColor(this@NewPurchaseActivity, R.color.color_E5D7A5));
			user_vip_date.setTextColor(ContextCompat.getColor(this@NewPurchaseActivity, R.color.color_E5D7A5));
			
		} else {
			// Non-VIP users get the plain header, a hidden expiry line and white text.
			new_purchase_top_iv.setImageResource(R.drawable.purchase_top_no_vip_icon)
			user_vip_date.visibility = View.GONE
			user_name.text = "未开通会员"
			user_name.setTextColor(ContextCompat.getColor(this@NewPurchaseActivity, R.color.color_ffffff));
			user_phone.setTextColor(ContextCompat.getColor(this@NewPurchaseActivity, R.color.color_ffffff));
		}
	}




	override fun onLinkAccountSucceed(username: String?, extra: String?) {
	}

	override fun onBuyStatusUpdated(purchaseResult: String, productId: String, baiduOrderId: String, sellerOrderId: String, msg: String?) {}
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only logs the "pay_result" and "result_data" extras; the activity's state is not
		// changed.
		if (data == null) {
			return
		}
		val payResult = data.extras!!.getString("pay_result")
		val resultData = data.extras!!.getString("result_data")
		if (resultData != null && resultData.isNotEmpty()) {
			Log.d("TTTGSDDD",resultData);
		}
		if(payResult != null && payResult.isNotEmpty())
		{
			Log.d("TTTGSDDD",payResult);
		}
	}

	/**
	 * One or two packages get wider side margins (23 and 25 dp) than three or more (10 and 14 dp);
	 * the rebind that follows recomputes the item widths for the same count.
	 */
	fun updateLayoutMargins(packLen: Int) {
		val buyLayoutParams: ViewGroup.MarginLayoutParams = new_purchase_package_layout.layoutParams as ViewGroup.MarginLayoutParams
		val recyclerViewLayoutParams: ViewGroup.MarginLayoutParams = new_purchase_rv.layoutParams as ViewGroup.MarginLayoutParams
		val descLayoutParams: ViewGroup.MarginLayoutParams = new_purchase_desc_layout.layoutParams as ViewGroup.MarginLayoutParams
		when (packLen) {
			1, 2 -> {
				buyLayoutParams.leftMargin = dp2px(23f)
				buyLayoutParams.rightMargin = dp2px(23f)

				recyclerViewLayoutParams.leftMargin = dp2px(25f)
				recyclerViewLayoutParams.rightMargin = dp2px(25f)

				descLayoutParams.leftMargin = dp2px(25f)
			}
			else -> {
				buyLayoutParams.leftMargin = dp2px(10f)
				buyLayoutParams.rightMargin = dp2px(10f)

				recyclerViewLayoutParams.leftMargin = dp2px(14f)
				recyclerViewLayoutParams.rightMargin = dp2px(14f)

				descLayoutParams.leftMargin = dp2px(14f)
			}
		}
		adapter.notifyDataSetChanged()
	}

	/**
	 * The switcher is given its item layout and data before it advances, and it keeps advancing
	 * until onDestroy stops it.
	 */
	fun showGroupSwitch(groups: ArrayList<*>) {
		group_switch.setSwitcherLayout(R.layout.textswitcher_layout)
		group_switch.setData(groups as ArrayList<GroupSuccessUserData>)
		group_switch.advanceNow()
	}

	/**
	 * Does nothing while selectedIndex is outside packageList, e.g. before packages arrive or
	 * after a preset index beyond the list.
	 */
	fun updateSelectedPackage() {
		val course = packageList.getOrNull(selectedIndex) ?: return
		val params: ViewGroup.MarginLayoutParams = new_purchase_rv.layoutParams as ViewGroup.MarginLayoutParams
		// Without a notice, the description block is hidden and the list gets a 22 dp bottom
		// margin instead.
		if (course.packNotice == null || course.packNotice!!.length==0) {
			new_purchase_desc_layout.visibility = View.GONE
			params.bottomMargin = dp2px(22f)
		} else {
			new_purchase_desc_layout.visibility = View.VISIBLE
			new_purchase_desc_tv.text = course.packNotice
			params.bottomMargin = 0;
		}

		if (course.ruleContent == null || course.ruleContent!!.length==0) {
			new_purchase_desc_notice.visibility = View.GONE
		} else {
			new_purchase_desc_notice.visibility = View.VISIBLE
		}

		// Package 21 replaces the single buy button with the two-price year layout; its group
		// price shows the package's own price.
		if (course.id == 21L) {
			year_vip_layout.visibility = View.VISIBLE
			new_purchase_bottom_button.visibility = View.GONE
			group_buy_price.text = "¥ " + course.price

			// Without a group package the "no group" option is hidden, otherwise it shows that
			// package's price.
			if (groupCourse == null) {
				vip_year_no_group_layout.visibility = View.GONE
			} else {
				no_group_buy_price.text = "¥ " + groupCourse!!.price
			}
		} else {
			year_vip_layout.visibility = View.GONE
			new_purchase_bottom_button.visibility = View.VISIBLE
		}

	}
}

private fun Float.floatToString() = PlatformScheduler.b(this)
