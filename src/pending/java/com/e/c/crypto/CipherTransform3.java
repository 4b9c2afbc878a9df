/*
 * Block cipher whose key material comes from CipherTables.run at construction and is kept in
 * keyData. encryptBlock, decryptBlock and close each call runTransform with their own constants,
 * and a selector computed from A, B and C picks a branch. The two block branches copy the input
 * into the output array, then let CipherTables.run transform dst with keyData. The remaining
 * branch clears keyData through ArrayWiper. The static cursors are shared by all instances.
 */
package com.e.c.crypto;

public final class CipherTransform3 extends BlockCipher {
    public static int cursorA = 0, cursorB = 1;
    public final byte[] keyData;

    public static void runTransform(Object[] params, int A, int B, int C) {
        int computed = ((~(A | B) | ~(C | ~A)) * 433 + ((~(~B | C) | ~A) * -433 + (~(~C | ~A | B) * 433 + (B * 434 + A * -432))));
        if (computed != 1) {
            if (computed != 2) {
                Object[] args = new Object[2];
                CipherTransform3 self = (CipherTransform3) params[0];
                byte[] src = (byte[]) params[1];
                byte[] dst = (byte[]) params[2];
                cursorB = (cursorA + 55) % 128;
                // All of src is copied into dst first, so dst must be at least src.length long;
                // the table step then works on dst rather than on src.
                System.arraycopy(src, 0, dst, 0, src.length);
                args[0] = self.keyData;
                args[1] = dst;
                CipherTables.run(args, -1688155833, 1688155836, (int) System.currentTimeMillis());
                int next = cursorA + 79;
                cursorB = next % 128;
                if (next % 2 == 0) {
                    int unreachable = 42 / 0;
                }
            } else {
                CipherTransform3 self = (CipherTransform3) params[0];
                byte[] src = (byte[]) params[1];
                byte[] dst = (byte[]) params[2];
                int next = cursorB + 47;
                cursorA = next % 128;

                if (next % 2 != 0) {
                    System.arraycopy(src, 1, dst, 1, src.length);
                    CipherTables.run(new Object[] {self.keyData, dst},
                            720777285, -720777285, (int) System.currentTimeMillis());
                } else {
                    System.arraycopy(src, 0, dst, 0, src.length);
                    CipherTables.run(new Object[] {self.keyData, dst},
                            720777285, -720777285, (int) System.currentTimeMillis());
                }

                int after = cursorA + 11;
                cursorB = after % 128;

                if (after % 2 == 0) {
                    int unreachable = 3 / 0;
                }
            }
        } else {
            CipherTransform3 self = (CipherTransform3) params[0];
            int hash1 = System.identityHashCode(self);
            int notHash = ~hash1;
            int mixed = hash1 & 0xb058b4c7 | notHash & 0x4fa74b38 | 0xb058b4c7 & notHash;
            int val1 = (~mixed | ~(0xfa3c0af3 | hash1)) * 210 + 0xc91be10c
                    + (~(hash1 | 0xb5dbf5cf) | ~(notHash | 0xfa3c0af3 | 0x4fa74b38)) * 210;
            int mix = ~(0x90cc82b9 | notHash | 0xda662da) * -783 - 1688859575
                    + (~(notHash | 0xda662da) | 0x90cc82b9) * 783;

            // the key is wiped on both paths
            if (val1 > mix) {
                ArrayWiper.wipe(new Object[] {self.keyData}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                throw null;
            }
            ArrayWiper.wipe(new Object[] {self.keyData}, -1821864722, 1821864723, (int) System.currentTimeMillis());
        }
    }



    public CipherTransform3(byte[] key) {
       // keyData holds whatever array CipherTables.run returns for the given key, cast to byte[].
       this.keyData = (byte[]) CipherTables.run(new Object[] {key},
	       -1410754331, 1410754333, (int) System.currentTimeMillis());
   }

   @Override
   public final void encryptBlock(byte[] input, byte[] output) {
      // params carries this, the input and the output at positions 0, 1 and 2, which is the order
      // runTransform reads them back.
      CipherTransform3.runTransform(new Object[] {this, input, output},
              1876258233, -1876258233, System.identityHashCode(this));
   }

   @Override
   public final void decryptBlock(byte[] input, byte[] output) {
      Object[] args = new Object[] {this, input, output};
      runTransform(args, 957399844, -957399842, System.identityHashCode(this));
   }

   @Override
   public final void close() {
      Object[] args = new Object[] {this};
      runTransform(args, -1957284842, 1957284843, System.identityHashCode(this));
   }
}
