/*
 * Keeps a stored food credit and its transaction history in an encrypted local database, parses
 * and checks QR invoice strings, fetches keys and configuration from the server, and answers
 * contactless card reader commands. On the card path, initSos must run first because it sets
 * sosCredit and sosCallback. processCommand then routes each command to a response builder. Later
 * builders read state left by earlier ones: buildGpoResponse fills sosWhiteList and buildRecord1
 * sets sosText, and buildGenerateAcResponse reads both. The QR path parses the string with
 * parseFoodType, checks it with isValidInvoice, and compares its amount with the balance held in
 * the credit's description. The key returned by getSosPosKey is used for both the QR check value
 * and the card cryptogram.
 */
package com.lantatix.mobilemancard.food

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import android.webkit.ValueCallback
import android.widget.Toast
import api.ApiCaller
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.database.DatabaseHelper
import com.lantatix.mobilemancard.model.FoodCEResponse
import com.lantatix.mobilemancard.model.FoodConfigResponse
import com.lantatix.mobilemancard.model.FoodSResponse
import com.lantatix.mobilemancard.model.SosCredit
import com.lantatix.mobilemancard.model.SosPosKey
import com.lantatix.mobilemancard.model.SosTransaction
import com.lantatix.mobilemancard.ui.bimeh.invoice.InvoiceActivity
import com.lantatix.mobilemancard.ui.bimeh.main.MainActivity
import com.lantatix.mobilemancard.ui.bimeh.pay.PayActivity
import com.lantatix.mobilemancard.ui.bimeh.scan.ScanActivity
import com.lantatix.mobilemancard.util.custom_toast.CustomToast
import com.lantatix.mobilemancard.utility.BCD
import com.lantatix.mobilemancard.utility.PaypodPreferences
import com.google.gson.JsonArray
import crypto.DataCrypto.decrypt as decryptData
import crypto.DataCrypto.encrypt as encryptData
import helpers.currentDateTime
import helpers.formatHex
import utils.fromJson
import helpers.getResString
import utils.intToBytes
import com.lantatix.mobilemancard.G.Companion.log as logError
import utils.fromJson as parseJson
import utils.toJsonString as serialize
import date.DateUtils.toDateTime
import utils.toJsonString as toJson
import common.TransactionStatus as TransactionKind
import security.RootConstants.decrypt as decryptSos
import profile.ProfileApi.getEncryptionKey as getDecryptionKey
import nfc.SosPaymentListener
import toast.ToastType
import java.io.IOException
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.Calendar
import java.util.TimeZone
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

/**
 * Credit chosen by initSos; saveFoodTransaction and the card response builders read its data JSON
 * as FoodData and throw through !! while it is still null.
 */
@JvmField
var sosCredit: SosCredit? = null
@JvmField
var isSosActive = false
/**
 * Listener set by initSos; processCommand gives an empty answer while it is null, and the builders
 * report payment success or failure through it.
 */
@JvmField
var sosCallback: SosPaymentListener? = null
// amount bytes taken from the last GET PROCESSING OPTIONS command
@JvmField
val sosWhiteList = ArrayList<Byte>()
/**
 * Reference digits chosen by buildRecord1 and reused by buildGenerateAcResponse, so record 1 has
 * to be read before GENERATE AC for the two values to match.
 */
@JvmField
var sosText = ""

// application identifier A0000008030001
@JvmField
val sosKeyPrefix = byteArrayOf(-96, 0, 0, 8, 3, 0, 1)
/**
 * Two bytes appended near the end of both select responses and inside record 1.
 */
@JvmField
val sosKeySuffix = byteArrayOf(0, 1)

/**
 * Subtracts the timestamp argument from the number held in description and rewrites the credit row
 * with the same id. Only after that does it insert the encrypted transaction row, so a failure
 * during the insert leaves the credit already changed while the function returns null. On success
 * it returns the unencrypted JSON of the stored transaction.
 */
fun saveFoodTransaction(timestamp : Long, data: FoodModelData) : String?{

    var sosTransactionData : String?

    try{

        // Throws, and so ends in a null result, if initSos has not set a credit.
        val foodData = fromJson(FoodData::class.java, sosCredit!!.data) as FoodData

        val context = G.context()
        val db = DatabaseHelper(context)

        // Every field is copied unchanged except description; for example, a description of 50000
        // and a timestamp argument of 12000 give 38000.
        val newSosData = FoodData(
            foodData.enabled,
            foodData.name,
            (foodData.description.toLong()-timestamp).toString(),
            foodData.imageUrl,
            foodData.price,
            foodData.category,
            foodData.unit,
            foodData.code,
            foodData.remark,
            foodData.tags)
        val jsonNewData = toJson(newSosData)
        val defaultSosCredit = SosCredit(
            sosCredit!!.id,
            jsonNewData
        )
        db.updateCredit(defaultSosCredit)

        val jsonData = toJson(data)

        // The NFC kind makes getFoodTransactions read this entry through its FoodModelData JSON
        // instead of parsing it as a QR string.
        val transactionData = FoodTransactionData("","",jsonData,false,TransactionKind.NFC)
        val jsonTransactionData = toJson(transactionData)
        val database = db.getEncryptedDatabase()

        val newValues = ContentValues()
        newValues.put("data", encryptData(jsonTransactionData))
        database.insert("transactions", null, newValues)

        // Serialized from the same object that was encrypted into the row, but returned in plain
        // form.
        sosTransactionData = serialize(transactionData)
    }catch (ex: Exception){

        val msg = G.context().resources.getString(R.string.Exception_455)
        logError(msg, ex)

        sosTransactionData=null
    }

    return sosTransactionData
}

/**
 * Checks a QR invoice against the credit embedded in foodInvoiceData and reports whether the
 * balance covers it. invoiceId holds a SosCredit JSON whose data is FoodData, and invoiceNo holds
 * the QR string read by parseFoodType. An invoice that fails isValidInvoice shows a toast and
 * finishes the activity without calling back. Exceptions are only logged, so the callback is
 * skipped in that case too.
 */
