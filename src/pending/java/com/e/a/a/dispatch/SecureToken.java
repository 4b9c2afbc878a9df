package com.e.a.a.dispatch;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.common.engine.EngineDispatcher;

import java.lang.reflect.Method;
import java.util.Objects;

import support.IndexMath;
import unnamed.ReflectionCache;

public final class SecureToken {
    // Rolling counters; their parity decides the throw-null branches below.
    public static int rotationIndex = 0;
    public static int rotationStep = 1;
    public static int rotationOffset = 0;
    public static int rotationMask = 1;
    public final Payload key;
    public final int keyHash;
    public final Digest value;

    public SecureToken(Payload key, Digest value) {
        this.keyHash = key.hashCode();
        this.key = key;
        this.value = value;
    }

    public static Digest getValue(Object[] args) {
        SecureToken token = (SecureToken) args[0];
        int step = rotationStep = (rotationIndex + 117) % 128;
        Digest value = token.value;
        rotationIndex = (step + 85) % 128;
        return value;
    }

    public final int getKeyHash() {
        int step = rotationStep;
        int check = step + 45;
        rotationIndex = check % 128;
        if (check % 2 != 0) {
            throw null;
        }
        step += 117;
        rotationIndex = step % 128;
        return keyHash;
    }

    @Override
    public final int hashCode() {
        int step = rotationStep + 87;
        rotationIndex = step % 128;
        int base = step % 2 != 0 ? this.keyHash / 24 : this.keyHash * 31;
        int result = (base + (this.key == null ? 0 : this.key.hashCode())) * 31;
        if (this.value != null) {
            result += this.value.hashCode();
            rotationStep = (rotationIndex + 37) % 128;
        }
        return result;
    }

    @Override
    public final boolean equals(Object o) {
        int index = rotationIndex;
        int check = index + 117;
        rotationStep = check % 128;
        if (check % 2 == 0) {
            throw null;
        }
        if (this == o) {
            index += 125;
            rotationStep = index % 128;
            return true;
        }
        if (o == null || getClass() != o.getClass()) return false;
        SecureToken other = (SecureToken) o;
        if (keyHash != other.keyHash) return false;
        if (!Objects.equals(key, other.key)) {
            rotationIndex = (rotationStep + 123) % 128;
            return false;
        }
        return Objects.equals(value, other.value);
    }

