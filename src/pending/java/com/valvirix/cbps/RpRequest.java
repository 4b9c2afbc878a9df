/*
 * Holds a fixed-length request buffer whose size comes from PayloadDecoder.requestLength. Each
 * setter first range-checks its argument. It then passes the buffer, a field tag and the value
 * widened to long to PayloadDecoder.resolveNumber, which writes the field. close overwrites the
 * whole buffer in place. equals and hashCode work on the buffer contents, and toString renders it
 * as hex. Every method also advances the static counters counter and epoch, which all instances
 * share, and some parities end in an exception.
 */
package com.valvirix.cbps;

import util.StateMixer;

import com.common.codec.hex.HexEncoder;
import com.valvirix.blob.PayloadDecoder;
import com.valvirix.codec.ValueCodec;

import java.util.Arrays;

public class RpRequest implements AutoCloseable {

    // rolling state values, updated by every member
    public static int counter;
    /**
     * Read once during class initialisation. Each buffer this class allocates or accepts has
     * exactly this many bytes.
     */
    public static final int LENGTH;
    public static int epoch;

    /**
     * The buffer reference stays fixed for the object's life. Its bytes change in place through
     * the setters and close.
     */
    public final byte[] data;

    static {
        epoch = 1;
        LENGTH = PayloadDecoder.requestLength;
        int state = counter;
        // The expression equals counter + 0x67. Since counter is still 0 here, epoch becomes 103.
        epoch = ((state & ~0x67 | ~state & 0x67) + ((state & 0x67) << 1)) % 128;
    }

    public RpRequest() {
        // Allocates a zeroed buffer of LENGTH bytes. Then it passes the buffer, wrapped in an
        // Object array, to resolveNumber along with the current time truncated to int.
        data = new byte[LENGTH];
        long epochNumber = System.currentTimeMillis();
        PayloadDecoder.resolveNumber(new Object[]{data}, 369709629, -369709628, (int) epochNumber);
    }

    public RpRequest(byte[] d) {
        // Rejects any other length, and a null array fails here with NullPointerException. The
        // array is stored rather than copied, so later writes by the caller show through.
        if (d.length != LENGTH) throw new IllegalArgumentException();
        this.data = d;
    }

    public final void setEpoch(long e) {
        // check input
        int state = counter;
        // This sum equals counter + 43, and its parity picks the lower bound for e: 1 when even, 0
        // when odd.
        int next = (state & 0x2c) + (state | 0x2c) - 1;
        epoch = next % 128;
        if (next % 2 == 0 ? e >= 1L : e >= 0L) {
            int combined = state | 0x55;
            int shifted = combined << 1;
            int negated = -(~(state & 0x55) & combined);
            epoch = ((shifted ^ negated) + ((negated & shifted) << 1)) % 128;
            // The upper bound is inclusive. Values above it, or below the lower bound, reach the
            // IllegalArgumentException at the end.
            if (e <= 168884986026393L) {
                // encode it
                Object[] args = new Object[3];
                int tag = PayloadDecoder.epochTag;
                // Argument layout shared by every setter: the buffer first, then the field tag,
                // then the value as a long.
                args[0] = data;
                args[1] = tag;
                args[2] = e;
                PayloadDecoder.resolveNumber(args, 803406693, -803406689, tag);
                int current = epoch;
                int after = (current & ~0x2b | ~current & 0x2b) + ((current & 0x2b) << 1);
                counter = after % 128;
                if (after % 2 != 0) {
                    int trap = 47 / 0;
                }
                return;
            }
        }
        throw new IllegalArgumentException();
    }

