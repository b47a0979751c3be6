/*
 * Shares one PayManager, created when its holder class loads, that carries a public payment
 * service field.
 */
package app.pay.core;

import com.privovo.cqsdk.pay.IPay;

public class PayManager {

    public IPay payService;

    public static class SingletonHolder {
        public static final PayManager instance = new PayManager();
    }
}
