/*
 * Pairs an integer kind tag with a ByteSlice and exposes the object's operations through one
 * static dispatch method, which takes the receiver in an Object array and picks a case from two
 * integer keys. The cases read or decode the slice, pass it to helper dispatchers, write the
 * object into a PacketBuffer stream and read it back, cast the object to a kind-specific subtype,
 * or route it to an EventSink by kind. equals, hashCode and toString use the same two fields, and
 * toString gets its bytes by calling dispatch. Every method also rewrites the shared static fields
 * counter and step, each set from the other modulo 128, and the parity of the new value picks
 * which branch runs.
 */
package com.e.a.a.dispatch;

import counter.CounterMath;

import com.e.c.codec.Utf8Codec;
import com.e.c.crypto.Base64Codec;
import com.e.c.crypto.PacketBuffer;
import com.e.c.crypto.SliceFormatter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class TaggedBuffer {
   // Rolling state values, updated on nearly every call.
   public static int counter;
   /**
    * Starts at one, so the first case that reads step, such as case 2 or 5, begins from 1 rather
    * than 0.
    */
   public static int step = 1;
   /**
    * Cases 8 and 13, the default case and equals compare this tag against fixed values, and
    * hashCode multiplies it by 31.
    */
   public final int kind;
   public final ByteSlice buffer;

   public TaggedBuffer(int kind, ByteSlice buffer) {
      // Calling getClass on the argument throws NullPointerException for a null buffer before any
      // field is set, so every constructed instance holds a non-null slice.
      buffer.getClass();
      this.kind = kind;
      this.buffer = buffer;
   }

   // Runs the operation selected by the two keys and the noise value; args[0] is the receiver.
   public static Object dispatch(Object[] args, int first, int second, int noise) {
      // The selector below subtracts everything mask contributes, so noise has no effect on which
      // case runs.
      int mask = ~noise | first;
      Object result = null;
      // The bit terms cancel. (first & second) | ~mask plus mask equals (first & second) - 1, and
      // what remains reduces to first + second in int arithmetic for any noise. For example,
      // toString passes 1067361433 and -1067361427, which gives case 6, and case 14 passes
      // -2144370857 and 2144370861, which gives case 4. Any sum outside 1 to 14 goes to the
      // default case.
      switch ((~(~first | ~second) | ~mask) * 495 + (mask * 495 + (~(first | second) * -495 + (second * -494 + first * -494)))) {
         case 1: {
            TaggedBuffer self = (TaggedBuffer) args[0];
            int cur = counter;
            int low = cur & 0xb;
            // (cur & 11) + (cur ^ 11 | cur & 11) is (cur & 11) + (cur | 11), which equals cur +
            // 11. With counter at 0 the result is 11, which is odd, so the decoded slice is
            // returned.
            int next = low + (cur ^ 0xb | low);
            step = next % 128;
            int parity = next % 2;
            ByteSlice slice = self.buffer;
            if (parity == 0) {
               SliceDecoder.decode(slice);
               throw null;
            }
            result = SliceDecoder.decode(slice);
            break;
         }
         case 2: {
            TaggedBuffer self = (TaggedBuffer) args[0];
            int cur = step;
            int shifted = (cur ^ 0x73 | cur & 0x73) << 1;
            int negated = -(~cur & 0x73 | cur & ~0x73);
            // shifted is twice (step | 0x73) and negated is -(step ^ 0x73), so next equals step +
            // 115. With step at its initial 1 that gives 116, which is even, so the else branch
            // runs.
            int next = (shifted & negated) + (negated | shifted);
            counter = next % 128;
            byte[] bytes;
            if (next % 2 != 0) {
               Object[] callArgs = new Object[3];
               ByteSlice slice = self.buffer;
               int offset = slice.offset;
               Integer boxedOffset = offset;
               Integer boxedCount = slice.count;
               // The slice's backing array, offset and count are boxed into a three-element
               // argument array, and the offset is also passed as the last argument.
               callArgs[0] = slice.data;
               callArgs[1] = boxedOffset;
               callArgs[2] = boxedCount;
               bytes = (byte[]) Base64Codec.dispatch(callArgs, -224054651, 224054654, offset);
               int trap = 22 / 0;
            } else {
               Object[] callArgs = new Object[3];
               ByteSlice slice = self.buffer;
               int offset = slice.offset;
               Integer boxedOffset = offset;
               Integer boxedCount = slice.count;
               callArgs[0] = slice.data;
               callArgs[1] = boxedOffset;
               callArgs[2] = boxedCount;
               bytes = (byte[]) Base64Codec.dispatch(callArgs, -224054651, 224054654, offset);
            }
            result = bytes;
            int after = counter;
            int afterLow = after & 0x41;
            // afterLow - ~(after | 0x41) - 1 equals after + 65. Continuing the example above,
            // counter 116 becomes 181.
            int afterNext = afterLow - ~(after ^ 0x41 | afterLow) - 1;
            step = afterNext % 128;
            if (afterNext % 2 == 0) {
               int trap = 93 / 0;
            }
            break;
         }
         case 3: {
            TaggedBuffer self = (TaggedBuffer) args[0];
            // Case 3 returns the raw ByteSlice. With counter at 0, step becomes 73, which is odd.
            int next = counter + 73;
            step = next % 128;
            int parity = next % 2;
            result = self.buffer;
            if (parity == 0) {
               int trap = 43 / 0;
            }
            break;
         }
         case 4: {
            TaggedBuffer self = (TaggedBuffer) args[0];
            int cur = counter;
            int sum = (cur & 0x26) + (cur | 0x26);
            // ~sum + 2 * sum equals sum - 1, so next equals counter + 37.
            int next = ~sum + (sum << 1);
            step = next % 128;
            if (next % 2 == 0) {
               Boolean flag = (Boolean) ByteCodec.call(new Object[]{self}, 801443076, -801443059, (int) System.currentTimeMillis());
               throw null;
            }
            // The receiver is passed to ByteCodec.call and the answer is cast to Boolean. A null
            // answer is replaced by Boolean.FALSE below, so a result returned from this case is
            // never null.
            result = (Boolean) ByteCodec.call(new Object[]{self}, 801443076, -801443059, (int) System.currentTimeMillis());
            if (result == null) {
               int nullCur = counter;
               int nullLow = nullCur & 0x25;
               int nullNext = (nullLow + (nullCur ^ 0x25 | nullLow)) % 128;
               step = nullNext;
               counter = ((nullNext ^ 0x4b) + ((nullNext & 0x4b) << 1)) % 128;
               result = Boolean.FALSE;
               break;
            }
            int last = step;
            counter = ((last ^ 0x6b) + ((last & 0x6b) << 1)) % 128;
            break;
         }
         case 5: {
            TaggedBuffer self = (TaggedBuffer) args[0];
            int cur = step;
            int mixed = cur ^ 0x5f;
            int carry = (cur & 0x5f) << 1;
            // mixed + carry is (step ^ 0x5f) + 2 * (step & 0x5f), which equals step + 95.
            int next = (mixed & carry) + (carry | mixed);
            counter = next % 128;
            int parity = next % 2;
            ByteSlice slice = self.buffer;
            if (parity != 0) {
               SliceFormatter.format(slice);
               throw null;
            }
            result = SliceFormatter.format(slice);
            int after = counter;
            int afterMixed = after & ~0x21 | ~after & 0x21;
            int afterCarry = (after & 0x21) << 1;
            int afterNext = (afterMixed ^ afterCarry) + ((afterCarry & afterMixed) << 1);
            step = afterNext % 128;
            if (afterNext % 2 == 0) {
               throw null;
            }
            break;
         }
         case 6: {
            TaggedBuffer self = (TaggedBuffer) args[0];
            // Case 6 writes the receiver into a fresh StreamBuffer through ByteCodec.call and then
            // reads the stream back as a byte array. toString decodes these bytes.
            PacketBuffer.StreamBuffer stream = new PacketBuffer.StreamBuffer();
            try {
               ByteCodec.call(new Object[]{self, stream}, 1377923636, -1377923633, (int) System.currentTimeMillis());
               result = (byte[]) PacketBuffer.StreamBuffer.dispatch(new Object[]{stream}, -725439402, 725439403, System.identityHashCode(stream));
            } catch (Throwable e) {
               // The caught error is rethrown after the finally block makes the stream call with
               // keys 504606634 and -504606632. If that call fails, its error is attached to the
               // original one with addSuppressed, in the same way try-with-resources handles a
               // close failure.
               try {
                  throw e;
               } finally {
                  closing: {
                     try {
                        PacketBuffer.StreamBuffer.dispatch(new Object[]{stream}, 504606634, -504606632, System.identityHashCode(stream));
                     } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                        break closing;
                     }
                     counter = (step + 3) % 128;
                  }
               }
            }
            // On the success path, the same stream call made in the finally block runs once, after
            // the result has been taken.
            PacketBuffer.StreamBuffer.dispatch(new Object[]{stream}, 504606634, -504606632, System.identityHashCode(stream));
            int cur = step;
            int mixed = cur ^ 0x57;
            int shifted = (cur & 0x57 | mixed) << 1;
            int negated = -mixed;
            // shifted is twice (step | 0x57) and negated is -(step ^ 0x57), so next equals step +
            // 87.
            int next = (shifted & negated) + (shifted | negated);
            counter = next % 128;
            if (next % 2 != 0) {
               throw null;
            }
            break;
         }
         case 7: {
            Object[] callArgs = new Object[1];
            TaggedBuffer self = (TaggedBuffer) args[0];
            int cur = step;
            int low = cur & 0x77;
            int next = ((cur ^ 0x77 | low) << 1) - ((cur | 0x77) & ~low);
            counter = next % 128;
            int parity = next % 2;
            callArgs[0] = self.buffer;
            if (parity != 0) {
               // Case 7 passes the slice to Dispatcher5.buildPayload and returns its result as a
               // CalendarTime.
               CalendarTime time = (CalendarTime) Dispatcher5.buildPayload(callArgs, 1454496174, -1454496173, (int) System.currentTimeMillis());
               throw null;
            }
            result = (CalendarTime) Dispatcher5.buildPayload(callArgs, 1454496174, -1454496173, (int) System.currentTimeMillis());
            break;
         }
         case 8: {
            TaggedBuffer self = (TaggedBuffer) args[0];
            int cur = step;
            int mixed = cur ^ 0x3b;
            // 2 * (step | 0x3b) - (step ^ 0x3b) equals step + 59.
            int next = ((cur & 0x3b | mixed) << 1) - mixed;
            int reduced = next % 128;
            counter = reduced;
            // Which kind counts as a match depends on parity: 25 when next is odd and 91 when it
            // is even. On a match, the receiver itself is returned as an ElementList. Otherwise
            // the result stays null. For example, step 1 gives next 60, so only kind 91 matches.
            if (next % 2 != 0 ? self.kind == 25 : self.kind == 91) {
               int hitMixed = cur ^ 9;
               int hitCarry = -(-((cur & 9) << 1));
               // hitMixed plus twice hitCarry's source bits reduces to step + 9.
               int hitNext = (hitMixed ^ hitCarry) + ((hitCarry & hitMixed) << 1);
               counter = hitNext % 128;
               if (hitNext % 2 != 0) {
                  ElementList list = (ElementList) self;
                  throw null;
               }
               result = (ElementList) self;
               break;
            }
            int missLow = reduced & 0x6d;
            // missNext equals reduced + 109.
            int missNext = missLow + (reduced ^ 0x6d | missLow);
            step = missNext % 128;
            if (missNext % 2 == 0) {
               throw null;
            }
            break;
         }
         case 9: {
            TaggedBuffer self = (TaggedBuffer) args[0];
            // Case 9 uses the same stream handling as case 6. It reads the stream's data array
            // from index 0 up to its position and passes that range to Utf8Codec, returning the
            // result as a char array.
            PacketBuffer packet = new PacketBuffer.StreamBuffer();
            try {
               ByteCodec.call(new Object[]{self, packet}, 1377923636, -1377923633, (int) System.currentTimeMillis());
               byte[] data = packet.data;
               int length = packet.position;
               result = (char[]) Utf8Codec.dispatchSerializable(new Object[]{data, 0, length}, -1399972611, 1399972614, 0);
            } catch (Throwable e) {
               try {
                  throw e;
               } finally {
                  closing: {
                     try {
                        PacketBuffer.StreamBuffer.dispatch(new Object[]{packet}, 504606634, -504606632, System.identityHashCode(packet));
                     } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                        break closing;
                     }
                     int closeCur = counter;
                     int closeLow = closeCur & 0x37;
                     int closeHigh = (closeCur | 0x37) & ~closeLow;
                     int closeCarry = -(-(closeLow << 1));
                     // closeHigh is counter ^ 0x37 and closeCarry is twice counter & 0x37, so step
                     // becomes counter + 55.
                     step = ((closeHigh ^ closeCarry) + ((closeHigh & closeCarry) << 1)) % 128;
                  }
               }
            }
            PacketBuffer.StreamBuffer.dispatch(new Object[]{packet}, 504606634, -504606632, System.identityHashCode(packet));
            int cur = step;
            int low = cur & 0x41;
            // counter becomes step + 65.
            counter = (low + (cur ^ 0x41 | low)) % 128;
            break;
         }
         case 10: {
            Object[] callArgs = new Object[1];
            TaggedBuffer self = (TaggedBuffer) args[0];
            int cur = counter;
            // step becomes counter + 39. The case returns the long that ByteCodec.call gives for
            // the slice, boxed as a Long.
            step = ((cur & 0x27) + (cur | 0x27)) % 128;
            callArgs[0] = self.buffer;
            long value = ((Long) ByteCodec.call(callArgs, 346789720, -346789718, (int) System.currentTimeMillis())).longValue();
            System.identityHashCode(self);
            System.identityHashCode(self);
            result = value;
            break;
         }
         case 11: {
            // Case 11 decodes exactly count bytes starting at offset as UTF-8. The text does not
            // depend on counter or step.
            ByteSlice slice = ((TaggedBuffer) args[0]).buffer;
            Charset charset = StandardCharsets.UTF_8;
            byte[] data = slice.data;
            int count = slice.count;
            int offset = slice.offset;
            String text = new String(data, offset, count, charset);
            int cur = step;
            int low = cur & 0x3b;
            // next equals step + 59.
            int next = low - ~(cur ^ 0x3b | low) - 1;
            counter = next % 128;
            if (next % 2 != 0) {
               throw null;
            }
            result = text;
            break;
         }
         case 12: {
            Object[] callArgs = new Object[1];
            TaggedBuffer self = (TaggedBuffer) args[0];
            System.identityHashCode(self);
            System.identityHashCode(self);
            callArgs[0] = self.buffer;
            // Case 12 makes the same ByteCodec call as case 10 but narrows the long to int, which
            // keeps only its low 32 bits.
            int value = (int) ((Long) ByteCodec.call(callArgs, 346789720, -346789718, (int) System.currentTimeMillis())).longValue();
            int cur = counter;
            int high = cur | 0x39;
            int shifted = high << 1;
            int negated = -(~(cur & 0x39) & high);
            // negated is -(counter ^ 0x39), so step becomes counter + 57.
            step = ((shifted & negated) + (negated | shifted)) % 128;
            result = value;
            break;
         }
         case 13: {
            TaggedBuffer self = (TaggedBuffer) args[0];
            // Case 13 needs a second argument, an EventSink, in args[1].
            EventSink sink = (EventSink) args[1];
            int cur = step;
            int low = cur & 0x67;
            int high = cur ^ 0x67 | low;
            // 2 * (step | 0x67) - (step ^ 0x67) equals step + 103.
            counter = (((low | high) << 1) - (high ^ low)) % 128;
            // Routes by kind. Kind 34 goes to onFlush, 48 to onHeader, 91 to onPage as an
            // ElementList, 123 to onRecord as an EntryList, and any other kind to onValue. The
            // result stays null in every branch.
            int tag = self.kind;
            if (tag != 34) {
               if (tag != 48) {
                  int mixed;
                  int carry;
                  int next;
                  if (tag != 91) {
                     if (tag == 123) {
                        sink.onRecord((EntryList) self);
                        int recordCur = counter;
                        int recordLow = recordCur & 0x5f;
                        next = CounterMath.Ops.combine((recordCur | 0x5f) & ~recordLow, ~-(-(recordLow << 1)), 1, 128);
                     } else {
                        sink.onValue(self);
                        int valueCur = counter;
                        mixed = valueCur & 0x6b;
                        carry = valueCur ^ 0x6b | mixed;
                        next = CounterMath.Ops.combine(mixed, ~-(-carry), 1, 128);
                     }
                  } else {
                     sink.onPage((ElementList) self);
                     int pageCur = counter;
                     mixed = pageCur & ~0x63 | ~pageCur & 0x63;
                     carry = (pageCur & 0x63) << 1;
                     next = CounterMath.Ops.combine(mixed, ~-(-carry), 1, 128);
                  }
                  step = next;
                  break;
               }
               sink.onHeader(self);
               int headerCur = step;
               int headerLow = headerCur & 0xf;
               counter = CounterMath.Ops.combine(headerLow, ~(headerCur ^ 0xf | headerLow), 1, 128);
               break;
            }
            sink.onFlush(self);
            int flushCur = step;
            int flushMixed = flushCur & ~0x4d | ~flushCur & 0x4d;
            int flushCarry = -(-((flushCur & 0x4d) << 1));
            // flushMixed is step ^ 0x4d and flushCarry is twice step & 0x4d, so counter becomes
            // step + 77.
            counter = (((flushMixed | flushCarry) << 1) - (flushCarry ^ flushMixed)) % 128;
            break;
         }
         case 14: {
            Object[] callArgs = new Object[1];
            // Case 14 puts only the receiver into a new argument array and re-enters dispatch with
            // keys that sum to 4, so it returns case 4's Boolean.
            TaggedBuffer self = (TaggedBuffer) (callArgs[0] = (TaggedBuffer) args[0]);
            int cur = step;
            int mixed = cur & ~0x33 | ~cur & 0x33;
            int carry = (cur & 0x33) << 1;
            // counter becomes step + 51.
            counter = ((mixed ^ carry) + ((carry & mixed) << 1)) % 128;
            result = (Boolean) dispatch(callArgs, -2144370857, 2144370861, System.identityHashCode(self));
            // getClass throws NullPointerException if the nested call returned null.
            result.getClass();
            int next = counter + 9;
            step = next % 128;
            if (next % 2 == 0) {
               throw null;
            }
            break;
         }
         default: {
            TaggedBuffer self = (TaggedBuffer) args[0];
            int cur = counter;
            // next equals counter + 31.
            int next = (cur & 0x1f) + (cur | 0x1f);
            step = next % 128;
            // The matching kind is 94 when next is even and 123 when it is odd, and a match
            // returns the receiver as an EntryList. For example, counter 0 gives next 31, which is
            // odd, so kind 123 matches.
            if (next % 2 == 0 ? self.kind == 94 : self.kind == 123) {
               int hitNext = ((cur | 0x19) << 1) - (cur ^ 0x19);
               step = hitNext % 128;
               if (hitNext % 2 == 0) {
                  EntryList entries = (EntryList) self;
                  throw null;
               }
               result = (EntryList) self;
               cur += 87;
            } else {
               cur += 21;
            }
            // step ends as the original counter plus 87 on a match, or plus 21 otherwise, reduced
            // modulo 128.
            step = cur % 128;
            break;
         }
      }
      return result;
   }

   /**
    * Checks identity first, then null and an exact getClass match, then kind, and finally the
    * buffers through Objects.equals.
    */
   @Override
   public boolean equals(Object o) {
      int cur = counter;
      boolean same = true;
      // next equals counter + 117.
      int next = ((cur | 0x76) << 1) - (cur ^ 0x76) - 1;
      int reduced = next % 128;
      step = reduced;
      if (next % 2 == 0) {
         throw null;
      }
      if (this == o) {
         int selfLow = reduced & 0x55;
         int selfHigh = reduced ^ 0x55 | selfLow;
         step = ((counter = ((selfLow ^ selfHigh) + ((selfLow & selfHigh) << 1)) % 128) + 55) % 128;
         return true;
      }
      if (o != null) {
         // checked equals reduced + 5.
         int checked = (reduced & 5) + (reduced | 5);
         counter = checked % 128;
         if (checked % 2 != 0) {
            o.getClass();
            throw null;
         }
         if (getClass() == o.getClass()) {
            TaggedBuffer other = (TaggedBuffer) o;
            int otherKind = other.kind;
            if (kind != otherKind) {
               int kindCur = counter;
               int kindMixed = kindCur & ~0x59 | ~kindCur & 0x59;
               int kindCarry = -(-((kindCur & 0x59) << 1));
               // kindMixed + kindCarry equals counter + 89.
               int kindNext = (kindMixed & kindCarry) + (kindCarry | kindMixed);
               step = kindNext % 128;
               return kindNext % 2 != 0 ? false : same;
            }
            boolean equals = Objects.equals(buffer, other.buffer);
            int bufferCur = counter;
            int bufferLow = bufferCur & 0x2d;
            int shifted = (bufferCur ^ 0x2d | bufferLow) << 1;
            int negated = -((bufferCur | 0x2d) & ~bufferLow);
            int bufferNext = (shifted & negated) + (negated | shifted);
            step = bufferNext % 128;
            if (bufferNext % 2 == 0) {
               int trap = 44 / 0;
            }
            return equals;
         }
      }
      // Reached only for null or an object of a different class.
      int tail = step;
      int tailLow = tail & 0x3d;
      int tailHigh = (tail | 0x3d) & ~tailLow;
      int tailCarry = -(-(tailLow << 1));
      int tailNext = ((tailHigh | tailCarry) << 1) - (tailHigh ^ tailCarry);
      counter = tailNext % 128;
      if (tailNext % 2 != 0) {
         throw null;
      }
      return false;
   }

   /**
    * With counter 0, next is 250 - 125 = 125, which is odd, so kindPart becomes 31 * kind.
    */
   @Override
   public int hashCode() {
      int cur = counter;
      int next = ((cur | 0x7d) << 1) - (cur ^ 0x7d);
      step = next % 128;
      int parity = next % 2;
      int tag = kind;
      ByteSlice slice = buffer;
      int kindPart;
      int bufferPart;
      computed: {
         if (parity == 0) {
            kindPart = tag >>> 40;
            if (slice == null) {
               cur += 33;
               step = cur % 128;
               bufferPart = 0;
               break computed;
            }
         } else {
            kindPart = tag * 31;
            if (slice == null) {
               cur += 33;
               step = cur % 128;
               bufferPart = 0;
               break computed;
            }
         }
         int low = cur & 0x6b;
         // sliceNext equals counter + 107.
         int sliceNext = low - ~(cur ^ 0x6b | low) - 1;
         step = sliceNext % 128;
         if (sliceNext % 2 == 0) {
            slice.hashCode();
            throw null;
         }
         bufferPart = slice.hashCode();
         counter = (step + 49) % 128;
      }
      int added = -(-bufferPart);
      // ((k | a) << 1) - (a ^ k) equals k + a, so the hash is kindPart plus the buffer's hash.
      // With kind 2 and a buffer hash of 10 on the odd path, that is 62 + 10 = 72. A null buffer
      // adds 0.
      int hash = ((kindPart | added) << 1) - (added ^ kindPart);
      int tail = step;
      int tailLow = tail & 0x33;
      int tailNext = ((tail ^ 0x33 | tailLow) << 1) - ~-((tail | 0x33) & ~tailLow) - 1;
      counter = tailNext % 128;
      if (tailNext % 2 != 0) {
         throw null;
      }
      return hash;
   }

   /**
    * Gets the bytes from dispatch case 6 and decodes them as US-ASCII. A null array yields the
    * literal "null".
    */
   @Override
   public final String toString() {
      int cur = counter;
      int low = cur & 0x43;
      int high = (cur | 0x43) & ~low;
      int carry = low << 1;
      // high + carry is (counter ^ 0x43) + 2 * (counter & 0x43), which equals counter + 67. With
      // counter 0 that is 67, which is odd, so the second call is the one used.
      int next = (high & carry) + (high | carry);
      step = next % 128;
      if (next % 2 == 0) {
         byte[] bytes = (byte[]) dispatch(new Object[]{this}, 1067361433, -1067361427, System.identityHashCode(this));
         throw null;
      }
      byte[] bytes = (byte[]) dispatch(new Object[]{this}, 1067361433, -1067361427, System.identityHashCode(this));
      if (bytes == null) {
         int nullCur = step;
         counter = CounterMath.Ops.combine(nullCur & ~0x25 | ~nullCur & 0x25, ~((nullCur & 0x25) << 1), 1, 128);
         return "null";
      }
      String text = new String(bytes, StandardCharsets.US_ASCII);
      int tail = step;
      // -2 - ~x equals x - 1, so counter becomes step + 17.
      counter = (-2 - ~((tail & 0x12) + (tail | 0x12))) % 128;
      return text;
   }
}
