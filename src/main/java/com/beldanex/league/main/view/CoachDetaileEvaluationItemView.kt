/*
 * A row view for one coach evaluation. setData fills it from a Comment: avatar, user name, star
 * score, comment text and a shortened date. Null name and text become empty strings, and a null
 * score becomes zero stars.
 */
package com.beldanex.league.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.ImageLoader
import com.sxu.starratingbar.StarRatingBar
import com.beldanex.league.R
import com.beldanex.league.model.Comment

class CoachDetaileEvaluationItemView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr){
    init {
        View.inflate(context,R.layout.layout_coach_evaluation_item,this)
    }

    fun setData(model: Comment){
        ImageLoader.loadImage(context, model.headUrl, findViewById(R.id.evaluate_user_image))
        findViewById<TextView>(R.id.evaluate_user_name).text = model.userName?:""
        // A null score becomes 0 before the conversion to Float that setRating needs.
        findViewById<StarRatingBar>(R.id.evaluate_rating).setRating((model.score?:0).toFloat())
        findViewById<StarRatingBar>(R.id.evaluate_rating).starStep = 0f
        findViewById<TextView>(R.id.evaluate_content).text = model.comment?:""
        var date = model.commentDate
        // When commentDate is null, the date view is left unchanged.
        if (date != null){
            // Keep only the date part and show it with slashes
            var result = ""
            // A value like "yyyy-MM-dd HH:mm" keeps only the text before the first space and ends
            // up as "yyyy/MM/dd".
            if (date.contains(" ")){
                result = date.split(" ")[0]
            }else{
                result = date
            }

            findViewById<TextView>(R.id.evaluate_date).text = result.replace("-","/")
        }
    }
}