fun handleInvoice(
    activity: InvoiceActivity,
    foodInvoiceData: FoodInvoiceData,
    callback: ValueCallback<in Pair<Boolean, FoodTypeData>>
) {
    try{

        val foodData = fromJson(
            FoodData::class.java,
            (parseJson(SosCredit::class.java, foodInvoiceData.invoiceId) as SosCredit).data
        ) as FoodData
        val foodTotData = parseFoodType(foodInvoiceData.invoiceNo)

        if(!isValidInvoice(activity, foodTotData)) {

            val msgId = R.string.error_invoice_invalid_QR
            val msg = G.context().resources.getString(msgId)
            try {
                // If the custom toast throws, a plain Toast shows the same message instead.
                CustomToast.showToast(G.context(), msg, ToastType.FAIL)
            } catch (ex: Exception) {
                Toast.makeText(G.context(), msg, Toast.LENGTH_SHORT).show()
            }

            activity.finish()
            return
        }
        // val2 is read as the amount and subtracted from the balance in description; for example,
        // a balance of 100000 and an amount of 30000 give true, and a difference of exactly zero
        // still counts as enough.
        callback.onReceiveValue(
            (foodData.description.toLong() - foodTotData!!.val2.toLong() >= 0) to foodTotData
        )
    }catch (ex: Exception){

        val msg = G.context().resources.getString(R.string.Exception_457)
        logError(msg, ex)

    }
}

/**
 * Recomputes the check value of a parsed QR invoice with the stored key and compares it with
 * val11. Null input returns false, and any exception also leaves the result false, such as a
 * missing key or one of the wrong length.
 */
fun isValidInvoice(activity: Activity, data: FoodTypeData?) : Boolean{

    if(data==null)
        return false
    var result = false

    val dt = data.val2
    try{
        // Builds a 16-character plaintext from val9 left-padded to 6 characters and val2 cut or
        // right-padded to 10; for example, val9 "123" and val2 "50000" give "0001235000000000".
        var sosData = data.val9.padStart(6, '0')

        sosData += if(dt.length > 10)
            dt.substring(0, 10)
        else
            dt.padEnd(10, '0')

        val bytes = sosData.toByteArray(Charsets.UTF_8)
        // When sos_pos is empty, getSosPosKey returns a zero-length array and SecretKeySpec
        // throws, which lands in the catch and returns false.
        val keySpec = SecretKeySpec(getSosPosKey(activity), "DESede")
        val cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec)
        // Sixteen single-byte characters plus a full PKCS5 padding block encrypt to 24 bytes. Only
        // the first 8 hex characters, meaning the first 4 bytes, are compared with val11, ignoring
        // case.
        result = cipher.doFinal(bytes)
            .joinToString("") {
                "%02x".format(it)
            }.substring(0, 8)
            .lowercase() == data.val11.lowercase()

    }catch (ex: Exception){

        val msg = G.context().resources.getString(R.string.Exception_468)
        logError(msg, ex)

    }

    return result
}

/**
 * Opens InvoiceActivity for a QR invoice whose embedded time is less than three minutes old, and
 * otherwise runs callback. The time comes from val10 of the parsed QR string and is read in the
 * device's default time zone. A missing or malformed val10 throws and is only logged, so neither
 * branch runs.
 */
fun showInvoiceOrPay(activity: Activity, data: FoodInvoiceData, callback: () -> Unit) {
    try{

        val foodTypeData = parseFoodType(data.invoiceNo)
        val dt = foodTypeData!!.val10

        // the invoice date is encoded as yyMMddHHmm
        val year = ("20" + dt.substring(0, 2)).toInt()
        val month = dt.substring(2, 4).toInt()
        val day = dt.substring(4, 6).toInt()
        val hour = dt.substring(6, 8).toInt()
        val minute = dt.substring(8, 10).toInt()

        val cal = Calendar.getInstance(TimeZone.getDefault())
        cal[Calendar.YEAR] = year
        cal[Calendar.MONTH] = month - 1
        cal[Calendar.DAY_OF_MONTH] = day
        cal[Calendar.HOUR_OF_DAY] = hour
        cal[Calendar.MINUTE] = minute
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0

        // Elapsed time must be below 180000 ms: an invoice stamped two minutes ago gives 120000
        // and opens. One stamped in the future gives a negative difference and also counts as
        // recent.
        val isRecent = System.currentTimeMillis() - cal.timeInMillis < 3 * 60 * 1000

        // The serialized invoice travels under "Activity_json" inside a bundle placed in the
        // "Activity_BUNDLE_KEY" extra.
        val openInvoice = {
            val bundle = Bundle()
            bundle.putString("Activity_json", serialize(data))

            val intent = Intent(activity, InvoiceActivity::class.java)
            intent.putExtra("Activity_BUNDLE_KEY", bundle)
            activity.startActivity(intent)
        }
        val onExpired = { callback() }

        if (isRecent)
            openInvoice()
        else
            onExpired()
    }catch (ex : Exception){
        val msg = G.context().resources.getString(R.string.Exception_458)
        logError(msg, ex)
    }
}

/**
 * Loads every stored transaction and keeps those whose date equals date. QR entries are matched on
 * the extra1 field of the QR string held in val2, and NFC entries on val1 of the FoodModelData
 * JSON held in val3; other kinds are skipped. One record that fails to parse, or a QR string that
 * parseFoodKind rejects (its null hits !!), ends the loop, and the function returns an empty list
 * rather than a partial one.
 */
fun getFoodTransactions(date: String): ArrayList<FoodTransactionData>{

    var transactionDataList = ArrayList<FoodTransactionData>()
    try{
        val context = G.context()
        val db = DatabaseHelper(context)
        val sosTransactions = db.getTransactions()

        transactionDataList = ArrayList()

        for(transaction in sosTransactions){

            val data = fromJson(FoodTransactionData::class.java, (transaction as SosTransaction).data) as FoodTransactionData

            when (data.val5) {
                TransactionKind.QR -> {
                    val foodKindData = parseFoodKind(data.val2)
                    if (foodKindData!!.extra1 == date)
                        transactionDataList.add(data)
                }
                TransactionKind.NFC -> {
                    val foodKindData = fromJson(FoodModelData::class.java, data.val3) as FoodModelData
                    if (foodKindData.val1 == date)
                        transactionDataList.add(data)
                }
                else -> {}
            }
        }
    }catch (ex: Exception){

        val msg = G.context().resources.getString(R.string.Exception_454)
        logError(msg, ex)
        transactionDataList = ArrayList()
    }

    return transactionDataList
}

