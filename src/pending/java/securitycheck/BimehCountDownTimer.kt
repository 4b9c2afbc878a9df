/*
 * Runs device-integrity checks and sets up the key exchange with the server.
 * isEnvironmentCompromised chains debugger, process, local-port, class, emulator, root and
 * signature probes, and returns true at the first hit. checkSecurityConfig fetches a signed
 * config, verifies it with the app's public key text, and passes the verified payload to
 * registerPublicKey. registerPublicKey loads or creates a random 32-byte key in the encrypted sos
 * table, RSA-encrypts it with the server's public key and posts it back. Failures are logged
 * through logError and reported as (false, message).
 */
package securitycheck

import rootcheck.RootChecker

import network.ApiClient
import network.RequestTypes

import api.SecurityKeyConfigRequestHandler

import crypto.SecurityUtils

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Debug
import android.provider.Settings
import android.util.Base64

import androidx.camera.core._______________________________________________________________________________________________________________________2

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.database.DatabaseHelper
import com.lantatix.mobilemancard.model.GeneralResponse
import com.lantatix.mobilemancard.model.SecurityConfigResponse
import com.lantatix.mobilemancard.model.SecurityKeyConfigRequest
import com.lantatix.mobilemancard.model.SecurityKeyConfigResponse
import com.lantatix.mobilemancard.model.SosKey
import com.lantatix.mobilemancard.security.SignatureVerifier
import com.scottyab.rootbeer.RootBeer

import java.io.File
import java.net.Socket
import java.security.KeyFactory
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import java.util.ArrayList

import javax.crypto.Cipher
import javax.crypto.SecretKey

/**
 * Returns false if the keystore has no secret key under that alias, or if any exception occurs,
 * which is also logged. Otherwise it returns true only when the value computed from
 * G.instance.keyAlias and the key equals the package name.
 */
fun isBiometricKeyValid(context: Context): Boolean {
    return try {
        // keyStore.load(null) must run before any entry can be read. The safe cast turns a missing
        // or non-secret entry into false.
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val fingerprintKey = keyStore.getKey("MyBiometricKey", null) as? SecretKey ?: return false
        // The value derived from the biometric key has to match this app's package name
        val isPackageNameValid = _______________________________________________________________________________________________________________________2.`_________________________________________________________________________________________________________________________________`(G.instance.keyAlias, fingerprintKey) == context.packageName
        isPackageNameValid
    } catch (e: Exception) {
        logError(G.context, G.context.resources.getString(R.string.Exception_67), e)
        false
    }
}
/**
 * The checks run in order and stop at the first one that fires. Each probe treats its own
 * exception as "not detected", but an exception that escapes the outer try counts as compromised.
 */
fun isEnvironmentCompromised(context: Context): Boolean {
    try {
        // 1. بررسی Debugger
        if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) return true

        // 2. جستجوی ساده در /proc/net/unix
        val fridaInUnix = try {
            // This reads the whole unix socket table as text. A read error counts as no match.
            File("/proc/net/unix").readText().contains("frida")
        } catch (e: Exception) {
            false
        }
        if (fridaInUnix) return true

        // 3. بررسی /proc/self/maps
        val fridaInMaps = try {
            // /proc/self/maps lists what is mapped into this process, so a match means the marker
            // is loaded here.
            File("/proc/self/maps").readText().contains("frida")
        } catch (e: Exception) {
            false
        }
        if (fridaInMaps) return true

        // 4. بررسی اتصال به پورت 27042

        val isPortOpen = try {
            // A successful connect to this local port counts as detection. A refused connection
            // throws, which yields false.
            Socket("127.0.0.1", 27042).close()
            true
        } catch (e: Exception) {
            false
        }
        if (isPortOpen) return true

        // 5. بررسی Xposed


        val isXposed = try {
            // This only tests whether the class can be loaded. ClassNotFoundException gives false.
            Class.forName("de.robv.android.xposed.XposedBridge")
            true
        } catch (e: Exception) {
            false
        }
        // Because || short-circuits, isEmulator runs only when the class lookup failed.
        if (isXposed || isEmulator()) return true

        // 6. بررسی Genymotion

        val isGenymotion = try {
            val m = Build.MANUFACTURER ?: ""
            // A null manufacturer falls back to an empty string. A manufacturer of exactly
            // "unknown" also counts.
            m.contains("Genymotion") || m.contains("Genymobile") || m == "unknown"
        } catch (e: Exception) {
            false
        }
        if (isGenymotion) return true

        // 7. بررسی RootBeer
        val rootBeer = try {
            // An exception thrown by the RootBeer call counts as not rooted.
            RootBeer(context).`_______________________________________________________________________________________________________`()
        } catch (e: Exception) {
            false
        }
        if (rootBeer) return true

        // 8. بررسی root معمولی
        if (RootChecker.isRooted()) return true

        // 9. بررسی امضای اپ
        return !isSignatureValid(context)
    } catch (e: Exception) {
        // Anything escaping the individual guards, for example from RootChecker.isRooted, fails
        // closed: it is logged and reported as compromised.
        logError(G.context, G.context.resources.getString(R.string.Exception_68), e)
        return true
    }
}
/**
 * Returns true if either the developer-settings flag or the ADB flag equals 1. A missing setting
 * defaults to 0, and errors are logged and give false.
 */
