/*
 * Holds stateless helpers on a companion object: small integer and float arithmetic, StringBuilder
 * concatenations that take their arguments in fixed orders, lookups of an int code in two fixed
 * name tables, and a routine that resolves a string resource and passes it to the error reporter.
 * None of the helpers keeps state or calls another, so they can be used independently and in any
 * order.
 */
package app.util.text

import reporting.ErrorReporter

import com.lantatix.mobilemancard.G

import java.util.ArrayList

/**
 * Declared abstract and holding only a companion, so its helpers are reached as
 * AndroidKeyStoreLoader.name without creating an instance.
 */
abstract class AndroidKeyStoreLoader {
    companion object {
        // Only 1..5 are valid; any other value throws.
        fun isFourOrFive(l: Int): Boolean{
            when (l) {
                1,2,3 -> return false
                4 -> return true
                5 -> return true
            }
            throw NullPointerException()
        }
        fun scaleOffset(zSize: Float, subtrahend: Float, i5LowestOneBit: Float, i: Float): Float{
            // Subtracts, then scales, then offsets; for example scaleOffset(10f, 4f, 0.5f, 1f)
            // gives (10 - 4) * 0.5 + 1 = 4.
            return (zSize - subtrahend) * i5LowestOneBit + i
        }
        fun plusPlusMod(zSize: Int, second: Int, highestOneBit: Int, lowestOneBit: Int): Int{
            // The sum is taken in Int and wraps on overflow before the remainder; Kotlin's % keeps
            // the sign of the dividend, and a zero divisor throws ArithmeticException. For example
            // (5 + 6 + 7) % 4 = 2.
            return (zSize + second + highestOneBit) % lowestOneBit
        }
        fun offsetHashTimes(hashCode: Int, multiplier: Int, zSize: String): Int{
            // Adds the string's hashCode to the given int and multiplies; both steps wrap silently
            // on Int overflow.
            return (zSize.hashCode() + hashCode) * multiplier
        }
        fun getFromEnd(size: ArrayList<*>, indexFromEnd: Int): Any? {
            // An indexFromEnd of 1 returns the last element; 0, a negative value or one larger
            // than the list size throws IndexOutOfBoundsException.
            return size[size.size - indexFromEnd]
        }
        fun withInt(hashCode: Int, zSize: String): String {
            return StringBuilder(zSize).append(hashCode).toString()
        }
        /**
         * The output order differs from the parameter order: first string, first int, second
         * string, second int, so ("a", 1, 2, "b") yields "a1b2".
         */
        fun joinIntStringInt(toString: String, revisionNumber: Int, lowestOneBit: Int, major: String): String {
            return StringBuilder(toString).append(revisionNumber).append(major).append(lowestOneBit).toString()
        }
        fun concat(zSize: String, major: String): String {
            return StringBuilder(zSize).append(major).toString()
        }
        fun concatThree(toString: String, major: String, revisionNumber: String): String {
            return StringBuilder(toString).append(major).append(revisionNumber).toString()
        }
        fun appendFourAndBuild(objects: StringBuilder, revisionNumber: String, toString: String, zSize: String, minor: String): String {
            // Appends to the caller's builder and returns its text, so the passed builder keeps
            // the four appended strings after the call.
            return objects.append(revisionNumber).append(toString).append(zSize).append(minor).toString()
        }
        fun builderOf(hashCode: String): StringBuilder {
            return StringBuilder().append(hashCode)
        }
        fun builderOfThree(zSize: String, major: String, toString: String): StringBuilder {
            return StringBuilder(zSize).append(major).append(toString)
        }
        fun builderOfFive(toString: String, revisionNumber: String, minor: String, zSize: String, buildNumber: String): StringBuilder {
            return StringBuilder(toString).append(revisionNumber).append(minor).append(zSize).append(buildNumber)
        }
        fun minusMinusMod(hashCode: Int, revisionNumber: Int, minor: Int, lowestOneBit: Int): Int{
            // The remainder follows the dividend's sign, so (10 - 3 - 9) % 5 gives -2 rather than
            // 3; a zero divisor throws ArithmeticException.
            return (hashCode - revisionNumber - minor) % lowestOneBit
        }
        fun minusPlusMod(hashCode: Int, revisionNumber: Int, minor: Int, lowestOneBit: Int): Int{
            return (hashCode - revisionNumber + minor) % lowestOneBit
        }
        // The boolean is appended right after the first string.
        fun builderWithBoolean(toString: String, revisionNumber: String, zSize: String, hashCode1: String, zSize1: Boolean): StringBuilder {
            // For example ("a", "b", "c", "d", true) produces "atruebcd".
            return StringBuilder(toString).append(zSize1).append(revisionNumber).append(zSize).append(hashCode1)
        }
        fun plusMinusMod(hashCode: Int, revisionNumber: Int, minor: Int, lowestOneBit: Int): Int{
            return (hashCode + revisionNumber - minor) % lowestOneBit
        }
        fun concatDirect(major: String, zSize: String): String {
            return major + zSize
        }

        fun reportResourceError(activity: G.Companion, stringResId: Int, TAG: String, e: Exception) {
            // Resolves the text through the application context's resources, which throws
            // Resources.NotFoundException for an id with no string; the reporter receives the
            // resolved text together with the original exception.
            val message = activity.appContext().resources.getString(stringResId)
            ErrorReporter.report(message, e)
        }

        fun jsonTokenName(toppings: Int): String {
            // Codes 1 to 10 map to fixed names; any other code returns the four-letter text
            // "null", not a null reference, so callers cannot tell an unknown code from a null
            // check.
            return when (toppings) {
                1 -> "BEGIN_ARRAY"
                2 -> "END_ARRAY"
                3 -> "BEGIN_OBJECT"
                4 -> "END_OBJECT"
                5 -> "NAME"
                6 -> "STRING"
                7 -> "NUMBER"
                8 -> "BOOLEAN"
                9 -> "NULL"
                10 -> "END_DOCUMENT"
                else -> "null"
            }
        }

        fun stageName(toppings: Int): String {
            // Codes 1 to 6 map to fixed names in ascending order; any other code returns the text
            // "null" rather than a null reference.
            return when (toppings) {
                1 -> "INITIALIZE"
                2 -> "RESOURCE_CACHE"
                3 -> "DATA_CACHE"
                4 -> "SOURCE"
                5 -> "ENCODE"
                6 -> "FINISHED"
                else -> "null"
            }
        }
    }
}
