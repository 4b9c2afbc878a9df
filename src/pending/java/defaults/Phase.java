/*
 * Defines four fixed instances, each pairing an int code with an index from 0 to 3, and looks them
 * up either by code (fromValue) or by index (fromOrdinal), returning null for anything else. Every
 * method other than the constructor reads and rewrites the shared static counter and seed, mostly
 * reduced modulo 128. Several methods throw, either a NullPointerException from throw null or an
 * ArithmeticException from division by zero, when a value derived from that state has a given
 * parity. Whether a call returns therefore depends on which calls ran before it. name and hashCode
 * return the code, getId returns the index, equals compares codes, and toString hands the code to
 * CodeTable.decodeValue.
 */
package defaults;

import com.e.a.a.dispatch.CodeTable;
import com.e.a.a.dispatch.Identified;

public final class Phase implements Identified {

   // Mixing state updated by every call; its parity decides whether a call throws.
   public static int counter = 1;

   /**
    * This is the second shared mixing value, written alongside counter. It has no initialiser, so
    * it starts at zero.
    */
   public static int seed;

   /**
    * The second constructor argument is the index that fromOrdinal maps back to this same
    * instance, and it is the value getId returns.
    */
   public static final Phase ALPHA = new Phase(1671444968, 0);

   public static final Phase BETA = new Phase(-300897448, 1);

   public static final Phase GAMMA = new Phase(545502758, 2);

   public static final Phase DELTA = new Phase(1672601094, 3);

   /**
    * This is the value that fromValue switches on, that name and hashCode return, and that equals
    * compares.
    */
   public final int code;

   public final int index;

