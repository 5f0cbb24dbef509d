package com.lannovo.album.api

/**
 * Entry of the album picker: the host sets its config (and optionally its callback) and launches
 * the contract.
 */
object AlbumSdkInit {
    var config: AlbumConfig = AlbumConfig.Builder().get()
        private set
    var callBack: AlbumSdkCustomizeCallBack? = null
        private set

    fun init(callBack: AlbumSdkCustomizeCallBack?) {
        this.callBack = callBack
    }

    fun setAlbumConfig(config: AlbumConfig) {
        this.config = config
    }

    fun getAlbumContracts() = AlbumContracts()
}
