/*
 * Writes structures into one PacketBuffer as a sequence of values. Each EventSink callback packs
 * its receiver and argument into an array and calls the static dispatch with a selector pair, and
 * dispatch picks one of five bodies from that pair. The record body walks an EntryList's key/value
 * pairs and the page body walks an ElementList's items. Both hand nested values to
 * TaggedBuffer.dispatch along with the same dispatcher, so everything lands in one packet. Two
 * static counters are advanced on every pass, and their parity chooses between alternative
 * branches.
 */
package com.e.a.a.dispatch;

import counter.CounterMath;

import com.e.c.crypto.PacketBuffer;

public final class Dispatcher3 implements EventSink {
    /**
     * Output target for every write in dispatch; each branch reads it from the dispatcher passed
     * in args[0].
     */
    public PacketBuffer packet;
    /**
     * context and onAuthenticationSucceeded are static, so all instances and nested calls share
     * them; the branches set each one from the other plus a constant, reduced mod 128.
     */
    public static int context = 0;
    public static int onAuthenticationSucceeded;

    static {
        onAuthenticationSucceeded = 1;
    }

    // The selector arithmetic always reduces to x + y; z does not change which branch runs.
    public static void dispatch(Object[] args, int x, int y, int z) {
        int a = ~y;
        int b = ~z;
        int c = x * 960;
        int d = y * -1917;
        int e = a * -959;
        int f = ~(a | b) | ~(x | z);
        int g = 959 * f;
        int h = (~(x | b) | ~(a | z)) * 959;
        int res = h + (e + (g + (d + c)));
        // For example, onRecord passes -1623185504 and 1623185508, which sum to 4 and reach the
        // record body; a sum of 1 goes to the outer else.
        if (res != 1) {
            Dispatcher3 dispatcher;
            int kaza;
            EntryList record;
            int repeat;
            boolean count;
            int i;
            TaggedBuffer section;
            // Selector 2 (onHeader) copies section.buffer into packet through ByteSlice.dispatch,
            // moving the counters by +21 before the copy and +75 after it.
            if (res == 2) {
                kaza = 21;
                dispatcher = (Dispatcher3) args[0];
                section = (TaggedBuffer) args[1];
                int p = context + kaza;
                int p2 = p % 128;
                onAuthenticationSucceeded = p2;
                ByteSlice.dispatch(new Object[]{section.buffer, dispatcher.packet}, -604057698, 604057713, System.identityHashCode(section.buffer));
                int temp = onAuthenticationSucceeded;
                int temp2 = temp & 75;
                int temp3 = temp2 << 1;
                int temp4 = (temp | 75) & ~temp2;
                kaza = temp3 + temp4;
                context = kaza % 128;
            } else if (res == 3) {
                dispatcher = (Dispatcher3) args[0];
                section = (TaggedBuffer) args[1];
                int p3 = onAuthenticationSucceeded;
                int temp5 = p3 & ~121 | ~p3 & 121;
                int temp6 = (p3 & 121) << 1;
                int temp7 = (temp5 & temp6) + (temp6 | temp5);
                context = temp7 % 128;
                if (temp7 % 2 != 0) {
                    PacketBuffer.dispatchOp(new Object[]{dispatcher.packet, 94}, 1117947646, -1117947645, 94);
                    dispatch(new Object[]{dispatcher, section}, -1685214056, 1685214058, System.identityHashCode(dispatcher));
                    PacketBuffer.dispatchOp(new Object[]{dispatcher.packet, 21}, 1117947646, -1117947645, 21);
                } else {
                    PacketBuffer.dispatchOp(new Object[]{dispatcher.packet, 34}, 1117947646, -1117947645, 34);
                    dispatch(new Object[]{dispatcher, section}, -1685214056, 1685214058, System.identityHashCode(dispatcher));
                    PacketBuffer.dispatchOp(new Object[]{dispatcher.packet, 34}, 1117947646, -1117947645, 34);
                }
            } else if (res == 4) {
                // Selector 4 (onRecord) writes an opening value, every key/value pair of record,
                // then 125.
                dispatcher = (Dispatcher3) args[0];
                record = (EntryList) args[1];
                int p4 = context;
                int temp8 = p4 & 121;
                int temp9 = (p4 | 121) & ~temp8;
                int temp10 = temp8 << 1;
                kaza = temp9 + temp10;
                p4 = kaza % 128;
                onAuthenticationSucceeded = p4;
                // The parity of context + 121 picks the opening value, 0 or 123, and the pair
                // count comes from EntryList.dispatch on either path.
                if (p4 % 2 == 0) {
                    PacketBuffer.dispatchOp(new Object[]{dispatcher.packet, 0}, 1117947646, -1117947645, 0);
                    repeat = ((Integer) EntryList.dispatch(new Object[]{record}, 206574900, -206574866, System.identityHashCode(record))).intValue();
                } else {
                    PacketBuffer.dispatchOp(new Object[]{dispatcher.packet, 123}, 1117947646, -1117947645, 123);
                    repeat = ((Integer) EntryList.dispatch(new Object[]{record}, 206574900, -206574866, System.identityHashCode(record))).intValue();
                }
                context = (onAuthenticationSucceeded + 41) % 128;
                // count marks the first pair so that 44 is written only between pairs; with three
                // pairs the output is pair, 44, pair, 44, pair.
                count = true;
                for (i = 0; i < repeat; i++) {
                    int p5 = context;
                    onAuthenticationSucceeded = CounterMath.Tick.step(~p5 & 121 | p5 & ~121, ~(-(-((p5 & 121) << 1))), 1, 128);
                    SecureToken pair = (SecureToken) EntryList.dispatch(new Object[]{record, i}, -476052109, 476052115, i);
                    if (count) {
                        int p6 = context;
                        int temp12 = -(-((p6 & 101) << 1));
                        int temp13 = (p6 ^ 101) | temp12;
                        int temp14 = temp12 ^ (p6 ^ 101);
                        // These forms each compute context plus a constant (101 here, 89 below)
                        // mod 128, because 2(a | b) - (a ^ b) equals a + b.
                        onAuthenticationSucceeded = ((temp13 << 1) - temp14) % 128;
                        count = false;
                    } else {
                        PacketBuffer.dispatchOp(new Object[]{dispatcher.packet, 44}, 1117947646, -1117947645, 44);
                        int p7 = context;
                        onAuthenticationSucceeded = (((p7 | 89) << 1) - (p7 ^ 89)) % 128;
                    }
                    // Each key is written between two 34 values and followed by 58. The value then
                    // goes to TaggedBuffer.dispatch with the same dispatcher, so it writes into
                    // the same packet.
                    PacketBuffer.dispatchOp(new Object[]{dispatcher.packet, 34}, 1117947646, -1117947645, 34);
                    ByteSlice.dispatch(new Object[]{pair.key, dispatcher.packet}, -604057698, 604057713, System.identityHashCode(pair.key));
                    PacketBuffer.dispatchOp(new Object[]{dispatcher.packet, 34}, 1117947646, -1117947645, 34);
                    PacketBuffer.dispatchOp(new Object[]{dispatcher.packet, 58}, 1117947646, -1117947645, 58);
                    TaggedBuffer.dispatch(new Object[]{pair.value, dispatcher}, -207135049, 207135062, System.identityHashCode(pair.value));
                    int p8 = onAuthenticationSucceeded;
                    context = CounterMath.Tick.step((p8 | 82) << 1, p8 ^ 82, 1, 128);
                }
                PacketBuffer.dispatchOp(new Object[]{dispatcher.packet, 125}, 1117947646, -1117947645, 125);
                int p9 = ((onAuthenticationSucceeded ^ 117) + ((onAuthenticationSucceeded & 117) << 1)) % 128;
                context = p9;
                if (p9 % 2 != 0) {
                    throw null;
                }
            } else {
                // Selector 0 (onPage), and any sum other than 1 to 4, writes the page's items as a
                // list. The parity of context + 89 chooses the opener, 92 or 91. It also decides
                // whether the walk starts at index 0 with no leading separator, or at index 1 with
                // 44 before every item.
                dispatcher = (Dispatcher3) args[0];
                ElementList page = (ElementList) args[1];
                int p10 = context;
                // Since -2 - ~n equals n - 1, start is context + 89; from context 10 it is 99,
                // which is odd and takes the 91 path starting at index 0.
                int start = -2 - ~((p10 ^ 90) + ((p10 & 90) << 1));
                onAuthenticationSucceeded = start % 128;
                if (start % 2 == 0) {
                    PacketBuffer.dispatchOp(new Object[]{dispatcher.packet, 92}, 1117947646, -1117947645, 92);
                    repeat = ((Integer) ElementList.dispatch(new Object[]{page}, -12238436, 12238441, System.identityHashCode(page))).intValue();
                    count = false;
                    i = 1;
                } else {
                    PacketBuffer.dispatchOp(new Object[]{dispatcher.packet, 91}, 1117947646, -1117947645, 91);
                    repeat = ((Integer) ElementList.dispatch(new Object[]{page}, -12238436, 12238441, System.identityHashCode(page))).intValue();
                    i = 0;
                    count = true;
                }
                while (i < repeat) {
                    int p11 = context;
                    onAuthenticationSucceeded = (((p11 | 51) << 1) - (p11 ^ 51)) % 128;
                    section = (TaggedBuffer) ElementList.dispatch(new Object[]{page, i}, -690092357, 690092363, i);
                    if (count) {
                        int p12 = context;
                        int temp18 = p12 & 23;
                        onAuthenticationSucceeded = ((((p12 ^ 23) | temp18) << 1) - ((p12 | 23) & ~temp18)) % 128;
                        count = false;
                    } else {
                        PacketBuffer.dispatchOp(new Object[]{dispatcher.packet, 44}, 1117947646, -1117947645, 44);
                        int p13 = context;
                        onAuthenticationSucceeded = ((p13 & 59) + (p13 | 59)) % 128;
                    }
                    // Items are written through TaggedBuffer.dispatch with the same dispatcher; i
                    // advances after each write, and 93 closes the list once i reaches repeat.
                    TaggedBuffer.dispatch(new Object[]{section, dispatcher}, -207135049, 207135062, System.identityHashCode(section));
                    i++;
                    int p14 = context;
                    int temp19 = p14 & 23;
                    int temp20 = (p14 | 23) & ~temp19;
                    int temp21 = temp19 << 1;
                    onAuthenticationSucceeded = ((temp20 ^ temp21) + ((temp20 & temp21) << 1)) % 128;
                }
                PacketBuffer.dispatchOp(new Object[]{dispatcher.packet, 93}, 1117947646, -1117947645, 93);
                int p15 = context;
                onAuthenticationSucceeded = ((p15 & 35) + (p15 | 35)) % 128;
            }
        } else {
            // Selector 1 (onSection) sets the counter to context + 97 mod 128 and runs the
            // selector-2 body. Its second update uses -2 - ~(context + 102), which equals context
            // + 101.
            Dispatcher3 dispatcher = (Dispatcher3) args[0];
            TaggedBuffer section = (TaggedBuffer) args[1];
            int p2 = context;
            int temp16 = p2 + 97;
            int temp17 = temp16 % 128;
            onAuthenticationSucceeded = temp17;
            dispatch(new Object[]{dispatcher, section}, -1685214056, 1685214058, System.identityHashCode(dispatcher));
            int temp22 = -2 - (~(context + 102));
            onAuthenticationSucceeded = temp22 % 128;
            if (temp22 % 2 == 0) {
                int quotient = 45 / 0;
            }
        }
    }

    @Override
    public final void onRecord(EntryList f) {
        // Each callback's pair sums to its branch: 4 here, 2 for onHeader, 0 for onPage, 1 for
        // onSection, 3 for onFlush.
        dispatch(new Object[]{this, f}, -1623185504, 1623185508, System.identityHashCode(this));
    }

    @Override
    public final void onHeader(TaggedBuffer section) {
        // onHeader and onSection end in the same selector-2 write; onSection only adds counter
        // updates around it.
        dispatch(new Object[]{this, section}, -1685214056, 1685214058, System.identityHashCode(this));
    }

    @Override
    public final void onPage(ElementList page) {
        dispatch(new Object[]{this, page}, 1747504931, -1747504931, System.identityHashCode(this));
    }

    @Override
    public final void onSection(TaggedBuffer section) {
        dispatch(new Object[]{this, section}, 975385802, -975385801, System.identityHashCode(this));
    }

    @Override
    public final void onFlush(TaggedBuffer section) {
        // onFlush surrounds the onHeader output with marker values chosen by counter parity.
        dispatch(new Object[]{this, section}, -368808172, 368808175, System.identityHashCode(this));
    }
}
