/*
 * Handles the login request's network result. On success it decrypts the user info with the sign
 * key, sets the global logged-in flag, passes the credentials, tokens and parsed user to
 * AccountManager, and then finishes the requesting activity. On error it only tells AccountManager
 * that the login failed.
 */
package app.ui.listener;

import app.AppConfig;
import app.sdk.core.AccountManager;
import app.common.CryptoMode;
import app.net.api.ApiConfig;
import app.net.api.ResultCallback;
import app.util.CodecUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.privovo.cqsdk.model.resbase.RegRespon;
import com.privovo.cqsdk.model.resbase.User;
import com.privovo.cqsdk.ui.activity.MasterActivity.LoginCallback;

public class LoginResultCallback extends ResultCallback {
    public final LoginCallback request;

    public LoginResultCallback(LoginCallback request) {
        super();
        this.request = request;
    }

    @Override
    public void onSuccess(Object result, String msg) {
        RegRespon regBean = (RegRespon) result;
        // uinfo comes back encrypted. Decode mode turns it into the JSON text that saveLoginResult
        // parses into a User.
        String decode = CodecUtil.crypt(regBean.uinfo, ApiConfig.signKey, CryptoMode.Decode);

        // update logged in status
        updateLoginStatus(true);

        // Saving runs after the logged-in flag is set, so listeners reached through onLoginSuccess
        // already see the logged-in state.
        saveLoginResult(regBean, decode);

        request.activity.finish();
    }

    private void saveLoginResult(RegRespon regBean, String decode) {
        Gson gson = new Gson();

        // If the JSON is malformed, the exception is printed and user stays null, but
        // onLoginSuccess still runs and receives that null user.
        User user = null;
        try {
            user = gson.fromJson(decode, User.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        AccountManager.SingletonHolder.INSTANCE.onLoginSuccess(request.account, request.password,
                regBean.access_token, regBean.cp_access_token, user, regBean.id_card);
    }

    @Override
    public void onError(int code, String msg) {
        // The activity is not finished here, so the login screen stays open after a failure.
        AccountManager.SingletonHolder.INSTANCE.notifyLoginFailed();
    }

    private void updateLoginStatus(boolean status) {
        AppConfig.loggedIn = status;
    }
}
