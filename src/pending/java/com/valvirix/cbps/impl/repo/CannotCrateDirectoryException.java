/*
 * Builds the text form of an exception that holds a File for a directory that could not be
 * created. When no file is held, toString returns only the class name. Otherwise it inserts text
 * decoded at runtime between the class name and the file. Decoding first finds a length, then
 * makes a reflective call that yields the first character, then derives each later character from
 * the previous one. Static counters shared by all instances steer branch choices, and any failure
 * is unwrapped and rethrown unchecked.
 */
package com.valvirix.cbps.impl.repo;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.core.decode.DecodeState;

import java.io.File;
import java.lang.reflect.Method;

import unnamed.MethodLookup;

/**
 * Only toString is overridden, so every other behaviour is inherited from IoException.
 */
public class CannotCrateDirectoryException extends IoException {
    /**
     * These four counters are shared by every instance and thread. Each assignment below stores a
     * sum modulo 128, so starting from these non-negative values they stay within 0..127, and the
     * parity of the unreduced sum picks between code paths.
     */
    public static int stateA;
    public static int stateB = 1;
    public static int stateC;
    public static int stateD = 1;
    /**
     * Source bytes for the decoder, read only through the positions computed in toString; their
     * meaning is not spelled out here.
     */
    public static final byte[] encodedBytes = {-63,
            -23};
    /**
     * May be null, in which case toString skips decoding and returns the bare class name.
     */
    public final File file;

    /**
     * @param file the file this exception refers to.
     */
    public CannotCrateDirectoryException(File file) {
        // No null check is made here; a null file is handled later in toString.
        this.file = file;
    }

