/*
 * Builds, encodes, parses and searches a tree of tag-length-value nodes. A node whose first tag
 * byte has bit 0x20 set holds a list of children; any other node holds a byte array. Every
 * operation runs through invoke, which picks a switch case from the sum of its key and check
 * arguments, and recursion into children re-enters invoke in the same way. Encoding walks the tree
 * depth first into a PacketBuffer in tag, length, content order. Parsing and searching read a tag
 * and a length, then either take the content, skip it or descend into it. The static counters
 * state and step are rewritten by nearly every method, so their values depend on the order of all
 * earlier calls.
 */
package com.valvirix.codec;

import arith.Arith;

import com.e.a.a.dispatch.ByteSlice;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.c.crypto.ArrayWiper;
import com.e.c.crypto.ByteCodec;
import com.core.binary.crypto.NumberBytes;
import com.e.c.crypto.PacketBuffer;
import com.e.c.crypto.Resource;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One node of the tree: a tag in id, an optional child list and optional content bytes. close
 * releases the whole subtree by handing each node's data array to ArrayWiper, children first.
 */
public final class BufferNode implements Resource {

    // Counters that drive the opaque branch checks
    public static int state;
    /**
     * Starts at 1; every update to it shown here ends in % 128. Because both counters are static,
     * every node and every call reads and writes the same two values.
     */
    public static int step = 1;

    /**
     * The full tag value including all of its bytes, e.g. 0x9F38 for a two-byte tag. process and
     * case 22 shift it right to reach the first byte, which carries the 0x20 bit.
     */
    public final int id;
    /**
     * Null until case 18 adds the first child or the parser sets it. process, case 12, case 22 and
     * releaseAll all treat null as having no children.
     */
    public ArrayList children;
    /**
     * Content bytes, or null. releaseAll passes this array to ArrayWiper. process writes it as
     * content whenever it is set, even when the tag is constructed.
     */
    public final byte[] data;

    /**
     * Used by the parser for constructed nodes, whose content lives in children rather than in
     * data.
     */
    public BufferNode(int id) {
        this(id, null);
    }

    /**
     * The array is stored by reference, not copied, so wiping it through close also reaches the
     * caller's array, and later changes the caller makes show up in this node.
     */
    public BufferNode(int id, byte[] data) {
        this.id = id;
        this.data = data;
    }

