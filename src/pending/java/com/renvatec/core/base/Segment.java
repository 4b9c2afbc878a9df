/*
 * Wraps a CipherPrimitives in a new FrameWriter and answers every overridden member through the
 * static dispatch method, which picks a branch from two integer keys. Readiness and the result are
 * read from that FrameWriter through its own dispatch. attach hands the given FrameTarget to
 * FrameTarget's dispatch, close closes the writer, and toString returns a string built once in the
 * static initializer. Each branch also rewrites the static counters stateCursor and stateIndex.
 * All instances share these counters, so a call on any Segment changes them for the rest.
 */
package com.renvatec.core.base;

import com.e.c.crypto.CipherPrimitives;
import com.e.c.crypto.CipherStreams;

import com.renvatec.core.base.FrameWriter;

import java.util.Objects;

public final class Segment extends AbstractValueHolder {
    /**
     * Static counters shared by every Segment; each dispatch branch recomputes one of them from
     * the other, reduced with % 128.
     */
    public static int stateCursor;
    /**
     * Computed once from a fixed byte array when the class loads; toString returns this same
     * string for every instance.
     */
    public static final String baseSequence;
    public static int stateIndex;
    /**
     * Created per Segment in the constructor and holding the passed primitives; readiness, result
     * and close calls all go to it.
     */
    public final FrameWriter target;

    static {
        stateIndex = 1;
        baseSequence = (String) CipherStreams.Strings.dispatch(new Object[]{new byte[]{-114,
                -59, 89, 36}}, -1541665610, 1541665611, (int) System.currentTimeMillis());
        int cur = stateCursor;
        int flipped = cur ^ 0x77;
        int shifted = (cur & 0x77 | flipped) << 1;
        int negated = -flipped;
        stateIndex = (((shifted
                | negated) << 1) - (shifted ^ negated)) % 128;
    }

    /**
     * Rejects a null r with NullPointerException through requireNonNull before the writer is
     * stored in target.
     */
    public Segment(CipherPrimitives r) {
        super(0);
        FrameWriter writer = new FrameWriter();
        Objects.requireNonNull(r);
        writer.primitives = r;
        this.target = writer;
    }