/**
 * Reads exactly fifteen tag-length-value fields in a fixed order and returns them as FoodKindData,
 * or null if any step fails. Tag widths run 2,2,4,4,4,2,4,4,4,4,2,4,4,2,4 characters. Tags are
 * read but never compared, so the fields must arrive in this order. Lengths are two decimal
 * digits, and anything after the fifteenth field is ignored.
 */
fun parseFoodKind(qrCode: String): FoodKindData? {

    var data: FoodKindData? = null

    try{

        // fields use either a 2-digit or a 4-digit tag, each followed by a 2-digit length
        var qr = qrCode
        var tag = qr.substring(0, 2)
        // For example, "0005abcde" yields tag "00", length 5 and value "abcde". A length that runs
        // past the end of the text throws, and the function returns null.
        var len = qr.substring(2, 4).toInt()
        val v1 = qr.substring(4, 4 + len)
        qr = qr.substring(4 + len)

        tag = qr.substring(0, 2)
        len = qr.substring(2, 4).toInt()
        val v2 = qr.substring(4, 4 + len)
        qr = qr.substring(4 + len)

        // From here the tag is four characters wide, so the length sits at offsets 4 and 5.
        tag = qr.substring(0, 4)
        len = qr.substring(4, 6).toInt()
        val v3 = qr.substring(6, 6 + len)
        qr = qr.substring(6 + len)

        tag = qr.substring(0, 4)
        len = qr.substring(4, 6).toInt()
        val v4 = qr.substring(6, 6 + len)
        qr = qr.substring(6 + len)

        tag = qr.substring(0, 4)
        len = qr.substring(4, 6).toInt()
        val v5 = qr.substring(6, 6 + len)
        qr = qr.substring(6 + len)

        tag = qr.substring(0, 2)
        len = qr.substring(2, 4).toInt()
        val v6 = qr.substring(4, 4 + len)
        qr = qr.substring(4 + len)

        tag = qr.substring(0, 4)
        len = qr.substring(4, 6).toInt()
        val v7 = qr.substring(6, 6 + len)
        qr = qr.substring(6 + len)

        tag = qr.substring(0, 4)
        len = qr.substring(4, 6).toInt()
        val v8 = qr.substring(6, 6 + len)
        qr = qr.substring(6 + len)

        tag = qr.substring(0, 4)
        len = qr.substring(4, 6).toInt()
        val v9 = qr.substring(6, 6 + len)
        qr = qr.substring(6 + len)

        tag = qr.substring(0, 4)
        len = qr.substring(4, 6).toInt()
        val v10 = qr.substring(6, 6 + len)
        qr = qr.substring(6 + len)

        tag = qr.substring(0, 2)
        len = qr.substring(2, 4).toInt()
        val v11 = qr.substring(4, 4 + len)
        qr = qr.substring(4 + len)

        tag = qr.substring(0, 4)
        len = qr.substring(4, 6).toInt()
        val v12 = qr.substring(6, 6 + len)
        qr = qr.substring(6 + len)

        tag = qr.substring(0, 4)
        len = qr.substring(4, 6).toInt()
        val v13 = qr.substring(6, 6 + len)
        qr = qr.substring(6 + len)

        tag = qr.substring(0, 2)
        len = qr.substring(2, 4).toInt()
        val v14 = qr.substring(4, 4 + len)
        qr = qr.substring(4 + len)

        tag = qr.substring(0, 4)
        len = qr.substring(4, 6).toInt()
        val v15 = qr.substring(6, 6 + len)
        qr = qr.substring(6 + len)

        data = FoodKindData(
            v1,
            v2,
            v3,
            v4,
            v5,
            v6,
            v7,
            v8,
            v9,
            v10,
            v11,
            v12,
            v13,
            v14,
            v15
        )
    }catch (ex: Exception){

        val msg = G.context().resources.getString(R.string.Exception_467)
        logError(msg, ex)

    }

    return data
}

/**
 * Decrypts an encrypted credit payload with the profile key and builds a FoodData from the first
 * object of the JSON array. It inserts that FoodData encrypted into the credit table and returns
 * its name. Field names come from string resources, and the element named by R.string.dump_20 must
 * be an array of strings. Nothing is caught here, so a null decryption, a missing field or a
 * database error reaches the caller. enabled is always stored as true.
 */
fun saveCredit(encData: String): String {
    val decrypted = decryptSos(encData, getDecryptionKey(G.context()))!!
    val jsonObject = (fromJson(JsonArray::class.java, decrypted) as JsonArray).get(0).asJsonObject

    val list = ArrayList<String>()
    val listKey = G.context().resources.getString(R.string.dump_20)
    for (element in jsonObject.get(listKey).asJsonArray) {
        list.add(element.asString)
    }

    val data = FoodData(
        true,
        jsonObject.get(getResString(R.string.dump_12)).asString,
        jsonObject.get(getResString(R.string.dump_13)).asString,
        jsonObject.get(getResString(R.string.dump_14)).asString,
        jsonObject.get(getResString(R.string.dump_15)).asString,
        jsonObject.get(getResString(R.string.dump_16)).asString,
        jsonObject.get(getResString(R.string.dump_17)).asString,
        jsonObject.get(getResString(R.string.dump_18)).asString,
        jsonObject.get(getResString(R.string.dump_19)).asString,
        list
    )

    val db = DatabaseHelper(G.context())
    val jsonData = toJson(data)
    val database = db.getEncryptedDatabase()
    val newValues = ContentValues()
    newValues.put("data", encryptData(jsonData))
    // The row is added without looking for an existing credit of the same name; showPayOrScan and
    // showScan later take the first match by name.
    database.insert("credit", null, newValues)

    return data.name
}

/**
 * Splits a QR string into elements with two-digit tags and two-digit decimal lengths, then splits
 * the values of tags 26, 80 and 64 the same way. It returns null, after logging, if any of the
 * twelve required tags is missing or the text is malformed.
 */
