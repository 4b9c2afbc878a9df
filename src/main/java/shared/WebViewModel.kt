package shared

import android.app.Activity
import androidx.lifecycle.MutableLiveData

/**
 * The web screen's state, shared with the results that come back to it: state0 whether a picked
 * image arrived, state1 whether a permission or file result came back OK, state2 a pending request
 * (its flag and its payload), state3 and state4 the last payloads handed to the page. The screen
 * resets them all when it is created and gives itself as helper.
 */
object WebViewModel {
    val state0 = MutableLiveData<Boolean>()
    val state1 = MutableLiveData<Boolean>()
    val state2 = MutableLiveData<Pair<Boolean, Any?>>()
    val state3 = MutableLiveData<Any?>()
    val state4 = MutableLiveData<Any?>()

    var helper: (() -> Activity)? = null

    /** On resume a request left pending while the screen was away is dropped. */
    fun activityResumeHandler() {
        if (state2.value?.first == true) state2.value = Pair(false, null)
    }
}