    /**
     * Case 9: writes node args[0] into buffer args[1] as tag, length and content, calling invoke
     * again for each child. For a child list the length is not known until the children are
     * written, so the children are written first and then moved right to make room for the length.
     * Children are written in list order.
     */
    public static void process(Object[] args) {
        Object[] tagArgs = new Object[3];
        Object[] sizeArgs = new Object[1];
        BufferNode node = (BufferNode) args[0];
        PacketBuffer buffer = (PacketBuffer) args[1];
        int cur = step;
        state = Arith.mix((cur | 0x38) << 1, cur ^ 0x38, 1, 128);
        int tag = node.id;
        sizeArgs[0] = tag;
        tagArgs[0] = buffer;
        // Case 14 gives the number of bytes the tag value takes, e.g. 2 for 0x9F38. The tag writer
        // below receives both the value and this size.
        int tagSize = ((Integer) invoke(sizeArgs, 1178222134, -1178222120, tag)).intValue();
        tagArgs[1] = tag;
        tagArgs[2] = tagSize;
        // Write the tag
        PacketBuffer.dispatchOp(tagArgs, 1860807299, -1860807290, tag);
        int low;
        int high;
        // A one-byte tag is already its own first byte. Only longer tags need the shift in the
        // else branch.
        if (tagSize == 1) {
            int seed = step;
            low = seed & 0x4f;
            high = seed ^ 0x4f | low;
        } else {
            // Shifts out tagSize - 1 whole bytes, so the 0x20 test sees the first tag byte. For
            // 0x9F38 with size 2 the shift is 1 << 3 = 8 bits, which leaves 0x9F.
            tag >>= tagSize - 1 << 3;
            int seed = step + 56;
            low = ~seed;
            high = seed << 1;
        }
        state = (low + high) % 128;
        int constructed;
        // Bit 0x20 of the first tag byte marks a constructed node. For example, 0x70 sets
        // constructed to 1 and 0x9F sets it to 0.
        if ((tag & 0x20) == 32) {
            int seed = state;
            // In these counter steps (a ^ c | a & c) equals a | c, and doubled + negated equals
            // 2(a | c) - (a ^ c) = a + c. So next works out to (state + 0x41) % 128.
            int doubled = (seed ^ 0x41 | seed & 0x41) << 1;
            int negated = -(~seed & 0x41 | seed & ~0x41);
            int next = ((doubled & negated) + (negated | doubled)) % 128;
            step = next;
            int flipped = next ^ 0x73;
            state = (((next & 0x73 | flipped) << 1) - flipped) % 128;
            constructed = 1;
        } else {
            int seed = state;
            int masked = seed & 0x13;
            int doubled = (seed ^ 0x13 | masked) << 1;
            int negated = -((seed | 0x13) & ~masked);
            step = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
            constructed = 0;
        }
        // data is tested only after constructed is known. A constructed node that carries data is
        // written like a primitive one, with its data as content and its children ignored.
        byte[] data = node.data;
        // Breaking out of this block sends the node to the data path below. A constructed node
        // reaches the child path only when its data is null.
        encode: {
            if (constructed != 0) {
                int seed = state;
                int masked = seed & 7;
                int merged = seed ^ 7 | masked;
                int sum = ((masked | merged) << 1) - (merged ^ masked);
                int next = sum % 128;
                step = next;
                if (sum % 2 == 0) {
                    int trap = 14 / 0;
                    if (data != null) {
                        break encode;
                    }
                } else if (data != null) {
                    break encode;
                }
                // Records where the children begin, so their encoded size can be measured once
                // they have all been written.
                int start = buffer.position;
                ArrayList children = node.children;
                // With no child list the loop is skipped, the length computed below is 0, and an
                // empty constructed value is still written as tag plus length.
                if (children != null) {
                    state = Arith.mix((next ^ 0x23 | next & 0x23) << 1, ~-(~next & 0x23 | next & ~0x23), 1, 128);
                    Iterator iterator = children.iterator();
                    int tick = state;
                    int doubled = (tick ^ 0x2f | tick & 0x2f) << 1;
                    int negated = -(~tick & 0x2f | tick & ~0x2f);
                    step = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
                    // Each child is encoded by case 9 directly after the previous one in the same
                    // buffer, which advances buffer.position past it.
                    while (iterator.hasNext()) {
                        System.identityHashCode(node);
                        System.identityHashCode(node);
                        Object[] childArgs = new Object[2];
                        // The child is stored in childArgs[0] and cast, so a list element that is
                        // not a BufferNode fails here with a ClassCastException.
                        BufferNode child = (BufferNode) (childArgs[0] = (BufferNode) iterator.next());
                        childArgs[1] = buffer;
                        // The salt argument does not change which case runs; 1356480275 +
                        // -1356480266 = 9 selects process again.
                        invoke(childArgs, -1356480266, 1356480275, System.identityHashCode(child));
                        int mark = step;
                        state = ((mark & 0x11) + (mark | 0x11)) % 128;
                    }
                }
                // Insert the length in front of the children written above
                Object[] lengthArgs = new Object[4];
                Object[] lengthSizeArgs = new Object[1];
                // end is the position just after the last child written, and start to end is the
                // span that will be moved.
                int end = buffer.position;
                // The terms from here to contentLength mix start, end and the identity hash so
                // that the hash cancels out, and contentLength equals end - start. With start 0,
                // end 1 and hash 0, termSum is -445, partial is -445, maskTerm is 446, combined is
                // 1 and contentLength is 1.
                int negStart = -start;
                int hash = System.identityHashCode(node);
                int startTerm = negStart * -445;
                int endTerm = end * -445;
                int termXor = startTerm ^ endTerm;
                int termCarry = -(-((startTerm & endTerm) << 1));
                int termSum = (termXor & termCarry) + (termCarry | termXor);
                int notNegStart = ~negStart;
                int notEnd = ~end;
                int notXor = ~notEnd & notNegStart | ~notNegStart & notEnd;
                int notAnd = notNegStart & notEnd;
                int neither = ~(notXor & notAnd | notXor ^ notAnd);
                int notHash = ~hash;
                int bothNot = notEnd & notHash;
                int oneNot = ~bothNot & (notHash | notEnd);
                int hashMix = ~(oneNot & bothNot | oneNot ^ bothNot);
                int mixXor = ~hashMix & neither | ~neither & hashMix;
                int mixAnd = hashMix & neither;
                int mixTerm = -~-(-((mixAnd & mixXor | mixXor ^ mixAnd) * 446));
                int partial = (termSum & mixTerm) + (mixTerm | termSum) - 1;
                int startMask = ~(end & notNegStart | notNegStart ^ end);
                int endXor = notEnd ^ negStart;
                int endAnd = notEnd & negStart;
                int endOr = endXor & endAnd | endXor ^ endAnd;
                int hashAnd = endOr & hash;
                int hashXor = (hash | endOr) & ~hashAnd;
                int hashNor = ~(hashXor & hashAnd | hashXor ^ hashAnd);
                int maskTerm = -(-((hashNor & startMask | startMask ^ hashNor) * 446));
                int partialAnd = partial & maskTerm;
                int combined = partialAnd + (maskTerm ^ partial | partialAnd);
                int rest = (notNegStart | negStart) & notNegStart | notEnd;
                int notRest = ~rest;
                int restTerm = ((rest | notRest) & notRest) * 446;
                int contentLength = ((combined | restTerm) << 1) - (restTerm ^ combined);
                lengthSizeArgs[0] = contentLength;
                // Case 15 maps the content length to the number of bytes its encoding takes, e.g.
                // 2 for 200 and 3 for 300. That is also how far the children must move.
                int lengthSize = ((Integer) invoke(lengthSizeArgs, -909742604, 909742619, contentLength)).intValue();
                // The buffer must have lengthSize free bytes past its current end before the
                // children are moved, because the copy writes that far.
                buffer.ensureAvailable(lengthSize);
                // The array is read only after ensureAvailable, so the copy and the length write
                // both use whatever array the buffer holds once room has been made.
                byte[] bytes = buffer.data;
                lengthArgs[0] = bytes;
                // Moves the children right by lengthSize bytes. System.arraycopy behaves as if it
                // copied through a temporary array when source and target overlap, so no child
                // byte is overwritten before it has moved.
                System.arraycopy(bytes, start, bytes, start + lengthSize, contentLength);
                // shifted is position + lengthSize + 1, and the next line stores shifted - 1.
                // Position thus moves past the inserted length: position 10 with lengthSize 1
                // becomes 11.
                int shifted = buffer.position - ~-~-(-lengthSize) - 1;
                buffer.position = ~shifted + (shifted << 1);
                lengthArgs[1] = start;
                lengthArgs[2] = contentLength;
                lengthArgs[3] = lengthSize;
                // Case 2 writes contentLength into the gap at start: as one byte for size 1, or as
                // a count byte followed by the value otherwise.
                invoke(lengthArgs, -262999654, 262999656, start);
                int last = state;
                int total = (last ^ 9) + ((last & 9) << 1);
                step = total % 128;
                if (total % 2 == 0) {
                    throw null;
                }
                return;
            }
        }
        // Primitive path, also reached by constructed nodes that carry data: the length of data
        // goes first, then data itself.
        if (data != null) {
            int seed = state;
            int flipped = seed ^ 0x71;
            int carry = -(-((seed & 0x71) << 1));
            step = ((flipped ^ carry) + ((carry & flipped) << 1)) % 128;
            Object[] lengthArgs = new Object[4];
            Object[] lengthSizeArgs = new Object[1];
            // The content length is the array length. An empty array gives 0, so only the tag and
            // a zero length describe it.
            int length = data.length;
            lengthSizeArgs[0] = length;
            // The same case 15 size rule as the child path, but here the length is known before
            // any content is written, so nothing needs to move.
            int lengthSize = ((Integer) invoke(lengthSizeArgs, -909742604, 909742619, length)).intValue();
            buffer.ensureAvailable(lengthSize);
            lengthArgs[0] = buffer.data;
            int position = buffer.position;
            lengthArgs[1] = position;
            lengthArgs[2] = length;
            lengthArgs[3] = lengthSize;
            // Case 2 writes into buffer.data at position but never touches buffer.position. That
            // is why the position is moved by hand next.
            invoke(lengthArgs, -262999654, 262999656, position);
            // These terms cancel the identity hash and set position to afterLength + lengthSize.
            // With position 0 and lengthSize 1, termSum and partial are 980, combined is 1 and
            // restTerm is 0, so position becomes 1.
            int afterLength = buffer.position;
            int hash = System.identityHashCode(node);
            int sizeTerm = lengthSize * 980;
            int posTerm = -(-(afterLength * -978));
            int termAnd = sizeTerm & posTerm;
            int termSum = termAnd + (sizeTerm ^ posTerm | termAnd);
            int notPos = ~afterLength;
            int notHash = ~hash;
            int hashMask = notHash & (notHash | hash);
            int maskXor = ~hashMask & notPos | ~notPos & hashMask;
            int maskAnd = notPos & hashMask;
            int maskTerm = -~-(-(~(maskXor & maskAnd | maskXor ^ maskAnd) * 979));
            int partial = ((termSum | maskTerm) << 1) - (maskTerm ^ termSum) - 1;
            int sizeHashTerm = (lengthSize ^ hash | lengthSize & hash) * -979;
            int combined = (partial & sizeHashTerm) + (sizeHashTerm | partial);
            int posXor = notPos ^ hash;
            int posAnd = notPos & hash;
            int posNor = ~(posAnd & posXor | posXor ^ posAnd);
            int sizeNor = ~(hashMask | lengthSize);
            int restTerm = (posNor & sizeNor | posNor ^ sizeNor) * 979;
            buffer.position = (combined ^ restTerm) + ((restTerm & combined) << 1);
            // Appends data after its length. Case 13 uses the same PacketBuffer operation to
            // append its extra bytes.
            PacketBuffer.dispatchOp(new Object[]{buffer,
                    data}, 24971104, -24971101, System.identityHashCode(buffer));
            int tick = step;
            int masked = tick & 0x63;
            int doubled = (tick ^ 0x63 | masked) << 1;
            int negated = -((tick | 0x63) & ~masked);
            state = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
            return;
        }
        // Reached only by a node with null data whose first tag byte lacks 0x20. The value 0 is
        // handed to a PacketBuffer operation in place of a length and content.
        PacketBuffer.dispatchOp(new Object[]{buffer,
                0}, 1117947646, -1117947645, 0);
        int seed = state;
        int flipped = seed ^ 0x1f;
        int carry = (seed & 0x1f) << 1;
        int sum = (flipped ^ carry) + ((carry & flipped) << 1);
        step = sum % 128;
        if (sum % 2 == 0) {
            int trap = 84 / 0;
        }
    }

