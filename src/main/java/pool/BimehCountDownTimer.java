/*
 * Holds a volatile released flag; release throws IllegalStateException once that flag is set.
 */
package pool;

public final class BimehCountDownTimer {
  public volatile boolean released;

  public final void release() {
    if (this.released) {
      throw new IllegalStateException("Already released");
    }
  }
}
