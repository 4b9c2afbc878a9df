/*
 * Reports system memory figures and judges whether the app runs on an emulator. Memory figures
 * come from the ActivityManager system service, which is resolved lazily, and are read into a
 * SystemMemoryInfo on the first access of memoryInfo. Later reads return that cached result,
 * including a cached null after a failure. Emulator detection is a getter that is recomputed on
 * every read. It tests Build fields against fixed patterns and probes the file system for a fixed
 * list of paths only when none of those tests match.
 */
package ir.dorravo.sentry.device

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import ir.dorravo.utils.common.CommonDeviceInfoHelper
import java.io.File
import java.util.Locale

/**
 * This class provides system memory information and emulation detection functionality
 * based on build fields and specific emulator files.
 */
internal class EmulatorDetector(
    private val context: Context,
    private val deviceInfoHelper: CommonDeviceInfoHelper,
) {
    /**
     * Resolved from the application context on first use; the nullable cast lets a missing service
     * pass through as null.
     */
    private val activityManagerLazy = lazy {
        context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    }

    private val memoryInfoLazy =
        lazy {
            // Any exception here is caught and cached as null, including a failed cast raised
            // while first reading activityManagerLazy. If the service is null, getMemoryInfo is
            // skipped and the fresh MemoryInfo's default zero and false fields are copied.
            try {
                ActivityManager.MemoryInfo().apply {
                    activityManagerLazy.value?.getMemoryInfo(this)
                }.let {
                    SystemMemoryInfo(
                        totalMemory = it.totalMem,
                        freeMemory = it.availMem,
                        lowMemory = it.lowMemory
                    )
                }
            } catch (e: Exception) {
                null
            }
        }

    val memoryInfo: SystemMemoryInfo? by memoryInfoLazy

    /**
     * Because && binds tighter than ||, the QC_Reference_Phone board test counts only when the
     * manufacturer is not Xiaomi, and a generic brand counts only together with a generic device.
     * The first true test short-circuits the rest, so checkEmulatorFiles reaches the disk only
     * after every Build test fails.
     */
    val isEmulator: Boolean
        get() = (Build.FINGERPRINT.startsWith("google/sdk_gphone_") &&
                Build.FINGERPRINT.endsWith(":user/release-keys")
                && Build.MANUFACTURER == "Google" && Build.PRODUCT.startsWith("sdk_gphone_")
                && Build.BRAND == "google" && Build.MODEL.startsWith("sdk_gphone_")
                ) //google emulator
                || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || "QC_Reference_Phone" == Build.BOARD
                && !"Xiaomi".equals(
            Build.MANUFACTURER,
            ignoreCase = true
        )
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HOST == "Build2"
                || Build.BRAND.startsWith("generic")
                && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT
                || Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.lowercase(Locale.getDefault()).contains("droid4x")
                || Build.HARDWARE == "goldfish"
                || Build.HARDWARE == "vbox86"
                || Build.PRODUCT == "sdk"
                || Build.PRODUCT == "google_sdk"
                || Build.PRODUCT == "sdk_x86"
                || Build.PRODUCT == "vbox86p"
                || Build.BOARD.lowercase(Locale.getDefault()).contains("nox")
                || Build.BOOTLOADER.lowercase(Locale.getDefault()).contains("nox")
                || Build.HARDWARE.lowercase(Locale.getDefault()).contains("nox")
                || Build.PRODUCT.lowercase(Locale.getDefault()).contains("nox") || checkEmulatorFiles

    /**
     * Returns true at the first listed path that exists; a path whose check throws is skipped and
     * does not end the scan.
     */
    private val checkEmulatorFiles: Boolean
        get() {
            val emulatorFiles = arrayOf(
                "/dev/socket/genyd",
                "/dev/socket/baseband_genyd",
                "/dev/socket/qemud",
                "/dev/qemu_pipe",
                "ueventd.android_x86.rc",
                "x86.prop",
                "ueventd.ttVM_x86.rc",
                "init.ttVM_x86.rc",
                "fstab.ttVM_x86",
                "fstab.vbox86",
                "init.vbox86.rc",
                "ueventd.vbox86.rc",
                "fstab.andy",
                "ueventd.andy.rc",
                "fstab.nox",
                "init.nox.rc",
                "ueventd.nox.rc",
                "/system/app/IME/IME.apk",
                "/system/app/AmazeFileManager/AmazeFileManager.apk",
                "/system/app/Launcher/launcher_3.6.1_en_signed.apk",
                "/system/app/Launcher/lib/x86/libmaa.so"
            )
            for (filePath in emulatorFiles) {
                try {
                    val emulatorFile = File(filePath)
                    if (emulatorFile.exists()) {
                        return true
                    }
                } catch (ex: Exception) {
                }
            }
            // Reached only when no listed path exists or every existence check threw.
            return false
        }
}
