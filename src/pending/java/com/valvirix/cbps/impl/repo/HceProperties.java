/*
 * Wraps one Element of keyed entries and provides typed accessors, a profile store and a tagged
 * encoding for it. Each accessor passes the wrapped Element, an integer entry key and fixed
 * numeric arguments to Element.invoke, so a read and a write of the same entry must use the same
 * key; for example, getBytes and setBytes both use 1854414630. writeTo walks the entries by row
 * and writes a numeric tag chosen from each entry's key hash, followed by its value. readFrom
 * reads those tags back and stores each value under the matching key, so the two tag tables must
 * stay in step. Every method also updates the two static counters, which all instances share.
 */
package com.valvirix.cbps.impl.repo;

import arith.ModMath;

import com.engine.api.base.dispatch.Codec;
import com.engine.api.base.dispatch.Element;
import com.engine.api.base.dispatch.Digest;
import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.c.crypto.Resource;

import java.util.Objects;

/**
 * Implements ClosableSource and ZoneAdjustable over Element. Instances can be turned into and
 * rebuilt from a Digest through toDigest and fromDigest, and can be written to or read from a
 * Codec through writeTo and readFrom. The class and all its methods are final, so none of this can
 * be overridden.
 */
public final class HceProperties implements ClosableSource, ZoneAdjustable<HceProperties, Element>
{
    // Call-sequence counters; their parity guards branches that are never meant to run.
    public static int baseSequence = 1;
    /**
     * Shared with baseSequence by every instance. Each method reads one counter and stores a value
     * taken modulo 128 into the other, so the order of calls across all instances decides their
     * values.
     */
    public static int EMPTY = 0;
    /**
     * The entry store that every accessor reads and writes. The reference is fixed at construction
     * and never reassigned, but its contents change through setBytes, setAuxiliaryBytes,
     * setRawBytes, saveProfile and readFrom.
     */
    public final Element action;

    /**
     * Default Bare Constructor
     */
    public HceProperties()
    {
        // Starts from a newly constructed Element, so this instance does not share its store with
        // any other object.
        action = new Element();
    }

    /**
     * Allocate HceProperties from (paramMap)
     *
     * @param paramMap
     */
    public HceProperties(final Element paramMap)
    {
        // Keeps the caller's Element reference rather than copying it, so later writes through
        // this object are visible to anyone else holding paramMap. A null argument fails at once
        // with NullPointerException instead of on first use.
        action = Objects.requireNonNull(paramMap);
    }

    /**
     * Fetch HCE Profile for (resource) from (map)
     * 
     * @param resource
     * @return HceProfile
     */
    public final HceProfile getProfile(final Resource resource)
    {
        // Tracing from the starting baseSequence of 1: seq is 106, EMPTY becomes 106 and parity is
        // 0.
        int seq = baseSequence + 105;
        EMPTY = seq % 128;
        int parity = seq % 2;
        // Differs from findProfile only in turning a missing profile into a NullPointerException
        // at the next step, so it suits callers that need the profile to exist.
        HceProfile profile = findProfile(resource);
        Objects.requireNonNull(profile);
        if (parity != 0) {
            int trap = 60 / 0;
        }
        int current = EMPTY;
        int next = (current & 0x75) + (current | 0x75);
        baseSequence = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return profile;
    }

    /**
     * Get HceProperties Data
     * 
     * @return Data
     */
    public final byte[] getBytes()
    {
        // Tracing from the starting baseSequence of 1: seq is 14, EMPTY becomes 14 and parity is
        // 0, so the else branch below runs.
        int seq = baseSequence + 13;
        EMPTY = seq % 128;
        int parity = seq % 2;
        Element elem = action;
        byte[] data;
        // Both branches make the same call, passing the Element and entry key 1854414630 to
        // Element.invoke and casting the result to byte[]; a value of another type fails with
        // ClassCastException. setBytes writes under the same key, and writeTo encodes that entry
        // with tag 6.
        if (parity != 0) {
            data = (byte[]) Element.invoke(new Object[]{elem,
                    1854414630}, -2043086592, 2043086635, 1854414630);
            int trap = 85 / 0;
        } else {
            data = (byte[]) Element.invoke(new Object[]{elem,
                    1854414630}, -2043086592, 2043086635, 1854414630);
        }
        int current = baseSequence;
        int sum = ((current | 2) << 1) - (current ^ 2);
        EMPTY = (~sum + (sum << 1)) % 128;
        return data;
    }

