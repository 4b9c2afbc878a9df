/*
 * Wraps an EntryTable of token entries so it can be converted to and from a Payload and written to
 * or read from a DataStream. Export writes only the entries stored under one key hash. Each such
 * entry is tagged with the long 20 and serialized through a Pin. Import reads the same tag and has
 * a Pin over this table load each tagged record. equals, hashCode and toString delegate to the
 * table. Every method also rewrites two static counters shared by all instances, and several
 * methods throw NullPointerException depending on a counter's parity, so outcomes depend on
 * earlier calls.
 */
package com.valvirix.cbps.impl.repo;

import arith.ModMath;

import com.sdk.core.common.base.DataStream;
import com.sdk.core.common.base.EntryTable;
import com.sdk.core.common.base.EntryValue;
import com.sdk.core.common.base.Payload;
import com.sdk.core.common.base.PayloadWrapper;
import com.sdk.core.common.base.Pin;
import com.sdk.core.common.base.StreamExportable;
import com.sdk.core.common.base.TableEntry;
import com.valvirix.cbps.impl.protocol.hce.sdk.CbpsSdkLogItem;

import java.util.Objects;

public final class TokenHistory implements StreamExportable, PayloadWrapper<TokenHistory, EntryTable> {
  /**
   * Static, so shared by every instance; each method advances these values modulo 128 and branches
   * on their parity.
   */
  public static int baseSequence = 1;
  public static int index;

  /**
   * Never null: the no-argument constructor creates a fresh table, and the other constructor
   * rejects null.
   */
  public final EntryTable token;

  public TokenHistory() { this.token = new EntryTable(); }

  public final EntryTable getToken() {
    int n = baseSequence;
    // ((n | 59) << 1) - (n ^ 59) equals n + 59. With the initial baseSequence of 1 this gives 60,
    // which is even, so index becomes 60 and the table is returned.
    int a = ((n | 59) << 1) - (n ^ 59);
    index = a % 128;
    if ((a % 2 != 0)) {
      throw null;
    }
    else {
      return token;
    }
  }

  public TokenHistory(EntryTable token) { this.token = Objects.requireNonNull(token); }

  @Override
  public final PayloadWrapper fromPayload(Payload payload) {
    // (b & 74) + (b | 74) equals b + 74. Starting from 1, n - 1 is 74, which is even. Then m is
    // 181 and baseSequence becomes 53, which is odd, so a new history over the cast table is
    // returned.
    int n = (baseSequence & 74) + (baseSequence | 74);
    index = (n - 1) % 128;
    // A ClassCastException is raised here if the payload is not an EntryTable.
    EntryTable table = (EntryTable) payload;
    if ((n - 1) % 2 == 0) {
      final TokenHistory history = new TokenHistory(table);
      int m = index + 107;
      baseSequence = m % 128;
      if (m % 2 == 0) {
        throw null;
      }
      return history;
    }
    else
    {
      new TokenHistory(table);
      int m = index + 107;
      baseSequence = m % 128;
      if (m % 2 != 0) {
        throw null;
      }
      throw null;
    }
  }

  @Override
  public final Payload toPayload() {
    int n = baseSequence;
    int a = ((n | 55) << 1) - (n ^ 55);
    index = a % 128;
    if ((a % 2 != 0)) {
      getToken();
      throw null;
    }
    // Goes through getToken, so the counters move again before the table itself is returned as the
    // payload.
    EntryTable table = getToken();
    int n1 = baseSequence;
    int a1 = (((n1 ^ 27) | (n1 & 27)) << 1) - ((n1 | 27) & ~(n1 & 27));
    index = a1 % 128;
    if (a1 % 2 != 0) {
      throw null;
    }
    return table;
  }

