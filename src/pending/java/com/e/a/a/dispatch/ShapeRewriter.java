/*
 * Produces copies of tagged buffers, entry lists and element lists, receiving them through the
 * EventSink callbacks. Each callback packs the rewriter and its argument into an array and calls
 * the static dispatch, which picks a handler from the sum of two integers. The handler stores its
 * copy in the instance's node field. The list handlers rewrite each child through the rewrite
 * handler, which lets the child visit this same rewriter and then reads node back. Every call also
 * advances two static counters shared by all instances, and some counter values make a handler
 * throw.
 */
package com.e.a.a.dispatch;

import java.util.ArrayList;
import java.util.Iterator;

public final class ShapeRewriter implements EventSink {
    // Running counters advanced by every dispatch call; some values make a handler throw.
    public static int guardState;
    public static int guardStep = 1;
    /**
     * Holds the most recent copy built by any handler on this instance, and each nested rewrite
     * overwrites it.
     */
    public TaggedBuffer node;

    public ShapeRewriter() {
    }

    /**
     * Runs the handler chosen by {@code selectorLow + selectorHigh}. The first element of {@code args} is the
     * rewriter, the second the value to copy or rewrite. Only the rewrite handler returns a value.
     */
    public static TaggedBuffer dispatch(Object[] args, int selectorLow, int selectorHigh, int identity) {
        // Callers reach 0 (visitLeaf), 1 (onRecord), 2 (onHeader), 3 (the nested rewrite calls), 4
        // (onPage) and 5 (onFlush); any other sum falls into the final branch.
        int selector = selectorLow + selectorHigh;
        TaggedBuffer result = null;
        if (selector == 1) {
            // Copy an entry list, rewriting every entry's value.
            ShapeRewriter rewriter = (ShapeRewriter) args[0];
            EntryList source = (EntryList) args[1];
            ArrayList items = source.items;
            ArrayList copies = new ArrayList<>(items.size());
            Iterator iterator = items.iterator();
            // With guardStep at its initial 1 and an empty list, guardState becomes 48, then next
            // is 89, which is odd, so no exception is thrown and guardStep ends at 89.
            guardState = (guardStep + 0x2f) % 128;
            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                Kind kind = entry.kind;
                // The two constants sum to 3, so each value goes through the rewrite handler,
                // which overwrites rewriter.node along the way.
                TaggedBuffer value = dispatch(new Object[]{rewriter, entry.value}, -1498419475, 1498419478,
                        System.identityHashCode(rewriter));
                copies.add(new Entry(kind, value));
                guardStep = (guardState + 0x59) % 128;
            }
            // Set only after the loop, because each nested rewrite replaced node with a single
            // entry's value.
            rewriter.node = new EntryList(source.kind, copies);
            int next = guardState + 0x29;
            guardStep = next % 128;
            if (next % 2 == 0) {
                throw new NullPointerException();
            }
        } else if (selector == 2) {
            ShapeRewriter rewriter = (ShapeRewriter) args[0];
            TaggedBuffer source = (TaggedBuffer) args[1];
            // A flat copy of code and kind with nothing nested, so no recursion happens here.
            rewriter.node = new TaggedBuffer(source.code, source.kind);
            int next = guardState + 5;
            guardStep = next % 128;
            if (next % 2 == 0) {
                throw new NullPointerException();
            }
        } else if (selector == 3) {
            // Let the child visit this rewriter and hand back what it produced.
            ShapeRewriter rewriter = (ShapeRewriter) args[0];
            TaggedBuffer child = (TaggedBuffer) args[1];
            int next = guardStep + 0x73;
            guardState = next % 128;
            // Whatever node holds once this call returns becomes the result; if the call sets
            // nothing, the node left by an earlier call is returned.
            TaggedBuffer.dispatch(new Object[]{child, rewriter}, -207135049, 207135062, System.identityHashCode(child));
            result = rewriter.node;
            // With guardStep at 1, next is 116, which is even, so the copy is returned and
            // guardState becomes 116.
            if (next % 2 != 0) {
                throw new ArithmeticException("/ by zero");
            }
        } else if (selector == 4) {
            // Copy an element list, rewriting every element.
            ShapeRewriter rewriter = (ShapeRewriter) args[0];
            ElementList source = (ElementList) args[1];
            ArrayList items = source.items;
            ArrayList copies = new ArrayList<>(items.size());
            Iterator iterator = items.iterator();
            guardState = (guardStep + 0x6b) % 128;
            while (iterator.hasNext()) {
                int state = guardState;
                guardStep = Bootstrap.Dispatch.step(state ^ 0x2d, ~((state & 0x2d) << 1), 1, 128);
                // Each element goes through the rewrite handler, the same as values in the
                // entry-list branch.
                copies.add(dispatch(new Object[]{rewriter, (TaggedBuffer) iterator.next()}, -1498419475, 1498419478,
                        System.identityHashCode(rewriter)));
                guardStep = (guardState + 0x49) % 128;
            }
            Kind kind = source.kind;
            rewriter.node = new ElementList(kind, copies);
            int state = guardState;
            guardStep = Bootstrap.Dispatch.step(state ^ 0x5f, ~((state & 0x5f) << 1), 1, 128);
            // This branch returns early, and the result is always null here.
            return result;
        } else if (selector == 5) {
            ShapeRewriter rewriter = (ShapeRewriter) args[0];
            TaggedBuffer source = (TaggedBuffer) args[1];
            rewriter.node = new TaggedBuffer(source.code, source.kind);
            int hash = System.identityHashCode(rewriter);
            int guardLimit = 495 * (0x7069c094 - 1) - 1838521515;
            int guardValue = (hash | 0x14023021) * 988 - 1674155783
                    + (0x41900244 | hash & 0x63dc8344) * -1976
                    + (~(hash | 0x364eb121) | 0x14023021 | hash & 0x364eb121) * 988;
            // Whether this throws depends on the identity hash of the rewriter, so it can differ
            // between instances.
            if (guardLimit > guardValue) {
                throw new ArithmeticException("/ by zero");
            }
        } else {
            ShapeRewriter rewriter = (ShapeRewriter) args[0];
            TaggedBuffer source = (TaggedBuffer) args[1];
            rewriter.node = new TaggedBuffer(source.code, source.kind);
            // Selector 0 from visitLeaf lands here; the copy is made without any check that could
            // throw.
            guardState = (guardStep + 0x1b) % 128;
        }
        return result;
    }

    @Override
    public final void onRecord(EntryList value) {
        dispatch(new Object[]{this, value}, -1238445645, 1238445646, System.identityHashCode(this));
    }

    @Override
    public final void onHeader(TaggedBuffer kind) {
        dispatch(new Object[]{this, kind}, -1168283847, 1168283849, System.identityHashCode(this));
    }

    @Override
    public final void onPage(ElementList value) {
        // 50777213 and -50777209 sum to 4, the element-list handler.
        dispatch(new Object[]{this, value}, 50777213, -50777209, System.identityHashCode(this));
    }

    @Override
    public final void visitLeaf(TaggedBuffer simple) {
        dispatch(new Object[]{this, simple}, 235368595, -235368595, System.identityHashCode(this));
    }

    @Override
    public final void onFlush(TaggedBuffer highlighted) {
        // The constants sum to 5, so the identity-hash check runs after the copy is made.
        dispatch(new Object[]{this, highlighted}, 1588572486, -1588572481, System.identityHashCode(this));
    }

    public ShapeRewriter(int marker) {
    }
}
