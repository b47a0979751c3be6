/*
 * Asks for missing runtime permissions and then starts SDK initialization. requestPermissions
 * walks the storage group and then the phone group, and requests every permission not yet granted
 * in one call. It calls initSdk at once when none is missing or the device is below Android M;
 * otherwise onRequestPermissionsResult calls initSdk after the dialog. initSdk reports device
 * info, uploads a saved crash log if one exists, and reports the init result to AccountManager.
 */
package app.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.privovo.cqsdk.model.reqbase.CqBaseInfoMap;
import com.privovo.cqsdk.model.reqbase.DeviceInfoMap;

import java.util.ArrayList;
import java.util.TreeMap;

import app.sdk.core.AccountManager;
import app.sdk.core.CrashReportCallback;
import app.sdk.core.InitSuccessTask;
import app.storage.FileHelper;
import app.storage.Storage;
import app.net.api.ApiConfig;
import app.net.api.ApiService;
import app.net.api.ResultCallback;

public class PermissionManager {

    public static ArrayList<String[]> requests=new ArrayList();

    /**
     * Group and position where the next scan resumes; both advance as permissions are checked and
     * keep their values across calls.
     */
    public static int groupIndex=0;

    public static int permissionIndex=0;

    public static int requestCode=1101;

    public static boolean initialized=false;

    public static String tag="Cq_SDK";

    static {
        // Groups are scanned storage first, then phone; groupIndex counts through this list.
        requests.add(Permissions.storagePermissions);
        requests.add(Permissions.phonePermissions);
        initialized=true;
    }

    public static void initSdk(){
        ApiService.ServiceHolder.instance.api.reportDevice(DeviceInfoMap.getInstance().getDeviceInfoMap())
                .enqueue(new ResultCallback<Object>() {

                    @Override
                    public void onSuccess(Object data, String message) {

                        data.toString();

                        FileHelper fileHelper = Storage.StorageHolder.instance.crashLogger;
                        String crashMessage = null;
                        // Read failures are ignored and leave crashMessage null, so no crash
                        // report is sent.
                        try {
                            crashMessage = fileHelper.readFile(fileHelper.logDir + "cqgamecenter.crash", "UTF-8");
                        } catch (Exception e) {
                        }
                        if (!TextUtils.isEmpty(crashMessage)) {
                            ApiService service = ApiService.ServiceHolder.instance;
                            TreeMap map = new TreeMap<>();
                            map.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
                            map.put("error_msg", crashMessage);
                            // Seconds since the epoch as a string, for example 5999 ms gives "5".
                            map.put("run_id", "" + System.currentTimeMillis() / 1000L);
                            map.put("sdk_ver", ApiConfig.appVersion);
                            map.put("action", "activity");
                            service.api.fetchSdkEx(map).enqueue(new CrashReportCallback());
                        }

                        // Init success is posted to the AccountManager handler whether or not a
                        // crash report was sent; the crash upload does not wait for it.
                        AccountManager accountManager = AccountManager.SingletonHolder.INSTANCE;
                        InitSuccessTask task = new InitSuccessTask(accountManager, 200, "初始化成功");
                        accountManager.handler.post(task);

                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // Any failure of the device report reaches AccountManager as an init
                        // failure that carries the server's error code.
                        AccountManager.SingletonHolder.INSTANCE.notifyInitFailed(errorCode,"初始化失败");
                    }


                });


    }

    public static void requestPermissions(Activity activity){

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            initSdk();

            return;

        }

        {
            ArrayList<String> permissions=new ArrayList<String>();

            // Trace with groups [storage(2), phone(1)]: the loops check all three permissions, and
            // groupIndex ends at 2 with permissionIndex 0, so a second call checks nothing and
            // goes straight to initSdk.
            for(int i=groupIndex;i<requests.size();i++){
                String[] group=requests.get(i);

                for(int j=permissionIndex;j<group.length;j++){
                    permissionIndex++;
                    if(permissionIndex>=group.length){
                        groupIndex++;
                        permissionIndex=0;
                    }
                    boolean granted= ContextCompat.checkSelfPermission(activity, group[j]) == PackageManager.PERMISSION_GRANTED;
                    if(!granted) {
                        permissions.add(group[j]);
                    }
                }
            }
            // Copies the missing permissions into an array of the same size for the request call.
            String[] permissionsArray=new String[permissions.toArray().length];
            for(int i=0;i<permissions.toArray().length;i++){
                permissionsArray[i]=permissions.get(i);
            }
            if(permissionsArray.length>0) {
                ActivityCompat.requestPermissions(activity, permissionsArray, requestCode);

            }
            else {
                initSdk();
            }
        }

    }


    public static void onRequestPermissionsResult(int requestCode, int []grantResults) {

        // grantResults is not read: initSdk runs for this request code whether or not anything was
        // granted, and other codes are ignored.
        if(requestCode == PermissionManager.requestCode) {
            initSdk();
        }

    }

}
