/*
 * Builds a deferred step that serialises an invoice to JSON, opens InvoiceActivity with it in a
 * bundle, and finishes the caller.
 */
package callbacks;

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lantatix.mobilemancard.food.FoodInvoiceData
import com.lantatix.mobilemancard.ui.bimeh.invoice.InvoiceActivity
import json.JsonHelper

/**
 * Nothing runs until the returned lambda is invoked, and data is serialised at that moment.
 */
fun finishInvoice(activity: Activity, data: FoodInvoiceData): () -> Unit = {
    val json = JsonHelper.toJson(data)
    val bundle = Bundle()
    bundle.putString("Activity_json", json)
    val intent2 = Intent(activity, InvoiceActivity::class.java)
    intent2.putExtra("Activity_BUNDLE_KEY", bundle)
    activity.startActivity(intent2)
    activity.finish()
}
