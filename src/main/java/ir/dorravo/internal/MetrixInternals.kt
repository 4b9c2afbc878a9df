package ir.dorravo.internal

/** What the SDK was set up with. */
object MetrixInternals {
    @JvmStatic
    var appId: String = ""
}
