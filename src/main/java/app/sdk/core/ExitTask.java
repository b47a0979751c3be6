/*
 * Blocks the running thread for two seconds, then ends the process; an interrupt only shortens the
 * wait.
 */
package app.sdk.core;

public class ExitTask implements Runnable {
    public ExitTask(AccountManager manager) {
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException ignored) {

        }
        System.exit(0);
    }
}
