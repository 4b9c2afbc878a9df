package ir.dorravo

/** The app's SDK signature, sent with each parcel when the app set one. */
class Authentication {
    @Volatile
    var signature: String? = null
}
