// Stand-in for the analytics SDK's app-facing facade (user attributes, events, revenues) that the web
// pages' bridge calls; the SDK's facade is not in the project or the registry, so nothing is sent.
package ir.dorravo.analytics

import ir.dorravo.analytics.messaging.UserGender

object MetrixAnalytics {
    object User {
        fun setCustomAttribute(key: String, value: Any) {}
        fun setFirstName(name: String) {}
        fun setLastName(name: String) {}
        fun setPhoneNumber(phoneNumber: String) {}
        fun setHashedPhoneNumber(hashedPhoneNumber: String) {}
        fun setEmail(email: String) {}
        fun setHashedEmail(hashedEmail: String) {}
        fun setCountry(country: String) {}
        fun setCity(city: String) {}
        fun setRegion(region: String) {}
        fun setLocality(locality: String) {}
        fun setGender(gender: UserGender) {}
        fun setBirthday(birthday: Long) {}
        fun setUserCustomId(userId: String) {}
        fun deleteUserCustomId() {}
    }

    fun newEvent(slug: String) {}
    fun newEvent(slug: String, attributes: Map<String, Any>) {}
    fun newEventByName(name: String) {}
    fun newEventByName(name: String, attributes: Map<String, Any>) {}
    fun newRevenue(slug: String, revenue: Double) {}
    fun newRevenueByName(name: String, revenue: Double) {}
}
