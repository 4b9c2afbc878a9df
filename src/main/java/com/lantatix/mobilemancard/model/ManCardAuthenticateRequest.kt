/*
 * Groups six non-nullable strings into one authentication request value, so each must be supplied
 * when constructing it.
 */
package com.lantatix.mobilemancard.model

data class ManCardAuthenticateRequest(val csn: String,
                                      val randA: String,
                                      val keyNumber: String,
                                      val appIndex: String,
                                      val cityUrl: String,
                                      val appId: String)
