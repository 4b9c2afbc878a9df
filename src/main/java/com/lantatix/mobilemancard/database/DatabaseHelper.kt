/*
 * Keeps the app's records in a SQLCipher database of seven tables, each holding an id and one data
 * text column. The database is opened with a passphrase that is created once and stored wrapped by
 * an AndroidKeyStore AES-GCM key. Every read and write goes through getEncryptedDatabase, which
 * caches the open handle in database, so the keystore and preferences work runs only when no open
 * handle exists. Row text is also passed through DataCrypto: writers encrypt it before storing,
 * and readers decrypt each row into a model built from its id and the plain text.
 */
package com.lantatix.mobilemancard.database

import android.content.ContentValues
import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.lantatix.mobilemancard.model.ObmemexCard
import com.lantatix.mobilemancard.model.ObmemexNfcTransaction
import com.lantatix.mobilemancard.model.SosCredit
import com.lantatix.mobilemancard.model.SosTransaction
import com.lantatix.mobilemancard.security.SecurityHelper
import crypto.DataCrypto
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Schema version 4. The helper calls onCreate on a fresh file and onUpgrade when the stored
 * version is lower, and it does so only once getWritableDatabase has been given the passphrase.
 */
class DatabaseHelper(context: Context) : net.sqlcipher.database.SQLiteOpenHelper(context, "app_secure.db", null, 4) {
    private val securityHelper = SecurityHelper(context)
    /**
     * Stays null until the first getEncryptedDatabase call, and is replaced whenever the cached
     * handle has been closed.
     */
    private var database: net.sqlcipher.database.SQLiteDatabase? = null

    /**
     * Fresh installs get all seven tables at once. Any table added here must also be created in
     * onUpgrade under a new version number, or users who upgrade will not have it.
     */
    override fun onCreate(db: net.sqlcipher.database.SQLiteDatabase) {
        db.execSQL("""
            CREATE TABLE credit (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                data TEXT NOT NULL
            );
        """)
        
        db.execSQL("""
            CREATE TABLE transactions (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                data TEXT NOT NULL
            );
        """)
        
        db.execSQL("""
            CREATE TABLE sos (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                data TEXT NOT NULL
            );
        """)
        
        db.execSQL("""
            CREATE TABLE sos_pos (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                data TEXT NOT NULL
            );
        """)

        db.execSQL("""
            CREATE TABLE mifare_classic_send_ack (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                data TEXT NOT NULL
            );
        """)

        db.execSQL("""
            CREATE TABLE obmemex_card (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                data TEXT NOT NULL
            );
        """)

        db.execSQL("""
            CREATE TABLE obmemex_nfc_transaction (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                data TEXT NOT NULL
            );
        """)
    }

