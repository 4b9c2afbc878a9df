package com.lantatix.mobilemancard.util

import android.view.View

import utils.ViewUtils

/** A toolbar or data view the scan screen uses is shown (as json.JsonHelper.applyStyle shows the wallet screens'). */
fun View.applyTheme() = ViewUtils.show(this)