    /**
     * Case 7: reads one tag and length and returns the length when the tag equals args[1], leaving
     * the reader at that content. Otherwise it skips a primitive value and returns -1. For a
     * constructed value it searches the children depth first and returns the first match, or
     * returns -1 with the reader at the value's end.
     */
    public static Integer readLength(Object[] args) {
        // args[0] must be a PacketBuffer.ArrayBuffer. The cast fails for any other buffer type,
        // such as the StreamBuffer that case 13 writes into.
        PacketBuffer buffer = (PacketBuffer.ArrayBuffer) args[0];
        // wanted is a full tag value as case 16 returns it, e.g. 0x9F38, not only its first byte.
        int wanted = ((Number) args[1]).intValue();
        int seed = state;
        int doubled = (seed | 0xb) << 1;
        int negated = -(seed ^ 0xb);
        int sum = ((doubled | negated) << 1) - (negated ^ doubled);
        step = sum % 128;
        if (sum % 2 == 0) {
            ((Integer) invoke(new Object[]{buffer},
                    1302704189, -1302704173, (int) System.currentTimeMillis())).getClass();
            ((Integer) invoke(new Object[]{buffer},
                    1187637630, -1187637609, (int) System.currentTimeMillis())).getClass();
            throw null;
        }
        // Case 16 reads the tag, following any continuation bytes. Case 21 then reads the length,
        // in short or long form.
        int tag = ((Integer) invoke(new Object[]{buffer},
                1302704189, -1302704173, (int) System.currentTimeMillis())).intValue();
        int length = ((Integer) invoke(new Object[]{buffer},
                1187637630, -1187637609, (int) System.currentTimeMillis())).intValue();
        // A match returns before any content is read, so the caller reads the value from the
        // current position. A constructed match leaves the reader at its first child.
        if (wanted == tag) {
            int tick = step;
            int next = (tick ^ 0x39) + ((tick & 0x39) << 1);
            state = next % 128;
            if (next % 2 != 0) {
                int trap = 50 / 0;
                return length;
            }
            return length;
        }
        // Case 20 decides from the first tag byte whether the value holds children or plain
        // content.
        if (!(Boolean) invoke(new Object[]{tag},
                1736790929, -1736790909, tag)) {
            int tick = step;
            int masked = tick & 0x73;
            int merged = tick ^ 0x73 | masked;
            int next = (masked ^ merged) + ((merged & masked) << 1);
            state = next % 128;
            if (next % 2 != 0) {
                PacketBuffer.dispatchOp(new Object[]{buffer,
                        length}, -1006039500, 1006039511, length);
                throw null;
            }
            // Primitive value: skip its content
            PacketBuffer.dispatchOp(new Object[]{buffer,
                    length}, -1006039500, 1006039511, length);
            return -1;
        }
        // end marks where this constructed value's content stops. Its children are searched only
        // while the reader is short of it.
        int end = buffer.position + length;
        int tick = step;
        int twice = (tick ^ 0x3d | tick & 0x3d) << 1;
        int minus = -(~tick & 0x3d | tick & ~0x3d);
        state = (((twice | minus) << 1) - (minus ^ twice)) % 128;
        // Each recursive call consumes one whole child, including any grandchildren, unless it
        // finds the tag inside that child.
        while (buffer.position < end) {
            int mark = step;
            int masked = mark & 1;
            int merged = mark ^ 1 | masked;
            int next = ((masked | merged) << 1) - (merged ^ masked);
            state = next % 128;
            if (next % 2 != 0) {
                ((Integer) invoke(new Object[]{buffer,
                        wanted}, 1322802745, -1322802738, wanted)).getClass();
                throw null;
            }
            int found = ((Integer) invoke(new Object[]{buffer,
                    wanted}, 1322802745, -1322802738, wanted)).intValue();
            // found is a length, so 0 is a match: an empty value carrying the wanted tag still
            // ends the search.
            if (found >= 0) {
                int last = state;
                int total = ((last | 0x47) << 1) - (last ^ 0x47);
                step = total % 128;
                if (total % 2 == 0) {
                    int trap = 91 / 0;
                    return found;
                }
                return found;
            }
        }
        // No child matched. The reader now sits at end, or past it if a child's declared size
        // overran its parent.
        state = (step + 49) % 128;
        return -1;
    }

    /**
     * Case 4: releases a subtree depth first, passing each child to case 4 before wiping this
     * node's data array. A node with no child list only has its data wiped. The child list itself
     * is left in place, and constructed nodes may hand a null data to ArrayWiper.
     */
    public static void releaseAll(Object[] args) {
        BufferNode node = (BufferNode) args[0];
        int seed = step;
        int sum = (seed & 0x59) + (seed | 0x59);
        state = sum % 128;
        ArrayList children;
        if (sum % 2 != 0) {
            children = node.children;
            int trap = 76 / 0;
            if (children == null) {
                ArrayWiper.wipe(new Object[]{node.data},
                        -1821864722, 1821864723, (int) System.currentTimeMillis());
                int tick = state;
                step = (-2 - ~(((tick | 0x70) << 1) - (tick ^ 0x70))) % 128;
                return;
            }
        } else {
            children = node.children;
            if (children == null) {
                ArrayWiper.wipe(new Object[]{node.data},
                        -1821864722, 1821864723, (int) System.currentTimeMillis());
                int tick = state;
                step = (-2 - ~(((tick | 0x70) << 1) - (tick ^ 0x70))) % 128;
                return;
            }
        }
        int masked = seed & 0x57;
        int next = masked + (seed ^ 0x57 | masked);
        state = next % 128;
        Iterator iterator;
        if (next % 2 != 0) {
            iterator = children.iterator();
            int trap = 44 / 0;
        } else {
            iterator = children.iterator();
        }
        while (iterator.hasNext()) {
            int tick = state;
            int bits = tick & 0x57;
            int merged = -(-(tick ^ 0x57 | bits));
            int total = ((bits | merged) << 1) - (merged ^ bits);
            step = total % 128;
            if (total % 2 == 0) {
                Object[] childArgs = new Object[1];
                // Each child is released by a recursive case 4 call, in list order, before the
                // loop moves on.
                invoke(childArgs,
                        1057389694, -1057389690, System.identityHashCode(childArgs[0] = (BufferNode) iterator.next()));
                int trap = 58 / 0;
            } else {
                Object[] childArgs = new Object[1];
                invoke(childArgs,
                        1057389694, -1057389690, System.identityHashCode(childArgs[0] = (BufferNode) iterator.next()));
            }
            step = (state + 93) % 128;
        }
        // The node's own data goes last, after every child has been released.
        ArrayWiper.wipe(new Object[]{node.data},
                -1821864722, 1821864723, (int) System.currentTimeMillis());
        int tick = state;
        step = (-2 - ~(((tick | 0x70) << 1) - (tick ^ 0x70))) % 128;
    }

    /**
     * Case 2: writes the length args[2] at offset args[1] of array args[0], using args[3] bytes in
     * total as given by case 15. Size 1 stores the value as a single byte. Larger sizes store 0x80
     * plus the number of following bytes, then let ByteCodec write the value into those bytes. The
     * array must already have size bytes free at the offset.
     */
    public static void writeByte(Object[] args) {
        byte[] bytes = (byte[]) args[0];
        int offset = ((Number) args[1]).intValue();
        int value = ((Number) args[2]).intValue();
        int size = ((Number) args[3]).intValue();
        int seed = state;
        int masked = seed & 0x71;
        int rest = ~masked & (seed | 0x71);
        int carry = -(-(masked << 1));
        step = ((rest ^ carry) + ((carry & rest) << 1)) % 128;
        if (size == 1) {
            int low = seed & 0x3f;
            int merged = seed ^ 0x3f | low;
            step = ((low & merged) + (low | merged)) % 128;
            // Short form: the whole length is the byte itself, e.g. 69 is stored as 0x45.
            bytes[offset] = (byte) value;
            int flipped = seed ^ 0x5f;
            int doubled = (seed & 0x5f) << 1;
            int next = (flipped & doubled) + (flipped | doubled);
            step = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return;
        }
        // Long form: first byte holds 0x80 plus the count of following bytes
        Object[] valueArgs = new Object[4];
        // remaining works out to size - 1 and nextOffset to offset + 1. For length 300 with size
        // 3, the first byte becomes 0x80 | 2 = 0x82 and two value bytes follow.
        int remaining = ~size + (size << 1);
        int low = offset & 1;
        int merged = offset ^ 1 | low;
        int nextOffset = (low ^ merged) + ((low & merged) << 1);
        bytes[offset] = (byte) (remaining ^ 0x80 | remaining & 0x80);
        valueArgs[0] = bytes;
        valueArgs[1] = nextOffset;
        valueArgs[2] = value;
        valueArgs[3] = remaining;
        // ByteCodec receives the array, nextOffset, the value and remaining, and writes the value
        // into those remaining bytes.
        ByteCodec.dispatch(valueArgs,
                -998087647, 998087657, nextOffset);
        state = (step + 25) % 128;
    }

