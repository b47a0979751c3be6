/*
 * Builds and shows a non-cancelable real-name verification dialog with two panels: a first panel
 * with OK and Cancel, and a hidden second panel with name and ID-number inputs. showDialog must
 * come before any other call, since init creates the dialog and every view field. OK switches to
 * the second panel and reveals the close icon, and close switches back. Cancel calls
 * AccountManager's onCancel and dismisses the dialog. Confirm validates the inputs and, on
 * success, passes them to the listener without closing the dialog.
 */
package com.privovo.cqsdk.ui.popup;

import app.util.CodecUtil;
import app.sdk.core.AccountManager;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privovo.cqsdk.view.bam.BamButton;

/**
 * @descpition 认证输入弹窗
 */
public class CertificationDialog implements View.OnClickListener {
	public Activity activity;
	
	/**
	 * Receives the trimmed name and ID number only after both pass validation.
	 */
	public interface CertificationListener {
		void onBindIdCardNO(String realName, String idCardNo);
	
	}

	public CertificationListener certificationListener;

	public Dialog certificationDialog;

	public BamButton sdkCertificationOk, sdkCertificationCancel;
	public LinearLayout sdkCertification2;
	public RelativeLayout sdkCertification1;
	public BamButton btnConfirmCertification;

	public ImageView close;
	public TextView titleTxt;
	public EditText etRealName, etIdCardNo;

	private void init(Activity activity, CertificationListener certificationListener) {

		this.activity = activity;
		//初始化dialog
		certificationDialog = new Dialog(activity, activity.getResources()
										 .getIdentifier("Theme.ActivityDialogStyle","style", activity.getPackageName()));
		// Neither back nor outside touches close it, so the cancel button is the only path here
		// that dismisses it.
		certificationDialog.setCancelable(false);
		certificationDialog.setCanceledOnTouchOutside(false);

		//初始化布局
		View certificationView = LayoutInflater.from(activity).inflate(CodecUtil.getLayoutId(activity,"cq_certification"), null);

		//初始化各个控件
		sdkCertification1 = certificationView
				.findViewById(activity.getResources().getIdentifier("cq_sdk_Certification1", "id",activity.getPackageName()));
		sdkCertification2 = certificationView
				.findViewById(activity.getResources().getIdentifier("cq_sdk_Certification2", "id",activity.getPackageName()));
		// The dialog always opens on the first panel.
		sdkCertification2.setVisibility(View.GONE);
		sdkCertificationOk = certificationView.findViewById(activity.getResources()
										   .getIdentifier("cq_sdk_certificationOk", "id",activity.getPackageName()));
		sdkCertificationCancel = certificationView.findViewById(activity.getResources()
											 .getIdentifier("cq_sdk_certificationCancel", "id",activity.getPackageName()));
		sdkCertificationOk.setOnClickListener(this);
		sdkCertificationCancel.setOnClickListener(this);
		close = certificationView.findViewById(activity.getResources().getIdentifier("sdk_iv_titleClose", "id",activity.getPackageName()));
		titleTxt = certificationView.findViewById(activity.getResources().getIdentifier("sdk_tv_titleText", "id",activity.getPackageName()));
		titleTxt.setText("温馨提示");


		etRealName = certificationView.findViewById(activity.getResources().getIdentifier("sdk_et_realName", "id",activity.getPackageName()));
		etIdCardNo = certificationView.findViewById(activity.getResources().getIdentifier("sdk_et_idCardNo", "id",activity.getPackageName()));
		btnConfirmCertification = certificationView.findViewById(activity.getResources().getIdentifier("sdk_btn_confirmCertification", "id",activity.getPackageName()));
		btnConfirmCertification.setOnClickListener(this);
		
		// Each showDialog call rebuilds the dialog and its views and replaces the listener.
		setCertificationListener(certificationListener);

		close.setOnClickListener(this);

		certificationDialog.setContentView(certificationView);

	}


	public static String stringToUnicode(String arg) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < arg.length(); i++) {
			sb.append("\\u" + Integer.toHexString(arg.charAt(i)));
		}
		return sb.toString();
	}


	/**
	 * 关闭弹窗
     */
	public void dismissDialog() {
		try {
			if (certificationDialog != null && certificationDialog.isShowing()) {
				certificationDialog.dismiss();
				// After the field is cleared, later dismiss calls do nothing until showDialog
				// builds a new dialog.
				certificationDialog = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Close restores the first panel, hides itself and resets the title.
		if (id==close.getId()){
			sdkCertification1.setVisibility(View.VISIBLE);
			sdkCertification2.setVisibility(View.GONE);
			close.setVisibility(View.GONE);
			titleTxt.setText("温馨提示");
		}else if (id==btnConfirmCertification.getId()){
			// 验证实名与身份证号码
			String realName = etRealName.getText().toString().trim();
			String idCardNo =  etIdCardNo.getText().toString().trim();

			// A toast appears only when both trimmed fields are empty.
			if (TextUtils.isEmpty(realName)&&TextUtils.isEmpty(idCardNo)){
				Toast.makeText(activity,"姓名或身份证为空",Toast.LENGTH_SHORT).show();
			}else{
				boolean isRealName = false;
				// A name with either dot form must be two runs of ideographs in U+4E00–U+9FA5
				// joined by one dot. Otherwise the whole name must be such ideographs, so an empty
				// name fails.
				if (realName.contains("·")||realName.contains("•")){
					 isRealName = realName.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$");
				}else{
					 isRealName = realName.matches("^[\\u4e00-\\u9fa5]+$");
				}
				if (isRealName){
					// After upper-casing, the pattern accepts 15 digits, or 17 digits followed by
					// a digit or X. A trailing lowercase x passes, but the original,
					// un-upper-cased value is what gets passed on.
					if (idCardNo.toUpperCase().matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)")){
						// The dialog is not dismissed here.
						certificationListener.onBindIdCardNO(realName,idCardNo);

					}else{
						Toast.makeText(activity,"请输入正确的身份证号码",Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(activity,"请输入真实姓名",Toast.LENGTH_SHORT).show();
				}
			}
		}else if (id==sdkCertificationCancel.getId()){


			// The account singleton is notified before the dialog is dismissed.
			AccountManager.SingletonHolder.INSTANCE.onCancel();

			dismissDialog();

		}else if (id==sdkCertificationOk.getId()){
			// OK reveals the input panel and the close icon, which is the way back to the first
			// panel.
			sdkCertification1.setVisibility(View.GONE);
			sdkCertification2.setVisibility(View.VISIBLE);
			titleTxt.setText("实名认证");
			close.setVisibility(View.VISIBLE);
		}
	}

	public void setCertificationListener(CertificationListener certificationListener) {
		this.certificationListener = certificationListener;
	}


	/**
	 * 展示弹窗
	 */
	public void showDialog(Activity activity, CertificationListener certificationListener) {
		try {
			init(activity, certificationListener);
			// Right after init the dialog is new and not showing, so it is shown. Exceptions from
			// init or show are printed and swallowed, so the caller gets no failure signal.
			if (certificationDialog != null && !certificationDialog.isShowing()) {
				certificationDialog.show();
				
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}
}
