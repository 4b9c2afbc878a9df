/*
 * Tracks the lifecycle state and active time of each activity and fragment, and passes recorded
 * events on through a shared flow. Activity callbacks, and one FragmentStateCallbacks per
 * activity, keep a map of ViewStats keyed by ViewKey up to date. A clock collector reads that
 * state on each tick and adds the elapsed time to every resumed view, and to a global total while
 * the process is resumed. Each resume also raises a serve count for every parsed message. Events
 * from onEventRecorded go into a channel that one eager collection shares with no replay, so
 * subscribers only see events sent after they join.
 */
package ir.beltetra.android.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import model.Event
import storage.ServeCounter
import tracking.EventFlags
import tracking.ViewKey
import tracking.ViewStats
import tracking.ViewTracker
import util.TrackedMap

class ModuleIAMFlows(
    private val iamModule: ModuleIAM, context: Context
) : Application.ActivityLifecycleCallbacks, EventQueue.EventListener {

    // Core vars used many times
    private val counter: ServeCounter
    /**
     * Entries are created when an activity is created or a fragment's view is created, and removed
     * when they are destroyed; state changes for keys not in the map are ignored.
     */
    private val screens: TrackedMap<ViewKey, ViewStats>
    /**
     * Made with the default capacity, so trySend hands an event over only while the sharing
     * coroutine is waiting to receive.
     */
    private val events: Channel<Event>

    // The recorded events, shared with the module's collectors
    val eventFlow: SharedFlow<Event>

    // Active time tracking
    private val activeTime: MutableStateFlow<Long>
    /**
     * Baseline for the global active-time delta; it moves forward on every tick, whether or not
     * the process is resumed.
     */
    private var lastTickTime: Long

    // Clock observer
    @Keep
    private val clockObserver: Job

    init {
        counter = ServeCounter(context)
        screens = TrackedMap(HashMap())
        events = Channel()
        // consumeAsFlow allows a single collection, so shareIn makes that one collection, starting
        // at once with replay 0.
        eventFlow = events.consumeAsFlow().shareIn(ViewTracker.scope, SharingStarted.Eagerly, 0)
        activeTime = MutableStateFlow(0L)
        lastTickTime = TimeUtils.now()
        // Runs on the main dispatcher, the same thread that delivers the lifecycle callbacks that
        // change screens.
        clockObserver = ViewTracker.scope.launch(Dispatchers.Main) {
            ViewTracker.clock.collectLatest { time ->
                // Increment per-view active times
                for ((_, stats) in screens) {
                    // Time counts only for resumed views: with lastTick 1000 and a tick at 1500, a
                    // resumed view gains 500.
                    if (stats.state.isAtLeast(Lifecycle.State.RESUMED)) {
                        stats.activeTime += (time - stats.lastTick).toDouble()
                    }
                    // Updated for every view, even one not resumed, so time spent paused is never
                    // credited after a later resume.
                    stats.lastTick = time
                }

                // Increment global active time
                if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    // With lastTickTime 2000, a tick at 2300 and a current total of 700, the total
                    // becomes 1000.
                    activeTime.value = time - lastTickTime + activeTime.value
                }

                lastTickTime = time
            }
        }
        ArrayList<Any>()
        ArrayList<Any>()
    }

    /**
     * Null params become an empty map; loc and isFirst are not carried into the Event.
     */
    override fun onEventRecorded(
        key: String, params: Map<String, Any?>?, flags: EventFlags, loc: EventOrigin.Location, isFirst: Boolean
    ) {
        try {
            val event =
                Event(key, params ?: HashMap<String, Any?>(), flags)
            events.trySend(event)
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }

    // Called when this view is resumed
    private fun markResumed(view: ViewKey) {
        // Has effect only for views already in the map; lastTick is reset so time before the
        // resume is not counted.
        screens[view]?.let {
            it.lastTick = TimeUtils.now()
            it.state = Lifecycle.State.RESUMED
            // Count a serve for every parsed message
            for ((_, message) in iamModule.parsedMessages) {
                // A null served count is treated as 0, so a count of 2 is stored as 3 under "SVC_"
                // plus the message id.
                val count = (if (counter.servedCount(message) != null) counter.servedCount(message) else 0)!!
                counter.counts["SVC_${message.id}"] = count + 1
            }
        }
    }

    /* Activity Callbacks */

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // While tracking is disabled, no entries are created, and later callbacks find nothing to
        // update.
        if (!ViewTracker.isEnabled()) return
        val view = ViewTracker.activityView(activity)
        screens[view] = ViewStats(state = Lifecycle.State.CREATED)
        // Fragment callbacks are registered at most once per activity; onActivityStarted makes the
        // same check in case this callback was missed.
        if (activity is FragmentActivity && !fragmentCallbacks.containsKey(activity)) {
            val lfc =
                FragmentStateCallbacks()
            fragmentCallbacks[activity] = lfc
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(lfc, true)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (!ViewTracker.isEnabled()) return
        val view = ViewTracker.activityView(activity)
        screens.remove(view)
        if (activity is FragmentActivity) {
            // Unregisters only the callbacks this class registered for the activity, and drops its
            // map entry.
            fragmentCallbacks.remove(activity)?.let { lfc ->
                activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(lfc)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (!ViewTracker.isEnabled()) return
        val view = ViewTracker.activityView(activity)
        // A paused view falls below RESUMED, so the clock stops adding to its active time.
        screens[view]?.let { it.state = Lifecycle.State.STARTED }
    }

    override fun onActivityResumed(activity: Activity) {
        if (!ViewTracker.isEnabled()) return
        markResumed(ViewTracker.activityView(activity))
    }

    override fun onActivityStarted(activity: Activity) {
        if (!ViewTracker.isEnabled()) return
        val view = ViewTracker.activityView(activity)
        screens[view]?.let { it.state = Lifecycle.State.STARTED }
        if (activity is FragmentActivity && !fragmentCallbacks.containsKey(activity)) {
            // Fragments painfully need to be tracked separately, track them with
            // the calls below that forward calls to the generic fragment lifecycle methods
            val lfc =
                FragmentStateCallbacks()
            fragmentCallbacks[activity] = lfc
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(
                lfc, /*recursive =*/true
            )
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (!ViewTracker.isEnabled()) return
        val view = ViewTracker.activityView(activity)
        // Stopped views drop to CREATED, and their entry stays in the map until the activity is
        // destroyed.
        screens[view]?.let { it.state = Lifecycle.State.CREATED }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        if (!ViewTracker.isEnabled()) return
    }

    // Fragment callbacks registered per activity
    private val fragmentCallbacks = HashMap<FragmentActivity, FragmentStateCallbacks>()

    /**
     * Inner, so the callbacks can reach screens and markResumed on the outer instance.
     */
    inner class FragmentStateCallbacks : FragmentManager.FragmentLifecycleCallbacks() {

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            if (!ViewTracker.isEnabled()) return
            val view = ViewTracker.fragmentView(f)
            screens[view]?.let { it.state = Lifecycle.State.STARTED }
        }

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            if (!ViewTracker.isEnabled()) return
            val view = ViewTracker.fragmentView(f)
            markResumed(view)
        }

        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
            if (!ViewTracker.isEnabled()) return
            val view = ViewTracker.fragmentView(f)
            screens[view]?.let { it.state = Lifecycle.State.STARTED }
        }

        override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
            if (!ViewTracker.isEnabled()) return
            val view = ViewTracker.fragmentView(f)
            screens[view]?.let { it.state = Lifecycle.State.CREATED }
        }

        override fun onFragmentViewCreated(
            fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?
        ) {
            if (!ViewTracker.isEnabled()) return
            val view = ViewTracker.fragmentView(f)
            // Fragments are keyed when their view is created, so a fragment with no view never
            // gets an entry and its state updates are skipped.
            screens[view] = ViewStats(state = Lifecycle.State.CREATED)
        }

        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
            if (!ViewTracker.isEnabled()) return
            val view = ViewTracker.fragmentView(f)
            // Removed with the fragment's view, so a view created again later starts with new
            // ViewStats.
            screens.remove(view)
        }
    }

}
