/*
 * Handles the name and ID number entered in the certification dialog opened after login. The user
 * name, ID number and real name are packed into JSON, URL-encoded and encrypted with CodecUtil
 * under the API sign key. The result is sent, with the login token, to the bindId endpoint. On
 * success the dialog closes and the float button returns; on a server error the message is toasted
 * and the dialog stays open.
 */
package app.sdk.core;

import android.text.TextUtils;

import app.net.api.ApiConfig;
import app.net.api.ApiService;
import app.net.api.ResultCallback;
import app.common.CryptoMode;
import app.util.CodecUtil;

import com.blankj.utilcode.util.ToastUtils;
import com.privovo.cqsdk.model.reqbase.CqBaseInfoMap;
import com.privovo.cqsdk.model.resbase.User;
import com.privovo.cqsdk.ui.popup.CertificationDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCardListener implements CertificationDialog.CertificationListener {
    public final AccountManager sdkManager;
    public final User user;
    public final String token;
    public final CertificationDialog dialog;

    public IdCardListener(AccountManager sdkManager, User user, String token, CertificationDialog dialog) {
        this.sdkManager = sdkManager;
        this.user = user;
        this.token = token;
        this.dialog = dialog;
    }

    @Override
    public void onBindIdCardNO(String name, String id) {
        // If either field is empty nothing happens and the dialog stays open.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
            JSONObject object = new JSONObject();
            String dataStr;
            try {
                object.put("uname", user.uname);
                object.put("id_number", id);
                object.put("real_name", name);
                // UTF-8 is a standard charset on every Java platform, so this encoding step does
                // not fail in practice.
                String value = URLEncoder.encode(object.toString(), "UTF-8");
                dataStr = CodecUtil.crypt(value, ApiConfig.signKey, CryptoMode.Encode);
            } catch (JSONException e) {
                e.printStackTrace();
                dataStr = null;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                dataStr = null;
            }
            // dataStr is null after a JSON or encoding failure, and may also be empty from crypt;
            // either way no request is sent, a failure toast is shown and the dialog closes.
            if (!TextUtils.isEmpty(dataStr)) {
                ApiService service = ApiService.ServiceHolder.instance;
                // Sorted keys feed signParams; client and type are fixed for this request.
                TreeMap<String, Object> map = new TreeMap<>();
                map.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
                map.put("access_token", token);
                map.put("client", "android");
                map.put("type", 1);
                map.put("uinfo", dataStr);
                CodecUtil.signParams(map);
                service.api.bindId(map).enqueue(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object data, String message) {
                        IdCardListener.this.dialog.dismissDialog();
                        IdCardListener.this.sdkManager.showFloatView();
                    }

                    @Override
                    public void onError(int returnCode, String message) {
                        ToastUtils.showLong(message);
                    }
                });
            } else {
                ToastUtils.showLong("认证失败:游客登录中!");
                dialog.dismissDialog();
            }
        }
    }
}