   // Time-based check that divides by zero when its condition holds.
   static {
      int m0 = (int) System.currentTimeMillis();
      int m1 = 0x5d895502 & m0;
      int m2 = ~m1 & (0x5d895502 | m0);
      int m3 = ~m0;
      int m4 = m1 & m2 | m2 ^ m1;
      int m5 = (m4 | ~m4) & ~m4;
      int m6 = m5 & 0x202aa1c | 0x202aa1c ^ m5;
      int m7 = 0xedf441e3 ^ m0;
      int m8 = 0xedf441e3 & m0;
      int m9 = ~(m7 & m8 | m7 ^ m8);
      int m10 = m6 & m9;
      int m11 = (m6 | m9) & ~m10;
      int m12 = -(-((m11 & m10 | m11 ^ m10) * -754));
      int m13 = ((0x38847b74 ^ m12 | 0x38847b74 & m12) << 1) - ~-(m12 & 0xc77b848b | 0x38847b74 & ~m12) - 1;
      int m14 = 0x202aa1c & m0 | 0xfdfd55e3 & m3;
      int m15 = 0xfdfd55e3 & m0;
      int m16 = m15 & m14 | m14 ^ m15;
      int m17 = (m16 | ~m16) & ~m16;
      int m18 = (m0 | m3) & ~m0;
      int m19 = m18 ^ 0xa276aafd;
      int m20 = m18 & 0xa276aafd;
      int m21 = m20 & m19 | m19 ^ m20;
      int m22 = ~(m21 & 0xedf441e3 | m21 ^ 0xedf441e3);
      int m23 = m17 & m22;
      int m24 = (m22 | m17) & ~m23;
      int m25 = -(-((m24 & m23 | m24 ^ m23) * -754));
      int m26 = m13 & m25;
      int m27 = ((m25 | m13) & ~m26) + (m26 << 1);
      int m28 = (0x5d895502 & m3 | (~m3 & 0x5d895502 | 0xa276aafd & m3)) * 754;
      int m29 = m27 & m28;
      int m30 = (m27 | m28) & ~m29;
      int m31 = -(-(m29 << 1));
      int m32 = (m30 & m31) + (m30 | m31);
      // The clock is read a second time here, so this half of the check can see a different
      // millisecond value from m0.
      int m33 = (int) System.currentTimeMillis();
      int m34 = ~m33;
      int m35 = ~(~0x2104a2 & m34 | 0xffdefb5d ^ m34);
      int m36 = ~(0xebe7fdeb | m33);
      int m37 = m35 & m36;
      int m38 = (m35 | m36) & ~m37;
      int m39 = m38 & m37 | m38 ^ m37;
      int m40 = 0xd67d4fbe & m34 | 0x2982b041 & m33;
      int m41 = 0xd67d4fbe & m33;
      int m42 = ~(m41 & m40 | m40 ^ m41);
      int m43 = m39 ^ m42;
      int m44 = m39 & m42;
      int m45 = (m44 & m43 | m43 ^ m44) * 765;
      int m46 = (0xf2d71586 ^ m45) + ((m45 & 0xf2d71586) << 1);
      int m47 = ~(0xebc6f949 ^ m34 | 0xebc6f949 & m34);
      int m48 = 0x2104a2 & m47;
      int m49 = (m47 | 0x2104a2) & ~m48;
      int m50 = (m49 & m48 | m49 ^ m48) * 1530;
      int m51 = m46 ^ m50;
      int m52 = (m50 & m46) << 1;
      int m53 = ((m51 | m52) << 1) - (m52 ^ m51);
      int m54 = 0xebc6f949 & m33;
      int m55 = (m33 | 0xebc6f949) & ~m54;
      int m56 = m55 & m54 | m55 ^ m54;
      int m57 = (m56 | ~m56) & ~m56;
      int m58 = 0xd65c4b1c ^ m34;
      int m59 = m34 & 0xd65c4b1c;
      int m60 = m59 & m58 | m58 ^ m59;
      int m61 = ~(m60 & 0x143906b6 | m60 ^ 0x143906b6);
      int m62 = ~m61 & m57 | ~m57 & m61;
      int m63 = m57 & m61;
      int m64 = (m63 & m62 | m62 ^ m63) * 765;
      int m65 = m53 ^ m64;
      int m66 = (m64 & m53) << 1;
      // If the division runs here, it fails the class initialiser, which the JVM reports as
      // ExceptionInInitializerError and leaves the class unusable afterwards.
      if (m32 > (m65 & m66) + (m66 | m65)) {
         int m67 = 39 / 0;
      }
   }

   public Phase(int code, int index) {
      this.code = code;
      this.index = index;
   }

   /**
    * m1 is the seed value from before the call. BETA, GAMMA and the default branch overwrite
    * counter, while ALPHA and DELTA write seed instead.
    */
   public static Phase fromValue(int value) {
      int m1 = seed;
      int m2 = Mix.Core.compute((m1 | 0x6a) << 1, m1 ^ 0x6a, 1, 128);
      counter = m2;
      switch(value) {
         case -300897448: {
            Phase result = BETA;
            m1 += 124;
            // With seed 0, m1 becomes 124, and ~124 + 248 is 123, so counter becomes 123.
            counter = (~m1 + (m1 << 1)) % 128;
            return result;
         }
         case 545502758: {
            Phase result = GAMMA;
            int m3 = m1 & 0xf;
            // With seed 0, m3 is 0 and (0 ^ 15) | 0 is 15, so counter becomes 15.
            counter = (m3 + (m1 ^ 0xf | m3)) % 128;
            return result;
         }
         case 1671444968: {
            Phase result = ALPHA;
            int m3 = m2 ^ 0x6b;
            int m4 = (m2 & 0x6b | m3) << 1;
            int m5 = -m3;
            seed = ((m4 & m5) + (m5 | m4)) % 128;
            return result;
         }
         case 1672601094: {
            Phase result = DELTA;
            // (a & b) + (a | b) equals a + b, so seed becomes (m2 + 49) % 128. For example, m2 of
            // 0 gives 49.
            seed = ((m2 & 0x31) + (m2 | 0x31)) % 128;
            return result;
         }
         default: {
            int m3 = m1 & 0x45;
            int m4 = -(-(m1 ^ 0x45 | m3));
            int m5 = (m3 ^ m4) + ((m3 & m4) << 1);
            counter = m5 % 128;
            // With seed 0, m3 is 0 and m4 is 69, so m5 is 69. That is odd, so the call returns
            // null without dividing.
            if (m5 % 2 == 0) {
               int m6 = 32 / 0;
            }
            return null;
         }
      }
   }