    // Every public member routes through here; the selector is derived from the two keys.
    public static Object dispatch(Object[] args,
            int first, int second, int hash) {
        int notFirst = ~first;
        int notSecond = ~second;
        // For the keys the members pass, the selector works out to first + second whatever the
        // hash is. getMode passes -844301018 and 844301023, which gives 5. isReady gives 1, attach
        // 2, toString 3, getResult 4, and close gives 0, which reaches the branch where none of 1
        // to 5 match.
        int selector = (~(notFirst | hash) | notSecond) * 318 + ((~(first | hash) | ~(notSecond | first)) * -318
                + ((~(second | (~hash | first)) | ~(notFirst | notSecond | hash)) * -318 + (second * 319 + first * -317)));
        Object result = null;
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    if (selector != 4) {
                        if (selector != 5) {
                            // Selector outside 1 to 5 (close passes 0): closes the segment's
                            // FrameWriter and returns null.
                            Segment segment = (Segment) args[0];
                            int cur = stateCursor;
                            stateIndex = ((cur
                                    & 0x4b) + (cur | 0x4b)) % 128;
                            segment.target.close();
                            int next = stateIndex
                                    + 27;
                            stateCursor = next
                                    % 128;
                            if (next % 2 != 0) {
                                throw null;
                            }
                        } else {
                            // Selector 5 (getMode): reads the mode field inherited from
                            // AbstractValueHolder, initialised to 0, and returns it boxed as an
                            // Integer.
                            AbstractValueHolder holder = (Segment) args[0];
                            int cur = stateCursor;
                            stateIndex = ((cur
                                    ^ 0x77) + ((cur & 0x77) << 1)) % 128;
                            int currentMode = holder.mode;
                            int next = cur + 65;
                            stateIndex = next
                                    % 128;
                            if (next % 2 == 0) {
                                throw null;
                            }
                            result = currentMode;
                        }
                    } else {
                        // Selector 4 (getResult): asks the FrameWriter for its CipherPrimitives
                        // through FrameWriter.dispatch, keyed on the writer's identity hash.
                        Object[] inner = new Object[1];
                        Segment segment = (Segment) args[0];
                        int cur = stateIndex;
                        int flipped = cur & ~0x41 | ~cur & 0x41;
                        int carry = (cur & 0x41) << 1;
                        stateCursor = ((flipped
                                ^ carry) + ((carry & flipped) << 1)) % 128;
                        FrameWriter writer = segment.target;
                        inner[0] = writer;
                        // getClass throws NullPointerException if target is null, before
                        // FrameWriter.dispatch is reached.
                        writer.getClass();
                        result = (CipherPrimitives) FrameWriter.dispatch(inner,
                                2041726558, -2041726557,
                                System.identityHashCode(writer));
                        int after = stateIndex;
                        stateCursor = (-2
                                - ~(((after | 0x72) << 1) - (after ^ 0x72))) % 128;
                    }
                } else {
                    // Selector 3 (toString): returns the shared baseSequence, so every Segment
                    // prints the same text.
                    Segment segment = (Segment) args[0];
                    int cur = stateCursor;
                    int low = cur & 0x1b;
                    int rest = (cur | 0x1b) & ~low;
                    int doubled = -(-(low << 1));
                    int next = ((rest | doubled) << 1) - (rest ^ doubled);
                    stateIndex = next
                            % 128;
                    if (next % 2 == 0) {
                        int trap = 56 / 0;
                    }
                    result = baseSequence;
                }
            } else {
                // Selector 2 (attach): args[1] is cast to framing.Target and then to FrameTarget.
                // Only that sink is passed on to FrameTarget.dispatch, not the segment.
                Segment segment = (Segment) args[0];
                framing.Target sink = (framing.Target) args[1];
                int next = stateCursor
                        + 49;
                stateIndex = next
                        % 128;
                if (next % 2 == 0) {
                    Object[] inner = new Object[1];
                    FrameTarget frameTarget = (FrameTarget) sink;
                    inner[0] = frameTarget;
                    frameTarget.getClass();
                    FrameTarget.dispatch(inner,
                            -1322784462, 1322784462,
                            System.identityHashCode(frameTarget));
                    int trap = 39 / 0;
                } else {
                    Object[] inner = new Object[1];
                    FrameTarget frameTarget = (FrameTarget) sink;
                    inner[0] = frameTarget;
                    frameTarget.getClass();
                    FrameTarget.dispatch(inner,
                            -1322784462, 1322784462,
                            System.identityHashCode(frameTarget));
                }
            }
        } else {
            // Selector 1 (isReady): asks the FrameWriter through its dispatch and casts the answer
            // to Boolean.
            Object[] inner = new Object[1];
            Segment segment = (Segment) args[0];
            int cur = stateIndex;
            int flipped = cur ^ 0x69;
            int shifted = (cur & 0x69 | flipped) << 1;
            int negated = -flipped;
            stateCursor = ((shifted
                    & negated) + (shifted | negated)) % 128;
            FrameWriter writer = segment.target;
            inner[0] = writer;
            writer.getClass();
            Boolean ready = (Boolean) FrameWriter.dispatch(inner,
                    -1708846529, 1708846529,
                    System.identityHashCode(writer));
            // Throws NullPointerException here if the writer answered null, before the value is
            // stored as the result.
            ready.getClass();
            int after = stateIndex;
            int sum = (after & 0x38) + (0x38 | after);
            int next = ~sum + (sum << 1);
            stateCursor = next
                    % 128;
            if (next % 2 != 0) {
                throw null;
            }
            result = ready;
        }
        return result;
    }

    @Override
    public final void attach(FrameTarget w) {
        // Passes this and w in that order; the attach branch reads the sink from args[1].
        dispatch(new Object[]{this,
                w},
                659804226, -659804224, System.identityHashCode(this));
    }

    @Override
    public final int getMode() {
        // Unboxes the Integer from the mode branch rather than reading the field directly, so a
        // null result would throw NullPointerException.
        return ((Integer) dispatch(new Object[]{this},
                -844301018, 844301023, System.identityHashCode(this))).intValue();
    }

    @Override
    public final boolean isReady() {
        // Auto-unboxes the Boolean from the readiness branch.
        return (Boolean) dispatch(new Object[]{this},
                607880522, -607880521, System.identityHashCode(this));
    }

    @Override
    public final CipherPrimitives getResult() {
        // Returns whatever FrameWriter.dispatch yields for this writer, cast to CipherPrimitives.
        return (CipherPrimitives) dispatch(new Object[]{this},
                294281296, -294281292, System.identityHashCode(this));
    }

    @Override
    public final void close() {
        // Closes the wrapped FrameWriter, the only instance field this Segment holds.
        dispatch(new Object[]{this},
                -1215949616, 1215949616, System.identityHashCode(this));
    }

    @Override
    public final String toString() {
        // Every Segment returns the same baseSequence string here, whatever primitives it wraps.
        return (String) dispatch(new Object[]{this},
                1051198879, -1051198876, System.identityHashCode(this));
    }
}
