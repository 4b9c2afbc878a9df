/*
 * Tokens is a Handler2 bound to a TokenDescriptor, which each constructor builds from
 * EntryList.mode and hands to the superclass, optionally with a session and a factory hint.
 * fromObject and create both route through createFor, which wraps a session in a new Tokens. Each
 * static call also updates the shared static fields counter and magic, and their parity picks the
 * branch taken.
 */
package com.valvirix.cbps.impl.repo;

import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.e.a.a.dispatch.Handler2;

public final class Tokens extends Handler2<TokenDescriptor>
{
    // Scrambling counters, stepped on every call
    public static int counter;
    public static int magic = 1;

    public Tokens()
    {
        super(new TokenDescriptor(EntryList.mode));
    }

    public Tokens(EntryList session)
    {
        super(session, new TokenDescriptor(EntryList.mode));
    }

    public Tokens(EntryList session, int factoryHint)
    {
        super(session, factoryHint, new TokenDescriptor(EntryList.mode));
    }

    public static Tokens createFor(EntryList session)
    {
        Tokens tokens = new Tokens(session);
        int i = magic;
        // (i & 0x26) + (i | 0x26) equals i + 0x26, so i1 is magic + 37; with magic at its initial
        // 1 this gives 38, which is even, so the new Tokens is returned.
        int i1 = (i & 0x26) + (i | 0x26) - 1;
        counter = i1 % 128;
        if (i1 % 2 != 0)
        {
            throw null;
        }
        return tokens;
    }

    @Override
    public final ZoneAdjustable fromObject(TaggedBuffer raw)
    {
        int i = counter;
        int i1 = (i & 0x1f) - ~-(-(i | 0x1f)) - 1;
        magic = i1 % 128;
        int i2 = i1 % 2;
        // raw must really be an EntryList, or the cast throws ClassCastException before createFor
        // runs.
        EntryList session = (EntryList)raw;
        if (i2 == 0)
        {
            createFor(session);
            throw null;
        }
        return createFor(session);
    }

    @Override
    public final Handler2 create(EntryList session)
    {
        int i = magic;
        int i1 = i & ~0x27 | ~i & 0x27;
        int i2 = -(-((i & 0x27) << 1));
        counter = (((i1 | i2) << 1) - (i2 ^ i1)) % 128;
        Tokens tokens = createFor(session);
        int i3 = magic;
        int i4 = i3 & 0xb;
        counter = (i4 + (i3 ^ 0xb | i4)) % 128;
        return tokens;
    }
}
