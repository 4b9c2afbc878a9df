/*
 * Wraps an EntryList of payment fields and moves it to and from a Dispatcher stream. encodeFields
 * walks the list's tokens and writes each recognised child under a numeric tag. decodeFields reads
 * those tags back and passes each one to the matching child type's decoder. readPayload and
 * readServiceData store a child list under a fixed key through EntryList.invoke. Every method also
 * steps the static counters phase and cursor modulo 128, so calls on any instance change the
 * values the others see, and some branches depend on their parity.
 */
package com.valvirix.cbps.impl.protocol.common;

import arith.BitOps;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

/**
 * Holds one EntryList; toTagged and fromTagged let that same list be viewed as a TaggedBuffer and
 * wrapped back again.
 */
public final class PaymentData implements ClosableSource, ZoneAdjustable<PaymentData, EntryList> {

  // Counters stepped on every call; some parities lead to an exception.
  public static int phase = 1;
  public static int cursor;
  /**
   * Stored by reference from the constructor; equals, hashCode and toString all delegate to it.
   */
  public final EntryList wrapped;

  /**
   * Starts with an empty list, which encodeFields writes as a zero-length list.
   */
  public PaymentData() {
    this.wrapped = new EntryList();
  }

  public PaymentData(final EntryList wrapped) {
    // Rejects null up front, so later delegation to wrapped never meets a null list.
    this.wrapped = Objects.requireNonNull(wrapped);
  }

  public static PaymentData of(final EntryList wrapped) {
    final PaymentData paymentData = new PaymentData(wrapped);
    // Steps phase from cursor; for example, cursor 0 gives phase 117.
    phase = (cursor + 117) % 128;
    return paymentData;
  }

  public final EntryList getWrapped() {
    final int step = phase + 89;
    cursor = step % 128;
    if (step % 2 != 0) {
      final int trap = 86 / 0;
    }
    return this.wrapped;
  }

  /**
   * Stores the payload's list as the child under key 1120944743, the key encodeFields writes with
   * tag 2.
   */
  public final void readPayload(final QrPayload payLoad) {
    final int start = (phase + 31) % 128;
    cursor = start;
    final EntryList child;
    if (payLoad != null) {
      child = payLoad.getWrapped();
      cursor = (phase + 97) % 128;
    } else {
      final int step = start + 63;
      phase = step % 128;
      // A null payload still reaches the store call below, passing a null child.
      child = null;
      if (step % 2 == 0) {
        throw null;
      }
      cursor = (phase + 39) % 128;
    }

    final Object[] arguments = new Object[]{this.wrapped, 1120944743, child};
    // The last argument matches the key placed in the argument array, choosing which child slot is
    // written.
    final TaggedBuffer stored = (TaggedBuffer) EntryList.invoke(arguments, 2116549048, -2116549025, 1120944743);
    phase = (cursor + 125) % 128;
  }

  /**
   * Same as readPayload, but under key 2074390905, which encodeFields writes with tag 1.
   */
  public final void readServiceData(final ServiceProviderData serviceData) {
    final int value = phase;
    cursor = (value + 21) % 128;
    final EntryList child;
    if (serviceData != null) {
      child = serviceData.getWrapped();
      final int current = phase;
      cursor = BitOps.differenceMod((current | 126) << 1, current ^ 126, 1, 128);
    } else {
      final int mixed = BitOps.differenceMod(value & 93, ~(value | 93), 1, 128);
      cursor = mixed;
      phase = (mixed + 71) % 128;
      child = null;
    }
    final Object[] arguments = new Object[]{this.wrapped, 2074390905, child};
    final TaggedBuffer stored = (TaggedBuffer) EntryList.invoke(arguments, 2116549048, -2116549025, 2074390905);
    final int latest = phase;
    cursor = BitOps.sumMod(latest ^ 10, (latest & 10) << 1, 1, 128);
  }