   /**
    * Ordinals 0 to 3 give ALPHA to DELTA, and any other ordinal gives null. The GAMMA and BETA
    * branches can throw depending on the parity of a value derived from seed.
    */
   public static Phase fromOrdinal(int ordinal) {
      int m1 = seed;
      int m2 = Mix.Core.compute((m1 | 0x7a) << 1, m1 ^ 0x7a, 1, 128);
      counter = m2;
      if (ordinal != 0) {
         if (ordinal != 1) {
            if (ordinal != 2) {
               if (ordinal != 3) {
                  int m3 = m1 & 0x37;
                  counter = (m3 + (m1 ^ 0x37 | m3)) % 128;
                  return null;
               }
               Phase result = DELTA;
               int m3 = m2 ^ 0x4d;
               int m4 = (m2 & 0x4d | m3) << 1;
               int m5 = -m3;
               seed = ((m4 & m5) + (m5 | m4)) % 128;
               return result;
            }
            Phase result = GAMMA;
            // With seed 0, the left term is 25 << 1 = 50 and ~-25 is 24, so m3 is 50 - 24 - 1 =
            // 25. That is odd, so GAMMA is returned.
            int m3 = ((m1 ^ 0x19 | m1 & 0x19) << 1) - ~-(~m1 & 0x19 | m1 & ~0x19) - 1;
            counter = m3 % 128;
            if (m3 % 2 == 0) {
               throw null;
            }
            return result;
         }
         Phase result = BETA;
         // With seed 0, this gives 130 - 65 = 65, which is odd, so BETA is returned and counter
         // becomes 65.
         int m3 = ((m1 | 0x41) << 1) - (~m1 & 0x41 | m1 & ~0x41);
         counter = m3 % 128;
         if (m3 % 2 == 0) {
            int m4 = 44 / 0;
         }
         return result;
      }
      Phase result = ALPHA;
      // The expression equals m1 + 109, so with seed 0, counter becomes 109.
      counter = ((m1 & ~0x6d | ~m1 & 0x6d) + ((m1 & 0x6d) << 1)) % 128;
      return result;
   }

   @Override
   public final int name() {
      int m0 = counter;
      int m1 = m0 ^ 0x13;
      int m2 = (m0 & 0x13 | m1) << 1;
      int m3 = -m1;
      // ((a | b) << 1) - (a ^ b) equals a + b, so m4 is 2 * (m0 | 0x13) - (m0 ^ 0x13). For counter
      // 0, that is 38 - 19 = 19, which is odd, so the division runs.
      int m4 = ((m2 | m3) << 1) - (m3 ^ m2);
      seed = m4 % 128;
      if (m4 % 2 != 0) {
         int m5 = 69 / 0;
      }
      int m5 = m0 & 0x1f;
      int m6 = ((m0 ^ 0x1f | m5) << 1) - ~-((m0 | 0x1f) & ~m5) - 1;
      seed = m6 % 128;
      if (m6 % 2 != 0) {
         throw null;
      }
      return this.code;
   }

   @Override
   public final int getId() {
      int m0 = counter;
      int m1 = (m0 | 0x3f) << 1;
      int m2 = -(m0 ^ 0x3f);
      // By the same sum identity, m3 is 2 * (counter | 0x3f) - (counter ^ 0x3f). The index is
      // returned only when this is even.
      int m3 = ((m1 | m2) << 1) - (m2 ^ m1);
      seed = m3 % 128;
      if (m3 % 2 != 0) {
         throw null;
      }
      return this.index;
   }

