/*
 * Holds one particle emitter description with default values and converts it into the engine's
 * ParticleConfig. getParticleConfig copies each field across, but several get new names: speed
 * becomes distance, gravity becomes the center point, and finish becomes end. It packs each colour
 * quartet into one value with FlowUtils.argb and resolves the texture and mask file names against
 * rootPath. The integer flags rotationIsDir and yCoordFlipped become booleans only when they equal
 * 1.
 */
package com.dalrivio.veflow.bean.info

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import com.alvaza.models.ParticleConfig
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.FlowUtils

/**
 * "粒子特效配置
 *
 */
class ParticleEffectConfig : Parcelable {
    private var maxParticles = 100
    private var particleLifespan = 1.0f
    private var particleLifespanVariance = 0f
    /**
     * Every start colour channel defaults to 1 and every finish channel to 0, and all colour
     * variances default to 0.
     */
    private var startColorRed = 1.0f
    private var startColorGreen = 1.0f
    private var startColorBlue = 1.0f
    private var startColorAlpha = 1.0f
    private var startColorVarianceRed = 0f
    private var startColorVarianceGreen = 0f
    private var startColorVarianceBlue = 0f
    private var startColorVarianceAlpha = 0f

    private var finishColorRed = 0f
    private var finishColorGreen = 0f
    private var finishColorBlue = 0f
    private var finishColorAlpha = 0f
    private var finishColorVarianceRed = 0f
    private var finishColorVarianceGreen = 0f
    private var finishColorVarianceBlue = 0f
    private var finishColorVarianceAlpha = 0f

    private var startParticleSize = 0f
    private var startParticleSizeVariance = 0f
    private var finishParticleSize = 0f
    private var finishParticleSizeVariance = 0f

    /**
     * Passed unchanged to ParticleConfig.duration. It stays at -1 unless something assigns it.
     */
    var duration = -1f

    private var emitterType = 0
    private var maxRadius = 0f
    private var maxRadiusVariance = 0f
    private var minRadius = 0f
    private var minRadiusVariance = 0f
    private var rotatePerSecond = 0f
    private var rotatePerSecondVariance = 0f

    private var gravityx = 0f
    private var gravityy = 0f
    private var speed = 0f
    private var speedVariance = 0f
    private var radialAcceleration = 0f
    private var radialAccelVariance = 0f
    private var tangentialAcceleration = 0f
    private var tangentialAccelVariance = 0f
    var angle = 0f
    private var angleVariance = 0f

    //粒子角度
    private var rotationStart = 0f
    private var rotationStartVariance = 0f
    private var rotationEnd = 0f
    private var rotationEndVariance = 0f

    /**
     * getParticleConfig treats only 1 as true, so the default -1 and 0 both give false.
     * yCoordFlipped works the same way.
     */
    private var rotationIsDir = -1

    private var sourceRendingMode = 0

    private var blendFuncSource = 0

    /**
     * A file name relative to rootPath. It becomes the frame path only when mask is false.
     */
    private var textureFileName: String? = null

    private var maskPath: String? = null
    /**
     * When true, getParticleConfig takes the frame path from its argument instead of from
     * textureFileName.
     */
    var mask = false

    var isTone: Boolean = false
    private var atlas: Boolean = false
    private var yCoordFlipped = -1
    /**
     * The base directory for textureFileName and maskPath. Both are joined to it through
     * FlowPathUtils.getFilePath.
     */
    var rootPath: String? = null


    /**
     * path is read only when mask is true, but maskPath is resolved whatever mask is.
     */
    fun getParticleConfig(path: String?): ParticleConfig {

        val config = ParticleConfig()
        config.framePath = if (mask) path
        else FlowPathUtils.getFilePath(rootPath, textureFileName)

        config.maskPath = FlowPathUtils.getFilePath(rootPath, maskPath)
        config.isAtlas = atlas
        config.blendFunc = blendFuncSource //待确定这beber两个参数如何使用
        config.sourceRendingMode = sourceRendingMode


        config.emitterType = emitterType//0重力, 1半径
        config.life = particleLifespan
        config.lifeVar = particleLifespanVariance
        config.duration = duration

        config.maxParticles = maxParticles  //粒子数
        config.angle = angle
        config.angleVar = angleVariance

        config.startSpain = rotationStart
        config.startSpainVar = rotationStartVariance
        config.endSpain = rotationEnd
        config.endSpainVar = rotationEndVariance


        // FlowUtils.argb takes alpha first, then red, green and blue, so each quartet is passed in
        // a different order from the field layout.
        config.startColor = FlowUtils.argb(
            startColorAlpha,
            startColorRed,
            startColorGreen,
            startColorBlue
        )
        config.startColorVar = FlowUtils.argb(
            startColorVarianceAlpha,
            startColorVarianceRed,
            startColorVarianceGreen,
            startColorVarianceBlue
        )
        config.endColor = FlowUtils.argb(
            finishColorAlpha,
            finishColorRed,
            finishColorGreen,
            finishColorBlue
        )
        config.endColorVar = FlowUtils.argb(
            finishColorVarianceAlpha,
            finishColorVarianceRed,
            finishColorVarianceGreen,
            finishColorVarianceBlue
        )

        config.startParticleSize = startParticleSize
        config.startParticleSizeVar = startParticleSizeVariance
        config.endParticleSize = finishParticleSize
        config.endParticleSizeVar = finishParticleSizeVariance

        // The engine's names differ from this class's: gravity x and y form the center point, and
        // speed feeds distance.
        config.center = PointF(gravityx, gravityy)
        config.distance = speed
        config.distanceVar = speedVariance
        config.radialAccel = radialAcceleration
        config.radialAccelVar = radialAccelVariance
        config.tangentialAccel = tangentialAcceleration
        config.tangentialAccelVar = tangentialAccelVariance
        config.minRadius = minRadius
        config.minRadiusVar = minRadiusVariance
        config.maxRadius = maxRadius
        config.maxRadiusVar = maxRadiusVariance
        config.rotatePerSecond = rotatePerSecond
        config.rotatePerSecondVar = rotatePerSecondVariance
        config.isRotationIsDir = rotationIsDir == 1
        config.isyCoordFlipped = yCoordFlipped == 1


        return config
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<ParticleEffectConfig> {
        override fun createFromParcel(parcel: Parcel): ParticleEffectConfig {
            parcel.readInt()
            return ParticleEffectConfig()
        }

        override fun newArray(size: Int): Array<ParticleEffectConfig?> {
            return arrayOfNulls(size)
        }
    }


}