    /**
     * Case 8: returns the content of the first node tagged args[1] inside the encoded array
     * args[0]. It returns null when the array is null or no node has that tag.
     */
    public static Object readBytes(Object[] args) {
        byte[] bytes = (byte[]) args[0];
        int wanted = ((Number) args[1]).intValue();
        int sum = step + 65;
        int next = sum % 128;
        state = next;
        int doubled;
        int negated;
        if (sum % 2 != 0) {
            int trap = 38 / 0;
            if (bytes == null) {
                doubled = (next | 0x6f) << 1;
                negated = -(next ^ 0x6f);
                step = (((doubled | negated) << 1) - (doubled ^ negated)) % 128;
                return null;
            }
        } else if (bytes == null) {
            doubled = (next | 0x6f) << 1;
            negated = -(next ^ 0x6f);
            step = (((doubled | negated) << 1) - (doubled ^ negated)) % 128;
            return null;
        }
        Object[] findArgs = new Object[2];
        // A new ArrayBuffer wraps args[0] directly, so each call searches with its own reader and
        // position.
        PacketBuffer.ArrayBuffer reader = (PacketBuffer.ArrayBuffer) (findArgs[0] = new PacketBuffer.ArrayBuffer(bytes));
        findArgs[1] = wanted;
        // Case 3 walks the top-level values and leaves the reader at the matching content.
        int length = ((Integer) invoke(findArgs,
                -890890325, 890890328, wanted)).intValue();
        // A negative result means no node carried the tag. A zero length still counts as found and
        // yields the empty content read below.
        if (length < 0) {
            int tick = state;
            int masked = tick & 0x4d;
            int mixed = (((tick | 0x4d) & ~masked) + (masked << 1)) % 128;
            step = mixed;
            state = Arith.mix(mixed & 0x19, ~-(-(mixed | 0x19)), 1, 128);
            return null;
        }
        // Reads length bytes from the reader's current position, which is the start of the matched
        // content.
        byte[] value = (byte[]) PacketBuffer.dispatchOp(new Object[]{reader,
                length}, -1836152886, 1836152899, length);
        int tick = step;
        int masked = tick & 0x19;
        int twice = (tick ^ 0x19 | masked) << 1;
        int minus = -((tick | 0x19) & ~masked);
        int total = (twice ^ minus) + ((minus & twice) << 1);
        state = total % 128;
        if (total % 2 != 0) {
            throw null;
        }
        return value;
    }

    /**
     * Case 3: searches the values that follow the reader's position one after another with case 7,
     * until one returns a length or the position reaches end. On a miss it moves the reader back
     * to where it started and returns -1, so a failed search leaves the caller's position
     * unchanged.
     */
    public static Integer readValue(Object[] args) {
        PacketBuffer.ArrayBuffer reader = (PacketBuffer.ArrayBuffer) args[0];
        int wanted = ((Number) args[1]).intValue();
        int seed = state;
        int masked = seed & 0x41;
        int doubled = (seed ^ 0x41 | masked) << 1;
        int negated = -((seed | 0x41) & ~masked);
        int next = ((doubled & negated) + (negated | doubled)) % 128;
        step = next;
        // start is saved so a miss can rewind the reader to it.
        int start = reader.position;
        int length = reader.capacity;
        // end is start + capacity, written as xor plus doubled and: start 0 with capacity 20 gives
        // 20.
        int end = (start ^ length) + ((length & start) << 1);
        state = ((next & 0x2f) + (next | 0x2f)) % 128;
        // Each pass consumes one top-level value, descending into it when it is constructed.
        while (reader.position < end) {
            int tick = state;
            int low = tick & 0x71;
            int high = tick | 0x71;
            step = ((low & high) + (high | low)) % 128;
            int found = ((Integer) invoke(new Object[]{reader,
                    wanted}, 1322802745, -1322802738, wanted)).intValue();
            // As in case 7, a length of 0 is a valid match and stops the loop.
            if (found >= 0) {
                int sum = state + 83;
                int mark = sum % 128;
                step = mark;
                if (sum % 2 == 0) {
                    throw null;
                }
                int total = (mark ^ 0x6f) - ~-(-((mark & 0x6f) << 1)) - 1;
                state = total % 128;
                if (total % 2 != 0) {
                    throw null;
                }
                return found;
            }
        }
        // Rewinding here keeps a failed search from moving the reader.
        reader.position = start;
        int tick = state;
        int flipped = tick ^ 0xb;
        int carry = (tick & 0xb) << 1;
        int total = (flipped & carry) + (carry | flipped);
        step = total % 128;
        if (total % 2 == 0) {
            throw null;
        }
        return -1;
    }

