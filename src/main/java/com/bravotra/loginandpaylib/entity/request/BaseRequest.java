/*
 * Common base for request beans that fills in device, time and product fields and then signs the
 * request. build sets those fields and gathers every non-empty field of the concrete class and of
 * BaseRequest into a map sorted by field name. It then stores the MD5 of that map as datasign.
 * Setters on a subclass must be called before build, or their values are left out of the
 * signature.
 */
package com.bravotra.loginandpaylib.entity.request;

import android.text.TextUtils;

import com.bravotra.loginandpaylib.LoginEntry;
import com.bravotra.loginandpaylib.utils.MD5Utils;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class BaseRequest {
    protected String productinfo;
    protected String datasign;
    protected String deviceid;
    protected long timestamp;

    /**
     * Returns this, cast to whatever type the caller assigns it to; assigning it to a type the
     * object is not fails with a ClassCastException at the call site.
     */
    public <T> T build() {
        // deviceid is the MD5 of the Android id, not the raw id.
        deviceid = MD5Utils.md5(LoginEntry.getInstance().getProperty().getAndroidId());
        timestamp = LoginEntry.getInstance().getUtime();
        productinfo = LoginEntry.getInstance().getProperty().getProductInfo();

        Map<String, Object> map = getMap();

        //去除签名字段
        map.remove("datasign");

        // The sorted map is turned into one string by MD5Utils.appendArgumentMapToMd5String and
        // hashed, so changing the field order or field names changes the signature.
        datasign = MD5Utils.md5(MD5Utils.appendArgumentMapToMd5String(map));
        return (T) this;
    }

    /**
     * 获取请求参数
     */
    protected Map<String, Object> getMap() {
        // Keys are compared with String.compareTo, so fields sort by name in plain code-point
        // order, for example accounttype before deviceid before smscode.
        Map<String, Object> tempHashMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        try {
            // The walk starts at the concrete subclass and moves up through each superclass. If a
            // subclass declares a field with the same name as a BaseRequest field, the BaseRequest
            // value is put later and replaces it.
            Class<?> tempClass = this.getClass();
            //当父类为null的时候说明到达了最上层的父类(基类)
            while (tempClass != null) {
                //得到该类的所有属性（私有的也可以得到）
                Field[] fields = tempClass.getDeclaredFields();
                //遍历属性
                for (Field field : fields) {
                    //取消Java检测
                    field.setAccessible(true);
                    Object tempVal = field.get(this);
                    //判空
                    if (tempVal != null && !TextUtils.isEmpty(tempVal.toString())) {
                        tempHashMap.put(field.getName(), tempVal);
                    }
                }
                //递归结束标志
                if (tempClass == BaseRequest.class) {
                    // Stops at BaseRequest so fields of Object, and of anything above it, are
                    // never read.
                    break;
                }
                //得到父类,然后赋给自己
                tempClass = tempClass.getSuperclass();
            }

        } catch (Exception e) {
            // Any reflection failure is only printed, and the fields gathered up to that point are
            // returned and signed.
            e.printStackTrace();
        }
        return tempHashMap;
    }
}
