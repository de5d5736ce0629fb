/*
 * An upgrade prompt overlay that setData fills from an AppUpdateBean. setData sets the description
 * and the title, and also decides whether the update is forced. A forced update hides the close
 * icon and keeps the overlay open after the upgrade button is pressed. Either button reports to
 * the delegate: -1 for close, 1 for upgrade.
 */
package com.beldanex.league.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.beldanex.league.R
import com.beldanex.league.model.AppUpdateBean
import com.beldanex.league.overlay.BaseOverlayLayout

class AppUpGradeView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    BaseOverlayLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Stays false until setData runs, so calling setData before the user can click is what makes a
     * forced update take effect.
     */
    var forceUpdate: Boolean = false

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.img_close) {
            dismiss("关闭")
            delegate?.onPopClick(-1, v!!)
        } else if (id == R.id.btn_upgrade) {
            // On a forced update the overlay is not dismissed, yet the delegate still gets code 1,
            // so the prompt stays up while the download starts.
            if (!forceUpdate)
                dismiss(context!!.resources.getString(R.string.start_download));
            delegate?.onPopClick(1, v!!)
        }
    }

    init {
        View.inflate(context, R.layout.layout_app_upgrade, this)
        this.findViewById<Button>(R.id.btn_upgrade).setOnClickListener(this)
        this.findViewById<ImageView>(R.id.img_close).setOnClickListener(this)
    }

    fun setData(model: AppUpdateBean) {
        val txtUpGradeContent = findViewById<TextView>(R.id.txt_upgrade_content)
        txtUpGradeContent.text = model.desc
        // Any positive force value counts as forced; zero or negative does not.
        forceUpdate = model.force > 0
        if (forceUpdate) {
            findViewById<ImageView>(R.id.img_close).visibility = View.GONE
        }
        val tile = model.title
        // A null or empty title leaves the title text from the layout in place.
        if (tile != null && tile.isNotEmpty()) {
            val txtUpTitle = findViewById<TextView>(R.id.txt_upgrade_tile)
            txtUpTitle.text = tile
        }
    }

}
