/*
 * Keeps a Context passed in at construction, exposed as the read-only property appContext, and
 * declares no other members.
 */
package com.lantatix.mobilemancard.security

import android.content.Context

class SecurityHelper(val appContext: Context)
