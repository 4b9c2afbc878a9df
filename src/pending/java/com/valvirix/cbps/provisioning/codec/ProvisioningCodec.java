/*
 * Parses tag-length-value provisioning data and rebuilds byte payloads from tagged fields, with
 * every entry point reached through dispatch, whose switch selector works out to opcode +
 * opcodeKey. readEntries walks a ProvisioningData buffer into tag/value pairs, expands constructed
 * tags by sending their values back through dispatch case 9, and keys the result by the Integer
 * that ByteCodec returns for each tag's bytes. Case 2 reads fixed tags from such a map into a
 * SessionState and passes it to an HceSession, while cases 3 and 4 first join selected tags in a
 * fixed order (case 6) and hand the bytes to TlvDigest. The two public static counters are shared
 * by all methods: each step reads one and writes the other reduced modulo 128, and several
 * branches pick their path from the parity of the new value, so a call's path depends on the calls
 * made before it.
 */
package com.valvirix.cbps.provisioning.codec;

import counter.CounterMath;

import com.e.c.crypto.ByteCodec;
import com.ext.codec.crypto.HexCodec;
import com.e.a.a.dispatch.ByteSlice;
import com.e.a.a.dispatch.TaggedBuffer;
import com.valvirix.cbps.impl.protocol.common.ProvisioningData;
import com.valvirix.codec.BufferNode;
import com.valvirix.codec.ValueCodec;
import com.valvirix.blob.HceSession;
import com.valvirix.blob.PayloadBuilder;
import com.valvirix.blob.SessionState;
import com.valvirix.core.session.TlvDigest;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds no instance state; all behaviour is in static methods that share the two counters below,
 * so the order in which callers invoke dispatch and the helpers affects which branches later calls
 * take.
 */
public final class ProvisioningCodec {
    /**
     * Counter written from stateValue by most steps and read back to pick the next branch; it
     * starts at 0 and is reduced with % 128 wherever this class assigns it.
     */
    public static int stateIndex;
    /**
     * Partner of stateIndex, starting at 1; each step alternately derives one counter from the
     * other plus a constant and uses the parity of the sum to choose a branch.
     */
    public static int stateValue = 1;

    /**
     * Reads a single int from the source part of a ProvisioningData in args[0]: the source is
     * wrapped through TaggedBuffer.dispatch, decoded by HexCodec.decodeValue into a long, shifted,
     * and then narrowed to int.
     */
    public static Integer readInt(Object[] args) {
        ProvisioningData data = (ProvisioningData) args[0];
        int counter = stateIndex;
        // (counter & 0x3f) + (counter | 0x3f) equals counter + 63, so with stateIndex 10 the sum
        // is 73, stateValue becomes 73 and the odd branch runs.
        int term1 = (counter & 0x3f) + (counter | 0x3f);
        stateValue = term1 % 128;
        long decoded;
        // Both branches build the same one-element argument array around data.getSource() and
        // differ only in the shift applied to the decoded long.
        if (term1 % 2 == 0) {
            Object[] sliceArgs = new Object[1];
            // The identity hash of the source object is computed inside the argument expression,
            // so sliceArgs[0] is filled before TaggedBuffer.dispatch reads it; a long shift uses
            // only the low six bits of its count, so << 109 shifts left by 45.
            decoded = HexCodec.decodeValue((ByteSlice) TaggedBuffer.dispatch(sliceArgs,
                    -213662060, 213662063,
                    System.identityHashCode(sliceArgs[0] = data.getSource())))
                    << 109;
        } else {
            Object[] sliceArgs = new Object[1];
            // Shifts the decoded long right by 16 with sign extension before the narrowing cast
            // below.
            decoded = HexCodec.decodeValue((ByteSlice) TaggedBuffer.dispatch(sliceArgs,
                    -213662060, 213662063,
                    System.identityHashCode(sliceArgs[0] = data.getSource())))
                    >> 16;
        }
        // Narrowing keeps only the low 32 bits of the shifted long, so after >> 16 the int holds
        // bits 16 to 47 of the decoded value.
        int value = (int) decoded;
        // stateIndex is not written anywhere in this method, and both parity tests add an odd
        // constant (63 and 117) to it, so the two tests always agree; the normal return is reached
        // on the odd path, the one that shifted right by 16.
        int term3 = stateIndex + 117;
        stateValue = term3 % 128;
        if (term3 % 2 == 0) {
            throw null;
        }
        return value;
    }

