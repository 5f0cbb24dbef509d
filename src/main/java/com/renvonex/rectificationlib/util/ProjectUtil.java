/*
 * Static helpers for a click debounce held in shared static state, MD5 hex digests, request
 * signing, and loading Bitmaps from a file path or URL. initParam merges a caller's fields with
 * device, time, product and OS fields, joins them in key order as key=value pairs, appends a salt
 * and stores the MD5 of that string as datasign. Its timestamp uses AppConfig's time difference,
 * which UserRepository.gainTimeStamp sets.
 */
package com.renvonex.rectificationlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvonex.rectificationlib.config.AppConfig;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ProjectUtil {

    /**
     * Static, so one debounce window is shared by every caller in the process.
     */
    private static long lastClickTime;    //上次点击时间，初始为0
    static int DELAY = 500;          //设定两次点击时间间隔为500毫秒

    //防止连续点击

    public static boolean isNotFastClick() {
        long currentTime = System.currentTimeMillis();                    //获取当前系统时间
        // Strictly greater: with last 1000 and now 1500 the difference is 500, which is rejected,
        // while 1501 is accepted. Only accepted clicks move lastClickTime.
        if ((currentTime - lastClickTime) > DELAY) {                      //如果当前时间 - 上次点击时间大于设定的延迟直接返回true
            lastClickTime = currentTime;
            return true;                                                  //relaxed点击状态
        }
        return false;                                                     //非relaxed点击状态
    }

    /**MD5加密**/

    public static String getMD5(String val) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            digest.update(val.getBytes());
            byte[] m = digest.digest();
            // Signum 1 keeps the value non-negative, and toString(16) drops leading zeros, so the
            // hex may be shorter than 32 characters.
            BigInteger bi = new BigInteger(1, m);
            String tmp = bi.toString(16);
            tmp = fillMD5(tmp);
            return tmp;
        } catch (Exception exception) {
            throw new RuntimeException("MD5加密错误:" + exception.getMessage(), exception);
        }
    }

    public static String fillMD5(String md5) {
        // Left-pads with '0' one character per recursion, e.g. 30 characters become 32 after two
        // calls.
        return md5.length() == 32 ? md5 : fillMD5("0" + md5);
    }

    public static Map<String, String> initParam(Map<String, String> paramsMap) {
        // Natural string order, so keys iterate lexicographically, e.g. account, datasign-free
        // fields, deviceid, deviceos, productinfo, timestamp, usertoken.
        Map<String, String> datasign = new TreeMap(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        // Caller entries go in first, so the fixed keys below overwrite any caller entry with the
        // same name.
        datasign.putAll(paramsMap);
        datasign.put("deviceid", getMD5(AppConfig.getDeviceid()));
        // Local seconds plus the stored server offset.
        datasign.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000 + AppConfig.getTimeDifference()));
        datasign.put("productinfo", AppConfig.getProductinfo());
        datasign.put("deviceos", "android");
        String params = "";

        // 按键名排序后拼接成 key=value& 形式
        Map.Entry signString;
        // The update clause appends after the body fetches the entry, building "a=1&b=2&".
        for (Iterator iterator = datasign.entrySet().iterator(); iterator.hasNext(); params = params + (String) signString.getKey() + "=" + signString.getValue() + "&") {
            signString = (Map.Entry) iterator.next();
        }

        // Drops the trailing '&' and appends the salt; the four fixed keys guarantee a non-empty
        // string. datasign is added after signing, so it is not part of its own input.
        String signString1 = params.substring(0, params.length() - 1) + "YOUR_SIGN_SALT";
        String sign = getMD5(signString1);
        datasign.put("datasign", sign);
        return datasign;
    }

    /**读取本地图片**/

    public static Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                // decodeStream returns null for undecodable data; the stream is closed in finally
                // and close errors are ignored.
                return BitmapFactory.decodeStream(fis);
            } finally {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        } catch (FileNotFoundException e) {
            // A missing file yields null.
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getHttpBitmap(String url) {
        URL immm = null;

        try {
            immm = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = null;

        // A malformed URL was only logged, so null is returned here.
        if (immm == null) {
            return bitmap;
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) immm.openConnection();
            // A connect timeout of 0 means no timeout.
            conn.setConnectTimeout(0);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            // Any I/O failure is logged and the null or partially set bitmap is returned.
            e.printStackTrace();
        }

        return bitmap;
    }
}
