package app.util

import android.content.Context

// 10dp below every item of the training history list
class HistoryItemDecoration(context: Context) : SpaceItemDecoration((context.resources.displayMetrics.density * 10 + 0.5f).toInt())
