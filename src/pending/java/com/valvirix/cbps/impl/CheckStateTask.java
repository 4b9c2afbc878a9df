/*
 * Computes a flag value for the stored context by building a CheckState and calling computeFlags,
 * then returns it as a Long. Any Exception during that work is swallowed and replaced by the
 * fallback value. Throwables that are not Exceptions are rethrown unchanged.
 */
package com.valvirix.cbps.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.util.concurrent.Callable;

public final class CheckStateTask implements Callable {

    public final Context context;

    public CheckStateTask(final Context context) {
        this.context = context;
    }

    /**
     * Success returns from inside the labelled block. The catch path breaks out of the block and
     * returns from the final line instead.
     */
    @Override
    public final Object call() {
        final Context context = this.context;
        TextUtils.indexOf("", "", 0, 0);
        Long active;

        // a failed check falls back to 0
        onFailure: {
            try {
                try {
                    final CheckState state = new CheckState(context);
                    final int next = CheckState.stateB + 75;
                    CheckState.stateA = next % 128;
                    if (next % 2 == 0) {
                        state.computeFlags();
                        throw null;
                    }
                    active = state.computeFlags();
                } catch (Exception ignored) {
                    ViewConfiguration.getWindowTouchSlop();
                    active = 0L;
                    break onFailure;
                }
            } catch (Throwable e) {
                Color.green(0);
                throw e;
            }
            ViewConfiguration.getGlobalActionKeyTimeout();
            final int next = FlowState.stateA + 7;
            FlowState.stateB = next % 128;
            if (next % 2 != 0) {
                int trap = 99 / 0;
            }
            return active;
        }
        TextUtils.indexOf("", '0');
        return active;
    }
}
