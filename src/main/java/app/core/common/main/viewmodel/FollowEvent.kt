package app.core.common.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.beldanex.league.model.Coach

/**
 * The small-class coach list, shared by the activity's fragments: PersonalFragment publishes it,
 * the coach pages observe it.
 */
class FollowEvent : ViewModel() {
    val coachData = MutableLiveData<ArrayList<Coach>>()

    // the name the coach pages observe the same list by
    val listData: LiveData<ArrayList<Coach>> get() = coachData
}
