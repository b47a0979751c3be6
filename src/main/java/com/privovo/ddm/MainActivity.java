/*
 * Hosts a web game page in a WebView and bridges it to the CqSDK for login, payment and role
 * reporting. At startup the activity requests phone and storage permissions. Only after they are
 * granted does it initialize the SDK. On success it exposes itself to the page as the "S9SDK"
 * JavaScript object and loads the game. Page scripts call the annotated methods to start login,
 * pay, report role events or exit. SDK callbacks push login results back with OnLogin. Two fields
 * carry state across these flows: initTag, set once init succeeds, and muid, set on login success.
 */
package com.privovo.ddm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.hzsgc.az.R;
import com.privovo.cqsdk.api.CqSDK;
import com.privovo.cqsdk.callback.OnInitSDKCallback;
import com.privovo.cqsdk.callback.OnLoginSDKCallback;
import com.privovo.cqsdk.callback.OnPayCallback;
import com.privovo.cqsdk.model.pay.CqPayInfo;
import com.privovo.cqsdk.model.pay.RoleInfo;
import com.privovo.cqsdk.model.pay.RoleType;
import com.privovo.permiss.uts.PermissUts;
import com.privovo.permiss.uts.PermissionListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	// <CP调用SDK>
	private HcWebView webView;
	/**
	 * Stays null until the SDK reports a login; onBackPressed uses it to choose between reloading
	 * the page and asking to exit.
	 */
	private String muid;
	private boolean simulator;

	private String defaultTitle = "帮助",// 设置窗口标题
			defaultContent = "当前应用缺少必要权限。\n \n 请点击 \"设置\"-\"权限\"-打开所需权限。", // 设置提示
			defaultCancel = "取消", // 设置取消按钮
			defaultEnsure = "设置"; // 设置提示权限

	/**
	 * All three must be granted before sdkinit runs; a denial closes the app.
	 */
	private String[] permissions = new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

	/**
	 * Written only by initSuccess; init() checks it so a page-triggered login is ignored while the
	 * SDK is not ready.
	 */
	private boolean initTag = false;

	// <Activity生命周期>
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// windows 不休眠
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 初始化 web view
		webView = findViewById(R.id.gcweb);
		// 创建提示信息
		PermissUts.TipInfo tip = new PermissUts.TipInfo(defaultTitle, defaultContent, defaultCancel, defaultEnsure);
		// 请求权限
		PermissUts.requestPermission(this, new PermissionListener() {
			@Override
			public void permissionGranted(String[] permission) {
				// The SDK is initialized only on this path, so every later SDK call depends on
				// permissions having been granted.
				sdkinit();
			}

			@Override
			public void permissionDenied(String[] permission) {
				Toast.makeText(MainActivity.this, "请允许游戏必要权限，重新启动游戏！", Toast.LENGTH_SHORT).show();
				// The process is killed right after finishing, so the game never runs with these
				// permissions missing.
				finish();
				System.exit(0); // 彻底关闭app
			}
		}, permissions, true, tip);
	}

	// <登录 -SDK >
	private void sdkinit() {
		// <SDK 初始>
		CqSDK.getInstance().initSDK(this, new OnInitSDKCallback() {
			@Override
			public void initSuccess(int code, String message) {
				Log.e("ZZZ", "cp=========初始化成功=" + message + "===");
				initTag = true;
				// <初始化 SDK 之后 再添加回调 加载 页面>
				webView.addJavascriptInterface(MainActivity.this, "S9SDK");
				webView.loadUrl("https://game.example/web/");
			}

			@Override
			public void initFailed(int code, String message) {

			}
		});
		// <添加登录的回调
		CqSDK.getInstance().addLoginCallback(new OnLoginSDKCallback() {
			@Override
			public void onLoginSuccess(String uid, String token) {
				// <得到登录回调后， 取得唯一用户编号
				muid = uid; // 保存UID
				String deviceID;
				try {
					// A failure here leaves deviceID null, which the concatenation below writes as
					// the text "null".
					deviceID = HXUtils.getDeviceID(MainActivity.this);
				} catch (Exception e) {
					deviceID = null;
					e.printStackTrace();
				}
				// The uid fills the first two fields. For example, uid "u1", token "t9" and device
				// "d" give "u1,u1,t9,d". The value is placed inside single quotes, so it is passed
				// to OnLogin as one string.
				String gameResult = uid + "," + uid + "," + token + "," + deviceID;
				// evaluateJavascript exists only from KitKat on, so older releases run the same
				// call through a javascript: URL.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					webView.loadUrl("javascript:OnLogin('" + gameResult + "')");
				} else {
					webView.evaluateJavascript("javascript:OnLogin('" + gameResult + "')",
							new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String value) {
								}
							});
				}
			}

			@Override
			public void onLoginFailed(int code, String message) {
			}

			// 注销回调
			@Override
			public void onLogoutSuccess(int code, String message) {
				// <sdk 注销成功 >
				webView.reload();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The WebView and the SDK are resumed and paused together with the activity.
		webView.onResume();
		CqSDK.getInstance().onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
		CqSDK.getInstance().onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// <SDK onDestroy>
		CqSDK.getInstance().onDestroy();
		// Teardown blanks the page, drops history, detaches the view from its parent and only then
		// destroys it. The field is nulled so no later call reaches a destroyed view.
		if (webView != null) {
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// <SDK onRequestPermissionsResult>
		CqSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// <设备按键事件>
	@Override
	public void onBackPressed() {
		// 检测是否登录
		if (muid == null) {
			// Without a login, back clears the cache and reloads the page to show the login screen
			// again, rather than offering to exit.
			webView.clearCache(true); // 加载 登录页
			webView.reload();
		} else {
			showExitDia();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is taken over only when the WebView has history. Otherwise the default handling
		// applies, which leads to onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			showExitDia();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirming finishes the activity and kills the process; cancelling or choosing the negative
	 * button leaves the game running.
	 */
	public void showExitDia() {
		new AlertDialog.Builder(this).setMessage("确定退出？")
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						System.exit(0); // 彻底关闭app
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	// <JS接口>
	@JavascriptInterface
	public void init() {
		// Bridge methods run on a WebView background thread, so SDK calls are posted to the UI
		// thread. Unlike login(), this one does nothing until initTag is set.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// <登录前检查SDK
				if (initTag == true) {
					CqSDK.getInstance().login();
				}
			}
		});
	}

	@JavascriptInterface
	public void login() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CqSDK.getInstance().login();
			}
		});
	}

	/**
	 * Returns null if any key is missing or any value fails to parse, so pay drops the whole
	 * request. Numeric ids are stored as strings: productId 1001 becomes "1001". Price is read as
	 * text and parsed, so "6.00" becomes 6.0f.
	 */
	private PayParams parsePayParams(String payParams) {
		PayParams params = new PayParams();
		try {
			JSONObject jo = new JSONObject(payParams);
			params.setProductId(jo.getLong("productId") + "");
			params.setProductName(jo.getString("productName"));
			params.setPrice(Float.parseFloat(jo.getString("price")));
			params.setRatio(jo.getInt("ratio"));
			params.setServerId(jo.getLong("serverId") + "");
			params.setServerName(jo.getString("serverName"));
			params.setRoleId(jo.getLong("roleId") + "");
			params.setRoleName(jo.getString("roleName"));
			params.setRoleLevel(jo.getInt("roleLevel"));
			// The vip number becomes a string here, and pay parses it back to an int for RoleInfo.
			params.setVip(jo.getInt("vip") + "");
			params.setOrderID(jo.getString("orderID"));
			params.setExtension(jo.getString("extension"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return params;
	}

	//// <CP支付>
	@JavascriptInterface
	public void pay(String payParams) {
		Log.e("ZZZ","pay:"+payParams);
		PayParams params = parsePayParams(payParams);
		if (params == null) {
			return;
		}

		// The values are copied into final locals so the Runnable below can capture them.
		final String serverId = params.getServerId();
		final String serverName = params.getServerName();
		final String roleId = params.getRoleId();
		final String roleName = params.getRoleName();
		final String propsId = params.getProductId();
		final String productName = params.getProductName();
		final float money = params.getPrice();
		final String callBackInfo = params.getExtension();
		final String orderId = params.getOrderID();
		final String vip = params.getVip();
		final int roleLevel = params.getRoleLevel();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				CqPayInfo cqPayInfo = new CqPayInfo();
				cqPayInfo.setCp_order_no(orderId + "");
				cqPayInfo.setMoney(money);
				cqPayInfo.setProduct_id(propsId + "");
				cqPayInfo.setProduct_name(productName);
				// Every order is sent with a quantity of one, and the product name also fills the
				// description field.
				cqPayInfo.setProduct_num("1");
				cqPayInfo.setProduct_dest(productName);
				cqPayInfo.setCp_ext(callBackInfo);

				RoleInfo roleInfo = new RoleInfo();
				roleInfo.setRole_id(roleId + "");
				roleInfo.setRole_level(roleLevel);
				roleInfo.setRole_name(roleName);
				roleInfo.setRole_vip(Integer.parseInt(vip));
				roleInfo.setServer_id(serverId);
				roleInfo.setServer_name(serverName);
				// 支付
				cqPayInfo.setRoleInfo(roleInfo);

				CqSDK.getInstance().pay(cqPayInfo, new OnPayCallback() {
					@Override
					public void onPayError(int i, String s) {
						// Only failures reach the player; the success callback is empty.
						ToastUtils.showLong("--支付失败");
					}

					// <支付成功回调>
					@Override
					public void onPaySuccess(String s, String s1) {
					}
				});
			}
		});
	}

	// 用系统浏览器打开页面传来的地址
	@JavascriptInterface
	public void loginCustom(final String loginCustom) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loginCustom != null) {
					String url = "";
					// Empty input and the text "undefined", which a JavaScript undefined turns
					// into, are ignored.
					if (loginCustom.equals("") || loginCustom.equals("undefined")) {
						return;
					}
					URLEncoder.encode(loginCustom);
					URLDecoder.decode(loginCustom);
					try {
						url = new String(loginCustom.getBytes("UTF-8"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The address is handed to whichever app handles ACTION_VIEW for it, outside
					// the WebView.
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
				}
			}
		});
	}

	/// <Cp注销>

	@JavascriptInterface
	public void logout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	//// <CP账户中心>
	@JavascriptInterface
	public void showUserCenter() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	//// <Cp退出游戏
	@JavascriptInterface
	public void exit() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The page's exit request uses the same confirmation dialog as the back key.
				showExitDia();
			}
		});
	}

	// <数据统计接口>
	@JavascriptInterface
	public void submitGameData(String gameData) {
		Log.e("ZZZ","========="+gameData);
		RoleInfo roleInfo = new RoleInfo();
		// This runs directly on the bridge thread, without posting to the UI thread. Null, empty
		// and "undefined" inputs are only logged.
		if (gameData != null && !gameData.equals("") && !gameData.equals("undefined")) {
			// This is a plain substring test; the JSON parse below still throws if the key is
			// absent or malformed, and the exception is caught without uploading anything.
			if (gameData.contains("type")) {
				try {
					JSONObject jo = new JSONObject(gameData);
					String type = jo.getString("type");
					// The keys are "roleID" and "serverID", which differ in case from the ones
					// parsePayParams reads.
					String roleId = jo.getLong("roleID") + "";
					long serverId = jo.getLong("serverID");
					String serverName = jo.getString("serverName");
					int roleLevel = jo.getInt("roleLevel");
					String roleName = jo.getString("roleName");

					roleInfo.setRole_id(roleId);
					roleInfo.setRole_level(roleLevel);
					roleInfo.setRole_name(roleName);
					// The vip level is fixed at 1 for role reports, whatever the page's data
					// holds.
					roleInfo.setRole_vip(1);
					roleInfo.setServer_id(serverId + "");
					roleInfo.setServer_name(serverName);

					// Each of the three type names maps to one RoleType; any other type builds
					// roleInfo but uploads nothing.
					if (type.equals("creatRoleInfo")) {
						Log.e("ZZZ","creatRoleInfo====");
						CqSDK.getInstance().uploadRoleInfo(RoleType.ROLE_CREATE, roleInfo);
					} else if (type.equals("entryGameView")) {
						Log.e("ZZZ","entryGameView====");
						CqSDK.getInstance().uploadRoleInfo(RoleType.ROLE_ENTERGAME, roleInfo);
					} else if (type.equals("postRoleLevel")) {
						Log.e("ZZZ","postRoleLevel====");
						CqSDK.getInstance().uploadRoleInfo(RoleType.ROLE_LEVEL, roleInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.e("ZZZ","game:>瓜 underfunded>>" + gameData);
		}
	}

	@JavascriptInterface
	public String getResolution() {
		return "";
	}

}
