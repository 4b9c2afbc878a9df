package com.e.c.crypto;

/**
 * Subclasses implement process and apply; the flow fields start at 0 and 1.
 */
public abstract class CodecBase {

	public static int flowCounter;
	public static int flowToggle = 1;

	public abstract Object process(byte[] iv, byte[] salt, byte[] inBuffer, byte[] transformed, byte[] output);

	public abstract Object apply(int n, byte[] inBuffer, byte[] output);
}