    /**
     * The steps are cumulative. A device at version 1 runs all three blocks, creating
     * mifare_classic_send_ack, obmemex_card and obmemex_nfc_transaction in that order, while a
     * device at version 3 runs only the last. The version-1 tables (credit, transactions, sos,
     * sos_pos) are never touched here.
     */
    override fun onUpgrade(db: net.sqlcipher.database.SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 2) {
            db.execSQL("""
                CREATE TABLE mifare_classic_send_ack (
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    data TEXT NOT NULL
                );
            """)
        }
        if (oldVersion < 3) {
            db.execSQL("""
                CREATE TABLE obmemex_card (
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    data TEXT NOT NULL
                );
            """)
        }
        if (oldVersion < 4) {
            db.execSQL("""
                CREATE TABLE obmemex_nfc_transaction (
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    data TEXT NOT NULL
                );
            """)
        }
    }

    fun getEncryptedDatabase(): net.sqlcipher.database.SQLiteDatabase {
        if (database == null || !database!!.isOpen) {
            // Keystore key that wraps the database passphrase
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            // The key is generated only on first use, and later calls reuse the same alias. Losing
            // this key leaves the stored passphrase impossible to decrypt.
            if (!keyStore.containsAlias("DatabaseEncryptionKey")) {
                val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
                // 256-bit AES for GCM with no padding, matching the AES/GCM/NoPadding cipher used
                // below.
                val spec = KeyGenParameterSpec.Builder("DatabaseEncryptionKey",
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build()
                keyGenerator.init(spec)
                keyGenerator.generateKey()
            }
            val biometricKey = keyStore.getKey("DatabaseEncryptionKey", null) as SecretKey

            val prefs = securityHelper.appContext.getSharedPreferences("encrypted_prefs", Context.MODE_PRIVATE)
            // A null value means no passphrase exists yet. That run creates one and stores only
            // its wrapped form.
            val encryptedKey = prefs.getString("master_key_encrypted", null)
            val masterKeyBase64 = if (encryptedKey == null) {
                // 32 random bytes form the passphrase. SQLCipher receives their Base64 text, a
                // 44-character string, rather than the raw bytes.
                val masterKey = ByteArray(32)
                SecureRandom().nextBytes(masterKey)
                val masterKeyBase64 = Base64.encodeToString(masterKey, Base64.NO_WRAP)
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                // No IV is supplied, so the cipher picks one. It is saved because decryption needs
                // exactly the same IV.
                cipher.init(Cipher.ENCRYPT_MODE, biometricKey)
                val iv = cipher.iv
                val encryptedBytes = cipher.doFinal(masterKey)
                // apply writes in the background, while the passphrase is returned and used at
                // once from memory.
                with(prefs.edit()) {
                    putString("master_key_encrypted", Base64.encodeToString(encryptedBytes, Base64.NO_WRAP))
                    putString("iv_key", Base64.encodeToString(iv, Base64.NO_WRAP))
                    apply()
                }
                masterKeyBase64
            } else {
                // iv_key is written together with master_key_encrypted, so it is taken as present;
                // if it were absent, the !! would throw.
                val ivBase64 = prefs.getString("iv_key", null)!!
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                val iv = Base64.decode(ivBase64, Base64.NO_WRAP)
                // The 128-bit tag length must match the one used when encrypting. doFinal throws
                // if the stored ciphertext, IV or key does not match.
                val spec = GCMParameterSpec(128, iv)
                cipher.init(Cipher.DECRYPT_MODE, biometricKey, spec)
                val encryptedBytes = Base64.decode(encryptedKey, Base64.NO_WRAP)
                val decryptedBytes = cipher.doFinal(encryptedBytes)
                // Re-encoding the decrypted bytes gives the same Base64 text as the first run, so
                // the database opens with the identical passphrase every time.
                Base64.encodeToString(decryptedBytes, Base64.NO_WRAP)
            }
            // Opening with the passphrase is what may run onCreate or onUpgrade.
            database = this.getWritableDatabase(masterKeyBase64)
            return database!!
        } else {
            return database!!
        }
    }

    /**
     * Returns every credit row in the order the query yields them; an empty table gives an empty
     * list. With all columns selected from a two-column table, index 0 is id and index 1 is data.
     */
    fun getCredits(): ArrayList<SosCredit> {
        val db = getEncryptedDatabase()
        val result = ArrayList<SosCredit>()

        val cursor = db.query("credit", null, null, null, null, null, null)

        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getInt(0)
                val data = cursor.getString(1)
                val decryptedData = DataCrypto.decrypt(data)
                val model = SosCredit(id, decryptedData)
                result.add(model)
            } while (cursor.moveToNext())
        }

        cursor.close()

        return result
    }

    /**
     * Rewrites only the data of the row whose id matches. If no row matches, nothing is inserted
     * and the table is unchanged.
     */
    fun updateCredit(credit: SosCredit) {
        val db = getEncryptedDatabase()
        val values = ContentValues().apply {
            put("data", DataCrypto.encrypt(credit.data))
        }
        db.update("credit", values, "id = ?", arrayOf(credit.id.toString()) )
    }

    /**
     * Same read pattern as getCredits, applied to the rows that insertTransaction writes.
     */
    fun getTransactions(): ArrayList<SosTransaction> {
        val db = getEncryptedDatabase()
        val result = ArrayList<SosTransaction>()

        val cursor = db.query("transactions", null, null, null, null, null, null)

        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getInt(0)
                val data = cursor.getString(1)
                val decryptedData = DataCrypto.decrypt(data)
                val model = SosTransaction(id, decryptedData)
                result.add(model)
            } while (cursor.moveToNext())
        }

        cursor.close()

        return result
    }

    /**
     * COUNT(*) yields one row, so the true default matters only if the cursor cannot move to it.
     */
    fun isSosPosEmpty(): Boolean {
        val db = getEncryptedDatabase()
        val cursor = db.rawQuery("SELECT COUNT(*) FROM sos_pos", null)
        var isEmpty = true

        if (cursor.moveToFirst()) {
            isEmpty = cursor.getLong(0) == 0L
        }

        cursor.close()
        return isEmpty
    }

    /**
     * Same read pattern as getCredits, decrypting each obmemex_card row into an ObmemexCard.
     */
    fun getObmemexCards(): ArrayList<ObmemexCard> {
        val db = getEncryptedDatabase()
        val result = ArrayList<ObmemexCard>()

        val cursor = db.query("obmemex_card", null, null, null, null, null, null)

        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getInt(0)
                val data = cursor.getString(1)
                val decryptedData = DataCrypto.decrypt(data)
                val model = ObmemexCard(id, decryptedData)
                result.add(model)
            } while (cursor.moveToNext())
        }

        cursor.close()

        return result
    }

    /**
     * Encrypts before the update, so getObmemexCards can decrypt the row again; no row is created
     * for an unknown id.
     */
    fun updateObmemexCard(card: ObmemexCard) {
        val db = getEncryptedDatabase()
        val values = ContentValues().apply {
            put("data", DataCrypto.encrypt(card.data))
        }
        db.update("obmemex_card", values, "id = ?", arrayOf(card.id.toString()) )
    }

    /**
     * Same read pattern as getCredits, for obmemex_nfc_transaction rows.
     */
    fun getObmemexNfcTransactions(): ArrayList<ObmemexNfcTransaction> {
        val db = getEncryptedDatabase()
        val result = ArrayList<ObmemexNfcTransaction>()

        val cursor = db.query("obmemex_nfc_transaction", null, null, null, null, null, null)

        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getInt(0)
                val data = cursor.getString(1)
                val decryptedData = DataCrypto.decrypt(data)
                val model = ObmemexNfcTransaction(id, decryptedData)
                result.add(model)
            } while (cursor.moveToNext())
        }

        cursor.close()

        return result
    }

    /**
     * Each table is emptied in its own try, so a failure on one table still lets the rest be
     * cleared; errors are only printed. The tables remain, and AUTOINCREMENT does not reuse the
     * deleted ids, so new rows get higher ids.
     */
    fun clearAllTables() {
        try { getEncryptedDatabase().delete("credit", null, null) } catch (e: Exception){ e.printStackTrace() }
        try { getEncryptedDatabase().delete("transactions", null, null) } catch (e: Exception){ e.printStackTrace() }
        try { getEncryptedDatabase().delete("sos", null, null) } catch (e: Exception){ e.printStackTrace() }
        try { getEncryptedDatabase().delete("sos_pos", null, null) } catch (e: Exception){ e.printStackTrace() }
        try { getEncryptedDatabase().delete("mifare_classic_send_ack", null, null) } catch (e: Exception){ e.printStackTrace() }
        try { getEncryptedDatabase().delete("obmemex_card", null, null) } catch (e: Exception){ e.printStackTrace() }
        try { getEncryptedDatabase().delete("obmemex_nfc_transaction", null, null) } catch (e: Exception){ e.printStackTrace() }
    }

    companion object

    /** Stores one transaction row (JSON text), encrypted like the rows getTransactions reads. */
    fun insertTransaction(data: String) {
        // Encrypts with DataCrypto before storing, matching what getTransactions decrypts. The new
        // id comes from AUTOINCREMENT, and insert's returned row id is discarded.
        val values = ContentValues().apply {
            put("data", DataCrypto.encrypt(data))
        }
        getEncryptedDatabase().insert("transactions", null, values)
    }
}
