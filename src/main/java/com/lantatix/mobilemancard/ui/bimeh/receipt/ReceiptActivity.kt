/*
 * Shows a payment receipt screen built from one JSON transaction passed in the launching intent,
 * and can also turn that transaction into plain text. newIntent puts the JSON into a nested
 * bundle, and onCreate reads it back into the json field. onCreate then sets up the toolbar and
 * click handlers and calls loadReceipt. loadReceipt parses json and uses the transaction's val5 to
 * fill the shared layout through showBankReceipt for QR or showModelReceipt for NFC. Each step
 * catches and logs its own exceptions, so a failing step leaves the screen partly filled instead
 * of crashing.
 */
package com.lantatix.mobilemancard.ui.bimeh.receipt

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.databinding.ActivityNordaDexBinding
import com.lantatix.mobilemancard.food.FoodModelData
import com.lantatix.mobilemancard.food.FoodTransactionData
import common.TransactionStatus as FoodTypesForJson

import logging.ErrorLogger
import parser.FoodDataParser
import util.JsonUtil
import util.ReceiptHelper

class ReceiptActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any other method uses it; reading it earlier throws because it
     * is lateinit.
     */
    lateinit var binding: ActivityNordaDexBinding
    /**
     * Holds the transaction JSON copied from the intent; stays at its initial value when the
     * launching intent lacks the bundle or key.
     */
    var json: String = ""

    companion object {
        fun newIntent(
            context: Context,
            json: String
        ): Intent {
            val b = Bundle()
            // The inner key "Activity_json" and the outer extra name "Activity_BUNDLE_KEY" must
            // match the ones onCreate reads, or the receipt opens without data.
            b.putString("Activity_json", json)
            val i = Intent(
                context,
                ReceiptActivity::class.java
            )
            i.putExtra("Activity_BUNDLE_KEY", b)
            return i
        }
    }

    fun loadReceipt() {
        try {
            val transaction = JsonUtil.fromJson(FoodTransactionData::class.java, json)
            // QR passes the two strings val1 and val2 to the bank layout, and NFC passes the
            // nested JSON in val3 to the model layout. Any other val5 value matches no branch and
            // leaves the layout unfilled.
            when (transaction.val5) {
                FoodTypesForJson.QR -> showBankReceipt(transaction.val1, transaction.val2)
                FoodTypesForJson.NFC -> showModelReceipt(transaction.val3)
            }
        } catch (e: Exception) {
            ErrorLogger.log(G.Companion, R.string.Exception_439, "getString(...)", e)
        }
    }

    /**
     * Builds the same receipt as a labelled multi-line string instead of filling views. It
     * re-parses json on each call and returns an empty string if any parse or index step throws.
     */
    fun buildReceiptText(): String {
        try {
            val transaction = JsonUtil.fromJson(FoodTransactionData::class.java, json)
            return when (transaction.val5) {
                FoodTypesForJson.QR -> {
                    // The !! turns a null parser result into an exception, which makes this method
                    // return an empty string.
                    val type = FoodDataParser.foodType(transaction.val1)!!
                    val kind = FoodDataParser.foodKind(transaction.val2)!!
                    val amount = ReceiptHelper.formatAmount(type.val2.toLong())
                    val serviceName = type.val3
                    val trackingNumber = type.val9

                    val time = kind.createdAt
                    // createdAt is read as ten compact digits YYMMDDhhmm. For example,
                    // "2403151230" gives year 2024 after prefixing "20", month 3, day 15, hour
                    // "12" and minute "30". A shorter string throws and is caught below.
                    val year = (("20" + time.substring(0, 2)).toInt())
                    val month = (time.substring(2, 4).toInt())
                    val day = (time.substring(4, 6).toInt())
                    val hour = time.substring(6, 8)
                    val minute = time.substring(8, 10)
                    val date = ReceiptHelper.formatTime(year, month, day) + " | " + hour + ":" + minute
                    buildString {
                        append("اطلاعات تراکنش:\n")
                        append("مبلغ: ").append(amount).append(" ریال\n")
                        append("خدمت: ").append(serviceName).append("\n")
                        append("وضعیت: تراکنش موفق\n")
                        append("تاریخ پرداخت: ").append(date).append("\n")
                        append("شماره مرجع: ").append(kind.kindId).append("\n")
                        append("شماره تراکنش: ").append(trackingNumber)
                    }
                }
                FoodTypesForJson.NFC -> {
                    val model = JsonUtil.parseJson(FoodModelData::class.java, transaction.val3)
                    val amount = ReceiptHelper.formatAmount(model.val4.toLong())
                    val dt = model.val2
                    // val2 is split on "T" as an ISO-like date-time. For example,
                    // "2024-03-15T12:30:00" gives year 2024, month 3, day 15 and time "12:30".
                    // Without a "T", index 1 throws.
                    val datePart = dt.split("T")[0]
                    val timePart = dt.split("T")[1]
                    val d = datePart.split("-")
                    val t = timePart.split(":")
                    val year = d[0].toInt()
                    val month = d[1].toInt()
                    val day = d[2].toInt()
                    val hour = t[0]
                    val minute = t[1]
                    val date = ReceiptHelper.formatTime(year, month, day) + " | " + hour + ":" + minute
                    buildString {
                        append("اطلاعات تراکنش:\n")
                        append("مبلغ: ").append(amount).append(" ریال\n")
                        // The NFC receipt has no service name, so this label is followed by an
                        // empty value.
                        append("خدمت: ").append("\n")
                        append("وضعیت: تراکنش موفق\n")
                        append("تاریخ پرداخت: ").append(date).append("\n")
                        append("شماره مرجع: ").append(model.val6).append("\n")
                        append("شماره تراکنش: ").append(model.val3)
                    }
                }
            }
        } catch (e: Exception) {
            ErrorLogger.log(G.Companion, R.string.Exception_438, "getString(...)", e)
            return ""
        }
    }

    /**
     * Fills the layout for card-reader payments. It shows the bank, divider and QR sections but
     * hides the QR image, and tells the user to check the result on the card reader.
     */
    fun showModelReceipt(modelReceiptJsonString: String) {
        try {
            val model = JsonUtil.parseJson(FoodModelData::class.java, modelReceiptJsonString)
            JsonUtil.setVisible(binding.clBank)
            JsonUtil.setVisible(binding.div1)
            JsonUtil.setVisible(binding.clQr)
            JsonUtil.setGone(binding.ivQr)

            binding.tvQrInfo.text = "نتیجه پرداخت را از طریق کارت خوان مشاهده نمایید."
            binding.clSuccess.setBackgroundResource(R.drawable.background_receipt_success_2)
            binding.ivTick.setImageResource(R.drawable.ic_tick_2)
            binding.tvSuccess.text = ReceiptHelper.getString(R.string.sos_receipt_tvSuccess_text_2)
            binding.tvSuccess.setTextColor(G.getInstance().getColor(R.color.sos_receipt_tvSuccess_text_2_color))
            // Cleared so this layout shows no service name.
            binding.tvName.text = ""
            // Fields are set in order, so a date parse failure below leaves tvData1 filled while
            // the later fields and the amount keep their previous values.
            binding.tvData1.text = model.val3

            // Parse date
            val dateTime = model.val2
            val datePart = dateTime.split("T")[0]
            val timePart = dateTime.split("T")[1]
            val dateSplit = datePart.split("-")
            val timeSplit = timePart.split(":")

            val year = dateSplit[0].toInt()
            val month = dateSplit[1].toInt()
            val day = dateSplit[2].toInt()
            val hour = timeSplit[0]
            val minute = timeSplit[1]
            val formattedDate = ReceiptHelper.formatTime(year, month, day) + " | $hour:$minute"

            binding.tvData2.text = formattedDate
            binding.tvData3.text = model.val1
            binding.tvData4.text = model.val5
            binding.tvAmount.text = ReceiptHelper.formatAmount(model.val4.toLong())
        } catch (e: Exception) {
            ErrorLogger.log(G.Companion, R.string.Exception_441, "getString(...)", e)
        }
    }

    /**
     * Fills the layout for QR payments from two parsed strings. It hides the bank section, fills
     * the text fields from foodType and foodKind, and renders kind itself as a QR image.
     */
    fun showBankReceipt(type: String, kind: String) {
        try {
            val foodType = FoodDataParser.foodType(type)!!
            JsonUtil.setGone(binding.clBank)
            JsonUtil.setVisible(binding.div1)
            JsonUtil.setVisible(binding.clQr)
            binding.clSuccess.setBackgroundResource(R.drawable.background_receipt_success_2)
            binding.ivTick.setImageResource(R.drawable.ic_tick_2)
            binding.tvSuccess.text = ReceiptHelper.getString(R.string.sos_receipt_tvSuccess_text_2)
            binding.tvSuccess.setTextColor(G.getInstance().getColor(R.color.sos_receipt_tvSuccess_text_2_color))
            binding.tvName.text = foodType.val3
            binding.tvData1.text = foodType.val9

            // Parsed only after the foodType fields are written, so a null or invalid kind leaves
            // the name and first data field set but no date, amount or QR image.
            val foodKind = FoodDataParser.foodKind(kind)!!
            val dateTime = foodKind.createdAt
            // Same ten-character YYMMDDhhmm decoding as in buildReceiptText.
            val year = (("20" + dateTime.substring(0, 2)).toInt())
            val month = (dateTime.substring(2, 4).toInt())
            val day = (dateTime.substring(4, 6).toInt())
            val hour = dateTime.substring(6, 8)
            val minute = dateTime.substring(8, 10)
            binding.tvData2.text = ReceiptHelper.formatTime(year, month, day) + " | " + hour + ":" + minute
            binding.tvData3.text = foodType.val5
            binding.tvData4.text = foodType.val6
            binding.tvAmount.text = ReceiptHelper.formatAmount(foodType.val2.toLong())
            binding.ivQr.setImageBitmap(ReceiptHelper.qrBitmap(kind))
        } catch (e: Exception) {
            ErrorLogger.log(G.Companion, R.string.Exception_440, "getString(...)", e)
        }
    }

    /**
     * Shows only the logo text and back button, and hides the notification and support icons.
     */
    fun setupToolbar() {
        try {
            JsonUtil.setVisible(binding.toolbar.tvLogo)
            binding.toolbar.tvLogo.text = G.getInstance().resources.getString(R.string.sos_receipt_toolbar_tvLogo_text)
            binding.toolbar.tvLogo.setTextColor(G.getInstance().getColor(R.color.sos_receipt_toolbar_tvLogo_text_color))
            JsonUtil.setVisible(binding.toolbar.ivBack)
            JsonUtil.setGone(binding.toolbar.ivNotifications)
            JsonUtil.setGone(binding.toolbar.ivSupport)
        } catch (e: Exception) {
            ErrorLogger.log(G.Companion, R.string.Exception_436, "getString(...)", e)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        try {
            super.onBackPressed()
            // finish is called after the superclass handling, so the screen is closed even if that
            // handling did not already finish it.
            finish()
        } catch (e: Exception) {
            ErrorLogger.log(G.Companion, R.string.Exception_431, "getString(...)", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated before setupToolbar and loadReceipt run, because both read
        // views from it.
        binding = ActivityNordaDexBinding.inflate(layoutInflater)
        setContentView(binding.root)

        try {
            if (intent.getBundleExtra("Activity_BUNDLE_KEY") != null) {
                val args = intent.getBundleExtra("Activity_BUNDLE_KEY")
                if (args != null && args.containsKey("Activity_json")) {
                    // The !! throws if the key is present but holds null; the catch then leaves
                    // json unchanged.
                    json = args.getString("Activity_json")!!
                }
            }
        } catch (e: Exception) {
            ErrorLogger.log(G.Companion, R.string.Exception_433, "getString(...)", e)
        }

        try {
            // Each step is wrapped separately, so a failure in one still lets the later steps run.
            setupToolbar()
        } catch (e: Exception) {
            ErrorLogger.log(G.Companion, R.string.Exception_434, "getString(...)", e)
        }

        try {
            binding.toolbar.ivBack.setOnClickListener {
                onBackPressed()
            }
            binding.clShare.setOnClickListener(nordadex.AndroidKeyStoreLoader(this, 1))
        } catch (e: Exception) {
            ErrorLogger.log(G.Companion, R.string.Exception_435, "getString(...)", e)
        }

        try {
            // Runs last so the json field and the views are ready before the receipt is filled.
            loadReceipt()
        } catch (e: Exception) {
            ErrorLogger.log(G.Companion, R.string.Exception_432, "getString(...)", e)
        }
    }
}
