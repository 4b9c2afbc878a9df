/*
 * Hands out a BimehCountDownTimer through its single get method.
 */
package pool;

public interface ActivationTask {
  BimehCountDownTimer get();
}
