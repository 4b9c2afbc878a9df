/*
 * Holds a token as a single EntryList whose entries sit under three fixed integer keys:
 * provisioning data, replenishment data and card scheme. The to... and find... methods wrap the
 * entry for a key in its typed class, the set... methods store a typed value's entries back under
 * its key, and writeTo/readFrom stream the entries with field ids 1, 2 and 3. equals, hashCode and
 * toString all delegate to the wrapped list. Every method also advances the two static counters,
 * each step adding a constant to one counter and storing the result modulo 128 in the other; being
 * static, they are shared by all instances.
 */
package com.valvirix.cbps.impl.repo;

import arith.ModMath;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.valvirix.cbps.impl.protocol.common.ProvisioningData;
import com.valvirix.cbps.impl.protocol.hce.CardScheme;
import com.valvirix.cbps.impl.protocol.hce.ReplenishmentData;

import java.util.Objects;

/**
 * Exposes its EntryList both through getToken and as the payload type of ZoneAdjustable.
 */
public final class TokenData implements ClosableSource, ZoneAdjustable<TokenData, EntryList> {

    /**
     * Backing entry list that every accessor, setter and the stream methods work on; final, so an
     * instance keeps the same list while its contents change through the setters.
     */
    public final EntryList token;
    // state of the opaque branch predicates
    public static int sequence = 0;
    /**
     * Counterpart of sequence, starting at 1; most methods read one of the two counters and write
     * the other.
     */
    public static int version = 1;

    public TokenData() {
        // A new token starts from an empty entry list.
        token = new EntryList();
    }

    public TokenData(EntryList result) {
        // Rejecting null here keeps token non-null, which equals, hashCode and toString rely on
        // when they call it without a check.
        Objects.requireNonNull(result);
        token = result;
    }


    @Override
    public final TaggedBuffer getToken() {
        int state = sequence;
        // (a ^ b) + ((a & b) << 1) is a + b, so next is sequence + 39 modulo 128; from sequence 0
        // it is 39.
        int next = ((state ^ 0x27) + ((state & 0x27) << 1)) % 128;
        version = next;
        int masked = next & 0x7d;
        // (x ^ m) | (x & m) equals x | m, so other is next | 0x7d and sum is next + 125; with next
        // 39, sum is 164.
        int other = -(-(next ^ 0x7d | masked));
        int sum = (masked & other) + (masked | other);
        sequence = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        sequence = ((next ^ 1) + ((next & 1) << 1)) % 128;
        return token;
    }


    // entry keys: -908710103 provisioning data, -1567476176 replenishment data, -628479181 card scheme
    public final ProvisioningData toProvisioningData() {
        // readFrom decodes field 1 into the object returned here.
        EntryList result = token.fetch(-908710103);
        ProvisioningData data = new ProvisioningData(result);
        int state = version;
        int masked = state & 0xd;
        int rest = (state | 0xd) & ~masked;
        int carry = masked << 1;
        // rest is version ^ 13 and carry the shifted common bits, so this sets sequence to version
        // + 13 modulo 128.
        sequence = (((rest | carry) << 1) - (rest ^ carry)) % 128;
        return data;
    }


    public final ReplenishmentData toReplenishmentData() {
        EntryList result = token.fetch(-1567476176);
        ReplenishmentData data = new ReplenishmentData(result);
        int state = sequence;
        int masked = state & 0x3b;
        int other = -(-(state ^ 0x3b | masked));
        // Adds 0x3b to sequence: masked plus other is (s & 59) + (s | 59), which is s + 59.
        int sum = ((masked | other) << 1) - (other ^ masked);
        version = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
        return data;
    }


    public final CardScheme toCardScheme() {
        EntryList result = token.fetch(-628479181);
        CardScheme data = new CardScheme(result);
        int state = version;
        int diff = state ^ 0x75;
        int carry = (state & 0x75) << 1;
        // diff + carry is version + 0x75, so sequence becomes version + 117 modulo 128.
        int sum = (diff ^ carry) + ((carry & diff) << 1);
        sequence = sum % 128;
        if (sum % 2 != 0) {
            int trap = 3 / 0;
        }
        return data;
    }