    // Parses the provisioning buffer as tag-length-value entries, expanding constructed tags
    public static LinkedHashMap readEntries(Object[] args) {
        // Boxed once and reused as the start index for every ByteCodec call, here and in the final
        // key conversion.
        Integer zero = 0;
        ProvisioningData data = (ProvisioningData) args[0];
        LinkedHashMap entries = new LinkedHashMap<>();
        // The whole buffer is copied once into an array; all offsets below index into this copy,
        // and any entry that runs past its end throws an index exception from the array read or
        // System.arraycopy.
        byte[] buffer = data.getBuffer()
                .toByteArray();
        int counter = stateIndex;
        // term1 plus term2 is 2(c | 0x23) − (c ^ 0x23), which equals c + 35, so stateValue becomes
        // (stateIndex + 35) % 128.
        int term1 = (counter | 0x23) << 1;
        int term2 = -(~counter & 0x23 | counter & ~0x23);
        stateValue = ((term1
                ^ term2) + ((term2 & term1) << 1)) % 128;
        int offset = 0;
        // offset always points at the first tag byte of the next entry; the loop ends only when an
        // entry's value ends exactly at the buffer end, otherwise an index exception escapes.
        while (offset < buffer.length) {
            int term4 = stateValue;
            // (x ^ 0x1d) + ((x & 0x1d) << 1) is x + 29; stateIndex takes that sum modulo 128 and
            // its parity selects the tag test on the next line.
            int term5 = (term4 ^ 0x1d) + ((term4 & 0x1d) << 1);
            int term6 = term5 % 128;
            stateIndex = term6;
            int tagEnd;
            // With an even sum the test is the multi-byte tag marker, low five bits all set (e.g.
            // 0x9F & 0x1f = 31); with an odd sum the masked value is at most 46 and cannot equal
            // 116, so the single-byte tag path is taken.
            if (term5 % 2 != 0 ? (buffer[offset] & 0x2e) == 116 : (buffer[offset] & 0x1f) == 31) {
                // For a multi-byte tag the scan starts at the byte after the first, because the
                // first byte only announces that more tag bytes follow.
                tagEnd = offset + 1;
                int term8 = term6 & 0x1b;
                int term9 = term6 ^ 0x1b | term8;
                stateValue = (((term8
                        | term9) << 1) - (term9 ^ term8)) % 128;
                // Each tag byte with its high bit set means another tag byte follows, so tagEnd
                // stops on the first byte with bit 7 clear, which is the last tag byte.
                while ((buffer[tagEnd] & 0x80) == 128) {
                    int term10 = stateIndex;
                    int term11 = ((term10 | 0x49) << 1) - (term10 ^ 0x49);
                    stateValue = term11
                            % 128;
                    // The parity comes from stateIndex + 73, and stateIndex does not change inside
                    // this loop, so every pass takes the same step: 80 bytes on the even path, one
                    // byte on the odd path.
                    if (term11 % 2 == 0) {
                        int term12 = tagEnd & 0x50;
                        int term13 = tagEnd ^ 0x50 | term12;
                        tagEnd = (term12 ^ term13) + ((term12 & term13) << 1);
                        continue;
                    }
                    int term12 = tagEnd ^ 1;
                    // 2(tagEnd | 1) − ((tagEnd ^ 1) − 1) − 1 reduces to tagEnd + 1, moving to the
                    // next tag byte.
                    tagEnd = ((tagEnd & 1 | term12) << 1) - ~-term12 - 1;
                }
            } else {
                // A one-byte tag starts and ends at offset.
                tagEnd = offset;
            }
            int term8 = -offset;
            // The clock value only enters terms that cancel, so the tag size below does not depend
            // on the time.
            int term9 = (int) System.currentTimeMillis();
            int term10 = term8 * -501;
            int term11 = tagEnd * 503;
            int term12 = term10 & term11;
            int term13 = ~term12 & (term10 | term11);
            int term14 = term12 << 1;
            int term15 = ((term13 | term14) << 1) - (term14 ^ term13);
            int term16 = ~tagEnd;
            int term17 = term16 ^ term9;
            int term18 = ~term9;
            int term19 = term16 & term9;
            int term20 = ~(term17 ^ term19 | term17 & term19);
            int term21 = ~term8;
            int term22 = ~(term8 & term16 | tagEnd & term21 | term8 & tagEnd);
            int term23 = (term20 ^ term22 | term22 & term20) * -502;
            int term24 = term15 ^ term23;
            int term25 = ((term23 & term15 | term24) << 1) - ~-term24 - 1;
            int term26 = ~term18 & term16 | ~term16 & term18;
            int term27 = term16 & term18;
            int term28 = term26 ^ term27 | term26 & term27;
            int term29 = ~term28 & term8 | term28 & term21;
            int term30 = term8 & term28;
            int term31 = -(-(~(term30 & term29 | term29 ^ term30) * -502));
            int term32 = term25 & term31;
            int term33 = (term25 | term31) & ~term32;
            int term34 = -(-(term32 << 1));
            int term35 = ((term33 | term34) << 1) - (term33 ^ term34);
            int term36 = term21 & term18 | ~term21 & term9;
            int term37 = term21 & term9;
            int term38 = term36 & term37 | term36 ^ term37;
            int term39 = ~term38;
            int term40 = ((term38 | term39) & term39 | term16) * 502;
            int term41 = term35 & term40;
            int term42 = -(-(term40 | term35));
            int term43 = (term41 ^ term42) + ((term42 & term41) << 1);
            // term43 reduces to tagEnd − offset and the size is term43 + 1; for a two-byte tag at
            // offset 4 with tagEnd 5 the array holds 2 bytes.
            byte[] tag = new byte[(term43 & 1) + (term43 | 1)];
            int term44 = tagEnd - term21 - 1;
            // term44 is tagEnd − (offset − 1) − 1, i.e. tagEnd − offset, and the copy length is
            // term44 + 1, matching the array size exactly.
            System.arraycopy(buffer, offset, tag, 0, (term44 & 1) + (term44 | 1));
            int term45 = tagEnd & 0x3c;
            int term46 = ~(((tagEnd ^ 0x3c | term45) << 1) - (~term45 & (tagEnd | 0x3c)) - 58);
            // term46 reduces to ~(tagEnd + 2), so lengthPos is −2 − term46 = tagEnd + 1, the byte
            // right after the tag.
            int lengthPos = -2 - term46;
            byte lengthByte = buffer[lengthPos];
            int lengthSize;
            byte[] lengthBytes;
            // With bit 7 set the length byte is a long-form prefix whose low seven bits give how
            // many length bytes follow, e.g. 0x82 means two.
            if ((lengthByte & 0x80) == 128) {
                int term49 = stateValue;
                stateIndex = ((term49
                        ^ 0x53) + ((term49 & 0x53) << 1)) % 128;
                // A prefix of exactly 0x80 yields lengthSize 0, giving an empty length array for
                // ByteCodec below.
                lengthSize = lengthByte & 0x7f;
                int term50 = (int) System.currentTimeMillis();
                int term51 = lengthSize * 302;
                int term52 = lengthPos * 603;
                int term53 = term51 & term52;
                int term54 = (term51 ^ term52 | term53) << 1;
                int term55 = -((term51 | term52) & ~term53);
                int term56 = (term54 ^ term55) + ((term55 & term54) << 1);
                int term57 = ~lengthSize;
                int term58 = (term57 | lengthSize) & term57;
                int term59 = ~term50;
                int term60 = ~term59;
                int term61 = ~term58 & term59 | term58 & term60;
                int term62 = term58 & term59;
                int term63 = term61 & term62 | term61 ^ term62;
                int term64 = ~term63;
                int term65 = (term63 | term64) & term64;
                int term66 = lengthPos ^ term65;
                int term67 = term65 & lengthPos;
                int term68 = -~((term67 & term66 | term66 ^ term67) * -602);
                int term69 = ((term56 | term68) << 1) - (term68 ^ term56) - 1;
                int term70 = ~lengthPos;
                int term71 = ~(term57 | term70);
                int term72 = term57 & term50;
                int term73 = ~term72 & (term50 | term57);
                int term74 = ~(term73 & term72 | term73 ^ term72);
                int term75 = ~term74 & term71 | ~term71 & term74;
                int term76 = term74 & term71;
                int term77 = term76 & term75 | term75 ^ term76;
                int term78 = term59 & lengthSize;
                int term79 = ~term78 & (term59 | lengthSize);
                int term80 = term78 & term79 | term79 ^ term78;
                int term81 = term80 & lengthPos;
                int term82 = (term80 | lengthPos) & ~term81;
                int term83 = ~(term82 & term81 | term82 ^ term81);
                int term84 = term77 ^ term83;
                int term85 = term77 & term83;
                int term86 = (term85 & term84 | term84 ^ term85) * -301;
                int term87 = (~term86 & term69 | ~term69 & term86) - ~-(-((term86 & term69) << 1)) - 1;
                int term88 = term70 & term59 | lengthPos & term60;
                int term89 = term59 & lengthPos;
                int term90 = -(-(~(term88 & term89 | term88 ^ term89) * 301));
                int term91 = term87 & term90;
                int term92 = -(-(term90 ^ term87 | term91));
                // The expression reduces to lengthSize + lengthPos (the clock again cancels), so
                // lengthPos now points at the last length byte; with tagEnd 5 and prefix 0x82 it
                // moves from 6 to 8.
                lengthPos = ((term91 | term92) << 1) - (term92 ^ term91);
                lengthBytes = new byte[lengthSize];
                // −1 − term46 equals tagEnd + 2, the byte after the prefix, so the length bytes
                // are copied from there for lengthSize bytes.
                System.arraycopy(buffer, -1 - term46, lengthBytes, 0, lengthSize);
                int term93 = stateValue;
                int term94 = term93 & 0x1b;
                int term95 = (term93 | 0x1b) & ~term94;
                int term96 = -(-(term94 << 1));
                stateIndex = (((term95
                        | term96) << 1) - (term95 ^ term96)) % 128;
            } else {
                // Short form: the single length byte itself is the length, and lengthPos already
                // points at it.
                lengthBytes = new byte[1];
                System.arraycopy(buffer, lengthPos, lengthBytes, 0, 1);
                int term49 = stateValue;
                int term50 = (term49 ^ 0x5c) + ((term49 & 0x5c) << 1);
                stateIndex = (~term50
                        + (term50 << 1)) % 128;
                lengthSize = 1;
            }
            int term49 = -~lengthPos;
            int term50 = ((0xfffffffe | term49) << 1) - (term49 ^ 0xfffffffe);
            // The chain reduces to lengthPos + 1: term49 = lengthPos + 1, term50 = lengthPos − 1,
            // then + 2. A short-form length at position 6 gives valueStart 7, and the long-form
            // example above gives 9.
            int valueStart = ((term50 ^ 2 | term50 & 2) << 1) - (term50 & ~2 | ~term50 & 2);
            // ByteCodec.dispatch receives the length bytes, start 0 and the byte count, and its
            // Integer result is used as the value length; a negative result makes the array
            // allocation below throw.
            int valueLength = ((Integer) ByteCodec.dispatch(new Object[]{lengthBytes,
                    zero, lengthSize}, -2077011104, 2077011128, 0)).intValue();
            byte[] value = new byte[valueLength];
            // Copying valueLength bytes from valueStart throws if the declared length runs past
            // the buffer end.
            System.arraycopy(buffer, valueStart, value, 0, valueLength);
            int term52 = (int) System.currentTimeMillis();
            int term53 = valueLength * -1529;
            int term54 = valueStart * -764;
            int term55 = (~term54 & term53 | ~term53 & term54) + ((term53 & term54) << 1);
            int term56 = ~valueLength;
            int term57 = (term56 | valueLength) & term56;
            int term58 = ~valueStart;
            int term59 = ~term58;
            int term60 = term57 & term59 | ~term57 & term58;
            int term61 = term57 & term58;
            int term62 = term60 | term61;
            int term63 = ~term52;
            int term64 = ~(term62 ^ term63 | term62 & term63);
            int term65 = term57 & valueStart;
            int term66 = ~term65 & (term57 | valueStart);
            int term67 = term66 ^ term65 | term65 & term66;
            int term68 = term67 ^ term52;
            int term69 = term67 & term52;
            int term70 = ~(term68 ^ term69 | term69 & term68);
            int term71 = ~term70 & term64 | ~term64 & term70;
            int term72 = term70 & term64;
            int term73 = term72 & term71 | term71 ^ term72;
            int term74 = (term58 | valueStart) & term58;
            int term75 = term74 & valueLength;
            int term76 = (term74 | valueLength) & ~term75;
            int term77 = term76 & term75 | term76 ^ term75;
            int term78 = term77 & term63 | ~term77 & term52;
            int term79 = term77 & term52;
            int term80 = ~(term79 & term78 | term78 ^ term79);
            int term81 = -(-((term73 & term80 | (~term80 & term73 | ~term73 & term80)) * 765));
            int term82 = term55 ^ term81;
            int term83 = term60 ^ term61 | term60 & term61;
            int term84 = ~term83;
            int term85 = (term83 | term84) & term84;
            int term86 = term56 & term63;
            int term87 = ~term86 & (term56 | term63);
            int term88 = term86 & term87 | term87 ^ term86;
            int term89 = ~term88;
            int term90 = (term88 | term89) & term89;
            int term91 = ((term81 & term55 | term82) << 1) - term82 - ~-~((term85 & term90 | (~term90 & term85 | ~term85 & term90)) * 1530) - 1;
            int term92 = ~(term57 ^ term52 | term57 & term52);
            int term93 = ~term63 & term58 | term63 & term59;
            int term94 = term63 & term58;
            int term95 = term94 & term93 | term93 ^ term94;
            int term96 = valueLength & term95 | (term95 & term56 | ~term95 & valueLength);
            int term97 = ~term96;
            int term98 = (term96 | term97) & term97;
            int term99 = term92 & term98;
            int term100 = (term98 | term92) & ~term99;
            // The expression reduces to valueStart + valueLength, so the next entry starts right
            // after this value; valueStart 7 with length 3 gives offset 10.
            offset = ~term91 + (term91 << 1) - ~-(-((term100 & term99 | term100 ^ term99) * 765)) - 1;
            // Keys are byte arrays, which a LinkedHashMap compares by identity, so two entries
            // with equal tag bytes are both kept at this stage.
            entries.put(tag, value);
            System.currentTimeMillis();
            System.currentTimeMillis();
        }
        // Collects, per pass, primitive entries and the children of constructed entries; it
        // replaces the entry map when another pass is needed.
        AbstractMap flattened = new LinkedHashMap<>();
        // Keeps each constructed entry with its raw value so it can be appended after the expanded
        // children.
        AbstractMap constructed = new LinkedHashMap<>();
        int term4 = stateIndex;
        int term5 = term4 & 0x7d;
        int term6 = (term4 | 0x7d) & ~term5;
        int term7 = term5 << 1;
        stateValue = ((term6
                ^ term7) + ((term6 & term7) << 1)) % 128;
        // Starting at 1 forces at least one expansion pass over the parsed entries.
        int again = 1;
        while (again != 0) {
            int term9 = stateValue;
            int term10 = term9 ^ 0x45;
            int term11 = (term9 & 0x45 | term10) << 1;
            int term12 = -term10;
            stateIndex = (((term11
                    | term12) << 1) - (term11 ^ term12)) % 128;
            Iterator iterator = entries.entrySet().iterator();
            int term13 = stateIndex;
            stateValue = CounterMath.nextCounter((term13
                    | 0x18) << 1, term13 ^ 0x18, -1, 128);
            // Cleared at the start of each pass and set only when a constructed entry is handled,
            // so a pass with no constructed tags ends the loop.
            again = 0;
            while (iterator.hasNext()) {
                int term14 = stateIndex;
                int term15 = term14 & 0x5b;
                int term16 = (term14 | 0x5b) & ~term15;
                int term17 = -(-(term15 << 1));
                stateValue = ((term16
                        & term17) + (term16 | term17)) % 128;
                Map.Entry entry = (Map.Entry) iterator.next();
                byte[] key = (byte[]) entry.getKey();
                // Constructed tag: its value is parsed again as nested entries
                if ((key[0] & 0x20) == 32) {
                    int term18 = stateIndex;
                    int term19 = term18 & 0x6f;
                    int term20 = ((term18 ^ 0x6f | term19) << 1) - ((term18 | 0x6f) & ~term19);
                    stateValue = term20
                            % 128;
                    if (term20 % 2 == 0) {
                        // Selector −843222785 + 843222794 is 9, so the constructed value is parsed
                        // by dispatch case 9 into a map of byte[] tags to values, whose entries
                        // join flattened for the next pass.
                        flattened.putAll((LinkedHashMap) dispatch(new Object[]{(byte[]) entry.getValue()},
                                -843222785, 843222794, (int) System.currentTimeMillis()));
                        // Both branches do the same parse and store; they differ only in whether
                        // again ends at 0 or 1, which decides if another pass follows.
                        constructed.put(key, (byte[]) entry.getValue());
                        again = 0;
                    } else {
                        flattened.putAll((LinkedHashMap) dispatch(new Object[]{(byte[]) entry.getValue()},
                                -843222785, 843222794, (int) System.currentTimeMillis()));
                        constructed.put(key, (byte[]) entry.getValue());
                        // again reflects only the last constructed entry seen in this pass, since
                        // each one overwrites it.
                        again = 1;
                    }
                    int term21 = stateIndex;
                    stateValue = (((term21
                            | 0xf) << 1) - (term21 ^ 0xf)) % 128;
                    continue;
                }
                // An entry whose first tag byte has bit 0x20 clear is copied through unchanged.
                flattened.put(key, (byte[]) entry.getValue());
                stateValue = (stateIndex
                        + 37) % 128;
            }
            // (again ^ 1) != 1 holds exactly when again is 1; then the entry map is replaced by
            // this pass's flattened content, so nested constructed values are expanded on the next
            // pass.
            if ((again ^ 1) != 1) {
                int term14 = stateIndex;
                int term15 = term14 & 0x57;
                int term16 = (term14 ^ 0x57 | term15) << 1;
                int term17 = -((term14 | 0x57) & ~term15);
                int term18 = (term16 ^ term17) + ((term17 & term16) << 1);
                stateValue = term18
                        % 128;
                if (term18 % 2 == 0) {
                    entries.clear();
                    entries.putAll(flattened);
                    throw null;
                }
                entries.clear();
                entries.putAll(flattened);
            }
            // Emptied after each pass whether or not it was used, so it never carries entries into
            // the following pass.
            flattened.clear();
            int term14 = stateValue;
            int term15 = term14 & 0x4f;
            int term16 = term14 ^ 0x4f | term15;
            stateIndex = ((term15
                    & term16) + (term16 | term15)) % 128;
        }
        // Constructed entries come after the flattened ones, so they follow the children in
        // iteration order.
        entries.putAll(constructed);
        // Rebuilds the map with Integer keys so callers such as dispatch case 2 can look fields up
        // by number.
        LinkedHashMap result = new LinkedHashMap<>();
        Iterator iterator = entries.entrySet().iterator();
        int term9 = stateIndex;
        stateValue = CounterMath.sumCounter(term9
                & 0x2e, term9 | 0x2e, 1, 128);
        while (iterator.hasNext()) {
            int term10 = stateIndex;
            int term11 = (term10 | 0xf) << 1;
            int term12 = -(~term10 & 0xf | term10 & ~0xf);
            stateValue = ((term11
                    ^ term12) + ((term12 & term11) << 1)) % 128;
            Object[] decodeArgs = new Object[3];
            Map.Entry entry = (Map.Entry) iterator.next();
            decodeArgs[0] = (byte[]) entry.getKey();
            // The whole tag, including any continuation bytes, is passed to ByteCodec with start 0
            // and its full length.
            Integer keyLength = ((byte[]) entry.getKey()).length;
            zero = (Integer) (decodeArgs[1] = zero);
            decodeArgs[2] = keyLength;
            // result.put on an Integer key already present replaces the value, so a constructed
            // tag and a primitive tag that map to the same number keep the later value.
            result.put(((Integer) ByteCodec.dispatch(decodeArgs,
                    -2077011104, 2077011128, 0)).intValue(), (byte[]) entry.getValue());
            int term13 = stateIndex;
            int term14 = (term13 ^ 0x77 | term13 & 0x77) << 1;
            int term15 = -(~term13 & 0x77 | term13 & ~0x77);
            stateValue = (((term14
                    | term15) << 1) - (term15 ^ term14)) % 128;
        }
        int term10 = stateIndex;
        int term11 = term10 & 0x6b;
        int term12 = term10 ^ 0x6b | term11;
        stateValue = ((term11
                & term12) + (term12 | term11)) % 128;
        // Returns an insertion-ordered map of Integer tag to raw value bytes.
        return result;
    }

