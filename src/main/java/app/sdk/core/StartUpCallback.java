/*
 * Handles the startup config response. It shows the bulletin in a NoticePopup when one is present
 * and stores the decoded user-protocol HTML in AppConfig.protocolHtml. It then requests runtime
 * permissions. Any failure is reported to the game as init failure code -1 through
 * AccountManager.notifyInitFailed.
 */
package app.sdk.core;

import android.app.Activity;

import app.AppConfig;
import app.common.PermissionManager;
import app.net.api.ResultCallback;
import app.util.CodecUtil;

import com.privovo.cqsdk.model.resbase.CqsdkStartUp;
import com.privovo.cqsdk.ui.popup.NoticePopup;

public class StartUpCallback extends ResultCallback<CqsdkStartUp> {
    public final AccountManager sdkManager;
    public final Activity activity;

    public StartUpCallback(AccountManager sdkManager, Activity activity) {
        this.sdkManager = sdkManager;
        this.activity = activity;
    }

    @Override
    public void onSuccess(CqsdkStartUp data, String message) {
        CqsdkStartUp.Common.BulletinInit bulletinInitData = data.common.bulletinInit;
        if (bulletinInitData != null && !bulletinInitData.equals("")) {
            // Bulletin title and body are decoded with CodecUtil before display.
            String title = CodecUtil.decodeText(data.common.bulletinInit.post_title);
            String content = CodecUtil.decodeText(data.common.bulletinInit.post_content);
            NoticePopup popup = new NoticePopup(AccountManager.currentActivity, title, content);
            popup.showPopup();
        }
        CqsdkStartUp.Common.UserProtocol userProtocolData = data.common.userProtocol;
        if (userProtocolData != null) {
            CodecUtil.decodeText(userProtocolData.post_title);
            AppConfig.protocolHtml = CodecUtil.decodeText(data.common.userProtocol.post_content);
        }
        boolean isLoginAuth = data.common.authConf.isLoginAuth;
        // Permissions are requested on the activity passed to the constructor, not on
        // currentActivity.
        PermissionManager.requestPermissions(activity);
    }

    @Override
    public void onError(int returnCode, String message) {
        // The server's return code and message are replaced by a fixed -1 and failure text.
        sdkManager.notifyInitFailed(-1, "初始化失败");
    }
}