    @Override
    public final String toString() {
        // Everything runs inside one try so that any Throwable, checked or not, leaves through
        // rethrow without being wrapped.
        try {
            stateB = (stateA + 83) % 128;
            String name = getClass().getName();
            File file = this.file;
            if (file != null) {
                StringBuilder builder = new StringBuilder(34).append(name);
                // These locals act as keys for the decoder. Each one joins a constant with an
                // Android call's result, and the ternaries reduce a float or long to -1, 0 or 1
                // before the arithmetic.
                short shift = (short) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                float complexToFloat = TypedValue.complexToFloat(0);
                int baseIndex = 474242504 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                byte mask = (byte) (-50 - View.combineMeasuredStates(0, 0));
                int lengthKey = -103 - View.MeasureSpec.getSize(0);
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                int decodeKey = -1931670977 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
                // Carries index, counter, current and previous between the reflective start call
                // and the character loop below.
                DecodeState state = new DecodeState();
                // The text placed between the class name and the file is decoded at runtime.
                StringBuilder decoded = new StringBuilder();
                Throwable failure;
                // Any failure inside this block records the Throwable and breaks out, skipping the
                // normal return and reaching the unwrap-and-throw code after it.
                decode: {
                    int length;
                    int fallback;
                    try {
                        // Argument order matches the two int parameter types given to
                        // createMethod: args[0] is the first int, args[1] the second.
                        Object[] args = new Object[2];
                        args[1] = -1131522432;
                        args[0] = lengthKey;
                        // Lookup pattern used for every reflective call here: fetch a cached
                        // Method by key, build it through MethodLookup.createMethod if absent,
                        // then invoke it statically with a null receiver.
                        Object method = MethodLookup.getCachedMethod(-1866711627);
                        if (method == null) {
                            int offset = TextUtils.lastIndexOf("", '0', 0, 0) + 1;
                            char key = (char) (14166 - android.os.Process.getGidForName(""));
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            int count = 15 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                            Class[] parameterTypes = new Class[2];
                            parameterTypes[1] = parameterTypes[0] = int.class;
                            method = MethodLookup.createMethod(offset,
                                    key, count, -147580248, "u", parameterTypes);
                        }
                        // A result of -1 switches to the fallback path, which recomputes length
                        // from encodedBytes. The fallback flag is also added into the starting
                        // index further down.
                        length = (Integer) ((Method) method).invoke(null, args);
                        if (length == -1) {
                            fallback = 1;
                        } else {
                            fallback = 0;
                        }
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                    byte[] bytes = encodedBytes;
                    // Fallback path: each of the two source bytes is passed through method y. A
                    // length is then taken from one byte of encodedBytes chosen by a reflective
                    // index lookup.
                    if (fallback != 0) {
                        byte[] converted = new byte[2];
                        int index = 0;
                        while (index < 2) {
                            int next = stateD
                                    + 27;
                            stateC = next
                                    % 128;
                            if (next % 2 != 0) {
                                byte value = bytes[index];
                                byte byteValue;
                                try {
                                    Object[] args = {(int) value};
                                    Object method = MethodLookup.getCachedMethod(1549883628);
                                    if (method == null) {
                                        method = MethodLookup.createMethod(Color.argb(0,
                                                0, 0, 0),
                                                (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 14167),
                                                16 - (android.os.Process.getThreadPriority(0) + 20 >> 6), 1005158385,
                                                "y", new Class[]{int.class});
                                    }
                                    byteValue = (Byte) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                converted[index] = byteValue;
                                continue;
                            }
                            byte value = bytes[index];
                            byte byteValue;
                            try {
                                Object[] args = {(int) value};
                                Object method = MethodLookup.getCachedMethod(1549883628);
                                if (method == null) {
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    method = MethodLookup.createMethod((elapsedCpuTime
                                            < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1,
                                            (char) (14167 - View.MeasureSpec.getMode(0)),
                                            TextUtils.indexOf("", "", 0, 0) + 16, 1005158385, "y",
                                            new Class[]{int.class});
                                }
                                byteValue = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            converted[index] = byteValue;
                            index++;
                        }
                        // The parity of stateD + 63 decides which formula turns the looked-up byte
                        // into the length.
                        int next = stateD
                                + 63;
                        stateC = next
                                % 128;
                        int parity = next % 2;
                        int computed;
                        compute: {
                            int oddIndex;
                            oddBranch: {
                                int evenIndex;
                                try {
                                    if (parity != 0) {
                                        Object[] args = new Object[2];
                                        args[1] = 1597371601;
                                        args[0] = baseIndex;
                                        Object method = MethodLookup.getCachedMethod(-1866711627);
                                        if (method == null) {
                                            int resolveSize = View.resolveSize(0, 0);
                                            char key = (char) (14167 - (android.os.Process.myPid() >> 22));
                                            int count = View.MeasureSpec.getMode(0) + 16;
                                            Class[] parameterTypes = new Class[2];
                                            parameterTypes[1] = parameterTypes[0] = int.class;
                                            method = MethodLookup.createMethod(resolveSize,
                                                    key, count, -147580248, "u", parameterTypes);
                                        }
                                        oddIndex = (Integer) ((Method) method).invoke(null, args);
                                        break oddBranch;
                                    }
                                    Object[] args = new Object[2];
                                    args[1] = 1597371601;
                                    args[0] = baseIndex;
                                    Object method = MethodLookup.getCachedMethod(-1866711627);
                                    if (method == null) {
                                        float maxVolume = AudioTrack.getMaxVolume();
                                        int offset = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1;
                                        char key = (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 14167);
                                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                        int count = (packedPositionForGroup < 0L ? -1
                                                : packedPositionForGroup == 0L ? 0 : 1) + 16;
                                        Class[] parameterTypes = new Class[2];
                                        parameterTypes[1] = parameterTypes[0] = int.class;
                                        method = MethodLookup.createMethod(offset,
                                                key, count, -147580248, "u", parameterTypes);
                                    }
                                    evenIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                // Even parity: the byte is XORed with a long constant, truncated
                                // to a byte, and offset by a second truncated constant.
                                computed = (byte) (int) (bytes[evenIndex] ^ 0xbbc368d0bc8e56e9L)
                                        + (int) (-1131522432 ^ 0xbbc368d0bc8e56e9L);
                                break compute;
                            }
                            // Odd parity: the byte is shifted by a long constant and divided by a
                            // remainder of two constants, then narrowed in the next step.
                            computed = (byte) (int) (bytes[oddIndex] - -4916971122432518423L)
                                    / (int) (-1131522432 % -4916971122432518423L);
                        }
                        // Narrowing to byte keeps length within -128..127.
                        length = (byte) computed;
                    }
                    // A non-positive length skips decoding altogether. The decoded text then stays
                    // empty, and the result is just the class name followed by the file.
                    if (length > 0) {
                        stateD = (stateC
                                + 41) % 128;
                        // Starting read position for the character loop, built from baseIndex,
                        // length, a constant and the fallback flag (0 or 1).
                        state.index = baseIndex + length - 2 + (int) (1597371601 ^ 0xbbc368d0bc8e56e9L) + fallback;
                        Object result;
                        try {
                            // Four arguments in order: the DecodeState, decodeKey, a constant and
                            // the output builder. The call's result is cast to StringBuilder and
                            // receives the first character.
                            Object[] args = new Object[4];
                            args[3] = decoded;
                            args[2] = -810769643;
                            args[1] = decodeKey;
                            args[0] = state;
                            Object method = MethodLookup.getCachedMethod(725812312);
                            if (method == null) {
                                int green = Color.green(0);
                                float maxVolume = AudioTrack.getMaxVolume();
                                char key = (char) (14168 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                                int count = 16 - TextUtils.indexOf("", "", 0);
                                Class[] parameterTypes = new Class[4];
                                parameterTypes[0] = Object.class;
                                parameterTypes[2] = parameterTypes[1] = int.class;
                                parameterTypes[3] = Object.class;
                                method = MethodLookup.createMethod(green,
                                        key, count, 1288381253, "x", parameterTypes);
                            }
                            result = ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        ((StringBuilder) result).append(state.current);
                        // Each later character is computed relative to the previous one, so
                        // previous must be seeded before the loop starts.
                        state.previous = state.current;
                        byte[] xored = new byte[2];
                        int index = 0;
                        while (index < 2) {
                            xored[index] = (byte) (int) (bytes[index] ^ 0xbbc368d0bc8e56e9L);
                            index++;
                            stateC = (stateD
                                    + 31) % 128;
                        }
                        // Runs position from 1 up to length - 1, because character 0 already came
                        // from the reflective call. For example, length 3 appends positions 1 and
                        // 2, for three characters in all.
                        int position = 1;
                        while (true) {
                            state.counter = position;
                            if (state.counter >= length) {
                                break;
                            }
                            int next = stateC
                                    + 33;
                            stateD = next
                                    % 128;
                            int computed;
                            // On even parity the read index doubles and a transformed byte is
                            // subtracted from previous. On odd parity the index steps down after
                            // the read and the transformed byte is added. shift and mask take part
                            // in both branches.
                            if (next % 2 == 0) {
                                int oldIndex = state.index;
                                state.index = oldIndex << 1;
                                byte value = (byte) (int) (bytes[oldIndex] | 0xbbc368d0bc8e56e9L);
                                computed = state.previous - ((byte) (value / shift) ^ mask);
                            } else {
                                byte value = (byte) (int) (bytes[state.index--] ^ 0xbbc368d0bc8e56e9L);
                                computed = state.previous + ((byte) (value + shift) ^ mask);
                            }
                            // Only the low 16 bits of the int survive the char cast.
                            state.current = (char) computed;
                            decoded.append(state.current);
                            state.previous = state.current;
                            position = state.counter + 1;
                        }
                    }
                    // Passing the string through a one-element Object array and back gives the
                    // same string; intern returns its canonical instance. The file is appended
                    // through StringBuilder.append(Object), which uses its toString.
                    String text = builder.append(((String) (new Object[]{decoded.toString()})[0]).intern()).append(file)
                            .toString();
                    int next = stateB
                            + 71;
                    stateA = next
                            % 128;
                    if (next % 2 != 0) {
                        throw null;
                    }
                    return text;
                }
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException. Throwing the cause when present surfaces the
                // underlying exception instead of the wrapper.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Reached only when file is null.
            return name;
        } catch (Throwable thrown) {
            // rethrow never returns normally. The throw keyword here only satisfies the compiler's
            // requirement that this path ends in a throw.
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, and erasure makes the cast unchecked.
     * Any Throwable, including a checked one, therefore propagates as is without a throws
     * declaration or a wrapper.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
