/*
 * Receives SDK responses as characters, as bytes or as a completion signal, and every handler
 * throws UnsupportedOperationException, so a subclass must override each one it expects to be
 * called.
 */
package com.valvirix.cbps.impl;

import com.valvirix.cbps.impl.protocol.hce.sdk.CbpsSdkResponse;

import java.nio.CharBuffer;

public class ResponseCallback {

  public ResponseCallback() {
  }

  public void onCharsReceived(CharBuffer charBuffer, CbpsSdkResponse cbpsSdkResponse) {
    throw new UnsupportedOperationException();
  }

  public void onBytesReceived(byte[] data, CbpsSdkResponse cbpsSdkResponse) {
    throw new UnsupportedOperationException();
  }

  public void onResponseComplete(CbpsSdkResponse cbpsSdkResponse) {
    throw new UnsupportedOperationException();
  }

  /**
   * The int argument is ignored.
   */
  public ResponseCallback(int i) {
  }
}
