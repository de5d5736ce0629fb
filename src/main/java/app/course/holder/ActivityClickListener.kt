/*
 * Handles a view click by casting the stored Context to Activity and passing it to CourseNavigator
 * to open the course screen.
 */
package app.course.holder

import android.app.Activity
import android.content.Context
import android.view.View
import app.util.CourseNavigator

class ActivityClickListener(val context: Context): View.OnClickListener{
    override fun onClick(v: View?) {
        CourseNavigator.navigateToCourse(context as Activity)
    }
}
