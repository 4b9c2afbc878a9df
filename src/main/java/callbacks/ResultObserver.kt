/*
 * Wraps a one-argument Kotlin function as a LiveData Observer that passes every value straight to
 * it. Both kind branches make the same call. Implementing FunctionAdapter lets equality be based
 * on the wrapped function.
 */
package callbacks

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ResultObserver(private val kind: Int, private val function: Function1<*, Unit>) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(result: Any?) = when (kind) {
        0 -> {
            (function as Function1<Any?, Unit>)(result)
        }

        else -> {
            (function as Function1<Any?, Unit>)(result)
        }
    }

    // Observers wrapping the same function are equal
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*>) {
            return false
        }
        if (other !is FunctionAdapter) {
            return false
        }
        // Only objects that are both an Observer and a FunctionAdapter can match. hashCode uses
        // the function's hash so it stays consistent with this test.
        return function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
