/*
 * Stores an issue timestamp with its low three bits cleared and a flag value of 0 to 7. It answers
 * whether the timestamp has outlived a validity window taken from a ProvisioningData descriptor,
 * and renders it as text. isExpired adds a millisecond deadline derived from the descriptor to
 * issuedAt and compares the sum with the wall clock. toString appends a CalendarTime for positive
 * timestamps, then a short text recovered by running two cipher words through a 16-round Feistel
 * loop whose helper methods come from MethodCache, and finally the flags. The four static counters
 * are unsynchronized step state that both methods read and rewrite to pick branches.
 */
package app.codec;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.cipher.block.BlockState;
import com.e.a.a.dispatch.CalendarTime;
import com.valvirix.cbps.impl.protocol.common.ProvisioningData;

import java.lang.reflect.Method;

import unnamed.MethodCache;

/**
 * Timestamp that expires after a provisioning validity window, also carrying three flag bits.
 */
public final class ExpiringToken {

    /**
     * Always a multiple of 8 because the constructor masks off the low three bits; for example
     * 1005 becomes 1000.
     */
    public final long issuedAt;
    /**
     * Only the low three bits of the constructor argument survive, so 13 becomes 5.
     */
    public final int flags;

    /**
     * Each write in this class stores a sum taken modulo 128, so values written here stay in 0 to
     * 127; the parity of these sums selects branches.
     */
    public static int flowToggle = 1;

    public static int flowCounter;

    /**
     * Paired with loopCounter to step through the key-decoding and round loops in toString; the
     * parity of loopCounter + 5 picks which decoding path runs.
     */
    public static int loopToggle = 1;

    public static int loopCounter;

    // placeholder key words
    public static final int[] KEY_WORDS = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Higher flag bits are dropped silently rather than rejected, so issuedAt and flags never
     * share bit positions.
     */
    public ExpiringToken(long issuedAt, int flags) {
        this.issuedAt = issuedAt & ~7L;
        this.flags = flags & 7;
    }

    /**
     * Checks whether the validity interval from the provisioning data has passed.
     *
     * @param data provisioning descriptor supplying the validity interval
     * @return true when the token is expired
     */
    public final boolean isExpired(ProvisioningData data) {
        Object[] objArray = new Object[1];
        objArray[0] = data;
        System.currentTimeMillis();
        ProvisioningData descriptor = (ProvisioningData) objArray[0];
        // With flowCounter at 0 the step is 35, which is odd, so n is 1 and the validity is
        // multiplied by 1000; a validity of 60 gives a deadline of 60000.
        int step = flowCounter + 35;
        flowToggle = step % 128;
        int n = step % 2;
        long validityMillis = descriptor.getValidity();
        long deadline = Long.valueOf(n == 0 ? validityMillis ^ 1000L : validityMillis * 1000L).longValue();
        // A zero or negative deadline means the token never expires, and the method falls through
        // to false.
        if (deadline > 0L) {
            int next = flowToggle + 65;
            flowCounter = next % 128;
            int parity = next % 2;
            long expiresAt = issuedAt + deadline;
            long now = System.currentTimeMillis();
            // Both branches compare the same way: the token counts as expired only once now passes
            // expiresAt strictly. With issuedAt 1000 and deadline 60000, now = 61000 gives false
            // and 61001 gives true. A sum that overflows wraps negative and so reads as expired.
            if (parity != 0 ? expiresAt < now : expiresAt < now) {
                flowCounter = (flowToggle + 91) % 128;
                return true;
            }
        }
        return false;
    }