  @Override
  public final void exportTo(DataStream to) {
    int n = index + 81;
    baseSequence = n % 128;
    EntryTable table = token;
    if ((n % 2 == 0)) {
      ((Integer) EntryTable.dispatch(new Object[] { table }, 206574900, -206574866, System.identityHashCode(table))).getClass();
      throw null;
    }
    // Entry count comes from the dispatch call on the table. An empty table is written as a single
    // value, with no entries.
    int count = ((Integer) EntryTable.dispatch(new Object[] { table }, 206574900, -206574866, System.identityHashCode(table))).intValue();
    int i = 0;
    if (count == 0) {
      final int n5 = index;
      final int a5 = n5 + 97;
      baseSequence = a5 % 128;
      if (a5 % 2 == 0) {
        DataStream.dispatch(new Object[] { to, 1 }, 2027605755, -2027605748, 1);
      }
      else {
        DataStream.dispatch(new Object[] { to, 0 }, 2027605755, -2027605748, 0);
      }
      final int n6 = index;
      final int a6 = n6 + 13;
      baseSequence = a6 % 128;
      if (a6 % 2 == 0) {
        throw null;
      }
      return;
    }
    // For a non-empty table, one stream call precedes the entries and a different one follows the
    // loop.
    DataStream.dispatch(new Object[] { to }, 1208310311, -1208310305, System.identityHashCode(to));
    final int n1 = index;
    baseSequence = (n1 + 55) % 128;
    while (i < count) {
      final int n2 = baseSequence;
      index = (n2 + 9) % 128;
      final TableEntry cryptoEntry = ((TableEntry) EntryTable.dispatch(new Object[] { table, i }, -476052109, 476052115, i));
      // only entries stored under this key hash are written out
      if ((cryptoEntry.getKeyHash() == 1606149049)) {
        Object[] args = new Object[1];
        Object[] entryArgs = { cryptoEntry };
        System.identityHashCode(cryptoEntry);
        // Converts the entry's value to an EntryValue. Entries whose value converts to null are
        // skipped without writing anything.
        final EntryValue key = ((EntryValue) Payload.dispatch(args, -1741918908, 1741918916, System.identityHashCode(args[0] = TableEntry.getValue(entryArgs))));
        if ((key != null)) {
          // Each written record is the long tag 20 followed by the Pin's own export; importFrom
          // relies on this tag to recognise records.
          DataStream.dispatch(new Object[] { to, 20L }, -1172939656, 1172939670, System.identityHashCode(to));
          new Pin<>(key, new CbpsSdkLogItem(EntryTable.logSource)).exportTo(to);
          final int n4 = baseSequence;
          final int m4 = n4 & 39;
          index = ModMath.subtractMod((n4 ^ 39 | m4) << 1, ~-((n4 | 39) & ~m4), 1, 128);
        }
      }
      i++;
      baseSequence = (index + 103) % 128;
    }
    DataStream.dispatch(new Object[] { to }, -1564088360, 1564088362, System.identityHashCode(to));
    final int n33 = index;
    final int a33 = n33 + 99;
    baseSequence = a33 % 128;
    if (a33 % 2 == 0) {
      throw null;
    }
  }

  @Override
  public final void importFrom(DataStream from) {
    int n = baseSequence;
    index = ((n & 101) + ((n | 101) & ~(n & 101))) % 128;
    // Record count. A negative value makes the loop ignore the count and stop instead when the
    // boolean stream call returns true.
    int readInt = ((Integer) DataStream.dispatch(new Object[] { from }, 815120687, -815120665, System.identityHashCode(from))).intValue();
    baseSequence = (69 + index) % 128;
    int i = 0;
    while (true) {
      if ((readInt >= 0)) {
        final int n4 = baseSequence;
        final int o2 = n4 + 49;
        final int m = o2 % 128;
        index = m;
        if ((o2 % 2 != 0)) {
          int trap = 15 / 0;
          if (i >= readInt) {
            break;
          }
        }
        else if ((i >= readInt)) {
          break;
        }
        baseSequence = (m + 53) % 128;
      }
      else if ((Boolean) DataStream.dispatch(new Object[] { from }, -1014706746, 1014706759, System.identityHashCode(from))) {
        break;
      }
      // Reads each record's long tag. Only tag 20, as exportTo writes it, is loaded; for any other
      // tag the record is counted but nothing further is read.
      if ((int) ((Long) DataStream.dispatch(new Object[] { from }, 1223668793, -1223668793, System.identityHashCode(from))).longValue() == 20) {
        CbpsSdkLogItem cbpsSdkLogItem = new CbpsSdkLogItem(EntryTable.logSource);
        // Built over this object's table with the same key hash that exportTo filters on.
        final Pin pin = new Pin<>(token, 1606149049, cbpsSdkLogItem);
        final int n10 = baseSequence;
        final int a10 = n10 + 51;
        index = a10 % 128;
        if (a10 % 2 != 0) {
          throw null;
        }
        pin.importFrom(from);
        baseSequence = (index + 115) % 128;
      }
      i++;
      baseSequence = (index + 109) % 128;
    }
    final int n12 = baseSequence;
    final int a12 = n12 + 69;
    index = a12 % 128;
    if (a12 % 2 != 0) {
      throw null;
    }
  }

  @Override
  public final boolean equals(Object other) {
    final int n = baseSequence;
    final int o44 = (n & 42) + (n | 42) - 1;
    final int n2 = o44 % 128;
    index = n2;
    if ((o44 % 2 != 0)) {
      throw null;
    }
    // Checks identity first, then an exact class match, then equality of the wrapped tables.
    if ((this == other)) {
      final int b45 = n2 + 75;
      baseSequence = b45 % 128;
      if (b45 % 2 == 0) {
        throw null;
      }
      return true;
    }
    if ((other != null)) {
      index = (((n | 101) << 1) - (n ^ 101)) % 128;
      if (TokenHistory.class == other.getClass()) {
        boolean equals = token.equals(((TokenHistory) other).token);
        final int n5 = index;
        final int b5 = n5 + 7;
        baseSequence = b5 % 128;
        if (b5 % 2 == 0) {
          throw null;
        }
        return equals;
      }
    }
    index = (baseSequence + 43) % 128;
    return false;
  }

  @Override
  public final int hashCode() {
    int n = index + 73;
    baseSequence = n % 128;
    if (n % 2 == 0) {
      token.hashCode();
      throw null;
    }
    // Delegates to the table, matching the table comparison used by equals.
    return token.hashCode();
  }

  @Override
  public final String toString() {
    final int n = baseSequence;
    index = ((n & 21) + ((n | 21) & ~(n & 21))) % 128;
    // The text is the table's own string form.
    final String string = token.toString();
    baseSequence = ((index + 85) % 128);
    return string;
  }
}
