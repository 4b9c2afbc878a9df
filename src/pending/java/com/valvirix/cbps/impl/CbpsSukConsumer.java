/*
 * Rewrites a CbpsSuk in place so that its data and its handle are each run through the
 * ChunkTransformer's encrypt and then the CipherEngine's wrap.
 */
package com.valvirix.cbps.impl;

import com.e.c.crypto.CipherEngine;
import com.e.c.crypto.ChunkTransformer;
import com.valvirix.cbps.impl.protocol.hce.CbpsSuk;

import java.util.function.Consumer;

public final class CbpsSukConsumer implements Consumer<CbpsSuk> {

    public final ChunkTransformer callback;

    public final CipherEngine context;

    public CbpsSukConsumer(CipherEngine context, ChunkTransformer callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void accept(CbpsSuk command) {
        // Both fields use the same order, encrypt first and then wrap, and the results replace the
        // values that were read.
        command.setData(context.wrap(callback.encrypt(command.getData())));
        command.setHandle(context.wrap(callback.encrypt(command.getHandle())));
    }

}
