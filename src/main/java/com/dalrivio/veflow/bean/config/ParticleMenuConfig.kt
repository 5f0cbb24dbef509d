package com.dalrivio.veflow.bean.config

import com.dalrivio.veflow.bean.info.MenuInfo

/**
 * 粒子菜单创建配置
 * [tone] [density] [size] [speed]
 */
data class ParticleMenuConfig(val area: Boolean = false,
                              val speed: MenuInfo<String>,
                              val size: MenuInfo<String>,
                              val density: MenuInfo<String>,
                              val tone: MenuInfo<String>)
