/*
 * When run, delivers a payment error code and message to AccountManager's payCallback. It reads
 * payCallback at run time, so the callback must still be non-null then.
 */
package app.sdk.core;

public class PayErrorTask implements Runnable {
    public final AccountManager manager;
    public final int code;
    public final String message;

    public PayErrorTask(AccountManager manager, int code, String message) {
        this.manager = manager;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        this.manager.payCallback.onPayError(this.code, this.message);
    }
}
