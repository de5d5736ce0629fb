/*
 * Shows paging progress with the ProgressBar inflated from layout_circle_indicator. A
 * course-coloured secondary layer lies under a grey progress layer, so only the band between
 * progress and secondaryProgress, always 50 units wide, shows colour. setPageInfo stores the page
 * count and spacing and resets to the first page. setSelectedPage then places the band by page
 * index, and setSlideInstance places it by horizontal scroll distance.
 */
package com.beldanex.league.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.view.GravityCompat
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.model.ChosenCourse
import kotlin.jvm.JvmOverloads

class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {
    private var progressBar: ProgressBar? = null
    private var pageCount = 1
    private var pageSpacing = 0

    fun setPageInfo(pageCount: Int, pageSpacing: Int) {
        this.pageCount = pageCount
        setSelectedPage(0)
        this.pageSpacing = pageSpacing
    }

    fun setProgressColor(chosenCourse: ChosenCourse?) {
        if (chosenCourse == null) return
        // The corner radius is 2 dp rounded to whole pixels and is used for all eight radii of
        // every layer.
        val roundedRadius = (2 * FitApplication.App.resources.displayMetrics.density + 0.5f).toInt().toFloat()
        val rr = roundedRadius
        val outerR = floatArrayOf(rr, rr, rr, rr, rr, rr, rr, rr) // 上左，上右，下右，下左
        val roundRectShape = RoundRectShape(outerR, null, null)

        val progress = ShapeDrawable()
        progress.shape = roundRectShape
        progress.paint.style = Paint.Style.FILL
        progress.paint.color = Color.parseColor("#E1E1E1")

        val secondProgress = ShapeDrawable()
        secondProgress.shape = roundRectShape
        secondProgress.paint.style = Paint.Style.FILL
        // The colour is an RGB or ARGB int. A zero alpha byte is read as opaque RGB.
        val courseColor = chosenCourse.color
        // For example, 0x3366CC becomes 0xFF3366CC.
        secondProgress.paint.color = if (courseColor ushr 24 == 0) courseColor or 0xFF000000.toInt() else courseColor
        val clipDrawableSecondProgress = ClipDrawable(secondProgress, GravityCompat.START, ClipDrawable.HORIZONTAL)

        val mb = ShapeDrawable()
        mb.shape = roundRectShape
        mb.paint.style = Paint.Style.FILL
        mb.paint.color = Color.parseColor("#E1E1E1")

        // This top layer, bound to progress, repaints grey over the colour up to the progress
        // level, leaving colour visible only from progress to secondaryProgress.
        val renderDrawable = ClipDrawable(mb, GravityCompat.START, ClipDrawable.HORIZONTAL)

        val layerDrawable = LayerDrawable(
            arrayOf<Drawable>(
                progress,
                clipDrawableSecondProgress,
                renderDrawable
            )
        )

        layerDrawable.setId(0, android.R.id.background)
        layerDrawable.setId(1, android.R.id.secondaryProgress)
        layerDrawable.setId(2, android.R.id.progress)

        // Needs the inflated progress_bar to exist, or this throws NullPointerException.
        progressBar!!.progressDrawable = layerDrawable
    }

    fun setSelectedPage(selectedPage: Int) {
        // Maps the page index onto 0 to 50: with 4 pages, page 2 gives 25 and secondaryProgress
        // 75. With pageCount 0 the division is NaN, which becomes 0.
        val progress = selectedPage.toFloat() / pageCount * 50
        progressBar?.progress = progress.toInt()
        progressBar?.secondaryProgress = progress.toInt() + 50
    }

    fun setSlideInstance(slideInstance: Float) {
        // Runs only above two pages, the same condition under which PageRecyclerView shows the
        // indicator.
        if (pageCount > 2) {
            val deviceWidthInPixels = FitApplication.App?.let { it.resources.displayMetrics.widthPixels } ?: 0
            // Width 1080, 4 pages and spacing 21 give 1080*2 - 84 = 2076. A slide of 1038 then
            // sets progress 50 and secondaryProgress 100.
            val totalDistance = deviceWidthInPixels * (pageCount - 2) - pageCount * pageSpacing
            val progress = slideInstance / totalDistance * 100
            progressBar?.progress = progress.toInt()
            progressBar?.secondaryProgress = progress.toInt() + 50
        }
    }

    init {
        View.inflate(context, R.layout.layout_circle_indicator, this)
        progressBar = findViewById(R.id.progress_bar)
        gravity = Gravity.CENTER
    }
}
