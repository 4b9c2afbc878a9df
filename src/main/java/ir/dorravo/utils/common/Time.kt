package ir.dorravo.utils.common

import java.util.concurrent.TimeUnit

/** A span of time: an amount in a unit. */
class Time(val value: Long, val unit: TimeUnit) : Comparable<Time> {
    fun toMillis(): Long = unit.toMillis(value)

    fun toSeconds(): Long = unit.toSeconds(value)

    override fun compareTo(other: Time): Int = toMillis().compareTo(other.toMillis())

    override fun equals(other: Any?): Boolean = other is Time && other.toMillis() == toMillis()

    override fun hashCode(): Int = toMillis().hashCode()

    override fun toString(): String = "$value $unit"
}

fun millis(value: Long): Time = Time(value, TimeUnit.MILLISECONDS)

fun seconds(value: Long): Time = Time(value, TimeUnit.SECONDS)

fun seconds(value: Int): Time = seconds(value.toLong())

fun days(value: Long): Time = Time(value, TimeUnit.DAYS)
