/*
 * Answers the camera SDK's requests for other screens. The album action returns a new
 * AlbumContracts instance without setting any album config here, and the music action returns
 * null.
 */
package com.selledex.palmpuzzle.helper

import androidx.activity.result.contract.ActivityResultContract

import com.selledex.palmpuzzle.configs.Configuration
import com.lannovo.album.api.AlbumContracts
import com.dalrivio.camera.entry.CameraSdkCustomizeCallBack

import java.util.ArrayList

//相机页面自定义回调处理
class CameraCustomizeCallBack : CameraSdkCustomizeCallBack {
    private val mConfiguration: Configuration = Configuration()

    //返回跳转到相册合约对象
    override fun onActionAlbum(): ActivityResultContract<Void, ArrayList<String>> {
        // The cast is unchecked: it only holds if AlbumContracts takes no input and produces an
        // ArrayList of strings.
        @Suppress("UNCHECKED_CAST")
        return AlbumContracts() as ActivityResultContract<Void, ArrayList<String>>
    }

    //不提供音乐页面，返回null
    override fun onActionMusic(): ActivityResultContract<Void, ArrayList<String>>? {
        return null
    }
}
