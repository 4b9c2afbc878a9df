/*
 * Wraps a WireStruct as a wire message and moves it to and from a WireProtocol, pairing field ids
 * 1, 2 and 3 with three struct type ids. write walks the struct's fields by index, tags each
 * recognised field with its id and hands the field's value to WireCodec, with a protocol dispatch
 * before and after the loop. read reverses this: it reads an id per field, decodes the value
 * through WireCodec and stores it into data under the matching type id. Every method apart from
 * the constructors also rewrites the static seed and counter, and several throw when a total
 * derived from them has the wrong parity.
 */
package com.valvirix.cbps.impl.protocol.provider;

import support.MixMath;

import com.wire.core.base.types.WireProtocol;
import com.wire.core.base.types.WireStruct;
import com.wire.core.base.types.WireValue;
import com.wire.core.base.types.WireMessage;
import com.wire.core.base.types.WireAdapter;
import com.wire.core.base.types.WireField;
import com.wire.core.base.types.WireCodec;

import java.util.Objects;

/**
 * Each instance holds one WireStruct in data, while seed and counter are static, so a call on any
 * instance, from any thread, changes the values every other instance reads next.
 */
public final class QrPaymentRs
        implements WireMessage, WireAdapter<QrPaymentRs, WireStruct> {
    // Scrambled state values that every method updates as it runs
    public static int seed;
    /**
     * counter starts at 1, and seed starts at the default 0.
     */
    public static int counter = 1;
    /**
     * Both constructors assign a non-null struct and the field is final, so data is never null and
     * never replaced after construction.
     */
    public final WireStruct data;

    /**
     * Gives read an empty holder to fill.
     */
    public QrPaymentRs() {
        data = new WireStruct();
    }

    public QrPaymentRs(WireStruct data) {
        // A null argument raises NullPointerException here, which keeps data non-null.
        Objects.requireNonNull(data);
        this.data = data;
    }

    @Override
    public final WireAdapter wrap(WireValue source) {
        // -2 - ~x equals x - 1, so this is (seed + 115) % 128; with seed 0 it gives 115.
        counter = (-2 - ~(seed + 116)) % 128;
        // The cast throws ClassCastException for any other WireValue, and the new message refers
        // to the same struct, since the constructor only stores the reference.
        WireStruct current = (WireStruct) source;
        QrPaymentRs result = new QrPaymentRs(current);
        int state = seed;
        int common = state & 0x15;
        counter = MixMath.subtractWrap((state ^ 0x15 | common) << 1, ~-((state | 0x15) & ~common), 1, 128);
        return result;
    }

    @Override
    public final WireValue unwrap() {
        int start = counter;
        int stepped = MixMath.subtractSigned((start | 0x6e) << 1, start ^ 0x6e, -1, 128);
        int common = stepped & 0x5d;
        int next = MixMath.subtractWrap(common, ~-(-(stepped ^ 0x5d | common)), 1, 128);
        counter = next;
        int shared = next & 0x21;
        // This works out to next + 33, so with next 5 the total is 38 and data is returned, while
        // any even next gives an odd total and the throw below.
        int total = ((next ^ 0x21 | shared) << 1) - ~-(~shared & (next | 0x21)) - 1;
        seed = total % 128;
        if (total % 2 != 0) {
            // throw null raises a NullPointerException.
            throw null;
        }
        seed = MixMath.subtractWrap(next ^ 0x41, ~((next & 0x41) << 1), 1, 128);
        return data;
    }

    @Override
    public final void write(WireProtocol protocol) {
        int start = counter;
        seed = MixMath.subtractSigned((start | 0x4e) << 1, start ^ 0x4e, -1, 128);
        // WireStruct.call takes its arguments packed in an Object array, here just the struct
        // being written.
        Object[] args = new Object[1];
        WireStruct current = data;
        args[0] = current;
        // Number of fields present in the wrapped struct
        int fieldCount = ((Integer) WireStruct.call(args, 206574900, -206574866, System.identityHashCode(current))).intValue();
        // An empty struct gets a single dispatch carrying 0 and an early return, so neither the
        // opening dispatch nor the closing one is issued.
        if (fieldCount == 0) {
            int state = seed;
            int common = state & 0x57;
            int exclusive = (state | 0x57) & ~common;
            int doubled = -(-(common << 1));
            int total = ((exclusive | doubled) << 1) - (exclusive ^ doubled);
            counter = total % 128;
            // Both branches issue the same dispatch, so the output for an empty struct does not
            // depend on this parity.
            if (total % 2 == 0) {
                WireProtocol.dispatch(new Object[]{protocol, 0}, 2027605755, -2027605748, 0);
            } else {
                WireProtocol.dispatch(new Object[]{protocol, 0}, 2027605755, -2027605748, 0);
            }
            int after = seed;
            int low = after & 3;
            int merged = after ^ 3 | low;
            counter = (((low | merged) << 1) - (merged ^ low)) % 128;
            return;
        }
        // Opens the field output; the dispatch after the loop is its counterpart, and each
        // recognised field is written between the two.
        WireProtocol.dispatch(new Object[]{protocol}, 1208310311, -1208310305, System.identityHashCode(protocol));
        int state = seed;
        int common = state & 0x1d;
        int merged = -(-(state ^ 0x1d | common));
        counter = ((common ^ merged) + ((merged & common) << 1)) % 128;
        int index = 0;
        // Visits indexes 0 through fieldCount - 1, one field per pass.
        while (index < fieldCount) {
            int step = counter;
            int shared = step & 0x4b;
            int exclusive = (step | 0x4b) & ~shared;
            int carry = shared << 1;
            int total = (exclusive & carry) + (exclusive | carry);
            seed = total % 128;
            // The labeled blocks route each field. Type -1004478178 breaks out of writeTypeTwo to
            // the code tagged 2L, and 1752981687 breaks out of writeTypeOne to the code tagged 1L.
            // 1790522850 falls through to the code tagged 3L, and any other type breaks to
            // fieldDone, so that field is not written at all.
            fieldDone: {
                WireField entry;
                writeTypeTwo: {
                    writeTypeOne: {
                        // In the odd branch the division by zero raises ArithmeticException as
                        // soon as the entry's type is read, so only the even branch reaches the
                        // type checks.
                        if (total % 2 != 0) {
                            // Fetches the field at the current index; the index is also passed as
                            // the last argument.
                            entry = (WireField) WireStruct.call(new Object[]{current,
                                    index}, -476052109, 476052115, index);
                            int type = entry.typeId();
                            int trap = 33 / 0;
                            if (type == -1004478178) {
                                break writeTypeTwo;
                            }
                            if (type == 1752981687) {
                                break writeTypeOne;
                            }
                            if (type != 1790522850) {
                                break fieldDone;
                            }
                        } else {
                            entry = (WireField) WireStruct.call(new Object[]{current,
                                    index}, -476052109, 476052115, index);
                            int type = entry.typeId();
                            if (type == -1004478178) {
                                break writeTypeTwo;
                            }
                            if (type == 1752981687) {
                                break writeTypeOne;
                            }
                            if (type != 1790522850) {
                                break fieldDone;
                            }
                        }
                        // The tag is dispatched before the value, the order read relies on when it
                        // reads an id and then decodes the value for that id.
                        WireProtocol.dispatch(new Object[]{protocol,
                                3L}, -1172939656, 1172939670, System.identityHashCode(protocol));
                        Object[] writeArgs = new Object[2];
                        Object[] valueArgs = {entry};
                        System.identityHashCode(entry);
                        // The value extracted from the entry goes first and the protocol second in
                        // the arguments to WireCodec.transfer.
                        writeArgs[0] = WireField.extract(valueArgs);
                        writeArgs[1] = protocol;
                        WireCodec.transfer(writeArgs,
                                1204756384, -1204756363, (int) System.currentTimeMillis());
                        int mark = counter;
                        seed = MixMath.addWrap(mark & 0x2c, mark | 0x2c, 1, 128);
                        break fieldDone;
                    }
                    // Tag 1L pairs with type 1752981687, the same pairing read uses for field id
                    // 1.
                    WireProtocol.dispatch(new Object[]{protocol,
                            1L}, -1172939656, 1172939670, System.identityHashCode(protocol));
                    Object[] writeArgs = new Object[2];
                    Object[] valueArgs = {entry};
                    System.identityHashCode(entry);
                    writeArgs[0] = WireField.extract(valueArgs);
                    writeArgs[1] = protocol;
                    WireCodec.transfer(writeArgs,
                            1204756384, -1204756363, (int) System.currentTimeMillis());
                    int mark = seed;
                    int overlap = mark & 0x69;
                    counter = MixMath.subtractWrap(overlap, ~-(-(mark ^ 0x69 | overlap)), 1, 128);
                    break fieldDone;
                }
                // Tag 2L pairs with type -1004478178, matching read's field id 2.
                WireProtocol.dispatch(new Object[]{protocol,
                        2L}, -1172939656, 1172939670, System.identityHashCode(protocol));
                Object[] writeArgs = new Object[2];
                Object[] valueArgs = {entry};
                System.identityHashCode(entry);
                writeArgs[0] = WireField.extract(valueArgs);
                writeArgs[1] = protocol;
                WireCodec.transfer(writeArgs,
                        1204756384, -1204756363, (int) System.currentTimeMillis());
                int mark = counter;
                int overlap = mark & 0x41;
                int union = mark ^ 0x41 | overlap;
                seed = (((overlap | union) << 1) - (union ^ overlap)) % 128;
            }
            // (i | 2) * 2 - (i ^ 2) equals i + 2, so this is i + 1; from 0 it gives 4 - 2 - 1 = 1.
            index = ((index | 2) << 1) - (index ^ 2) - 1;
            int mark = seed;
            int overlap = mark & 0x63;
            int union = mark ^ 0x63 | overlap;
            counter = ((overlap ^ union) + ((union & overlap) << 1)) % 128;
        }
        // Closes the field output opened before the loop.
        WireProtocol.dispatch(new Object[]{protocol},
                -1564088360, 1564088362, System.identityHashCode(protocol));
        int last = counter;
        int sum = (last ^ 0x53) + ((last & 0x53) << 1);
        seed = sum % 128;
        // sum equals last + 83, so an even counter makes it odd, and the division then throws
        // ArithmeticException after all fields have been written.
        if (sum % 2 != 0) {
            int trap = 76 / 0;
        }
    }

    @Override
    public final void read(WireProtocol protocol) {
        int start = counter;
        int common = start & 0x2b;
        int exclusive = (start | 0x2b) & ~common;
        int carry = common << 1;
        seed = ((exclusive & carry) + (exclusive | carry)) % 128;
        // A non-negative result bounds the loop by count; a negative one switches to asking the
        // protocol after each field whether input has ended.
        int fieldCount = ((Integer) WireProtocol.dispatch(new Object[]{protocol},
                815120687, -815120665, System.identityHashCode(protocol))).intValue();
        int state = counter;
        int overlap = state & 0x57;
        int merged = -(-(state ^ 0x57 | overlap));
        seed = ((overlap ^ merged) + ((merged & overlap) << 1)) % 128;
        int index = 0;
        while (true) {
            // With a known count the loop stops after exactly fieldCount entries, whatever the
            // protocol holds after them.
            if (fieldCount >= 0) {
                int step = counter;
                seed = (step + 121) % 128;
                if (index >= fieldCount) {
                    counter = (seed + 15) % 128;
                    return;
                }
                seed = MixMath.subtractWrap((step ^ 0x61 | step & 0x61) << 1, ~-(~step & 0x61 | step & ~0x61), 1, 128);
            } else if (!!(Boolean) WireProtocol.dispatch(new Object[]{protocol},
                    -1014706746, 1014706759, System.identityHashCode(protocol))) {
                counter = (seed + 15) % 128;
                return;
            }
            // The id arrives as a Long and is narrowed to int, which drops its upper 32 bits.
            int fieldId = (int) ((Long) WireProtocol.dispatch(new Object[]{protocol},
                    1223668793, -1223668793, System.identityHashCode(protocol))).longValue();
            WireStruct current = data;
            // Ids 1, 2 and 3 map to the type ids 1752981687, -1004478178 and 1790522850. Any other
            // id decodes no value and only advances the index.
            if (fieldId != 1) {
                int low;
                int high;
                if (fieldId != 2) {
                    if (fieldId == 3) {
                        Object[] args = new Object[3];
                        args[0] = current;
                        // The value is decoded from the protocol first, then stored into the
                        // struct through WireStruct.call with the struct, the type id and the
                        // value.
                        WireValue value = (WireValue) WireCodec.transfer(new Object[]{protocol},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = 1790522850;
                        args[2] = value;
                        WireValue updated = (WireValue) WireStruct.call(args,
                                2116549048, -2116549025, 1790522850);
                        int mark = seed;
                        low = mark & 0x51;
                        high = mark ^ 0x51 | low;
                        counter = (low + high) % 128;
                    }
                } else {
                    Object[] args = new Object[3];
                    args[0] = current;
                    WireValue value = (WireValue) WireCodec.transfer(new Object[]{protocol},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -1004478178;
                    args[2] = value;
                    WireValue updated = (WireValue) WireStruct.call(args,
                            2116549048, -2116549025, -1004478178);
                    int mark = seed;
                    low = mark ^ 0x31;
                    high = (mark & 0x31) << 1;
                    counter = (low + high) % 128;
                }
            } else {
                Object[] args = new Object[3];
                args[0] = current;
                WireValue value = (WireValue) WireCodec.transfer(new Object[]{protocol},
                        -241019805, 241019823, (int) System.currentTimeMillis());
                args[1] = 1752981687;
                args[2] = value;
                WireValue updated = (WireValue) WireStruct.call(args,
                        2116549048, -2116549025, 1752981687);
                int mark = seed;
                counter = MixMath.addWrap(mark & 2, mark | 2, 1, 128);
            }
            // These steps compute index + 1: sum is index + 107, and subtracting 106 through the
            // masks turns 0 into 1.
            int shifted = (index ^ 0x6b | index & 0x6b) << 1;
            int negated = -(~index & 0x6b | index & ~0x6b);
            int sum = (shifted & negated) + (negated | shifted);
            int masked = sum & ~0x69;
            int blend = sum ^ 0xffffff96 | masked;
            index = (masked | blend) + (masked & blend);
            counter = (seed + 35) % 128;
        }
    }

    @Override
    public final boolean equals(Object o) {
        // A value derived from this object's identity hash decides whether the method goes on. If
        // the comparison below holds, throw null raises NullPointerException before any equality
        // test.
        int selfHash = System.identityHashCode(this);
        int inverse = ~selfHash;
        int inverseCopy = ~selfHash;
        int cleared = (selfHash | inverseCopy) & inverse;
        int blended = 0x6804f910 & cleared | ~cleared & 0x97fb06ef;
        int maskedLow = cleared & 0x97fb06ef;
        int complement = ~(maskedLow & blended | blended ^ maskedLow);
        int intersect = 0xe3bd367b & complement;
        int difference = (complement | 0xe3bd367b) & ~intersect;
        int scaled = -(-((difference & intersect | difference ^ intersect) * 764));
        int biased = (0xbb83c086 & scaled) + (scaled | 0xbb83c086);
        int xored = inverseCopy ^ 0xe3bd367b;
        int anded = inverseCopy & 0xe3bd367b;
        int notBoth = ~(xored & anded | xored ^ anded);
        int weighted = -~-(-((notBoth & 0x14420084 | 0x14420084 ^ notBoth) * -1528));
        boolean result = true;
        // -2 - ~x is x - 1, the same identity used elsewhere in this class.
        int leftPart = -2 - ~(((biased | weighted) << 1) - (weighted ^ biased));
        int notEither = ~(inverse & 0x97fb06ef | inverse ^ 0x97fb06ef);
        int leftTerm = -(-((notEither & 0x74463094 | 0x74463094 ^ notEither) * 764));
        int selfHashAgain = System.identityHashCode(this);
        int hashBits = 0x181f6000 & selfHashAgain;
        int outside = ~(0x181f6000 ^ selfHashAgain | hashBits);
        int product = -~((outside & 0x74af1f97 | (~outside & 0x74af1f97 | outside & 0x8b50e068)) * -668);
        int shiftedSum = (0x38a9b108 ^ product) + ((product & 0x38a9b108) << 1);
        int rightBase = ~shiftedSum + (shiftedSum << 1);
        int selected = ~selfHashAgain & 0x74af1f97 | 0x8b50e068 & selfHashAgain;
        int hashMask = 0x74af1f97 & selfHashAgain;
        int neither = ~(selected & hashMask | selected ^ hashMask);
        int rightTerm = -~-(-((neither & 0x181f6000 | (~neither & 0x181f6000 | 0xe7e09fff & neither)) * 1336));
        int hashRest = (selfHashAgain | 0x181f6000) & ~hashBits;
        if ((leftPart & leftTerm) + (leftPart | leftTerm)
                <= -2 - ~((rightBase & rightTerm) + (rightBase | rightTerm)) - ~-~-(-((hashRest & hashBits | hashRest ^ hashBits | 0x74af1f97) * 668)) - 2) {
            throw null;
        }
        if (this == o) {
            int mark = counter;
            int sum = (mark ^ 0xd) + ((mark & 0xd) << 1);
            seed = sum % 128;
            return sum % 2 != 0 ? false : result;
        }
        if (o != null) {
            counter = (seed + 35) % 128;
            Class otherClass = o.getClass();
            // The exact class is required, and two messages are then equal exactly when their
            // structs are equal.
            if (QrPaymentRs.class == otherClass) {
                WireStruct otherData = ((QrPaymentRs) o).data;
                boolean equals = data.equals(otherData);
                int mark = counter;
                seed = ((mark & 0x13) + (mark | 0x13)) % 128;
                return equals;
            }
        }
        // A null argument or one of another class ends here and returns false.
        int mark = seed;
        counter = MixMath.addWrap(mark & 0xc, mark | 0xc, 1, 128);
        return false;
    }

    @Override
    public final int hashCode() {
        int start = counter;
        int union = start | 0x77;
        int doubled = union << 1;
        int negated = -(~(start & 0x77) & union);
        // This reduces to start + 119, so an even counter makes the total odd. The struct is then
        // hashed and the method throws.
        int total = ((doubled | negated) << 1) - (negated ^ doubled);
        seed = total % 128;
        int parity = total % 2;
        WireStruct current = data;
        if (parity != 0) {
            current.hashCode();
            throw null;
        }
        // The hash comes only from data, in line with equals comparing data.
        int hashCode = current.hashCode();
        int state = seed;
        int low = state & 0xf;
        int merged = -(-(state | 0xf));
        // (state & 15) + (state | 15) equals state + 15, and an even result throws instead of
        // returning the hash.
        int result = ((low | merged) << 1) - (merged ^ low);
        counter = result % 128;
        if (result % 2 == 0) {
            throw null;
        }
        return hashCode;
    }

    @Override
    public final String toString() {
        int state = seed;
        int common = state & 0x59;
        counter = MixMath.subtractWrap((state ^ 0x59 | common) << 1, ~-((state | 0x59) & ~common), 1, 128);
        String text = data.toString();
        // -2 - ~(seed + 16) is seed + 15, and an even value throws after the text has been built.
        int next = -2 - ~(seed + 16);
        counter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return text;
    }
}
