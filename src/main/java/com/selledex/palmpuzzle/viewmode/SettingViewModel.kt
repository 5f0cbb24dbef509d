/*
 * Backs a settings screen. It publishes sign-out results as LiveData, turns an SDK level into
 * readable OS text and builds a UserRepository. That repository's callback fills the shared
 * userBean with gender and birthday text, so userBean holds data only after getPersonalInfo has
 * run.
 */
package com.selledex.palmpuzzle.viewmode

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.selledex.util.UserUtil
import com.bravotra.baselib.viewmodel.BaseViewModel
import com.bravotra.compliance.DoubleListUtil
import com.bravotra.compliance.UserBean
import com.renvonex.rectificationlib.model.PersonalInfo
import com.renvonex.rectificationlib.model.UserInfoApi
import com.renvonex.rectificationlib.repository.UserRepository

class SettingViewModel : BaseViewModel() {
    val loginOutState = MutableLiveData<Boolean>()
    val userBean = UserBean()

    fun signout() {
        UserUtil.signout {
            // LiveData.value must be set on the main thread, so this relies on UserUtil invoking
            // the callback there.
            loginOutState.value = it
        }
    }

    fun sdkIntToText(sdk: Int): String {
        // HarmonyOS is checked first, so on such devices the sdk argument is ignored.
        return  if (DoubleListUtil.isHarmonyOs()){
            "HarmonyOS "+DoubleListUtil.getHarmonyVersion()
        }else{
            when (sdk) {
                19 -> "Android 4.4"
                20 -> "Android 4.4W"
                21 -> "Android 5.0"
                22 -> "Android 5.1"
                23 -> "Android 6.0"
                24 -> "Android 7.0"
                25 -> "Android 7.1.1"
                26 -> "Android 8.0"
                27 -> "Android 8.1"
                28 -> "Android 9.0"
                29 -> "Android 10"
                30 -> "Android 11"
                // Levels 31 and 32 both read as Android 12; an unmapped level such as 34 comes
                // back as the bare number "34".
                31, 32 -> "Android 12"
                33 -> "Android 13"
                else -> "$sdk"
            }
        }
    }

    fun getUserRepository(activity: AppCompatActivity): UserRepository {
        return UserRepository(
            activity,
            object : UserRepository.OnUserRepository {
                // User info is ignored; only personal info updates userBean.
                override fun getUserInfo(userInfo: UserInfoApi.UserInfo) {
                }

                override fun getPersonalInfo(basicInfo: PersonalInfo.BasicInfo) {
                    // A gender of 1 gives "男"; any other value, including 0, gives "女".
                    userBean.sex = if (basicInfo.gender == 1) {
                        "男"
                    } else {
                        "女"
                    }
                    // A null birthday is shown as "/".
                    userBean.birthday = if (basicInfo.birthday == null) {
                        "/"
                    } else {
                        basicInfo.birthday ?: ""
                    }
                }
            })
    }
}
