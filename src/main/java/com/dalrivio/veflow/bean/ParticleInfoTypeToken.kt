/*
 * Wraps ParticleInfo in a Gson TypeToken so particle JSON deserializes to that class.
 */
package com.dalrivio.veflow.bean

import com.google.gson.reflect.TypeToken
import com.dalrivio.veflow.bean.data.ParticleInfo

internal class ParticleInfoTypeToken : TypeToken<ParticleInfo>()
