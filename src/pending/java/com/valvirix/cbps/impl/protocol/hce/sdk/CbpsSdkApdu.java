/*
 * Wraps an EntryList, read back as SecureToken entries, as a message that is serialized through a
 * Dispatcher and compared by value. writeTo emits each entry carrying one of two known tags as a
 * numeric kind (1 or 2) followed by its payload. readFrom reverses that mapping and inserts each
 * decoded message into the delegate under the matching tag. equals, hashCode and toString all
 * defer to the delegate. Every method also advances the static counters state and nextState, which
 * are shared by all instances and kept modulo 128.
 */
package com.valvirix.cbps.impl.protocol.hce.sdk;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

import context.AndroidKeyStoreLoader;

public final class CbpsSdkApdu
  implements ClosableSource, ZoneAdjustable<CbpsSdkApdu, EntryList>
{
  // Rolling counters used by the parity checks below
  public static int state;
  public static int nextState = 1;
  /**
   * Set once by a constructor; equality, hashing and text all come from it.
   */
  public final EntryList delegate;

  public CbpsSdkApdu()
  {
    // Creates a fresh EntryList, so each default instance gets its own list.
    this.delegate = new EntryList();
  }

  public CbpsSdkApdu(EntryList delegate)
  {
    // A null list fails here with a NullPointerException, so later methods dereference delegate
    // without checks.
    Objects.requireNonNull(delegate);
    this.delegate = delegate;
  }

  public final EntryList getDelegate()
  {
    int i = state;
    int i1 = AndroidKeyStoreLoader.mixBits(i ^ 0xa, (i & 0xa) << 1, 1, 128);
    nextState = i1;
    int i2 = i1 & 0x23;
    int i3 = -(-(i1 ^ 0x23 | i2));
    state = ((i2 & i3) + (i3 | i2)) % 128;
    return this.delegate;
  }

  @Override
  public final ZoneAdjustable<CbpsSdkApdu, EntryList> wrap(TaggedBuffer message)
  {
    state = (nextState + 81) % 128;
    // Any TaggedBuffer that is not an EntryList fails with a ClassCastException. The list
    // reference itself is stored in the new wrapper.
    EntryList entries = (EntryList) message;
    CbpsSdkApdu apdu = new CbpsSdkApdu(entries);
    int i = state;
    // i1 + i2 works out to state + 81. With state 0, nextState is 81 and i4 is 81 + 121 = 202,
    // which leaves state at 74. That is even, so the new wrapper is returned.
    int i1 = (i | 0x51) << 1;
    int i2 = -(i ^ 0x51);
    int i3 = ((i1 & i2) + (i2 | i1)) % 128;
    nextState = i3;
    int i4 = (i3 & 0x79) + (i3 | 0x79);
    state = i4 % 128;
    if (i4 % 2 != 0) {
      throw null;
    }
    return apdu;
  }

  @Override
  public final TaggedBuffer asMessage()
  {
    // nextState + 91 picks the branch. An odd sum throws a NullPointerException after touching the
    // delegate; an even one returns the delegate itself as the message.
    int i = nextState + 91;
    state = i % 128;
    if (i % 2 != 0)
    {
      getDelegate();
      throw null;
    }
    return getDelegate();
  }

  @Override
  public final void writeTo(Dispatcher writer)
  {
    int i = nextState;
    // Reduces to nextState + 121. An odd result throws below, before anything reaches the writer.
    int i1 = (i & 0x79) - ~(i | 0x79) - 1;
    state = i1 % 128;
    int i2 = i1 % 2;
    EntryList entries = this.delegate;
    // The integer arguments of the invoke calls select the operation
    if (i2 != 0)
    {
      ((Integer) EntryList.invoke(new Object[]{entries}, 206574900, -206574866, System.identityHashCode(entries))).getClass();
      throw null;
    }
    int count = ((Integer) EntryList.invoke(new Object[]{entries}, 206574900, -206574866, System.identityHashCode(entries))).intValue();
    int i3 = 0;
    // An empty list is written as a single call carrying 0 and returns early, without the calls
    // made before and after the loop in the non-empty case.
    if (count == 0)
    {
      Dispatcher.invoke(new Object[]{writer, 0}, 2027605755, -2027605748, 0);
      int i4 = state;
      nextState = ((i4 ^ 0x63) + ((i4 & 0x63) << 1)) % 128;
      return;
    }
    Dispatcher.invoke(new Object[]{writer}, 1208310311, -1208310305, System.identityHashCode(writer));
    int i4 = state;
    int i5 = i4 & 0xb;
    int i6 = (i4 | 0xb) & ~i5;
    int i7 = i5 << 1;
    nextState = ((i6 & i7) + (i6 | i7)) % 128;
    // Visits indexes 0 to count - 1 and reads each entry back as a SecureToken.
    while (i3 < count)
    {
      nextState = (state + 1) % 128;
      SecureToken token = (SecureToken) EntryList.invoke(new Object[]{entries, i3}, -476052109, 476052115, i3);
      int i8 = token.getTag();
      // Tag 152854851 is written as kind 2 and tag 1757559924 as kind 1, each followed by the
      // token's payload. A token with any other tag is skipped and nothing is written for it.
      // readFrom depends on this same mapping.
      if (i8 != 152854851)
      {
        if (i8 == 1757559924)
        {
          Dispatcher.invoke(new Object[]{writer, 1L}, -1172939656, 1172939670, System.identityHashCode(writer));
          Object[] args = new Object[2];
          Object[] tokenArgs = {token};
          System.identityHashCode(token);
          args[0] = SecureToken.invoke(tokenArgs);
          args[1] = writer;
          OpcodeDispatcher.invoke(args, 148616186, -148616183, (int) System.currentTimeMillis());
          int i9 = nextState;
          int i10 = i9 & 0xf;
          int i11 = (i9 | 0xf) & ~i10;
          int i12 = i10 << 1;
          state = (((i11 | i12) << 1) - (i11 ^ i12)) % 128;
        }
      }
      else
      {
        Dispatcher.invoke(new Object[]{writer, 2L}, -1172939656, 1172939670, System.identityHashCode(writer));
        Object[] args = new Object[2];
        Object[] tokenArgs = {token};
        System.identityHashCode(token);
        args[0] = SecureToken.invoke(tokenArgs);
        args[1] = writer;
        OpcodeDispatcher.invoke(args, 148616186, -148616183, (int) System.currentTimeMillis());
        System.identityHashCode(this);
        System.identityHashCode(this);
      }
      // Adds one, because (i3 & 2) + (i3 | 2) is i3 + 2 and -2 - ~x is x - 1.
      i3 = -2 - ~((i3 & 2) + (i3 | 2));
      int i9 = nextState;
      int i10 = i9 & 7;
      int i11 = i9 ^ 7 | i10;
      state = (((i10 | i11) << 1) - (i11 ^ i10)) % 128;
    }
    // Final writer call, matching the one before the loop; it runs only when count is non-zero.
    Dispatcher.invoke(new Object[]{writer}, -1564088360, 1564088362, System.identityHashCode(writer));
    int i8 = state;
    nextState = AndroidKeyStoreLoader.combineBits((i8 | 0x56) << 1, i8 ^ 0x56, 1, 128);
  }

  @Override
  public final void readFrom(Dispatcher reader)
  {
    int i = state;
    int i1 = (i & 0x52) + (i | 0x52);
    nextState = (~i1 + (i1 << 1)) % 128;
    // The count is read before any entry; a count of zero ends the loop at once, so no entries are
    // read.
    int count = ((Integer) Dispatcher.invoke(new Object[]{reader}, 815120687, -815120665, System.identityHashCode(reader))).intValue();
    int i2 = nextState;
    int i3 = i2 ^ 0x53;
    state = AndroidKeyStoreLoader.combineBits((i2 & 0x53 | i3) << 1, ~-i3, 1, 128);
    int i4 = 0;
    // A negative count means the entries run until the reader reports the end
    while (true)
    {
      if (count >= 0)
      {
        System.identityHashCode(this);
        System.identityHashCode(this);
        if (i4 >= count) {
          break;
        }
        nextState = (state + 89) % 128;
      }
      else if ((Boolean) Dispatcher.invoke(new Object[]{reader}, -1014706746, 1014706759, System.identityHashCode(reader)))
      {
        break;
      }
      // Each entry starts with a long kind narrowed to int. Kind 1 inserts the following message
      // under tag 1757559924 and kind 2 under tag 152854851, matching writeTo. Any other kind
      // reads no payload and adds nothing, but it still counts toward count.
      int i5 = (int) ((Long) Dispatcher.invoke(new Object[]{reader}, 1223668793, -1223668793, System.identityHashCode(reader))).longValue();
      EntryList entries = this.delegate;
      if (i5 != 1)
      {
        if (i5 == 2)
        {
          Object[] args = new Object[3];
          args[0] = entries;
          TaggedBuffer message = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{reader}, -1807999328, 1807999342, (int) System.currentTimeMillis());
          args[1] = 152854851;
          args[2] = message;
          TaggedBuffer inserted = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 152854851);
          int i6 = state;
          nextState = ((i6 ^ 0x75) + ((i6 & 0x75) << 1)) % 128;
        }
      }
      else
      {
        Object[] args = new Object[3];
        args[0] = entries;
        TaggedBuffer message = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{reader}, -1807999328, 1807999342, (int) System.currentTimeMillis());
        args[1] = 1757559924;
        args[2] = message;
        TaggedBuffer inserted = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 1757559924);
        int i6 = state;
        int i7 = (i6 | 0x57) << 1;
        int i8 = -(~i6 & 0x57 | i6 & ~0x57);
        nextState = (((i7 | i8) << 1) - (i8 ^ i7)) % 128;
      }
      // These three steps add one to i4: i7 is i4 + 2, and (i7 << 1) + ~i7 is i7 - 1.
      int i6 = i4 ^ 2;
      int i7 = ((i4 & 2 | i6) << 1) - i6;
      i4 = (i7 << 1) + ~i7;
      state = (nextState + 85) % 128;
    }
    nextState = (state + 79) % 128;
  }

  @Override
  public final boolean equals(Object obj)
  {
    int i = state;
    // state + 41 decides the branch. An even sum throws a NullPointerException before any
    // comparison: state 1 gives 42 and throws, while state 0 gives 41 and continues.
    int i1 = i + 41;
    int i2 = i1 % 128;
    nextState = i2;
    if (i1 % 2 == 0) {
      throw null;
    }
    if (this == obj)
    {
      int i3 = i2 & 0x6d;
      state = AndroidKeyStoreLoader.combineBits(i3, ~-(-(i2 ^ 0x6d | i3)), 1, 128);
      return true;
    }
    if (obj != null)
    {
      i += 80;
      int i3 = -2 - ~i;
      nextState = i3 % 128;
      if (i3 % 2 == 0)
      {
        obj.getClass();
        throw null;
      }
      Class<?> type = obj.getClass();
      // Requires an exact class match, so only another CbpsSdkApdu can be equal, and then only by
      // its delegate list.
      if (CbpsSdkApdu.class == type)
      {
        EntryList other = ((CbpsSdkApdu) obj).delegate;
        boolean result = this.delegate.equals(other);
        int i4 = nextState;
        int i5 = i4 & 0x43;
        state = (((i4 | 0x43) & ~i5) + (i5 << 1)) % 128;
        return result;
      }
    }
    int i3 = nextState;
    state = (((i3 ^ 0x61 | i3 & 0x61) << 1) - (~i3 & 0x61 | i3 & ~0x61)) % 128;
    return false;
  }

  @Override
  public final int hashCode()
  {
    int i = nextState;
    state = AndroidKeyStoreLoader.combineBits((i | 0x36) << 1, i ^ 0x36, 1, 128);
    // The hash comes from the delegate alone, which keeps it consistent with equals.
    int hash = this.delegate.hashCode();
    int i1 = state;
    int i2 = i1 ^ 0x1d;
    int i3 = -(-((i1 & 0x1d) << 1));
    nextState = ((i2 ^ i3) + ((i3 & i2) << 1)) % 128;
    return hash;
  }

  @Override
  public final String toString()
  {
    int i = nextState;
    int i1 = i & 0x3f;
    int i2 = i ^ 0x3f | i1;
    state = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
    // The text is the delegate's own.
    String text = this.delegate.toString();
    int i3 = nextState;
    int i4 = i3 & 0x3d;
    int i5 = (i3 | 0x3d) & ~i4;
    int i6 = i4 << 1;
    // Reduces to nextState + 61 (for example, 1 gives 62); this is the value of state that
    // remains.
    state = (((i5 | i6) << 1) - (i5 ^ i6)) % 128;
    return text;
  }
}