fun parseFoodType(qrCode: String): FoodTypeData? {

    var data: FoodTypeData? = null

    try{
        fun parseTlvList(source: String): ArrayList<TLV> {
            val result = ArrayList<TLV>()
            var text = source

            // Stops once four or fewer characters remain, so a trailing four-character element
            // with length 00 is dropped. For example, "0104abcd0202xy" gives (01, abcd) and (02,
            // xy).
            while (text.length > 4) {
                val tag = text.substring(0, 2)

                val len = text.substring(2, 4).toInt()

                val value = text.substring(4, 4 + len)

                result.add(TLV(tag, "$len", value))

                text = text.substring(4 + len)
            }
            return result
        }

        // Returns the value of the first element with this tag; later duplicates are ignored.
        fun findTag(list: List<TLV>, tag: String): String? {
            return list.find { x -> x.tag == tag }?.value
        }

        val tlvList = parseTlvList(qrCode)

        val tag52 = findTag(tlvList, "52")!!
        val tag54 = findTag(tlvList, "54")!!
        val tag59 = findTag(tlvList, "59")!!
        val tag60 = findTag(tlvList, "60")!!

        val list26 = parseTlvList(findTag(tlvList, "26")!!)
        val list80 = parseTlvList(findTag(tlvList, "80")!!)
        val list64 = parseTlvList(findTag(tlvList, "64")!!)

        data = FoodTypeData(
            tag52,
            tag54,
            tag59,
            tag60,
            findTag(list26, "01")!!,
            findTag(list26, "02")!!,
            findTag(list26, "03")!!,
            findTag(list26, "04")!!,
            findTag(list80, "01")!!,
            findTag(list80, "04")!!,
            findTag(list80, "05")!!,
            findTag(list64, "01")!!
        )
    }catch (ex: Exception){

        val msg = G.context().resources.getString(R.string.Exception_466)
        logError(msg, ex)

    }

    return data
}

/**
 * Returns the Base64-decoded key from the first row of sos_pos, or an empty array when the table
 * is empty. The second column of each row is decrypted as it is read. saveSosPos deletes earlier
 * rows before inserting a new one.
 */
fun getSosPosKey(context: Context): ByteArray {
    val db = DatabaseHelper(context)

    return if(!db.isSosPosEmpty()) {

        val keyList = ArrayList<SosPosKey>()

        val database = db.getEncryptedDatabase()
        val cursor = database.query(
            "sos_pos",
            null,
            null,
            null,
            null,
            null,
            null
        )

        if (cursor.moveToFirst())
            do {
                val keyColumn: Int = cursor.getInt(0)
                val keyText = decryptData(cursor.getString(1))
                keyList.add(SosPosKey(keyColumn, keyText))

            } while (cursor.moveToNext())
        cursor.close()

        // Only the first row's key is used, whatever else the table holds.
        Base64.decode(keyList[0].data, Base64.DEFAULT)
    }else
        ByteArray(0)
}

/**
 * Calls getSosPos. For code 200 it passes the result with an empty message; for other codes it
 * passes null with the response message. An exception gives null and an empty message.
 */
fun refreshSosPos(context: Context, callback: (data: Any?, msg: String) -> Unit) {
    try{

        val response = ApiCaller.request(
            context,
            true,
            { ApiCaller.service.getSosPos() },
            4
        )

        if(response.code == 200)
            callback(response.result, "")
        else
            callback(null, response.message)

    }catch (ex: Exception){
        val msg = G.context().resources.getString(R.string.Exception_472)
        logError(msg, ex)
        callback(null, "")
    }
}

/**
 * Passes the result only for code 200; other codes leave the callback uncalled. A null result
 * throws through !! and is only logged.
 */
fun refreshSosResult(context: Context, callback: (data: Any) -> Unit) {
    try{

        val response = ApiCaller.request(
            context,
            true,
            { ApiCaller.service.getSosResult() },
            4
        )

        if(response.code == 200)
            callback(response.result!!)

    }catch (ex: Exception){
        val msg = G.context().resources.getString(R.string.Exception_469)
        logError(msg, ex)
    }
}

/**
 * Fetches the key configuration, decrypts it with the profile key and replaces the contents of
 * sos_pos with the new key, encrypted. The callback gets true with the server message on success.
 * It gets false with the server message when hasError is set, and the response message when the
 * code is not 200. It gets false with an empty message when saving or anything else throws.
 */
fun saveSosPos(context: Context, callback : (bool: Boolean?, msg: String) -> Unit) {
    try{
        val response = ApiCaller.request(
            context,
            true,
            { ApiCaller.service.getSosConfig() },
            4
        )

        if(response.code == 200) {
            val result = response.result as FoodConfigResponse
            if(!result.hasError){
                val encData = result.data.encData
                val key = getDecryptionKey(context)
                val data = decryptSos(encData, key)
                val db = DatabaseHelper(context)

                //clear previous keys
                if (!db.isSosPosEmpty()) {
                    // A failed delete is only printed and the insert still runs, so older rows may
                    // remain; getSosPosKey then keeps reading the first row.
                    try {
                        db.getEncryptedDatabase().delete("sos_pos", null, null)
                    }catch (ex: Exception){
                        ex.printStackTrace()
                    }
                }

                //save new key
                try {
                    // A null decryption result throws here and is reported as false with an empty
                    // message.
                    val newPosKey = data!!
                    val database = db.getEncryptedDatabase()
                    val newValues = ContentValues()
                    newValues.put("data", encryptData(newPosKey))
                    database.insert("sos_pos", null, newValues)

                    //send result
                    callback(true, result.message)

                } catch (ex: Exception) {

                    val msg = G.context().resources.getString(R.string.Exception_471)
                    logError(msg, ex)

                    callback(false, "")
                }

            }else
                callback(false, result.message)

        }else
            callback(false, response.message)

    }catch (ex: Exception){
        val msg = G.context().resources.getString(R.string.Exception_471)
        logError(msg, ex)
        callback(false, "")
    }
}

/**
 * Opens PayActivity for the stored credit whose name matches data, after checking that data has
 * not passed its expiry time. An expired credit shows a toast and stops. If no stored credit has
 * that name, first throws, and the error is only logged.
 */
