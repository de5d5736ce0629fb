/*
 * Shows a horizontally scrolling row of live-shopping products, with a close icon that hides the
 * whole view. setData copies the given products into productList, which the inner ProductAdapter
 * reads directly, and asks for a full rebind. Each bind sets the row's left margin by position,
 * loads the image and text, and attaches a ProductClickListener built from the holder and a Ref
 * wrapping that row's product.
 */
package com.beldanex.league.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseViewHolder
import app.ui.widgets.ProductClickListener
import app.util.ImageLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.live.model.CourseLiveProductData
import kotlin.jvm.internal.Ref

/**
 * @Description Live Shopping Product View
 */
class LiveShoppingProductView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in init, so it exists before setData can be called.
     */
    private lateinit var adapter: ProductAdapter
    /**
     * Owned by this view; setData copies into it, so later changes to the caller's list are not
     * shown until setData runs again.
     */
    private val productList = ArrayList<CourseLiveProductData>()

    init {

        inflate(context, R.layout.layout_live_shopping_product, this)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Overrides the vertical orientation passed to the constructor, so the list scrolls
        // horizontally.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        val productListView = findViewById<RecyclerView>(R.id.product_list)
        productListView.layoutManager = layoutManager
        adapter = ProductAdapter()
        productListView.adapter = adapter
        // Stops the list from passing nested scroll events to its parents.
        productListView.isNestedScrollingEnabled = false
        findViewById<ImageView>(R.id.close).setOnClickListener(object :View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                // Only hides the view; nothing in this class makes it visible again, and setData
                // still updates the hidden list.
                this@LiveShoppingProductView.visibility = View.GONE
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })

    }

    fun setData(mData: ArrayList<CourseLiveProductData>) {
        // Clear then addAll replaces the whole list; an empty input leaves an empty row.
        productList.clear()
        productList.addAll(mData)
        // Rebinds every visible row, since no per-item change is tracked.
        adapter.notifyDataSetChanged()
    }

    inner class ProductAdapter : RecyclerView.Adapter<BaseViewHolder>() {
        override fun getItemCount(): Int = productList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

            // Every row is created as a ProductViewHolder, so the type check in onBindViewHolder
            // always passes.
            return ProductViewHolder(
                context, LayoutInflater.from(
                    context
                ).inflate(R.layout.item_live_product, parent, false)
            )
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            if (holder is ProductViewHolder) {
                val params =
                    holder.productLayout.layoutParams as ViewGroup.MarginLayoutParams
                // The first item gets a 20dp leading margin and the others an 8dp gap. At density
                // 3.0 this gives (60 + 0.5) to 60px, and 8dp gives (24 + 0.5) to 24px; the + 0.5
                // rounds to the nearest pixel.
                if (position == 0) {
                    params.leftMargin = (20 * FitApplication.appContext.resources.displayMetrics.density + 0.5F).toInt()
                } else {
                    params.leftMargin = (8 * FitApplication.appContext.resources.displayMetrics.density + 0.5F).toInt()
                }
                // Reassigning the params applies the margin change to the recycled row.
                holder.productLayout.layoutParams = params
                // The product is wrapped in a Ref because ProductClickListener takes that type. A
                // new listener is set on each bind, so a recycled holder never keeps an earlier
                // row's product.
                val product = Ref.ObjectRef<CourseLiveProductData>()
                product.element = productList[position]
                ImageLoader.loadImage(
                    holder.context, product.element.productImg, holder.productImage,
                    (2 * FitApplication.appContext.resources.displayMetrics.density + 0.5F).toInt()
                )
                holder.productName.text = product.element.productName
                holder.productPrice.text = product.element.productPrice
                holder.actionButton.setOnClickListener(
                    ProductClickListener(
                        holder,
                        product
                    )
                )
            }
        }


        /**
         * Keeps the context passed in by the adapter for image loading and for the click listener,
         * which receives the holder.
         */
        inner class ProductViewHolder(val context: Context, item: View) :
            BaseViewHolder(item) {
            val productLayout: ConstraintLayout =
                itemView.findViewById(R.id.product_holder)
            val productImage: ImageView = itemView.findViewById(R.id.product_img)
            val productName: TextView = itemView.findViewById(R.id.product_name)
            val productPrice: TextView = itemView.findViewById(R.id.product_price)
            val actionButton: TextView = itemView.findViewById(R.id.action_button)
        }
    }


}
