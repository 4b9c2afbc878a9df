/*
 * Builds a tag-length-value code string from the device id, a stored counter, time values, a short
 * cryptogram and the food fields. It then deducts the food amount from the stored credit, saves an
 * encrypted transaction row and hands the serialized transaction to the callback. invoke runs in
 * two guarded stages. If building the code fails, it logs the error and returns before any
 * database work. If the database stage fails, it logs the error and the callback is not called.
 */
package actions

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.provider.Settings
import callbacks.ValueReceiver
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.database.DatabaseHelper
import com.lantatix.mobilemancard.food.FoodData
import com.lantatix.mobilemancard.food.FoodTransactionData
import com.lantatix.mobilemancard.food.FoodTypeData
import com.lantatix.mobilemancard.model.DateTime
import com.lantatix.mobilemancard.model.SosCredit
import com.lantatix.mobilemancard.utility.PaypodPreferences
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import logging.ErrorLogger
import net.sqlcipher.database.SQLiteDatabase
import security.CryptoUtils
import utils.DateUtils
import utils.JsonHelper

/**
 * Builds a tag-length-value QR payment code for a food purchase, deducts the price from the
 * stored credit, saves the transaction and passes its JSON to [callback].
 */
class ActivationCodeRequester(
    val activity: Activity,
    val foodData: FoodData,
    val foodTypeData: FoodTypeData,
    val sosCredit: SosCredit,
    val title: String,
    val callback: ValueReceiver
) : () -> Unit {

    override fun invoke() {
        val context: Context = activity
        val actCode: String = try {
            val time: DateTime = DateUtils.now()
            val androidId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // For a 13-digit millisecond value such as "1700000000123", takeLast(10) gives
            // "0000000123"; padStart below only changes shorter results.
            val millisTail = try {
                System.currentTimeMillis().toString().takeLast(10)
            } catch (e: Exception) {
                System.currentTimeMillis().toString().substring(3)
            }
            val unpredictableNumber = millisTail.padStart(10, '0')
            val versionName = try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName.toString()
            } catch (e: Exception) {
                ""
            }

            // The first two characters of year are dropped, then month, day, hour and minute are
            // appended exactly as the DateTime returns them.
            val dateText = time.year.substring(2) + time.month + time.day + time.hour + time.minute

            // Increment the stored transaction counter before reading it back
            val preferences: PaypodPreferences = G.preferences
            // The counter is advanced before the encryption step, so it stays advanced even when a
            // later step throws and invoke returns early.
            preferences.transactionCounter = preferences.transactionCounter + 1L
            // A counter of 7 becomes "0000000007".
            val counter = G.preferences.transactionCounter.toString().padStart(10, '0')

            val millis = System.currentTimeMillis().toString()
            // "1700000000123" becomes "700000000123"; shorter values are zero-padded to 12, so
            // substring(0, 10) below stays in range.
            val timestamp = if (millis.length > 12) {
                millis.substring(millis.length - 12)
            } else {
                millis.padStart(12, '0')
            }

            val paddedTypeId = foodTypeData.typeId.padStart(6, '0')
            // The plaintext is the six-character padded type id plus the first 10 timestamp
            // characters, which is 16 bytes when the id is ASCII and at most six characters.
            val plain = (paddedTypeId + timestamp.substring(0, 10)).toByteArray(Charsets.UTF_8)
            val key = SecretKeyProvider.getKey(context)
            val spec = SecretKeySpec(key, "DESede")
            val cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, spec)
            // With PKCS5 padding, a 16-byte input gains a full 8-byte block, giving 24 encrypted
            // bytes; the next line keeps the first 8 hex characters, which is the first 4 bytes.
            val encrypted = cipher.doFinal(plain)
            val cryptogram = encrypted.joinToString("") { "%02X".format(it) }.substring(0, 8)

            // Each field below is written as its tag, then its length in decimal padded to two
            // digits, then its value; a 16-character androidId gets the length "16".
            val typeId = foodTypeData.typeId
            val amount = foodTypeData.amount
            val issuerData = foodData.issuerData
            val accountId = foodData.accountId

            "85" + 10.toString().padStart(2, '0') + "4350563031" +
                "4F" + androidId.length.toString().padStart(2, '0') + androidId +
                "9F27" + cryptogram.length.toString().padStart(2, '0') + cryptogram +
                "9F36" + counter.length.toString().padStart(2, '0') + counter +
                "9F37" + unpredictableNumber.length.toString().padStart(2, '0') + unpredictableNumber +
                "50" + 6.toString().padStart(2, '0') + "acmeco" +
                "9F08" + versionName.length.toString().padStart(2, '0') + versionName +
                "9F61" + typeId.length.toString().padStart(2, '0') + typeId +
                "9F02" + amount.length.toString().padStart(2, '0') + amount +
                "5F2A" + timestamp.length.toString().padStart(2, '0') + timestamp +
                "9A" + dateText.length.toString().padStart(2, '0') + dateText +
                "9F62" + accountId.length.toString().padStart(2, '0') + accountId +
                "9F10" + issuerData.length.toString().padStart(2, '0') + issuerData +
                "9C" + 2.toString().padStart(2, '0') + "00" +
                "9F11" + 2.toString().padStart(2, '0') + "00"
        } catch (e: Exception) {
            // Returning here leaves the credit untouched and the callback uncalled.
            ErrorLogger.log(G.Companion, R.string.Exception_465, "getString(...)", e)
            return
        }

        val originalAmount = foodTypeData.amount.toLong()
        val activationCodeJson: String? = try {
            val db = DatabaseHelper(G.context)
            val storedData = JsonHelper.fromJson(
                FoodData::class.java, sosCredit.data
            ) as FoodData
            // A stored balance of "5000" and an amount of "1200" give "3800", which is saved as a
            // new SosCredit with the same id.
            val updatedData = storedData.copy(
                balance = (storedData.balance.toLong() - originalAmount).toString()
            )
            db.updateCredit(
                SosCredit(sosCredit.id, JsonHelper.toJson(updatedData))
            )
            val transactionData = FoodTransactionData(title, actCode, "", false, TransactionType.QR)
            val foodTransactionDataJson: String = JsonHelper.toJson(transactionData)
            val sqLiteDatabase: SQLiteDatabase = db.encryptedDatabase
            val values = ContentValues()
            // The transactions row keeps only the encrypted JSON in its data column.
            values.put("data", CryptoUtils.encrypt(foodTransactionDataJson))
            sqLiteDatabase.insert("transactions", null, values)
            JsonHelper.serialize(transactionData)
        } catch (e: Exception) {
            ErrorLogger.log(G.Companion, R.string.Exception_456, "getString(...)", e)
            null
        }
        // The callback fires only when both the code-building stage and the database stage
        // completed.
        if (activationCodeJson != null) {
            callback.onReceiveValue(activationCodeJson)
        }
    }
}
