/*
 * Hosts every subclass screen inside a shared RelativeLayout that holds a toolbar with a centred
 * title, an optional divider line, custom menu views, a lazily built empty view and a loading
 * panel. onCreate first sets window flags and orientation from overridable hooks, then calls
 * super.onCreate, inflates the base layout, wires the toolbar and registers the activity with the
 * application. The setContentView overrides place subclass content below the toolbar, so they
 * depend on onCreate having run. Touch dispatch drops ACTION_DOWN events that come within 500 ms
 * of the last one let through. Lifecycle callbacks send session events to the analytics SDKs and
 * show or hide an overlay button.
 */
package com.beldanex.league.base

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.common2.TitledItem
import app.util.AnalyticsReporter
import app.util.ToastHelper
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import com.beldanex.league.R
import com.beldanex.league.empty.EmptyView
import app.stat.sdk.core.setup.StatSdk
import app.overlay.core.OverlayHelper
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Implements the Sensors Data ScreenAutoTracker, so the SDK reads this screen's url and properties
 * from getScreenUrl and getTrackProperties.
 */
open class BaseActivity : AppCompatActivity(),ScreenAutoTracker {

    private lateinit var fitApplication: FitApplication
    /**
     * Inflated on the first showLoading and then reused; it is only attached to rootView and
     * detached again, never rebuilt.
     */
    private var loadingView:View ? = null
    /**
     * Created by the first showEmpty; later calls only switch its visibility.
     */
    private var emptyView:EmptyView ? = null

    private lateinit var toolBar: Toolbar
    private lateinit var toolBarTextView:TextView

    /**
     * Holds the toolbar views built by layoutCustomMenu, in menuArray() order; clickListener uses
     * a view's position here as the menu index, so the two orders must match.
     */
    var menuViews = arrayListOf<View>()
        private set
    /**
     * Time of the last ACTION_DOWN that isFastDoubleClick let through; starting at 0 lets the
     * first touch pass.
     */
    var mLastClickTime:Long=0


    /**
     * Only ACTION_DOWN is filtered, so a dropped tap never reaches any view as the start of a
     * gesture; subclasses can turn this off with needOpenTouchEventDelay.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        //return true就是不在分发这个触摸时间
        if (this.needOpenTouchEventDelay()) {
            ev?.let {
                if (it.action == MotionEvent.ACTION_DOWN) {
                    if (isFastDoubleClick()) {
                        return true
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * Climbs from the base layout's parent until the next parent is no longer a ViewGroup, giving
     * the topmost ViewGroup; it returns null when the base layout has no ViewGroup parent.
     */
    fun rootView():View? {
        var v:ViewParent? = rootView.parent as? ViewGroup
        while (v?.parent is ViewGroup ){
            v = v?.parent
        }
        return v as? View
    }

    /**
     * javaClass.toString() gives "class " followed by the runtime subclass's qualified name, so
     * each subclass reports its own url.
     */
    override fun getScreenUrl(): String {
        return javaClass.toString()
    }

    /**
     * Reads the toolbar title text, so it can only run after onCreate has set toolBarTextView.
     */
    open fun sensorTitle():String {
        return toolBarTextView.text.toString()
    }

    override fun getTrackProperties(): JSONObject {


        return JSONObject().apply {
            // The dollar sign is escaped so Kotlin does not treat "$title" as a template; the key
            // goes to the SDK as written.
            put("\$title",sensorTitle())
        }

    }

   /**
    * When true, and dismissStatusBar is false, onCreate makes the status bar transparent and lays
    * content out beneath it.
    */
   open fun isImageDeep() :Boolean {
       return false
   }

    open fun showTitleBar(): Boolean {
        return true
    }

    open fun showTitleBottomLine():Boolean {
        return false
    }

    @ColorInt
    open fun statusBarColor(): Int {
        return Color.WHITE
    }
    /**
     * Takes priority in onCreate: when true, isImageDeep and statusBarColor are ignored.
     */
    open fun dismissStatusBar():Boolean {
        return false
    }

    @DrawableRes
    open fun navigationIcon(): Int {
        return R.drawable.ic_arrow_back_black_24dp
    }