fun showPayOrScan(activity: MainActivity, data: FoodData) {

    try{
        if(!isFoodDataValid(data)) {

            val msgId = R.string.error_checkExpiredDate_message
            val msg = G.context().resources.getString(msgId)
            try {
                CustomToast.showToast(G.context(), msg, ToastType.FAIL)
            } catch (ex: Exception) {
                Toast.makeText(G.context(), msg, Toast.LENGTH_SHORT).show()
            }

            return
        }

        val db = DatabaseHelper(activity)

        val arr : ArrayList<SosCredit> = ArrayList()
        arr.addAll(db.getCredits())

        // Each stored credit is parsed to compare names, and the first match is passed on as
        // serialized SosCredit JSON.
        val foodCredit = arr.first { x -> (fromJson(FoodData::class.java, x.data) as FoodData).name == data.name }

        val jsonActivity = serialize(foodCredit)
        val bundle = Bundle()
        bundle.putString("Activity_json", jsonActivity)

        val intent = Intent(activity, PayActivity::class.java)
        intent.putExtra("Activity_BUNDLE_KEY", bundle)
        activity.startActivity(intent)
    }catch (ex: Exception) {
        val msg = G.context().resources.getString(R.string.Exception_463)
        logError(msg, ex)
    }

}

/**
 * Runs the same expiry check and name lookup as showPayOrScan, but starts ScanActivity.
 */
fun showScan(activity: Activity, foodData: FoodData) {
    try{
        if(!isFoodDataValid(foodData)){

            val msgId = R.string.error_checkExpiredDate_message
            val msg = G.context().resources.getString(msgId)
            try {
                CustomToast.showToast(G.context(), msg, ToastType.FAIL)
            } catch (ex: Exception) {
                Toast.makeText(G.context(), msg, Toast.LENGTH_SHORT).show()
            }

            return
        }

        val db = DatabaseHelper(activity)

        val arr : ArrayList<SosCredit> = ArrayList()
        arr.addAll(db.getCredits())

        val foodCredit = arr.first { x -> (fromJson(FoodData::class.java, x.data) as FoodData).name == foodData.name }

        val jsonActivity = serialize(foodCredit)
        val bundle = Bundle()
        bundle.putString("Activity_json", jsonActivity)

        val intent = Intent(activity, ScanActivity::class.java)
        intent.putExtra("Activity_BUNDLE_KEY", bundle)
        activity.startActivity(intent)

    }catch (ex: Exception) {
        val msg = G.context().resources.getString(R.string.Exception_462)
        logError(msg, ex)
    }

}

/**
 * Treats price as an epoch-millisecond expiry time: the credit is valid while the current time is
 * at or before it. A non-numeric price throws and yields false.
 */
fun isFoodDataValid(foodData: FoodData): Boolean {
    var result = false
    try{
        result = System.currentTimeMillis() <= foodData.price.toLong()
    }catch (ex: Exception){
        val msg = G.context().resources.getString(R.string.Exception_464)
        logError(msg, ex)
    }
    return result
}

/**
 * For code 200 it reports !hasError with the server message. Other codes give false with the
 * response message, and an exception gives false with an empty message.
 */
fun requestFoodCE(context: Context, callback: (bool: Boolean, msg: String) -> Unit) {
    try{
        val response = ApiCaller.request(
            context,
            true,
            { ApiCaller.service.getFoodCE() },
            4
        )
        if(response.code == 200)
            callback((response.result as FoodCEResponse).hasError.not(), (response.result as FoodCEResponse).message)
        else
            callback(false, response.message)

    }catch (ex: Exception){

        val msg = G.context().resources.getString(R.string.Exception_470)
        logError(msg, ex)

        callback(false, "")
    }
}

// response to a SELECT of the payment system directory
fun buildPpseResponse(bs: ByteArray): ByteArray {
    // Builds the body from the innermost element outwards. Each list.add(0, list.size) records the
    // length of everything collected so far before a tag byte goes in front, so the order of
    // insertions sets the nesting. Sizes trace as follows: the inner elements take 34 bytes and
    // the three wrappings bring them to 41. A 14-byte bs adds 16 more, making 57, which fits in
    // one length byte, and the finished response is 61 bytes.
    val list = ArrayList<Byte>()
    list.add(79)
    list.add(7)
    list.addAll(sosKeyPrefix.toList())
    list.addAll(listOf<Byte>(80, 5, 68, 101, 98, 105, 116))
    list.addAll(listOf<Byte>(-121, 1, 1))
    list.addAll(listOf<Byte>(-97, 42, 4, -118, 6, -126, 97))
    list.add(-97)
    list.add(10)
    list.add(5)
    list.add(3)
    list.add(100)
    list.add(2)
    list.addAll(sosKeySuffix.toList())
    list.add(0, list.size.toByte())
    list.add(0, 97)
    list.add(0, list.size.toByte())
    list.add(0, 12)
    list.add(0, -65)
    list.add(0, list.size.toByte())
    list.add(0, -91)
    // bs, the name selected in the command, goes in front of the wrapped block with its own length
    // and tag.
    list.addAll(0, bs.toList())
    list.add(0, bs.size.toByte())
    list.add(0, -124)
    // prepend the length of the response body
    if (list.size <= 127) {
        list.add(0, list.size.toByte())
    } else {
        val size = list.size
        if (size in 128..255) {
            list.add(0, list.size.toByte())
            list.add(0, -127)
        } else {
            list.add(0, intToBytes(list.size)[1])
            list.add(0, intToBytes(list.size)[0])
            list.add(0, -126)
        }
    }
    list.add(0, 111)
    list.add(-112)
    list.add(0)
    return list.toByteArray()
}

// response to GENERATE AC: encrypts the amount and reports the payment
@Throws(
    IOException::class,
    InvalidKeyException::class,
    NoSuchAlgorithmException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class,
    NoSuchPaddingException::class
)
/**
 * Encrypts the 4 body bytes at offsets 25 to 28 together with the 6 amount bytes stored by
 * buildGpoResponse, using the stored sos_pos key. It returns the cryptogram with an incremented
 * transaction counter and the Base64 category. It then reports success through sosCallback with a
 * FoodModelData built from the same request. The body needs at least 32 bytes; shorter input
 * throws into processCommand's catch.
 */