    public final ProvisioningData findProvisioningData() {
        // Unlike toProvisioningData, this looks the key up through EntryList.invoke and reports an
        // absent entry as null instead of building an object.
        int state = version + 5;
        sequence = state % 128;
        int parity = state % 2;
        EntryList list = token;
        if (parity != 0) {
            EntryList ignored = (EntryList) EntryList.invoke(new Object[]{list,
                    -908710103}, 1749838292, -1749838273, -908710103);
            throw null;
        }
        EntryList result = (EntryList) EntryList.invoke(new Object[]{list,
                -908710103}, 1749838292, -1749838273, -908710103);
        // An absent provisioning entry gives null, so callers must check the result before use.
        if (result == null) {
            int current = version;
            int masked = current & 0x55;
            sequence = ModMath.subtractMod((current ^ 0x55 | masked) << 1,
                    ~-((current | 0x55) & ~masked), 1, 128);
            return null;
        }
        ProvisioningData data = new ProvisioningData(result);
        int current = version;
        int sum = (current & 0x28) + (current | 0x28);
        // ~sum + 2 * sum equals sum - 1, so next is version + 40 - 1, that is version + 39.
        int next = ~sum + (sum << 1);
        sequence = next % 128;
        if (next % 2 != 0) {
            int trap = 50 / 0;
        }
        return data;
    }


    public final ReplenishmentData findReplenishmentData() {
        // The same lookup as findProvisioningData, under the replenishment key.
        version = (sequence + 91) % 128;
        Object[] args = new Object[2];
        Integer key = -1567476176;
        args[0] = token;
        args[1] = key;
        EntryList result = (EntryList) EntryList.invoke(args,
                1749838292, -1749838273, -1567476176);
        if (result == null) {
            int state = sequence;
            int masked = state & 0x21;
            version = ModMath.subtractMod(masked,
                    ~(state ^ 0x21 | masked), 1, 128);
            return null;
        }
        // Only reached with a non-null entry, so the returned wrapper never wraps null.
        ReplenishmentData data = new ReplenishmentData(result);
        version = (sequence + 11) % 128;
        return data;
    }


    public final CardScheme findCardScheme() {
        // Card scheme lookup; like the other find methods it returns null when the key has no
        // entry.
        version = (sequence + 125) % 128;
        Object[] args = new Object[2];
        Integer key = -628479181;
        args[0] = token;
        args[1] = key;
        EntryList result = (EntryList) EntryList.invoke(args,
                1749838292, -1749838273, -628479181);
        if (result == null) {
            int state = sequence;
            int sum = (state & 0x2b) + (state | 0x2b);
            int next = sum % 128;
            version = next;
            if (sum % 2 == 0) {
                throw null;
            }
            // ((n | 0x3a) << 1) - (n ^ 0x3a) is n + 58, so after is next + 57.
            int after = ((next | 0x3a) << 1) - (next ^ 0x3a) - 1;
            sequence = after % 128;
            if (after % 2 != 0) {
                throw null;
            }
            return null;
        }
        CardScheme data = new CardScheme(result);
        int state = version;
        int masked = state & 0x43;
        int rest = (state | 0x43) & ~masked;
        int carry = masked << 1;
        // rest ^ carry plus the doubled rest & carry is version + 0x43, so sequence becomes
        // version + 67.
        sequence = ((rest ^ carry) + ((rest & carry) << 1)) % 128;
        return data;
    }