    /**
     * Gets the inner action.
     *
     * @return the inner action
     */
    public final Element getElement()
    {
        int seq = baseSequence + 81;
        EMPTY = seq % 128;
        if (seq % 2 != 0) {
            throw null;
        }
        // Returns the stored reference itself, not a copy, so callers of this method and of
        // toDigest share this object's store.
        return action;
    }

    /**
     * Fetch HceProfile from (map)
     * 
     * @param resource
     * @return HceProfile Object, or null when none is stored
     */
    public final HceProfile findProfile(final Resource resource)
    {
        int seq = EMPTY;
        int and = seq & 0x4b;
        baseSequence = (and + (seq ^ 0x4b | and)) % 128;
        // Builds the argument array from the Element and the profile entry key 2114948387, the
        // same key that saveProfile writes and that writeTo encodes with tag 7.
        Object[] objArray = new Object[2];
        Integer key = 2114948387;
        objArray[0] = action;
        objArray[1] = key;
        Digest object = (Digest) Element.invoke(objArray, -259198221, 259198234, 2114948387);
        // A null result means nothing is stored under the key. The method then returns null
        // without dispatching, and getProfile turns that null into an exception.
        if (object == null) {
            int current = baseSequence;
            int low = current & 0x25;
            int high = current | 0x25;
            int next = ((low ^ high) + ((high & low) << 1)) % 128;
            EMPTY = next;
            int masked = next & 0x5f;
            int merged = -(-(next | 0x5f));
            baseSequence = (((masked | merged) << 1) - (masked ^ merged)) % 128;
            return null;
        }
        // Converts the stored Digest into a profile by passing it, a new HceProfile built from
        // Element.DEFAULT, and the resource to OpcodeDispatcher. The result is cast through
        // ZoneAdjustable to HceProfile, and a result of another type fails with
        // ClassCastException. The last argument is the low 32 bits of the current time in
        // milliseconds.
        HceProfile HceProfileOut = (HceProfile) (ZoneAdjustable) OpcodeDispatcher.dispatch(new Object[]{object,
                new HceProfile(Element.DEFAULT),
                resource},
                -440056166, 440056175, (int) System.currentTimeMillis()
        );
        int next = EMPTY + 59;
        baseSequence = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return HceProfileOut;
    }

    /**
     * Gets the name.
     *
     * @return Name String
     */
    public final String getName()
    {
        int seq = EMPTY;
        baseSequence = ModMath.addComplementMod((seq | 6) << 1, seq ^ 6, 1, 128);
        Object[] args = new Object[2];
        Integer key = -1284705985;
        args[0] = action;
        args[1] = key;
        // Reads the entry under key -1284705985 and casts it to String, so a non-String value
        // fails with ClassCastException. writeTo encodes this entry as tag 1 through a different
        // value writer from the other tags, and readFrom decodes tag 1 with its own reader.
        String name = (String) Element.invoke(args, -113510719, 113510737, -1284705985);
        int current = EMPTY;
        int next = (current & 0x6c) + (current | 0x6c) - 1;
        baseSequence = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return name;
    }

    @Override
    public final ZoneAdjustable fromDigest(Digest dig)
    {
        int seq = baseSequence;
        EMPTY = ModMath.addMod(seq & 0x34, seq | 0x34, 1, 128);
        // Requires the Digest to be an Element, so any other Digest implementation fails with
        // ClassCastException. A null Digest passes the cast but is then rejected by the
        // constructor's null check.
        Element elem = (Element) dig;
        // The new object wraps dig itself, so it shares one store with whoever supplied dig. For
        // example, fromDigest(x.toDigest()) yields an object whose action is the very same Element
        // as x's.
        HceProperties bufferOut = new HceProperties(elem);
        int current = baseSequence;
        int xor = current ^ 0x17;
        int next = ((current & 0x17 | xor) << 1) - ~-xor - 1;
        EMPTY = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        EMPTY = (((current | 0x4b) << 1) - (current ^ 0x4b)) % 128;
        return bufferOut;
    }

