package com.valvirix.cbps.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import arith.ModMath;
import com.support.text.Tagged;
import com.e.a.a.dispatch.EntryList;
import com.codec.model.entries.dispatch.WalletProfile;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ByteCodec;
import com.codec.model.entries.dispatch.BinaryValue;
import com.e.c.crypto.LongDecoder;
import com.codec.util.crypto.ByteUtil;
import com.valvirix.cbps.impl.types.basic.AndroidInfo;
import com.valvirix.cbps.impl.types.basic.DeviceAppId;
import com.valvirix.cbps.impl.types.basic.DeviceId;
import com.valvirix.cbps.impl.types.common.DeviceInfo;
import defaults.DeviceCommand;
import defaults.DeviceIdKind;
import defaults.FeatureFlag;
import reflection.ReflectionHelper;

import java.lang.reflect.Method;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Collects information about the device and the application.
 */
public final class DeviceInfoCollector implements BiometricAuthCallback {

    public FutureTask task;
    public Context context;
    public DeviceInfo deviceInfo;
    public DeviceAppId deviceAppId;
    // Control-flow counters; they carry no device data.
    public static int getOrientation;
    public static int getCameraFlash = 1;
    public static int getScreenHeight;
    public static int getStage = 1;
    public static int taskFlow;
    public static int taskMark = 1;

