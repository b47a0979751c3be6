package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import app.common.CryptoMode;
import app.net.api.SignHeaderInterceptor;

import com.blankj.utilcode.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Codec helpers of the SDK: resource lookup by name, the uinfo cipher, request signing, the text
 * encodings exchanged with the server and the saved-account encoding.
 */
public class CodecUtil {

    /**
     * Anchored; e.g. 13912345678 matches, while 12912345678 and 139123456780 do not.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static int getLayoutId(Context context, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * DES (CBC, PKCS5 padding) keyed by the first 8 bytes of key, which also serve as the IV.
     * Encode turns plain text into Base64 cipher text, Decode turns it back. Returns "" when the
     * input is null or cannot be processed.
     */
    public static String crypt(String data, String key, CryptoMode mode) {
        if (data == null || key == null) {
            return "";
        }
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            // DESKeySpec needs at least 8 key bytes; a shorter key throws and the result is "".
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(keyBytes, 0, 8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            if (mode == CryptoMode.Encode) {
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
                // NO_WRAP keeps the output on one line, without the line breaks DEFAULT inserts.
                return Base64.encodeToString(out, Base64.NO_WRAP);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
                // A wrong key, bad padding or non-Base64 input ends in the catch and yields "".
                byte[] out = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
                return new String(out, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Adds "sign" through SignHeaderInterceptor.signParams, which reads the values as Strings; the
     * values are form fields, sent as text in any case.
     */
    public static void signParams(TreeMap<String, Object> params) {
        // Converts in place, so the caller's map holds Strings afterwards; null values stay null.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                entry.setValue(String.valueOf(entry.getValue()));
            }
        }
        SignHeaderInterceptor.signParams("", params);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String digest(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // text must not be null; getBytes on null throws NullPointerException.
            byte[] hash = md5.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // & 0xff maps the signed byte to 0..255; e.g. -1 prints "ff", 10 prints "0a", 32
                // chars in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Base64 (no line wraps) of the UTF-8 bytes; "" for null.
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Decodes the server's Base64 text (notice and protocol). Returns "" for null.
     */
    public static String decodeText(String text) {
        if (text == null) {
            return "";
        }
        // DEFAULT accepts line breaks in the input; unlike decodeStored, malformed Base64 throws
        // IllegalArgumentException.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * The object's non-static fields, its superclasses' included, by name; null values become "".
     */
    public static Map<String, Object> toMap(Object object) throws IllegalAccessException {
        Map<String, Object> map = new HashMap<>();
        // Subclass fields are put first, so a same-named superclass field overwrites them.
        for (Class<?> type = object.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // left out.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                // Needed to read private fields; field.get would throw IllegalAccessException
                // otherwise.
                field.setAccessible(true);
                Object value = field.get(object);
                map.put(field.getName(), value == null ? "" : value);
            }
        }
        return map;
    }

    /**
     * The manifest meta-data CQ_AGENT_ID, or "0" when it is not set.
     */
    public static String getAgentId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // get, not getInt, so string and number values both work; e.g. an int 5 gives "5".
            if (metaData != null && metaData.get("CQ_AGENT_ID") != null) {
                return String.valueOf(metaData.get("CQ_AGENT_ID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * A mainland mobile number: 11 digits, starting with 1 and then 3 to 9.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Whether the account name is in the saved-account store.
     */
    public static boolean isSavedAccount(String name) {
        return SessionManager.getInstance(Utils.getApp()).userDbHelper.contains(name);
    }

    /**
     * URL-safe Base64 (no padding wraps) of the UTF-8 bytes, as kept in the saved-account table;
     * "" for null.
     */
    public static String encodeStored(String value) {
        if (value == null) {
            return "";
        }
        // URL_SAFE uses - and _ in place of + and /, so decodeStored must use the same flags.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Inverse of encodeStored; "" for null or a value that is not in that form.
     */
    public static String decodeStored(String stored) {
        if (stored == null) {
            return "";
        }
        try {
            return new String(Base64.decode(stored, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Absolute path of the app's private files directory.
     */
    public static String getAppDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