    @Override
    public final Digest toDigest()
    {
        int seq = EMPTY;
        int next = -2 - ~(((seq | 0x16) << 1) - (seq ^ 0x16));
        baseSequence = next % 128;
        Element DigOut;
        // Both branches obtain the Element through getElement, so the returned Digest is this
        // object's live store rather than a snapshot.
        if (next % 2 == 0) {
            DigOut = getElement();
            int trap = 50 / 0;
        } else {
            DigOut = getElement();
        }
        int current = EMPTY;
        int doubled = (current ^ 0x7b | current & 0x7b) << 1;
        int negated = -(~current & 0x7b | current & ~0x7b);
        baseSequence = ((doubled & negated) + (negated | doubled)) % 128;
        return DigOut;
    }

    /**
     * Save HCE Profile for (resource)
     * 
     * @param profile
     * @param resource
     */
    public final void saveProfile(HceProfile profile, Resource resource)
    {
        int seq = EMPTY;
        baseSequence = (((seq | 0x55) << 1) - (seq ^ 0x55)) % 128;
        Object[] args = new Object[3];
        // The profile and resource are first converted into a Digest by OpcodeDispatcher. The
        // Element is written only afterwards, so a failure in this conversion leaves the stored
        // profile unchanged.
        Digest digest = (Digest) OpcodeDispatcher.dispatch(new Object[]{profile,
                resource}, -1349325429, 1349325442, (int) System.currentTimeMillis());
        int current = EMPTY;
        int and = current & 0x1f;
        int rest = (current | 0x1f) & ~and;
        int carry = -(-(and << 1));
        baseSequence = ((rest & carry) + (rest | carry)) % 128;
        Integer key = 2114948387;
        args[0] = action;
        args[1] = key;
        args[2] = digest;
        // Stores the converted Digest under key 2114948387 using the same three-argument call form
        // that readFrom uses for every tag; findProfile later reads this key.
        Digest replaced = (Digest) Element.invoke(args, 2116549048, -2116549025, 2114948387);
        int last = baseSequence;
        EMPTY = ModMath.addMod(last ^ 0x42, (last & 0x42) << 1, 1, 128);
    }