    /**
     * Single entry point that routes args to one of ten operations; the array layout each case
     * expects is fixed by that case, and a wrong element type fails with ClassCastException.
     */
    public static Serializable dispatch(Object[] args,
            int opcode, int opcodeKey, int salt) {
        // Checking the selector bit by bit shows it equals opcode + opcodeKey whatever salt is:
        // for opcode −843222785 and opcodeKey 843222794 it is 9. Values outside 1 to 10 go to
        // readInt.
        int notKey = ~opcodeKey;
        int notSalt = ~salt;
        int saltMask = notSalt | opcode;
        // Boxed tag numbers used as map keys; they match the Integer keys produced by readEntries
        // through Integer.equals.
        Integer tag156 = 156;
        Integer tag24362 = 24362;
        Integer tag40730 = 40730;
        Integer tag40706 = 40706;
        Integer tag40707 = 40707;
        Integer two = 2;
        Integer zero = 0;
        Integer one = 1;
        Object result;
        // The operation is derived from the three selector arguments
        switch (~saltMask * 886
                + ((opcode | ~(opcodeKey | notSalt)) * -1772 + ((~(~opcode | notKey) | ~(notKey | salt) | ~(saltMask | opcodeKey)) * 886 + (opcodeKey * -885 + opcode * 1773)))) {
            // args hold type, entry count and transaction id as Numbers.
            case 1:
                result = buildBytes(args);
                break;
            case 2:
                {
                    // args[0] is the session and args[1] a map of Integer tag to value bytes, such
                    // as the one readEntries returns.
                    HceSession session = (HceSession) args[0];
                    Object[] set40730Args = new Object[2];
                    Object[] set40757Args = new Object[2];
                    Object[] set40707Args = new Object[2];
                    Object[] set40706Args = new Object[2];
                    Object[] set24362Args = new Object[2];
                    Object[] set156Args = new Object[2];
                    Object[] field40757Args = new Object[3];
                    Object[] convert40707Args = new Object[1];
                    Object[] field40707Args = new Object[3];
                    Object[] convert40706Args = new Object[1];
                    Object[] field40706Args = new Object[3];
                    Object[] convert40730Args = new Object[1];
                    Object[] field40730Args = new Object[3];
                    Object[] convert24362Args = new Object[1];
                    Object[] field24362Args = new Object[3];
                    Object[] field199Args = new Object[3];
                    Object[] field156Args = new Object[3];
                    AbstractMap fields = (LinkedHashMap) args[1];
                    field156Args[0] = (byte[]) fields.get(tag156);
                    field156Args[1] = zero;
                    field156Args[2] = one;
                    // Tag 156 is read as a one-byte Integer; the other reads use the same pattern
                    // with the byte count in slot 2: two bytes for 24362, 40730 and 40706 or 40707
                    // at six bytes as Long, one byte for 40757.
                    int field156 = ((Integer) ByteCodec.dispatch(field156Args,
                            -2077011104, 2077011128, 0)).intValue();
                    field199Args[0] = (byte[]) fields.get(199);
                    field199Args[1] = zero;
                    field199Args[2] = 5;
                    // Tag 199 is read as a five-byte value through a different ByteCodec operation
                    // that returns a Long; it becomes the first argument of handleTransaction.
                    long field199 = ((Long) ByteCodec.dispatch(field199Args,
                            -820224221, 820224237, 0)).longValue();
                    field24362Args[0] = (byte[]) fields.get(tag24362);
                    field24362Args[1] = zero;
                    field24362Args[2] = two;
                    int field24362 = ((Integer) ByteCodec.dispatch(field24362Args,
                            -2077011104, 2077011128, 0)).intValue();
                    convert24362Args[0] = field24362;
                    // Each two-byte field is passed through ValueCodec.convertValue before being
                    // stored, and the Long result is narrowed to int.
                    int converted24362 = (int) ((Long) ValueCodec.convertValue(convert24362Args,
                            -1496368016, 1496368018, field24362)).longValue();
                    field40730Args[0] = (byte[]) fields.get(tag40730);
                    field40730Args[1] = zero;
                    field40730Args[2] = two;
                    int field40730 = ((Integer) ByteCodec.dispatch(field40730Args,
                            -2077011104, 2077011128, 0)).intValue();
                    convert40730Args[0] = field40730;
                    int converted40730 = (int) ((Long) ValueCodec.convertValue(convert40730Args,
                            -1496368016, 1496368018, field40730)).longValue();
                    field40706Args[0] = (byte[]) fields.get(tag40706);
                    field40706Args[1] = zero;
                    field40706Args[2] = 6;
                    // The six-byte field is read as a Long and then converted by a separate
                    // ValueCodec operation whose Long result is stored unchanged.
                    convert40706Args[0] = ((Long) ByteCodec.dispatch(field40706Args,
                            -820224221, 820224237, 0)).longValue();
                    long converted40706 = ((Long) ValueCodec.convertValue(convert40706Args,
                            1264259646, -1264259643, (int) System.currentTimeMillis())).longValue();
                    field40707Args[0] = (byte[]) fields.get(tag40707);
                    field40707Args[1] = zero;
                    field40707Args[2] = 6;
                    convert40707Args[0] = ((Long) ByteCodec.dispatch(field40707Args,
                            -820224221, 820224237, 0)).longValue();
                    long converted40707 = ((Long) ValueCodec.convertValue(convert40707Args,
                            1264259646, -1264259643, (int) System.currentTimeMillis())).longValue();
                    field40757Args[0] = (byte[]) fields.get(40757);
                    field40757Args[1] = zero;
                    field40757Args[2] = one;
                    int field40757 = ((Integer) ByteCodec.dispatch(field40757Args,
                            -2077011104, 2077011128, 0)).intValue();
                    // A fresh SessionState receives six fields, each through SessionState.dispatch
                    // with a two-element array of the state and the value; every array's first
                    // slot is filled before its dispatch call.
                    SessionState state = new SessionState();
                    set156Args[0] = state;
                    set156Args[1] = field156;
                    set24362Args[0] = state;
                    SessionState.dispatch(set156Args,
                            335511734, -335511731, field156);
                    set24362Args[1] = converted24362;
                    set40706Args[0] = state;
                    SessionState.dispatch(set24362Args,
                            1344955201, -1344955195, converted24362);
                    set40706Args[1] = converted40706;
                    set40707Args[0] = state;
                    SessionState.dispatch(set40706Args,
                            -1269519748, 1269519752, System.identityHashCode(state));
                    set40707Args[1] = converted40707;
                    set40757Args[0] = state;
                    SessionState.dispatch(set40707Args,
                            1180508610, -1180508609, System.identityHashCode(state));
                    set40757Args[1] = field40757;
                    set40730Args[0] = state;
                    SessionState.dispatch(set40757Args,
                            -211177907, 211177914, field40757);
                    set40730Args[1] = converted40730;
                    SessionState.dispatch(set40730Args,
                            -1915855208, 1915855208, converted40730);
                    // The session decides the outcome from the five-byte field and the filled
                    // state; its boolean becomes the Serializable result.
                    boolean accepted = session.handleTransaction(field199,
                            state);
                    stateIndex = (stateValue
                            + 19) % 128;
                    result = accepted;
                    break;
                }
            case 3:
                {
                    // args are the field map, a count and a payload; the map is first serialised
                    // by case 6 (selector −1564083349 + 1564083355 = 6), and the joined bytes go
                    // to TlvDigest with start 0, the count and the payload.
                    Map fields = (Map) args[0];
                    int count = ((Number) args[1]).intValue();
                    byte[] payload = (byte[]) args[2];
                    int term6 = stateValue;
                    int term7 = (term6 & 1) + (1 | term6);
                    stateIndex = term7
                            % 128;
                    // Both parity branches make the identical call, so the result is the same long
                    // either way; only stateIndex differs.
                    result = (term7 % 2 != 0
                            ? TlvDigest.dispatch(new Object[]{(byte[]) dispatch(new Object[]{fields},
                            -1564083349, 1564083355, (int) System.currentTimeMillis()), zero,
                            Integer.valueOf(count), payload}, 74617886, -74617885, 0)
                            : TlvDigest.dispatch(new Object[]{(byte[]) dispatch(new Object[]{fields},
                            -1564083349, 1564083355, (int) System.currentTimeMillis()), zero,
                            Integer.valueOf(count), payload}, 74617886, -74617885, 0)).longValue();
                    break;
                }
            case 4:
                {
                    Map fields = (Map) args[0];
                    ((Number) args[1]).intValue();
                    // args[1] must be a Number but its value is not used; the count comes from
                    // args[2], the payload from args[3] and the extra prefix array from args[4].
                    int count = ((Number) args[2]).intValue();
                    byte[] payload = (byte[]) args[3];
                    byte[] prefix = (byte[]) args[4];
                    int term6 = stateValue;
                    int term7 = (term6 & 0x76) + (term6 | 0x76);
                    // ~t + (t << 1) is t − 1, so stateIndex becomes (stateValue + 0x76 − 1) % 128.
                    int term8 = ~term7 + (term7 << 1);
                    stateIndex = term8
                            % 128;
                    // Same as case 3 except that the prefix is passed before the payload and a
                    // different TlvDigest operation is chosen.
                    result = (term8 % 2 != 0
                            ? TlvDigest.dispatch(new Object[]{(byte[]) dispatch(new Object[]{fields},
                            -1564083349, 1564083355, (int) System.currentTimeMillis()), zero,
                            Integer.valueOf(count), prefix, payload}, -835295481, 835295481, 0)
                            : TlvDigest.dispatch(new Object[]{(byte[]) dispatch(new Object[]{fields},
                            -1564083349, 1564083355, (int) System.currentTimeMillis()), zero,
                            Integer.valueOf(count), prefix, payload}, -835295481, 835295481, 0)).longValue();
                    break;
                }
            case 5:
                {
                    Object[] nodeArgs = new Object[2];
                    // Takes the tag data of a ProvisioningData and asks BufferNode for the part
                    // identified by 80, returning it as a byte array.
                    ProvisioningData data = (ProvisioningData) args[0];
                    int term6 = stateIndex;
                    int term7 = term6 & ~0x67 | ~term6 & 0x67;
                    int term8 = (term6 & 0x67) << 1;
                    stateValue = ((term7
                            & term8) + (term8 | term7)) % 128;
                    nodeArgs[0] = data.getTagData();
                    nodeArgs[1] = 80;
                    result = (byte[]) BufferNode.dispatch(nodeArgs,
                            1921628964, -1921628956, 80);
                    int term9 = stateIndex;
                    // −2 − ~y equals y − 1, so stateValue becomes (stateIndex + 31) % 128.
                    stateValue = (-2
                            - ~((term9 & 0x20) + (term9 | 0x20))) % 128;
                    break;
                }
            case 6:
                {
                    // Concatenates the known fields in a fixed order
                    Map fields = (Map) args[0];
                    System.currentTimeMillis();
                    System.currentTimeMillis();
                    // Every part starts empty, so a tag missing from the map adds nothing to the
                    // output and is skipped during copying.
                    byte[] part40706 = new byte[0];
                    byte[] part40707 = new byte[0];
                    byte[] part40730 = new byte[0];
                    byte[] part149 = new byte[0];
                    byte[] part24362 = new byte[0];
                    byte[] part154 = new byte[0];
                    byte[] part156 = new byte[0];
                    byte[] part40759 = new byte[0];
                    int totalLength;
                    // For tag 40706 the bitwise chain reduces to its length: term29 is length +
                    // 318 and the last step subtracts 318, so a 6-byte field sets totalLength to
                    // 6.
                    if (fields.get(tag40706) != null) {
                        stateIndex = (stateValue
                                + 23) % 128;
                        part40706 = (byte[]) fields.get(tag40706);
                        int length = part40706.length;
                        int term7 = (int) System.currentTimeMillis();
                        int term8 = length * -317;
                        int term9 = ~length;
                        int term10 = term9 & (term9 | length);
                        int term11 = ~term10 | term10;
                        int term12 = term11 & term7;
                        int term13 = (term11 | term7) & ~term12;
                        int term14 = ~term7;
                        int term15 = ~(term13 ^ term12 | term13 & term12);
                        int term16 = term14 & (term14 | term7);
                        int term17 = term16 & length;
                        int term18 = ~((term16 | length) & ~term17 | term17);
                        int term19 = (term15 & term18 | term15 ^ term18) * -318;
                        int term20 = (term8 ^ term19 | term8 & term19) << 1;
                        int term21 = -(term19 & ~term8 | ~term19 & term8);
                        int term22 = (term20 & term21) + (term21 | term20);
                        int term23 = 0xffffffff ^ length;
                        int term24 = term23 & length | term23 ^ length;
                        int term25 = ~term24;
                        int term26 = (term24 | term25) & term25;
                        int term27 = ~(length & term7 | length ^ term7);
                        int term28 = -(-((term27 & term26 | (~term27 & term26 | ~term26 & term27)) * -318));
                        int term29 = (term22 & term28) + (term28 | term22);
                        int term30 = term29 & ~0x13d;
                        int term31 = -(-(term29 ^ 0xfffffec2 | term30));
                        totalLength = (term30 | term31) + (term30 & term31);
                        int term32 = stateIndex;
                        stateValue = (((term32
                                | 0x6f) << 1) - (term32 ^ 0x6f)) % 128;
                    } else {
                        // Without tag 40706 the running total starts at zero.
                        totalLength = 0;
                    }
                    if (fields.get(tag40707) != null) {
                        int term7 = stateValue;
                        int term8 = (term7 & 0x5b) + (term7 | 0x5b);
                        stateIndex = term8
                                % 128;
                        // The parity of stateValue + 0x5b decides the branch; the even branch adds
                        // the part length to totalLength using xor plus shifted and.
                        if (term8 % 2 != 0) {
                            part40707 = (byte[]) fields.get(tag40707);
                            totalLength >>>= part40707.length;
                        } else {
                            part40707 = (byte[]) fields.get(tag40707);
                            int term9 = -(-part40707.length);
                            int term10 = ~term9 & totalLength | ~totalLength & term9;
                            int term11 = (totalLength & term9) << 1;
                            totalLength = (term10 ^ term11) + ((term11 & term10) << 1);
                        }
                        int term9 = stateIndex;
                        int term10 = term9 & 0x75;
                        int term11 = -(-(term9 ^ 0x75 | term10));
                        stateValue = ((term10
                                ^ term11) + ((term11 & term10) << 1)) % 128;
                    }
                    // The running total grows by the length of tag 40730; the clock value again
                    // cancels out of the expression.
                    if (fields.get(tag40730) != null) {
                        stateIndex = (stateValue
                                + 63) % 128;
                        part40730 = (byte[]) fields.get(tag40730);
                        int length = part40730.length;
                        int term7 = (int) System.currentTimeMillis();
                        int term8 = length * -523;
                        int term9 = -(-(totalLength * 263));
                        int term10 = ((term8 | term9) << 1) - (term8 ^ term9);
                        int term11 = ~length;
                        int term12 = term11 & totalLength;
                        int term13 = ~totalLength;
                        int term14 = term13 & length;
                        int term15 = ~term14 & (term13 | length);
                        int term16 = term15 ^ term14 | term15 & term14;
                        int term17 = ~term16;
                        int term18 = ~(~term12 & (term11 | totalLength) | term12) | (term16 | term17) & term17;
                        int term19 = ~term7;
                        int term20 = term13 & term19;
                        int term21 = ~term13;
                        int term22 = term20 | term7 & term21 | term7 & term13;
                        int term23 = ~term22;
                        int term24 = (term22 | term23) & term23;
                        int term25 = term10 - ~-(-((term24 & term18 | term18 ^ term24) * 262)) - 1;
                        int term26 = length & term21 | term13 & term11;
                        int term27 = term26 & term14 | term26 ^ term14;
                        int term28 = ~term27;
                        int term29 = -(-(term28 * -786));
                        int term30 = ((term25 | term29) << 1) - (term29 ^ term25);
                        int term31 = ~term19 & term13 | term21 & term19;
                        int term32 = ~(term31 & term20 | term31 ^ term20);
                        int term33 = totalLength ^ term11;
                        int term34 = term33 & term12 | term33 ^ term12;
                        int term35 = ~term34;
                        int term36 = (term34 | term35) & term35;
                        int term37 = term36 & term32 | term32 ^ term36;
                        int term38 = (term27 | term28) & term28;
                        int term39 = (term37 & term38 | term37 ^ term38) * 262;
                        int term40 = term30 & term39;
                        totalLength = ((term39 | term30) & ~term40) - ~-(-(term40 << 1)) - 1;
                        int term41 = stateIndex;
                        int term42 = term41 & 0x25;
                        int term43 = -(-(term41 ^ 0x25 | term42));
                        stateValue = ((term42
                                & term43) + (term43 | term42)) % 128;
                    }
                    // Adds the length of tag 149 to totalLength in the same way, with the clock
                    // value cancelling.
                    if (fields.get(149) != null) {
                        int term7 = stateIndex;
                        stateValue = ((term7
                                ^ 0x31) + ((term7 & 0x31) << 1)) % 128;
                        part149 = (byte[]) fields.get(149);
                        int length = part149.length;
                        int term8 = (int) System.currentTimeMillis();
                        int term9 = length * 595;
                        int term10 = totalLength * -1187;
                        int term11 = ((term9 | term10) << 1) - (~term9 & term10 | ~term10 & term9);
                        int term12 = ~length;
                        int term13 = (term12 | length) & term12;
                        int term14 = term13 & totalLength;
                        int term15 = (term13 | totalLength) & ~term14;
                        int term16 = ~(term15 & term14 | term15 ^ term14);
                        int term17 = ~term8;
                        int term18 = ~totalLength;
                        int term19 = term17 & term18 | ~term17 & totalLength;
                        int term20 = term17 & totalLength;
                        int term21 = term19 & term20 | term19 ^ term20;
                        int term22 = ~term21;
                        int term23 = (term21 | term22) & term22;
                        int term24 = -(-((term16 & term23 | (~term23 & term16 | ~term16 & term23)) * -1188));
                        int term25 = (term11 ^ term24 | term11 & term24) << 1;
                        int term26 = -(term24 & ~term11 | ~term24 & term11);
                        int term27 = ((term25 | term26) << 1) - (term26 ^ term25);
                        int term28 = term12 & totalLength;
                        int term29 = ~(term28 | ~term28 & (term12 | totalLength));
                        int term30 = (totalLength | term18) & term18;
                        int term31 = term30 ^ term8;
                        int term32 = term30 & term8;
                        int term33 = term31 & term32 | term31 ^ term32;
                        int term34 = ~term33;
                        int term35 = (term33 | term34) & term34;
                        int term36 = (term8 | term17) & term17;
                        int term37 = term36 & length;
                        int term38 = ~term37 & (term36 | length);
                        int term39 = term38 & term37 | term38 ^ term37;
                        int term40 = ~term39;
                        int term41 = -(-((term29 & term35 | (~term35 & term29 | ~term29 & term35) | (term39 | term40) & term40) * 594));
                        int term42 = (term27 ^ term41) + ((term41 & term27) << 1);
                        int term43 = ~(term30 & term17 | term30 ^ term17);
                        int term44 = term18 ^ length;
                        int term45 = term18 & length;
                        int term46 = term44 & term45 | term44 ^ term45;
                        int term47 = ~term46;
                        int term48 = (term46 | term47) & term47;
                        int term49 = term43 ^ term48;
                        int term50 = term43 & term48;
                        int term51 = term50 & term49 | term49 ^ term50;
                        int term52 = length & ~term36 | term12 & term36;
                        int term53 = ~(term52 & term37 | term52 ^ term37);
                        int term54 = ~term53 & term51 | ~term51 & term53;
                        int term55 = term51 & term53;
                        int term56 = (term55 & term54 | term54 ^ term55) * 594;
                        int term57 = term42 & term56;
                        totalLength = ((term42 ^ term56 | term57) << 1) - ~-((term56 | term42) & ~term57) - 1;
                        int term58 = stateIndex;
                        stateValue = (((term58
                                | 0x5f) << 1) - (term58 ^ 0x5f)) % 128;
                    }
                    if (fields.get(tag24362) != null) {
                        int term7 = stateValue;
                        int term8 = term7 & 0x27;
                        int term9 = (term7 | 0x27) & ~term8;
                        int term10 = term8 << 1;
                        stateIndex = ((term9
                                & term10) + (term9 | term10)) % 128;
                        part24362 = (byte[]) fields.get(tag24362);
                        // term11 is length + 1, term12 is totalLength + length + 1, and ~t + 2t
                        // subtracts one, leaving totalLength + length.
                        int term11 = -~part24362.length;
                        int term12 = ((totalLength | term11) << 1) - (totalLength ^ term11);
                        totalLength = ~term12 + (term12 << 1);
                        stateValue = (stateIndex
                                + 1) % 128;
                    }
                    if (fields.get(154) != null) {
                        int term7 = stateIndex;
                        int term8 = (term7 & 0x61) + (term7 | 0x61);
                        stateValue = term8
                                % 128;
                        // The parity of stateIndex + 0x61 picks the branch; the odd branch reads
                        // tag 154 and adds its length.
                        if (term8 % 2 == 0) {
                            part154 = (byte[]) fields.get(3011);
                            totalLength <<= part154.length;
                        } else {
                            part154 = (byte[]) fields.get(154);
                            int term9 = -(-part154.length);
                            int term10 = ~term9 & totalLength | ~totalLength & term9;
                            int term11 = -(-((totalLength & term9) << 1));
                            totalLength = (term10 ^ term11) + ((term11 & term10) << 1);
                        }
                        int term9 = stateIndex;
                        int term10 = (term9 ^ 0x4d | term9 & 0x4d) << 1;
                        int term11 = -(~term9 & 0x4d | term9 & ~0x4d);
                        stateValue = ((term10
                                ^ term11) + ((term11 & term10) << 1)) % 128;
                    }
                    if (fields.get(tag156) != null) {
                        int term7 = stateValue;
                        int term8 = term7 & 0x39;
                        int term9 = term7 | 0x39;
                        int term10 = ((term8 | term9) << 1) - (term9 ^ term8);
                        stateIndex = term10
                                % 128;
                        // The parity of stateValue + 0x39 picks the branch; the even branch reads
                        // tag 156 and adds its length.
                        if (term10 % 2 != 0) {
                            part156 = (byte[]) fields.get(4491);
                            totalLength <<= part156.length;
                        } else {
                            part156 = (byte[]) fields.get(tag156);
                            int term11 = -(-part156.length);
                            int term12 = (totalLength ^ term11 | totalLength & term11) << 1;
                            int term13 = -(~totalLength & term11 | ~term11 & totalLength);
                            totalLength = (term12 & term13) + (term13 | term12);
                        }
                        int term11 = stateValue;
                        stateIndex = ((term11
                                & ~0x53 | ~term11 & 0x53) + ((term11 & 0x53) << 1)) % 128;
                    }
                    if (fields.get(40759) != null) {
                        int term7 = stateIndex;
                        int term8 = term7 & 0x6d;
                        int term9 = term7 ^ 0x6d | term8;
                        stateValue = ((term8
                                ^ term9) + ((term9 & term8) << 1)) % 128;
                        part40759 = (byte[]) fields.get(40759);
                        int length = part40759.length;
                        // (a & b) + (a | b) equals a + b, so the length of tag 40759 is added.
                        int term10 = totalLength & length;
                        int term11 = -(-(length ^ totalLength | term10));
                        totalLength = (term10 & term11) + (term11 | term10);
                        int term12 = stateIndex
                                + 120;
                        stateValue = (~term12
                                + (term12 << 1)) % 128;
                    }
                    // The output is exactly the summed part lengths; if only tags 40706 (6 bytes)
                    // and 40730 (2 bytes) are present it holds 8 bytes, 40706 first.
                    result = new byte[totalLength];
                    int position;
                    // Parts are written back to back in the same order their lengths were summed;
                    // each block below copies its part at position and advances position by the
                    // part length.
                    if (part40706.length != 0) {
                        int term8 = stateIndex;
                        int term9 = term8 & 0x47;
                        int term10 = term8 ^ 0x47 | term9;
                        stateValue = ((term9
                                ^ term10) + ((term10 & term9) << 1)) % 128;
                        System.arraycopy(part40706, 0, result, 0, part40706.length);
                        int length = part40706.length;
                        int term11 = (int) System.currentTimeMillis();
                        int term12 = length * 55;
                        int term13 = ~length;
                        int term14 = ~term13;
                        int term15 = term14 & (term14 | term13);
                        int term16 = ~term11;
                        int term17 = (term16 | term11) & term16;
                        int term18 = ~term17;
                        int term19 = term18 & (term18 | term17);
                        int term20 = term15 ^ term19;
                        int term21 = term15 & term19;
                        int term22 = -2 - ~(((term12 | 1) << 1) - (term12 ^ 1) - 1 - ~((term20 & term21 | term20 ^ term21) * -108));
                        int term23 = term13 & term11;
                        int term24 = ~term23 & (term13 | term11);
                        int term25 = term24 ^ term23 | term23 & term24;
                        int term26 = ~term25;
                        int term27 = (term25 | term26) & term26;
                        int term28 = term13 & length | term13 ^ length;
                        int term29 = ~term28;
                        int term30 = (term28 | term29) & term29;
                        int term31 = ~term30;
                        int term32 = term27 & term31 | ~term27 & term30;
                        int term33 = term27 & term30;
                        int term34 = term32 ^ term33 | term32 & term33;
                        int term35 = term17 & length;
                        int term36 = ~((length | term17) & ~term35 | term35);
                        int term37 = ~term36 & term34 | ~term34 & term36;
                        int term38 = term36 & term34;
                        int term39 = -(-((term38 & term37 | term37 ^ term38) * 54));
                        int term40 = (~term39 & term22 | ~term22 & term39) + ((term39 & term22) << 1);
                        int term41 = term11 & term31 | term30 & term16;
                        int term42 = term11 & term30;
                        int term43 = -(-((term41 & term42 | term41 ^ term42) * 54));
                        int term44 = term40 ^ term43;
                        // The chain reduces to the length of part 40706, so the next part starts
                        // right after it.
                        position = ((term43 & term40 | term44) << 1) - ~-term44 - 1;
                        int term45 = stateValue;
                        stateIndex = ((term45
                                ^ 0x43) + ((term45 & 0x43) << 1)) % 128;
                    } else {
                        position = 0;
                    }
                    if (part40707.length != 0) {
                        int term8 = stateIndex;
                        int term9 = (term8 ^ 0x25 | term8 & 0x25) << 1;
                        int term10 = -(~term8 & 0x25 | term8 & ~0x25);
                        int term11 = (term9 & term10) + (term10 | term9);
                        stateValue = term11
                                % 128;
                        // The odd branch advances position by the part length through xor plus
                        // shifted and.
                        if (term11 % 2 == 0) {
                            System.arraycopy(part40707, 0, result, position, part40707.length);
                            position <<= part40707.length;
                        } else {
                            System.arraycopy(part40707, 0, result, position, part40707.length);
                            int term12 = -(-part40707.length);
                            int term13 = ~term12 & position | ~position & term12;
                            int term14 = -(-((position & term12) << 1));
                            position = (term13 ^ term14) + ((term14 & term13) << 1);
                        }
                        int term12 = stateIndex;
                        int term13 = term12 & 0x53;
                        int term14 = -(-(term12 | 0x53));
                        stateValue = ((term13
                                & term14) + (term14 | term13)) % 128;
                    }
                    if (part40730.length != 0) {
                        int term8 = stateIndex;
                        stateValue = CounterMath.foldCounter(term8
                                & ~0x35 | ~term8 & 0x35, ~((term8 & 0x35) << 1), 1, 128);
                        System.arraycopy(part40730, 0, result, position, part40730.length);
                        int term9 = -(-part40730.length);
                        int term10 = (position | term9) << 1;
                        int term11 = -(position ^ term9);
                        // 2(p | L) − (p ^ L) equals p + L, so position moves past tag 40730's
                        // bytes.
                        position = ((term10 | term11) << 1) - (term11 ^ term10);
                        int term12 = stateIndex;
                        stateValue = (((term12
                                | 0x2f) << 1) - (term12 ^ 0x2f)) % 128;
                    }
                    if (part149.length != 0) {
                        int term8 = stateIndex;
                        int term9 = term8 ^ 0x35;
                        int term10 = -(-((term8 & 0x35) << 1));
                        stateValue = ((term9
                                ^ term10) + ((term10 & term9) << 1)) % 128;
                        System.arraycopy(part149, 0, result, position, part149.length);
                        int length = part149.length;
                        int term11 = (int) System.currentTimeMillis();
                        int term12 = length * 934;
                        int term13 = position * -932;
                        int term14 = term12 & term13;
                        int term15 = -(-(term12 | term13));
                        int term16 = ((term14 | term15) << 1) - (term15 ^ term14);
                        int term17 = ~position;
                        int term18 = ~length;
                        int term19 = ~term11;
                        int term20 = term18 ^ term19;
                        int term21 = term18 & term19;
                        int term22 = ~(term21 & term20 | term20 ^ term21);
                        int term23 = -(-((term22 & term17 | term17 ^ term22) * -933));
                        int term24 = term16 & term23;
                        int term25 = -(-(term16 | term23));
                        int term26 = (term24 ^ term25) + ((term25 & term24) << 1);
                        int term27 = ~(term19 | (term17 | position) & term17);
                        int term28 = ~(term17 | length);
                        int term29 = -(-((term27 & term28 | term27 ^ term28) * 933));
                        int term30 = (term26 ^ term29 | term26 & term29) << 1;
                        int term31 = -(term29 & ~term26 | ~term29 & term26);
                        int term32 = ((term30 | term31) << 1) - (term31 ^ term30);
                        int term33 = length & position;
                        int term34 = (position | length) & ~term33;
                        int term35 = -(-(~(term34 & term33 | term34 ^ term33) * 933));
                        // The expression reduces to position + length for tag 149, the clock value
                        // cancelling.
                        position = (~term35 & term32 | ~term32 & term35) - ~-(-((term35 & term32) << 1)) - 1;
                        int term36 = stateIndex;
                        stateValue = ((term36
                                ^ 0x45) + ((term36 & 0x45) << 1)) % 128;
                    }
                    if (part24362.length != 0) {
                        int term8 = stateValue;
                        int term9 = term8 & 0x73;
                        int term10 = (term8 | 0x73) & ~term9;
                        int term11 = -(-(term9 << 1));
                        stateIndex = ((term10
                                & term11) + (term10 | term11)) % 128;
                        System.arraycopy(part24362, 0, result, position, part24362.length);
                        int length = part24362.length;
                        int term12 = (int) System.currentTimeMillis();
                        int term13 = length * 70;
                        int term14 = -(-(position * -68));
                        int term15 = term13 & term14;
                        int term16 = term15 - ~(term13 ^ term14 | term15) - 1;
                        int term17 = ~length;
                        int term18 = ~position;
                        int term19 = ~term18 & term17 | ~term17 & term18;
                        int term20 = term17 & term18;
                        int term21 = term19 & term20 | term19 ^ term20;
                        int term22 = term21 & term12;
                        int term23 = (term21 | term12) & ~term22;
                        int term24 = ~(term23 & term22 | term23 ^ term22);
                        int term25 = length & position;
                        int term26 = ~term25 & (length | position);
                        int term27 = term25 & term26 | term26 ^ term25;
                        int term28 = term27 & term12 | term27 ^ term12;
                        int term29 = ~term28;
                        int term30 = (term28 | term29) & term29;
                        int term31 = term24 ^ term30;
                        int term32 = term24 & term30;
                        int term33 = -~((term32 & term31 | term31 ^ term32) * 69);
                        int term34 = term17 & (term17 | length);
                        int term35 = ~(term34 ^ position | term34 & position);
                        int term36 = term34 | term12;
                        int term37 = ~term36;
                        int term38 = (term36 | term37) & term37;
                        int term39 = term38 & term35 | term35 ^ term38;
                        int term40 = ~(position & term12 | position ^ term12);
                        int term41 = ~term40 & term39 | ~term39 & term40;
                        int term42 = term40 & term39;
                        int term43 = (term16 ^ term33) + ((term16 & term33) << 1) - 1 - ~-(-((term42 & term41 | term41 ^ term42) * -69)) - 1;
                        int term44 = term18 ^ length;
                        int term45 = length & term18;
                        int term46 = -~(~(term44 & term45 | term44 ^ term45) * 69);
                        // Advances position by the length of tag 24362.
                        position = -2 - ~((term43 & term46) + (term46 | term43));
                        int term47 = stateIndex;
                        int term48 = term47 ^ 0x6b;
                        int term49 = (term47 & 0x6b | term48) << 1;
                        int term50 = -term48;
                        stateValue = (((term49
                                | term50) << 1) - (term49 ^ term50)) % 128;
                    }
                    if (part154.length != 0) {
                        int term8 = stateIndex;
                        int term9 = term8 & 0x3b;
                        int term10 = -(-(term8 ^ 0x3b | term9));
                        stateValue = ((term9
                                & term10) + (term10 | term9)) % 128;
                        System.arraycopy(part154, 0, result, position, part154.length);
                        int length = part154.length;
                        int term11 = (int) System.currentTimeMillis();
                        int term12 = length * 495 - ~(position * -493) - 1;
                        int term13 = ~position;
                        int term14 = (term13 | position) & term13;
                        int term15 = ~length;
                        int term16 = (term14 & length | (~term14 & length | term14 & term15)) * -988;
                        int term17 = (term12 ^ term16 | term12 & term16) << 1;
                        int term18 = -(~term12 & term16 | ~term16 & term12);
                        int term19 = ((term17 | term18) << 1) - (term18 ^ term17);
                        int term20 = term15 & term13;
                        int term21 = ~term15 & position | term20;
                        int term22 = position & term15;
                        int term23 = term21 & term22 | term21 ^ term22;
                        int term24 = ~term11;
                        int term25 = term23 & term24;
                        int term26 = (term23 | term24) & ~term25;
                        int term27 = -(-((term26 & term25 | term26 ^ term25) * 494));
                        int term28 = (term19 | term27) << 1;
                        int term29 = -(term27 ^ term19);
                        int term30 = (term28 & term29) + (term29 | term28);
                        int term31 = ~(~term20 & (term15 | term13) | term20);
                        int term32 = term13 & term24 | ~term24 & position;
                        int term33 = term24 & position;
                        int term34 = ~(term33 & term32 | term32 ^ term33);
                        int term35 = term31 & term34;
                        int term36 = (term34 | term31) & ~term35;
                        int term37 = term36 & term35 | term36 ^ term35;
                        int term38 = length & position;
                        int term39 = (position | length) & ~term38;
                        int term40 = term39 & term38 | term39 ^ term38;
                        int term41 = ~term40;
                        int term42 = (term40 | term41) & term41;
                        int term43 = term37 & term42;
                        stateIndex = (stateValue
                                + 109) % 128;
                        // Advances position by the length of tag 154.
                        position = term30 - ~(((term42 | term37) & ~term43 | term43) * 494) - 1;
                    }
                    if (part156.length != 0) {
                        int term8 = stateIndex;
                        int term9 = term8 & 0x75;
                        int term10 = term9 + (term8 ^ 0x75 | term9);
                        stateValue = term10
                                % 128;
                        int term11;
                        int term12;
                        if (term10 % 2 == 0) {
                            System.arraycopy(part156, 1, result, position, part156.length);
                            int term13 = position - ~-part156.length;
                            term11 = ~term13;
                            term12 = term13 << 1;
                        } else {
                            // The odd branch copies tag 156 from its first byte and adds its
                            // length through xor plus shifted and.
                            System.arraycopy(part156, 0, result, position, part156.length);
                            int term13 = -(-part156.length);
                            int term14 = position ^ term13;
                            int term15 = -(-((position & term13) << 1));
                            term11 = term14 & term15;
                            term12 = term15 | term14;
                        }
                        position = term11 + term12;
                    }
                    if (part40759.length != 0) {
                        int term8 = stateIndex;
                        int term9 = term8 ^ 0x5d;
                        int term10 = -(-((term8 & 0x5d) << 1));
                        stateValue = (((term9
                                | term10) << 1) - (term10 ^ term9)) % 128;
                        // The last part needs no position update because nothing is written after
                        // it.
                        System.arraycopy(part40759, 0, result, position, part40759.length);
                        stateValue = (stateIndex
                                + 59) % 128;
                    }
                    int term8 = stateValue;
                    stateIndex = (((term8
                            | 0x67) << 1) - (term8 ^ 0x67)) % 128;
                    break;
                }
            case 7:
                // Returns readEntries' Integer-keyed map for the ProvisioningData in args[0].
                result = readEntries(args);
                break;
            case 8:
                // Returns the byte segment read by readSegment for the ProvisioningData in
                // args[0].
                result = readSegment(args);
                break;
            case 9:
                {
                    // Parses a tag-length-value byte sequence into an ordered map
                    byte[] encoded = (byte[]) args[0];
                    // Keys are the raw tag byte arrays; unlike readEntries, nothing here expands
                    // constructed tags or converts keys to numbers.
                    AbstractMap parsed = new LinkedHashMap<>();
                    stateValue = (stateIndex
                            + 41) % 128;
                    // Same walk as readEntries: offset moves entry by entry and the loop ends only
                    // at an exact end of input.
                    int offset = 0;
                    while (offset < encoded.length) {
                        int term7 = (stateValue
                                + 23) % 128;
                        stateIndex = term7;
                        int tagEnd;
                        // Unlike readEntries, this test does not depend on counter parity; a first
                        // byte with low five bits all set always starts a multi-byte tag.
                        if ((encoded[offset] & 0x1f) == 31) {
                            int term9 = offset & ~1 | ~offset & 1;
                            int term10 = (offset & 1) << 1;
                            // (offset ^ 1) + ((offset & 1) << 1) is offset + 1, the first
                            // continuation byte.
                            tagEnd = (term9 ^ term10) + ((term9 & term10) << 1);
                            term7 += 84;
                            stateValue = (~term7
                                    + (term7 << 1)) % 128;
                            while ((encoded[tagEnd] & 0x80) == 128) {
                                int term11 = stateIndex;
                                int term12 = tagEnd & ~0x7d;
                                int term13 = -(-(tagEnd ^ 0xffffff82 | term12));
                                int term14 = (term12 & term13) + (term12 | term13);
                                int term15 = term14 ^ 0x7f;
                                int term16 = (term14 & 0x7f | term15) << 1;
                                int term17 = -term15;
                                // term14 is tagEnd − 126 and adding 127 gives tagEnd + 1, so every
                                // continuation byte with bit 7 set moves the scan one byte on.
                                tagEnd = (term16 & term17) + (term17 | term16);
                                int term18 = (term11 | 0x39) << 1;
                                int term19 = -(~term11 & 0x39 | term11 & ~0x39);
                                stateValue = (((term18
                                        | term19) << 1) - (term19 ^ term18)) % 128;
                            }
                        } else {
                            tagEnd = offset;
                        }
                        int term9 = -offset;
                        int term10 = ~term9;
                        int term11 = tagEnd & term9;
                        int term12 = term9 ^ tagEnd | term11;
                        int term13 = (term11 ^ term12) + ((term12 & term11) << 1);
                        int term14 = (int) System.currentTimeMillis();
                        int term15 = term13 * -978;
                        int term16 = (0x3d4 & term15) + (term15 | 0x3d4);
                        int term17 = ~term13;
                        int term18 = ~term14;
                        int term19 = ~((term18 | term14) & term18 | term17) * 979;
                        int term20 = ((term16 ^ term19 | term16 & term19) << 1) - (~term19 & term16 | ~term16 & term19);
                        int term21 = -~-(-((term14 ^ 1 | term14 & 1) * -979));
                        int term22 = (term20 ^ term21) + ((term20 & term21) << 1);
                        int term23 = ~term22 + (term22 << 1);
                        int term24 = term17 & (term13 | term17);
                        int term25 = term24 & term14;
                        int term26 = (term14 | term24) & ~term25;
                        int term27 = term26 & term25 | term26 ^ term25;
                        int term28 = ~term27;
                        int term29 = (term27 | term28) & term28;
                        int term30 = term18 & 1;
                        int term31 = ~term30 & (term18 | 1);
                        int term32 = term30 & term31 | term31 ^ term30;
                        int term33 = ~term32;
                        int term34 = (term32 | term33) & term33;
                        int term35 = (term29 & term34 | term29 ^ term34) * 979;
                        // term23 + term35 reduces to tagEnd − offset + 1, the clock terms
                        // cancelling; a tag at offset 0 ending at 1 gives a 2-byte array.
                        byte[] tag = new byte[(term23 & term35) + (term35 | term23)];
                        int term36 = tagEnd - term10 - 1;
                        int term37 = (int) System.currentTimeMillis();
                        int term38 = term36 * -475;
                        int term39 = ~term38 & 0x1dd | term38 & ~0x1dd;
                        int term40 = (term38 & 0x1dd) << 1;
                        int term41 = ~(0xfffffffe | term36);
                        int term42 = ~term36;
                        int term43 = term42 & ~1 | ~term42 & 1;
                        int term44 = term42 & 1;
                        int term45 = term43 ^ term44 | term43 & term44;
                        int term46 = ~term37;
                        int term47 = term45 & term46 | ~term45 & term37;
                        int term48 = term45 & term37;
                        int term49 = ~(term47 ^ term48 | term48 & term47);
                        int term50 = ~term41 & term49 | ~term49 & term41;
                        int term51 = term41 & term49;
                        int term52 = (term51 & term50 | term50 ^ term51) * -476 + ((term39 ^ term40) + ((term40 & term39) << 1));
                        int term53 = (term36 | term42) & term42;
                        int term54 = term53 ^ 1;
                        int term55 = term53 & 1;
                        int term56 = term54 & term55 | term54 ^ term55;
                        int term57 = term56 ^ term37;
                        int term58 = term37 & term56;
                        int term59 = ~(term58 & term57 | term57 ^ term58) * 952;
                        int term60 = (term52 ^ term59) + ((term59 & term52) << 1);
                        int term61 = term53 & term46 | term53 ^ term46;
                        int term62 = term61 & 1 | term61 ^ 1;
                        int term63 = ~term62;
                        int term64 = ((term62 | term63) & term63) * 476;
                        int term65 = term60 & term64;
                        int term66 = -(-(term64 ^ term60 | term65));
                        // The copy length works out to the same tagEnd − offset + 1, so the tag
                        // array is filled exactly.
                        System.arraycopy(encoded, offset, tag, 0, (term65 & term66) + (term66 | term65));
                        // The length field starts right after the last tag byte.
                        int lengthPos = tagEnd + 1;
                        byte lengthByte = encoded[lengthPos];
                        int lengthSize;
                        byte[] lengthBytes;
                        if ((lengthByte & 0x80) == 128) {
                            int term69 = stateIndex;
                            int term70 = -2 - ~((term69 & 0x54) + (term69 | 0x54));
                            stateValue = term70
                                    % 128;
                            if (term70 % 2 == 0) {
                                lengthSize = lengthByte & 0xc;
                                lengthBytes = new byte[lengthSize];
                                System.arraycopy(encoded, ((lengthPos | 1) << 1) - (lengthPos ^ 1) - 1, lengthBytes, 0, lengthSize);
                                lengthPos -= lengthSize;
                            } else {
                                // On the odd path the low seven bits give the count of length
                                // bytes, copied from lengthPos + 1, and lengthPos moves to
                                // lengthPos + lengthSize, the last length byte.
                                lengthSize = lengthByte & 0x7f;
                                int term71 = (lengthPos | lengthSize) << 1;
                                int term72 = -(lengthPos ^ lengthSize);
                                lengthBytes = new byte[lengthSize];
                                System.arraycopy(encoded, -2 - ~((lengthPos & 2) + (lengthPos | 2)), lengthBytes, 0, lengthSize);
                                lengthPos = ((term71 | term72) << 1) - (term71 ^ term72);
                            }
                        } else {
                            // Short form: the one byte at lengthPos is itself the length, and
                            // lengthPos stays put.
                            lengthBytes = new byte[1];
                            System.arraycopy(encoded, lengthPos, lengthBytes, 0, 1);
                            int term69 = stateValue;
                            int term70 = term69 & 0x6b;
                            int term71 = (term69 ^ 0x6b | term70) << 1;
                            int term72 = -((term69 | 0x6b) & ~term70);
                            stateIndex = ((term71
                                    ^ term72) + ((term72 & term71) << 1)) % 128;
                            lengthSize = 1;
                        }
                        // −2 − ~(lengthPos + 2) is lengthPos + 1, the first value byte.
                        int valueStart = -2 - ~(lengthPos - -2);
                        int valueLength = ((Integer) ByteCodec.dispatch(new Object[]{lengthBytes,
                                zero, lengthSize}, -2077011104, 2077011128, 0)).intValue();
                        byte[] value = new byte[valueLength];
                        System.arraycopy(encoded, valueStart, value, 0, valueLength);
                        int term70 = (int) System.currentTimeMillis();
                        int term71 = valueLength * -464;
                        int term72 = valueStart * -929;
                        int term73 = term71 & term72;
                        int term74 = (term71 ^ term72 | term73) << 1;
                        int term75 = -((term71 | term72) & ~term73);
                        int term76 = (term74 ^ term75) + ((term75 & term74) << 1);
                        int term77 = ~valueLength;
                        int term78 = valueStart & term70;
                        int term79 = ~term78 & (valueStart | term70);
                        int term80 = term79 & term78 | term79 ^ term78;
                        int term81 = ~term80;
                        int term82 = (term80 | term81) & term81;
                        int term83 = term77 & term82;
                        int term84 = (term82 | term77) & ~term83;
                        int term85 = -(-((term84 & term83 | term84 ^ term83) * -465));
                        int term86 = ~term70;
                        int term87 = term77 & term86 | ~term77 & term70;
                        int term88 = term77 & term70;
                        int term89 = ~(term87 & term88 | term87 ^ term88);
                        int term90 = ~valueStart;
                        int term91 = ~term89 & valueStart | term89 & term90;
                        int term92 = term89 & valueStart;
                        int term93 = (term92 & term91 | term91 ^ term92) * 930 + ((term76 & term85) + (term76 | term85));
                        int term94 = term70 & term90 | term86 & valueStart | term78;
                        int term95 = term94 & term77;
                        int term96 = -(-(((term77 | term94) & ~term95 | term95) * 465));
                        int term97 = term93 & term96;
                        // Reduces to valueStart + valueLength, the start of the next entry.
                        offset = term97 - ~-(-(term96 ^ term93 | term97)) - 1;
                        // Equal tag bytes do not merge because byte[] keys are compared by
                        // identity.
                        parsed.put(tag, value);
                        stateValue = (stateIndex
                                + 115) % 128;
                    }
                    int term7 = stateIndex;
                    stateValue = (((term7
                            | 0x49) << 1) - (term7 ^ 0x49)) % 128;
                    result = parsed;
                    break;
                }
            case 10:
                {
                    // Decodes the sequence part of a ProvisioningData the same way readInt decodes
                    // the source, but without shifting, and narrows it to int.
                    Object[] sliceArgs = new Object[1];
                    ProvisioningData data = (ProvisioningData) args[0];
                    int term6 = stateValue;
                    int term7 = term6 & 0x37;
                    int term8 = term6 | 0x37;
                    stateIndex = (((term7
                            | term8) << 1) - (term8 ^ term7)) % 128;
                    // sliceArgs[0] is assigned inside the identityHashCode argument, so it is set
                    // before TaggedBuffer.dispatch runs.
                    int decoded = (int) HexCodec.decodeValue((ByteSlice) TaggedBuffer.dispatch(sliceArgs,
                            -213662060, 213662063,
                            System.identityHashCode(sliceArgs[0] = data.getSequence())));
                    int term10 = stateValue;
                    stateIndex = (((term10
                            | 0x17) << 1) - (term10 ^ 0x17)) % 128;
                    result = decoded;
                    break;
                }
            default:
                // Any selector outside 1 to 10, including 0, falls back to readInt with the same
                // args.
                result = readInt(args);
                break;
        }
        // Every case stores a boxed number, Boolean, byte array or map, so the cast holds for the
        // values assigned here.
        return (Serializable) result;
    }