    @ColorInt
    open fun backgroundColor(): Int {
        return Color.WHITE
    }

    /**
     * False once the activity is finishing or destroyed, so late callbacks can check it before
     * touching views.
     */
    val isAlive:Boolean
       get() = if (isFinishing || isDestroyed) false else true

    open fun needOpenTouchEventDelay():Boolean {
        return true
    }

    /**
     * Rejected calls leave mLastClickTime as it was. Example: last accepted at 1000 ms, a call at
     * 1400 gives 400 and returns true, and a call at 1600 gives 600, returns false and stores
     * 1600. A negative gap from a clock moved back is treated as a new click.
     */
    fun isFastDoubleClick():Boolean {
        val time = System.currentTimeMillis()
        val timeD = time - mLastClickTime
        if (0 <= timeD && timeD <= 500) {
            return true
        }
        mLastClickTime = time
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Window features must be requested before any content is added, so this comes before
        // super.setContentView.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        val windowFlag = this.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Assigning the value replaces every earlier systemUiVisibility flag; the isImageDeep
            // branch later ORs the layout flags onto it.
            windowFlag.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        val decorView  = windowFlag.decorView;
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // FLAG_FULLSCREEN hides the status bar, on API 28 and above the short-edges cutout mode
        // lets the window reach into a display cutout, and FLAG_LAYOUT_NO_LIMITS lets it extend
        // past the screen bounds.
        if (dismissStatusBar()) {
            val winParam = windowFlag.attributes
            winParam.let {
                var win = winParam
                win.flags = win.flags.or(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    win.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
                // The changed params only apply once they are assigned back to the window.
                windowFlag.attributes = win
            }

            windowFlag.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        } else {
            if (isImageDeep()) {
                windowFlag.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                windowFlag.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                windowFlag.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                decorView.systemUiVisibility = decorView.systemUiVisibility or option
                windowFlag.statusBarColor = Color.TRANSPARENT
            } else {
                windowFlag.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                windowFlag.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                windowFlag.statusBarColor = statusBarColor()
            }
        }
        // The orientation is requested before super.onCreate, together with the other window
        // setup.
        if (this.needLandscape()) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)

        // Calls the superclass version directly because this class's override adds views to
        // rootView, which is not yet assigned at this point.
        super.setContentView(R.layout.activity_base)


        val pushAgent = PushAgent.getInstance(this)
        pushAgent.onAppStart()


        rootView =  findViewById(R.id.base_root)
        rootView.setBackgroundColor(backgroundColor())

        // With loadingAutoDismiss, a tap on the bare root background removes the loading panel
        // through clickListener.
        if (loadingAutoDismiss()) {
            rootView.setOnClickListener(clickListener)
        }

        toolBar = findViewById(R.id.toolbar)
        toolBarTextView = findViewById(R.id.toolbar_title)

        // The toolbar's own title is cleared; titles appear in toolBarTextView through the
        // setTitle overrides.
        toolBar.title = ""
        setSupportActionBar(toolBar)
        toolBar.setNavigationIcon(this.navigationIcon())
        toolBar.setOnMenuItemClickListener {
            // onCreateOptionsMenu gives items ids from 1, so item id 1 maps back to menuArray
            // index 0.
            var  selIndex = it.itemId - 1
            this.onMenuClick(selIndex)
            recordSensorMenu(selIndex)
            SensorsDataAutoTrackHelper.trackMenuItem(it)
            true
        }
        // ignoreView stops the SDK's automatic tracking of this view, and the click is then
        // tracked by hand with a fixed content label and the id "home".
        toolBar.setNavigationOnClickListener(object :View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                var view = v as View
                SensorsDataAPI.sharedInstance().ignoreView(view)
                this@BaseActivity.onNaviClick()
                var jsonObj = JSONObject()
                jsonObj.put("\$element_content", "返回")
                jsonObj.put("\$element_id", "home")
                SensorsDataAPI.sharedInstance().trackViewAppClick(view, jsonObj)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)

            }
        })

        // setSupportActionBar has just run, so the action bar is expected to be present here.
        supportActionBar!!.setHomeButtonEnabled(true)

        this.layoutCustomMenu()

        // The cast requires the application class to be FitApplication; a WeakReference is
        // registered so the registry does not keep the activity alive.
        fitApplication = applicationContext as FitApplication
        fitApplication.registerActivity(WeakReference<Activity>(this))

    }

    open fun needLandscape():Boolean {
        return false;
    }

    /**
     * The base_root layout from activity_base; it holds the toolbar, subclass content, the empty
     * view and the loading panel.
     */
    private lateinit var rootView: RelativeLayout


    /**
     * The first item's count picks the style for all items: 0 uses the standard options menu, 1
     * orange buttons, 2 plain text labels, and 3 an inflated toolbar layout per item; any other
     * value adds nothing in either path.
     */
    open fun menuArray(): Array<TitledItem> {
        return emptyArray()
    }

    private fun layoutCustomMenu() {
        var items = menuArray()
        var count = if (0 < items.size) items[0].count else 0
        // Views added by an earlier call are removed first, so refreshMenu does not stack
        // duplicates or leave them after the menu turns to count 0.
        for (menuView in menuViews) {
            toolBar.removeView(menuView)
        }
        menuViews.clear()
        if (count == 0) {
            return
        }

        // Each pass adds one view per item, so menuViews ends up with as many entries as
        // menuArray() for counts 1 to 3.
        for ( (i,item) in items.withIndex()) {
            if (count == 1) {
                var button = Button(applicationContext)
                button.setBackgroundResource(R.drawable.bg_corner2_orange)
                button.setPadding(0, 0, 0, 0)
                button.setTextColor(Color.WHITE)
                button.textSize = 14f
                button.text = item.title

                var itemHeight = ToastHelper.dp(30)
                var margin = ToastHelper.dp(15)
                var params = Toolbar.LayoutParams(ToastHelper.dp(60), itemHeight)
                params.gravity = Gravity.RIGHT
                // In ToastHelper.dp units, the first item gets a right margin of dp(15) and the
                // second gets 2*dp(15)+dp(30), so items are placed from the right edge inward.
                params.rightMargin = (i + 1) * margin + i * itemHeight
                toolBar.addView(button, params)
                button.setOnClickListener(clickListener)
                menuViews.add(button)

                // The SDK's automatic click tracking skips this view, and recordSensorMenu reports
                // its clicks instead.
                SensorsDataAPI.sharedInstance().ignoreView(button)


            } else if (count == 2 ) {
                var tv = TextView(applicationContext)
                tv.setPadding(0,0,0,0)
                tv.setTextColor(resources.getColor(R.color.colorPrimary))
                tv.textSize = 14f;
                tv.text = item.title
                tv.gravity = Gravity.RIGHT
                var itemHeight = ToastHelper.dp(30)
                var margin = ToastHelper.dp(15)
                var params = Toolbar.LayoutParams(ToastHelper.dp(60),itemHeight)
                params.gravity = Gravity.RIGHT
                params.rightMargin = (i + 1) * margin + i * itemHeight
                toolBar.addView(tv,params)
                tv.setOnClickListener(clickListener)
                menuViews.add(tv)

                SensorsDataAPI.sharedInstance().ignoreView(tv)
            } else if (count == 3) {
                // The inflated layout is given no item title here; only its position in menuViews
                // links it to an item.
                var view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_menu,null)
                view.setOnClickListener(clickListener)
                var params = Toolbar.LayoutParams(ToastHelper.dp(60),Toolbar.LayoutParams.WRAP_CONTENT)
                params.gravity = Gravity.RIGHT
                toolBar.addView(view,params)
                menuViews.add(view)

            }
        }
    }

    /**
     * Sends the item's subtitle as element content, passing a new throwaway Button because the
     * tracking call needs a view.
     */
    private fun recordSensorMenu(i:Int) {
        var menuArray = menuArray()
        var item = menuArray[i]
        var jsonObj = JSONObject()
        jsonObj.put("\$element_content", item.subtitle)

        SensorsDataAPI.sharedInstance().trackViewAppClick(Button(applicationContext), jsonObj)

    }

    open fun onMenuClick(index:Int) {}

    /**
     * Call after menuArray() starts returning different items; it rebuilds only the custom toolbar
     * views, not the options menu.
     */
    open fun refreshMenu() {
        layoutCustomMenu()
    }

    /**
     * One listener is shared by the root layout and every custom menu view, and the clicked view
     * decides which action runs.
     */
    private val clickListener = object : View.OnClickListener  {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                var view = v as View
                 if (view == rootView) {
                     dismissLoading()
                 } else {
                     var index = menuViews.indexOf(view)
                     onMenuClick(index)
                     recordSensorMenu(index)
                 }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }


        }

    override fun onResume() {
        super.onResume()

        // Session resume is reported only when AnalyticsReporter returns an instance.
        var appReporter = AnalyticsReporter.getInstance(this)
        appReporter?.let {
            StatSdk.onResumeSession(it.context)
        }
        MobclickAgent.onResume(this)

        var runable = object :Runnable {
            override fun run() {

                if (needOverlayButton()) {
                    OverlayHelper.getInstance().show(this@BaseActivity)
                } else {
                    OverlayHelper.getInstance().hide()
                }
            }
        }
        // The overlay decision runs 50 ms later through ToastHelper.handler instead of inline.
        ToastHelper.handler.postDelayed(runable,50)

    }

    open fun needOverlayButton():Boolean {
        return false
    }

    /**
     * Applies the same show-or-hide choice as onResume but right away; call it when
     * needOverlayButton's answer changes.
     */
    fun updateOverlayButton() {
        if (needOverlayButton()) {
            OverlayHelper.getInstance().show(this)
        } else {
            OverlayHelper.getInstance().hide()
        }
    }

    open fun loadingAutoDismiss():Boolean {
        return true;
    }

    /**
     * Mirrors onResume by ending the session in both analytics SDKs.
     */
    override fun onPause() {
        super.onPause()
        var appReporter = AnalyticsReporter.getInstance(this)
        appReporter?.let {
            StatSdk.onPauseSession(it.context)
        }
        MobclickAgent.onPause(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)

        menu!!.let{
            it.clear()
            var arr = menuArray()
            // Items appear here only when the first item's count is 0, so the standard menu and
            // the custom toolbar views never show together.
            if (0 < arr.size && arr[0].count == 0) {
                for ((i,item) in arr.withIndex()) {
                    // Each item's type is used as its icon resource, and item ids start at 1 to
                    // match the index-minus-one lookup in the toolbar listener.
                    it.add(Menu.NONE,i + 1,Menu.NONE,item.title).setIcon(item.type).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            }

        }
        return true
    }

    @SensorsDataInstrumented
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home item is consumed after tracking; back navigation runs through the navigation
        // click listener.
        if (item!!.itemId == android.R.id.home) {
            Log.w("fit","LLLLLLLLLLLLL $item")

            SensorsDataAutoTrackHelper.trackMenuItem(this,item)

            return true
        }
        val result =  super.onOptionsItemSelected(item)

        SensorsDataAutoTrackHelper.trackMenuItem(this,item)

        return result
    }

    open fun onNaviClick() {
        this.onBackPressed()
    }

    /**
     * Both setTitle overrides write to the centred toolbar text view rather than the window title.
     */
    override fun setTitle(titleId:Int) {
        toolBarTextView.setText(titleId)

    }

    override fun setTitle(title: CharSequence?) {
        toolBarTextView.text = title
    }

    fun getTitleStr():String {
        return toolBarTextView.text.toString()
    }

    fun setTitleViewColor(@ColorRes colorId:Int) {
        toolBarTextView.setTextColor(ContextCompat.getColor(this, colorId))
    }

    fun  updateTitleBar(show:Boolean) {
        this.toolBar.visibility = if (show ) View.VISIBLE else View.GONE
    }

    /**
     * Sets or clears FLAG_FULLSCREEN and hides the toolbar in full screen; the status bar colour
     * and system UI flags are left unchanged.
     */
    fun setFullScreen(full: Boolean) {
        val win = window
        val winParams = win.attributes
        if (full) {
            winParams.flags = winParams.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.attributes = winParams
        } else {
            winParams.flags = winParams.flags and (WindowManager.LayoutParams.FLAG_FULLSCREEN.inv())
            window.attributes = winParams
        }

        toolBar.visibility = if (full) View.GONE else View.VISIBLE
    }

    fun setNavigationIcon(drawaable:Int) {
        toolBar.setNavigationIcon(drawaable)
    }

    /**
     * Content goes into rootView below the toolbar with MATCH_PARENT size, so this needs onCreate
     * to have run, and each call adds another child without removing earlier content.
     */
    override fun setContentView(view: View?) {
        var params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (this.showTitleBar()) {
            toolBar.visibility = View.VISIBLE
            params.addRule(RelativeLayout.BELOW, toolBar.id)
            var hasLine = showTitleBottomLine()
            var line =  findViewById<View>(R.id.base_line_view)
            line.visibility = if (hasLine) View.VISIBLE else View.GONE
            if (hasLine) {
                // one dp expressed in pixels
                var density = FitApplication.application!!.resources.displayMetrics.density * 1
                // Rounding to nearest: a density of 2.75 gives 3.25, stored as 3 px, which leaves
                // room for the divider line above the content.
                params.topMargin = (density + 0.5f).toInt()
            }

        } else {
            toolBar.visibility = View.GONE
            var line =  findViewById<View>(R.id.base_line_view)
            line.visibility = View.GONE

        }
        // With a null view the toolbar and divider visibility still change, but nothing is added.
        if (view != null ) {
            rootView.addView(view,params)
        }

    }

    override fun setContentView(layoutResID: Int) {
        // Inflating with a null parent drops the layout's root params, which setContentView
        // replaces with MATCH_PARENT params.
        var view = View.inflate(this, layoutResID, null)
        setContentView(view);
    }

    /**
     * showTab only counts on the call that first creates the view, since the params, including the
     * dp(50) bottom margin, are set once.
     */
    fun showEmpty(showTab:Boolean = false) {
        if (emptyView == null) {
            emptyView = EmptyView(applicationContext, null, 0)
            emptyView!!.delegate = {
                reloadFromEmpty()
            }

            var params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
            params.addRule(RelativeLayout.BELOW,toolBar.id)
            if (showTab) {
                params.bottomMargin = ToastHelper.dp(50)
            }
            rootView.addView(emptyView,params)

        }
        emptyView!!.visibility = View.VISIBLE
    }

    fun dismissEmpty() {
        emptyView?.visibility = View.GONE
    }

    open fun reloadFromEmpty() {

    }

    fun showLoading(@StringRes titleId:Int) {
        // A titleId of 0 becomes null, which makes showLoading fall back to the default loading
        // string.
        var text = if (titleId == 0) null else getText(titleId)
        showLoading(text)
    }

    /**
     * Runs on ToastHelper.handler; if the panel is already attached, only its text changes, and
     * null or empty text shows R.string.loadding.
     */
    fun showLoading(text:CharSequence? = null) {

        var runnable = object :Runnable {
            override fun run() {
                if (loadingView == null) {
                    loadingView = View.inflate(applicationContext, R.layout.layout_dialog_loading, null)
                }
                var tv = loadingView!!.findViewById<TextView>(R.id.loading_tv)
                if ( (text?.length ?: 0) > 0) {
                    tv.text = text
                } else {
                    tv.setText(R.string.loadding)
                }

                // A view with a parent cannot be added again, so a second showLoading while shown
                // only updates the text.
                if (loadingView!!.parent == null) {
                    var params = RelativeLayout.LayoutParams(ToastHelper.dp(200), ToastHelper.dp(90))
                    params.addRule(RelativeLayout.CENTER_IN_PARENT)
                    rootView.addView(loadingView, params)
                }

            }
        }
        ToastHelper.handler.post(runnable)


    }

    /**
     * Posted through the same handler as showLoading, so a dismiss requested after a show runs
     * after it; the view is detached but kept for reuse.
     */
    fun dismissLoading() {
        var runable = object : Runnable {
            override fun run() {
                var l = loadingView
                if (l != null && l.parent != null) {
                    rootView.removeView(loadingView)
                }
            }
        }

        ToastHelper.handler.post(runable)
    }


}
