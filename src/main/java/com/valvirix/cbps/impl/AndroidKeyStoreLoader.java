/*
 * Holds three byte arrays and converts them to and from a single byte form. process either parses
 * a buffer into the arrays of the instance in args[0] or writes those arrays out, and close wipes
 * them. The written form is a long 1 followed by action, EMPTY and baseSequence, and parsing reads
 * them back in that same order, so the two sequences must stay matched. Static step and counter
 * are shared by all instances.
 */
package com.valvirix.cbps.impl;

import com.e.a.a.dispatch.Dispatcher;
import com.e.c.crypto.ArrayWiper;
import com.e.c.crypto.PacketBuffer;
import com.e.c.crypto.Resource;

public class AndroidKeyStoreLoader implements Resource {
    public byte[] EMPTY;
    public byte[] action;
    public byte[] baseSequence;

    public static int step = 1;
    public static int counter;

    public AndroidKeyStoreLoader() {}

    public AndroidKeyStoreLoader(int ignored) {}

    public static Object process(final Object[] args, final int code, final int offset, final int hash) {
        // The branch depends only on code, offset and hash; when the expression is not 1 the call
        // parses args[1], otherwise it writes.
        if ((~(code | offset) | ~(hash | ~code)) * 433
                + ((~(~offset | hash) | ~code) * -433 + (~(~hash | ~code | offset) * 433 + (offset * 434 + code * -432))) != 1) {
            // Reads the version and then the three arrays from the given bytes
            final AndroidKeyStoreLoader androidKeyStoreLoader = (AndroidKeyStoreLoader) args[0];
            final Object[] array = new Object[1];
            final byte[] source = (byte[]) args[1];
            final Dispatcher reader = new Dispatcher(new PacketBuffer.BaseBuffer(source));
            array[0] = reader;
            // A leading value other than 1 is rejected before any array is assigned, leaving the
            // instance unchanged.
            if (((Long) Dispatcher.dispatch(array, 1223668793, -(1223668793), System.identityHashCode(reader))).longValue() != 1L) {
                throw new IllegalArgumentException();
            }
            // The same read call is repeated three times; the order action, EMPTY, baseSequence
            // mirrors the write order below.
            androidKeyStoreLoader.action = (byte[]) Dispatcher.dispatch(new Object[] { reader }, 770038050, -(770038039), System.identityHashCode(reader));
            androidKeyStoreLoader.EMPTY = (byte[]) Dispatcher.dispatch(new Object[] { reader }, 770038050, -(770038039), System.identityHashCode(reader));
            androidKeyStoreLoader.baseSequence = (byte[]) Dispatcher.dispatch(new Object[] { reader }, 770038050, -(770038039), System.identityHashCode(reader));
            final int current = counter;
            final int doubled = (current ^ 103 | current & 103) << 1;
            final int negated = -(~current & 103 | current & ~103);
            // Combines to counter plus 103, so step becomes that sum mod 128; from 0 it is 103.
            final int sum = (doubled ^ negated) + ((negated & doubled) << 1);
            step = sum % 128;
            if (sum % 2 == 0) {
                int unused = 15 / 0;
            }
            return null;
        }
        // Writes version 1 followed by the three arrays
        final AndroidKeyStoreLoader androidKeyStoreLoader2 = (AndroidKeyStoreLoader) args[0];
        final PacketBuffer.StreamBuffer stream = new PacketBuffer.StreamBuffer();
        final byte[] bytes;
        try {
            final Dispatcher writer = new Dispatcher(stream);
            // Writes the long 1 first, the value the read path checks for.
            Dispatcher.dispatch(new Object[] { writer, 1L }, -1172939656, 1172939670, System.identityHashCode(writer));
            Dispatcher.dispatch(new Object[] { writer, androidKeyStoreLoader2.action }, 1341493090, -(1341493075), System.identityHashCode(writer));
            Dispatcher.dispatch(new Object[] { writer, androidKeyStoreLoader2.EMPTY }, 1341493090, -(1341493075), System.identityHashCode(writer));
            Dispatcher.dispatch(new Object[] { writer, androidKeyStoreLoader2.baseSequence }, 1341493090, -(1341493075), System.identityHashCode(writer));
            // The bytes are pulled from the stream inside the try, so a failure here also goes
            // through the cleanup below.
            bytes = (byte[]) PacketBuffer.StreamBuffer.dispatch(new Object[] { stream }, -725439402, 725439403, System.identityHashCode(stream));
        } catch (Throwable t) {
            try {
                // Makes the same stream call as after success, so it runs on both paths; an error
                // from it is attached to the original as suppressed rather than replacing it.
                PacketBuffer.StreamBuffer.dispatch(new Object[] { stream }, 504606634, -(504606632), System.identityHashCode(stream));
            } catch (Throwable exception) {
                t.addSuppressed(exception);
            }
            throw t;
        }
        PacketBuffer.StreamBuffer.dispatch(new Object[] { stream }, 504606634, -(504606632), System.identityHashCode(stream));
        final int current = step;
        final int masked = current & 105;
        final int merged = (current | 105);
        // Equals step plus 105, mod 128.
        counter = (((masked & merged) + (merged | masked)) % 128);
        return bytes;
    }

    @Override
    public final void close() {
        final int current = counter;
        final int masked = current & 95;
        final int merged = -(-(current ^ 95 | masked));
        // Equals counter plus 95, mod 128.
        step = (((masked | merged) << 1) - (merged ^ masked)) % 128;
        // Each array is wiped by a separate call in the order action, EMPTY, baseSequence; the
        // fields are not reassigned afterwards.
        ArrayWiper.wipe(new Object[] { this.action }, -1821864722, 1821864723, (int) System.currentTimeMillis());
        ArrayWiper.wipe(new Object[] { this.EMPTY }, -1821864722, 1821864723, (int) System.currentTimeMillis());
        ArrayWiper.wipe(new Object[] { this.baseSequence }, -1821864722, 1821864723, (int) System.currentTimeMillis());
        final int next = step;
        final int xored = next ^ 79;
        final int carried = -(-((next & 79) << 1));
        counter = ((xored ^ carried) + ((carried & xored) << 1)) % 128;
    }
}
