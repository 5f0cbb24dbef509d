/*
 * Gives one shared entry point for the login library. init stores the configuration and sets up
 * preferences, helpers, toasts and the network layer, then records how far the server clock is
 * from the device clock. initUserInfo checks the stored token and either refreshes the profile or
 * falls back to registering a virtual account. It publishes the result into the shared
 * UserLiveData and saves the account's login type. startLogin picks which login screen to open.
 * Most methods read fields or preferences that init sets up, so init must run first.
 */
package com.bravotra.loginandpaylib;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bravotra.loginandpaylib.config.LoginLibProperty;
import com.bravotra.loginandpaylib.config.LoginType;
import com.bravotra.loginandpaylib.config.VipType;
import com.bravotra.loginandpaylib.core.OneKeyLoginHelper;
import com.bravotra.loginandpaylib.core.QQLoginHelper;
import com.bravotra.loginandpaylib.core.WechatHelper;
import com.bravotra.loginandpaylib.entity.UserLiveData;
import com.bravotra.loginandpaylib.entity.local.LastLoginMsg;
import com.bravotra.loginandpaylib.entity.local.SomeData;
import com.bravotra.loginandpaylib.entity.response.BaseResponse;
import com.bravotra.loginandpaylib.entity.response.LoginResp;
import com.bravotra.loginandpaylib.entity.response.PersonalInfo;
import com.bravotra.loginandpaylib.entity.response.TimeStamp;
import com.bravotra.loginandpaylib.entity.response.UserInfo;
import com.bravotra.loginandpaylib.listener.OnInitUserInfoListener;
import com.bravotra.loginandpaylib.listener.OnLoginListener;
import com.bravotra.loginandpaylib.listener.OnPersonalInfoListener;
import com.bravotra.loginandpaylib.network.observer.BaseObserver;
import com.bravotra.loginandpaylib.network.repository.LoginRepository;
import com.bravotra.loginandpaylib.ui.activity.PhoneLoginActivity;
import com.bravotra.loginandpaylib.ui.activity.ThirdLoginActivity;
import com.bravotra.loginandpaylib.utils.ActivityManager;
import com.bravotra.loginandpaylib.utils.LoginLibSp;
import com.bravotra.loginandpaylib.utils.ToastUtil;
import com.bravotra.networklib.base.INetworkRequiredInfo;
import com.bravotra.networklib.base.NetworkApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class LoginEntry {

    private static final String TAG = "LoginEntry";

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread can see a
     * reference to an object that is only partly built.
     */
    private static volatile LoginEntry sInstance ;

    private UserLiveData mUserLiveData;
    private LoginLibProperty mProperty;
    private OnLoginListener mOnLoginListener;

    /**
     * These are assigned in init. The WeChat and QQ helpers stay null when their app id is missing
     * or empty, so callers of their getters must handle null.
     */
    private OneKeyLoginHelper mOneKeyLoginHelper;
    private QQLoginHelper mQqHelper;
    private WechatHelper mWechatHelper;

    private LoginEntry () {

    }

    /**
     * The outer check skips the lock once the instance exists. The inner check, made under the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static LoginEntry getInstance() {
        if (sInstance == null) {
            synchronized (LoginEntry.class) {
                if (sInstance == null) {
                    sInstance = new LoginEntry();
                }
            }
        }
        return sInstance;
    }

    public LoginLibProperty getProperty() {
        return mProperty;
    }

    public OneKeyLoginHelper getOneKeyLoginHelper() {
        return mOneKeyLoginHelper;
    }

    public WechatHelper getWechatHelper() {
        return mWechatHelper;
    }

    public QQLoginHelper getQqHelper() {
        return mQqHelper;
    }

    public UserLiveData getUserLiveData() {
        return mUserLiveData;
    }

    public LoginType getLoginType(){
        return LoginLibSp.getLoginType();
    }

    public OnLoginListener getOnLoginListener() {
        return mOnLoginListener;
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.mOnLoginListener = onLoginListener;
    }

    /**
     * Returns server-adjusted epoch seconds: device seconds plus the offset stored by init. For
     * example, device 1000 plus offset 30 gives 1030.
     */
    public long getUtime() {
        return System.currentTimeMillis() / 1000 + LoginLibSp.getDifferentTime();
    }

    /**
     * Needs a non-null current UserInfo. Returns true only for an unbound user whose VIP type is
     * anything other than NONE.
     */
    public boolean needBind() {
        UserInfo userInfo = mUserLiveData.getValue();
        return !userInfo.isBind() && userInfo.getVipType() != VipType.NONE;
    }

    public void init(@NonNull Application application, @NonNull LoginLibProperty property) {
        // Preferences are set up first because getUtime, getLoginType and the timestamp callback
        // below all read or write them.
        LoginLibSp.initLoginLibSp(application);
        this.mProperty = property;
        this.mUserLiveData = UserLiveData.getInstance();

        this.mOneKeyLoginHelper = new OneKeyLoginHelper();
        mOneKeyLoginHelper.init(application);

        // A helper is created only for an app id that is present and non-empty.
        if (mProperty.getWechatAppId() != null && !mProperty.getWechatAppId().isEmpty()) {
            mWechatHelper = new WechatHelper(application, mProperty.getWechatAppId());
        }

        if (mProperty.getQqAppId() != null && !mProperty.getQqAppId().isEmpty() ) {
            mQqHelper = new QQLoginHelper(application, mProperty.getQqAppId());
        }

        ActivityManager.getInstance().init(application);

        ToastUtil.init(application);

        NetworkApi.init(new INetworkRequiredInfo() {
            @Override
            public boolean isDebug() {
                // Reads the flag from mProperty on every call, so it follows the property object
                // passed to init.
                return mProperty.isDebug();
            }
        });

        LoginRepository.getInstance().getTimeStamp().subscribe(new BaseObserver<TimeStamp>() {
            @Override
            public void onSuccess(TimeStamp timeStamp) {
                // Stores server UTC seconds minus device seconds. A server value of 1700 against a
                // device value of 1650 stores 50. On failure only a log line is written, so
                // getUtime keeps whatever offset was stored before.
                LoginLibSp.putDifferentTime(timeStamp.getUtctime() - System.currentTimeMillis() / 1000);
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e(TAG, "获取服务器时间戳失败");
            }
        });
    }

    public void initUserInfo(@NonNull OnInitUserInfoListener listener) {
        initUserInfo(false,listener);
    }

    /**
     * Reads the current user before any request, so the live value must be non-null. useAndroid is
     * only forwarded to the virtual-account registration.
     */
    public void initUserInfo(boolean useAndroid,@NonNull OnInitUserInfoListener listener) {
        UserInfo userInfo = mUserLiveData.getValue();
        LoginRepository.getInstance().checkToken(userInfo.getUsertoken()).flatMap(new Function<BaseResponse, ObservableSource<LoginResp>>() {
            @Override
            public ObservableSource<LoginResp> apply(BaseResponse baseResponse) throws Exception {
                // A valid token leads to a profile refresh. An invalid token leads straight to
                // registering a virtual account.
                if (baseResponse.isSuccess()) {
                    return LoginRepository.getInstance().memprofile(userInfo.getUsername(), userInfo.getUsertoken());
                } else {
                    return LoginRepository.getInstance().virtualactregister(useAndroid);
                }
            }
        }).flatMap(new Function<LoginResp, ObservableSource<LoginResp>>() {
            @Override
            public ObservableSource<LoginResp> apply(LoginResp loginResp) throws Exception {
                // A successful profile response passes through unchanged as a single-item stream.
                // An unsuccessful one is replaced by a virtual-account registration.
                if (loginResp.isSuccess()) {
                    return Observable.create(new ObservableOnSubscribe<LoginResp>() {
                        @Override
                        public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<LoginResp> e) throws Exception {
                            e.onNext(loginResp);
                            e.onComplete();
                        }
                    });
                } else {
                    return LoginRepository.getInstance().virtualactregister(useAndroid);
                }
            }
        }).subscribe(new BaseObserver<LoginResp>() {
            @Override
            public void onSuccess(LoginResp loginResp) {
                // Checked again because the fallback registration can itself return an
                // unsuccessful response.
                if (loginResp.isSuccess()) {
                    mUserLiveData.setValue(loginResp.getUserinfo());
                    // Account type 1 maps to PHONE, 3 to WX and 4 to QQ. Any other value,
                    // including 2, is stored as NONE.
                    if (loginResp.getUserinfo().getAccounttype() == 1) {
                        LoginLibSp.putLoginType(LoginType.PHONE);
                    } else if (loginResp.getUserinfo().getAccounttype() == 3) {
                        LoginLibSp.putLoginType(LoginType.WX);
                    } else if (loginResp.getUserinfo().getAccounttype() == 4) {
                        LoginLibSp.putLoginType(LoginType.QQ);
                    } else {
                        LoginLibSp.putLoginType(LoginType.NONE);
                    }
                    listener.success();
                } else {
                    Log.e(TAG, "初始化用户信息失败");
                    listener.failed();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e(TAG, "初始化用户信息异常");
                listener.failed();
            }
        });
    }

    public void getPersonalInfo(@NonNull String usertoken, @NonNull OnPersonalInfoListener listener) {
        // The listener is called only on success; a failure is only logged.
        LoginRepository.getInstance().personalInfo(usertoken).subscribe(new BaseObserver<PersonalInfo>() {
            @Override
            public void onSuccess(PersonalInfo personalInfo) {
                listener.onPersonalInfo(personalInfo);
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e(TAG, "获取个人信息失败");
            }
        });
    }

    public void startLogin(Context context) {
        // The flag in SomeData is cleared each time before a login screen is chosen.
        SomeData.isShowOneKeyFail = false;
        // When the property's checked flag is set, the third-party screen always opens. Otherwise
        // the last login decides: WX or QQ opens the third-party screen, PHONE opens the phone
        // screen, and anything else starts one-key login.
        if (getInstance().getProperty().isChecked()) {
            ThirdLoginActivity.start(context);
        } else {
            LastLoginMsg loginMsg = LoginLibSp.getLastLoginMsg();
            if (loginMsg.getLoginType() == LoginType.WX || loginMsg.getLoginType() == LoginType.QQ) {
                ThirdLoginActivity.start(context);
            } else if (loginMsg.getLoginType() == LoginType.PHONE){
                PhoneLoginActivity.start(context);
            } else {
                getInstance().getOneKeyLoginHelper().startLogin(context);
            }
        }
    }

    public void logout() {
        // Only local state is reset: the saved login type becomes NONE and the live user becomes
        // an empty UserInfo. No request is sent.
        LoginLibSp.putLoginType(LoginType.NONE);
        mUserLiveData.setValue(new UserInfo());
    }
}
