/*
 * Holds no state; its constructor ignores the given activity entirely.
 */
package app.jsbridge;

import android.app.Activity;

public class WebSession {

    public WebSession(Activity activity) {
    }

}
