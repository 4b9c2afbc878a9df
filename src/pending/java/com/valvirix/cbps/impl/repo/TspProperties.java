/*
 * TspProperties wraps one EntryList session and exposes it as a ClosableSource and ZoneAdjustable
 * value. write stores a byte array in the session under a fixed key through EntryList.dispatch.
 * accept walks the session's entries and reports each one to a Dispatcher, recursing into nested
 * token lists through Tokens. execute reads records back from a Dispatcher, storing value buffers
 * in the session or handing nested lists to getTokens(). equals, hashCode and toString delegate to
 * the session. Every method also steps the static fields counter and magic, whose parity selects
 * branches.
 */
package com.valvirix.cbps.impl.repo;

import arithmetic.objectWeb;

import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.OpcodeDispatcher;

import java.util.Objects;

public final class TspProperties implements ClosableSource, ZoneAdjustable<TspProperties, EntryList>
{
    // Scrambling counters, stepped on every call
    public static int counter;
    /**
     * Both fields are static, so every instance and thread shares them; each write takes a value %
     * 128, which keeps them within -127..127.
     */
    public static int magic = 1;
    /**
     * Set once in a constructor; the one-argument form rejects null with NullPointerException, so
     * later calls on session do not meet null.
     */
    public final EntryList session;

    public TspProperties()
    {
        session = new EntryList();
    }

    public TspProperties(EntryList session)
    {
        super();
        this.session = Objects.requireNonNull(session);
    }

    public final Tokens getTokens()
    {
        // 1808806484 is the same key hash that accept tests for nested token lists, so the Tokens
        // built here pairs with that kind of entry.
        Tokens tokens = new Tokens(session, 1808806484);
        int i = counter;
        int i1 = i & 0x19;
        // The expression reduces to counter + 25: with counter 0, i2 is 25, which is odd, so the
        // Tokens is returned.
        int i2 = ((i ^ 0x19 | i1) << 1) - ((i | 0x19) & ~i1);
        magic = i2 % 128;
        if (i2 % 2 == 0)
        {
            throw null;
        }
        return tokens;
    }

    public final EntryList getSession()
    {
        int i = counter;
        int i1 = i ^ 0x33;
        int i2 = (i & 0x33) << 1;
        // i3 reduces to counter + 51; counter 0 gives 51, which is odd, so the session is
        // returned.
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        magic = i3 % 128;
        if (i3 % 2 == 0)
        {
            throw null;
        }
        return session;
    }

    public final void write(byte[] value)
    {
        magic = (counter + 67) % 128;
        Object[] args = new Object[3];
        // Key hash 2082420384 marks plain value entries: execute stores buffers under it, and
        // accept recognises entries by it.
        Integer keyHash = 2082420384;
        args[0] = session;
        args[1] = keyHash;
        args[2] = value;
        TaggedBuffer entry = (TaggedBuffer) EntryList.dispatch(args, -328193955, 328193969, 2082420384);
        int i = counter;
        int i1 = i & 0x77;
        int i2 = ((i | 0x77) & ~i1) - ~-(-(i1 << 1)) - 1;
        magic = i2 % 128;
        if (i2 % 2 == 0)
        {
            throw null;
        }
    }

    @Override
    public final ZoneAdjustable fromObject(TaggedBuffer raw)
    {
        int i = counter;
        int i1 = i & 9;
        int i2 = (i ^ 9 | i1) << 1;
        int i3 = -((i | 9) & ~i1);
        // The steps reduce to counter + 9, so counter 0 gives 9 (odd) and takes the first branch;
        // magic 9 + 87 = 96 is even, so the new TspProperties is returned.
        int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
        magic = i4 % 128;
        int i5 = i4 % 2;
        // raw must be an EntryList; any other TaggedBuffer throws ClassCastException.
        EntryList source = (EntryList) raw;
        if (i5 != 0)
        {
            TspProperties properties = new TspProperties(source);
            int i6 = magic + 87;
            counter = i6 % 128;
            if (i6 % 2 != 0)
            {
                throw null;
            }
            return properties;
        }
        new TspProperties(source);
        int i6 = magic + 87;
        counter = i6 % 128;
        if (i6 % 2 == 0)
        {
            throw null;
        }
        throw null;
    }

    @Override
    public final TaggedBuffer getValue()
    {
        magic = (counter + 1) % 128;
        // The value handed out is the wrapped session itself, fetched through getSession, which
        // also steps magic.
        EntryList tmp = getSession();
        int i = counter;
        magic = ((i & 0x61) + (i | 0x61)) % 128;
        return tmp;
    }

