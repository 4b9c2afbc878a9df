package com.e.c.crypto;

import java.io.Closeable;

/**
 * Marker for anything the create dispatchers return; each one can be closed.
 */
public interface Resource
    extends Closeable
{
}
