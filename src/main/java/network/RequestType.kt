package network

/** The kinds of the app's server checks that ApiClient.request makes (the splash screen's version check). */
enum class RequestType {
    CHECK_VERSION
}
