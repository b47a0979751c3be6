package com.privovo.ddm;

import android.content.Context;

import app.common.DeviceUtil;

/**
 * Static helper for the game; it only delegates to DeviceUtil.
 */
public class HXUtils {

	/**
	 * The SDK's device id, the one it sends to its server.
	 */
	public static String getDeviceID(Context context) {
		return DeviceUtil.getDeviceId(context);
	}
}
