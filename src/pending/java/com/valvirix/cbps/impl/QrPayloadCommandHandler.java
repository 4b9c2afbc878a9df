/*
 * Routes one tagged field of a raw QR buffer, given as tag, offset and length, into one of two
 * stores passed in at construction. Most tags wrap the byte range in a ByteSlice and hand it with
 * a fixed integer key to EntryList.resolve on the wrapped entry list of the QrPayload or the
 * ServiceProviderData; tag 2603 writes to both. Tags 6201, 6206 and 8201 pass the slice and a
 * decoded string to ByteSlice.dispatch and, depending on its Boolean result, store either the
 * literal "***" or the slice through a per-tag setter on the payload. Tag 6209 validates up to
 * three flag letters and records one fixed entry per letter. Each branch also advances static
 * counters (phaseIn/phaseOut on QrPayload or ServiceProviderData, stepIn/stepOut on StringDecoder)
 * modulo 128, so that state is shared by every handler instance.
 */
package com.valvirix.cbps.impl;

import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.e.a.a.dispatch.ByteSlice;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.TaggedBuffer;
import com.valvirix.cbps.impl.protocol.common.QrPayload;
import com.valvirix.cbps.impl.protocol.common.ServiceProviderData;

/**
 * Copies tagged slices of a raw QR buffer into the payload or the service provider data.
 */
public final class QrPayloadCommandHandler implements Checker {
    /**
     * Source bytes that every tag's offset and length index into; the same array is reused for all
     * calls on this handler.
     */
    public final byte[] buffer;
    /**
     * Target for tags 2601 to 2603; only its wrapped entry list is used.
     */
    public final ServiceProviderData serviceProviderData;
    /**
     * Target for every other handled tag, through its wrapped entry list or its putTag setters.
     */
    public final QrPayload qrPayload;

    /**
     * Stores the three references as given, with no null checks or copying, so the handler writes
     * into objects the caller still holds.
     */
    public QrPayloadCommandHandler(byte[] bytes, ServiceProviderData data, QrPayload payload) {
        this.buffer = bytes;
        this.serviceProviderData = data;
        this.qrPayload = payload;
    }

