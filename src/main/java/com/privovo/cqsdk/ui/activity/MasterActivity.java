/*
 * Runs a three-tab login screen whose fragments call back into this activity through listener
 * interfaces. Each callback builds a sorted parameter map from the shared base info, puts user
 * data in encrypted form under "uinfo" (or a stored token under "access_token"), and sends it
 * through ApiService. On success the encrypted uinfo in the response is decoded into a User,
 * AppConfig.loggedIn is set, AccountManager is told of the login and the activity finishes. On
 * error loggedIn is cleared and AccountManager is told of the failure. An agreement link opens a
 * protocol panel over the tabs.
 */
package com.privovo.cqsdk.ui.activity;

import app.AppConfig;
import app.sdk.core.AccountManager;
import app.common.CryptoMode;
import app.net.api.ApiConfig;
import app.net.api.ApiService;
import app.net.api.ResultCallback;
import app.ui.listener.MasterTabListener;
import app.ui.listener.LoginResultCallback;
import app.util.CodecUtil;
import app.util.SessionManager;
import app.util.UserDbHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.privovo.cqsdk.model.reqbase.CqBaseInfoMap;
import com.privovo.cqsdk.model.reqbase.SmsType;
import com.privovo.cqsdk.model.resbase.Reg;
import com.privovo.cqsdk.model.resbase.RegRespon;
import com.privovo.cqsdk.model.resbase.User;
import com.privovo.cqsdk.ui.fragment.AccountLoginFragment;
import com.privovo.cqsdk.ui.fragment.PhoneLoginFragment;
import com.privovo.cqsdk.ui.fragment.QuickRegisterFragment;
import com.privovo.cqsdk.view.SlideViewPager;
import com.privovo.cqsdk.view.bam.BamImageButton;
import com.privovo.cqsdk.view.bam.BamTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterActivity extends AppCompatActivity implements PhoneLoginFragment.PhoneLoginListener,
    AccountLoginFragment.LoginListener, QuickRegisterFragment.RegisterListener, View.OnClickListener {

  public Context context;
  /**
   * Position in this list is the tab index: 0 account login, 1 phone login, 2 quick register;
   * pageTitles must hold the same number of entries in the same order, since the adapter reads
   * both lists by position.
   */
  public List<Fragment> fragments;
  public List<String> pageTitles;
  /**
   * Static, so it outlives the activity instance; each onCreate replaces it with a new fragment.
   */
  public static AccountLoginFragment accountLoginFragment;
  public TabLayout tabLayout;
  public BamTextView agreementText, quickLoginText;
  public BamImageButton protocolBackButton;
  public LinearLayout protocolLayout;
  public TextView protocolText;
  public Drawable uncheckedDrawable, checkedDrawable;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The tabs are made below with their activity and listener, so the ones the system saved (it
    // would make them again without either) are not restored.
    super.onCreate(null);
    setContentView(CodecUtil.getLayoutId(this, "cq_activity_login_main"));
    context = MasterActivity.this;
    checkedDrawable = ContextCompat.getDrawable(MasterActivity.this,
        CodecUtil.getDrawableId(MasterActivity.this, "cq_tv_checked_style"));
    uncheckedDrawable = ContextCompat.getDrawable(MasterActivity.this,
        CodecUtil.getDrawableId(context, "cq_tv_unchecked_style"));
    pageTitles = new ArrayList<>();
    pageTitles.add("账号登录");
    pageTitles.add("手机登录");
    pageTitles.add("一键注册");

    agreementText = findViewById(CodecUtil.getViewId(context, "sdk_tv_agreement"));
    quickLoginText = findViewById(CodecUtil.getViewId(context, "sdk_tv_quickLogin"));
    protocolBackButton = findViewById(CodecUtil.getViewId(context, "sdk_iv_protocolBack"));
    protocolLayout = findViewById(CodecUtil.getViewId(context, "sdk_ll_protocol"));
    protocolText = findViewById(CodecUtil.getViewId(context, "sdk_tv_protocolTxt"));
    // When protocolHtml is null the text view keeps whatever the layout gives it; on API 24 and up
    // the two-argument fromHtml is used with legacy mode.
    if (AppConfig.protocolHtml != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        protocolText.setText(Html.fromHtml(AppConfig.protocolHtml, Html.FROM_HTML_MODE_LEGACY));
      } else {
        //noinspection deprecation
        protocolText.setText(Html.fromHtml(AppConfig.protocolHtml));
      }
    }
    tabLayout = findViewById(CodecUtil.getViewId(context, "sdk_tl_loginNav"));
    SlideViewPager viewPager = findViewById(CodecUtil.getViewId(context, "sdk_sv_loginPage"));

    fragments = new ArrayList<>();
    // The fragments are built here and handed to the adapter as they are; their listener fields
    // are filled a few lines below, before any tab is shown.
    PhoneLoginFragment phoneLoginFragment = new PhoneLoginFragment(context);
    accountLoginFragment = new AccountLoginFragment(this);
    QuickRegisterFragment quickRegisterFragment = new QuickRegisterFragment(context);
    fragments.add(accountLoginFragment);
    fragments.add(phoneLoginFragment);
    fragments.add(quickRegisterFragment);

    agreementText.setOnClickListener(MasterActivity.this);
    quickLoginText.setOnClickListener(MasterActivity.this);
    protocolBackButton.setOnClickListener(MasterActivity.this);
    phoneLoginFragment.listener = MasterActivity.this;
    accountLoginFragment.listener = MasterActivity.this;
    quickRegisterFragment.listener = MasterActivity.this;
    // The adapter must be set before setupWithViewPager, which builds the tabs from the adapter's
    // page titles.
    viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
    tabLayout.setTabMode(TabLayout.MODE_FIXED);
    // The colour id is found by name; getIdentifier returns 0 when no such colour exists, and
    // getColor then throws.
    tabLayout.setBackgroundColor(ContextCompat.getColor(MasterActivity.this,
        context.getResources().getIdentifier("cq_transparent", "color", context.getPackageName())));
    tabLayout.addOnTabSelectedListener(new MasterTabListener(MasterActivity.this));
    tabLayout.setupWithViewPager(viewPager);
    // Opens on tab 0, the account login fragment.
    tabLayout.getTabAt(0).select();
    protocolText.setMovementMethod(ScrollingMovementMethod.getInstance());
  }

  /**
   * Reads the outer fragments and pageTitles lists, so it returns the same fragment instances made
   * in onCreate.
   */
  public class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return pageTitles.get(position);
    }
  }

  @Override
  public void onPhoneLogin(final String mobile, final String code) {
    // Only the mobile number goes into the encrypted uinfo JSON; the verification code is sent as
    // a plain parameter. A JSONException from put is only printed.
    JSONObject uinfo = new JSONObject();
    try {
      uinfo.put("mobile", mobile);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String encrypt = CodecUtil.crypt(uinfo.toString(), ApiConfig.signKey, CryptoMode.Encode);
    TreeMap<String, Object> params = new TreeMap<>();
    // Base info goes in first, so "code" and "uinfo" overwrite any base entries with the same key;
    // the TreeMap keeps all keys in sorted order.
    params.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
    params.put("code", code);
    params.put("uinfo", encrypt);
    ApiService.ServiceHolder.instance.api.loginByMobile(params).enqueue(new ResultCallback() {
      @Override
      public void onSuccess(Object json, String msg) {
        // The callback is raw, so the response object is cast to RegRespon here.
        RegRespon regRespon = (RegRespon) json;
        String local = CodecUtil.crypt(regRespon.uinfo,
            ApiConfig.signKey,
            CryptoMode.Decode);
        AppConfig.loggedIn = true;
        Gson gson = new Gson();
        User user = null;
        try {
          // A malformed decoded string only prints the JsonSyntaxException; user then keeps its
          // null start value.
          user = gson.fromJson(local, User.class);
        } catch (JsonSyntaxException e) {
          e.printStackTrace();
        }
        AccountManager.SingletonHolder.INSTANCE.onLoginSuccess(mobile, user.uname, regRespon.access_token,
            regRespon.cp_access_token, user, regRespon.id_card);
        finish();
      }

      @Override
      public void onError(int errorCode, String msg) {
        AppConfig.loggedIn = false;
        AccountManager.SingletonHolder.INSTANCE.notifyLoginFailed();
      }
    });
  }

  @Override
  public void onSendCode(String mobile) {
    // A successful send needs no handling here; on error the server message is shown as a short
    // toast.
    ApiService.ServiceHolder.instance.sendSms(mobile, SmsType.PHONELOGIN).enqueue(new ResultCallback<Object>() {
      @Override
      public void onSuccess(Object json, String msg) {
        json.toString();
      }

      @Override
      public void onError(int errorCode, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
      }
    });
  }

  @Override
  public void onForgetPassword() {
    // This screen closes once the password reset screen is started.
    startActivity(new Intent(MasterActivity.this, ForgetPwdActivity.class));
    finish();
  }

  @Override
  public void onLogin(final String username, final String password) {
    // Both conditions must hold for the stored-token path; an empty name or one CodecUtil does not
    // report as saved falls through to a normal account login with the typed credentials.
    if (!username.isEmpty() && CodecUtil.isSavedAccount(username)) {
      // Saved account: read the stored name and access token from the local database
      UserDbHelper passHelper = SessionManager.getInstance(context).userDbHelper;
      // Rows are keyed by the encoded name, so the raw username is encoded before the query.
      String passKey = CodecUtil.encodeStored(username);
      SQLiteDatabase passDatabase = passHelper.sqliteHelper.getReadableDatabase();
      String accessTokenData = "";
      String result;
      if (passDatabase.isOpen()) {
        Cursor cursor = passDatabase.rawQuery("select * from userlogin where username =?", new String[]{passKey});
        if (cursor.moveToNext()) {
          String stored = cursor.getString(cursor.getColumnIndex("password"));
          // The first character of the stored value is dropped before decoding; with no matching
          // row or a closed database, result is "" and that empty string is what gets decoded.
          result = stored.substring(1, stored.length());
        } else {
          result = "";
        }
        cursor.close();
      } else {
        result = "";
      }
      // The database is closed after each read; the token read below opens it again through
      // getReadableDatabase.
      passDatabase.close();
      String pass = CodecUtil.decodeStored(result);
      UserDbHelper tokenHelper = SessionManager.getInstance(context).userDbHelper;
      String tokenKey = CodecUtil.encodeStored(username);
      SQLiteDatabase tokenDatabase = tokenHelper.sqliteHelper.getReadableDatabase();
      if (tokenDatabase.isOpen()) {
        // Same row as above, this time for the accesstoken column, again with its first character
        // dropped.
        Cursor cursor = tokenDatabase.rawQuery("select * from userlogin where username =?", new String[]{tokenKey});
        if (cursor.moveToNext()) {
          String stored = cursor.getString(cursor.getColumnIndex("accesstoken"));
          accessTokenData = stored.substring(1, stored.length());
        }
        cursor.close();
      }
      tokenDatabase.close();
      // In this branch the typed password is never sent: the server sees only the stored access
      // token, and the decoded stored password is what reaches onLoginSuccess.
      String accessToken = CodecUtil.decodeStored(accessTokenData);

      TreeMap<String, Object> params = new TreeMap<>();
      params.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
      params.put("access_token", accessToken);
      ApiService.ServiceHolder.instance.api.loginByToken(params).enqueue(new ResultCallback() {
        @Override
        public void onSuccess(Object json, String msg) {
          RegRespon regRespon = (RegRespon) json;
          String local = CodecUtil.crypt(regRespon.uinfo,
              ApiConfig.signKey,
              CryptoMode.Decode);
          AppConfig.loggedIn = true;
          Gson gson = new Gson();
          User user = null;
          try {
            user = gson.fromJson(local, User.class);
          } catch (JsonSyntaxException e) {
            e.printStackTrace();
          }
          AccountManager.SingletonHolder.INSTANCE.onLoginSuccess(username, pass, regRespon.access_token,
              regRespon.cp_access_token, user, regRespon.id_card);
          finish();
        }

        @Override
        public void onError(int errorCode, String msg) {
          AppConfig.loggedIn = false;
          AccountManager.SingletonHolder.INSTANCE.notifyLoginFailed();
        }
      });

    } else {
      // The Reg object's string form is encrypted with signKey and sent as uinfo.
      Reg reg = new Reg(username, password);
      String encrypt = CodecUtil.crypt(reg.toString(), ApiConfig.signKey, CryptoMode.Encode);
      TreeMap<String, Object> params = new TreeMap<>();
      params.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
      params.put("uinfo", encrypt);
      ApiService.ServiceHolder.instance.api.loginByAccount(params).enqueue(new ResultCallback() {
        @Override
        public void onSuccess(Object json, String msg) {
          RegRespon regRespon = (RegRespon) json;
          String local = CodecUtil.crypt(regRespon.uinfo,
              ApiConfig.signKey,
              CryptoMode.Decode);
          AppConfig.loggedIn = true;
          Gson gson = new Gson();
          User user = null;
          try {
            user = gson.fromJson(local, User.class);
          } catch (JsonSyntaxException e) {
            e.printStackTrace();
          }

          // This path passes the typed password to onLoginSuccess, whereas the phone path passes the
          // uname from the decoded profile.
          AccountManager.SingletonHolder.INSTANCE.onLoginSuccess(username, password, regRespon.access_token,
              regRespon.cp_access_token, user, regRespon.id_card);
          finish();
        }

        @Override
        public void onError(int errorCode, String msg) {
          AppConfig.loggedIn = false;
          AccountManager.SingletonHolder.INSTANCE.notifyLoginFailed();
        }
      });
    }


  }

  @Override
  public void onRegister(final String username, final String password) {
    Reg reg = new Reg(username, password);
    // Final so the same encrypted credentials can be sent again in the follow-up login.
    final String encrypt = CodecUtil.crypt(reg.toString(), ApiConfig.signKey, CryptoMode.Encode);
    TreeMap<String, Object> params = new TreeMap<>();
    params.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
    params.put("uinfo", encrypt);
    // Only the registration map goes through signParams; the login map built in onSuccess is not
    // passed through it.
    CodecUtil.signParams(params);
    // LoginCallback carries this activity and the new credentials to the response handler.
    ApiService.ServiceHolder.instance.api.regByAccount(params).enqueue(new LoginCallback(MasterActivity.this, username, password) {
      @Override
      public void onSuccess(Object json, String msg) {
        RegRespon regRespon = (RegRespon) json;
        regRespon.toString();

        // Log in right after a successful registration
        TreeMap<String, Object> loginParams = new TreeMap<>();
        loginParams.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
        // Reusing the registration uinfo makes the login use exactly the name and password just
        // registered.
        loginParams.put("uinfo", encrypt);
        // The follow-up login result is handled by LoginResultCallback, not here.
        ApiService.ServiceHolder.instance.api.loginByAccount(loginParams).enqueue(new LoginResultCallback(this));
      }

      @Override
      public void onError(int errorCode, String msg) {
        AppConfig.loggedIn = false;
        AccountManager.SingletonHolder.INSTANCE.notifyLoginFailed();
      }
    });

    // Runs right after the request is queued, so the screen closes without waiting for the
    // registration response.
    finish();
  }

  @Override
  public void onClick(View v) {
    // Clicks are told apart by comparing view ids; tab 2 is the quick register tab.
    int id = v.getId();
    if (id == agreementText.getId()) {
      protocolLayout.setVisibility(View.VISIBLE);
    } else if (id == quickLoginText.getId()) {
      tabLayout.getTabAt(2).select();
    } else if (id == protocolBackButton.getId()) {
      protocolLayout.setVisibility(View.GONE);
    }
  }

  /**
   * A login or registration request sent from this screen, with the credentials it carries.
   */
  public abstract static class LoginCallback extends ResultCallback {
    public final Activity activity;
    public final String account;
    public final String password;

    public LoginCallback(Activity activity, String account, String password) {
      this.activity = activity;
      this.account = account;
      this.password = password;
    }
  }

  /**
   * Because super is not called, the back key never closes this screen; it closes only through the
   * finish calls in the flows above.
   */
  @Override
  public void onBackPressed() {
    // To use your phone back is prohibited
  }
}
