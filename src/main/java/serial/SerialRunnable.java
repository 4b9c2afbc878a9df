/*
 * Runs the delegate task, then has the owning SerialExecutor schedule its next task, even when the
 * delegate throws.
 */
package serial;

import com.e.b.serial.SerialExecutor;

public final class SerialRunnable implements Runnable {
  public Runnable delegate;
  public SerialExecutor owner;

  @Override
  public final void run() {
    try {
      this.delegate.run();
    } finally {
      this.owner.scheduleNext();
    }

  }
}