  @Override
  public final TaggedBuffer toTagged() {
    final int step = cursor + 45;
    phase = step % 128;
    if (step % 2 == 0) {
      getWrapped();
      throw null;
    }
    // Returns the wrapped list itself, so the tagged view and this object share one list.
    final EntryList entryList = getWrapped();
    phase = (cursor + 45) % 128;
    return entryList;
  }

  @Override
  public final ZoneAdjustable<PaymentData, EntryList> fromTagged(final TaggedBuffer taggedBuffer) {
    final int step = cursor + 21;
    phase = step % 128;
    // The cast means any TaggedBuffer that is not an EntryList fails with ClassCastException.
    final PaymentData of = of((EntryList) taggedBuffer);
    if (step % 2 == 0) {
      final int trap = 61 / 0;
    }
    return of;
  }

  // Child 2074390905 is written under tag 1 as service provider data, child 1120944743 under tag 2 as QR payload.
  @Override
  public final void encodeFields(final Dispatcher dispatcher) {
    cursor = (phase + 21) % 128;
    final EntryList entryList = this.wrapped;
    // Asks the list for its entry count; an empty list becomes a single dispatch with argument 0,
    // and the start and end calls used below are skipped.
    final int count = ((Integer) EntryList.invoke(new Object[]{entryList}, 206574900, -206574866, System.identityHashCode(entryList))).intValue();
    int index = 0;
    if (count == 0) {
      final int step = cursor + 35;
      phase = step % 128;
      if (step % 2 == 0) {
        Dispatcher.dispatch(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
      } else {
        Dispatcher.dispatch(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
      }
      cursor = (phase + 81) % 128;
      return;
    }

    // Opens the list before any entries; the dispatch after the loop closes it, so the two must
    // stay paired.
    Dispatcher.dispatch(new Object[]{dispatcher}, 1208310311, -1208310305, System.identityHashCode(dispatcher));
    int next = phase + 75;
    while (true) {
      cursor = next % 128;
      if (index >= count) {
        break;
      }
      final int step = cursor + 45;
      phase = step % 128;
      if (step % 2 == 0) {
        ((SecureToken) EntryList.invoke(new Object[]{entryList, index}, -476052109, 476052115, index)).getKeyHash();
        throw null;
      }
      // Entries are fetched by index and chosen by key hash; entries with any other key are
      // skipped and write nothing.
      final SecureToken token = (SecureToken) EntryList.invoke(new Object[]{entryList, index}, -476052109, 476052115, index);
      final int keyHash = token.getKeyHash();
      if (keyHash != 1120944743) {
        if (keyHash == 2074390905) {
          final Object[] holder = new Object[1];
          final Object[] source = {token};
          System.identityHashCode(token);
          holder[0] = SecureToken.getValue(source);
          // Turns the token's value into a child EntryList; a null child writes nothing, not even
          // its tag.
          final EntryList child = (EntryList) TaggedBuffer.invoke(holder, 1821810299, -1821810299, System.identityHashCode(holder[0]));
          if (child != null) {
            // Writes tag 1 ahead of the nested fields, which decodeFields maps back to service
            // provider data.
            Dispatcher.dispatch(new Object[]{dispatcher, 1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
            new ServiceProviderData(child).encodeFields(dispatcher);
            phase = (cursor + 103) % 128;
          }
        }
      } else {
        final Object[] holder = new Object[1];
        final Object[] source = {token};
        System.identityHashCode(token);
        holder[0] = SecureToken.getValue(source);
        final EntryList child = (EntryList) TaggedBuffer.invoke(holder, 1821810299, -1821810299, System.identityHashCode(holder[0]));
        if (child != null) {
          // Writes tag 2 ahead of the nested fields, which decodeFields maps back to a QR payload.
          Dispatcher.dispatch(new Object[]{dispatcher, 2L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
          new QrPayload(child).encodeFields(dispatcher);
          phase = (cursor + 57) % 128;
        }
      }

      index++;
      next = phase + 95;
    }
    Dispatcher.dispatch(new Object[]{dispatcher}, -1564088360, 1564088362, System.identityHashCode(dispatcher));
    cursor = (phase + 39) % 128;
  }

  @Override
  public final void decodeFields(final Dispatcher dispatcher) {
    final int start = phase + 21;
    cursor = start % 128;
    final int count;
    if (start % 2 != 0) {
      // Reads the entry count first; both branches make the same read.
      count = ((Integer) Dispatcher.dispatch(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
    } else {
      count = ((Integer) Dispatcher.dispatch(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
    }

    int index = 0;
    while (true) {
      // A non-negative count bounds the loop by index, so a count of 2 reads two tagged entries; a
      // negative count instead asks the dispatcher whether the end marker has come.
      if (count >= 0) {
        final int current = phase;
        cursor = (current + 9) % 128;
        if (index >= count) {
          break;
        }
        cursor = (current + 69) % 128;
      } else if ((Boolean) Dispatcher.dispatch(new Object[]{dispatcher}, -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
        // A negative count means the list runs until the end marker.
        break;
      }
      // Each entry begins with a tag read as a long and narrowed to int; for tags other than 1 and
      // 2, nothing further is read.
      final int tag = (int) ((Long) Dispatcher.dispatch(new Object[]{dispatcher}, 1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
      final EntryList entryList = this.wrapped;
      if (tag != 1) {
        if (tag == 2) {
          // Decodes into the child list that getChild returns for the key readPayload and
          // encodeFields use with tag 2.
          final QrPayload qrPayload = new QrPayload(entryList.getChild(1120944743));
          cursor = (phase + 33) % 128;
          qrPayload.decodeFields(dispatcher);
          phase = (cursor + 87) % 128;
        }
      } else {
        // Decodes into the child list under the key that readServiceData and encodeFields use with
        // tag 1.
        final ServiceProviderData serviceProviderData = new ServiceProviderData(entryList.getChild(2074390905));
        final int step = phase + 43;
        cursor = step % 128;
        if (step % 2 != 0) {
          throw null;
        }
        serviceProviderData.decodeFields(dispatcher);
        cursor = (phase + 9) % 128;
      }
      index++;
      phase = (cursor + 49) % 128;
    }

    final int step = phase + 27;
    cursor = step % 128;
    if (step % 2 != 0) {
      throw null;
    }
  }

  @Override
  public final boolean equals(final Object obj) {
    final int value = phase;
    cursor = BitOps.sumMod(value ^ 22, (value & 22) << 1, 1, 128);
    if (this == obj) {
      final int start = (value + 107) % 128;
      cursor = start;
      final int step = start + 35;
      phase = step % 128;
      if (step % 2 == 0) {
        throw null;
      }
      return true;
    }
    if (obj != null) {
      cursor = (value + 95) % 128;
      final Class<?> type = obj.getClass();
      // Since the class is final, the exact-class check accepts only PaymentData; equality then
      // rests on the wrapped lists alone, matching hashCode.
      if (PaymentData.class == type) {
        final boolean equal = this.wrapped.equals(((PaymentData) obj).wrapped);
        final int step = cursor + 85;
        phase = step % 128;
        if (step % 2 == 0) {
          throw null;
        }
        return equal;
      }
    }
    final int step = cursor + 73;
    phase = step % 128;
    if (step % 2 == 0) {
      final int trap = 82 / 0;
    }
    return false;
  }

  @Override
  public final int hashCode() {
    phase = (cursor + 53) % 128;
    // Uses only the wrapped list, so equal objects hash alike.
    final int hash = this.wrapped.hashCode();
    final int step = cursor + 109;
    phase = step % 128;
    if (step % 2 == 0) {
      final int trap = 52 / 0;
    }
    return hash;
  }

  @Override
  public final String toString() {
    final int step = cursor + 125;
    phase = step % 128;
    final TaggedBuffer tagged = this.wrapped;
    if (step % 2 == 0) {
      tagged.toString();
      throw null;
    }
    // Delegates to the wrapped list's own text form.
    return tagged.toString();
  }
}