    public final void setCode(int e) {
        // check input
        int state = counter;
        int masked = state & 0x45;
        // The result equals counter + 0x45. An even sum throws NullPointerException before e is
        // validated.
        int next = masked + (state ^ 0x45 | masked);
        epoch = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        // Accepts 0 to 999 inclusive, so 1000 and -1 are both rejected.
        if (e < 0 || e > 999) throw new IllegalArgumentException();

        // encode it
        Object[] args = new Object[3];
        int tag = PayloadDecoder.codeTag;
        args[0] = data;
        args[1] = tag;
        args[2] = (long) e;
        // setCode and setDate pass one constant pair, while setEpoch, setByte and setSequence pass
        // another. In every case the tag selects the field.
        PayloadDecoder.resolveNumber(args, -1961721260, 1961721260, tag);
        int current = epoch;
        int shifted = (current | 0x47) << 1;
        int negated = -(current ^ 0x47);
        counter = ((shifted & negated) + (negated | shifted)) % 128;
    }

    public final void setDate(int d) {
        // check input
        int state = epoch;
        int masked = state & 0x25;
        int combined = -(-(state ^ 0x25 | masked));
        // This reduces to epoch + 0x25, and an odd sum throws NullPointerException.
        int next = (masked & combined) + (combined | masked);
        int reduced = next % 128;
        counter = reduced;
        if (next % 2 != 0) {
            throw null;
        }
        // Accepted d lies between 200101 and 491231 inclusive. For example, 200100 and 491232 both
        // fall through to the IllegalArgumentException.
        if (d >= 200101) {
            int flipped = reduced & ~0x5f | ~reduced & 0x5f;
            int carry = (reduced & 0x5f) << 1;
            int after = (flipped ^ carry) + ((carry & flipped) << 1);
            epoch = after % 128;
            if (after % 2 == 0) {
                throw null;
            }
            if (d <= 491231) {
                // encode it
                Object[] args = new Object[3];
                int tag = PayloadDecoder.dateTag;
                args[0] = data;
                args[1] = tag;
                args[2] = (long) d;
                PayloadDecoder.resolveNumber(args, -1961721260, 1961721260, tag);
                int current = epoch;
                int last = (current & 0x25) + (current | 0x25);
                counter = last % 128;
                if (last % 2 != 0) {
                    int trap = 69 / 0;
                }
                return;
            }
        }
        throw new IllegalArgumentException();
    }

    public final void setByte(int b) {
        // check input
        int state = epoch;
        int masked = state & 0x27;
        counter = (masked + (state ^ 0x27 | masked)) % 128;
        check: {
            // The mask test admits only 0 to 255. 256 leaves bit 0x100 set and any negative value
            // keeps its high bits, so both are rejected.
            if ((b & ~0xff) == 0) {
                int next = (state & 0x5b) + (state | 0x5b);
                counter = next % 128;
                if (next % 2 != 0) {
                    boolean valid = (Boolean) ValueCodec.dispatch(new Object[]{(long) b},
                            -1530346183, 1530346183, (int) System.currentTimeMillis());
                    int trap = 67 / 0;
                    if (!valid) {
                        break check;
                    }
                } else if (!(Boolean) ValueCodec.dispatch(new Object[]{(long) b},
                        -1530346183, 1530346183, (int) System.currentTimeMillis())) {
                    break check;
                }

                // encode it
                Object[] args = new Object[3];
                int tag = PayloadDecoder.byteTag;
                args[0] = data;
                args[1] = tag;
                args[2] = (long) b;
                PayloadDecoder.resolveNumber(args, 803406693, -803406689, tag);
                int current = counter;
                int shifted = (current | 0x4d) << 1;
                int negated = -(~current & 0x4d | current & ~0x4d);
                epoch = ((shifted ^ negated) + ((negated & shifted) << 1)) % 128;
                return;
            }
        }
        throw new IllegalArgumentException();
    }

