/*
 * Draws a five-axis radar chart, with a row of titles and their scores along the bottom edge. Each
 * onDraw pass first works out the center from the view size. It then grows ringRadius through five
 * nested pentagons. That final outer radius is what calculatePoint uses for the axes, score dots,
 * score polygon and labels, so the ring loop must run first. Scores and titles live in fixed
 * five-slot arrays that setScore and setTitle overwrite in place.
 */
package com.beldanex.league.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.beldanex.league.R
import com.beldanex.league.base.FitApplication

import kotlin.math.cos
import kotlin.math.sin

class RadarView : View {
    private lateinit var gridPath: Path
    private lateinit var gridStrokePaint: Paint
    private lateinit var gridFillPaint: Paint
    private lateinit var scoreStrokePaint: Paint
    private lateinit var scoreFillPaint: Paint
    private lateinit var scorePath: Path
    private lateinit var labelPaint: Paint
    /**
     * After the ring loop in onDraw this holds the outermost radius, five eighths of centerY, and
     * calculatePoint reads it for every later point.
     */
    private var ringRadius: Float = 0f // 当前绘制的多边形半径
    private val axisCount = 5 // 轴数，五边形代表五个维度的属性
    /**
     * 2π/5 ≈ 1.2566 radians (72 degrees); calculatePoint uses it and its half (36 degrees) as the
     * corner angles measured from the vertical.
     */
    private val angleStep = (Math.PI * 2 / axisCount).toFloat()
    /**
     * Set at the start of each onDraw and read by calculatePoint, so points are only meaningful
     * while drawing.
     */
    private var centerX = 0
    private var centerY = 0
    private val titles = arrayOf("\u67d4\u97e7\u6027", "\u7206\u53d1\u529b", "\u534f\u8c03\u529b", "\u808c\u8089\u8010\u529b", "\u5fc3\u80ba\u80fd\u529b") // 每个轴文字
    /**
     * Read against maxScore: a 5 lands on the outer ring and larger values reach past it.
     */
    private val scores = intArrayOf(1, 2, 3, 4, 5)  // 每个轴长度，实际情况可调整
    private val maxScore = 5f // 最长的那个轴的长度代表最大值
    /**
     * Pixels come from multiplying dp by density, adding 0.5 and truncating, so the result is
     * rounded; this margin places labels that far outside the outer ring along each axis.
     */
    private val labelPadding = (16 * FitApplication.context.resources.displayMetrics.density + .5f).toInt() // 文字与轴端点留出的空隙
    private lateinit var dotPaint: Paint
    private lateinit var footerPaint: Paint
    private lateinit var valuePaint: Paint
    private lateinit var axisPaint: Paint
    constructor(context: Context) : super(context) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaints()
    }

    /**
     * Called from every constructor, so all Paints and both Paths exist before the first onDraw
     * and are reused on each draw.
     */
    private fun initPaints() {
        // 多边形边框
        gridStrokePaint = Paint()
        gridStrokePaint.isAntiAlias = true
        gridStrokePaint.strokeWidth = 1f
        gridStrokePaint.color = Color.parseColor("#FFF2F3FF")
        gridStrokePaint.style = Paint.Style.STROKE
        // 多边形填充
        gridFillPaint = Paint()
        gridFillPaint.isAntiAlias = true
        gridFillPaint.strokeWidth = 1f
        gridFillPaint.color = Color.parseColor("#FFFCFCFF")
        gridFillPaint.style = Paint.Style.FILL
        // 结果边框
        scoreStrokePaint = Paint()
        scoreStrokePaint.isAntiAlias = true
        scoreStrokePaint.strokeWidth = 1f
        scoreStrokePaint.color = Color.parseColor("#4D797FF5")
        scoreStrokePaint.style = Paint.Style.STROKE
        // 多边形轴
        axisPaint = Paint()
        axisPaint.isAntiAlias = true
        axisPaint.strokeWidth = 1f
        axisPaint.color = Color.parseColor("#FFF2F3FF")
        axisPaint.style = Paint.Style.STROKE
        // 结果填充
        scoreFillPaint = Paint()
        scoreFillPaint.isAntiAlias = true
        scoreFillPaint.strokeWidth = 1f
        scoreFillPaint.color = Color.parseColor("#0D797FF5")
        scoreFillPaint.style = Paint.Style.FILL
        // 标识文字
        labelPaint = Paint()
        labelPaint.isAntiAlias = true
        labelPaint.textSize = (10 * FitApplication.context.resources.displayMetrics.density + .5f).toInt().toFloat()
        labelPaint.color = ContextCompat.getColor(context, R.color.text_color)
        labelPaint.style = Paint.Style.FILL
        gridPath = Path()
        scorePath = Path()
        //点
        dotPaint=Paint()
        dotPaint.color=ContextCompat.getColor(context, R.color.color_fbc059)
        dotPaint.isAntiAlias=true
        dotPaint.style=Paint.Style.FILL
        // 底部标题文字
        footerPaint=Paint()
        footerPaint.isAntiAlias=true
        footerPaint.textSize= (10 * FitApplication.context.resources.displayMetrics.density + .5f).toInt().toFloat()
        footerPaint.color=ContextCompat.getColor(context, R.color.color_999)

        // 分数
        valuePaint=Paint()
        valuePaint.isAntiAlias=true
        valuePaint.textSize= (14 * FitApplication.context.resources.displayMetrics.density + .5f).toInt().toFloat()
        valuePaint.color=Color.parseColor("#797FF5")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Needed because the ring loop only adds to ringRadius; without the reset each redraw
        // would start from the previous outer radius.
        ringRadius = 0f
        centerX = width / 2
        // Example: height 430 px at density 3 gives 5dp = 15 px, so centerY = (430 - 15) / 2 = 207
        // by integer division.
        centerY = (height - (5 * FitApplication.context.resources.displayMetrics.density + .5f).toInt()) / 2
        // 画多边形
        for (i in 0..4) { // 从里往外
            // Five passes each add centerY/8, so with centerY 200 the rings have radii 25, 50, 75,
            // 100 and 125 px.
            ringRadius += centerY / 8.toFloat()
            for (j in 0 until axisCount) { // 从右上开始顺时针到各个点
                if (j == 0) {
                    // Example at radius 125 and centerY 200: x = centerX + 125·sin 72° ≈ centerX +
                    // 118, y = 200 - 125·cos 72° ≈ 161.
                    gridPath.moveTo(calculatePoint(j).x.toFloat(), calculatePoint(j).y.toFloat()) // 第一个点
                } else {
                    gridPath.lineTo(calculatePoint(j).x.toFloat(), calculatePoint(j).y.toFloat()) // 后面的点
                }
            }
            gridPath.close() // 首尾连接
            // Fill goes down before the stroke so the outline stays on top.
            canvas.drawPath(gridPath, gridFillPaint)
            canvas.drawPath(gridPath, gridStrokePaint)
        }
        // 画轴
        for (i in 0 until axisCount) {
            canvas.drawLine(centerX.toFloat(), centerY.toFloat(),  calculatePoint(i).x.toFloat(), calculatePoint(i).y.toFloat(), axisPaint)
            // Example: a score of 3 gives rate 0.6, placing the dot 75 px out on a 125 px outer
            // ring.
            val rate = scores[i] / maxScore // 计算结果在该轴上的位置
            canvas.drawCircle( calculatePoint(i, radiusRate = rate).x.toFloat(), calculatePoint(i, radiusRate = rate).y.toFloat(), (3 * FitApplication.context.resources.displayMetrics.density + .5f).toInt().toFloat(), dotPaint) // 画分数点
        }
        // 画结果
        scorePath.reset()
        for(i in 0 until axisCount){
            // Uses the same rate as the dots, so the polygon's corners pass through them.
            val rate = scores[i] / maxScore // 计算结果在该轴上的位置
            if (i == 0) {
                scorePath.moveTo(calculatePoint(i, radiusRate = rate).x.toFloat(), calculatePoint(i, radiusRate = rate).y.toFloat()) // 第一个点
            } else {
                scorePath.lineTo(calculatePoint(i, radiusRate = rate).x.toFloat(), calculatePoint(i, radiusRate = rate).y.toFloat()) // 后面的点
            }
        }
        // Joins the top corner, index 4, back to the first corner.
        scorePath.close()
        canvas.drawPath(scorePath, scoreFillPaint)
        canvas.drawPath(scorePath, scoreStrokePaint)
        // 画文字
        for (i in 0 until axisCount) {
            // Passing labelPadding as margin pushes the anchor past the outer ring.
            var x = calculatePoint(i, labelPadding).x // 应该左偏移量
            var y = calculatePoint(i, labelPadding).y // 上偏移量
            val fontHeight = 0
            val offY = fontHeight / 2
            // offX is the label's full drawn width: labels 2 and 3 are shifted so they end at the
            // anchor. Label 4 is shifted by half, so it is centered. Labels 0 and 1 start at the
            // anchor.
            val offX = labelPaint.measureText(titles[i]).toInt()
            when (i) {
                1 -> y += offY
                2 -> {
                    x -= offX
                    y += offY
                }
                3 -> x -= offX
                4 -> x -= offX / 2
            }
            canvas.drawText(titles[i], x.toFloat(), y.toFloat(), labelPaint)
        }
        val contentWidth=width-(64*FitApplication.context.resources.displayMetrics.density+.5f).toInt()
        //获取间隔
        val margin=(contentWidth-(52*FitApplication.context.resources.displayMetrics.density+.5f).toInt()*5)/4
        val leftMargin=(32 * FitApplication.context.resources.displayMetrics.density + .5f).toInt()


        for ((index,element) in titles.withIndex()){
            //底部标题
            canvas.drawText(element,((52*FitApplication.context.resources.displayMetrics.density + .5f).toInt()+margin)*index.toFloat()+leftMargin,height.toFloat()-(10*FitApplication.context.resources.displayMetrics.density + .5f).toInt(),footerPaint)

            //数值
            //标题为4个字时数值向右偏移更多
            val textLength=if(titles[index].length==4) 44 else 34
            // The score shares the title's baseline, 10dp above the bottom. It sits 34dp into its
            // column, or 44dp when the title has four characters.
            canvas.drawText(scores[index].toString(),index.toFloat()*((52*FitApplication.context.resources.displayMetrics.density + .5f).toInt()+margin)+((textLength*FitApplication.context.resources.displayMetrics.density+.5f).toInt()+leftMargin),height.toFloat()-(10*FitApplication.context.resources.displayMetrics.density + .5f).toInt(),valuePaint)
        }


    }

    /**
     * Copies by index into the existing array. A shorter list leaves the remaining axes unchanged.
     * A list longer than five throws ArrayIndexOutOfBoundsException.
     */
    fun setScore(score: ArrayList<Int>) {
        for (i in 0 until score.size) {
            scores[i] = score[i]
        }
        invalidate()
    }

    /**
     * The same in-place copy as setScore, but with no invalidate, so new titles appear only when
     * the view next redraws.
     */
    fun setTitle(list:ArrayList<String>){
        for (i in 0 until list.size) {
            titles[i] = list[i]
        }
    }

    /**
     * @param i         0到axisCount-1，哪个轴
     * @param margin    在半径基础上额外向外延伸的距离
     * @param radiusRate   0~1，在轴上所占位置，为1正好是端点
     */
    private fun calculatePoint(i: Int, margin: Int=0, radiusRate: Float = 1f): Point {
        var x = 0
        var y = 0
        when (i) {
            0 -> {
                x = (centerX + (ringRadius + margin) * sin(angleStep.toDouble()) * radiusRate).toInt()
                y = (centerY - (ringRadius + margin) * cos(angleStep.toDouble()) * radiusRate).toInt()
            }
            1 -> {
                // Corners 1 and 2 sit 36 degrees either side of straight down.
                x = (centerX + (ringRadius + margin) * sin((angleStep / 2).toDouble()) * radiusRate).toInt()
                y = (centerY + (ringRadius + margin) * cos((angleStep / 2).toDouble()) * radiusRate).toInt()
            }
            2 -> {
                x = (centerX - (ringRadius + margin) * sin((angleStep / 2).toDouble()) * radiusRate).toInt()
                y = (centerY + (ringRadius + margin) * cos((angleStep / 2).toDouble()) * radiusRate).toInt()
            }
            3 -> {
                x = (centerX - (ringRadius + margin) * sin(angleStep.toDouble()) * radiusRate).toInt()
                y = (centerY - (ringRadius + margin) * cos(angleStep.toDouble()) * radiusRate).toInt()
            }
            4 -> {
                // Axis 4 points straight up, so only y moves.
                x = centerX
                y = (centerY - (ringRadius + margin) * radiusRate).toInt()
            }
        }
        // Both coordinates were truncated by toInt, not rounded.
        return Point(x, y)
    }

    /**
     * Inner class, so each Point holds a reference to its RadarView.
     */
    internal inner class Point(var x: Int, var y: Int)
}
