/*
 * A click on a product row. When the product has an in-app jump, it opens that jump and then
 * fetches the product's click url; the click is reported in every case.
 */
package app.ui.widgets

import android.view.View
import app.base.ui.BaseViewHolder
import app.course.CourseProductRepository
import app.util.CourseNavigator
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.live.model.CourseLiveProductData
import kotlin.jvm.internal.Ref

/**
 * Opens the product's in-app page and reports the click, like LiveProductView's buy button.
 */
class ProductClickListener(private val holder: BaseViewHolder, private val product: Ref.ObjectRef<CourseLiveProductData>) : View.OnClickListener {

  @SensorsDataInstrumented
  override fun onClick(v: View) {
    // The product is read through the ref at click time, so whatever product the ref holds then is
    // used.
    product.element.inappJumpStr?.let {
      CourseNavigator.openInApp(holder.itemView.context, it)
      CourseProductRepository.fetch(product.element.clickUrl)
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v)
  }
}
