// Stand-in for the analytics SDK's user gender values (see MetrixAnalytics).
package ir.dorravo.analytics.messaging

enum class UserGender { MALE, FEMALE, OTHER }
