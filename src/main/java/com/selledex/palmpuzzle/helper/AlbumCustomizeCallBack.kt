/*
 * Gives the album SDK a way to open the camera. Each onActionCamera call first pushes a freshly
 * built camera config into CameraSdkInit and then returns the camera contract, cast to the
 * contract type the album expects, so the config is in place before the contract is handed out.
 */
package com.selledex.palmpuzzle.helper

import androidx.activity.result.contract.ActivityResultContract

import com.selledex.palmpuzzle.configs.Configuration
import com.lannovo.album.api.AlbumSdkCustomizeCallBack
import com.dalrivio.camera.entry.CameraSdkInit

import java.util.ArrayList

//相册页面自定义回调处理
class AlbumCustomizeCallBack : AlbumSdkCustomizeCallBack {
    private val mConfiguration: Configuration = Configuration()

    //返回拍摄的合约实例
    override fun onActionCamera(): ActivityResultContract<Void, ArrayList<String>> {
        //配置相机参数，并将属性集合对象传递给相机
        CameraSdkInit.setCameraConfig(mConfiguration.initCameraConfig())
        //返回拍摄的合约实例
        @Suppress("UNCHECKED_CAST")
        return CameraSdkInit.getCameraContracts() as ActivityResultContract<Void, ArrayList<String>>
    }
}