    /**
     * Reads type, entry count and transaction id from args as Numbers and asks PayloadBuilder for
     * a payload, passing the type again as the last selector argument.
     */
    public static Object buildBytes(Object[] args) {
        int type = ((Number) args[0]).intValue();
        int entries = ((Number) args[1]).intValue();
        long transactionId = ((Number) args[2]).longValue();
        int counter = stateValue;
        int term1 = counter ^ 0x31;
        // 2(counter | 0x31) − (counter ^ 0x31) equals counter + 49; with stateValue 1 the sum is
        // 50, which is even and reaches the return path.
        int term2 = ((counter & 0x31 | term1) << 1) - term1;
        stateIndex = term2
                % 128;
        if (term2 % 2 != 0) {
            PayloadBuilder.buildPayload(new Object[]{type,
                    entries, transactionId}, -1873941992, 1873941993, type);
            throw null;
        }
        // The returned value is the byte array from the same PayloadBuilder call made on the odd
        // path.
        return (byte[]) PayloadBuilder.buildPayload(new Object[]{type,
                entries, transactionId}, -1873941992, 1873941993, type);
    }

    /**
     * Fetches the segment data of a ProvisioningData in args[0] and asks BufferNode for the part
     * identified by 24365.
     */
    public static Object readSegment(Object[] args) {
        Object[] nodeArgs = new Object[2];
        ProvisioningData data = (ProvisioningData) args[0];
        int counter = stateIndex;
        // term1 + term2 is 2(c | 0x37) − (c ^ 0x37), i.e. c + 55, so stateValue becomes
        // (stateIndex + 55) % 128.
        int term1 = (counter ^ 0x37 | counter & 0x37) << 1;
        int term2 = -(~counter & 0x37 | counter & ~0x37);
        stateValue = ((term1
                ^ term2) + ((term2 & term1) << 1)) % 128;
        nodeArgs[0] = data.getSegmentData();
        nodeArgs[1] = 24365;
        byte[] segment = (byte[]) BufferNode.dispatch(nodeArgs,
                1921628964, -1921628956, 24365);
        int term3 = stateValue;
        // (t ^ 6) + ((t & 6) << 1) − 1 is t + 5, so the parity test uses stateValue + 5; the
        // segment is returned when that sum is even.
        int term4 = (term3 ^ 6) + ((term3 & 6) << 1) - 1;
        stateIndex = term4
                % 128;
        if (term4 % 2 != 0) {
            int trap = 87 / 0;
        }
        // Returns BufferNode's result cast to byte[]; a result of another type fails with
        // ClassCastException at the cast above.
        return segment;
    }
}