fun buildGenerateAcResponse(bs: ByteArray): ByteArray {
    val list = ArrayList<Byte>()
    val data = fromJson(FoodData::class.java, sosCredit!!.data) as FoodData
    val bytes = data.category.toByteArray(Charsets.UTF_8)
    // Base64.DEFAULT adds line breaks, including a final newline, and those characters count in
    // the element length.
    val issuerBytes = Base64.encode(bytes, Base64.DEFAULT)
    val unpredictable = bs.sliceArray(25 until 29)

    val plain = ArrayList<Byte>()
    plain.clear()
    plain.addAll(unpredictable.toList())
    plain.addAll(sosWhiteList)
    val plainBytes = plain.toByteArray()

    val keySpec = SecretKeySpec(getSosPosKey(G.context()), "DESede")
    val cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding")
    cipher.init(Cipher.ENCRYPT_MODE, keySpec)
    // Ten plaintext bytes pad to 16 under PKCS5, so the cryptogram is 16 bytes and its length fits
    // in one byte.
    val cryptogram = cipher.doFinal(plainBytes)

    // The last 32 bytes of the body are split into pieces of 8, 8, 6 and 10 bytes, which are
    // hex-formatted into the FoodModelData below.
    val part1 = bs.sliceArray(bs.size - 32 until bs.size - 24)
    val part2 = bs.sliceArray(bs.size - 24 until bs.size - 16)
    val part3 = bs.sliceArray(bs.size - 16 until bs.size - 10)
    val part4 = bs.sliceArray(bs.size - 10 until bs.size)

    list.addAll(listOf<Byte>(-97, 39, 1, -128))

    val preferences: PaypodPreferences = G.preferences
    // The counter is saved in preferences before the response is returned, so it advances even if
    // the reader never completes the exchange.
    preferences.transactionCounter = preferences.transactionCounter + 1
    val counterBytes = BCD.longToBCD(G.preferences.transactionCounter)
    list.addAll(listOf<Byte>(-97, 54, counterBytes.size.toByte()))
    list.addAll(counterBytes.toList())

    list.addAll(listOf<Byte>(-97, 38))
    if (cryptogram.size > 127) {
        list.add(-127)
    }
    list.add(cryptogram.size.toByte())
    list.addAll(cryptogram.toList())

    list.addAll(listOf<Byte>(-97, 16))
    if (issuerBytes.size > 127) {
        list.add(-127)
    }
    list.add(issuerBytes.size.toByte())
    list.addAll(issuerBytes.toList())

    list.addAll(listOf<Byte>(-59, 1, -123))
    if (list.size <= 127) {
        list.add(0, list.size.toByte())
    } else {
        val size = list.size
        if (size in 128..255) {
            list.add(0, list.size.toByte())
            list.add(0, -127)
        } else {
            list.add(0, intToBytes(list.size)[1])
            list.add(0, intToBytes(list.size)[0])
            list.add(0, -126)
        }
    }
    list.add(0, 119)
    list.add(-112)
    list.add(0)

    val time = currentDateTime()
    val dateTime = "${time.year}-${time.month}-${time.day}T${time.hour}:${time.minute}:${time.second}"
    val counter = G.preferences.transactionCounter.toString()
    val amount = BCD.BCDtoString(sosWhiteList.toByteArray())
    val reference = sosText
    val hex2 = formatHex(part2.joinToString("") { "%02x".format(it) })
    val hex1 = formatHex(part1.joinToString("") { "%02x".format(it) })
    val hex4 = formatHex(part4.joinToString("") { "%02x".format(it) })
    val hex3 = formatHex(part3.joinToString("") { "%02x".format(it) })
    val serial = data.name
    val modelData = FoodModelData(serial, dateTime, counter, amount, "A0000008030001", reference, hex2, hex1, hex4, hex3)

    val callback = sosCallback
    // The callback runs before the bytes go back to the reader.
    if (callback != null) {
        val paidAmount = BCD.BCDtoString(sosWhiteList.toByteArray())
        callback.onResult(
            true,
            "\u0646\u062a\u06cc\u062c\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0631\u0627 \u0627\u0632 \u0637\u0631\u06cc\u0642 \u06a9\u0627\u0631\u062a \u062e\u0648\u0627\u0646 \u0645\u0634\u0627\u0647\u062f\u0647 \u0646\u0645\u0627\u06cc\u06cc\u062f.",
            paidAmount.toLong(),
            modelData
        )
    }
    return list.toByteArray()
}

// response to GET PROCESSING OPTIONS: stores the requested amount and checks the balance
fun buildGpoResponse(bs: ByteArray): ByteArray {
    val list = ArrayList<Byte>()
    // amountBytes is the shared sosWhiteList itself, so clearing and refilling it replaces the
    // amount that GENERATE AC will read. It keeps the new amount even when the balance check below
    // fails.
    val amountBytes = sosWhiteList
    amountBytes.clear()
    // Body offsets 7 to 12 hold the six BCD amount bytes.
    amountBytes.addAll(bs.sliceArray(7 until 13).toList())
    val amount = BCD.BCDtoString(amountBytes.toByteArray())
    val balance = (fromJson(FoodData::class.java, sosCredit!!.data) as FoodData).description.toLong()
    // If the balance is too small, for example 20000 against an amount of 30000, failure is
    // reported and an empty array is returned instead of a response.
    if (balance - amount!!.toLong() < 0) {
        sosCallback?.onResult(
            false,
            "\u0645\u0648\u062c\u0648\u062f\u06cc \u06a9\u0627\u0641\u06cc \u0646\u06cc\u0633\u062a.",
            amount.toLong(),
            null
        )
        return ByteArray(0)
    }
    list.addAll(listOf<Byte>(-126, 2, 8, 0))
    list.addAll(listOf<Byte>(-108, 4, 8, 1, 2, 0))
    list.addAll(listOf<Byte>(-59, 1, -123))
    // The fixed body is 13 bytes, so the one-byte length branch applies and the full response is
    // 17 bytes.
    if (list.size <= 127) {
        list.add(0, list.size.toByte())
    } else {
        val size = list.size
        if (size in 128..255) {
            list.add(0, list.size.toByte())
            list.add(0, -127)
        } else {
            list.add(0, intToBytes(list.size)[1])
            list.add(0, intToBytes(list.size)[0])
            list.add(0, -126)
        }
    }
    list.add(0, 119)
    list.add(-112)
    list.add(0)
    return list.toByteArray()
}

