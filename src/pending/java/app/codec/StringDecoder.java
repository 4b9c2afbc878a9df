/*
 * Turns encoded input into strings through two static decoders, and keeps a small per-instance
 * state record that reports pairs of decoded strings through CryptoDispatcher. decodeString adds
 * an offset to each source char, passes it with the static key through a method found by
 * reflection, and can then rotate and reverse the result. decodeBlock takes a slice of the mapped
 * keyChars table, runs each char through one of two reflected methods chained on the previous
 * output, then rotates, reverses and subtracts a delta. Both decoders write their String to
 * result[0] and rethrow failures unchecked. Four static counters stay in 0..127, and their parity
 * chooses branches throughout.
 */
package app.codec;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.decoder.state.CharState;
import com.decoder.state.CipherState;
import com.e.c.crypto.Resource;
import com.engine.runtime.dispatch.CryptoDispatcher;

import java.lang.reflect.Method;

import unnamed.MethodTable;

public final class StringDecoder implements Resource {
    /**
     * Passed as the second int argument to the per-char transform in decodeString; set by
     * initStatics.
     */
    public static int key;
    /**
     * Source table for decodeBlock, which maps each entry into a local copy and leaves this array
     * itself unchanged.
     */
    public static char[] keyChars;
    /**
     * Along with cursor, this is updated only as (value + constant) % 128 from values already in
     * 0..127, so both stay in 0..127.
     */
    public static int toggleState = 1;
    /**
     * decodeCursor and decodeToggle form the counter pair used by the two static decoders; they
     * are kept in 0..127 the same way.
     */
    public static int decodeCursor;
    public static int decodeToggle = 1;
    public static final int[] maskTableA;
    public static final int[] maskTableB;
    public static int cursor;
    /**
     * writer, length, buffer, nextBuffer and active are zeroed by close; processFlags tests length
     * and nextBuffer as bit masks and copies buffer or active into phase.
     */
    public int writer;
    public int length;
    public int buffer;
    public int nextBuffer;
    public int active;
    /**
     * Read by dispatch, reset and isComplete to choose results; clearFlags sets it back to 0.
     */
    public int stateIndex;
    public int slot;
    /**
     * Set by processFlags to active, buffer or 0, depending on which mask matched, and cleared by
     * clearFlags.
     */
    public int phase;
    /**
     * Written by handleMode, returned by getOffset, and its low three bits feed the mode value
     * computed in dispatch.
     */
    public int offset;

