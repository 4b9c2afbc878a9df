/*
 * Provides a shared zero-arity lambda, INSTANCE, whose invoke has no side effects and returns
 * Unit.
 */
package com.lantatix.mobilemancard.ui.obmemex.main.listener

import kotlin.jvm.internal.Lambda

// Callback that does nothing
class ActivationTask(arity: Int) : Lambda<Any>(arity), () -> Any {

    override fun invoke(): Any {
        return Unit
    }

    companion object {
        @JvmField
        val INSTANCE = ActivationTask(0)
    }
}
