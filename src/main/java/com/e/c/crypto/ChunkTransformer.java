/*
 * Extends Codec2 with matching encode and decode operations over arrays of byte chunks.
 */
package com.e.c.crypto;

public interface ChunkTransformer extends Codec2 {
   byte[][] encodeChunks(byte[][] chunks);

   byte[][] decodeChunks(byte[][] chunks);
}
