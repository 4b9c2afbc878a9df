package ir.dorravo

/** The id the app gave its user, if any. */
class UserIdProvider {
    @Volatile
    var userId: String? = null
}