    @Override
    public final String toString() {
        try {
            StringBuilder builder = new StringBuilder().append((Object) this.key);
            String s = builder.append(decodeText()).append(this.value).toString();
            int check = rotationStep + 73;
            rotationIndex = check % 128;
            if (check % 2 != 0) {
                throw null;
            }
            return s;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static final char[] lookupChars = {
            '\u7a18', '\u7a19', '\u7a02', '\u7a1e'
    };

    // Decodes the text placed between key and value with a pair cipher over a decoded table.
    private static String decodeText() throws Throwable {
        byte bias = (byte) (TextUtils.lastIndexOf("", '0', 0) + 121);
        int normalizeMetaState = KeyEvent.normalizeMetaState(0);
        int length = 2 - normalizeMetaState;
        int check = rotationOffset + 81;
        rotationMask = check % 128;
        if (check % 2 == 0) {
            "\0\u0002".toCharArray();
            throw null;
        }
        char[] challengeChars = "\0\u0002".toCharArray();
        rotationOffset = (rotationMask + 63) % 128;
        EngineDispatcher my_object = new EngineDispatcher();
        char[] tableChars = new char[4];
        for (int i = 0; i < 4; i++) {
            try {
                Object method = ReflectionCache.lookup(1548304705);
                if (method == null) {
                    method = ReflectionCache.resolve(TextUtils.indexOf("", ""), (char) (14167 - TextUtils.indexOf("", "", 0, 0)), TextUtils.indexOf("", '0') + 17, 1002530396, "D", new Class[]{int.class});
                }
                tableChars[i] = (Character) ((Method) method).invoke(null, (int) lookupChars[i]);
            } catch (Throwable e) {
                throw unwrap(e);
            }
        }
        int end = 20384;
        char thisChar2;
        try {
            Object method = ReflectionCache.lookup(1548304705);
            thisChar2 = (Character) ((Method) (method == null
                    ? ReflectionCache.resolve(Drawable.resolveOpacity(0, 0), (char) (14167 - TextUtils.indexOf("", "", 0, 0)), TextUtils.lastIndexOf("", '0') + 17, 1002530396, "D", new Class[]{int.class})
                    : method)).invoke(null, end);
        } catch (Throwable e) {
            throw unwrap(e);
        }
        char[] respChars2 = new char[length];
        int challengeLength;
        if (length % 2 != 0) {
            rotationOffset = (rotationMask + 29) % 128;
            challengeLength = 1 - normalizeMetaState;
            respChars2[challengeLength] = (char) (challengeChars[challengeLength] - bias);
        } else {
            challengeLength = length;
        }
        if (challengeLength > 1) {
            int start = rotationOffset + 15;
            rotationMask = start % 128;
            my_object.cursor = start % 2 == 0 ? 1 : 0;
            while (my_object.cursor < challengeLength) {
                int cursor = my_object.cursor;
                int parity = rotationMask + 57;
                rotationOffset = parity % 128;
                boolean samePair = parity % 2 != 0
                        ? (my_object.pairA = challengeChars[cursor]) == (my_object.pairB = challengeChars[cursor >> 1])
                        : (my_object.pairA = challengeChars[cursor]) == (my_object.pairB = challengeChars[cursor + 1]);
                if (samePair) {
                    respChars2[cursor] = (char) (my_object.pairA - bias);
                    respChars2[cursor + 1] = (char) (my_object.pairB - bias);
                } else {
                    int lookupIndex;
                    try {
                        Object method = ReflectionCache.lookup(-2048091702);
                        if (method == null) {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            method = ReflectionCache.resolve(1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), (char) (14167 - (ViewConfiguration.getLongPressTimeout() >> 16)), (ViewConfiguration.getWindowTouchSlop() >> 8) + 16, -496714025, "z", new Class[]{Object.class, Object.class, int.class, Object.class, Object.class, int.class, Object.class, Object.class, int.class, Object.class, Object.class, int.class, Object.class});
                        }
                        lookupIndex = (Integer) ((Method) method).invoke(null, my_object, my_object, (int) thisChar2, my_object, my_object, (int) thisChar2, my_object, my_object, (int) thisChar2, my_object, my_object, (int) thisChar2, my_object);
                    } catch (Throwable e) {
                        throw unwrap(e);
                    }
                    int addend = my_object.addend;
                    if (lookupIndex == addend) {
                        rotationOffset = (rotationMask + 79) % 128;
                        int cpa;
                        try {
                            Object method = ReflectionCache.lookup(-72748578);
                            if (method == null) {
                                method = ReflectionCache.resolve(MotionEvent.axisFromString("") + 1, (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 14167), 16 - (ViewConfiguration.getDoubleTapTimeout() >> 16), -1675503933, "G", new Class[]{Object.class, Object.class, int.class, int.class, Object.class, Object.class, int.class, int.class, Object.class, int.class, Object.class});
                            }
                            cpa = (Integer) ((Method) method).invoke(null, my_object, my_object, (int) thisChar2, (int) thisChar2, my_object, my_object, (int) thisChar2, (int) thisChar2, my_object, (int) thisChar2, my_object);
                        } catch (Throwable e) {
                            throw unwrap(e);
                        }
                        int cpb = my_object.multiplier * thisChar2 + my_object.addend;
                        int target = my_object.cursor;
                        respChars2[target] = tableChars[cpa];
                        respChars2[target + 1] = tableChars[cpb];
                    } else {
                        int leadMultiplier = my_object.leadMultiplier;
                        int multiplier = my_object.multiplier;
                        if (leadMultiplier == multiplier) {
                            int cpa = my_object.leadAddend = IndexMath.advance(my_object.leadAddend, thisChar2, 1, thisChar2);
                            int cpb = my_object.addend = IndexMath.advance(addend, thisChar2, 1, thisChar2);
                            int target = my_object.cursor;
                            respChars2[target] = tableChars[leadMultiplier * thisChar2 + cpa];
                            respChars2[target + 1] = tableChars[multiplier * thisChar2 + cpb];
                            rotationMask = (rotationOffset + 83) % 128;
                        } else {
                            int cpb = multiplier * thisChar2 + my_object.leadAddend;
                            int target = my_object.cursor;
                            respChars2[target] = tableChars[leadMultiplier * thisChar2 + addend];
                            respChars2[target + 1] = tableChars[cpb];
                        }
                    }
                }
                my_object.cursor += 2;
            }
        }
        for (int i = 0; i < length; i++) {
            respChars2[i] ^= 0x359a;
        }
        return (String.valueOf(respChars2)).intern();
    }

    // Reflective failures surface as their cause when there is one.
    private static Throwable unwrap(Throwable e) {
        Throwable cause = e.getCause();
        return cause != null ? cause : e;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
