/*
 * Declares offset and size queries, a reset, and an int-array mapping.
 */
package com.e.c.crypto;

public interface ChunkSource {
	int getOffset();

	int[] getNext(int[] input);

	void reset();

	int getSize();
}
