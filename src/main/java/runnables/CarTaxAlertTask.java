package runnables;

/**
 * Work that a screen hands to a background executor: the screen (or event) it belongs to and
 * which of its jobs to run (12 after registering, 13 when the main screen opens). The first
 * commit names only these callers, not the jobs' bodies, so no job is run here.
 */
public class CarTaxAlertTask implements Runnable {
    public final Object owner;
    public final int kind;

    public CarTaxAlertTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