    @Override
    public final void accept(Dispatcher dispatcher)
    {
        int i = counter;
        int i1 = i & ~0x27 | ~i & 0x27;
        int i2 = (i & 0x27) << 1;
        magic = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
        Object[] args = new Object[1];
        EntryList entries = session;
        args[0] = entries;
        // The dispatch result is the loop bound below: entries 0 to total - 1 are fetched one by
        // one by index.
        int total = ((Integer) EntryList.dispatch(args, 206574900, -206574866, System.identityHashCode(entries))).intValue();
        int indx = 0;
        // An empty session sends a single dispatcher call with 0 and returns without the opening
        // and closing calls that surround the loop.
        if (total == 0)
        {
            System.identityHashCode(this);
            System.identityHashCode(this);
            Dispatcher.invoke(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            int i4 = counter;
            int i5 = (i4 ^ 0x40) + ((i4 & 0x40) << 1) - 1;
            magic = i5 % 128;
            if (i5 % 2 == 0)
            {
                throw null;
            }
            return;
        }
        // This dispatcher call opens the list; the call after the loop closes it, so both must
        // stay paired around the entries.
        Dispatcher.invoke(new Object[]{dispatcher}, 1208310311, -1208310305, System.identityHashCode(dispatcher));
        int i4 = magic;
        int i5 = objectWeb.adjust(i4 ^ 0x30, (i4 & 0x30) << 1, 1, 128);
        while (true)
        {
            counter = i5;
            if (indx >= total)
            {
                break;
            }
            int i6 = magic;
            counter = (((i6 ^ 0x23 | i6 & 0x23) << 1) - (~i6 & 0x23 | i6 & ~0x23)) % 128;
            // Each entry is read as a SecureToken, and its key hash decides its handling:
            // 1808806484 is a nested list, 2082420384 is a value, and any other key produces no
            // output.
            SecureToken t = (SecureToken) EntryList.dispatch(new Object[]{entries, indx}, -476052109, 476052115, indx);
            int keyHash = t.getKeyHash();
            int i8;
            if (keyHash != 1808806484)
            {
                if (keyHash == 2082420384)
                {
                    // Value entries are tagged 1L before their extracted content goes to
                    // OpcodeDispatcher with the dispatcher; execute reads this same code 1 back.
                    Dispatcher.invoke(new Object[]{dispatcher, 1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] callArgs = new Object[2];
                    Object[] tokenArgs = {t};
                    System.identityHashCode(t);
                    callArgs[0] = SecureToken.extract(tokenArgs);
                    callArgs[1] = dispatcher;
                    OpcodeDispatcher.invoke(callArgs, 148616186, -148616183, (int) System.currentTimeMillis());
                    int i9 = counter;
                    int i10 = i9 ^ 0x15;
                    int i11 = -(-((i9 & 0x15) << 1));
                    i8 = (i10 ^ i11) + ((i11 & i10) << 1);
                    magic = i8 % 128;
                }
            }
            else
            {
                // entry holding a nested token list
                Object[] lookupArgs = new Object[1];
                Object[] tokenArgs = {t};
                System.identityHashCode(t);
                // The token's extracted content is looked up as an EntryList; a null result means
                // the entry is skipped with nothing sent.
                EntryList sessions = (EntryList) TaggedBuffer.invoke(lookupArgs, 1821810299, -1821810299,
                        System.identityHashCode(lookupArgs[0] = SecureToken.extract(tokenArgs)));
                if (sessions != null)
                {
                    // Nested lists are tagged 2L, matching code 2 in execute, and then written
                    // recursively by a Tokens over that list.
                    Dispatcher.invoke(new Object[]{dispatcher, 2L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    new Tokens(sessions).accept(dispatcher);
                    int i9 = counter;
                    int i10 = i9 & 9;
                    int i11 = i9 ^ 9 | i10;
                    i8 = ((i10 | i11) << 1) - (i11 ^ i10);
                    magic = i8 % 128;
                }
            }
            int i9 = indx & 1;
            // (indx ^ 1 | indx & 1) is indx | 1, and adding indx & 1 gives indx + 1: indx 2 gives
            // 3 + 0 = 3, and indx 3 gives 3 + 1 = 4.
            indx = (indx ^ 1 | i9) + i9;
            int i10 = magic;
            int i11 = i10 & 0x29;
            i5 = (((i10 | 0x29) & ~i11) + (i11 << 1)) % 128;
        }
        Dispatcher.invoke(new Object[]{dispatcher}, -1564088360, 1564088362, System.identityHashCode(dispatcher));
        int i6 = counter;
        int i7 = i6 & 3;
        magic = (i7 + (i6 ^ 3 | i7)) % 128;
    }

    @Override
    public final void execute(Dispatcher dispatcher)
    {
        int i = counter;
        int i1 = (i ^ 0x1b | i & 0x1b) << 1;
        int i2 = -(~i & 0x1b | i & ~0x1b);
        int i3 = (i1 & i2) + (i2 | i1);
        magic = i3 % 128;
        int total;
        int indx;
        if (i3 % 2 == 0)
        {
            // A negative total leaves the count open: the loop then stops only when the Boolean
            // dispatcher call below returns true.
            total = ((Integer) Dispatcher.invoke(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
            indx = 1;
        }
        else
        {
            total = ((Integer) Dispatcher.invoke(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
            indx = 0;
        }
        while (true)
        {
            // With a known count, the loop stops once indx reaches total.
            if (total >= 0)
            {
                int i5 = magic;
                int i6 = (i5 & 0x12) + (i5 | 0x12) - 1;
                counter = i6 % 128;
                if (i6 % 2 != 0)
                {
                    int i7 = 68 / 0;
                    if (indx >= total)
                    {
                        break;
                    }
                }
                else if (indx >= total)
                {
                    break;
                }
                i5 += 107;
                counter = i5 % 128;
            }
            else if ((Boolean) Dispatcher.invoke(new Object[]{dispatcher}, -1014706746, 1014706759, System.identityHashCode(dispatcher)))
            {
                break;
            }
            // Each record begins with a code: 1 reads a buffer into the session, 2 reads a nested
            // token list, and any other code is consumed with no effect.
            int code = (int) ((Long) Dispatcher.invoke(new Object[]{dispatcher}, 1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
            if (code != 1)
            {
                if (code == 2)
                {
                    // getTokens binds the nested list to this same session, so its records land in
                    // the shared store.
                    getTokens().execute(dispatcher);
                    int i6 = magic;
                    counter = objectWeb.subtractMod((i6 ^ 0x3b | i6 & 0x3b) << 1, ~-(~i6 & 0x3b | i6 & ~0x3b), 1, 128);
                }
            }
            else
            {
                Object[] req = new Object[3];
                // The buffer read from the dispatcher is stored in the session under the value
                // key, in the same way as write.
                TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{dispatcher}, -1807999328, 1807999342, (int) System.currentTimeMillis());
                Integer keyHash = 2082420384;
                req[0] = session;
                req[1] = keyHash;
                req[2] = buffer;
                TaggedBuffer toWrite = (TaggedBuffer) EntryList.dispatch(req, 2116549048, -2116549025, 2082420384);
                System.identityHashCode(this);
                System.identityHashCode(this);
            }
            int i6 = (indx | 1) << 1;
            int i7 = -(~indx & 1 | indx & ~1);
            // i6 + i7 is 2(indx | 1) - (indx ^ 1), which equals indx + 1: from indx 0, i6 is 2 and
            // i7 is -1, giving 1.
            indx = ((i6 | i7) << 1) - (i7 ^ i6);
            counter = (magic + 49) % 128;
        }
        int i5 = magic;
        counter = (((i5 | 0x11) << 1) - (i5 ^ 0x11)) % 128;
    }

    @Override
    public final boolean equals(Object other)
    {
        int i = magic;
        int i1 = i & ~0x55 | ~i & 0x55;
        int i2 = -(-((i & 0x55) << 1));
        int i3 = ((i1 ^ i2) + ((i1 & i2) << 1)) % 128;
        counter = i3;
        // The same reference is always equal, and the session is not consulted.
        if(this == other)
        {
            int i4 = i & ~0x49 | ~i & 0x49;
            int i5 = (i & 0x49) << 1;
            int i6 = (counter = ((i4 & i5) + (i4 | i5)) % 128) + 37;
            magic = i6 % 128;
            if (i6 % 2 == 0)
            {
                throw null;
            }
            return true;
        }
        if(other != null)
        {
            int i4 = (i3 ^ 0x51) + ((i3 & 0x51) << 1);
            magic = i4 % 128;
            EntryList otherSession;
            boolean retval;
            if (i4 % 2 == 0)
            {
                Class c = other.getClass();
                int i5 = 25 / 0;
                if (TspProperties.class == c)
                {
                    otherSession = ((TspProperties)other).session;
                    retval = session.equals(otherSession);
                    magic = (-2 - ~(counter + 16)) % 128;
                    return retval;
                }
            }
            else
            {
                Class c = other.getClass();
                // Equality needs exactly this class and an equal session, which matches hashCode
                // delegating to the session.
                if (TspProperties.class == c)
                {
                    otherSession = ((TspProperties)other).session;
                    retval = session.equals(otherSession);
                    magic = (-2 - ~(counter + 16)) % 128;
                    return retval;
                }
            }
        }
        int i4 = counter;
        int i5 = (i4 & 0x62) + (i4 | 0x62) - 1;
        magic = i5 % 128;
        if (i5 % 2 == 0)
        {
            int i6 = 99 / 0;
        }
        // null, or an object of any other class, is never equal.
        return false;
    }

    @Override
    public final int hashCode()
    {
        int i = magic;
        int i1 = i & 0x25;
        int i2 = i ^ 0x25 | i1;
        int i3 = (i1 & i2) + (i2 | i1);
        counter = i3 % 128;
        int i4 = i3 % 2;
        EntryList current = session;
        if (i4 != 0)
        {
            current.hashCode();
            throw null;
        }
        // Delegating to the session keeps equal instances hashing alike.
        int hashCode = current.hashCode();
        int i5 = magic;
        int i6 = i5 & 0x37;
        int i7 = i5 ^ 0x37 | i6;
        counter = (((i6 | i7) << 1) - (i7 ^ i6)) % 128;
        return hashCode;
    }

    @Override
    public final String toString()
    {
        int i = counter;
        magic = ((i & 0x1d) + (i | 0x1d)) % 128;
        // The text is the session's own string form, with nothing added.
        String s = session.toString();
        int i1 = counter;
        magic = ((i1 & 0x53) + (i1 | 0x53)) % 128;
        return s;
    }
}