fun isDeveloperOptionsEnabled(activity: BaseActivity): Boolean {
    return try {
        Settings.Global.getInt(
            activity.contentResolver,
            Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
            0
        ) == 1 ||
        Settings.Global.getInt(
            activity.contentResolver,
            Settings.Global.ADB_ENABLED,
            0
        ) == 1
    } catch (e: Exception) {
        logError(G.context, G.context.resources.getString(R.string.Exception_69), e)
        false
    }
}
/**
 * Returns the first stored SOS key, creating one on first use. The key is kept Base64-encoded and
 * passed through SecurityUtils.encryptSosData before insert.
 */
fun getSosKeyBytes(context: Context): ByteArray {
    val dbh = DatabaseHelper(context)
    var sosKey = 0L

    // COUNT(*) always yields one row, so sosKey ends up as the row count, and zero means no key
    // exists yet.
    var cursor = dbh.encryptedDatabase.rawQuery("SELECT COUNT(*) FROM sos", null)
    if (cursor.moveToFirst())
        sosKey = cursor.getLong(0)
    val needToCreateSosKey = sosKey == 0L
    cursor.close()

    if (needToCreateSosKey) {
        // 32 random bytes Base64-encode with flag 0 (DEFAULT) to 44 characters plus a trailing
        // newline.
        val sosKeyBin = ByteArray(32) // 256 bits
        SecureRandom().nextBytes(sosKeyBin)
        val sosKeyStr = Base64.encodeToString(sosKeyBin, 0)
        val db = dbh.encryptedDatabase
        val cvs = ContentValues()
        cvs.put("data", SecurityUtils.encryptSosData(sosKeyStr))
        db.insert("sos", null, cvs)
    }

    val keys = ArrayList<SosKey>()
    // Column 0 is read as the id and column 1 as the encrypted data, so this code depends on the
    // table's column order.
    cursor = dbh.encryptedDatabase.query("sos", null, null, null, null, null, null)
    if (cursor.moveToFirst()) {
        do {
            val id = cursor.getInt(0)
            val data = SecurityUtils.decryptSosData(cursor.getString(1))
            keys.add(SosKey(id, data))
        } while (cursor.moveToNext())
    }
    cursor.close()

    // Only the first row is used. Decoding reverses the Base64 step done at creation and gives
    // back the 32 raw bytes.
    return Base64.decode(keys[0].data, Base64.DEFAULT)
}

/**
 * Makes a blocking ApiClient request. It reports the server's error message, a verification
 * failure, the registration outcome, or (false, "") on an exception.
 */
fun checkSecurityConfig(result: (Boolean, String) -> Unit) {
    try {
        val response: GeneralResponse = ApiClient.request(null, null, RequestTypes.SECURITY_CONFIG, 5)
        if (response.code == 200) {
            val configResponse = response.result!! as SecurityConfigResponse
            if (configResponse.hasError) {
                result(false, configResponse.message)
            } else {
                // configResponse.data destructures into the signature and the signed payload. A
                // null result from verifySignature means verification failed.
                val (signature, signedData) = configResponse.data
                //1. Verify signature
                val verifiedData = SignatureVerifier.verifySignature(signature, signedData, G.instance.publicKeyText)
                //2. Register public key to server
                if (verifiedData == null)
                    result(false, "خطا در دریافت تنظیمات")
                else{
                    // registerPublicKey runs synchronously on this same thread, including its own
                    // network request.
                    val registerPublicKeyResult = registerPublicKey(verifiedData)
                    result(registerPublicKeyResult.first, registerPublicKeyResult.second)
                }
            }
        } else {
            result(false, response.message)
        }
    } catch (e: Exception) {
        logError(G.context, G.context.resources.getString(R.string.Exception_65), e)
        result(false, "")
    }
}
/**
 * Success requires HTTP 200 and no error flag in the key-config response. Otherwise the message
 * from the response is returned.
 */