    /**
     * Stores the replenishment entries under their key; a null argument passes a null value to the
     * same store call.
     */
    public final void setReplenishmentData(ReplenishmentData data) {
        int state = sequence;
        // 2 * (s | 45) - (s ^ 45) equals s + 45, giving version = sequence + 45 modulo 128.
        int sum = ((state | 0x2d) << 1) - (state ^ 0x2d);
        int next = sum % 128;
        version = next;
        int parity = sum % 2;
        EntryList result = null;
        if (parity == 0) {
            throw null;
        }
        if (data == null) {
            next += 113;
            sequence = next % 128;
        } else {
            result = data.toResult();
            int current = sequence;
            int masked = current & 0xd;
            // (c & 13) + (c | 13) equals c + 13, so version becomes sequence + 13.
            version = (masked + (current ^ 0xd | masked)) % 128;
        }
        Object[] args = new Object[3];
        Integer key = -1567476176;
        args[0] = token;
        args[1] = key;
        args[2] = result;
        // The three-element call writes args[2] under args[1] in token; the TaggedBuffer it
        // returns is held in previous and not used further.
        TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args,
                2116549048, -2116549025, -1567476176);
        int current = version + 86;
        // ~c + 2c is c - 1, so sequence becomes version + 85 modulo 128.
        sequence = (~current + (current << 1)) % 128;
    }

    public final void setProvisioningData(ProvisioningData data) {
        int state = version;
        // diff is version ^ 0x2f; with the doubled common bits added, sequence becomes version +
        // 47.
        int diff = state & ~0x2f | ~state & 0x2f;
        int carry = -(-((state & 0x2f) << 1));
        sequence = ((diff & carry) + (diff | carry)) % 128;
        EntryList result;
        if (data == null) {
            int masked = state & 0x73;
            int rest = (state | 0x73) & ~masked;
            int shifted = -(-(masked << 1));
            // Uses state, the version read on entry, so sequence becomes that value + 115 modulo
            // 128.
            sequence = ((rest ^ shifted) + ((shifted & rest) << 1)) % 128;
            result = null;
        } else {
            // The provisioning setter takes getEntries where the other two setters take toResult.
            result = data.getEntries();
            int current = sequence;
            int masked = current & 0x79;
            int other = -(-(current ^ 0x79 | masked));
            version = (((masked | other) << 1) - (other ^ masked)) % 128;
        }
        Object[] args = new Object[3];
        Integer key = -908710103;
        args[0] = token;
        args[1] = key;
        args[2] = result;
        TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args,
                2116549048, -2116549025, -908710103);
        // Adds 0x18 and then subtracts 1 through the ~sum + 2 * sum step, so next is version + 23.
        int current = version;
        int sum = (current & 0x18) + (current | 0x18);
        int next = ~sum + (sum << 1);
        sequence = next % 128;
        if (next % 2 != 0) {
            int trap = 65 / 0;
        }
    }


    public final void setCardScheme(CardScheme data) {
        int state = version;
        int diff = state & ~0x1b | ~state & 0x1b;
        int carry = (state & 0x1b) << 1;
        // Both halves sum to version + 27, stored in sequence modulo 128.
        sequence = (((diff | carry) << 1) - (diff ^ carry)) % 128;
        EntryList result;
        if (data == null) {
            int masked = state & 0x2d;
            int next = ModMath.subtractMod(masked,
                    ~-(-(state ^ 0x2d | masked)), 1, 128);
            sequence = next;
            // (n & 75) + (n | 75) is n + 75, so version becomes the subtractMod result + 75 modulo
            // 128.
            version = ((next & 0x4b) + (next | 0x4b)) % 128;
            result = null;
        } else {
            result = data.toResult();
            int current = sequence;
            int combined = current | 0x6d;
            // (combined << 1) minus (c ^ 0x6d) is c + 0x6d, so version becomes sequence + 109.
            version = ((combined << 1) - (~(current & 0x6d) & combined)) % 128;
        }
        Object[] args = new Object[3];
        Integer key = -628479181;
        args[0] = token;
        args[1] = key;
        args[2] = result;
        // Same store call as the other setters, this time under the card scheme key.
        TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args,
                2116549048, -2116549025, -628479181);
        int current = version;
        int masked = current & 0xb;
        sequence = ModMath.subtractMod(masked,
                ~(current ^ 0xb | masked), 1, 128);
    }

    @Override
    public final ZoneAdjustable fromResult(TaggedBuffer result) {
        int state = sequence;
        version = (((state | 0x2b) << 1) - (state ^ 0x2b)) % 128;
        EntryList list = (EntryList) result;
        // The constructor's null check makes a null result fail here.
        TokenData data = new TokenData(list);
        int current = sequence;
        int sum = (current & 0x21) + (current | 0x21);
        version = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
        // ((c | 51) << 1) - (c ^ 51) equals c + 51, so version becomes sequence + 51 modulo 128.
        int next = ((current | 0x33) << 1) - (current ^ 0x33);
        version = next % 128;
        if (next % 2 == 0) {
            int trap = 84 / 0;
        }
        return data;
    }

    @Override
    public final void writeTo(Dispatcher encoder) {
        int state = version;
        int sum = (state & 0x6b) + (state | 0x6b);
        sequence = sum % 128;
        int parity = sum % 2;
        EntryList list = token;
        if (parity != 0) {
            ((Integer) EntryList.invoke(new Object[]{list},
                    206574900, -206574866, System.identityHashCode(list))).getClass();
            throw null;
        }
        // The entry count comes from EntryList.invoke, and an empty list takes the short path
        // below.
        int size = ((Integer) EntryList.invoke(new Object[]{list},
                206574900, -206574866, System.identityHashCode(list))).intValue();
        if (size == 0) {
            // With no entries only a zero is passed to the encoder and the loop and closing call
            // are skipped.
            Dispatcher.invoke(new Object[]{encoder,
                    0}, 2027605755, -2027605748, 0);
            int current = sequence + 106;
            version = (~current + (current << 1)) % 128;
            return;
        }
        Dispatcher.invoke(new Object[]{encoder},
                1208310311, -1208310305, System.identityHashCode(encoder));
        int current = version;
        int diff = current ^ 0x35;
        // (c & 0x35 | c ^ 0x35) is c | 0x35, and twice that minus c ^ 0x35 is c + 53.
        sequence = (((current & 0x35 | diff) << 1) - diff) % 128;
        int index = 0;
        while (index < size) {
            int loopState = sequence;
            int next = (loopState ^ 0x32) + ((loopState & 0x32) << 1) - 1;
            version = next % 128;
            // Reads entry number index; its key hash picks the branch below.
            SecureToken entry = (SecureToken) EntryList.invoke(new Object[]{list,
                    index}, -476052109, 476052115, index);
            int keyHash = entry.getKeyHash();
            if (next % 2 == 0) {
                int trap = 44 / 0;
            }
            // Key hashes other than the three known ones fall to default and write nothing.
            switch (keyHash) {
                case -628479181: {
                    Object[] args = new Object[1];
                    Object[] entryArgs = {entry};
                    System.identityHashCode(entry);
                    EntryList fieldList = (EntryList) TaggedBuffer.invoke(args,
                            1821810299, -1821810299,
                            System.identityHashCode(args[0] = SecureToken.invoke(entryArgs)));
                    if (fieldList != null) {
                        // Field id 3 precedes card scheme data; readFrom maps 3 back to
                        // toCardScheme.
                        Dispatcher.invoke(new Object[]{encoder,
                                3L}, -1172939656, 1172939670, System.identityHashCode(encoder));
                        new CardScheme(fieldList).writeTo(encoder);
                        sequence = (version + 69) % 128;
                    }
                    break;
                }
                case -908710103: {
                    Object[] args = new Object[1];
                    Object[] entryArgs = {entry};
                    System.identityHashCode(entry);
                    EntryList fieldList = (EntryList) TaggedBuffer.invoke(args,
                            1821810299, -1821810299,
                            System.identityHashCode(args[0] = SecureToken.invoke(entryArgs)));
                    // A null field list skips the id as well as the body, so no field is written
                    // without a body.
                    if (fieldList != null) {
                        Dispatcher.invoke(new Object[]{encoder,
                                1L}, -1172939656, 1172939670, System.identityHashCode(encoder));
                        new ProvisioningData(fieldList).writeTo(encoder);
                        int counter = sequence;
                        int masked = counter & 0x33;
                        version = (masked + (counter ^ 0x33 | masked)) % 128;
                    }
                    break;
                }
                case -1567476176: {
                    Object[] args = new Object[1];
                    Object[] entryArgs = {entry};
                    System.identityHashCode(entry);
                    EntryList fieldList = (EntryList) TaggedBuffer.invoke(args,
                            1821810299, -1821810299,
                            System.identityHashCode(args[0] = SecureToken.invoke(entryArgs)));
                    if (fieldList != null) {
                        Dispatcher.invoke(new Object[]{encoder,
                                2L}, -1172939656, 1172939670, System.identityHashCode(encoder));
                        new ReplenishmentData(fieldList).writeTo(encoder);
                        int counter = sequence;
                        int masked = counter & 0x31;
                        version = ModMath.subtractMod(masked,
                                ~(counter ^ 0x31 | masked), 1, 128);
                    }
                    break;
                }
                default:
                    break;
            }
            // advances index by one
            int step = (index & 0x7e) + (index | 0x7e);
            int low = step & ~0x7c;
            // Worked through from index 0: step is 126, low is 2, the OR term is -1, and index
            // becomes 2 + (-1) = 1.
            index = low - ~-(-(step ^ 0xffffff83 | low)) - 1;
            int counter = version;
            // (c ^ 0x77) + ((c & 0x77) << 1) is c + 119, stored in sequence modulo 128.
            sequence = ((counter ^ 0x77) + ((counter & 0x77) << 1)) % 128;
        }
        // Called once after the last entry, matching the call made before the loop.
        Dispatcher.invoke(new Object[]{encoder},
                -1564088360, 1564088362, System.identityHashCode(encoder));
        int last = version;
        int diffLast = last & ~0x3f | ~last & 0x3f;
        int carry = -(-((last & 0x3f) << 1));
        // diffLast plus carry is version + 63, so sequence becomes that modulo 128.
        int total = (diffLast & carry) + (carry | diffLast);
        sequence = total % 128;
        if (total % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final void readFrom(Dispatcher decoder) {
        sequence = (version + 81) % 128;
        // A non-negative size bounds the loop by count; a negative size ends it only when the
        // second decoder call returns true.
        int size = ((Integer) Dispatcher.invoke(new Object[]{decoder},
                815120687, -815120665, System.identityHashCode(decoder))).intValue();
        int state = sequence;
        version = ((state ^ 0x7d) + ((state & 0x7d) << 1)) % 128;
        int i = 0;
        while (true) {
            if (size >= 0) {
                // Checked again on every pass, so a size of 0 leaves the loop before reading any
                // field id.
                int next = (version + 109) % 128;
                sequence = next;
                if (i >= size) {
                    break;
                }
                int masked = next & 9;
                int rest = (next | 9) & ~masked;
                int carry = masked << 1;
                version = (((rest | carry) << 1) - (rest ^ carry)) % 128;
            } else if ((Boolean) Dispatcher.invoke(new Object[]{decoder},
                    -1014706746, 1014706759, System.identityHashCode(decoder))) {
                break;
            }
            // The id arrives as a long and is narrowed to int before the comparisons.
            int fieldId = (int) ((Long) Dispatcher.invoke(new Object[]{decoder},
                    1223668793, -1223668793, System.identityHashCode(decoder))).longValue();
            if (fieldId != 1) {
                if (fieldId != 2) {
                    // Ids other than 1, 2 and 3 read no body, and the loop moves on to the next
                    // id.
                    if (fieldId == 3) {
                        toCardScheme().readFrom(decoder);
                        int counter = sequence;
                        int shifted = (counter ^ 0x13 | counter & 0x13) << 1;
                        int negated = -(~counter & 0x13 | counter & ~0x13);
                        // shifted is 2 * (c | 19) and negated is -(c ^ 19), so their sum is c +
                        // 19.
                        version = ((shifted & negated) + (negated | shifted)) % 128;
                    }
                } else {
                    toReplenishmentData().readFrom(decoder);
                    int counter = version;
                    int masked = counter & 0x59;
                    int rest = (counter | 0x59) & ~masked;
                    int shifted = -(-(masked << 1));
                    int both = rest & shifted;
                    int either = rest | shifted;
                    // both + either equals rest + shifted, which is version + 89.
                    sequence = (both + either) % 128;
                }
            } else {
                toProvisioningData().readFrom(decoder);
                int counter = version;
                int shifted = (counter | 0x25) << 1;
                int negated = -(~counter & 0x25 | counter & ~0x25);
                int both = shifted & negated;
                int either = negated | shifted;
                // Twice version | 0x25 minus version ^ 0x25 is version + 37.
                sequence = (both + either) % 128;
            }
            // advances i by one
            int low = i & ~0x49;
            int rest = (i | 0xffffffb6) & ~low;
            int carry = low << 1;
            int partial = (rest & carry) + (rest | carry);
            int diff = partial ^ 0x4b;
            int shiftedCarry = -(-((partial & 0x4b) << 1));
            // Worked through from i 0: rest is -74, partial is -74, and adding 0x4b gives 1.
            i = (diff | shiftedCarry) + (diff & shiftedCarry);
            int counter = version;
            int masked = counter & 0x41;
            sequence = ModMath.subtractMod(masked,
                    ~-(-(counter ^ 0x41 | masked)), 1, 128);
        }
        int last = sequence;
        int masked = last & 0x17;
        int other = -(-(last ^ 0x17 | masked));
        // (m ^ o) + ((o & m) << 1) is m + o, that is sequence + 23 modulo 128.
        version = ((masked ^ other) + ((other & masked) << 1)) % 128;
    }

    @Override
    public final boolean equals(Object o) {
        int state = version;
        int next = ModMath.addMod(state
                ^ 0xc, (state & 0xc) << 1, 1, 128);
        sequence = next;
        // Identity returns true without touching token.
        if (this == o) {
            int sum = next + 101;
            version = sum % 128;
            // The identity case always returns true, whatever the parity of next + 101.
            boolean same = true;
            // -2 - ~x equals x - 1, so version becomes (next + 36) - 1, which is next + 35.
            version = (-2 - ~((next ^ 0x24) + ((next & 0x24) << 1))) % 128;
            return same;
        }
        if (o != null) {
            state += 27;
            sequence = state % 128;
            if (state % 2 != 0) {
                o.getClass();
                throw null;
            }
            Class<?> type = o.getClass();
            // Requires the exact runtime class; any other type, and null, fall through to return
            // false.
            if (TokenData.class == type) {
                EntryList fieldList = ((TokenData) o).token;
                // Two tokens are equal when their entry lists are equal, so equality follows
                // EntryList.equals.
                boolean result = token.equals(fieldList);
                int counter = sequence;
                int diff = counter & ~0x25 | ~counter & 0x25;
                int carry = (counter & 0x25) << 1;
                // Sums to sequence + 37, stored in version modulo 128.
                version = (((diff | carry) << 1) - (carry ^ diff)) % 128;
                return result;
            }
        }
        int counter = version + 17;
        sequence = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int state = sequence + 107;
        version = state % 128;
        int parity = state % 2;
        EntryList fieldList = token;
        if (parity == 0) {
            fieldList.hashCode();
            throw null;
        }
        int result = fieldList.hashCode();
        int counter = sequence;
        int masked = counter & 0x63;
        // ((c | 99) & ~(c & 99)) is c ^ 99, and adding the doubled common bits gives c + 99.
        int sum = ((counter | 0x63) & ~masked) + (masked << 1);
        version = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
        return result;
    }

    @Override
    public final String toString() {
        // -2 - ~x is x - 1, so state is version + 55.
        int state = -2 - ~(version + 56);
        sequence = state % 128;
        int parity = state % 2;
        TaggedBuffer field = token;
        if (parity != 0) {
            field.toString();
            throw null;
        }
        // The text is just the entry list's own toString.
        String text = field.toString();
        int counter = sequence;
        int masked = counter & 0xb;
        int rest = (counter | 0xb) & ~masked;
        int shifted = -(-(masked << 1));
        // rest + shifted is sequence + 11, and the doubled OR minus the XOR returns that sum.
        int sum = ((rest | shifted) << 1) - (rest ^ shifted);
        version = sum % 128;
        if (sum % 2 == 0) {
            int trap = 7 / 0;
        }
        return text;
    }
}