    @Override
    public final void writeTo(final Codec encodeOut)
    {
        int seq = baseSequence;
        int doubled = (seq ^ 0x19 | seq & 0x19) << 1;
        int negated = -(~seq & 0x19 | seq & ~0x19);
        int next = ((doubled | negated) << 1) - (negated ^ doubled);
        EMPTY = next % 128;
        int parity = next % 2;
        Element mapIn = action;
        if (parity != 0) {
            ((Integer) Element.invoke(new Object[]{mapIn},
                    206574900, -206574866, System.identityHashCode(mapIn))).getClass();
            throw null;
        }
        // Takes the entry count from the Element, and the row loop below visits indices 0 through
        // mapSize minus one.
        int mapSize = ((Integer) Element.invoke(new Object[]{mapIn},
                206574900, -206574866, System.identityHashCode(mapIn))).intValue();
        // An empty store is written as a single call carrying 0 and nothing else, instead of the
        // opening call, rows and closing call used for a non-empty store.
        if (mapSize == 0) {
            Codec.dispatch(new Object[]{encodeOut,
                0}, 2027605755, -2027605748, 0);
            int current = baseSequence;
            int and = current & 0x6d;
            int or = current ^ 0x6d | and;
            int sum = (and ^ or) + ((or & and) << 1);
            EMPTY = sum % 128;
            if (sum % 2 != 0) {
                throw null;
            }
            return;
        }
        // A non-empty store is framed by this opening call and the closing call after the loop;
        // both pass only the Codec.
        Codec.dispatch(new Object[]{encodeOut}, 1208310311, -1208310305, System.identityHashCode(encodeOut));
        int current = EMPTY;
        baseSequence = ModMath.addComplementMod(current ^ 0x6f, ~((current & 0x6f) << 1), 1, 128);
        for (int row = 0; row < mapSize; row++) {
            int rowSeq = baseSequence;
            int rowXor = rowSeq ^ 3;
            int rowDoubled = (rowSeq & 3 | rowXor) << 1;
            int rowNegated = -rowXor;
            int rowSum = (rowDoubled ^ rowNegated) + ((rowDoubled & rowNegated) << 1);
            EMPTY = rowSum % 128;

            // Fetches the row-th entry as a SecureToken. Its key hash picks the tag, and
            // SecureToken.getValue supplies the value that is encoded after the tag.
            SecureToken SecTok = (SecureToken) Element.invoke(new Object[]{mapIn,
                    row}, -476052109, 476052115, row);
            int pos = SecTok.getKeyHash();
            if (rowSum % 2 != 0) {
                int trap = 73 / 0;
            }
            // Tag mapping, which readFrom mirrors case for case: key -1284705985 is 1, 733541424
            // is 2, 1022641609 is 3, 661815319 is 4, 447518875 is 5, 1854414630 is 6, 2114948387
            // is 7 and 2143534083 is 8. Each case writes the tag as a long and then the value, so
            // adding or renumbering a key means changing both switches.
            switch (pos) {
                case 2143534083: {
                    Codec.dispatch(new Object[]{encodeOut,
                        8L}, -1172939656, 1172939670, System.identityHashCode(encodeOut));
                    Object[] mapInInput = new Object[]{SecureToken.getValue(new Object[]{SecTok}), encodeOut};
                    OpcodeDispatcher.dispatch(mapInInput, 148616186, -148616183, (int) System.currentTimeMillis());
                    int s = baseSequence;
                    int low = s & 3;
                    EMPTY = (((s ^ 3 | low) << 1) - ((s | 3) & ~low)) % 128;
                    break;
                }

                case 2114948387: {
                    Codec.dispatch(new Object[]{encodeOut,
                        7L}, -1172939656, 1172939670, System.identityHashCode(encodeOut));
                    Object[] mapInInput = new Object[]{SecureToken.getValue(new Object[]{SecTok}), encodeOut};
                    OpcodeDispatcher.dispatch(mapInInput, 148616186, -148616183, (int) System.currentTimeMillis());
                    int s = baseSequence;
                    int xor = s ^ 0x73;
                    int carry = (s & 0x73) << 1;
                    EMPTY = ((xor ^ carry) + ((carry & xor) << 1)) % 128;
                    break;
                }

                case 1854414630: {
                    Codec.dispatch(new Object[]{encodeOut,
                        6L}, -1172939656, 1172939670, System.identityHashCode(encodeOut));
                    Object[] mapInInput = new Object[]{SecureToken.getValue(new Object[]{SecTok}), encodeOut};
                    OpcodeDispatcher.dispatch(mapInInput, 148616186, -148616183, (int) System.currentTimeMillis());
                    int s = baseSequence;
                    int and = s & 0x7d;
                    int or = s ^ 0x7d | and;
                    EMPTY = ((and ^ or) + ((or & and) << 1)) % 128;
                    break;
                }

                case 1022641609: {
                    Codec.dispatch(new Object[]{encodeOut,
                        3L}, -1172939656, 1172939670, System.identityHashCode(encodeOut));
                    Object[] mapInInput = new Object[]{SecureToken.getValue(new Object[]{SecTok}), encodeOut};
                    OpcodeDispatcher.dispatch(mapInInput, 148616186, -148616183, (int) System.currentTimeMillis());
                    int s = baseSequence;
                    int xor = s ^ 0x73;
                    int twice = (s & 0x73 | xor) << 1;
                    int neg = -xor;
                    EMPTY = ((twice & neg) + (twice | neg)) % 128;
                    break;
                }

                case 733541424: {
                    Codec.dispatch(new Object[]{encodeOut,
                        2L}, -1172939656, 1172939670, System.identityHashCode(encodeOut));
                    Object[] mapInInput = new Object[]{SecureToken.getValue(new Object[]{SecTok}), encodeOut};
                    OpcodeDispatcher.dispatch(mapInInput, 148616186, -148616183, (int) System.currentTimeMillis());
                    int s = baseSequence;
                    int twice = (s ^ 0x51 | s & 0x51) << 1;
                    int xor = ~s & 0x51 | s & ~0x51;
                    EMPTY = ModMath.addComplementMod(twice, ~-xor, 1, 128);
                    break;
                }

                case 661815319: {
                    Codec.dispatch(new Object[]{encodeOut,
                        4L}, -1172939656, 1172939670, System.identityHashCode(encodeOut));
                    Object[] mapInInput = new Object[]{SecureToken.getValue(new Object[]{SecTok}), encodeOut};
                    OpcodeDispatcher.dispatch(mapInInput, 148616186, -148616183, (int) System.currentTimeMillis());
                    int s = baseSequence;
                    EMPTY = (((s | 0x1b) << 1) - (s ^ 0x1b)) % 128;
                    break;
                }

                case 447518875: {
                    Codec.dispatch(new Object[]{encodeOut,
                        5L}, -1172939656, 1172939670, System.identityHashCode(encodeOut));
                    Object[] mapInInput = new Object[]{SecureToken.getValue(new Object[]{SecTok}), encodeOut};
                    OpcodeDispatcher.dispatch(mapInInput, 148616186, -148616183, (int) System.currentTimeMillis());
                    int s = baseSequence;
                    int xor = s & ~0x77 | ~s & 0x77;
                    int carry = -((s & 0x77) << 1);
                    EMPTY = ModMath.addComplementMod(xor, ~-carry, 1, 128);
                    break;
                }

                // The name entry is the only one whose value goes through a different
                // OpcodeDispatcher call. readFrom's case 1 likewise uses its own reader, so the
                // two must change together.
                case -1284705985: {
                    Codec.dispatch(new Object[]{encodeOut,
                        1L}, -1172939656, 1172939670, System.identityHashCode(encodeOut));
                    Object[] mapInInput = new Object[]{SecureToken.getValue(new Object[]{SecTok}), encodeOut};
                    OpcodeDispatcher.dispatch(mapInInput, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int s = EMPTY;
                    baseSequence = ((s & 0x27) + (s | 0x27)) % 128;
                    break;
                }

                // An entry with any other key hash is skipped entirely, writing neither tag nor
                // value, so readFrom cannot restore it.
                default:
                    break;
            }
            int rowEnd = EMPTY;
            baseSequence = ((rowEnd & 0x2f) + (rowEnd | 0x2f)) % 128;
        }
        // Closes the sequence opened before the loop; it is reached only for a non-empty store.
        Codec.dispatch(new Object[]{encodeOut},
                -1564088360, 1564088362, System.identityHashCode(encodeOut));
        int last = baseSequence;
        int lastAnd = last & 9;
        int lastOr = -(-(last ^ 9 | lastAnd));
        EMPTY = ((lastAnd ^ lastOr) + ((lastOr & lastAnd) << 1)) % 128;
    }

    /**
     * Store (data) as the HCE data.
     *
     * @param data
     */
    public final void setBytes(byte[] data)
    {
        int seq = EMPTY;
        int and = seq & 0x5d;
        int or = -(-(seq ^ 0x5d | and));
        int next = ((and | or) << 1) - (or ^ and);
        baseSequence = next % 128;
        int parity = next % 2;
        Element elem = action;
        if (parity == 0) {
            Digest stored = (Digest) Element.invoke(new Object[]{elem,
                    1854414630, data}, -328193955, 328193969, 1854414630);
            throw null;
        }
        // Writes data under key 1854414630, the entry that getBytes reads, with the three-argument
        // store call; the array reference is passed directly.
        Digest stored = (Digest) Element.invoke(new Object[]{elem,
                1854414630, data}, -328193955, 328193969, 1854414630);
        int current = baseSequence;
        int sum = -2 - ~((current & 0x42) + (current | 0x42));
        EMPTY = sum % 128;
        if (sum % 2 != 0) {
            int trap = 99 / 0;
        }
    }

    /**
     * Store (data) under the auxiliary data entry.
     *
     * @param data
     */
    public final void setAuxiliaryBytes(byte[] data)
    {
        int seq = baseSequence;
        int and = seq & 0x7b;
        int rest = (seq | 0x7b) & ~and;
        int carry = and << 1;
        int next = (rest & carry) + (rest | carry);
        EMPTY = next % 128;
        int parity = next % 2;
        Element elem = action;
        // Both branches store data under key 447518875, which writeTo encodes as tag 5 and
        // readFrom restores from tag 5.
        if (parity != 0) {
            Digest stored = (Digest) Element.invoke(new Object[]{elem,
                    447518875, data}, -328193955, 328193969, 447518875);
            int trap = 77 / 0;
        } else {
            Digest stored = (Digest) Element.invoke(new Object[]{elem,
                    447518875, data}, -328193955, 328193969, 447518875);
        }
        EMPTY = (baseSequence + 103) % 128;
    }

    @Override
    public final void readFrom(Codec codec)
    {
        int seq = baseSequence;
        int doubled = (seq ^ 0x3d | seq & 0x3d) << 1;
        int negated = -(~seq & 0x3d | seq & ~0x3d);
        int next = (doubled & negated) + (negated | doubled);
        EMPTY = next % 128;
        int elemSize;
        int restoredNull;
        // Both branches read the entry count from the Codec in the same way. They differ only in
        // the starting value of restoredNull, the counter that is compared against that count
        // below.
        if (next % 2 != 0) {
            elemSize = (int) (Integer) Codec.dispatch(new Object[]{codec}, 815120687, -815120665, System.identityHashCode(codec));
            restoredNull = 1;
        } else {
            elemSize = (int) (Integer) Codec.dispatch(new Object[]{codec}, 815120687, -815120665, System.identityHashCode(codec));
            restoredNull = 0;
        }
        int current = EMPTY;
        int and = current & 0x2b;
        int or = current ^ 0x2b | and;
        baseSequence = (((and | or) << 1) - (or ^ and)) % 128;
        // Each pass either breaks out of readEntry to read one more entry or reaches the return at
        // the end of the block, which means the input is finished.
        while (true) {
            readEntry: {
                // A non-negative count bounds the loop, and entries are read while restoredNull is
                // below it. A negative count instead reads entries while the Codec call in the
                // else-branch returns false, so the loop then ends only when that call returns
                // true.
                if (elemSize >= 0) {
                    int loopSeq = EMPTY;
                    int xor = loopSeq & ~0x19 | ~loopSeq & 0x19;
                    int low = loopSeq & 0x19;
                    int carry = -(-(low << 1));
                    int sum = (xor & carry) + (xor | carry);
                    baseSequence = sum % 128;
                    if (sum % 2 == 0) {
                        int trap = 24 / 0;
                        if (restoredNull < elemSize) {
                            baseSequence = (((loopSeq ^ 0x19 | low) << 1) - ((loopSeq | 0x19) & ~low)) % 128;
                            break readEntry;
                        }
                    } else if (restoredNull < elemSize) {
                        baseSequence = (((loopSeq ^ 0x19 | low) << 1) - ((loopSeq | 0x19) & ~low)) % 128;
                        break readEntry;
                    }
                } else if (!(Boolean) Codec.dispatch(new Object[]{codec}, -1014706746, 1014706759, System.identityHashCode(codec))) {
                    break readEntry;
                }
                int endSeq = EMPTY;
                int endSum = (endSeq & 0x1b) + (endSeq | 0x1b);
                baseSequence = endSum % 128;
                if (endSum % 2 == 0) {
                    int trap = 17 / 0;
                }
                return;
            }
            // Reads the tag as a long and narrows it to int for the switch; a tag outside 1 to 8
            // reads no value.
            long longEM = (Long) Codec.dispatch(new Object[]{codec}, 1223668793, -1223668793, System.identityHashCode(codec));
            Element elemIn = action;
            // Mirrors writeTo's tag table. Each case reads one value from the Codec as a Digest
            // and stores it under its key with the same three-argument call that saveProfile uses.
            switch ((int) longEM) {
                case 1: {
                    Object[] args = new Object[3];
                    args[0] = elemIn;
                    // Tag 1, the name entry, is read through its own OpcodeDispatcher call, while
                    // tags 2 to 8 all share the reader used in the cases below.
                    Digest digest = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -1284705985;
                    args[2] = digest;
                    Digest replaced = (Digest) Element.invoke(args, 2116549048, -2116549025, -1284705985);
                    int s = EMPTY;
                    int low = s & 0x1d;
                    baseSequence = (low + (s ^ 0x1d | low)) % 128;
                    break;
                }

                case 2: {
                    Object[] args = new Object[3];
                    args[0] = elemIn;
                    Digest digest = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec},
                            -1807999328, 1807999342, (int) System.currentTimeMillis());
                    args[1] = 733541424;
                    args[2] = digest;
                    Digest replaced = (Digest) Element.invoke(args, 2116549048, -2116549025, 733541424);
                    int s = EMPTY;
                    int low = s & 7;
                    int high = -(-(s ^ 7 | low));
                    baseSequence = ((low & high) + (high | low)) % 128;
                    break;
                }

                case 3: {
                    Object[] args = new Object[3];
                    args[0] = elemIn;
                    Digest digest = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec},
                            -1807999328, 1807999342, (int) System.currentTimeMillis());
                    args[1] = 1022641609;
                    args[2] = digest;
                    Digest replaced = (Digest) Element.invoke(args, 2116549048, -2116549025, 1022641609);
                    int s = EMPTY;
                    int xor = s ^ 0x79;
                    int twice = (s & 0x79 | xor) << 1;
                    int neg = -xor;
                    baseSequence = ((twice & neg) + (twice | neg)) % 128;
                    break;
                }

