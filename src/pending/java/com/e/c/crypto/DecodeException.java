package com.e.c.crypto;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.c.e.DecodeState;

import java.lang.reflect.Method;

import unnamed.MethodCache;
import util.Helpers;

public final class DecodeException extends IllegalArgumentException {

    public static int counter = 1;
    public static int baseSequence = 0;

    public final int code;
    public static final char[] keyChars = new char[]{
            '\u4fa3',
            '\u7a18',
            '\u7a02',
            '\u4fa0'
    };

    public DecodeException(int code) {
        this.code = code;
    }

    @Override
    public final String toString() {
        try {
            String className = DecodeException.class.getName();
            if (code == 0) {
                return className;
            } else {
                StringBuilder builder = Helpers.newBuilder(className);
                byte shift = (byte) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 26);
                long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                int sign = actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1;
                int code1 = 3 - sign;
                int step = counter + 45;
                baseSequence = step % 128;
                if (step % 2 != 0) {
                    int trap = 51 / 0;
                }
                char[] encoded = "\u0003\0".toCharArray();
                DecodeState state = new DecodeState();
                char[] chars = keyChars;
                char[] temp = new char[4];
                // Each key char is mapped through a method resolved at runtime.
                for (int i = 0; i < chars.length; i++) {
                    char rawChar = chars[i];
                    char decrypted = 0;
                    try {
                        Object[] args = {(int) rawChar};
                        Object method = MethodCache.get(1548304705);
                        if (method == null) {
                            int start = -1 - ExpandableListView.getPackedPositionChild(0L);
                            char seed = (char) (14167 - TextUtils.getOffsetBefore("", 0));
                            long threadTime = SystemClock.currentThreadTimeMillis();
                            method = MethodCache.resolve(start,
                                    seed,
                                    (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)
                                            + 15, 1002530396, "D", new Class[]{int.class});
                        }
                        decrypted = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        } else {
                            throw t;
                        }
                    }

                    temp[i] = decrypted;
                }
                char delimiter = 0;
                try {
                    Object[] args = {20384};
                    Object method = MethodCache.get(1548304705);
                    delimiter = (Character) ((Method) (method == null
                            ? MethodCache.resolve(Color.alpha(0),
                            (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 14167),
                            16 - TextUtils.indexOf("", "", 0), 1002530396, "D", new Class[]{int.class}) : method))
                            .invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    } else {
                        throw t;
                    }
                }
                char[] ko = new char[code1];
                int limit;
                if (code1 % 2 != 0) {
                    int oddStep = counter + 45;
                    baseSequence = oddStep % 128;
                    if (oddStep % 2 != 0) {
                        limit = 42 - sign;
                        ko[limit] = (char) (encoded[limit] >> shift);
                    } else {
                        limit = 2 - sign;
                        ko[limit] = (char) (encoded[limit] - shift);
                    }
                } else {
                    limit = code1;
                }
                if (limit > 1) {
                    counter = (baseSequence + 31) % 128;
                    state.position = counter % 2 == 0 ? 1 : 0;
                    while (state.position < limit) {
                        state.first = encoded[state.position];
                        state.second = encoded[state.position + 1];
                        if (state.first == state.second) {
                            int pairStep = counter + 43;
                            baseSequence = pairStep % 128;
                            if (pairStep % 2 != 0) {
                                ko[state.position]
                                        = (char) (state.first - shift);
                                ko[state.position >> 1]
                                        = (char) (state.second / shift);
                            } else {
                                ko[state.position]
                                        = (char) (state.first - shift);
                                ko[state.position + 1]
                                        = (char) (state.second - shift);
                            }
                        } else {
                            int firstResult;
                            try {
                                Object[] args = {state, state, (int) delimiter, state, state, (int) delimiter,
                                        state, state, (int) delimiter, state, state, (int) delimiter, state};
                                Object method = MethodCache.get(-2048091702);
                                if (method == null) {
                                    int start = -1 - TextUtils.lastIndexOf("", '0', 0);
                                    char seed = (char) (ExpandableListView.getPackedPositionChild(0L) + 14168);
                                    int length = 16 - View.resolveSize(0, 0);
                                    Class[] types = new Class[]{Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class};
                                    method = MethodCache.resolve(start, seed, length, -496714025, "z", types);
                                }
                                firstResult = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                } else {
                                    throw t;
                                }
                            }
                            int mixA = state.mixA;
                            if (firstResult == mixA) {
                                int secondResult;
                                try {
                                    Object[] args = {state, state, (int) delimiter, (int) delimiter, state, state,
                                            (int) delimiter, (int) delimiter, state, (int) delimiter, state};
                                    Object method = MethodCache.get(-72748578);
                                    if (method == null) {
                                        int start = ViewConfiguration.getEdgeSlop() >> 16;
                                        char seed = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16)
                                                + 14167);
                                        int length = 16 - (ViewConfiguration.getTouchSlop() >> 8);
                                        Class[] types = new Class[]{Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class};
                                        method = MethodCache.resolve(start, seed, length, -1675503933, "G", types);
                                    }
                                    secondResult = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    Throwable cause = t.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    } else {
                                        throw t;
                                    }
                                }
                                int keyOffset = state.stride * delimiter + state.mixA;
                                ko[state.position]
                                        = temp[secondResult];
                                ko[state.position + 1]
                                        = temp[keyOffset];
                            } else if (state.segment == state.stride) {
                                baseSequence = (counter + 45) % 128;
                                state.offset = Helpers.combine(state.offset, delimiter, 1, delimiter);
                                state.mixA = Helpers.combine(mixA, delimiter, 1, delimiter);
                                ko[state.position]
                                        = temp[state.segment * delimiter + state.offset];
                                ko[state.position + 1]
                                        = temp[state.stride * delimiter + state.mixA];
                            } else {
                                int altKeyOffset = state.stride * delimiter + state.offset;
                                ko[state.position]
                                        = temp[state.segment * delimiter + mixA];
                                ko[state.position + 1]
                                        = temp[altKeyOffset];
                            }
                        }
                        state.position += 2;
                    }
                }
                int o = 0;
                while (o < code1) {
                    int xorStep = baseSequence + 73;
                    counter = xorStep % 128;
                    if (xorStep % 2 == 0) {
                        ko[o] ^= 0x52c4;
                        o += 106;
                        continue;
                    }
                    ko[o] ^= 0x359a;
                    o++;
                }
                Object[] args = new Object[]{new String(ko)};
                String string = ((String) args[0]).intern();
                return builder.append(string).append(Integer.toHexString(this.code)).toString();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
