/*
 * Keeps the current user in a single shared LiveData whose value is held by LoginLibSp rather than
 * by the LiveData itself. setValue hands each new UserInfo to LoginLibSp before notifying
 * observers, and getValue always reads it back from LoginLibSp.
 */
package com.bravotra.loginandpaylib.entity;

import androidx.lifecycle.LiveData;

import com.bravotra.loginandpaylib.entity.response.UserInfo;
import com.bravotra.loginandpaylib.utils.LoginLibSp;

public class UserLiveData extends LiveData<UserInfo> {
    /**
     * Created lazily by getInstance; the method is synchronized, so concurrent first calls create
     * only one instance.
     */
    private static UserLiveData sInstance;


    //单例模式
    public static synchronized UserLiveData getInstance() {
        if (sInstance == null) {
            sInstance = new UserLiveData();
        }
        return sInstance;
    }

    @Override
    public void setValue(UserInfo value) {
        // The store is written before super.setValue, so an observer that calls getValue while
        // being notified already reads the new user.
        LoginLibSp.putUserInfo(value);
        super.setValue(value);
    }

    @Override
    public UserInfo getValue() {
        // The value LiveData holds in memory is never returned here; callers always get what
        // LoginLibSp.getUserInfo returns.
        return LoginLibSp.getUserInfo();
    }
}
