/*
 * Holds one EntryList of tagged values and moves it to and from a ConcurrentJob stream, mapping
 * each known tag code to a small numeric opcode. setToken, addSequence and handleEnvelope pass
 * values to EntryList.dispatch together with a fixed tag code. writeTo walks the list and emits an
 * opcode followed by the value for each recognised entry, nesting a DigitalEnvelope for two of the
 * codes. readFrom reverses this, reading opcodes until a count or an end check stops it. Every
 * method also advances the static counter and stepIndex fields, which all instances share, so a
 * call on any instance changes the branch the next call takes.
 */
package com.valvirix.cbps.impl.protocol.provider;

import counter.CounterMath;

import com.e.a.a.dispatch.ClosableSource;
import com.codec.core.model.dispatch.ConcurrentJob;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.valvirix.cbps.impl.protocol.common.DigitalEnvelope;

import java.util.Objects;

/**
 * Instances are compared, hashed and printed only through data, so two requests with equal lists
 * are equal.
 */
public final class TokenProvisionRq
    implements ClosableSource, ZoneAdjustable<TokenProvisionRq, EntryList> {

  // Rolling counters updated on every call; their parity picks the branches below.
  public static int counter;

  /**
   * Starts at 1 while counter starts at the int default of 0; the first call's branch depends on
   * these starting values.
   */
  public static int stepIndex = 1;

  /**
   * Non-null: the no-arg constructor makes an empty list and the other constructor rejects null
   * with a NullPointerException.
   */
  public final EntryList data;

  public TokenProvisionRq() {
    data = new EntryList();
  }

  public TokenProvisionRq(final EntryList value) {
    data = Objects.requireNonNull(value);
  }

  public final EntryList getData() {
    int current = counter;
    // Since (a | b) * 2 - (a ^ b) equals a + b, next is counter + 0x4a - 1, so counter 0 gives 73
    // and stepIndex 73.
    int next = ((current | 0x4a) << 1) - (current ^ 0x4a) - 1;
    stepIndex = next % 128;
    if (next % 2 == 0) {
      int fault = 7 / 0;
    }
    return data;
  }

  /**
   * Collects the envelope's delegate list and passes it to EntryList.dispatch under code
   * 1306836523, the same code that writeTo emits as opcode 4 and readFrom opcode 4 selects.
   */
  public final void handleEnvelope(final DigitalEnvelope envelope) {
    int current = counter;
    // (a & b) + (a | b) equals a + b, so next is counter + 83; counter 0 gives 83.
    int next = (current & 0x53) + (current | 0x53);
    stepIndex = next % 128;
    if (next % 2 == 0) {
      int fault = 80 / 0;
    }
    Object[] data2 = new Object[3];
    EntryList dataEntryList = envelope.getDelegate();
    int step = stepIndex;
    int low = step & 0x33;
    int high = -(-(step ^ 0x33 | low));
    // low is a subset of high, which equals step | 0x33, so the sum is step + 51; step 83 gives
    // 134 % 128 = 6.
    counter = ((low & high) + (high | low)) % 128;
    Integer tag = 1306836523;
    data2[0] = data;
    data2[1] = tag;
    data2[2] = dataEntryList;
    // Argument order is list, tag, value, matching the three-element arrays readFrom builds for
    // the same selector.
    TaggedBuffer key =
        (TaggedBuffer) EntryList.dispatch(
            data2,
            2116549048,
            -2116549025,
            1306836523);
    stepIndex = (counter + 57) % 128;
  }

  /**
   * Passes token to EntryList.dispatch under code 1697186183, which writeTo emits as opcode 3 and
   * readFrom case 3 uses again.
   */
  public final void setToken(final String token) {
    int step = stepIndex;
    // next is step + 119; step 1 gives 120, so counter 120 and an even parity.
    int next = (step & 0x77) + (step | 0x77);
    counter = next % 128;
    int parity = next % 2;
    EntryList entries = data;
    if (parity != 0) {
      TaggedBuffer key =
          (TaggedBuffer) EntryList.dispatch(
              new Object[] {entries, 1697186183, token},
              -1925167351,
              1925167393,
              1697186183);
      throw null;
    }
    TaggedBuffer key =
        (TaggedBuffer) EntryList.dispatch(
            new Object[] {entries, 1697186183, token},
            -1925167351,
            1925167393,
            1697186183);
    int current = counter;
    int low = current & 0x47;
    // (current ^ 0x47 | low) is current | 0x47 and the subtracted part is current ^ 0x47, so the
    // result is counter + 71.
    stepIndex = (((current ^ 0x47 | low) << 1) - ((current | 0x47) & ~low)) % 128;
  }

  /**
   * Passes sequence under code 1752981687, the code writeTo emits as opcode 1 and readFrom case 1
   * uses.
   */
  public final void addSequence(final CharSequence sequence) {
    int current = counter;
    int flipped = current ^ 0x2b;
    // The shifted term is 2 * (current | 0x2b), so next is counter + 43; counter 0 gives 43, odd.
    int next = ((current & 0x2b | flipped) << 1) - flipped;
    stepIndex = next % 128;
    int parity = next % 2;
    EntryList entries = data;
    if (parity == 0) {
      TaggedBuffer key =
          (TaggedBuffer) EntryList.dispatch(
              new Object[] {entries, 1752981687, sequence},
              -1925167351,
              1925167393,
              1752981687);
      int fault = 42 / 0;
    } else {
      TaggedBuffer key =
          (TaggedBuffer) EntryList.dispatch(
              new Object[] {entries, 1752981687, sequence},
              -1925167351,
              1925167393,
              1752981687);
    }
    int step = stepIndex;
    // The two operands always sum to step + 24, because (a & b) + (a | b) equals a + b.
    counter = CounterMath.sumMod(step & 0x18, step | 0x18, 1, 128);
  }

  /**
   * The cast needs an EntryList; any other TaggedBuffer fails with a ClassCastException before a
   * new request is built.
   */
  @Override
  public final ZoneAdjustable wrap(final TaggedBuffer dataEntryList) {
    int current = counter;
    // (a ^ b) + 2 * (a & b) equals a + b, giving counter + 109.
    stepIndex = ((current ^ 0x6d) + ((current & 0x6d) << 1)) % 128;
    EntryList entries = (EntryList) dataEntryList;
    final TokenProvisionRq result = new TokenProvisionRq(entries);
    int again = counter;
    int low = again & 0x3b;
    // low + (again | 0x3b) is again + 59; counter 0 gives 59, odd, so result is returned.
    int next = low + (again ^ 0x3b | low);
    stepIndex = next % 128;
    if (next % 2 == 0) {
      throw null;
    }
    return result;
  }

  @Override
  public final TaggedBuffer unwrap() {
    int current = counter;
    int low = current & 0x21;
    // next is counter + 33.
    int next = low + (current ^ 0x21 | low);
    stepIndex = next % 128;
    int parity = next % 2;
    final EntryList dataEntryList = this.getData();
    if (parity == 0) {
      int fault = 96 / 0;
    }
    int step = stepIndex;
    int stepLow = step & 0x51;
    // The operands are 2 * (step | 0x51) and (step ^ 0x51) - 1, since ~-x equals x - 1.
    counter = CounterMath.differenceMod((step ^ 0x51 | stepLow) << 1, ~-((step | 0x51) & ~stepLow), 1, 128);
    return dataEntryList;
  }

  @Override
  public final void writeTo(final ConcurrentJob concurrentJob) {
    int current = counter;
    // -2 - ~x equals x - 1, and x is current + 40, so stepIndex becomes counter + 39.
    stepIndex = (-2 - ~(((current | 0x28) << 1) - (current ^ 0x28))) % 128;
    Object[] countArgs = new Object[1];
    EntryList entries = data;
    countArgs[0] = entries;
    // loops is the entry count returned by EntryList.dispatch, also used as the loop bound below.
    int loops =
        ((Integer) EntryList.dispatch(
            countArgs,
            206574900,
            -206574866,
            System.identityHashCode(entries))).intValue();

    if (loops == 0) {
      int step = stepIndex;
      // Same -2 - ~x form: counter becomes step + 9.
      counter = (-2 - ~(((step | 0xa) << 1) - (step ^ 0xa))) % 128;
      // This call takes the job plus the int 0, unlike the single-argument start call used when
      // entries exist.
      ConcurrentJob.dispatch(
          new Object[] {concurrentJob, 0},
          2027605755,
          -2027605748,
          0);
      int again = counter;
      int next = ((again | 0x35) << 1) - (again ^ 0x35);
      stepIndex = next % 128;
      if (next % 2 == 0) {
        throw null;
      }
      return;
    }
    ConcurrentJob.dispatch(
        new Object[] {concurrentJob},
        1208310311,
        -1208310305,
        System.identityHashCode(concurrentJob));
    int step = stepIndex;
    int flipped = step ^ 0x65;
    int doubled = (step & 0x65 | flipped) << 1;
    int negated = -flipped;
    // doubled + negated is 2 * (step | 0x65) - (step ^ 0x65), which is step + 101.
    counter = ((doubled ^ negated) + ((doubled & negated) << 1)) % 128;

    int index = 0;
    while (index < loops) {
      int loopStep = stepIndex;
      int loopLow = loopStep & 0x7d;
      // next is loopStep + 125; for loopStep 3 it is 128, giving counter 0.
      int next = ((loopStep ^ 0x7d | loopLow) << 1) - ((loopStep | 0x7d) & ~loopLow);
      counter = next % 128;

      // Fetches the entry at index; its key hash decides which opcode, if any, is written.
      SecureToken token =
          (SecureToken) EntryList.dispatch(
              new Object[] {entries, index},
              -476052109,
              476052115,
              index);
      int keyHash = token.getKeyHash();
      if (next % 2 != 0) {
        int fault = 90 / 0;
      }
      // Each field is written under its tag code.
      switch (keyHash) {
        // Opcode 1 precedes the value; readFrom case 1 stores it back under the same code.
        case 1752981687: {
          ConcurrentJob.dispatch(
              new Object[] {concurrentJob, 1L},
              -1172939656,
              1172939670,
              System.identityHashCode(concurrentJob));
          Object[] writeArgs = new Object[2];
          Object[] tokenArgs = {token};
          System.identityHashCode(token);
          writeArgs[0] = SecureToken.getValue(tokenArgs);
          writeArgs[1] = concurrentJob;
          OpcodeDispatcher.dispatch(
              writeArgs,
              1204756384,
              -1204756363,
              (int) System.currentTimeMillis());
          int value = stepIndex;
          int flippedValue = value ^ 0x69;
          int shifted = (value & 0x69) << 1;
          // flippedValue + shifted is value + 105.
          counter = ((flippedValue & shifted) + (shifted | flippedValue)) % 128;
          break;
        }
        // Opcode 3, matching readFrom case 3 and setToken's code.
        case 1697186183: {
          ConcurrentJob.dispatch(
              new Object[] {concurrentJob, 3L},
              -1172939656,
              1172939670,
              System.identityHashCode(concurrentJob));
          Object[] writeArgs = new Object[2];
          Object[] tokenArgs = {token};
          System.identityHashCode(token);
          writeArgs[0] = SecureToken.getValue(tokenArgs);
          writeArgs[1] = concurrentJob;
          OpcodeDispatcher.dispatch(
              writeArgs,
              1204756384,
              -1204756363,
              (int) System.currentTimeMillis());
          int value = counter;
          // Operands are 2 * (value | 0x3f) and (value ^ 0x3f) - 1.
          stepIndex = CounterMath.differenceMod((value ^ 0x3f | value & 0x3f) << 1,
              ~-(~value & 0x3f | value & ~0x3f), 1, 128);
          break;
        }
        // Opcode 4 entry holds a nested list; when the lookup yields null, neither an opcode nor a
        // value is written for it.
        case 1306836523: {
          Object[] lookupArgs = new Object[1];
          Object[] tokenArgs = {token};
          System.identityHashCode(token);
          lookupArgs[0] = SecureToken.getValue(tokenArgs);
          EntryList nested =
              (EntryList) TaggedBuffer.dispatch(
                  lookupArgs,
                  1821810299,
                  -1821810299,
                  System.identityHashCode(lookupArgs[0]));
          if (nested != null) {
            ConcurrentJob.dispatch(
                new Object[] {concurrentJob, 4L},
                -1172939656,
                1172939670,
                System.identityHashCode(concurrentJob));
            new DigitalEnvelope(nested).writeTo(concurrentJob);
            int value = stepIndex;
            int low = value & 0x55;
            int high = value ^ 0x55 | low;
            // low is value & 0x55 and ~high is -(value | 0x55) - 1.
            counter = CounterMath.differenceMod(low, ~high, 1, 128);
          }
          break;
        }
        // Opcode 6, read back by readFrom case 6 under code 1191988092.
        case 1191988092: {
          ConcurrentJob.dispatch(
              new Object[] {concurrentJob, 6L},
              -1172939656,
              1172939670,
              System.identityHashCode(concurrentJob));
          Object[] writeArgs = new Object[2];
          Object[] tokenArgs = {token};
          System.identityHashCode(token);
          writeArgs[0] = SecureToken.getValue(tokenArgs);
          writeArgs[1] = concurrentJob;
          OpcodeDispatcher.dispatch(
              writeArgs,
              1204756384,
              -1204756363,
              (int) System.currentTimeMillis());
          System.identityHashCode(this);
          System.identityHashCode(this);
          break;
        }
        // Opcode 5, matched by readFrom case 5 and code 1077131462.
        case 1077131462: {
          ConcurrentJob.dispatch(
              new Object[] {concurrentJob, 5L},
              -1172939656,
              1172939670,
              System.identityHashCode(concurrentJob));
          Object[] writeArgs = new Object[2];
          Object[] tokenArgs = {token};
          System.identityHashCode(token);
          writeArgs[0] = SecureToken.getValue(tokenArgs);
          writeArgs[1] = concurrentJob;
          OpcodeDispatcher.dispatch(
              writeArgs,
              1204756384,
              -1204756363,
              (int) System.currentTimeMillis());
          counter = (stepIndex + 45) % 128;
          break;
        }
        // Opcode 7 nested list, read back by readFrom case 7 through select(-98055117); a null
        // lookup writes nothing.
        case -98055117: {
          Object[] lookupArgs = new Object[1];
          Object[] tokenArgs = {token};
          System.identityHashCode(token);
          lookupArgs[0] = SecureToken.getValue(tokenArgs);
          EntryList nested =
              (EntryList) TaggedBuffer.dispatch(
                  lookupArgs,
                  1821810299,
                  -1821810299,
                  System.identityHashCode(lookupArgs[0]));
          if (nested != null) {
            ConcurrentJob.dispatch(
                new Object[] {concurrentJob, 7L},
                -1172939656,
                1172939670,
                System.identityHashCode(concurrentJob));
            new DigitalEnvelope(nested).writeTo(concurrentJob);
            stepIndex = (counter + 53) % 128;
          }
          break;
        }
        // Opcode 2, matched by readFrom case 2 and code -1004478178.
        case -1004478178: {
          ConcurrentJob.dispatch(
              new Object[] {concurrentJob, 2L},
              -1172939656,
              1172939670,
              System.identityHashCode(concurrentJob));
          Object[] writeArgs = new Object[2];
          Object[] tokenArgs = {token};
          System.identityHashCode(token);
          writeArgs[0] = SecureToken.getValue(tokenArgs);
          writeArgs[1] = concurrentJob;
          OpcodeDispatcher.dispatch(
              writeArgs,
              1204756384,
              -1204756363,
              (int) System.currentTimeMillis());
          int value = stepIndex;
          int doubledValue = (value ^ 0x67 | value & 0x67) << 1;
          int negatedValue = -(~value & 0x67 | value & ~0x67);
          // Operands are 2 * (value | 0x67) and (value ^ 0x67) - 1.
          counter = CounterMath.differenceMod(doubledValue, ~negatedValue, 1, 128);
          break;
        }
        // Entries with any other key hash are skipped without output.
        default:
          break;
      }
      // 0xffffffd0 is ~0x2f, so partial is index - 48 and the next line adds 49: index simply
      // grows by one, 0 becomes 1.
      int partial = (index ^ 0xffffffd0) + ((index & ~0x2f) << 1);
      index = (partial ^ 0x31) + ((partial & 0x31) << 1);
      int shiftedCounter = counter + 88;
      // ~x + 2x equals x - 1, so stepIndex is counter + 87.
      stepIndex = (~shiftedCounter + (shiftedCounter << 1)) % 128;
    }

    // Closes the sequence opened by the start call before the loop.
    ConcurrentJob.dispatch(
        new Object[] {concurrentJob},
        -1564088360,
        1564088362,
        System.identityHashCode(concurrentJob));
    int last = stepIndex;
    // (a ^ 1) + 2 * (a & 1) is last + 1.
    int next = (last ^ 1) + ((last & 1) << 1);
    counter = next % 128;
    if (next % 2 != 0) {
      throw null;
    }
  }

  @Override
  public final void readFrom(final ConcurrentJob concurrentJob) {
    int current = counter;
    // next is counter + 25; counter 0 gives 25, odd, so index starts at 0.
    int next = -2 - ~((current & 0x1a) + (current | 0x1a));
    stepIndex = next % 128;
    int loops;
    int index;
    // Both branches read the count identically; only the starting index differs, 1 on even and 0
    // on odd, so the even path reads one opcode fewer.
    if (next % 2 == 0) {
      loops =
          ((Integer) ConcurrentJob.dispatch(
              new Object[] {concurrentJob},
              815120687,
              -815120665,
              System.identityHashCode(concurrentJob))).intValue();
      index = 1;
    } else {
      loops =
          ((Integer) ConcurrentJob.dispatch(
              new Object[] {concurrentJob},
              815120687,
              -815120665,
              System.identityHashCode(concurrentJob))).intValue();
      index = 0;
    }

    while (true) {
      // A non-negative count bounds the loop by index; a negative count instead runs until the
      // Boolean end check returns true.
      if (loops >= 0) {
        int step = stepIndex;
        int low = step & 0x6f;
        int merged = step ^ 0x6f | low;
        // low + merged is step + 111.
        int loopNext = (low ^ merged) + ((low & merged) << 1);
        counter = loopNext % 128;
        if (loopNext % 2 != 0) {
          int fault = 33 / 0;
          if (index >= loops) {
            break;
          }
        } else if (index >= loops) {
          break;
        }
        // (step ^ 0x65) + 2 * (step & 0x65) is step + 101.
        counter = ((step & ~0x65 | ~step & 0x65) + ((step & 0x65) << 1)) % 128;
      } else if ((Boolean) ConcurrentJob.dispatch(
          new Object[] {concurrentJob},
          -1014706746,
          1014706759,
          System.identityHashCode(concurrentJob))) {
        break;
      }

      // The opcode arrives as a Long and is narrowed to int for the switch.
      int opcode =
          (int) ((Long) ConcurrentJob.dispatch(
              new Object[] {concurrentJob},
              1223668793,
              -1223668793,
              System.identityHashCode(concurrentJob))).longValue();
      EntryList entries = data;

      // Each opcode stores the value read under its tag code.
      switch (opcode) {
        // Opcodes 1, 2, 3, 5 and 6 each read one TaggedBuffer value and store it under the code
        // writeTo used for that opcode.
        case 1: {
          Object[] args = new Object[3];
          args[0] = entries;
          TaggedBuffer value =
              (TaggedBuffer) OpcodeDispatcher.dispatch(
                  new Object[] {concurrentJob},
                  -241019805,
                  241019823,
                  (int) System.currentTimeMillis());
          args[1] = 1752981687;
          args[2] = value;
          TaggedBuffer key =
              (TaggedBuffer) EntryList.dispatch(
                  args,
                  2116549048,
                  -2116549025,
                  1752981687);
          int step = stepIndex;
          int flipped = step ^ 0x11;
          // Operands are 2 * (step | 0x11) and (step ^ 0x11) - 1.
          counter = CounterMath.differenceMod((step & 0x11 | flipped) << 1, ~-flipped, 1, 128);
          break;
        }
        case 2: {
          Object[] args = new Object[3];
          args[0] = entries;
          TaggedBuffer value =
              (TaggedBuffer) OpcodeDispatcher.dispatch(
                  new Object[] {concurrentJob},
                  -241019805,
                  241019823,
                  (int) System.currentTimeMillis());
          args[1] = -1004478178;
          args[2] = value;
          TaggedBuffer key =
              (TaggedBuffer) EntryList.dispatch(
                  args,
                  2116549048,
                  -2116549025,
                  -1004478178);
          // stepIndex is counter + 111, so counter 20 gives 131 % 128 = 3.
          stepIndex = (counter + 111) % 128;
          break;
        }
        case 3: {
          Object[] args = new Object[3];
          args[0] = entries;
          TaggedBuffer value =
              (TaggedBuffer) OpcodeDispatcher.dispatch(
                  new Object[] {concurrentJob},
                  -241019805,
                  241019823,
                  (int) System.currentTimeMillis());
          args[1] = 1697186183;
          args[2] = value;
          TaggedBuffer key =
              (TaggedBuffer) EntryList.dispatch(
                  args,
                  2116549048,
                  -2116549025,
                  1697186183);
          int step = stepIndex;
          int flipped = step ^ 0x39;
          int shared = step & 0x39;
          // flipped + 2 * shared is step + 57.
          counter = (flipped + (shared << 1)) % 128;
          break;
        }
        // Nested list for opcode 4 is taken with select and filled in place by the envelope's
        // readFrom.
        case 4: {
          EntryList dataEntryList = entries.select(1306836523);
          DigitalEnvelope envelope = new DigitalEnvelope(dataEntryList);
          int value = counter;
          // caseNext is counter + 123.
          int caseNext = ((value ^ 0x7b | value & 0x7b) << 1) - (~value & 0x7b | value & ~0x7b);
          stepIndex = caseNext % 128;
          if (caseNext % 2 == 0) {
            int fault = 32 / 0;
          }
          envelope.readFrom(concurrentJob);
          int after = counter;
          int flipped = after & ~0x79 | ~after & 0x79;
          int shifted = (after & 0x79) << 1;
          // flipped + shifted is after + 121.
          stepIndex = ((flipped ^ shifted) + ((shifted & flipped) << 1)) % 128;
          break;
        }
        case 5: {
          Object[] args = new Object[3];
          args[0] = entries;
          TaggedBuffer value =
              (TaggedBuffer) OpcodeDispatcher.dispatch(
                  new Object[] {concurrentJob},
                  -241019805,
                  241019823,
                  (int) System.currentTimeMillis());
          args[1] = 1077131462;
          args[2] = value;
          TaggedBuffer key =
              (TaggedBuffer) EntryList.dispatch(
                  args,
                  2116549048,
                  -2116549025,
                  1077131462);
          int step = stepIndex;
          int low = step & 0x1b;
          int merged = step ^ 0x1b | low;
          // low is a subset of merged, so the result is merged + low, that is step + 27.
          counter = (((low | merged) << 1) - (merged ^ low)) % 128;
          break;
        }
        case 6: {
          Object[] args = new Object[3];
          args[0] = entries;
          TaggedBuffer value =
              (TaggedBuffer) OpcodeDispatcher.dispatch(
                  new Object[] {concurrentJob},
                  -241019805,
                  241019823,
                  (int) System.currentTimeMillis());
          args[1] = 1191988092;
          args[2] = value;
          TaggedBuffer key =
              (TaggedBuffer) EntryList.dispatch(
                  args,
                  2116549048,
                  -2116549025,
                  1191988092);
          int current2 = counter;
          int flipped = current2 & ~0x73 | ~current2 & 0x73;
          int shifted = -(-((current2 & 0x73) << 1));
          // The expression reduces to current2 + 115.
          stepIndex = (((flipped | shifted) << 1) - (shifted ^ flipped)) % 128;
          break;
        }
        // Same nested pattern as opcode 4, using code -98055117.
        case 7: {
          EntryList dataEntryList = entries.select(-98055117);
          DigitalEnvelope envelope = new DigitalEnvelope(dataEntryList);
          int step = stepIndex;
          int low = step & 0x47;
          int merged = step ^ 0x47 | low;
          counter = ((low ^ merged) + ((merged & low) << 1)) % 128;
          envelope.readFrom(concurrentJob);
          int after = stepIndex;
          int flipped = after ^ 0x37;
          int shared = after & 0x37;
          counter = (flipped + (shared << 1)) % 128;
          break;
        }
        // Unknown opcodes are consumed without storing anything.
        default:
          break;
      }

      int indexLow = index & 0x4b;
      int indexHigh = -(-(index ^ 0x4b | indexLow));
      int indexSum = (indexLow ^ indexHigh) + ((indexHigh & indexLow) << 1);
      int indexMasked = indexSum & ~0x49;
      // Since 0xffffffb6 is ~0x49, index becomes indexSum - 74 = index + 1; index 0 gives sum 75,
      // masked 2, subtrahend -1, so 1.
      index = indexMasked - ~-(-(indexSum ^ 0xffffffb6 | indexMasked)) - 1;
      int value = counter;
      int flipped = value ^ 0x3d;
      int shifted = (value & 0x3d) << 1;
      // flipped + shifted is counter + 61.
      stepIndex = ((flipped & shifted) + (shifted | flipped)) % 128;
    }

    int last = stepIndex;
    // Operands are 2 * (last | 0x38) and last ^ 0x38.
    counter = CounterMath.differenceMod((last | 0x38) << 1, last ^ 0x38, 1, 128);
  }

  /**
   * Equal only to another TokenProvisionRq of exactly this class whose list equals this one;
   * subclasses cannot occur since the class is final.
   */
  @Override
  public final boolean equals(final Object obj) {
    // stepIndex 1 gives counter 18.
    int current = (stepIndex + 17) % 128;
    counter = current;

    if (this == obj) {
      // next is current + 5; 18 gives 23, odd, so true is returned.
      int next = (current & 5) + (current | 5);
      stepIndex = next % 128;
      if (next % 2 == 0) {
        throw null;
      }
      return true;
    }
    if (obj != null) {
      int doubled = (current ^ 0x65 | current & 0x65) << 1;
      int negated = -(~current & 0x65 | current & ~0x65);
      // Reduces to current + 101.
      int next = ((doubled | negated) << 1) - (negated ^ doubled);
      stepIndex = next % 128;
      if (next % 2 == 0) {
        obj.getClass();
        throw null;
      }
      Class objClass = obj.getClass();
      if (TokenProvisionRq.class == objClass) {
        TokenProvisionRq other = (TokenProvisionRq) obj;
        EntryList otherEntry = other.data;
        boolean state = data.equals(otherEntry);
        int again = counter;
        int low = again & 0x31;
        int merged = again ^ 0x31 | low;
        // Reads counter again rather than reusing current; the sum is counter + 49.
        int sum = (low ^ merged) + ((merged & low) << 1);
        stepIndex = sum % 128;
        if (sum % 2 == 0) {
          throw null;
        }
        return state;
      }
    }

    // Reached for null or for any other class.
    counter = (stepIndex + 35) % 128;
    return false;
  }

  /**
   * Uses only data's hash, keeping it consistent with equals.
   */
  @Override
  public final int hashCode() {
    int current = counter;
    int doubled = (current ^ 0xd | current & 0xd) << 1;
    int negated = -(~current & 0xd | current & ~0xd);
    // The shifted terms give counter + 13.
    stepIndex = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
    int result = data.hashCode();
    int again = counter;
    // stepIndex becomes counter + 87.
    stepIndex = (((again | 0x57) << 1) - (again ^ 0x57)) % 128;
    return result;
  }

  @Override
  public final String toString() {
    int step = stepIndex;
    int next = ((step | 0x11) << 1) - (step ^ 0x11);
    counter = next % 128;
    int parity = next % 2;
    // EntryList is usable as a TaggedBuffer, so this reads data through that type.
    TaggedBuffer input = data;
    if (parity != 0) {
      input.toString();
      throw null;
    }
    final String result = input.toString();
    int again = stepIndex;
    // (a ^ 0x7a) + 2 * (a & 0x7a) - 1 is stepIndex + 121.
    int after = (again ^ 0x7a) + ((again & 0x7a) << 1) - 1;
    counter = after % 128;
    if (after % 2 != 0) {
      throw null;
    }
    return result;
  }

}
