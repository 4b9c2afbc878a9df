package core

/** Whether the app is in the foreground, as the web bridge's SOS link reads it. */
object AppState {
    @JvmStatic
    var isActive: Boolean = false
}