fun registerPublicKey(verifiedData: String): Pair<Boolean, String> {
    //1. read SOS key
    val sosKey = getSosKeyBytes(G.context)
    //2. Generate encrypted key
    var encryptedKeyStr: String?
    try {
        // verifiedData is treated as a Base64 X.509 SubjectPublicKeyInfo encoding of an RSA public
        // key.
        val keyBytes = Base64.decode(verifiedData, 0)
        val spec = X509EncodedKeySpec(keyBytes)
        val factory = KeyFactory.getInstance("RSA")
        val publicKey: PublicKey = factory.generatePublic(spec)
        // With PKCS#1 v1.5 padding, a 2048-bit key accepts up to 256 − 11 = 245 input bytes, so
        // the 32-byte SOS key fits.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        val encryptedKey = cipher.doFinal(sosKey)
        // The ciphertext is as long as the modulus, for example 256 bytes for a 2048-bit key.
        encryptedKeyStr = Base64.encodeToString(encryptedKey, 0)
    } catch (e: Exception){
        logError(G.context, G.context.resources.getString(R.string.Exception_52), e)
        encryptedKeyStr = null
    }

    //3. Register encrypted key to server
    val keyStr = encryptedKeyStr!!.toList().joinToString("")
    val model = SecurityKeyConfigRequest(keyStr)
    val response: GeneralResponse = ApiClient.request(null, null, SecurityKeyConfigRequestHandler(9, model), 7)
    return if (response.code == 200) {
        val keyConfigResponse = response.result!! as SecurityKeyConfigResponse
        Pair(!keyConfigResponse.hasError, keyConfigResponse.message)
    }
    else Pair(false, response.message)
}
/**
 * The when returns true at the first matching Build field. An exception yields false.
 */
fun isEmulator(): Boolean {
    return try {
        val fingerprint = Build.FINGERPRINT
        when {
            fingerprint.startsWith("generic") -> true
            fingerprint.startsWith("unknown") -> true
            Build.MODEL.contains("google_sdk") -> true
            Build.MODEL.contains("Emulator") -> true
            Build.MODEL.contains("Android SDK built for x86") -> true
            Build.HARDWARE.contains("goldfish") -> true
            Build.HARDWARE.contains("ranchu") -> true
            Build.PRODUCT.contains("sdk") -> true
            Build.MANUFACTURER.contains("Genymotion") -> true
            // This branch needs both brand and device to start with "generic". The checks below
            // also match either one being exactly "generic".
            Build.BRAND.startsWith("generic") &&
                    Build.DEVICE.startsWith("generic") -> true
            Build.BOARD == "unknown" -> true
            Build.BRAND == "generic" -> true
            Build.DEVICE == "generic" -> true
            Build.PRODUCT == "google_sdk" -> true
            else -> false
        }
    } catch (e: Exception) {
        false
    }
}
/**
 * SHA-256 of the first signing certificate becomes 64 lowercase hex characters through
 * ActivationTask. That string is compared with a value computed from the assembled key and the
 * hash's tail. Any exception gives false. GET_SIGNATURES is deprecated, hence the suppression.
 */
@Suppress("DEPRECATION")
fun isSignatureValid(context: Context): Boolean {
    return try {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val signatureBytes = packageInfo.signatures!![0].toByteArray()
        val md = MessageDigest.getInstance("SHA-256")
        val hash = md.digest(signatureBytes)
        val hashString = hash.joinToString("", transform = ActivationTask)
        // The key joins four resource strings, with "+", "/" and "+" between them and "=" at the
        // end.
        val key = G.context.resources.getString(R.string.raw_json_1_) + "+" + G.context.resources.getString(R.string.font_1021_) + "/" + G.context.resources.getString(
            R.string.anim_1125_
        ) + "+" + G.context.resources.getString(R.string.theme_57_) + "="
        // A 64-character hex hash keeps its last 32 characters (indexes 32..63). Being ASCII, they
        // convert to 32 bytes.
        val secretKey = hashString.substring(hashString.length-32).toByteArray()
        val encodeHashString = _______________________________________________________________________________________________________________________2.`_______________________________________________________________________________________________________________________________`(key, secretKey)
        hashString == encodeHashString
    } catch (e: Exception){
        false
    }
}
