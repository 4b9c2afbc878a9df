/*
 * A runtime exception that carries an integer code and builds its text form at run time. toString
 * starts from the class name and decodes a stored character array one character at a time. Each
 * character is rewritten by a static helper fetched through MethodRegistry. A second helper then
 * receives the shared StringDecoder. The decoded label and the code, followed by ')', are
 * appended. Failures from either reflective call are unwrapped and rethrown unchecked. The static
 * flowCounter and flowSeed fields are shared by every instance and are rewritten on each call.
 */
package com.e.a.a.dispatch;

import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import com.common.text.StringDecoder;

import java.lang.reflect.Method;

import registry.MethodRegistry;

public final class LookupException extends RuntimeException
{
    /**
     * Static step counters kept modulo 128; toString updates them on every call, so concurrent
     * callers share and overwrite them.
     */
    public static int flowCounter;
    public static int flowSeed = 1;
    /**
     * The value printed after the label in toString.
     */
    public final int code;
    
    public LookupException(final int code) {
        this.code = code;
    }
    
    // The label between the class name and the code is decoded at run time through reflectively loaded helpers.
    @Override
    public final String toString() {
        try {
            StringBuilder builder = new StringBuilder().append(LookupException.class.getName());
            // For any jump-tap timeout below 65536 ms the shift yields 0, so key is 1.
            int key = 1 - (ViewConfiguration.getJumpTapTimeout() >> 16);
            int next = flowSeed + 121;
            flowCounter = next % 128;
            if (next % 2 != 0) {
                int unused = 71 / 0;
            }
            char[] encoded = "zR\ua563\u4bea\u2da0".toCharArray();
            StringDecoder decoder = new StringDecoder();
            // The first four characters of the decoded array act as a repeating key; only
            // characters from index 4 onward form the label.
            char[] chars = StringDecoder.decode(2087262295604715485L, encoded, key);
            decoder.index = 4;
            // The loop ends only when decoder.index reaches chars.length, so the second helper
            // call must move decoder.index forward or this never terminates.
            while (true) {
                int index = decoder.index;
                if (index >= chars.length) {
                    break;
                }
                // offset is the position within the label, for example index 6 gives offset 2.
                int offset = decoder.offset = index - 4;
                long value = chars[index] ^ chars[index % 4];
                long position = offset;
                Throwable failure;
                step: {
                    char decodedChar;
                    try {
                        Object[] args = new Object[3];
                        args[2] = 8351763241554964490L;
                        args[1] = position;
                        args[0] = value;
                        // The registry serves as a cache; find is used only when get returns null
                        // for this identifier.
                        Object method = MethodRegistry.get(-950083369);
                        if (method == null) {
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            // With a positive elapsed time the signum is 1, so flag is 0.
                            int flag = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1;
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            char marker = (char) (14168 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
                            float complexToFloat = TypedValue.complexToFloat(0);
                            int width = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 16;
                            Class[] parameterTypes = new Class[3];
                            Class<Long> longType = long.class;
                            parameterTypes[0] = longType;
                            parameterTypes[1] = longType;
                            parameterTypes[2] = longType;
                            // A positive zoom timeout gives marker 14167, and complexToFloat(0) is
                            // 0, so width is 16; find looks up the three-long static method "m".
                            method = MethodRegistry.find(flag, marker, width, -1596536886, "m", parameterTypes);
                        }
                        // The helper is static, hence the null receiver; it takes (value,
                        // position, constant) and returns the new character.
                        decodedChar = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        failure = caught;
                        break step;
                    }
                    chars[index] = decodedChar;
                    try {
                        Object[] args = new Object[2];
                        args[1] = decoder;
                        args[0] = decoder;
                        Object method = MethodRegistry.get(402613615);
                        if (method == null) {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // A positive uptime makes flag 0; resolveSizeAndState(0, 0, 0) is 0,
                            // so marker is 14167.
                            int flag = 1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                            char marker = (char) (14167 - View.resolveSizeAndState(0, 0, 0));
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            method = MethodRegistry.find(flag, marker,
                                    (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 15,
                                    1886863986, "o", new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        failure = caught;
                        break step;
                    }
                    flowCounter = (flowSeed + 65) % 128;
                    continue;
                }
                // Method.invoke wraps the helper's own exception in an InvocationTargetException,
                // so the cause is rethrown to surface the original failure.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Skips the four key characters; the label is interned before use.
            Object[] parts = {new String(chars, 4, chars.length - 4)};
            flowSeed = (flowCounter + 105) % 128;
            // The result reads as class name, label, code, then a closing parenthesis.
            return builder.append(((String) parts[0]).intern())
                    .append(this.code)
                    .append(')').toString();
        } catch (Throwable thrown) {
            // Lets any checked throwable escape toString, which declares none.
            throw sneakyThrow(thrown);
        }
    }
    
    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the same object is thrown without a checked-exception
        // declaration.
        throw (T) thrown;
    }
}
