/*
 * Fills an InvoiceActivity's views or opens its receipt, depending on the kind fixed at
 * construction. For kind 0 it decodes the activity's JSON into FoodInvoiceData, converts its
 * invoiceId into SosCredit and decodes that credit's data into FoodData. The received value is a
 * Pair: its Boolean first element chooses the payment panel styling and which of the confirm and
 * scan buttons is visible, and its FoodTypeData second element fills the invoice fields. For any
 * other kind the received value is a receipt JSON string that is passed to ReceiptActivity before
 * this activity finishes. Failures are reported through G.showError.
 */
package com.lantatix.mobilemancard.ui.bimeh.invoice

import android.webkit.ValueCallback
import app.util.common.FormatUtils
import util.Utils
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.food.FoodData
import com.lantatix.mobilemancard.food.FoodInvoiceData
import com.lantatix.mobilemancard.food.FoodTypeData
import com.lantatix.mobilemancard.model.SosCredit
import com.lantatix.mobilemancard.ui.bimeh.receipt.ReceiptActivity
import kotlin.Pair
import app.util.common.FormatUtils as PriceFormat

class InvoiceCallback(private val activity: InvoiceActivity, private val kind: Int):
    ValueCallback<Any?> {

    override fun onReceiveValue(value: Any?) {
        when (kind) {
            // kind 0: payment availability and invoice details
            0 -> {
                // This cast is outside any try block, so a value that is not a Pair is not caught
                // by the handlers below.
                val pair = value as Pair<*, *>
                val data: FoodData
                val paymentType: Any?
                try {
                    // Each of the three decoding steps must succeed; if any fails, the error is
                    // shown and the method returns before any view is changed.
                    val invoiceData = Utils.fromJson(FoodInvoiceData::class.java, activity.activityJson) as FoodInvoiceData
                    val credit = Utils.convert(SosCredit::class.java, invoiceData.invoiceId) as SosCredit
                    data = Utils.fromJson(FoodData::class.java, credit.data) as FoodData
                    paymentType = pair.first
                } catch (ex: Exception) {
                    G.showError(G.context.getString(R.string.Exception_449), ex)
                    return
                }
                val food = pair.second

                with(activity.binding) {

                    try {
                        // A first element that is not a Boolean throws here and is reported by the
                        // catch below.
                        if (paymentType as Boolean) {
                            clPaymentType.setBackgroundResource(R.drawable.background_invoice_payment_type_1)
                            tvPaymentAmount.setTextColor(G.context.getColor(R.color.sos_invoice_tvPaymentAmount_text_1_color))
                            // The balance comes from data.description parsed as a Long, so it must
                            // hold only digits, for example "150000".
                            tvPaymentAmount.text = "موجودی: " + PriceFormat.formatAmount(data.description.toLong())

                            Utils.show(tvAlert)

                            Utils.show(btnConfirm)
                            Utils.hide(btnScan)
                        } else {
                            clPaymentType.setBackgroundResource(R.drawable.background_invoice_payment_type_2)
                            tvPaymentAmount.setTextColor(G.context.getColor(R.color.sos_invoice_tvPaymentAmount_text_2_color))
                            tvPaymentAmount.text =
                                G.context.resources.getString(R.string.error_invoice_not_enough_amount)

                            Utils.hide(tvAlert)

                            Utils.hide(btnConfirm)
                            Utils.show(btnScan)
                        }

                        // After this cast, food is smart-cast to FoodTypeData for the lines that
                        // follow.
                        tvName.text = (food as FoodTypeData).val3
                        tvData1.text = food.val9

                        // date is yyMMddHHmm
                        val date = food.val10
                        // Example: "2403151430" gives year 2024, month 3, day 15 and "14:30". The
                        // "20" prefix limits years to 2000–2099, and a string shorter than 10
                        // characters throws, which the catch below reports.
                        val yearSuffix = date.substring(0, 2)
                        tvData2.text = FormatUtils.formatDate(
                            "20$yearSuffix".toInt(),
                            date.substring(2, 4).toInt(),
                            date.substring(4, 6).toInt()
                        ) + " | " + date.substring(6, 8) + ":" + date.substring(8, 10)

                        tvData3.text = food.val5
                        tvData4.text = food.val6
                        tvAmount.text = FormatUtils.formatAmount(food.val2.toLong())
                    } catch (e: Exception) {
                        // Views that were set before the failure keep their new values.
                        G.showError(G.context.getString(R.string.Exception_449), e)
                    }
                }
            }

            // otherwise: open the receipt
            else -> {
                // A value that is not a String throws here, outside the try block.
                val json = value as String

                // InvoiceRunnable with code 2 runs on the UI thread before the receipt screen is
                // started.
                activity.runOnUiThread(InvoiceRunnable(activity, 2))

                try {
                    activity.startActivity(ReceiptActivity.newIntent(activity, json))

                    // Finishing removes the invoice screen, so going back from the receipt does
                    // not return to it.
                    activity.finish()
                } catch (ex: Exception) {
                    G.showError(G.context.getString(R.string.Exception_452), ex)
                }
            }
        }
    }
}