    static {
        // Must run first so that key and keyChars hold values before any decoder in this class
        // reads them.
        initStatics();
        maskTableA = new int[] {};
        maskTableB = new int[] {};
        int next = toggleState + 67;
        cursor = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    /**
     * Calling this again puts key and keyChars back to their initial values.
     */
    public static void initStatics() {
        key = -1384376852;
        keyChars = new char[] {};
    }

    /**
     * length sets the output size and must not exceed source.length(), because sourceChars[index]
     * is read for every index below length. shift must also lie in 0..length, or the rotation
     * copies throw. Any exception ends up rethrown unchecked through rethrow.
     */
    public static void decodeString(int length, String source, int shift, int offset, boolean reverse, Object[] result) {
        try {
            int counter = decodeCursor;
            int next = counter + 17;
            decodeToggle = next % 128;
            if (next % 2 == 0) {
                int trap = 13 / 0;
            }
            // Builds on the value read before the test above, so decodeToggle becomes
            // (decodeCursor + 119) % 128 whichever way that test goes.
            counter += 119;
            decodeToggle = counter % 128;
            char[] sourceChars = source.toCharArray();
            // The loops in this method never increment state.index themselves; they move forward
            // only when the reflected call, which receives state as both arguments, changes it.
            CharState state = new CharState();
            char[] chars = new char[length];
            state.index = 0;
            Throwable error;
            // Any reflected call that fails sets error and leaves this labelled loop, so control
            // reaches the unwrapping code after it.
            decode:
            while (true) {
                int index = state.index;
                // The post-processing below starts only once every position has gone through the
                // per-char transform.
                if (index >= length) {
                    if (shift > 0) {
                        decodeToggle = (decodeCursor + 103) % 128;
                        state.segment = shift;
                        // Циклический сдвиг на segment символов
                        char[] copy = new char[length];
                        System.arraycopy(chars, 0, copy, 0, length);
                        int segment = state.segment;
                        // Left rotation by segment. For example, length 5 with segment 2 turns
                        // "abcde" into "cdeab": the first copy puts "ab" at index 3, and the
                        // second puts "cde" at index 0.
                        System.arraycopy(copy, 0, chars, length - segment, segment);
                        int segmentAgain = state.segment;
                        System.arraycopy(copy, segmentAgain, chars, 0, length - segmentAgain);
                    }
                    if (reverse) {
                        int reverseNext = decodeCursor + 69;
                        decodeToggle = reverseNext % 128;
                        char[] reversed;
                        // The parity of the counter chooses whether the reversal index starts at 1
                        // or at 0.
                        if (reverseNext % 2 == 0) {
                            reversed = new char[length];
                            state.index = 1;
                        } else {
                            reversed = new char[length];
                            state.index = 0;
                        }
                        while (true) {
                            int position = state.index;
                            if (position >= length) {
                                chars = reversed;
                                break;
                            }
                            int loopNext = decodeToggle + 73;
                            decodeCursor = loopNext % 128;
                            if (loopNext % 2 != 0) {
                                reversed[position] = chars[length >>> position];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    // The lookup by id runs first; resolve is called only when the
                                    // lookup returns null.
                                    Object method = MethodTable.lookup(1249907059);
                                    if (method == null) {
                                        method = MethodTable.resolve(View.combineMeasuredStates(0, 0),
                                                (char) (TextUtils.lastIndexOf("", '0') + 14168),
                                                16 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), 755512942,
                                                "", new Class[] { Object.class, Object.class });
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    error = t;
                                    break decode;
                                }
                            } else {
                                // Mirrors the position. With length 4, position 0 reads chars[3]
                                // and position 3 reads chars[0].
                                reversed[position] = chars[length - position - 1];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = MethodTable.lookup(1249907059);
                                    if (method == null) {
                                        long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                        method = MethodTable.resolve(1
                                                - (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1),
                                                (char) (14167 - View.MeasureSpec.makeMeasureSpec(0, 0)),
                                                16 - Color.blue(0), 755512942, "",
                                                new Class[] { Object.class, Object.class });
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    error = t;
                                    break decode;
                                }
                            }
                        }
                    }
                    // Callers receive the output through this one-element array rather than
                    // through a return value.
                    result[0] = new String(chars);
                    return;
                }
                // The addition is cast to char, so it wraps modulo 65536. For example, offset 3
                // with source char 'a' (97) stores 100, and the raw source char is also recorded
                // in state.current.
                char c = chars[index] = (char) (offset + (state.current = sourceChars[index]));
                int keyValue = key;
                char charValue;
                try {
                    Object[] args = new Object[2];
                    // The transform receives the shifted char first and the key second, both as
                    // ints, and returns a Character that is unboxed into charValue.
                    args[1] = keyValue;
                    args[0] = (int) c;
                    Object method = MethodTable.lookup(-1121759055);
                    if (method == null) {
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        int first = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) - 1;
                        char marker = (char) (14166 - (byte) KeyEvent.getModifierMetaStateMask());
                        int size = ExpandableListView.getPackedPositionChild(0L) + 17;
                        Class[] types = new Class[2];
                        types[1] = types[0] = int.class;
                        method = MethodTable.resolve(first, marker, size, -626296916, "", types);
                    }
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    error = t;
                    break;
                }
                // Replaces the shifted value stored a few lines above with the transformed char.
                chars[index] = charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = MethodTable.lookup(1249907059);
                    if (method == null) {
                        float minVolume = AudioTrack.getMinVolume();
                        method = MethodTable.resolve(minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1,
                                (char) (TextUtils.lastIndexOf("", '0') + 14168),
                                16 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), 755512942, "",
                                new Class[] { Object.class, Object.class });
                    }
                    ((Method) method).invoke(null, args);
                    // Goes on to the next iteration only when the advancing call succeeds; a
                    // failure falls through to the break below with error set.
                    continue;
                } catch (Throwable t) {
                    error = t;
                }
                break;
            }
            // Method.invoke wraps exceptions thrown inside the target in
            // InvocationTargetException, so the cause is rethrown when there is one. Otherwise the
            // caught error itself is thrown.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // rethrow always throws; writing "throw" here only satisfies the compiler's flow
            // analysis.
            throw rethrow(thrown);
        }
    }

    /**
     * params holds {start, count, delta, rotation}. When mask yields bytes, that array needs at
     * least count entries. The chosen slice start..start+count must fit inside keyChars, or the
     * copy throws.
     */
    public static void decodeBlock(boolean reverse, int[] params, String mask, Object[] result) {
        try {
            // This decoder advances decodeCursor from decodeToggle, the reverse of the direction
            // used at the start of decodeString.
            decodeCursor = (decodeToggle + 17) % 128;
            byte[] bytes = mask.getBytes("");
            CipherState state = new CipherState();
            int start = params[0];
            int count = params[1];
            int delta = params[2];
            int rotation = params[3];
            char[] table = keyChars;
            Throwable error;
            decode: {
                // When keyChars is null the mapping is skipped, and the arraycopy below then
                // throws NullPointerException, which is rethrown.
                if (table != null) {
                    int tableLength = table.length;
                    char[] mapped = new char[tableLength];
                    // Every table entry goes through the one-argument reflected method, and the
                    // mapped copy replaces table only inside this call.
                    for (int i = 0; i < tableLength; i++) {
                        char c = table[i];
                        char charValue;
                        try {
                            Object[] args = { (int) c };
                            Object method = MethodTable.lookup(1549794255);
                            if (method == null) {
                                method = MethodTable.resolve(ViewConfiguration.getPressedStateDuration() >> 16,
                                        (char) (TextUtils.lastIndexOf("", '0') + 14168),
                                        Color.argb(0, 0, 0, 0) + 16, 1004002514, "", new Class[] { int.class });
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            break decode;
                        }
                        mapped[i] = charValue;
                    }
                    table = mapped;
                }
                char[] chars = new char[count];
                System.arraycopy(table, start, chars, 0, count);
                if (bytes != null) {
                    char[] decoded = new char[count];
                    state.index = 0;
                    // The first char is transformed against '\0'; each later char is transformed
                    // against the decoded output of the char before it.
                    char previous = '\0';
                    while (true) {
                        int index = state.index;
                        if (index >= count) {
                            chars = decoded;
                            break;
                        }
                        // A mask byte of exactly 1 selects one two-int transform, and any other
                        // byte value selects the other; both take the current char and the
                        // previous output.
                        if (bytes[index] == 1) {
                            char current = chars[index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = MethodTable.lookup(115240898);
                                if (method == null) {
                                    int group = ExpandableListView.getPackedPositionGroup(0L);
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    char marker = (char) ((pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 14167);
                                    int size = KeyEvent.keyCodeFromString("") + 16;
                                    Class[] types = new Class[2];
                                    types[1] = types[0] = int.class;
                                    method = MethodTable.resolve(group, marker, size, 1633044703, "", types);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                error = t;
                                break decode;
                            }
                            decoded[index] = charValue;
                        } else {
                            char current = chars[index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = MethodTable.lookup(1002744579);
                                if (method == null) {
                                    int measured = View.MeasureSpec.getSize(0);
                                    char marker = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 14167);
                                    int size = ImageFormat.getBitsPerPixel(0) + 17;
                                    Class[] types = new Class[2];
                                    types[1] = types[0] = int.class;
                                    method = MethodTable.resolve(measured, marker, size, 1548520478, "", types);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                error = t;
                                break decode;
                            }
                            decoded[index] = charValue;
                        }
                        // Reads the char just decoded so that the next position is chained to it,
                        // as noted at the initialisation of previous.
                        previous = decoded[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // As in decodeString, the index moves only through this reflected call
                            // on state.
                            Object method = MethodTable.lookup(-751326399);
                            if (method == null) {
                                method = MethodTable.resolve(-1 - TextUtils.indexOf("", '0'),
                                        (char) (14167 - (android.os.Process.getThreadPriority(0) + 20 >> 6)),
                                        16 - KeyEvent.normalizeMetaState(0), -1262515108, "",
                                        new Class[] { Object.class, Object.class });
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            break decode;
                        }
                    }
                }
                // Same left rotation as in decodeString. For example, count 4 with rotation 1
                // turns "wxyz" into "xyzw"; rotation must not exceed count.
                if (rotation > 0) {
                    char[] copy = new char[count];
                    System.arraycopy(chars, 0, copy, 0, count);
                    int rest = count - rotation;
                    System.arraycopy(copy, 0, chars, rest, rotation);
                    System.arraycopy(copy, rotation, chars, 0, rest);
                }
                if (reverse) {
                    decodeCursor = (decodeToggle + 87) % 128;
                    char[] reversed = new char[count];
                    state.index = 0;
                    while (true) {
                        int index = state.index;
                        if (index >= count) {
                            break;
                        }
                        // Unlike decodeString, this reversal advances its own index. For example,
                        // count 3 turns "abc" into "cba".
                        reversed[index] = chars[count - index - 1];
                        index++;
                        state.index = index;
                    }
                    decodeCursor = (decodeToggle + 81) % 128;
                    chars = reversed;
                }
                if (delta > 0) {
                    state.index = 0;
                    while (true) {
                        int index = state.index;
                        if (index >= count) {
                            break;
                        }
                        // Uses params[2], the same value as delta. The compound assignment wraps
                        // as a char, so 'A' (65) minus 70 gives 65531.
                        chars[index] -= params[2];
                        index++;
                        state.index = index;
                    }
                }
                result[0] = new String(chars);
                return;
            }
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Works out selector from left, right and salt. For each bit, the three masked terms combine
     * to left minus right, so selector equals left + right and does not depend on salt. Selector 1
     * returns a Boolean and 2 returns an Integer mode; any other value resets args[0] and returns
     * null.
     */
    public static Object dispatch(Object[] args, int left, int right, int salt) {
        int notSalt = ~salt;
        int notSaltOrLeft = notSalt | left;
        int notRight = ~right;
        int notLeft = ~left;
        // Номер ветки вычисляется из смешанных аргументов
        int selector = (~(notLeft | right) | ~(notSalt | notLeft)) * 52
                + ((~notSaltOrLeft | (~(notRight | left) | ~(notRight | notSalt))) * -52
                + (~(notSaltOrLeft | right) * 52 + (right * 53 + left * -51)));
        Object value = null;
        int mode = 0;
        if (selector != 1) {
            if (selector != 2) {
                // args[0] must be a StringDecoder, or this cast throws ClassCastException.
                StringDecoder decoder = (StringDecoder) args[0];
                toggleState = (cursor + 9) % 128;
                // clearFlags zeroes stateIndex and phase; offset is then cleared here, and slot
                // keeps whatever clearFlags chose.
                decoder.clearFlags();
                decoder.offset = 0;
                int next = toggleState + 1;
                cursor = next % 128;
                if (next % 2 != 0) {
                    int trap = 23 / 0;
                }
            } else {
                StringDecoder decoder = (StringDecoder) args[0];
                int next = cursor + 75;
                toggleState = next % 128;
                if (next % 2 == 0) {
                    int state = decoder.stateIndex;
                    throw null;
                }
                int state = decoder.stateIndex;
                // stateIndex 64 gives the offset-based mode, 128 gives 8, and any other value
                // leaves mode at 0.
                if (state != 64) {
                    if (state == 128) {
                        mode = 8;
                    }
                } else {
                    int low = ((Number) (new Object[] { decoder.offset })[0]).intValue() & 7;
                    // Reduces to low | 0x10. For example, offset 13 gives low 5 and mode 21.
                    mode = low | ~low & 0x10 | 0x10;
                    toggleState = (cursor + 17) % 128;
                }
                value = mode;
            }
        } else {
            StringDecoder decoder = (StringDecoder) args[0];
            int counter = cursor;
            int next = counter + 81;
            toggleState = next % 128;
            int parity = next % 2;
            int state = decoder.stateIndex;
            // The counter parity decides whether the value that returns true is 88 or 64.
            if (parity == 0 ? state == 88 : state == 64) {
                counter += 29;
                toggleState = counter % 128;
                if (counter % 2 == 0) {
                    throw null;
                }
                value = Boolean.TRUE;
            } else {
                value = Boolean.FALSE;
            }
        }
        return value;
    }

    /**
     * Changes only the static counters. When stateIndex is 2, cursor moves on by 46 in total,
     * modulo 128; no instance field is written.
     */
    public final void reset() {
        int next = cursor + 13;
        int counter = next % 128;
        toggleState = counter;
        if ((next % 2 == 0) ? (this.stateIndex == 2) : (this.stateIndex == 2)) {
            counter += 33;
            cursor = counter % 128;
        }
    }

    /**
     * The two top bits of m (m & 0xC0) pick one of four cases: 0, 64, 128 or 192. The chosen case
     * decides what is reported and which value ends up in offset.
     */
    public final void handleMode(int m) {
        int next = toggleState + 1;
        // This starting value survives only in the 128 case. Every other case overwrites it before
        // offset is assigned.
        int n = 128;
        cursor = next % 128;
        int bits = m & 0xc0;
        if (bits != 0) {
            if (bits == 64) {
                // Keeps bit 6 and the low three bits. For example, m = 0x7F gives 0x47, and m =
                // 0x41 gives 0x41.
                n = m & 0x47;
                int len = 2 - Color.blue(0);
                int shift = 2 - (ViewConfiguration.getScrollBarSize() >> 8);
                int base = TextUtils.indexOf("", '0') + 274;
                Object[] result = new Object[1];
                // Each report call below needs two decoded strings, produced one after the other
                // into separate result arrays.
                decodeString(len, "", shift, base, false, result);
                String str = ((String) result[0]).intern();
                int[] params = {};
                Object[] result2 = new Object[1];
                decodeBlock(false, params, "", result2);
                CryptoDispatcher.report(str, ((String) result2[0]).intern());
            } else if (bits == 128) {
                int len = 2 - (ViewConfiguration.getTapTimeout() >> 16);
                int shift = 2 - ExpandableListView.getPackedPositionType(0L);
                int base = TextUtils.indexOf("", "", 0) + 273;
                Object[] result = new Object[1];
                decodeString(len, "", shift, base, false, result);
                String str = ((String) result[0]).intern();
                int messageLength = 23 - android.os.Process.getGidForName("");
                int messageShift = KeyEvent.keyCodeFromString("") + 18;
                int messageBase = 280 - View.combineMeasuredStates(0, 0);
                Object[] result2 = new Object[1];
                decodeString(messageLength, "", messageShift, messageBase, true, result2);
                CryptoDispatcher.report(str, ((String) result2[0]).intern());
            } else {
                int len = AndroidCharacter.getMirror('0') - 46;
                int shift = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 2;
                int base = (KeyEvent.getMaxKeyCode() >> 16) + 273;
                Object[] args = new Object[3];
                Object[] result = new Object[1];
                decodeString(len, "", shift, base, false, result);
                args[0] = ((String) result[0]).intern();
                int[] params = {};
                Object[] result2 = new Object[1];
                decodeBlock(false, params, "", result2);
                args[1] = ((String) result2[0]).intern();
                args[2] = m;
                // The current time in milliseconds is cast to int, so only its low 32 bits are
                // passed.
                CryptoDispatcher.dispatch(args, -390657552, 390657553, (int) System.currentTimeMillis());
                n = 0;
            }
        } else {
            int len = 2 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            int shift = 2 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
            int base = Color.rgb(0, 0, 0) + 16777489;
            Object[] result = new Object[1];
            decodeString(len, "", shift, base, false, result);
            String str = ((String) result[0]).intern();
            int messageLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 20;
            int messageShift = 56 - AndroidCharacter.getMirror('0');
            int messageBase = 273 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
            Object[] result2 = new Object[1];
            decodeString(messageLength, "", messageShift, messageBase, false, result2);
            CryptoDispatcher.report(str, ((String) result2[0]).intern());
            n = 0;
        }
        this.offset = n;
        int after = cursor + 59;
        toggleState = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    /**
     * Returns true only when stateIndex is 4; the counter change inside the if is not read before
     * returning.
     */
    public final boolean isComplete() {
        int counter = cursor;
        toggleState = (counter + 69) % 128;
        if (this.stateIndex == 4) {
            counter += 85;
            toggleState = counter % 128;
            return true;
        }
        return false;
    }

    /**
     * The counter parity decides whether slot becomes 1 or 0. stateIndex and phase are always
     * zeroed.
     */
    public final void clearFlags() {
        int next = toggleState + 103;
        int counter = next % 128;
        cursor = counter;
        if (next % 2 != 0) {
            this.stateIndex = 0;
            this.slot = 1;
        } else {
            this.stateIndex = 0;
            this.slot = 0;
        }
        this.phase = 0;
        counter += 35;
        toggleState = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    /**
     * Besides returning offset, this call advances cursor.
     */
    public final int getOffset() {
        int counter = toggleState;
        int value = this.offset;
        cursor = (counter + 123) % 128;
        return value;
    }

    /**
     * i is stored in slot before testing, and the masks are checked in order: nextBuffer, then
     * length, then the fallback. For example, with nextBuffer 0b01, length 0b10 and i 0b11, only
     * the first branch runs and phase becomes active.
     */
    public final void processFlags(int i) {
        this.slot = i;
        if ((this.nextBuffer & i) != 0) {
            int len = (ViewConfiguration.getTapTimeout() >> 16) + 2;
            int shift = 2 - (ViewConfiguration.getJumpTapTimeout() >> 16);
            long nanos = SystemClock.elapsedRealtimeNanos();
            int base = 274 - (nanos < 0L ? -1 : nanos == 0L ? 0 : 1);
            Object[] result = new Object[1];
            decodeString(len, "", shift, base, false, result);
            String str = ((String) result[0]).intern();
            int messageLength = 36 - TextUtils.lastIndexOf("", '0', 0);
            int messageShift = 23 - (ViewConfiguration.getWindowTouchSlop() >> 8);
            int messageBase = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 282;
            Object[] result2 = new Object[1];
            decodeString(messageLength, "", messageShift, messageBase, true, result2);
            CryptoDispatcher.report(str, ((String) result2[0]).intern());
            this.phase = this.active;
            int next = toggleState + 103;
            cursor = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return;
        }
        // Reached only when i shares no bit with nextBuffer; a match here copies buffer into phase
        // after reporting.
        if ((i & this.length) != 0) {
            toggleState = (cursor + 65) % 128;
            int len = ExpandableListView.getPackedPositionType(0L) + 2;
            int shift = ExpandableListView.getPackedPositionChild(0L) + 3;
            int base = 273 - (ViewConfiguration.getFadingEdgeLength() >> 16);
            Object[] result = new Object[1];
            decodeString(len, "", shift, base, false, result);
            String str = ((String) result[0]).intern();
            int[] params = {};
            Object[] result2 = new Object[1];
            decodeBlock(true, params, "", result2);
            CryptoDispatcher.report(str, ((String) result2[0]).intern());
            this.phase = this.buffer;
            cursor = (toggleState + 117) % 128;
            return;
        }
        // Neither mask shares a bit with i, so phase is set to 0 after reporting.
        int len = 1 - TextUtils.indexOf("", '0', 0);
        long uptime = SystemClock.uptimeMillis();
        int shift = 3 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1);
        int base = ExpandableListView.getPackedPositionChild(0L) + 274;
        Object[] result = new Object[1];
        decodeString(len, "", shift, base, false, result);
        String str = ((String) result[0]).intern();
        int[] params = {};
        Object[] result2 = new Object[1];
        decodeBlock(false, params, "", result2);
        CryptoDispatcher.report(str, ((String) result2[0]).intern());
        this.phase = 0;
    }

    @Override
    public final void close() {
        toggleState = (cursor + 13) % 128;
        // left + right is 0 here, so dispatch takes its default branch, which runs clearFlags and
        // zeroes offset. After close, every field except slot is 0, and slot may be 1.
        dispatch(new Object[] { this }, 1830440088, -1830440088, System.identityHashCode(this));
        this.length = 0;
        this.buffer = 0;
        this.nextBuffer = 0;
        this.active = 0;
        this.writer = 0;
        toggleState = (cursor + 49) % 128;
    }

    // Пробрасывает проверяемое исключение без объявления в throws
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the Throwable passes through unchanged, checked or not. The declared
        // return type lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