    /**
     * Decodes an encoded string and stores the result in {@code objects[0]}.
     *
     * @param s       the encoded text
     * @param i       the decoding key
     * @param objects receives the decoded string at index 0
     */
    public static void decodeString(String s, int i, Object[] objects) {
        try {
            char[] getColorDepth = s.toCharArray();
            Tagged cD = new Tagged();
            char[] getCameraSensors = Tagged.dispatch(-2928818865815143156L, getColorDepth, i);
            cD.index = 4;
            while (cD.index < getCameraSensors.length) {
                int index = cD.index;
                getStage = (getScreenHeight + 75) % 128;
                int offset = cD.offset = index - 4;
                char current = getCameraSensors[index];
                char keyChar = getCameraSensors[index % 4];
                try {
                    Object[] charArgs = new Object[3];
                    charArgs[2] = -5167138029533818149L;
                    charArgs[1] = (long) offset;
                    charArgs[0] = (long) (current ^ keyChar);
                    Object charMethod = ReflectionHelper.lookupMethod(-950083369);
                    if (charMethod == null) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        charMethod = ReflectionHelper.resolveMethod((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1,
                                (char) (14167 - TextUtils.indexOf("", "")),
                                16 - View.resolveSizeAndState(0, 0, 0),
                                -1596536886, "", new Class[]{long.class, long.class, long.class});
                    }
                    getCameraSensors[index] = (Character) ((Method) charMethod).invoke(null, charArgs);

                    Object stepMethod = ReflectionHelper.lookupMethod(402613615);
                    if (stepMethod == null) {
                        stepMethod = ReflectionHelper.resolveMethod(ViewConfiguration.getMinimumFlingVelocity() >> 16,
                                (char) (AndroidCharacter.getMirror('0') + 14119),
                                15 - android.os.Process.getGidForName(""),
                                1886863986, "", new Class[]{Object.class, Object.class});
                    }
                    ((Method) stepMethod).invoke(null, cD, cD);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                getScreenHeight = (getStage + 123) % 128;
            }
            objects[0] = new String(getCameraSensors, 4, getCameraSensors.length - 4);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Builds the device application id from the secure settings id, the package name and the
     * version name, and keeps a copy for later calls.
     *
     * @return the device application id
     */
    public final DeviceAppId getDeviceAppId() {
        getCameraFlash = (getOrientation + 49) % 128;
        if (deviceAppId != null) {
            return new DeviceAppId((EntryList) ByteCodec.dispatch(new Object[]{deviceAppId.getHandle()}, -529327140, 529327152, (int) System.currentTimeMillis()));
        }

        final String packageName = context.getPackageName();
        final String versionName;
        try {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (final Exception ex) {
            throw new AssertionError(ex);
        }
        getCameraFlash = (getOrientation + 45) % 128;

        final ContentResolver contentResolver = context.getContentResolver();
        int settingKey = ViewConfiguration.getTouchSlop() >> 8;
        Object[] settingName = new Object[1];
        decodeString("", settingKey, settingName);
        final String deviceId = Settings.Secure.getString(contentResolver, ((String) settingName[0]).intern());

        Object[] kindArgs = new Object[3];
        final DeviceId deviceId1 = new DeviceId();
        DeviceIdKind idKind = DeviceIdKind.READY;
        int kindFlow = DeviceId.flowIndex;
        int kindAnd = kindFlow & 0x31;
        int kindOr = -(-(kindFlow ^ 0x31 | kindAnd));
        DeviceId.flowMark = ((kindAnd ^ kindOr) + ((kindOr & kindAnd) << 1)) % 128;
        int kindCode = idKind.name();
        int kindMark = DeviceId.flowMark;
        DeviceId.flowIndex = ((kindMark & 0x63) + (kindMark | 0x63)) % 128;
        EntryList idPayload = deviceId1.payload;
        kindArgs[0] = idPayload;
        kindArgs[1] = -335348587;
        kindArgs[2] = kindCode;
        TaggedBuffer kindEntry = (TaggedBuffer) EntryList.dispatch(kindArgs, -901054084, 901054088, -335348587);
        int idFlow = DeviceId.flowIndex;
        int idAnd = idFlow & 0x61;
        DeviceId.flowMark = ModMath.subtractMod(idAnd, ~(idFlow ^ 0x61 | idAnd), 1, 128);
        byte[] deviceIdBytes = ByteUtil.fromString(deviceId);
        int bytesFlow = DeviceId.flowIndex;
        int bytesMark = ((bytesFlow | 0xb) << 1) - (~bytesFlow & 0xb | bytesFlow & ~0xb);
        DeviceId.flowMark = bytesMark % 128;
        if (bytesMark % 2 == 0) {
            TaggedBuffer bytesEntry = (TaggedBuffer) EntryList.dispatch(new Object[]{idPayload, -1737061407, deviceIdBytes}, 12276464, -12276440, -1737061407);
            throw null;
        }
        TaggedBuffer bytesEntry = (TaggedBuffer) EntryList.dispatch(new Object[]{idPayload, -1737061407, deviceIdBytes}, 12276464, -12276440, -1737061407);

        final DeviceAppId deviceAppId = new DeviceAppId();
        int appFlow = DeviceAppId.flowMark;
        int appAnd = appFlow & 0x15;
        int appSum = appAnd + (appFlow ^ 0x15 | appAnd);
        DeviceAppId.flowIndex = appSum % 128;
        if (appSum % 2 != 0) {
            int trap = 19 / 0;
        }
        Object[] linkArgs = new Object[3];
        final EntryList operatingSystemId = deviceId1.toValue();
        int handleFlow = DeviceAppId.flowIndex;
        DeviceAppId.flowMark = (-2 - ~(((handleFlow | 6) << 1) - (handleFlow ^ 6))) % 128;
        EntryList appPayload = deviceAppId.payload;
        linkArgs[0] = appPayload;
        linkArgs[1] = 1678673211;
        linkArgs[2] = operatingSystemId;
        TaggedBuffer linkEntry = (TaggedBuffer) EntryList.dispatch(linkArgs, 2116549048, -2116549025, 1678673211);
        int linkFlow = DeviceAppId.flowMark;
        int linkShift = (linkFlow ^ 0x1b | linkFlow & 0x1b) << 1;
        int linkNeg = -(~linkFlow & 0x1b | linkFlow & ~0x1b);
        int linkMark = ((linkShift & linkNeg) + (linkNeg | linkShift)) % 128;
        DeviceAppId.flowIndex = linkMark;
        DeviceAppId.flowMark = ModMath.subtractMod((linkMark ^ 0x5d | linkMark & 0x5d) << 1, ~-(linkMark & ~0x5d | ~linkMark & 0x5d), 1, 128);
        TaggedBuffer packageEntry = (TaggedBuffer) EntryList.dispatch(new Object[]{appPayload, 1282088511, packageName}, -1925167351, 1925167393, 1282088511);
        int packageFlow = DeviceAppId.flowIndex;
        int packageMark = ModMath.addMod(packageFlow ^ 0x78, (packageFlow & 0x78) << 1, 1, 128);
        DeviceAppId.flowMark = packageMark;
        DeviceAppId.flowIndex = (((packageMark | 0x2f) << 1) - (packageMark ^ 0x2f)) % 128;
        TaggedBuffer versionEntry = (TaggedBuffer) EntryList.dispatch(new Object[]{appPayload, -1261995068, versionName}, -1925167351, 1925167393, -1261995068);
        int versionFlow = DeviceAppId.flowIndex;
        int versionAnd = versionFlow & 0x29;
        int versionOr = versionFlow ^ 0x29 | versionAnd;
        int versionMark = ((versionAnd | versionOr) << 1) - (versionOr ^ versionAnd);
        DeviceAppId.flowMark = versionMark % 128;
        if (versionMark % 2 == 0) {
            throw null;
        }

        this.deviceAppId = new DeviceAppId((EntryList) (TaggedBuffer) ByteCodec.dispatch(new Object[]{deviceAppId.getHandle()}, -1296773578, 1296773591, (int) System.currentTimeMillis()));
        return deviceAppId;
    }

    /**
     * Collects information about the current device and keeps a copy for later calls.
     *
     * @return DeviceInfo object with the screen size class, model, OS release, time zone offset,
     * manufacturer, serial, SIM data and the task's result
     */
    public final DeviceInfo getDeviceInfo() {
        if (deviceInfo != null) {
            return new DeviceInfo((EntryList) ByteCodec.dispatch(new Object[]{deviceInfo.getHandle()}, -529327140, 529327152, (int) System.currentTimeMillis()));
        }

        final DeviceInfo deviceInfo = new DeviceInfo();

        final int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // We are running on a tablet
            deviceInfo.applySettings(DeviceCommand.ACTIVE);
        } else {
            // We are running on a phone or smaller device
            deviceInfo.applySettings(DeviceCommand.PAUSED);
        }
        final String model = Build.MODEL;
        int modelFlow = DeviceInfo.flowIndex + 6;
        int modelMark = ~modelFlow + (modelFlow << 1);
        DeviceInfo.flowMark = modelMark % 128;
        int modelParity = modelMark % 2;
        final EntryList handle = deviceInfo.stateSeed;
        if (modelParity == 0) {
            TaggedBuffer modelEntry = (TaggedBuffer) EntryList.dispatch(new Object[]{handle, 1172383616, model}, -1925167351, 1925167393, 1172383616);
            int trap = 82 / 0;
        } else {
            TaggedBuffer modelEntry = (TaggedBuffer) EntryList.dispatch(new Object[]{handle, 1172383616, model}, -1925167351, 1925167393, 1172383616);
        }
        System.identityHashCode(deviceInfo);
        System.identityHashCode(deviceInfo);
        final String osVersion = Build.VERSION.RELEASE;
        int versionFlow = DeviceInfo.flowMark + 67;
        DeviceInfo.flowIndex = versionFlow % 128;
        if (versionFlow % 2 != 0) {
            TaggedBuffer versionEntry = (TaggedBuffer) EntryList.dispatch(new Object[]{handle, 1412240707, osVersion}, -1925167351, 1925167393, 1412240707);
            throw null;
        }
        TaggedBuffer versionEntry = (TaggedBuffer) EntryList.dispatch(new Object[]{handle, 1412240707, osVersion}, -1925167351, 1925167393, 1412240707);
        int zoneFlow = DeviceInfo.flowIndex;
        DeviceInfo.flowMark = ModMath.subtractMod(zoneFlow ^ 0x43, ~((zoneFlow & 0x43) << 1), 1, 128);
        final int timezoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        final int offsetMinutes = timezoneOffset / 60000;
        final int hoursOffset = offsetMinutes / 60;
        final int remainingMinutes = offsetMinutes - hoursOffset * 60;
        final byte[] byteData = new byte[5];
        byteData[0] = (timezoneOffset >= 0) ? (byte) '+' : (byte) '-';
        ByteUtil.writeDigits(((Long) LongDecoder.dispatch(new Object[]{hoursOffset, 2}, 962200406, -962200402, hoursOffset)).longValue(), byteData, 1, 1);
        ByteUtil.writeDigits(((Long) LongDecoder.dispatch(new Object[]{remainingMinutes, 2}, 962200406, -962200402, remainingMinutes)).longValue(), byteData, 3, 1);
        final BinaryValue timezoneOffsetCode = new BinaryValue(byteData);
        int codeFlow = DeviceInfo.flowIndex;
        int codeAnd = codeFlow & 0x33;
        int codeRest = (codeFlow | 0x33) & ~codeAnd;
        int codeShift = codeAnd << 1;
        int codeMark = (codeRest & codeShift) + (codeRest | codeShift);
        DeviceInfo.flowMark = codeMark % 128;
        if (codeMark % 2 == 0) {
            TaggedBuffer zoneEntry = (TaggedBuffer) EntryList.dispatch(new Object[]{handle, 245590360, timezoneOffsetCode}, 457508261, -457508246, 245590360);
            throw null;
        }
        TaggedBuffer zoneEntry = (TaggedBuffer) EntryList.dispatch(new Object[]{handle, 245590360, timezoneOffsetCode}, 457508261, -457508246, 245590360);
        final WalletProfile getDelegate = deviceInfo.getDelegate();
        final PackageManager getPackageManager = this.context.getPackageManager();
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int featureKey = packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1;
        Object[] featureName = new Object[1];
        decodeString("", featureKey, featureName);
        if (getPackageManager.hasSystemFeature(((String) featureName[0]).intern())) {
            getOrientation = (getCameraFlash + 117) % 128;
            ((Boolean) WalletProfile.dispatch(new Object[]{getDelegate, FeatureFlag.ENABLED},
                    1510639333, -1510639333, System.identityHashCode(getDelegate))).getClass();
            getOrientation = (getCameraFlash + 115) % 128;
        }

        Object[] manufacturerArgs = new Object[3];
        final AndroidInfo androidInfo = new AndroidInfo();
        final String manufacturer = Build.MANUFACTURER;
        int manufacturerFlow = AndroidInfo.flowMark;
        AndroidInfo.flowIndex = (((manufacturerFlow | 0x61) << 1) - (manufacturerFlow ^ 0x61)) % 128;
        final EntryList payload = androidInfo.payload;
        manufacturerArgs[0] = payload;
        manufacturerArgs[1] = -917062287;
        manufacturerArgs[2] = manufacturer;
        TaggedBuffer manufacturerEntry = (TaggedBuffer) EntryList.dispatch(manufacturerArgs, -1925167351, 1925167393, -917062287);
        AndroidInfo.flowIndex = (AndroidInfo.flowMark + 113) % 128;

        final int sdkInt = Build.VERSION.SDK_INT;
        final String serial;
        if (sdkInt > 28) {
            int mode = View.MeasureSpec.getMode(0);
            Object[] serialText = new Object[1];
            decodeString("", mode, serialText);
            serial = ((String) serialText[0]).intern();
        } else {
            int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
            Object[] permissionName = new Object[1];
            decodeString("", resolveSizeAndState, permissionName);
            if (context.checkPermission(((String) permissionName[0]).intern(), android.os.Process.myPid(),
                    android.os.Process.myUid()) == 0) {
                serial = Build.getSerial();
            } else {
                long fallbackPosition = ExpandableListView.getPackedPositionForGroup(0);
                int fallbackKey = fallbackPosition < 0L ? -1 : fallbackPosition == 0L ? 0 : 1;
                Object[] fallbackText = new Object[1];
                decodeString("", fallbackKey, fallbackText);
                serial = ((String) fallbackText[0]).intern();
            }
        }
        int serialFlow = AndroidInfo.flowIndex;
        int serialOr = serialFlow | 0xb;
        int serialShift = serialOr << 1;
        int serialNeg = -(~(serialFlow & 0xb) & serialOr);
        AndroidInfo.flowMark = ((serialShift & serialNeg) + (serialShift | serialNeg)) % 128;
        TaggedBuffer serialEntry = (TaggedBuffer) EntryList.dispatch(new Object[]{payload, -1431042238, serial}, -1925167351, 1925167393, -1431042238);
        int simFlow = AndroidInfo.flowMark;
        int simShift = (simFlow | 0xd) << 1;
        int simNeg = -(0xd & ~simFlow | simFlow & ~0xd);
        int simMark = (simShift & simNeg) + (simNeg | simShift);
        AndroidInfo.flowIndex = simMark % 128;
        if (simMark % 2 != 0) {
            throw null;
        }
        int serviceKey = ViewConfiguration.getMaximumDrawingCacheSize() >> 24;
        Object[] serviceName = new Object[1];
        decodeString("", serviceKey, serviceName);
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(((String) serviceName[0]).intern());
        if (tm != null) {
            getOrientation = (getCameraFlash + 35) % 128;
            Object[] simStateArgs = new Object[3];
            simStateArgs[0] = payload;
            BinaryValue simState = (BinaryValue) ByteCodec.dispatch(new Object[]{(long) tm.getSimState()},
                    -403638090, 403638104, (int) System.currentTimeMillis());
            int simStateFlow = AndroidInfo.flowMark;
            AndroidInfo.flowIndex = (-2 - ~(((simStateFlow | 0x38) << 1) - (simStateFlow ^ 0x38))) % 128;
            simStateArgs[1] = 654282289;
            simStateArgs[2] = simState;
            TaggedBuffer simStateEntry = (TaggedBuffer) EntryList.dispatch(simStateArgs, 457508261, -457508246, 654282289);
            int simStateMark = -2 - ~(AndroidInfo.flowMark + 106);
            AndroidInfo.flowIndex = simStateMark % 128;
            if (simStateMark % 2 != 0) {
                throw null;
            }
            getCameraFlash = (getOrientation + 45) % 128;
            if (sdkInt < 29) {
                int blue = Color.blue(0);
                Object[] phonePermission = new Object[1];
                decodeString("", blue, phonePermission);
                if (context.checkPermission(((String) phonePermission[0]).intern(), android.os.Process.myPid(),
                        android.os.Process.myUid()) == 0) {
                    Object[] simSerialArgs = new Object[3];
                    simSerialArgs[0] = payload;
                    String simSerialNumber = tm.getSimSerialNumber();
                    int simSerialFlow = AndroidInfo.flowMark;
                    AndroidInfo.flowIndex = (((simSerialFlow | 0x5d) << 1) - (simSerialFlow ^ 0x5d)) % 128;
                    simSerialArgs[1] = 269508131;
                    simSerialArgs[2] = simSerialNumber;
                    TaggedBuffer simSerialEntry = (TaggedBuffer) EntryList.dispatch(simSerialArgs, -1925167351, 1925167393, 269508131);
                    AndroidInfo.flowIndex = (-2 - ~(AndroidInfo.flowMark + 6)) % 128;
                }
            }
        }

        taskMark = (taskFlow + 35) % 128;
        View.combineMeasuredStates(0, 0);
        Color.green(0);
        AudioTrack.getMaxVolume();
        android.os.Process.getGidForName("");
        ViewConfiguration.getTapTimeout();
        long deviceResponse;
        try {
            task.run();
            deviceResponse = ((Long) task.get(3L, TimeUnit.SECONDS)).longValue();
            KeyEvent.keyCodeFromString("");
            TextUtils.indexOf("", '0', 0);
            Gravity.getAbsoluteGravity(0, 0);
            SystemClock.elapsedRealtime();
            android.os.Process.getThreadPriority(0);
            taskFlow = (taskMark + 93) % 128;
        } catch (final ExecutionException ex) {
            throw new AssertionError(ex);
        } catch (final InterruptedException ex) {
            Thread.currentThread().interrupt();
            ViewConfiguration.getZoomControlsTimeout();
            ViewConfiguration.getPressedStateDuration();
            Color.red(0);
            TextUtils.getOffsetBefore("", 0);
            ViewConfiguration.getScrollBarFadeDuration();
            deviceResponse = 0L;
        } catch (final TimeoutException ex) {
            KeyEvent.keyCodeFromString("");
            ExpandableListView.getPackedPositionForGroup(0);
            SystemClock.currentThreadTimeMillis();
            Color.rgb(0, 0, 0);
            SystemClock.currentThreadTimeMillis();
            deviceResponse = 0L;
        }
        BinaryValue value = (BinaryValue) ByteCodec.dispatch(new Object[]{deviceResponse}, -403638090, 403638104, (int) System.currentTimeMillis());
        int responseFlow = AndroidInfo.flowIndex;
        int responseXor = responseFlow & ~0x7d | ~responseFlow & 0x7d;
        int responseShift = (responseFlow & 0x7d) << 1;
        int responseMark = (responseXor & responseShift) + (responseShift | responseXor);
        AndroidInfo.flowMark = responseMark % 128;
        if (responseMark % 2 == 0) {
            TaggedBuffer responseEntry = (TaggedBuffer) EntryList.dispatch(new Object[]{payload, 722829366, value}, -1925167351, 1925167393, 722829366);
            throw null;
        }
        TaggedBuffer responseEntry = (TaggedBuffer) EntryList.dispatch(new Object[]{payload, 722829366, value}, -1925167351, 1925167393, 722829366);

        int infoFlow = DeviceInfo.flowIndex;
        int infoAnd = infoFlow & 0x25;
        int infoMark = infoAnd + (infoFlow ^ 0x25 | infoAnd);
        DeviceInfo.flowMark = infoMark % 128;
        if (infoMark % 2 == 0) {
            throw null;
        }
        Object[] footprintArgs = new Object[3];
        footprintArgs[0] = handle;
        final EntryList footprint = androidInfo.getHandle();
        int footprintFlow = DeviceInfo.flowIndex;
        DeviceInfo.flowMark = (-2 - ~((footprintFlow & 0x16) + (footprintFlow | 0x16))) % 128;
        footprintArgs[1] = 434100374;
        footprintArgs[2] = footprint;
        TaggedBuffer footprintEntry = (TaggedBuffer) EntryList.dispatch(footprintArgs, 2116549048, -2116549025, 434100374);
        int finalFlow = DeviceInfo.flowMark;
        DeviceInfo.flowIndex = (((finalFlow | 7) << 1) - (finalFlow ^ 7)) % 128;
        this.deviceInfo = new DeviceInfo((EntryList) (TaggedBuffer) ByteCodec.dispatch(new Object[]{deviceInfo.getHandle()}, -1296773578, 1296773591, (int) System.currentTimeMillis()));
        return deviceInfo;
    }

    /**
     * Rethrows the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