// response to READ RECORD 1
fun buildRecord1(): ByteArray {
    val list = ArrayList<Byte>()
    // The credit's expiry time in price supplies the date element. The year keeps only its last
    // two digits, and each part is written as a plain byte value rather than BCD; for example,
    // month 11 becomes byte 11.
    val time = toDateTime((fromJson(FoodData::class.java, sosCredit!!.data) as FoodData).price.toLong())
    // cardNumber must parse as a Long. Its BCD bytes follow five zero bytes, and its last two
    // bytes are repeated in the final element of the record.
    val cardBytes = BCD.longToBCD(G.preferences.cardNumber.toLong())
    val androidId: String = Settings.Secure.getString(G.context().contentResolver, "android_id")
    val charset = Charsets.UTF_8
    val idBytes = androidId.toByteArray(charset)
    val encodedId = Base64.encode(idBytes, Base64.DEFAULT)

    // Takes the last 12 digits of the current millisecond time, so a 13-digit value loses its
    // first digit. The result is kept in sosText for GENERATE AC.
    val now = System.currentTimeMillis().toString()
    val reference = if (now.length > 12)
        now.substring(now.length - 12)
    else
        now.padStart(12, '0')
    sosText = reference

    list.addAll(
        listOf<Byte>(
            95, 36, 3,
            time.year.toString().substring(2).toByte(),
            time.month.toByte(),
            time.day.toByte()
        )
    )
    list.addAll(listOf<Byte>(90, 10, 0, 0, 0, 0, 0))
    list.addAll(cardBytes.toList())
    list.addAll(listOf<Byte>(95, 52, 1, 0))
    list.addAll(listOf<Byte>(-97, 7, 2, -1, 0))
    list.addAll(listOf<Byte>(-97, 13, 5, 0, 0, 0, 0, 0))
    list.addAll(listOf<Byte>(-97, 14, 5, 0, 0, 0, 0, 0))
    list.addAll(listOf<Byte>(-97, 15, 5, 0, 0, 0, 0, 0))
    list.addAll(listOf<Byte>(95, 40, 2, 3, 100))
    list.addAll(
        listOf<Byte>(
            -116, 33, -97, 2, 6, -97, 3, 6, -97, 26, 2, -107, 5, 95, 42, 2, -102, 3, -100, 1,
            -97, 55, 4, -97, 53, 1, -97, 52, 3, -97, 33, 3, -97, 78, 20
        )
    )
    list.addAll(listOf<Byte>(87, 19, 0, 0, 0, 0, 0, 0, 0))
    val referenceBytes = reference.toByteArray(charset)
    list.addAll(referenceBytes.toList())
    list.addAll(listOf<Byte>(-97, 8, 2))
    list.addAll(sosKeySuffix.toList())
    list.addAll(listOf<Byte>(-97, 110, 4, 16, 48, 0, 0))
    list.addAll(listOf<Byte>(-97, 96, 1, 0))
    list.addAll(listOf<Byte>(-97, 97, encodedId.size.toByte()))
    list.addAll(encodedId.toList())
    list.addAll(listOf<Byte>(-97, 37, 2, cardBytes[cardBytes.size - 2], cardBytes[cardBytes.size - 1]))
    if (list.size <= 127) {
        list.add(0, list.size.toByte())
    } else {
        val size = list.size
        if (size in 128..255) {
            list.add(0, list.size.toByte())
            list.add(0, -127)
        } else {
            list.add(0, intToBytes(list.size)[1])
            list.add(0, intToBytes(list.size)[0])
            list.add(0, -126)
        }
    }
    list.add(0, 112)
    list.add(-112)
    list.add(0)
    return list.toByteArray()
}

// response to READ RECORD 2
fun buildRecord2(): ByteArray {
    val list = ArrayList<Byte>()
    // Sends the credit's name as Base64 in one element; an encoding longer than 127 bytes gets the
    // marker byte before its one-byte length.
    val bytes = (fromJson(FoodData::class.java, sosCredit!!.data) as FoodData).name.toByteArray(Charsets.UTF_8)
    val encoded = Base64.encode(bytes, Base64.DEFAULT)
    list.addAll(listOf<Byte>(-33, 112))
    if (encoded.size > 127) {
        list.add(-127)
    }
    list.add(encoded.size.toByte())
    list.addAll(encoded.toList())
    if (list.size <= 127) {
        list.add(0, list.size.toByte())
    } else {
        val size = list.size
        if (size in 128..255) {
            list.add(0, list.size.toByte())
            list.add(0, -127)
        } else {
            list.add(0, intToBytes(list.size)[1])
            list.add(0, intToBytes(list.size)[0])
            list.add(0, -126)
        }
    }
    list.add(0, 112)
    list.add(-112)
    list.add(0)
    return list.toByteArray()
}