    public final void setSequence(int s) {
        // encode it
        int state = counter;
        int flipped = state ^ 0x7b;
        int carry = (state & 0x7b) << 1;
        // This equals counter + 0x7b. Both branches write s under sequenceTag with no range check.
        int next = ((flipped | carry) << 1) - (carry ^ flipped);
        epoch = next % 128;
        int parity = next % 2;
        byte[] buffer = data;
        if (parity == 0) {
            Object[] args = new Object[3];
            args[0] = buffer;
            int tag = PayloadDecoder.sequenceTag;
            args[1] = tag;
            args[2] = (long) s;
            PayloadDecoder.resolveNumber(args, 803406693, -803406689, tag);
            int trap = 47 / 0;
        } else {
            Object[] args = new Object[3];
            args[0] = buffer;
            int tag = PayloadDecoder.sequenceTag;
            args[1] = tag;
            args[2] = (long) s;
            PayloadDecoder.resolveNumber(args, 803406693, -803406689, tag);
        }
        int after = epoch + 57;
        counter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final void close() {
        int state = counter;
        int masked = state & 0x7d;
        // The result equals counter + 0x7d, and its parity chooses whether the buffer is filled
        // with ones or with zeros.
        int next = ((state ^ 0x7d | masked) << 1) - ((state | 0x7d) & ~masked);
        epoch = next % 128;
        int parity = next % 2;
        byte[] buffer = data;
        // cleanup payload data
        if (parity == 0)
            Arrays.fill(buffer, (byte)1);
        else Arrays.fill(buffer, (byte)0);
        int current = counter;
        int flipped = current ^ 0x67;
        int shifted = (current & 0x67 | flipped) << 1;
        int negated = -flipped;
        int after = ((shifted | negated) << 1) - (shifted ^ negated);
        epoch = after % 128;
        if (after % 2 == 0) {
            int trap = 31 / 0;
        }
    }

    @Override
    public final boolean equals(final Object obj) {
        int state = epoch;
        int masked = state & 0x69;
        int rest = ~masked & (state | 0x69);
        int doubled = -(-(masked << 1));
        int next = ((rest | doubled) << 1) - (doubled ^ rest);
        int reduced = next % 128;
        counter = reduced;
        if (next % 2 != 0) {
            throw null;
        }
        if (this == obj) {
            counter = (state + 29) % 128;
            int low = state & 0x15;
            int after = low - ~-(-(state ^ 0x15 | low)) - 1;
            counter = after % 128;
            if (after % 2 != 0) {
                int trap = 40 / 0;
            }
            return true;
        }
        if (obj != null) {
            epoch = StateMixer.mixSum(reduced ^ 0x74, (reduced & 0x74) << 1, -1, 128);
            // getClass equality means a subclass instance never equals a plain RpRequest.
            if (getClass() == obj.getClass()) {
                final RpRequest other = (RpRequest)obj;
                // Compares buffer contents byte by byte, not the array references.
                boolean equal = Arrays.equals(data, other.data);
                int current = epoch;
                int after = ((current | 0x1f) << 1) - (~current & 0x1f | current & ~0x1f);
                counter = after % 128;
                if (after % 2 != 0) {
                    int trap = 15 / 0;
                }
                return equal;
            }
        }
        int current = epoch;
        int low = current & 0x4f;
        int after = low - ~(current ^ 0x4f | low) - 1;
        counter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int state = epoch;
        counter = ((state & 0x25) + (state | 0x25)) % 128;
        // This content hash agrees with the Arrays.equals test in equals. It changes whenever the
        // buffer is rewritten, so an instance must not be mutated while it is a hash key.
        int hash = Arrays.hashCode(data);
        counter = (-2 - ~(epoch + 100)) % 128;
        return hash;
    }

    @Override
    public final String toString() {
        epoch = (counter + 43) % 128;
        // Hex text of the full buffer, captured before the parity check.
        final String hex = HexEncoder.toHex(data);
        int state = counter;
        int low = state & 0x21;
        int rest = (state | 0x21) & ~low;
        int doubled = low << 1;
        int next = (rest & doubled) + (rest | doubled);
        epoch = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return hex;
    }

}