   @Override
   public final String toString() {
      seed = (counter + 29) % 128;
      Object[] values = new Object[]{this.code};
      // The code is passed both inside the argument array and as the last argument, together with
      // two fixed constants.
      String hash = (String)CodeTable.decodeValue(values, 4186275, -4186272, this.code);
      int m1 = seed;
      int m2 = m1 & 0x2b;
      int m3 = m1 | 0x2b;
      // This sum equals seed + 43. For counter 0, seed is 29 and m4 is 72, which is even, so the
      // null throw runs.
      int m4 = (m2 ^ m3) + ((m3 & m2) << 1);
      counter = m4 % 128;
      if (m4 % 2 == 0) {
         throw null;
      }
      return hash;
   }

   @Override
   public final int hashCode() {
      int m0 = counter;
      int m1 = m0 & 0x43;
      // Unlike the other instance methods, this one has no parity check, so it always returns the
      // code, which is consistent with equals comparing codes.
      int m2 = Mix.Core.compute(m1, ~(m0 ^ 0x43 | m1), 1, 128);
      seed = m2;
      counter = Mix.Core.blend(m2 ^ 0x2e, (m2 & 0x2e) << 1, 1, 128);
      return this.code;
   }

   @Override
   public final boolean equals(Object obj) {
      int m0 = counter;
      int m1 = m0 & 0x3d;
      // The expression reduces to (counter + 61) % 128. For counter 0, seed becomes 61.
      int m2 = (((m0 ^ 0x3d | m1) << 1) - ((m0 | 0x3d) & ~m1)) % 128;
      seed = m2;
      // Identity is checked before null and class, so comparing an instance with itself never
      // reaches the parity throws below.
      if (this == obj) {
         int m3 = m2 & 9;
         int m4 = -(-(m2 ^ 9 | m3));
         int m5 = ((m3 & m4) + (m3 | m4)) % 128;
         counter = m5;
         int m6 = m5 & 0x6d;
         int m7 = m5 ^ 0x6d | m6;
         seed = (((m6 | m7) << 1) - (m6 ^ m7)) % 128;
         return true;
      }
      if (obj != null) {
         m2 += 11;
         counter = m2 % 128;
         // Continuing with counter 0, m2 becomes 72, which is even, so any non-null argument other
         // than this throws here.
         if (m2 % 2 == 0) {
            throw null;
         }
         Class otherClass = obj.getClass();
         // Only an argument of exactly this class is compared by code. Any other class falls
         // through to the shared false path below.
         if (Phase.class == otherClass) {
            int otherCode = ((Phase)obj).code;
            if (this.code == otherCode) {
               int m4 = seed;
               int m5 = m4 & 0x31;
               int m6 = m4 ^ 0x31 | m5;
               int m7 = ((m5 ^ m6) + ((m6 & m5) << 1)) % 128;
               counter = m7;
               int m8 = -2 - ~(((m7 | 4) << 1) - (m7 ^ 4));
               seed = m8 % 128;
               if (m8 % 2 != 0) {
                  throw null;
               }
               return true;
            }
            int m4 = seed;
            int m5 = m4 & 0x19;
            int m6 = (m4 | 0x19) & ~m5;
            int m7 = m5 << 1;
            counter = ((m6 ^ m7) + ((m6 & m7) << 1)) % 128;
            return false;
         }
      }
      // This path is reached for a null argument or an object of another class. m6 equals seed +
      // 65, so it returns false only when seed is even.
      int m3 = seed;
      int m4 = m3 & 0x41;
      int m5 = m3 ^ 0x41 | m4;
      int m6 = (m4 ^ m5) + ((m5 & m4) << 1);
      counter = m6 % 128;
      if (m6 % 2 == 0) {
         throw null;
      }
      return false;
   }
}