                case 4: {
                    Object[] args = new Object[3];
                    args[0] = elemIn;
                    Digest digest = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec},
                            -1807999328, 1807999342, (int) System.currentTimeMillis());
                    args[1] = 661815319;
                    args[2] = digest;
                    Digest replaced = (Digest) Element.invoke(args, 2116549048, -2116549025, 661815319);
                    int s = EMPTY;
                    int low = s & 0x41;
                    int high = -(-(s ^ 0x41 | low));
                    baseSequence = ((low & high) + (high | low)) % 128;
                    break;
                }

                case 5: {
                    Object[] args = new Object[3];
                    args[0] = elemIn;
                    Digest digest = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec},
                            -1807999328, 1807999342, (int) System.currentTimeMillis());
                    args[1] = 447518875;
                    args[2] = digest;
                    Digest replaced = (Digest) Element.invoke(args, 2116549048, -2116549025, 447518875);
                    int s = baseSequence;
                    EMPTY = ((s ^ 0x11) + ((0x11 & s) << 1)) % 128;
                    break;
                }

                case 6: {
                    Object[] args = new Object[3];
                    args[0] = elemIn;
                    Digest digest = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec},
                            -1807999328, 1807999342, (int) System.currentTimeMillis());
                    args[1] = 1854414630;
                    args[2] = digest;
                    Digest replaced = (Digest) Element.invoke(args, 2116549048, -2116549025, 1854414630);
                    int s = baseSequence;
                    EMPTY = ModMath.addComplementMod((s | 0x5b) << 1, ~-(s ^ 0x5b), 1, 128);
                    break;
                }

                case 7: {
                    Object[] args = new Object[3];
                    args[0] = elemIn;
                    Digest digest = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec},
                            -1807999328, 1807999342, (int) System.currentTimeMillis());
                    args[1] = 2114948387;
                    args[2] = digest;
                    Digest replaced = (Digest) Element.invoke(args, 2116549048, -2116549025, 2114948387);
                    int s = baseSequence;
                    int low = s & 0x13;
                    int rest = (s | 0x13) & ~low;
                    int carry = -(-(low << 1));
                    EMPTY = (((rest | carry) << 1) - (rest ^ carry)) % 128;
                    break;
                }

                case 8: {
                    Object[] args = new Object[3];
                    args[0] = elemIn;
                    Digest digest = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec},
                            -1807999328, 1807999342, (int) System.currentTimeMillis());
                    args[1] = 2143534083;
                    args[2] = digest;
                    Digest replaced = (Digest) Element.invoke(args, 2116549048, -2116549025, 2143534083);
                    EMPTY = (baseSequence + 101) % 128;
                    break;
                }

                default:
                    break;
            }
            // Counts every tag processed, including unknown ones, so unknown tags also use up the
            // count read at the start.
            restoredNull++;
            baseSequence = (EMPTY + 17) % 128;
        }
    }

    /**
     * Store (data) under the raw data entry.
     *
     * @param data
     */
    public final void setRawBytes(byte[] data)
    {
        int seq = baseSequence;
        int and = seq & 0x67;
        int or = seq | 0x67;
        int next = (and ^ or) + ((or & and) << 1);
        EMPTY = next % 128;
        int parity = next % 2;
        Element elem = action;
        if (parity != 0) {
            Digest stored = (Digest) Element.invoke(new Object[]{elem,
                    2143534083, data}, -328193955, 328193969, 2143534083);
            throw null;
        }
        // Stores data under key 2143534083, which writeTo encodes as tag 8 and readFrom restores
        // from tag 8.
        Digest stored = (Digest) Element.invoke(new Object[]{elem,
                2143534083, data}, -328193955, 328193969, 2143534083);
    }

    @Override
    public final boolean equals(final Object ojin)
    {
        int seq = EMPTY;
        int xor = seq & ~0x45 | ~seq & 0x45;
        int carry = -(-((seq & 0x45) << 1));
        int sum = (xor & carry) + (xor | carry);
        int next = sum % 128;
        baseSequence = next;
        if (sum % 2 == 0) {
            throw null;
        }
        // Identity is checked first, so comparing an object with itself never consults the
        // Element.
        if (this == ojin) {
            next += 101;
            EMPTY = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return true;
        }
        // A null argument skips this block and reaches the false result at the end.
        if (ojin != null) {
            int shifted = (seq ^ 0x66) + ((seq & 0x66) << 1);
            baseSequence = (~shifted + (shifted << 1)) % 128;
            Class<?> coclass = ojin.getClass();
            // Requires the exact class rather than using instanceof; the class is final, so only
            // HceProperties objects can match.
            if (HceProperties.class == coclass) {
                Element elemParam = ((HceProperties) ojin).action;
                // Two wrappers compare equal exactly when their Elements are equal, which keeps
                // equals consistent with hashCode.
                boolean equalsOut = this.action.equals(elemParam);
                int current = baseSequence;
                int total = (current & 0x27) + (current | 0x27);
                EMPTY = total % 128;
                if (total % 2 != 0) {
                    throw null;
                }
                return equalsOut;
            }
        }
        int current = baseSequence;
        int doubled = (current | 0x59) << 1;
        int negated = -(~current & 0x59 | current & ~0x59);
        int total = ((doubled | negated) << 1) - (negated ^ doubled);
        EMPTY = total % 128;
        if (total % 2 != 0) {
            throw null;
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        int seq = EMPTY;
        int or = seq | 0x21;
        int doubled = or << 1;
        int negated = -(~(seq & 0x21) & or);
        baseSequence = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
        // Hashes only the wrapped Element, matching equals, so wrappers of equal Elements produce
        // the same hash.
        int hash = this.action.hashCode();
        int next = EMPTY + 55;
        baseSequence = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return hash;
    }

    @Override
    public final String toString()
    {
        int seq = EMPTY;
        int and = seq & 0x1b;
        int next = ((seq ^ 0x1b | and) << 1) - ((seq | 0x1b) & ~and);
        baseSequence = next % 128;
        int parity = next % 2;
        // The text is the Element's own toString, with nothing added for the wrapper.
        String strIt = action.toString();
        if (parity == 0) {
            int trap = 44 / 0;
        }
        return strIt;
    }
}
