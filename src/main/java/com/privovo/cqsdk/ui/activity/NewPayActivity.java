/*
 * Shows a payment screen for a pre-order passed in the "data" extra: price, product name and the
 * list of pay types, with listeners for choosing a pay type, going back and confirming. startPay
 * then acts on the final pay page: when is_native is 2 it loads a native IPay implementation
 * chosen by pay type; otherwise it opens CqMasWebActivity on the token URL. In every case it
 * finishes the activity afterwards.
 */
package com.privovo.cqsdk.ui.activity;

import app.sdk.core.AccountManager;
import app.pay.core.PayManager;
import app.pay.loader.ClassCache;
import app.ui.listener.PayConfirmClickListener;
import app.ui.listener.PayFailClickListener;
import app.ui.listener.PayResultListener;
import app.ui.listener.PayWayClickListener;
import app.util.CodecUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ListView;
import android.widget.TextView;

import com.privovo.cqsdk.model.pay.FinalPayPageResultBean;
import com.privovo.cqsdk.model.pay.PayResultBean;
import com.privovo.cqsdk.model.pay.PayType;
import com.privovo.cqsdk.model.pay.PreOrderResult;
import com.privovo.cqsdk.pay.IPay;
import com.privovo.cqsdk.ui.adapter.CqPayAdapter;
import com.privovo.cqsdk.view.bam.BamButton;

import java.util.List;

public class NewPayActivity extends Activity {

  public TextView backButton, priceText, goodsDescText;
  public BamButton confirmButton;
  public ListView payTypeList;
  public List<PayType> payTypes;
  public PreOrderResult preOrder;

  public String payType = "alipay";

  @Override
  public void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    setContentView(CodecUtil.getLayoutId(NewPayActivity.this,
        "cq_new_pay"));

    Intent intent = getIntent();
    // Callers must put a PreOrderResult under "data"; getParcelableExtra returns null when the
    // extra is absent, and getPay_type is called on it directly.
    preOrder = intent.getParcelableExtra("data");
    payTypes = preOrder.getPay_type();

    // View ids are looked up by name; getIdentifier returns 0 for a name not in this package.
    final int id = getResources().getIdentifier("sdk_btn_confirmPay", "id", getPackageName());
    final int back_id = getResources().getIdentifier("sdk_newPay_back", "id", getPackageName());
    final int price_id = getResources().getIdentifier("sdk_newPay_price", "id", getPackageName());
    final int goodsDesc_id = getResources().getIdentifier("sdk_payGoodsDesc", "id", getPackageName());
    final int paytype_id = getResources().getIdentifier("sdk_lv_payType", "id", getPackageName());

    confirmButton = findViewById(id);
    backButton = findViewById(back_id);
    priceText = findViewById(price_id);
    goodsDescText = findViewById(goodsDesc_id);
    payTypeList = findViewById(paytype_id);

    priceText.setText(preOrder.getProduct_price());
    goodsDescText.setText(preOrder.getProduct_name());
    confirmButton.setText("确认支付 " + preOrder.getProduct_price() + "元");
    CqPayAdapter payTypeAdapter = new CqPayAdapter(NewPayActivity.this, payTypes);
    payTypeList.setAdapter(payTypeAdapter);

    // Each listener gets this activity; the item listener also gets the adapter that shows the pay
    // types.
    payTypeList.setOnItemClickListener(new PayWayClickListener(NewPayActivity.this, payTypeAdapter));
    backButton.setOnClickListener(new PayFailClickListener(NewPayActivity.this));

    confirmButton.setOnClickListener(new PayConfirmClickListener(NewPayActivity.this));
  }

  /**
   * Static, so the activity is passed in; its preOrder supplies the product name for the native
   * path.
   */
  public static void startPay(NewPayActivity newPayActivity, FinalPayPageResultBean payPage) {
    PayResultBean payResult;
    if (2 == payPage.getIs_native()) {
      payResult = new PayResultBean();
      payResult.setPaytype(payPage.getPay_type());
      payResult.setOrder_id(payPage.getOrder_id());
      payResult.setReal_amount(payPage.getReal_amount());
      payResult.setToken(payPage.getToken());
      payResult.setProduct_name(newPayActivity.preOrder.getProduct_name());
      payResult.setStatus(payPage.getStatus());
      PayManager payManager = PayManager.SingletonHolder.instance;
      PayResultListener payResultListener = new PayResultListener(newPayActivity);
      float realAmount = payPage.getReal_amount();
      try {
        // The native implementation is <IPay package><pay type>.<Pay type>Impl
        String name = IPay.class.getName();
        String packagePrefix = name.substring(0, name.lastIndexOf(IPay.class.getSimpleName()));
        // Worked example: with IPay in package com.privovo.cqsdk.pay and pay type "alipay", the
        // prefix is "com.privovo.cqsdk.pay.", implName is "AlipayImpl", and the loaded class is
        // com.privovo.cqsdk.pay.alipay.AlipayImpl. An empty pay type makes substring(0, 1) throw,
        // which the catch below turns into notifyPayError(-1).
        String implName = payResult.getPaytype().substring(0, 1).toUpperCase()
            + payResult.getPaytype().substring(1) + "Impl";
        payManager.payService = (IPay) ClassCache.loadInstance(new StringBuffer(packagePrefix)
            .append(payResult.getPaytype()).append(".").append(implName).toString(),
            payResultListener.getClass().getClassLoader());
        payManager.payService.startPay(newPayActivity, payResultListener, realAmount, payResult);
      } catch (Exception e) {
        e.printStackTrace();
        AccountManager.SingletonHolder.INSTANCE.notifyPayError(-1, "支付失败");
      }
    } else {
      // The web path needs a non-empty token that URLUtil accepts as an http or https URL;
      // anything else is reported as a pay error.
      if (!TextUtils.isEmpty(payPage.getToken()) && URLUtil.isNetworkUrl(payPage.getToken())) {
        Intent intent;
        // Any pay type that contains "wxpay" gets the wxpay action; every other type gets the
        // otpay action, with the same three extras.
        if (payPage.getPay_type().contains("wxpay")) {
          intent = new Intent(newPayActivity, CqMasWebActivity.class);
          intent.setAction("com.privovo.cqsdk.wxpay");
        } else {
          intent = new Intent(newPayActivity, CqMasWebActivity.class);
          intent.setAction("com.privovo.cqsdk.otpay");
        }
        intent.putExtra("orderId", payPage.getOrder_id());
        intent.putExtra("money", payPage.getReal_amount());
        intent.putExtra("url", payPage.getToken());

        newPayActivity.startActivity(intent);
      } else {
        AccountManager.SingletonHolder.INSTANCE.notifyPayError(-1, "支付失败");
      }
    }
    // The activity always closes, even after notifyPayError or a caught load failure.
    newPayActivity.finish();
  }
}
