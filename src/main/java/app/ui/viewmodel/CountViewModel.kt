/*
 * Holds one count LiveData, created on the first getCountLive call and returned as the same
 * instance afterwards.
 */
package app.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CountViewModel : ViewModel() {

    private var countLive: MutableLiveData<Int>? = null

    fun getCountLive(): MutableLiveData<Int> {
        if (countLive == null) {
            countLive = MutableLiveData()
        }
        return countLive!!
    }
}
