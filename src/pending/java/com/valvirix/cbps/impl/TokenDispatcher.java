/*
 * Turns token descriptors into outgoing bytes and reports resolved tokens to a callback, using the
 * store's codec and the handler's formatting. Each method formats the descriptor first. A null
 * format result stops encoding and draining, but finalizing still reports. The static dispatch
 * routes a packed argument array to one of the four methods.
 */
package com.valvirix.cbps.impl;

import com.valvirix.cbps.impl.repo.TokenDescriptor;

public final class TokenDispatcher {
	public final TokenStore peer;
	public final TextSupport.TextHandler handler;
	public final TokenCallback parent;

	public TokenDispatcher(TokenStore peer, TextSupport.TextHandler handler, TokenCallback parent) {
		this.peer = peer;
		this.handler = handler;
		this.parent = parent;
	}

	byte[] encodeToken(TokenDescriptor descriptor) {
		final Codecs.Encoder encoder = this.peer.codec;
		final String wireBytes = this.handler.format(descriptor);
		if (wireBytes == null) {
			return null;
		}
		return encoder.encode(wireBytes);
	}

	/**
	 * The descriptor is reported with a null value before its text reaches the codec.
	 */
	void drainAndEmit(TokenDescriptor descriptor) {
		if (descriptor == null) {
			return;
		}
		// This cast throws ClassCastException unless the store's codec is also a Codecs.Codec.
		final Codecs.Codec codec = (Codecs.Codec) this.peer.codec;
		final String wireBytes = this.handler.format(descriptor);
		if (wireBytes == null) {
			return;
		}
		this.parent.onTokenResolved(descriptor, null);
		codec.accept(wireBytes);
	}

	/**
	 * The callback always fires here, after the codec accepts the text, and it carries null when
	 * no payload is given.
	 */
	void finalizeAndEmit(TokenDescriptor descriptor, byte[] payload) {
		final Codecs.Codec codec = (Codecs.Codec) this.peer.codec;
		final String wireBytes = this.handler.format(descriptor);
		final String decoded;
		if(payload == null){
			decoded = null;
		}else{
			decoded = codec.decode(payload);
		}
		if (wireBytes != null) {
			codec.accept(wireBytes);
		}
		this.parent.onTokenResolved(descriptor, decoded);
	}

	/**
	 * If the lookup returns null, nothing is emitted.
	 */
	void notifyListener(CharSequence rawIdentifier) {
		drainAndEmit(this.peer.tokens.get(rawIdentifier));
	}

	/**
	 * For example, key 5 with offset -3 sums to 2 and drains args[1]. Any sum other than 1, 2 or 3
	 * encodes args[1]. The identity argument is never read.
	 */
	public static Object dispatch(Object[] args, int key, int offset, int identity) {
		// the operation is selected by the sum of the first two keys
		switch (key + offset) {
			case 1: {
				TokenDispatcher tokenDispatcher = (TokenDispatcher)args[0];
				TokenDescriptor tokenDescriptor = (TokenDescriptor)args[1];
				byte[] payload = (byte[])args[2];
				tokenDispatcher.finalizeAndEmit(tokenDescriptor, payload);
				return null;
			}
			case 2: {
				TokenDispatcher tokenDispatcher = (TokenDispatcher)args[0];
				TokenDescriptor tokenDescriptor = (TokenDescriptor)args[1];
				tokenDispatcher.drainAndEmit(tokenDescriptor);
				return null;
			}
			case 3: {
				TokenDispatcher tokenDispatcher = (TokenDispatcher)args[0];
				CharSequence charSequence = (CharSequence)args[1];
				tokenDispatcher.notifyListener(charSequence);
				return null;
			}
			default: {
				TokenDispatcher tokenDispatcher = (TokenDispatcher)args[0];
				TokenDescriptor tokenDescriptor = (TokenDescriptor)args[1];
				return tokenDispatcher.encodeToken(tokenDescriptor);
			}
		}
	}
}
