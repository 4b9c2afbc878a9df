package com.valvirix.cbps.impl

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import androidx.core.app.FrameMetricsAggregator
import com.valvirix.cbps.impl.repo.TokenData
import com.valvirix.cbps.impl.repo.TokenDescriptor
import com.runtime.guard.core.bridge.DispatchResult
import com.runtime.guard.core.bridge.Dispatcher
import io.sentry.SentryAutoDateProvider
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.Session
import io.sentry.`____________________________________________________________________________________________________________________________________________________________2`
import io.sentry.`____________________________________________________________________________________________________________________________________________________________________________________________________2`
import io.sentry.`______________________________________________________________________________________________________________________________________________________________________________________________________`
import io.sentry.android.replay.capture.SessionCaptureStrategy
import io.sentry.protocol.SentryId
import okhttp3.Authenticator
import okhttp3.Dns
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import java.net.InetAddress
import java.util.Collections
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * One implementation behind several callback interfaces; [kind] selects the behaviour.
 */
class SwitchingProvider(val kind: Int) :
  TokenLoader,
  TokenDescriptorHandler,
  `____________________________________________________________________________________________________________________________________________________________2`,
  io.sentry.util.`________________________________________________________________________________________________________2`,
  `____________________________________________________________________________________________________________________________________________________________________________________________________2`,
  io.sentry.transport.`_________________________________________________________________________________________________________2`,
  io.sentry.android.core.util.`______________________________________________________________________________________________________2`,
  `______________________________________________________________________________________________________________________________________________________________________________________________________`,
  Authenticator, Dns,
  Listeners.KeyValueListener {

  /**
   * Every branch swallows any Throwable and returns null, so callers must handle null for a
   * missing package or unreadable label.
   */
  override fun `_____________________________________________________________________________________________________`(context: Context): Any? {
    return when (kind) {
      11 -> {
        var appInfo: ApplicationInfo? = null
        try {
          // Uses flags from PackageFlags.Defaults, while kind 12 asks only for GET_META_DATA.
          appInfo = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageFlags.Defaults.applicationInfoFlags()
          )
        } catch (e: Throwable) {
        }
        appInfo
      }
      12 -> {
        var appInfo: ApplicationInfo? = null
        try {
          appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        } catch (e: Throwable) {
        }
        appInfo
      }
      13 -> {
        var pkgInfo: PackageInfo? = null
        try {
          pkgInfo = context.packageManager.getPackageInfo(
            context.packageName,
            PackageFlags.Defaults.packageInfoFlags()
          )
        } catch (e: Throwable) {
        }
        pkgInfo
      }
      14 -> {
        var pkgInfo: PackageInfo? = null
        try {
          // Flag 0 returns basic package fields without signatures or component lists.
          pkgInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Throwable) {
        }
        pkgInfo
      }
      else -> {
        var appLabel: String? = null
        try {
          val appInfo = context.applicationInfo
          val labelRes = appInfo.labelRes
          // A labelRes of 0 means no label resource; the non-localized label is preferred, then
          // the package manager's label.
          appLabel = if (labelRes == 0) {
            appInfo.nonLocalizedLabel?.toString() ?: context.packageManager.getApplicationLabel(appInfo).toString()
          } else {
            context.getString(labelRes)
          }
        } catch (e: Throwable) {
        }
        appLabel
      }
    }
  }

  /**
   * Intentionally accepts the session and does nothing.
   */
  override fun `______________________________________________________________________________________________________`(session: Session?) {
  }

  override fun `_______________________________________________________________________________________________________`(
    scope: io.sentry.`______________________________________________________________________________________________________________________________________2`
  ) {
    when (kind) {
      21 -> {
        val strategyConstant = SessionCaptureStrategy.`____________________________________________________________________________________________________________________________`
        scope.`___________________________________________________________________________________________________________________`(SentryId.`____________________________________________________________________________________________________________________________`)
      }
      else -> {
        scope.`___________________________________________________________________________________________________________________________`(
          io.sentry.android.replay.capture.`___________________________________________________________________________________________________________2`(4, scope)
        )
      }
    }
  }

  override fun `_________________________________________________________________________________________________________`(): Long {
    // uptimeMillis stops during deep sleep and resets on reboot, so the value only suits measuring
    // intervals within one boot, not wall-clock time.
    return SystemClock.uptimeMillis()
  }

  override fun onKeyValue(first: String?, second: String?) {
  }

  override fun `___________________________________________________________________________________________________________`(): Any? {
    // Kinds not listed here fall through to the client-report counter map, so an unexpected kind
    // still returns a non-null map.
    return when (kind) {
      4 -> SentryOptions.empty()
      5 -> SentryOptions.empty()
      7 -> {
        val propagationTargets = SentryOptions.DEFAULT_PROPAGATION_TARGETS
        SentryAutoDateProvider()
      }
      9 -> FrameMetricsAggregator()
      16 -> {
        var model: String?
        try {
          // Keeps only the first space-separated word of the device model; an empty model yields
          // an empty string, not null.
          model = Build.MODEL.split(" ")[0]
        } catch (e: Throwable) {
          val level = SentryLevel.DEBUG
          model = null
        }
        model
      }
      // A daemon timer thread, so it does not keep the JVM alive on exit.
      17 -> Timer(true)
      else -> {
        // One zero counter for every reason and category pair
        val map = ConcurrentHashMap<io.sentry.clientreport.`______________________________________________________________________________________________________2`, AtomicLong>()
        // Pre-seeding every reason and category pair lets callers increment an existing AtomicLong
        // without inserting keys into the unmodifiable view.
        for (reason in io.sentry.clientreport.`_______________________________________________________________________________________________________2`.values()) {
          for (category in io.sentry.`___________________________________________________________________________________________________________2`.values()) {
            map.put(
              io.sentry.clientreport.`______________________________________________________________________________________________________2`(reason.reason, category.category),
              AtomicLong(0L)
            )
          }
        }
        // The view blocks adding or removing keys, but the AtomicLong values stay mutable.
        Collections.unmodifiableMap(map)
      }
    }
  }

  override fun `_____________________________________________________________________________________________________________`(): Any? {
    return null
  }

  override fun handle(descriptor: TokenDescriptor, value: String?) {
    // Advances the shared branch counter before dispatching
    val seed = TokenDescriptor.branchSeed
    // Example with seed 0: mixed is 41, doubled is 82, negated is -41, and the sum is 82 - 41 =
    // 41.
    val mixed = seed xor 0x29
    val doubled = (seed and 0x29 or mixed) shl 1
    val negated = -mixed
    // This is addition written with xor and carry, equal to doubled + negated.
    val sum = (doubled xor negated) + ((doubled and negated) shl 1)
    // Kotlin % keeps the sign of the dividend, so a negative sum gives a counter in the range -127
    // to 127.
    TokenDescriptor.branchCounter = sum % 128
    // A negative odd sum gives parity -1, which takes the else branch like 1.
    val parity = sum % 2
    val dispatcher = descriptor.dispatcher
    if (parity == 0) {
      // The argument array and the three integers are passed on unchanged; both branches send the
      // same call.
      val result = Dispatcher.dispatch(
        arrayOf<Any?>(dispatcher, 574462895, value), -1925167351, 1925167393, 574462895
      ) as DispatchResult
      val trap = 59 / 0
    } else {
      val result = Dispatcher.dispatch(
        arrayOf<Any?>(dispatcher, 574462895, value), -1925167351, 1925167393, 574462895
      ) as DispatchResult
    }
  }

  /**
   * Only kind 1 uses the primary mapping; every other kind, including those meant for other
   * interfaces, uses the default one.
   */
  override fun load(data: TokenData): Any? {
    return when (kind) {
      1 -> TokenDataMapper.mapPrimary(data)
      else -> TokenDataMapper.mapDefault(data)
    }
  }

  override fun authenticate(route: Route?, response: Response): Request? {
    return Authenticator.`____________________________________________________________________________________________________________`(route, response)
  }

  override fun lookup(hostname: String): List<InetAddress> {
    return Dns.`________________________________________________________________________________________________________`(hostname)
  }
}
