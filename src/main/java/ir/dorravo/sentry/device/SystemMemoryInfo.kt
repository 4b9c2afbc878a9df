/*
 * Holds total memory, free memory and the low-memory flag as nullable values; two instances are
 * equal only when all three fields match, with nulls included.
 */
package ir.dorravo.sentry.device

internal class SystemMemoryInfo(
    val totalMemory: Long?,
    val freeMemory: Long?,
    val lowMemory: Boolean?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SystemMemoryInfo) return false

        if (totalMemory != other.totalMemory) return false
        if (freeMemory != other.freeMemory) return false
        if (lowMemory != other.lowMemory) return false

        return true
    }

    /**
     * Folds the fields with multiplier 31, and nulls count as 0: a total of 1 with both other
     * fields null gives 1, then 31, then 961.
     */
    override fun hashCode(): Int {
        var result = totalMemory?.hashCode() ?: 0
        result = 31 * result + (freeMemory?.hashCode() ?: 0)
        result = 31 * result + (lowMemory?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MemoryInfo(total=$totalMemory, free=$freeMemory, lowMemory=$lowMemory)"
    }
}