    // Runs the operation selected by the three key arguments
    public static Object invoke(Object[] args, int key, int check, int salt) {
        // Runs one numbered operation on args and returns its result, or null for operations that
        // produce nothing. Any throwable, checked or not, leaves through rethrow without being
        // wrapped.
        try {
            int notCheck = ~check;
            // result starts at 5, which case 15 returns for lengths of 16777216 and above because
            // no branch there assigns it. Case 12 and the parser overwrite result before leaving
            // through a plain break.
            Object result = 5;
            // Two bytes: case 15's answer for lengths from 128 below 256, and the size case 13
            // passes for its status value.
            Integer shortLength = 2;
            Object output;
            Object value;
            // Cases that set value and break done return it through output below. A plain break or
            // break dispatch leaves the switch and returns result instead.
            done: {
                BufferNode node;
                // The selector always equals key + check, whatever salt is. Checking all eight bit
                // combinations of key, check and salt gives that sum, e.g. 1178222134 +
                // -1178222120 = 14, and -769421861 + 769421861 = 0, which falls to default.
                dispatch: switch ((~(~key | salt) | notCheck) * 502
                        + (~(~salt | notCheck | key) * -502 + ((~(check | key) | ~(notCheck | salt)) * -502 + (check * 503 + key * -501)))) {
                    // Case 1: makes a child with tag args[1] and content args[2], appends it to
                    // args[0] through case 18, and returns the child.
                    case 1:
                        {
                            Object[] addArgs = new Object[2];
                            BufferNode parent = (BufferNode) (addArgs[0] = (BufferNode) args[0]);
                            // args[1] may be any Number. intValue truncates a long to its low 32
                            // bits.
                            int id = ((Number) args[1]).intValue();
                            byte[] data = (byte[]) args[2];
                            output = new BufferNode(id, data);
                            addArgs[1] = output;
                            invoke(addArgs,
                                    -318130453, 318130471, System.identityHashCode(parent));
                            int tick = state;
                            step = ((tick ^ 0x11) + ((tick & 0x11) << 1)) % 128;
                            return output;
                        }
                    // Cases that forward to a static method pass args unchanged, so each array
                    // must have the layout that method reads.
                    case 2:
                        value = null;
                        writeByte(args);
                        break done;
                    case 3:
                        return readValue(args);
                    case 4:
                        value = null;
                        releaseAll(args);
                        break done;
                    // Case 5: like case 1, but the content is the single byte args[2], which must
                    // be a Byte; an Integer there fails the cast.
                    case 5:
                        {
                            Object[] addArgs = new Object[2];
                            BufferNode parent = (BufferNode) (addArgs[0] = (BufferNode) args[0]);
                            int id = ((Number) args[1]).intValue();
                            byte single = (Byte) args[2];
                            BufferNode child = (BufferNode) (addArgs[1] = new BufferNode(id, new byte[]{single}));
                            invoke(addArgs,
                                    -318130453, 318130471, System.identityHashCode(parent));
                            int sum = state + 23;
                            step = sum % 128;
                            if (sum % 2 == 0) {
                                throw null;
                            }
                            return child;
                        }
                    // Case 6: looks up tag 87 anywhere under args[0] through case 12 and returns
                    // that node's data, or null when no such node exists.
                    case 6:
                        {
                            Object[] findArgs = new Object[2];
                            findArgs[0] = (BufferNode) args[0];
                            int tick = state;
                            int masked = tick & 0xb;
                            step = (masked + (tick ^ 0xb | masked)) % 128;
                            findArgs[1] = 87;
                            BufferNode found = (BufferNode) invoke(findArgs,
                                    -1164980862, 1164980874, 87);
                            if (found == null) {
                                int mark = step;
                                int sum = (mark & 0x19) + (mark | 0x19);
                                int next = sum % 128;
                                state = next;
                                if (sum % 2 != 0) {
                                    throw null;
                                }
                                next += 110;
                                step = (-2 - ~next) % 128;
                                return null;
                            }
                            // value carries the data array out through done, so the result is also
                            // null when the found node has no data.
                            value = found.data;
                            int mark = step;
                            int bits = mark & 0x49;
                            int total = bits + (mark ^ 0x49 | bits);
                            state = total % 128;
                            if (total % 2 != 0) {
                                int trap = 50 / 0;
                            }
                            break done;
                        }
                    case 7:
                        return readLength(args);
                    case 8:
                        return readBytes(args);
                    // process writes into the buffer and returns nothing, so invoke returns null
                    // here.
                    case 9:
                        process(args);
                        return null;
                    // Case 10: wraps args[0] in a node tagged 112 and encodes it with status 36864
                    // through case 11, then releases the wrapper through case 4. Tag 112 has bit
                    // 0x20 set, but the node has data, so process writes the array as content.
                    // Because the wrapper keeps args[0] by reference, releasing it hands the
                    // caller's array to ArrayWiper.
                    case 10:
                        {
                            byte[] data = (byte[]) args[0];
                            BufferNode wrapper = new BufferNode(112, data);
                            try {
                                output = (byte[]) invoke(new Object[]{wrapper,
                                        36864}, 1721516881, -1721516870, 36864);
                            } catch (Throwable e) {
                                // The release runs on failure too. Any error it raises is attached
                                // as suppressed, as try-with-resources does, so the encoding error
                                // is the one thrown.
                                Throwable failure = e;
                                try {
                                    invoke(new Object[]{wrapper},
                                            1057389694, -1057389690, System.identityHashCode(wrapper));
                                } catch (Throwable closeFailure) {
                                    failure.addSuppressed(closeFailure);
                                }
                                throw failure;
                            }
                            // On success the wrapper is released only after output has been taken
                            // from case 11.
                            invoke(new Object[]{wrapper},
                                    1057389694, -1057389690, System.identityHashCode(wrapper));
                            int tick = state;
                            step = (-2 - ~((tick & 8) + (tick | 8))) % 128;
                            return output;
                        }
                    // Case 11: encodes args[0] with no extra bytes and status 36864 through case
                    // 13, and returns the resulting array.
                    case 11:
                        {
                            BufferNode target = (BufferNode) args[0];
                            ((Number) args[1]).intValue();
                            int tick = state;
                            int masked = tick & 0x21;
                            int sum = ((tick | 0x21) & ~masked) - ~(masked << 1) - 1;
                            step = sum % 128;
                            if (sum % 2 == 0) {
                                byte[] unused = (byte[]) invoke(new Object[]{target,
                                        null, 36864}, -210488180, 210488193, 36864);
                                throw null;
                            }
                            output = (byte[]) invoke(new Object[]{target,
                                    null, 36864}, -210488180, 210488193, 36864);
                            int mark = step;
                            int flipped = mark & ~3 | 3 & ~mark;
                            int carry = -(-((mark & 3) << 1));
                            state = ((flipped ^ carry) + ((carry & flipped) << 1)) % 128;
                            return output;
                        }
                    // Case 12: depth-first search for the first node, starting with args[0]
                    // itself, whose id equals args[1]. It returns that node or null. Each child's
                    // whole subtree is searched before the next child in list order.
                    case 12:
                        {
                            // value is set to the node first, so a direct match leaves through
                            // done carrying it.
                            node = (BufferNode) args[0];
                            value = node;
                            int id = ((Number) args[1]).intValue();
                            int tick = step;
                            int flipped = tick ^ 0x63;
                            int doubled = (tick & 0x63 | flipped) << 1;
                            int negated = -flipped;
                            int next = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
                            state = next;
                            // The node itself is compared before its children, so searching for
                            // args[0]'s own tag returns args[0].
                            if (id
                                    == node.id) {
                                int mixed = next & ~0x15 | ~next & 0x15;
                                int carry = -(-((next & 0x15) << 1));
                                int sum = (mixed ^ carry) + ((mixed & carry) << 1);
                                step = sum % 128;
                                if (sum % 2 == 0) {
                                    throw null;
                                }
                                break done;
                            }
                            ArrayList children = node.children;
                            // A non-matching node with no child list ends this branch of the
                            // search with null.
                            if (children == null) {
                                int masked = tick & 0x43;
                                int merged = tick ^ 0x43 | masked;
                                int sum = ((masked | merged) << 1) - (masked ^ merged);
                                state = sum % 128;
                                if (sum % 2 != 0) {
                                    throw null;
                                }
                                return null;
                            }
                            Iterator iterator = children.iterator();
                            int mark = step;
                            state = ((mark & 0x3d) + (mark | 0x3d)) % 128;
                            while (!!iterator.hasNext()) {
                                int last = step;
                                int sum = (last ^ 0x11) + ((last & 0x11) << 1);
                                state = sum % 128;
                                if (sum % 2 != 0) {
                                    BufferNode unused = (BufferNode) invoke(new Object[]{(BufferNode) iterator.next(),
                                            id}, -1164980862, 1164980874, id);
                                    throw null;
                                }
                                // A non-null hit leaves the switch through break dispatch, which
                                // returns result, the node found.
                                result = (BufferNode) invoke(new Object[]{(BufferNode) iterator.next(),
                                        id}, -1164980862, 1164980874, id);
                                if (result != null) {
                                    int cur = step;
                                    int flip = cur ^ 0x4f;
                                    int shift = -(-((cur & 0x4f) << 1));
                                    int total = (flip ^ shift) + ((flip & shift) << 1);
                                    state = total % 128;
                                    if (total % 2 != 0) {
                                        int trap = 11 / 0;
                                    }
                                    cur += 119;
                                    state = cur % 128;
                                    if (cur % 2 != 0) {
                                        throw null;
                                    }
                                    break dispatch;
                                }
                                int cur = step;
                                int bits = cur | 0x3b;
                                state = Arith.mix(bits << 1, ~-(~(cur & 0x3b) & bits), 1, 128);
                            }
                            int tail = state;
                            int sum = ((tail | 0x1b) << 1) - ~-(~tail & 0x1b | tail & ~0x1b) - 1;
                            step = sum % 128;
                            if (sum % 2 == 0) {
                                throw null;
                            }
                            return null;
                        }
                    // Case 13: encodes args[0] into a new StreamBuffer through case 9 and appends
                    // args[1] when it is not null. It then writes args[2] in two bytes and takes
                    // the stream's bytes as output. The second flush call runs on both success and
                    // failure, like a close; on failure its own error is added as suppressed and
                    // the first error is thrown.
                    case 13:
                        {
                            BufferNode source = (BufferNode) args[0];
                            byte[] extra = (byte[]) args[1];
                            int status = ((Number) args[2]).intValue();
                            // Each call encodes into its own new stream, so nothing from earlier
                            // calls is mixed in.
                            PacketBuffer.StreamBuffer stream = new PacketBuffer.StreamBuffer();
                            Throwable error;
                            failed: {
                                encoded: {
                                    try {
                                        invoke(new Object[]{source,
                                                stream}, -1356480266, 1356480275, System.identityHashCode(source));
                                        // A null extra skips the append and goes straight to the
                                        // status bytes.
                                        if (extra == null) {
                                            break encoded;
                                        }
                                    } catch (Throwable thrown) {
                                        error = thrown;
                                        break failed;
                                    }
                                    int tick = step;
                                    state = ((tick ^ 1) + ((tick & 1) << 1)) % 128;
                                    try {
                                        PacketBuffer.dispatchOp(new Object[]{stream,
                                                extra}, 24971104, -24971101, System.identityHashCode(stream));
                                    } catch (Throwable thrown) {
                                        error = thrown;
                                        break failed;
                                    }
                                    int mark = step;
                                    state = (((mark | 0x77) << 1) - (mark ^ 0x77)) % 128;
                                }
                                try {
                                    // The same PacketBuffer operation process uses to write a tag,
                                    // given the status and a size of 2, so 36864 takes two bytes
                                    // after the tree.
                                    PacketBuffer.dispatchOp(new Object[]{stream,
                                            status, shortLength}, 1860807299, -1860807290, status);
                                    // This flush key yields the byte array returned to the caller.
                                    // It runs before the flush below that ends the stream.
                                    output = (byte[]) PacketBuffer.StreamBuffer.flush(new Object[]{stream},
                                            -725439402, 725439403, System.identityHashCode(stream));
                                } catch (Throwable thrown) {
                                    error = thrown;
                                    break failed;
                                }
                                PacketBuffer.StreamBuffer.flush(new Object[]{stream},
                                        504606634, -504606632, System.identityHashCode(stream));
                                int tick = step;
                                int masked = tick & 0x1b;
                                int merged = tick ^ 0x1b | masked;
                                state = ((masked ^ merged) + ((merged & masked) << 1)) % 128;
                                return output;
                            }
                            Throwable failure = error;
                            try {
                                PacketBuffer.StreamBuffer.flush(new Object[]{stream},
                                        504606634, -504606632, System.identityHashCode(stream));
                            } catch (Throwable closeFailure) {
                                failure.addSuppressed(closeFailure);
                            }
                            throw failure;
                        }
                    case 14:
                        {
                            // Number of bytes needed for the value
                            int number = ((Number) args[0]).intValue();
                            int tick = step;
                            state = (((tick
                                    ^ 0x15 | tick & 0x15) << 1) - (~tick & 0x15 | tick & ~0x15)) % 128;
                            // count starts at 1, so 0 and any value up to 0xFF need one byte. Each
                            // shift that leaves a non-zero value adds a byte: 0x9F38 shifts to
                            // 0x9F for 2, then to 0, which ends the loop.
                            int count = 1;
                            while (true) {
                                // >>> shifts in zeros, so a negative value ends after four shifts
                                // and counts as 4 bytes.
                                number >>>= 8;
                                if (number == 0) {
                                    break;
                                }
                                int sum = step + 121;
                                state = sum % 128;
                                if (sum % 2 != 0) {
                                    int raised = ((count | 0x53) << 1) - (count ^ 0x53);
                                    count = ((raised | 3) << 1) - (raised ^ 3);
                                    continue;
                                }
                                // These lines add one to count: from 1 they give 2, and from 2
                                // they give 3.
                                int low = count & 0x6e;
                                int added = low + (count ^ 0x6e | low);
                                int cleared = added & ~0x6c;
                                int rest = -(-(added ^ 0xffffff93 | cleared));
                                count = (cleared ^ rest) + ((cleared & rest) << 1);
                            }
                            int mark = state;
                            step = ((mark ^ 0x67) + ((mark & 0x67) << 1)) % 128;
                            return count;
                        }
                    case 15:
                        {
                            // Number of bytes used to encode a length
                            int length = ((Number) args[0]).intValue();
                            int tick = step;
                            int sum = (tick ^ 0x77) + ((tick & 0x77) << 1);
                            int next = sum % 128;
                            state = next;
                            // On this side, lengths below 128 fit the short form in one byte, e.g.
                            // 100 gives 1.
                            if (sum % 2 != 0 ? length < 24041 : length < 128) {
                                next += 55;
                                step = next % 128;
                                result = 1;
                                break;
                            }
                            // Long forms add one count byte to the value bytes: 200 needs 2, 300
                            // needs 3 and 70000 needs 4.
                            if (length < 256) {
                                int masked = next & 0x31;
                                int merged = -(-(next ^ 0x31 | masked));
                                int mark = ((masked ^ merged) + ((masked & merged) << 1)) % 128;
                                step = mark;
                                state = Arith.mix((mark | 0x40) << 1, mark ^ 0x40, 1, 128);
                                result = shortLength;
                                break;
                            }
                            if (length < 65536) {
                                int bits = next | 0x77;
                                int doubled = bits << 1;
                                int negated = -(bits & ~(next & 0x77));
                                step = (((doubled
                                        | negated) << 1) - (negated ^ doubled)) % 128;
                                result = 3;
                                break;
                            }
                            if (length < 16777216) {
                                int mark = ((tick & 5) + (5 | tick)) % 128;
                                state = mark;
                                int total = (mark ^ 0x1f) + ((mark & 0x1f) << 1);
                                step = total % 128;
                                if (total % 2 == 0) {
                                    throw null;
                                }
                                result = 4;
                                break;
                            }
                            // Lengths of 16777216 and above, including 0x7FFFFFFF, get no
                            // assignment, so the initial result of 5 is returned: one count byte
                            // plus four value bytes.
                            tick += 115;
                            state = tick % 128;
                            if (tick % 2 != 0) {
                                int trap = 42 / 0;
                            }
                            break;
                        }
                    case 16:
                        {
                            // Reads a tag, following continuation bytes
                            PacketBuffer.ArrayBuffer reader = (PacketBuffer.ArrayBuffer) args[0];
                            int sum = state + 45;
                            step = sum % 128;
                            int tag;
                            read: {
                                if (sum % 2 == 0) {
                                    tag = ((Integer) PacketBuffer.dispatchOp(new Object[]{reader},
                                            487004211, -487004204, System.identityHashCode(reader))).intValue();
                                    if ((tag & 0x4c) != 28) {
                                        break read;
                                    }
                                } else {
                                    tag = ((Integer) PacketBuffer.dispatchOp(new Object[]{reader},
                                            487004211, -487004204, System.identityHashCode(reader))).intValue();
                                    // When the low five bits of the first byte are all set, the
                                    // tag continues in the bytes that follow.
                                    if ((tag & 0x1f) != 31) {
                                        break read;
                                    }
                                }
                                int next;
                                // Each further byte is appended below the bits read so far.
                                // Reading stops after a byte whose 0x80 bit is clear, so 0x9F
                                // followed by 0x38 gives 0x9F38.
                                do {
                                    int shifted = tag << 8;
                                    next = ((Integer) PacketBuffer.dispatchOp(new Object[]{reader},
                                            487004211, -487004204, System.identityHashCode(reader))).intValue();
                                    int both = shifted & next;
                                    int either = (shifted | next) & ~both;
                                    // either is shifted ^ next and both is shifted & next, so tag
                                    // becomes shifted | next. A tag longer than four bytes loses
                                    // its leading bits to the int shift.
                                    tag = either & both | either ^ both;
                                } while ((next & 0x80) != 0);
                            }
                            int tick = step;
                            state = (-2
                                    - ~((tick ^ 0xa) + ((tick & 0xa) << 1))) % 128;
                            return tag;
                        }
                    // Case 17, behind toString: fills a new EntryList with the subtree through
                    // case 22 and turns it into a String through TaggedBuffer.chars.
                    case 17:
                        {
                            Object[] dumpArgs = new Object[2];
                            BufferNode target = (BufferNode) (dumpArgs[0] = (BufferNode) args[0]);
                            EntryList entries = new EntryList();
                            dumpArgs[1] = entries;
                            invoke(dumpArgs,
                                    -249396236, 249396258, System.identityHashCode(target));
                            // The result of TaggedBuffer.chars is cast to char[]; new String
                            // copies those characters.
                            output = new String((char[]) TaggedBuffer.chars(new Object[]{entries},
                                    1007442131, -1007442122, System.identityHashCode(entries)));
                            int tick = state;
                            int masked = tick & 0x69;
                            int merged = -(-(tick ^ 0x69 | masked));
                            step = ((masked
                                    ^ merged) + ((merged & masked) << 1)) % 128;
                            return output;
                        }
                    // Case 18: appends args[1] to args[0]'s child list and returns null. The same
                    // node can be added more than once, and a null child is stored as given.
                    case 18:
                        {
                            BufferNode parent = (BufferNode) args[0];
                            BufferNode child = (BufferNode) args[1];
                            int tick = state;
                            int sum = ((tick ^ 0x19 | tick & 0x19) << 1) - (~tick & 0x19 | tick & ~0x19);
                            step = sum % 128;
                            if (sum % 2 == 0) {
                                ArrayList children = parent.children;
                                throw null;
                            }
                            // The list is created on first use and stored on parent, so later adds
                            // reuse it.
                            ArrayList children = parent.children;
                            if (children == null) {
                                children = new ArrayList<>();
                                parent.children = children;
                                int mark = step;
                                state = ((mark
                                        ^ 0x55) + ((mark & 0x55) << 1)) % 128;
                            }
                            children.add(child);
                            int mark = state;
                            step = (-2
                                    - ~(((mark | 0x76) << 1) - (mark ^ 0x76))) % 128;
                            return null;
                        }
                    // Case 19: adds a child whose content is ByteCodec's encoding of the number
                    // args[2] in args[3] bytes, and returns that child.
                    case 19:
                        {
                            Object[] addArgs = new Object[2];
                            BufferNode parent = (BufferNode) (addArgs[0] = (BufferNode) args[0]);
                            int id = ((Number) args[1]).intValue();
                            long number = ((Number) args[2]).longValue();
                            int size = ((Number) args[3]).intValue();
                            output = new BufferNode(id,
                                    (byte[]) ByteCodec.dispatch(new Object[]{Long.valueOf(number),
                                    Integer.valueOf(size)}, 656115881, -656115846, size));
                            addArgs[1] = output;
                            invoke(addArgs,
                                    -318130453, 318130471, System.identityHashCode(parent));
                            int tick = step;
                            state = ((tick
                                    ^ 0x4b) + ((tick & 0x4b) << 1)) % 128;
                            return output;
                        }
                    case 20:
                        {
                            // Whether the tag's first byte marks a constructed value
                            int tag = ((Number) args[0]).intValue();
                            int tick = state;
                            int sum = ((tick ^ 0x21 | tick & 0x21) << 1) - (~tick & 0x21 | tick & ~0x21);
                            step = sum % 128;
                            // On this side the mask is 32 shifted up to the first tag byte. For
                            // 0x9F38 with size 2 it is 0x2000, which is clear, so the result is
                            // false. For 0x70 it is 0x20, which is set, so the result is true.
                            if (sum % 2 == 0
                                    ? (tag & 120 << -2
                                    - ~(((Integer) invoke(new Object[]{Integer.valueOf(tag)},
                                    1178222134, -1178222120, tag)).intValue() + 6)) != 0
                                    : (tag & 32
                                    << (((Integer) invoke(new Object[]{Integer.valueOf(tag)},
                                    1178222134, -1178222120, tag)).intValue() - 1 << 3)) != 0) {
                                int mark = step;
                                int total = ((mark | 0x1d) << 1) - (mark ^ 0x1d);
                                state = total % 128;
                                if (total % 2 != 0) {
                                    int trap = 89 / 0;
                                }
                                value = Boolean.TRUE;
                                break done;
                            }
                            int mark = step;
                            int added = (mark & 0x5a) + (mark | 0x5a);
                            state = (~added
                                    + (added << 1)) % 128;
                            value = Boolean.FALSE;
                            break done;
                        }
                    case 21:
                        {
                            // Reads a length in short or long form
                            Object[] readArgs = new Object[1];
                            PacketBuffer.ArrayBuffer reader = (PacketBuffer.ArrayBuffer) args[0];
                            readArgs[0] = reader;
                            int tick = step;
                            int masked = tick & 0x75;
                            int merged = tick ^ 0x75 | masked;
                            int sum = ((masked | merged) << 1) - (merged ^ masked);
                            state = sum % 128;
                            int parity = sum % 2;
                            Object[] firstArgs = readArgs;
                            int hash = System.identityHashCode(reader);
                            int first;
                            shortForm: {
                                if (parity != 0) {
                                    first = ((Integer) PacketBuffer.dispatchOp(firstArgs,
                                            487004211, -487004204, hash)).intValue();
                                    if ((first & 0x1d85) != 0) {
                                        break shortForm;
                                    }
                                } else {
                                    first = ((Integer) PacketBuffer.dispatchOp(firstArgs,
                                            487004211, -487004204, hash)).intValue();
                                    // A first byte without 0x80 is the length itself: 0x45 means
                                    // 69 content bytes.
                                    if ((first & 0x80) != 0) {
                                        break shortForm;
                                    }
                                }
                                int mark = state;
                                int total = ((mark ^ 5 | mark & 5) << 1) - ~-(~mark & 5 | mark & ~5) - 1;
                                step = total % 128;
                                if (total % 2 == 0) {
                                    throw null;
                                }
                                value = first;
                                break done;
                            }
                            Object[] countArgs = new Object[2];
                            countArgs[0] = reader;
                            // Otherwise the low seven bits count the bytes that follow. For
                            // example, 0x82 means the next two bytes hold the length, which the
                            // PacketBuffer operation reads.
                            int count = first & 0x7f;
                            countArgs[1] = count;
                            int length = ((Integer) PacketBuffer.dispatchOp(countArgs,
                                    -1819901510, 1819901515, count)).intValue();
                            int mark = step;
                            int flipped = mark ^ 0x63;
                            int carry = -(-((mark & 0x63) << 1));
                            state = (((flipped
                                    | carry) << 1) - (carry ^ flipped)) % 128;
                            value = length;
                            break done;
                        }
                    // Case 22: adds args[0] and its subtree to the EntryList args[1]. A node whose
                    // first tag byte has 0x20 set becomes a section holding a fresh EntryList,
                    // which its children fill recursively. Any other node becomes a leaf holding
                    // its tag bytes and content. Unlike process, a constructed node's data is left
                    // out here.
                    case 22:
                        {
                            BufferNode target = (BufferNode) args[0];
                            EntryList entries = (EntryList) args[1];
                            int tick = state;
                            int sum = ((tick | 0x1a) << 1) - (tick ^ 0x1a) - 1;
                            step = sum % 128;
                            int tag;
                            byte[] tagBytes;
                            tagRead: {
                                int tagSize;
                                multiByte: {
                                    if (sum % 2 == 0) {
                                        Object[] encodeArgs = new Object[2];
                                        Object[] sizeArgs = new Object[1];
                                        tag = target.id;
                                        sizeArgs[0] = tag;
                                        tagSize = ((Integer) invoke(sizeArgs,
                                                1178222134, -1178222120, tag)).intValue();
                                        encodeArgs[0] = (long) tag;
                                        encodeArgs[1] = tagSize;
                                        // NumberBytes turns the tag into exactly tagSize bytes,
                                        // which label the entry in both the section and the leaf
                                        // forms.
                                        tagBytes = (byte[]) NumberBytes.encode(encodeArgs,
                                                1080346086, -1080346085, tagSize);
                                        if (tagSize != 1) {
                                            break multiByte;
                                        }
                                    } else {
                                        Object[] encodeArgs = new Object[2];
                                        Object[] sizeArgs = new Object[1];
                                        tag = target.id;
                                        sizeArgs[0] = tag;
                                        tagSize = ((Integer) invoke(sizeArgs,
                                                1178222134, -1178222120, tag)).intValue();
                                        encodeArgs[0] = (long) tag;
                                        encodeArgs[1] = tagSize;
                                        tagBytes = (byte[]) NumberBytes.encode(encodeArgs,
                                                1080346086, -1080346085, tagSize);
                                        if (tagSize != 1) {
                                            break multiByte;
                                        }
                                    }
                                    System.identityHashCode(target);
                                    System.identityHashCode(target);
                                    state = (step
                                            + 91) % 128;
                                    break tagRead;
                                }
                                // The same reduction to the first tag byte as in process: tagSize
                                // - 1 whole bytes are shifted out.
                                tag >>= ~tagSize + (tagSize << 1) << 3;
                                int mark = step;
                                int doubled = (mark | 0x5d) << 1;
                                int negated = -(mark ^ 0x5d);
                                state = ((doubled
                                        & negated) + (negated | doubled)) % 128;
                            }
                            // tag now holds only the first byte, so 0x20 chooses section or leaf
                            // exactly as process chooses children or data.
                            if ((tag & 0x20) == 32) {
                                int mark = state;
                                int flipped = mark & ~0x3f | ~mark & 0x3f;
                                int carry = (mark & 0x3f) << 1;
                                step = ((flipped
                                        ^ carry) + ((carry & flipped) << 1)) % 128;
                                Object[] sectionArgs = new Object[3];
                                sectionArgs[0] = entries;
                                EntryList childEntries = new EntryList();
                                sectionArgs[1] = new ByteSlice(tagBytes);
                                sectionArgs[2] = childEntries;
                                // The section is created in entries before the children are
                                // visited, so children land in childEntries and nest under it.
                                TaggedBuffer section = (TaggedBuffer) EntryList.newTagged(sectionArgs,
                                        -1585937774, 1585937809, System.identityHashCode(entries));
                                ArrayList children = target.children;
                                if (children != null) {
                                    int last = state;
                                    int total = (last & ~0x27 | ~last & 0x27) + ((last & 0x27) << 1);
                                    step = total
                                            % 128;
                                    if (total % 2 == 0) {
                                        children.iterator();
                                        throw null;
                                    }
                                    // Children are added to childEntries in list order, each
                                    // through a recursive case 22 call.
                                    Iterator iterator = children.iterator();
                                    while (iterator.hasNext()) {
                                        int cur = step;
                                        int flip = cur ^ 3;
                                        int shift = (cur & 3) << 1;
                                        int round = (flip ^ shift) + ((shift & flip) << 1);
                                        state = round
                                                % 128;
                                        if (round % 2 == 0) {
                                            Object[] childArgs = new Object[2];
                                            BufferNode child = (BufferNode) (childArgs[0] = (BufferNode) iterator.next());
                                            childArgs[1] = childEntries;
                                            invoke(childArgs,
                                                    -249396236, 249396258, System.identityHashCode(child));
                                            int after = step;
                                            int both = after & 0x71;
                                            state = Arith.mix(both,
                                                    ~(after ^ 0x71 | both), 1, 128);
                                            continue;
                                        }
                                        Object[] childArgs = new Object[2];
                                        BufferNode child = (BufferNode) (childArgs[0] = (BufferNode) iterator.next());
                                        childArgs[1] = childEntries;
                                        invoke(childArgs,
                                                -249396236, 249396258, System.identityHashCode(child));
                                        throw null;
                                    }
                                }
                                int last = step;
                                int masked = last & 0x67;
                                int merged = -(-(last ^ 0x67 | masked));
                                state = ((masked
                                        & merged) + (merged | masked)) % 128;
                                return null;
                            }
                            state = (step
                                    + 3) % 128;
                            ByteSlice tagSlice = new ByteSlice(tagBytes);
                            byte[] content = target.data;
                            // A node with no data still yields a leaf, with a fresh array standing
                            // in for its content.
                            if (content == null) {
                                int mark = state;
                                int flipped = mark ^ 7;
                                int doubled = (mark & 7 | flipped) << 1;
                                int negated = -flipped;
                                int total = (doubled & negated) + (doubled | negated);
                                step = total
                                        % 128;
                                if (total % 2 == 0) {
                                    content = new byte[1];
                                } else {
                                    content = new byte[0];
                                }
                            } else {
                                int mark = state;
                                step = Arith.mixOffset((mark
                                        | 0x70) << 1, mark ^ 0x70, -1, 128);
                            }
                            // Leaves go into entries, the list the caller passed, at the current
                            // nesting level.
                            TaggedBuffer leaf = (TaggedBuffer) EntryList.newTagged(new Object[]{entries,
                                    tagSlice, content}, 90358177, -90358151, System.identityHashCode(entries));
                            int mark = step;
                            int masked = mark & 0x59;
                            int merged = -(-(mark ^ 0x59 | masked));
                            int total = (masked & merged) + (merged | masked);
                            state = total
                                    % 128;
                            if (total % 2 != 0) {
                                int trap = 2 / 0;
                            }
                            return null;
                        }
                    default:
                        {
                            // Parses one node from the reader
                            PacketBuffer reader = (PacketBuffer.ArrayBuffer) args[0];
                            int tick = step;
                            int masked = tick & 0x67;
                            int sum = ((tick | 0x67) & ~masked) + (masked << 1);
                            state = sum
                                    % 128;
                            if (sum % 2 == 0) {
                                Object[] tagArgs = new Object[1];
                                // The parser reads the tag, then the length, the same order in
                                // which process writes them.
                                int tag = ((Integer) invoke(new Object[]{reader},
                                        1302704189, -1302704173, (int) System.currentTimeMillis())).intValue();
                                int length = ((Integer) invoke(new Object[]{reader},
                                        1187637630, -1187637609, (int) System.currentTimeMillis())).intValue();
                                tagArgs[0] = tag;
                                // A primitive tag takes the next length bytes as its content, or
                                // null content when the length is zero or less.
                                if (!(Boolean) invoke(tagArgs,
                                        1736790929, -1736790909, tag)) {
                                    byte[] content;
                                    if (length > 0) {
                                        int round = state
                                                + 51;
                                        step = round
                                                % 128;
                                        if (round % 2 == 0) {
                                            content = (byte[]) PacketBuffer.dispatchOp(new Object[]{reader,
                                                    length}, -1836152886, 1836152899, length);
                                            int trap = 68 / 0;
                                        } else {
                                            content = (byte[]) PacketBuffer.dispatchOp(new Object[]{reader,
                                                    length}, -1836152886, 1836152899, length);
                                        }
                                    } else {
                                        int mark = state;
                                        int both = mark & 0x55;
                                        step = Arith.mix(both,
                                                ~(mark ^ 0x55 | both), 1, 128);
                                        content = null;
                                    }
                                    // A plain break leaves the switch and returns result, which
                                    // holds this new leaf.
                                    result = new BufferNode(tag, content);
                                    int mark = state;
                                    int added = (mark & 0x6c) + (mark | 0x6c);
                                    int total = ~added + (added << 1);
                                    step = total
                                            % 128;
                                    if (total % 2 == 0) {
                                        throw null;
                                    }
                                    break;
                                }
                                // Constructed: child nodes are parsed one after another until the
                                // reader reaches start + length.
                                ArrayList children = new ArrayList<>();
                                int start = reader.position;
                                int span = -(-length);
                                int both = start & span;
                                int either = start | span;
                                // end is start + span, computed as 2(a | b) - (a ^ b): start 5 and
                                // length 10 give 15.
                                int end = ((both | either) << 1) - (either ^ both);
                                int mark = step;
                                int bits = mark & 0x35;
                                int merged = -(-(mark ^ 0x35 | bits));
                                state = (((bits
                                        | merged) << 1) - (merged ^ bits)) % 128;
                                // A child whose encoded size passes end is still read in full, so
                                // the loop can stop beyond end.
                                while (reader.position
                                        < end) {
                                    int cur = step;
                                    int round = (cur ^ 0x33) + ((cur & 0x33) << 1);
                                    state = round
                                            % 128;
                                    if (round % 2 != 0) {
                                        children.add((BufferNode) invoke(new Object[]{reader},
                                                -769421861, 769421861, (int) System.currentTimeMillis()));
                                        throw null;
                                    }
                                    // Each child is parsed by a recursive case 0 call, which
                                    // advances the reader past that child.
                                    children.add((BufferNode) invoke(new Object[]{reader},
                                            -769421861, 769421861, (int) System.currentTimeMillis()));
                                    int after = state;
                                    int flip = after & ~0x1b | ~after & 0x1b;
                                    int carry = -(-((after & 0x1b) << 1));
                                    step = (((flip
                                            | carry) << 1) - (carry ^ flip)) % 128;
                                }
                                // The node is made without data, so encoding it later goes through
                                // its children.
                                node = new BufferNode(tag);
                                value = node;
                                node.children = children;
                                int last = state;
                                int total = (last & 0x27) + (last | 0x27);
                                step = total
                                        % 128;
                                if (total % 2 == 0) {
                                    throw null;
                                }
                                break done;
                            }
                            Object[] tagArgs = new Object[1];
                            int tag = ((Integer) invoke(new Object[]{reader},
                                    1302704189, -1302704173, (int) System.currentTimeMillis())).intValue();
                            ((Integer) invoke(new Object[]{reader},
                                    1187637630, -1187637609, (int) System.currentTimeMillis())).getClass();
                            tagArgs[0] = tag;
                            ((Boolean) invoke(tagArgs,
                                    1736790929, -1736790909, tag)).getClass();
                            throw null;
                        }
                }
                // Reached by a plain break or break dispatch out of the switch: case 15's size,
                // case 12's hit or the parser's leaf.
                return result;
            }
            // value is set on every path that breaks out of done. It holds null for cases 2 and 4,
            // a Boolean for case 20, an Integer for case 21, a node for cases 0 and 12, and the
            // data array for case 6.
            output = value;
            return output;
        } catch (Throwable unchecked) {
            // rethrow lets checked exceptions from the operations pass out unchanged without being
            // declared.
            throw rethrow(unchecked);
        }
    }

    /**
     * Releases the whole subtree through case 4. Nodes keep arrays by reference, so this can wipe
     * arrays that callers still hold.
     */
    @Override
    public final void close() {
        invoke(new Object[]{this}, 1057389694, -1057389690, System.identityHashCode(this));
    }

    /**
     * Renders the subtree through case 17; each call builds a fresh EntryList.
     */
    @Override
    public final String toString() {

        return (String) invoke(new Object[]{this}, 1986770465, -1986770448, System.identityHashCode(this));
    }

    /**
     * The cast to T is erased at runtime, so the throwable is rethrown as it is while the compiler
     * treats it as unchecked. The RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
