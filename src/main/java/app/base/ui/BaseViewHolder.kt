/*
 * Empty RecyclerView.ViewHolder subclass that ChildTextViewHolder and QuestionViewHolder extend.
 */
package app.base.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