    /**
     * Renders the timestamp, a decrypted text block and the flag bits.
     *
     * @return textual representation of the token
     */
    @Override
    public final String toString() {
        // Every throwable, checked or not, is caught at the end and handed to rethrow, so the
        // method needs no throws clause.
        try {
            StringBuilder builder = new StringBuilder();
            long t = issuedAt;
            // A zero or negative timestamp skips both the time and the decoded text; issuedAt 0
            // with flags 5 yields "5".
            if (t > 0L) {
                flowToggle = (flowCounter + 53) % 128;
                CalendarTime time = new CalendarTime(t, 0);
                int step = CalendarTime.flowCounter + 39;
                CalendarTime.flowToggle = step % 128;
                // An even step sum makes throw null raise a NullPointerException, which leaves the
                // method through rethrow.
                if (step % 2 == 0) {
                    throw null;
                }
                builder.append(time);
                // The two ints form one 64-bit block, later split into four 16-bit chars.
                int[] cipherWords = {-14629898, -1687484667};
                // Only the first textLength of the four decoded chars reach the output.
                int textLength = 2 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                BlockState state = new BlockState();
                char[] block = new char[4];
                char[] text = new char[4];
                int[] keyWords = KEY_WORDS;
                int[] firstKeys = new int[18];
                int index = 0;
                Throwable failure;
                // Decodes each of the 18 key words through the int-to-int method named "f" from
                // MethodCache. The method is loaded only when the cached lookup misses.
                while (true) {
                    if (index < 18) {
                        int word = keyWords[index];
                        int decoded;
                        try {
                            Object[] args = {word};
                            Object method = MethodCache.lookup(1549317599);
                            if (method == null) {
                                method = MethodCache.load(AndroidCharacter.getMirror('0')
                                        - 48, (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 14167),
                                        (android.os.Process.myTid() >> 22) + 16, 1003524802, "f",
                                        new Class[]{int.class});
                            }
                            // A failing invoke stores its throwable in failure and leaves the
                            // loop; after the loops end, its cause is thrown in preference to the
                            // throwable itself.
                            decoded = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                        firstKeys[index] = decoded;
                        index++;
                        loopToggle = (loopCounter + 103) % 128;
                        continue;
                    }
                    int[] roundKeys = new int[18];
                    int keyStep = loopToggle + 101;
                    loopCounter = keyStep % 128;
                    int[] decodedKeys;
                    if (keyStep % 2 != 0) {
                        decodedKeys = new int[18];
                    } else {
                        decodedKeys = new int[18];
                    }
                    int keyIndex = 0;
                    // The label lets a failure inside the round loop or the block-finishing call
                    // leave every enclosing loop in one step.
                    decrypt: while (true) {
                        if (keyIndex < 18) {
                            int mix = loopCounter + 5;
                            loopToggle = mix % 128;
                            if (mix % 2 == 0) {
                                int word = keyWords[keyIndex];
                                int decoded;
                                try {
                                    Object[] args = {word};
                                    Object method = MethodCache.lookup(1549317599);
                                    if (method == null) {
                                        method = MethodCache.load(ViewConfiguration.getScrollBarFadeDuration()
                                                >> 16, (char) (14167 - (ViewConfiguration.getJumpTapTimeout() >> 16)),
                                                16 - (ViewConfiguration.getScrollBarSize() >> 8), 1003524802, "f",
                                                new Class[]{int.class});
                                    }
                                    decoded = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break;
                                }
                                decodedKeys[keyIndex] = decoded;
                                continue;
                            }
                            // The decoded word goes into decodedKeys, and keyIndex advances. After
                            // all 18 entries, decodedKeys is copied into roundKeys.
                            int word = keyWords[keyIndex];
                            int decoded;
                            try {
                                Object[] args = {word};
                                Object method = MethodCache.lookup(1549317599);
                                if (method == null) {
                                    long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    long actionTimeout1 = ViewConfiguration.getGlobalActionKeyTimeout();
                                    method = MethodCache.load(1
                                            - (actionTimeout < 0L ? -1 : actionTimeout == 0L ? 0 : 1),
                                            (char) ((actionTimeout1 < 0L ? -1
                                            : actionTimeout1 == 0L ? 0 : 1) + 14166),
                                            16 - (ViewConfiguration.getJumpTapTimeout() >> 16), 1003524802, "f",
                                            new Class[]{int.class});
                                }
                                decoded = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                            decodedKeys[keyIndex] = decoded;
                            keyIndex++;
                            continue;
                        }
                        System.arraycopy(decodedKeys, 0, roundKeys, 0, 18);
                        // Starting at 0 makes the first pass read cipherWords[0] and
                        // cipherWords[1] and write text[0] to text[3].
                        state.index = 0;
                        // decrypts the cipher words block by block with the 18 round keys
                        while (true) {
                            int position = state.index;
                            if (position >= 2) {
                                break;
                            }
                            int highWord = cipherWords[position];
                            // Splitting into 16-bit chars and rejoining restores each word's exact
                            // bits, including for negative words. For -1, both halves are 0xFFFF,
                            // and (0xFFFF << 16) + 0xFFFF gives 0xFFFFFFFF, which is -1.
                            char c0 = block[0] = (char) (highWord >> 16);
                            char c1 = block[1] = (char) highWord;
                            position++;
                            int lowWord = cipherWords[position];
                            char c2 = block[2] = (char) (lowWord >> 16);
                            char c3 = block[3] = (char) lowWord;
                            state.left = (c0 << 16) + c1;
                            state.right = (c2 << 16) + c3;
                            BlockState.swapKeyOrder(roundKeys);
                            int round = 0;
                            // Each of the 16 rounds XORs left with the next round key and feeds
                            // the feistel result and the state to method "n". The old right
                            // becomes left, and the result of "n" becomes the new right.
                            while (round < 16) {
                                int mixed = BlockState.feistel(state.left ^= roundKeys[round]);
                                int next;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = state;
                                    args[2] = state;
                                    args[1] = mixed;
                                    args[0] = state;
                                    Object method = MethodCache.lookup(1037508423);
                                    if (method == null) {
                                        int slop = ViewConfiguration.getEdgeSlop() >> 16;
                                        long threadTime = SystemClock.currentThreadTimeMillis();
                                        method = MethodCache.load(slop,
                                                (char) (14168 - (threadTime < -1L ? -1
                                                : threadTime == -1L ? 0 : 1)),
                                                TextUtils.indexOf("", "") + 16, 1516189786, "n",
                                                new Class[]{Object.class, int.class, Object.class, Object.class});
                                    }
                                    next = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decrypt;
                                }
                                state.left = state.right;
                                state.right = next;
                                round++;
                                loopToggle = (loopCounter + 9) % 128;
                            }
                            int left = state.left;
                            int right = state.right;
                            // After the rounds, the halves are swapped back and whitened with keys
                            // 16 and 17: the new right is left XOR key 16, and the new left is
                            // right XOR key 17.
                            int newRight = left ^ roundKeys[16];
                            state.right = newRight;
                            int newLeft = right ^ roundKeys[17];
                            state.left = newLeft;
                            block[0] = (char) (newLeft >>> 16);
                            block[1] = (char) newLeft;
                            block[2] = (char) (newRight >>> 16);
                            block[3] = (char) newRight;
                            BlockState.swapKeyOrder(roundKeys);
                            // Each block index covers two cipher words and four chars, so with
                            // index 0 the chars land in text[0] to text[3].
                            int offset = state.index * 2;
                            text[offset] = block[0];
                            text[offset + 1] = block[1];
                            text[offset + 2] = block[2];
                            text[offset + 3] = block[3];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = MethodCache.lookup(-444679829);
                                if (method == null) {
                                    // Method "k" is invoked with the state as both arguments once
                                    // a block has been written; a failure here also leaves the
                                    // decrypt loop.
                                    method = MethodCache.load(ViewConfiguration.getFadingEdgeLength()
                                            >> 16, (char) (Color.rgb(0, 0, 0) + 16791383),
                                            16 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), -2097766794, "k",
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decrypt;
                            }
                        }
                        // The kept chars are interned and appended right after the time text.
                        builder.append(((String) (new Object[]{new String(text, 0, textLength)})[0]).intern());
                        // The flags digit is always appended last, so the output reads time,
                        // decoded text, then flags.
                        String outgoing = builder.append(flags).toString();
                        flowCounter = (flowToggle + 9) % 128;
                        return outgoing;
                    }
                    break;
                }
                // Method.invoke wraps exceptions from the invoked method in
                // InvocationTargetException, so the cause is thrown when present to surface the
                // underlying error.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Reached only when issuedAt is zero or negative.
            String outgoing = builder.append(flags).toString();
            flowCounter = (flowToggle + 9) % 128;
            return outgoing;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked generic cast lets any Throwable, checked or not, propagate without being
     * declared. The RuntimeException return type lets callers write throw rethrow(...) so the
     * compiler sees the path end. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
