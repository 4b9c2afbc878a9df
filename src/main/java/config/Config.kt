package config

import com.lantatix.mobilemancard.services.RESTAPI

/** The web pages' base address: the server's address (RESTAPI.baseUrl) without its last slash. */
object Config {
    val BASE_URL: String
        get() = RESTAPI.baseUrl().trimEnd('/')
}