    /**
     * Returns true whenever the tag is handled or ignored; tag 6209 with a bad flag string throws
     * IllegalArgumentException, and some branches throw depending on the parity of a counter.
     */
    @Override
    public final boolean handleCommand(int tag, int offset, int length) {
        // Built once before the tag is examined so every branch works from the same slice; offset
        // and length are not checked in this method.
        ByteSlice value = new ByteSlice(buffer, offset, length);
        QrPayload payload = qrPayload;
        // Tags are matched by a chain of nested inequalities: 52, 59, 6201, 6206, 6209, then 8002,
        // 8201, 8004, 8005, 8203, 8204, and anything left reaches the switch over 2601 to 2606,
        // whose default ignores the tag.
        if (tag != 52) {
            if (tag != 59) {
                if (tag != 6201) {
                    if (tag != 6206) {
                        if (tag == 6209) {
                            // The Integer result bounds the loop below, so it acts as the number
                            // of characters to check in the slice.
                            int count = ((Integer) ByteSlice.dispatch(new Object[]{value},
                                    944760655, -944760637, System.identityHashCode(value))).intValue();
                            // At most three flag characters, each one of 'A', 'E' or 'M'.
                            validate: {
                                // A count of zero or less skips the loop and returns true; a count
                                // of four or more leaves the labelled block and reaches the
                                // IllegalArgumentException.
                                if (count <= 3) {
                                    for (int index = 0; index < count; index++) {
                                        // Each character is fetched by index through dispatch; any
                                        // letter other than 'A', 'E' or 'M' breaks out of the
                                        // labelled block, so a single bad character rejects the
                                        // whole field even after earlier letters were recorded.
                                        char flag = (Character) ByteSlice.dispatch(new Object[]{value,
                                                index}, 1547059679, -1547059673, index);
                                        if (flag != 'A') {
                                            if (flag != 'E') {
                                                if (flag != 'M') {
                                                    break validate;
                                                }
                                                // Since ~x equals -x - 1, this is phaseIn + 5; for
                                                // example phaseIn 21 gives 26 and phaseOut 26.
                                                int next = -2
                                                        - ~(QrPayload.phaseIn
                                                        + 6);
                                                QrPayload.phaseOut = next
                                                        % 128;
                                                int parity = next % 2;
                                                EntryList entries = payload.wrapped;
                                                // On an odd sum the same entry is resolved and then
                                                // null is thrown, so the method ends with
                                                // NullPointerException.
                                                if (parity != 0) {
                                                    TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(new Object[]{entries,
                                                            2065450425, "***"}, -1925167351, 1925167393, 2065450425);
                                                    throw null;
                                                }
                                                // The 'M' flag resolves key 2065450425 with the
                                                // literal "***" rather than the slice value.
                                                TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(new Object[]{entries,
                                                        2065450425, "***"}, -1925167351, 1925167393, 2065450425);
                                                // Both terms reduce to phaseIn & 1 and phaseIn | 1,
                                                // whose sum is phaseIn + 1; with phaseIn 21, 21 + 5
                                                // was even here and 21 + 1 gives 22, also even, so
                                                // the check below passes.
                                                int state = QrPayload.phaseIn;
                                                int low = state & 1;
                                                int high = -(-(state | 1));
                                                int mixed = ((low | high) << 1) - (high ^ low);
                                                QrPayload.phaseOut = mixed
                                                        % 128;
                                                if (mixed % 2 != 0) {
                                                    throw null;
                                                }
                                            } else {
                                                // The two masked halves add back to phaseIn + 99, so
                                                // phaseIn 40 gives 139 and phaseOut 11.
                                                int state = QrPayload.phaseIn;
                                                int low = state & 0x63;
                                                int high = state ^ 0x63 | low;
                                                QrPayload.phaseOut = (((low
                                                        | high) << 1) - (high ^ low)) % 128;
                                                // The 'E' flag resolves key -192259896, again with
                                                // "***" as the stored value.
                                                Object[] args = new Object[3];
                                                Integer key = -192259896;
                                                args[0] = payload.wrapped;
                                                args[1] = key;
                                                args[2] = "***";
                                                TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(args,
                                                        -1925167351, 1925167393, -192259896);
                                                // The masked halves sum to phaseOut + 5, so phaseOut
                                                // 11 gives phaseIn 16.
                                                int nextState = QrPayload.phaseOut;
                                                int nextLow = nextState & 5;
                                                int nextHigh = nextState ^ 5 | nextLow;
                                                QrPayload.phaseIn = ((nextLow
                                                        & nextHigh) + (nextHigh | nextLow)) % 128;
                                            }
                                        } else {
                                            // For 'A' the masked terms add to phaseOut + 25;
                                            // phaseOut 10 gives 35, odd, so the even branch that
                                            // throws is skipped.
                                            int state = QrPayload.phaseOut;
                                            int low = state & 0x19;
                                            int high = -(-(state ^ 0x19 | low));
                                            int sum = (low ^ high) + ((high & low) << 1);
                                            QrPayload.phaseIn = sum
                                                    % 128;
                                            int parity = sum % 2;
                                            EntryList entries = payload.wrapped;
                                            if (parity == 0) {
                                                TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(new Object[]{entries,
                                                        -1218847687, "***"}, -1925167351, 1925167393, -1218847687);
                                                throw null;
                                            }
                                            // The 'A' flag resolves key -1218847687 with "***".
                                            TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(new Object[]{entries,
                                                    -1218847687, "***"}, -1925167351, 1925167393, -1218847687);
                                            int nextState = QrPayload.phaseOut;
                                            // Adding the masked halves gives phaseOut + 12 and the
                                            // complement step subtracts one, so this is phaseOut +
                                            // 11; phaseOut 10 gives 21, odd, and the division
                                            // assigned to trap does not run.
                                            int next = -2 - ~((nextState & 0xc) + (nextState | 0xc));
                                            QrPayload.phaseIn = next
                                                    % 128;
                                            if (next % 2 == 0) {
                                                int trap = 68 / 0;
                                            }
                                        }
                                    }
                                    // Reached once every counted character is one of the three
                                    // letters, including when the count is zero.
                                    return true;
                                }
                            }
                            CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            TextUtils.lastIndexOf("", '0', 0, 0);
                            // Reached from the labelled block on too many characters or an unknown
                            // letter; the two library calls before it do not change any field
                            // here.
                            throw new IllegalArgumentException();
                        }
                        if (tag != 8002) {
                            if (tag != 8201) {
                                if (tag != 8004) {
                                    if (tag != 8005) {
                                        if (tag != 8203) {
                                            if (tag != 8204) {
                                                // Only tags 2601 to 2603 use this object, and 2603
                                                // also writes into the payload.
                                                ServiceProviderData data = serviceProviderData;
                                                switch (tag) {
                                                    case 2601:
                                                        {
                                                            // The masked halves sum to
                                                            // ServiceProviderData.phaseIn + 21; phaseIn 6 gives
                                                            // 27, odd, so after the resolve the division by zero
                                                            // throws ArithmeticException before the break.
                                                            int state = ServiceProviderData.phaseIn;
                                                            int low = state & 0x15;
                                                            int high = -(-(state ^ 0x15 | low));
                                                            int sum = (low ^ high) + ((high & low) << 1);
                                                            ServiceProviderData.phaseOut = sum
                                                                    % 128;
                                                            int parity = sum % 2;
                                                            EntryList entries = data.wrapped;
                                                            if (parity != 0) {
                                                                TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(new Object[]{entries,
                                                                        1066669013, value}, -1925167351, 1925167393,
                                                                        1066669013);
                                                                int trap = 96 / 0;
                                                                break;
                                                            }
                                                            // Tag 2601 stores the slice under key 1066669013 in
                                                            // the service provider data.
                                                            TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(new Object[]{entries,
                                                                    1066669013, value}, -1925167351, 1925167393, 1066669013);
                                                            break;
                                                        }
                                                    case 2602:
                                                        {
                                                            int state = ServiceProviderData.phaseOut;
                                                            // This is ServiceProviderData.phaseOut + 41 modulo
                                                            // 128, since x & m plus x | m equals x + m.
                                                            ServiceProviderData.phaseIn = ((state
                                                                    & 0x29) + (state | 0x29)) % 128;
                                                            Object[] args = new Object[3];
                                                            Integer key = -860793985;
                                                            args[0] = data.wrapped;
                                                            args[1] = key;
                                                            args[2] = value;
                                                            TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(args,
                                                                    -1925167351, 1925167393, -860793985);
                                                            // high is phaseOut ^ 0x1f and doubled is twice
                                                            // phaseOut & 0x1f, so phaseIn becomes phaseOut + 31
                                                            // modulo 128, replacing the value set before the
                                                            // resolve.
                                                            int nextState = ServiceProviderData.phaseOut;
                                                            int low = nextState & 0x1f;
                                                            int high = (nextState | 0x1f) & ~low;
                                                            int doubled = low << 1;
                                                            ServiceProviderData.phaseIn = ((high
                                                                    ^ doubled) + ((high & doubled) << 1)) % 128;
                                                            break;
                                                        }
                                                    case 2603:
                                                        {
                                                            // An even sum leads to a division by zero after the
                                                            // resolve, so only odd results continue; phaseOut 0
                                                            // gives 33 and continues.
                                                            int next = ServiceProviderData.phaseOut
                                                                    + 33;
                                                            ServiceProviderData.phaseIn = next
                                                                    % 128;
                                                            int parity = next % 2;
                                                            EntryList entries = data.wrapped;
                                                            if (parity == 0) {
                                                                TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(new Object[]{entries,
                                                                        -231968504, value}, -1925167351, 1925167393,
                                                                        -231968504);
                                                                int trap = 39 / 0;
                                                            } else {
                                                                // Tag 2603 stores the same key -231968504 and slice
                                                                // first in the service provider data, then in the
                                                                // payload below.
                                                                TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(new Object[]{entries,
                                                                        -231968504, value}, -1925167351, 1925167393,
                                                                        -231968504);
                                                            }
                                                            int state = QrPayload.phaseIn;
                                                            // Twice phaseIn | 0x29 minus phaseIn ^ 0x29 equals
                                                            // phaseIn + 41; phaseIn 2 gives 43, odd, which takes
                                                            // the branch that divides by zero.
                                                            int sum = ((state | 0x29) << 1) - (state ^ 0x29);
                                                            QrPayload.phaseOut = sum
                                                                    % 128;
                                                            int payloadParity = sum % 2;
                                                            EntryList payloadEntries = payload.wrapped;
                                                            if (payloadParity != 0) {
                                                                TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(new Object[]{payloadEntries,
                                                                        -231968504, value}, -1925167351, 1925167393,
                                                                        -231968504);
                                                                int trap = 76 / 0;
                                                            } else {
                                                                TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(new Object[]{payloadEntries,
                                                                        -231968504, value}, -1925167351, 1925167393,
                                                                        -231968504);
                                                            }
                                                            // These calls only compute identity hash codes;
                                                            // their results are not kept.
                                                            System.identityHashCode(payload);
                                                            System.identityHashCode(payload);
                                                            break;
                                                        }
                                                    case 2604:
                                                        {
                                                            // doubled is twice phaseIn | 0x25 and negated is
                                                            // minus phaseIn ^ 0x25, and the final expression
                                                            // adds them, giving phaseIn + 37; phaseIn 100 gives
                                                            // 137 and phaseOut 9.
                                                            int state = QrPayload.phaseIn;
                                                            int low = state & 0x25;
                                                            int doubled = (state ^ 0x25 | low) << 1;
                                                            int negated = -((state | 0x25) & ~low);
                                                            QrPayload.phaseOut = (((doubled
                                                                    | negated) << 1) - (negated ^ doubled)) % 128;
                                                            Object[] args = new Object[3];
                                                            Integer key = 408069262;
                                                            args[0] = payload.wrapped;
                                                            args[1] = key;
                                                            args[2] = value;
                                                            // Tag 2604 stores the slice in the payload under key
                                                            // 408069262, with no parity check.
                                                            TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(args,
                                                                    -1925167351, 1925167393, 408069262);
                                                            int nextState = QrPayload.phaseOut;
                                                            // phaseOut + 43 modulo 128; with phaseOut 9 this
                                                            // gives 52.
                                                            QrPayload.phaseIn = ((nextState
                                                                    & 0x2b) + (nextState | 0x2b)) % 128;
                                                            break;
                                                        }
                                                    case 2605:
                                                        {
                                                            // An even sum throws ArithmeticException after the
                                                            // resolve; phaseOut 0 gives 63, odd, and stores the
                                                            // slice under key 816211635.
                                                            int next = QrPayload.phaseOut
                                                                    + 63;
                                                            QrPayload.phaseIn = next
                                                                    % 128;
                                                            int parity = next % 2;
                                                            EntryList entries = payload.wrapped;
                                                            if (parity == 0) {
                                                                TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(new Object[]{entries,
                                                                        816211635, value}, -1925167351, 1925167393,
                                                                        816211635);
                                                                int trap = 10 / 0;
                                                                break;
                                                            }
                                                            TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(new Object[]{entries,
                                                                    816211635, value}, -1925167351, 1925167393, 816211635);
                                                            break;
                                                        }
                                                    case 2606:
                                                        {
                                                            int state = QrPayload.phaseOut;
                                                            // phaseOut + 83 modulo 128; the value is overwritten
                                                            // after the resolve, so only the second update below
                                                            // survives the call.
                                                            QrPayload.phaseIn = ((state
                                                                    & 0x53) + (state | 0x53)) % 128;
                                                            Object[] args = new Object[3];
                                                            Integer key = -1045393655;
                                                            args[0] = payload.wrapped;
                                                            args[1] = key;
                                                            args[2] = value;
                                                            TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(args,
                                                                    -1925167351, 1925167393, -1045393655);
                                                            int nextState = QrPayload.phaseOut;
                                                            // phaseOut ^ 0x1f plus twice phaseOut & 0x1f equals
                                                            // phaseOut + 31, so phaseOut 5 leaves phaseIn at 36.
                                                            QrPayload.phaseIn = ((nextState
                                                                    ^ 0x1f) + ((nextState & 0x1f) << 1)) % 128;
                                                            break;
                                                        }
                                                    // Unknown tags leave both stores and all counters
                                                    // untouched and still make the method return true.
                                                    default:
                                                        break;
                                                }
                                            } else {
                                                // high is phaseIn ^ 0x43 and doubled is twice
                                                // phaseIn & 0x43, so sum is phaseIn + 67; phaseIn 1
                                                // gives 68, even, and tag 8204 is stored under key
                                                // 1817387567 without the division.
                                                int state = QrPayload.phaseIn;
                                                int low = state & 0x43;
                                                int high = (state | 0x43) & ~low;
                                                int doubled = -(-(low << 1));
                                                int sum = (high ^ doubled) + ((high & doubled) << 1);
                                                QrPayload.phaseOut = sum
                                                        % 128;
                                                int parity = sum % 2;
                                                EntryList entries = payload.wrapped;
                                                if (parity != 0) {
                                                    TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(new Object[]{entries,
                                                            1817387567, value}, -1925167351, 1925167393, 1817387567);
                                                    int trap = 16 / 0;
                                                } else {
                                                    TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(new Object[]{entries,
                                                            1817387567, value}, -1925167351, 1925167393, 1817387567);
                                                }
                                                // Tag 8204 also advances the StringDecoder counters,
                                                // here stepIn + 69 modulo 128.
                                                StringDecoder.stepOut = (StringDecoder.stepIn
                                                        + 69) % 128;
                                            }
                                        } else {
                                            int state = QrPayload.phaseIn;
                                            // Tag 8203 sets phaseOut to phaseIn + 33 modulo 128
                                            // before storing the slice under key -504842826.
                                            QrPayload.phaseOut = ((state
                                                    & 0x21) + (state | 0x21)) % 128;
                                            Object[] args = new Object[3];
                                            Integer key = -504842826;
                                            args[0] = payload.wrapped;
                                            args[1] = key;
                                            args[2] = value;
                                            TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(args,
                                                    -1925167351, 1925167393, -504842826);
                                            int nextState = QrPayload.phaseOut;
                                            // low is phaseOut ^ 0x7b and high is twice phaseOut &
                                            // 0x7b, and the sum adds them to phaseOut + 123;
                                            // phaseIn 3 gives phaseOut 36, then 159 and phaseIn
                                            // 31, odd, so null is not thrown.
                                            int low = nextState & ~0x7b | ~nextState & 0x7b;
                                            int high = (nextState & 0x7b) << 1;
                                            int sum = (low & high) + (high | low);
                                            QrPayload.phaseIn = sum
                                                    % 128;
                                            if (sum % 2 == 0) {
                                                throw null;
                                            }
                                        }
                                    } else {
                                        Object[] args = new Object[3];
                                        // Tag 8005 wraps the byte array returned by dispatch in a
                                        // new ByteSlice and stores that, not the original slice.
                                        ByteSlice nested = new ByteSlice((byte[]) ByteSlice.dispatch(new Object[]{value},
                                                1720193887, -1720193870, System.identityHashCode(value)));
                                        System.identityHashCode(payload);
                                        System.identityHashCode(payload);
                                        Integer key = 1303191493;
                                        args[0] = payload.wrapped;
                                        args[1] = key;
                                        args[2] = nested;
                                        // This resolve uses the selector pair 457508261 and
                                        // -457508246, unlike the pair used by every other stored
                                        // tag.
                                        TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(args,
                                                457508261, -457508246, 1303191493);
                                        int state = QrPayload.phaseOut;
                                        // phaseOut ^ 0x6f plus twice phaseOut & 0x6f equals
                                        // phaseOut + 111 modulo 128.
                                        QrPayload.phaseIn = ((state
                                                ^ 0x6f) + ((state & 0x6f) << 1)) % 128;
                                    }
                                } else {
                                    int state = QrPayload.phaseIn;
                                    int low = state & 0x49;
                                    // phaseOut comes from ArithUtil.Modular.addMod over phaseIn ^
                                    // 0x49 and the complement of twice phaseIn & 0x49, with 1 and
                                    // 128 as the remaining arguments.
                                    QrPayload.phaseOut = ArithUtil.Modular.addMod((state
                                            | 0x49) & ~low, ~-(-(low << 1)), 1, 128);
                                    Object[] args = new Object[3];
                                    Integer key = -1714243554;
                                    args[0] = payload.wrapped;
                                    args[1] = key;
                                    args[2] = value;
                                    // Tag 8004 stores the slice under key -1714243554.
                                    TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(args,
                                            -1925167351, 1925167393, -1714243554);
                                    int nextState = QrPayload.phaseOut;
                                    int nextLow = nextState & 0x19;
                                    // doubled is twice phaseOut | 0x19 and negated is minus
                                    // phaseOut ^ 0x19, so sum is phaseOut + 25; an even result
                                    // throws NullPointerException after the slice is already
                                    // stored.
                                    int doubled = (nextState ^ 0x19 | nextLow) << 1;
                                    int negated = -((nextState | 0x19) & ~nextLow);
                                    int sum = (doubled & negated) + (negated | doubled);
                                    QrPayload.phaseIn = sum
                                            % 128;
                                    if (sum % 2 == 0) {
                                        throw null;
                                    }
                                }
                            } else {
                                // The same encoded string and the same dispatch selectors appear
                                // for tags 6201 and 6206, so these three tags differ only in the
                                // key expression and the setter called.
                                int decodeKey = 3 - ExpandableListView.getPackedPositionType(0L);
                                Object[] args = new Object[2];
                                args[0] = value;
                                Object[] decoded = new Object[1];
                                StringDecoder.decode("\u1f22\ubc74\u960f\ua71e",
                                        decodeKey, decoded);
                                // The decoded string is taken from the single-element out array
                                // and interned before being passed with the slice.
                                args[1] = ((String) decoded[0]).intern();
                                // A true result stores the literal "***" for tag 8201; false
                                // stores the slice itself.
                                if ((Boolean) ByteSlice.dispatch(args,
                                        1334106496, -1334106488, System.identityHashCode(value))) {
                                    payload.putTag8201Value("***");
                                } else {
                                    payload.putTag8201Value(value);
                                }
                            }
                        } else {
                            int state = QrPayload.phaseIn;
                            // Tag 8002 sets phaseOut to phaseIn + 101 modulo 128, then stores the
                            // slice under key 552246113.
                            QrPayload.phaseOut = ((state
                                    & 0x65) + (state | 0x65)) % 128;
                            Object[] args = new Object[3];
                            Integer key = 552246113;
                            args[0] = payload.wrapped;
                            args[1] = key;
                            args[2] = value;
                            TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(args,
                                    -1925167351, 1925167393, 552246113);
                            int nextState = QrPayload.phaseIn;
                            // This reads phaseIn again, not the phaseOut just written: doubled
                            // minus phaseIn ^ 0x25 gives phaseIn + 37, so phaseIn 11 gives 48,
                            // even, and no exception follows.
                            int high = nextState | 0x25;
                            int doubled = high << 1;
                            int negated = -(~(nextState & 0x25) & high);
                            int sum = (doubled & negated) + (negated | doubled);
                            QrPayload.phaseOut = sum
                                    % 128;
                            if (sum % 2 != 0) {
                                throw null;
                            }
                        }
                    } else {
                        // Shifting right by 16 leaves zero for any value below 65536, and in that
                        // case the key is 3.
                        int decodeKey = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 3;
                        Object[] args = new Object[2];
                        args[0] = value;
                        Object[] decoded = new Object[1];
                        StringDecoder.decode("\u1f22\ubc74\u960f\ua71e",
                                decodeKey, decoded);
                        args[1] = ((String) decoded[0]).intern();
                        if ((Boolean) ByteSlice.dispatch(args,
                                1334106496, -1334106488, System.identityHashCode(value))) {
                            payload.putTag6206Value("***");
                            // Only the "***" outcome for tag 6206 advances stepIn, to stepOut +
                            // 125 modulo 128.
                            StringDecoder.stepIn = (StringDecoder.stepOut
                                    + 125) % 128;
                        } else {
                            payload.putTag6206Value(value);
                        }
                    }
                } else {
                    // Same pattern as tag 6206, with getScrollDefaultDelay in place of the fling
                    // velocity.
                    int decodeKey = 3 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                    Object[] args = new Object[2];
                    args[0] = value;
                    Object[] decoded = new Object[1];
                    StringDecoder.decode("\u1f22\ubc74\u960f\ua71e",
                            decodeKey, decoded);
                    args[1] = ((String) decoded[0]).intern();
                    // The double negation leaves the Boolean result unchanged.
                    if (!!(Boolean) ByteSlice.dispatch(args,
                            1334106496, -1334106488, System.identityHashCode(value))) {
                        // On the "***" path stepOut becomes stepIn + 19; stepIn 4 gives 23, odd,
                        // which divides by zero before the setter runs, while stepIn 5 gives 24
                        // and stores "***".
                        int next = StringDecoder.stepIn
                                + 19;
                        StringDecoder.stepOut = next
                                % 128;
                        if (next % 2 != 0) {
                            int trap = 20 / 0;
                        }
                        payload.putTag6201Value("***");
                    } else {
                        payload.putTag6201Value(value);
                    }
                }
            } else {
                int state = QrPayload.phaseIn;
                // low and high are phaseIn & 0x73 and phaseIn | 0x73, and the expression adds them
                // to phaseIn + 115; phaseIn 1 gives 116, even, so tag 59 stores the slice under
                // key -543904578 without the division.
                int low = state & 0x73;
                int high = state | 0x73;
                int sum = ((low | high) << 1) - (high ^ low);
                QrPayload.phaseOut = sum
                        % 128;
                int parity = sum % 2;
                EntryList entries = payload.wrapped;
                if (parity != 0) {
                    TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(new Object[]{entries,
                            -543904578, value}, -1925167351, 1925167393, -543904578);
                    int trap = 29 / 0;
                } else {
                    TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(new Object[]{entries,
                            -543904578, value}, -1925167351, 1925167393, -543904578);
                }
            }
        } else {
            int state = QrPayload.phaseIn;
            // phaseIn & 0x44 plus phaseIn | 0x44 is phaseIn + 68, less one gives phaseIn + 67;
            // phaseIn 1 gives 68, even, so tag 52 is stored under key -1136758695 and null is not
            // thrown.
            int next = (state & 0x44) + (state | 0x44) - 1;
            QrPayload.phaseOut = next
                    % 128;
            int parity = next % 2;
            EntryList entries = payload.wrapped;
            if (parity != 0) {
                TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(new Object[]{entries,
                        -1136758695, value}, -1925167351, 1925167393, -1136758695);
                throw null;
            }
            TaggedBuffer tagged = (TaggedBuffer) EntryList.resolve(new Object[]{entries,
                    -1136758695, value}, -1925167351, 1925167393, -1136758695);
        }
        // Every branch that does not throw ends here, including the switch default, so callers
        // cannot tell a stored tag from an ignored one by the return value.
        return true;
    }
}