// response to a SELECT of the application identifier
fun buildSelectAidResponse(): ByteArray {
    val list = ArrayList<Byte>()
    list.addAll(listOf<Byte>(80, 5, 68, 101, 98, 105, 116))
    list.addAll(listOf<Byte>(-121, 1, 1))
    list.addAll(listOf<Byte>(95, 45, 2, 102, 97))
    list.addAll(listOf<Byte>(-97, 56, 16, -57, 5, -97, 2, 6, 95, 42, 2, -97, 26, 2, -97, 53, 1, -100, 1))
    list.addAll(listOf<Byte>(-97, 17, 1, 6))
    // windows-1256 is a single-byte code page, so the length byte equals the number of characters
    // in the name.
    val charset = Charset.forName("windows-1256")
    val nameBytes = "\u0646\u0645\u0648\u0646\u0647".toByteArray(charset)
    list.addAll(listOf<Byte>(-97, 18, nameBytes.size.toByte()))
    list.addAll(nameBytes.toList())
    list.addAll(listOf<Byte>(-65, 12, 8))
    list.add(-97)
    list.add(10)
    list.add(5)
    list.add(3)
    list.add(100)
    list.add(2)
    list.addAll(sosKeySuffix.toList())
    // As in buildPpseResponse, the inner block is closed first with its length and tag. The
    // application identifier then goes in front with its own length and tag.
    list.add(0, list.size.toByte())
    list.add(0, -91)
    list.addAll(0, sosKeyPrefix.toList())
    list.add(0, 7)
    list.add(0, -124)
    if (list.size <= 127) {
        list.add(0, list.size.toByte())
    } else {
        val size = list.size
        if (size in 128..255) {
            list.add(0, list.size.toByte())
            list.add(0, -127)
        } else {
            list.add(0, intToBytes(list.size)[1])
            list.add(0, intToBytes(list.size)[0])
            list.add(0, -126)
        }
    }
    list.add(0, 111)
    list.add(-112)
    list.add(0)
    return list.toByteArray()
}

/**
 * Prepares card emulation by parsing the selected credit into sosCredit and creating the listener
 * in sosCallback; processCommand needs both before it will answer. If parsing fails, the error is
 * only logged and any earlier values stay in place.
 */
fun initSos(
    activity: Activity,
    sosCreditJson: String,
    callback: (Boolean, String, Long, FoodModelData?) -> Unit
) {
    try {
        sosCredit = parseJson(SosCredit::class.java, sosCreditJson) as SosCredit
        sosCallback = SosPaymentListener(callback, activity, 20, false)
    } catch (ex: Exception) {
        val msg = G.context().resources.getString(R.string.Exception_459)
        logError(msg, ex)
    }
}

// dispatches a card reader command to the matching response builder
fun processCommand(bs: ByteArray): ByteArray {
    try {
        // Until initSos has run, every command gets an empty answer and no callback.
        if (sosCallback == null)
            return ByteArray(0)
        val cla = bs[0]
        val ins = bs[1]
        val p1 = bs[2]
        val p2 = bs[3]
        // lc is a signed Byte, so a length of 128 or more reads as negative and the body stays
        // empty. Commands shorter than five bytes throw into the catch below.
        val lc = bs[4]
        val le = bs.last()
        var body = ByteArray(0)
        if (lc > 0)
            body = bs.sliceArray(5 until lc + 5)

        // SELECT
        if (cla.toInt() == 0 && ins.toInt() == -92 && p1.toInt() == 4 && p2.toInt() == 0)
            // A SELECT whose body equals sosKeyPrefix gets the application answer; any other
            // selected name is echoed inside the directory answer.
            return if (Arrays.equals(body, sosKeyPrefix)) buildSelectAidResponse() else buildPpseResponse(body)
        // GET PROCESSING OPTIONS
        if (cla.toInt() == -128 && ins.toInt() == -88 && p1.toInt() == 0 && p2.toInt() == 0)
            return buildGpoResponse(body)
        // READ RECORD
        if (cla.toInt() == 0 && ins.toInt() == -78 && p1.toInt() == 1 && p2.toInt() == 12)
            return buildRecord1()
        if (cla.toInt() == 0 && ins.toInt() == -78 && p1.toInt() == 2 && p2.toInt() == 12)
            return buildRecord2()
        // GENERATE AC
        if (cla.toInt() == -128 && ins.toInt() == -82 && p1.toInt() == -128 && p2.toInt() == 0)
            return buildGenerateAcResponse(body)

        // Any unrecognised command reports failure with a zero amount and gets an empty answer.
        sosCallback?.onResult(
            false,
            "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u06a9\u0627\u0631\u062a \u062e\u0648\u0627\u0646\u060c \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u0646\u0645\u0627\u06cc\u06cc\u062f.",
            0L,
            null
        )
        return ByteArray(0)
    } catch (ex: Exception) {
        val msg = G.context().resources.getString(R.string.Exception_476)
        logError(msg, ex)
        // Exceptions from the builders, such as a missing credit or key, end the same way.
        sosCallback?.onResult(
            false,
            "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u06a9\u0627\u0631\u062a \u062e\u0648\u0627\u0646\u060c \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u0646\u0645\u0627\u06cc\u06cc\u062f.",
            0L,
            null
        )
        return ByteArray(0)
    }
}

/**
 * Parses the given credit and QR string, then calls back with whether the balance covers the
 * amount, plus the parsed data. For example, a balance of 40000 and a val2 of 40000 give true,
 * since a zero difference is enough. If parseFoodType rejects the QR string, !! throws and the
 * error is only logged, so the callback is skipped.
 */
fun handleQrPayment(
    activity: Activity,
    creditJson: String,
    qrCode: String,
    callback: ValueCallback<Pair<Boolean, FoodTypeData>>
) {
    try {
        val credit = parseJson(SosCredit::class.java, creditJson) as SosCredit
        val data = fromJson(FoodData::class.java, credit.data) as FoodData
        val typeData = parseFoodType(qrCode)
        val hasCredit = data.description.toLong() - typeData!!.val2.toLong() >= 0

        val pay = {
            callback.onReceiveValue(true to typeData)
        }
        if (hasCredit)
            pay()
        else
            callback.onReceiveValue(false to typeData)
    } catch (ex: Exception) {
        val msg = G.context().resources.getString(R.string.Exception_461)
        logError(msg, ex)
    }
}

/**
 * Sends autoLoginBody through sendSosResponse. For code 200 it reports !hasError with the message;
 * other codes give false with the response message, and an exception gives false with an empty
 * message.
 */
fun sosResponseUpdate(autoLoginBody: String, callback: (bool: Boolean, msg: String) -> Unit) {
    try{
        val request = { ApiCaller.service.sendSosResponse(autoLoginBody) }
        val response = ApiCaller.request(null, null, request, 5)
        if(response.code == 200)
            callback((response.result as FoodSResponse).hasError.not(), (response.result as FoodSResponse).message)
        else
            callback(false, response.message)

    }catch (ex: Exception){

        val msg = G.context().resources.getString(R.string.Exception_474)
        logError(msg, ex)

        callback(false, "")
    }
}
