/*
 * Two shortcuts that call PermissionAllCommonUtils.getPermission with fixed sets of six boolean
 * flags and pass the callback straight through.
 */
package com.bravotra.baselib.util;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class PermissionAllUtils {

    public static void getAudioStoreAgePermission(Activity context, Function0<Unit> callback){
        PermissionAllCommonUtils.INSTANCE.getPermission(context,true,
                true,true,false,false,false,callback);
    }

    public static void getAudioPermission(Activity context, Function0<Unit> callback){
        PermissionAllCommonUtils.INSTANCE.getPermission(context,false,
                false,false,true,false,false,callback);
    }
}
