/*
 * Builds one process-wide Gson whose number adapters read an empty string as zero and whose
 * VisualFilterConfig adapter picks the concrete subclass from the object's "type" field. The
 * private constructor configures the builder and stores the result in sInstance. getInstance
 * creates that instance lazily under a lock, and fromJson and fromJson2List wrap it for reified
 * types. VisualFilterConfigAdapter keeps its own inner Gson with the same number and SparseArray
 * adapters but no VisualFilterConfig adapter, and hands each polymorphic object to it once the
 * class is found in its map.
 */
package com.lannovo.puzzle.helper.gson

import android.util.SparseArray

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.alvaza.models.VisualFilterConfig
import com.alvaza.models.caption.FrameInfo

import java.lang.reflect.Type
import java.util.TreeMap

/**
 * 全局 gson
 *
 */
class Gson private constructor() {

    /**
     * Runs only from getInstance inside the lock. It writes the companion's sInstance instead of
     * holding state itself, so the wrapper object created here is thrown away.
     */
    init {
        val integer = IntegerDefault0Adapter()
        val longAdapter = LongDefault0Adapter()
        val floatAdapter = FloatDefault0Adapter()
        val doubleAdapter = DoubleDefault0Adapter()
        val visualFilterConfigAdapter = VisualFilterConfigAdapter()
        // The SparseArray adapter is bound to that exact generic type. Each number adapter is
        // registered for both the boxed and the primitive class so fields of either kind use it,
        // and lenient mode accepts non-strict JSON.
        sInstance = GsonBuilder().serializeSpecialFloatingPointValues()
                .registerTypeAdapter(SPARSE_ARRAY_TYPE, SparseArrayTypeAdapter(FrameInfo::class.java))
                .registerTypeAdapter(Int::class.javaObjectType, integer)
                .registerTypeAdapter(Int::class.javaPrimitiveType, integer)
                .registerTypeAdapter(Long::class.javaObjectType, longAdapter)
                .registerTypeAdapter(Long::class.javaPrimitiveType, longAdapter)
                .registerTypeAdapter(Float::class.javaObjectType, floatAdapter)
                .registerTypeAdapter(Float::class.javaPrimitiveType, floatAdapter)
                .registerTypeAdapter(Double::class.javaObjectType, doubleAdapter)
                .registerTypeAdapter(Double::class.javaPrimitiveType, doubleAdapter)
                .registerTypeAdapter(VisualFilterConfig::class.java, visualFilterConfigAdapter)
                .setLenient()
                .create()
    }

    /**
     * Lets an empty string stand for 0 in an Int field, while every other value parses normally.
     */
    class IntegerDefault0Adapter : JsonSerializer<Int?>, JsonDeserializer<Int?> {
        override fun deserialize(
                json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Int? {
            try {
                // asString throws for objects and arrays; the catch ignores that and falls through
                // to asInt. Example: "" gives 0, while "12" or 12 gives 12.
                if (json.asString == "") {
                    return 0
                }
            } catch (ignored: Exception) {
            }
            // A non-numeric string such as "abc" raises NumberFormatException, which is rethrown
            // as JsonSyntaxException so Gson reports it as a parse error.
            return try {
                json.asInt
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        override fun serialize(src: Int?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            return JsonPrimitive(src)
        }
    }

    /**
     * Same empty-string-to-zero rule as IntegerDefault0Adapter, applied to Long.
     */
    class LongDefault0Adapter : JsonSerializer<Long?>, JsonDeserializer<Long?> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Long? {
            try {
                if (json.asString == "") {
                    return 0L
                }
            } catch (ignored: Exception) {
            }
            return try {
                json.asLong
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        override fun serialize(src: Long?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            return JsonPrimitive(src)
        }
    }

    /**
     * Same rule for Float: "" gives 0f and "1.5" gives 1.5f.
     */
    class FloatDefault0Adapter : JsonSerializer<Float?>, JsonDeserializer<Float?> {
        override fun deserialize(
                json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Float? {
            try {
                if (json.asString == "") {
                    return 0f
                }
            } catch (ignored: Exception) {
            }
            return try {
                json.asFloat
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        override fun serialize(src: Float?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            return JsonPrimitive(src)
        }
    }

    /**
     * Same rule for Double: "" gives 0.0.
     */
    class DoubleDefault0Adapter : JsonSerializer<Double?>, JsonDeserializer<Double?> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Double? {
            try {
                if (json.asString == "") {
                    return 0.0
                }
            } catch (ignored: Exception) {
            }
            return try {
                json.asDouble
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        override fun serialize(src: Double?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            return JsonPrimitive(src)
        }
    }

    /**
     * Picks the concrete VisualFilterConfig subclass from the "type" value, which must equal a
     * registered class's Java name, both when reading and when writing.
     */
    class VisualFilterConfigAdapter : JsonSerializer<VisualFilterConfig>, JsonDeserializer<VisualFilterConfig> {
        /**
         * Inner Gson without a VisualFilterConfig adapter. Delegating to it reads and writes the
         * chosen class by reflection instead of re-entering this adapter.
         */
        private val mGson: com.google.gson.Gson
        /**
         * Maps a class name to its class. The raw type string is the key in both directions, so
         * lookups are exact and case-sensitive.
         */
        private val mMap: MutableMap<String, Class<*>> = TreeMap()
        override fun deserialize(
                json: JsonElement,
                typeOfT: Type,
                context: JsonDeserializationContext): VisualFilterConfig {
            // If "type" is absent, the member lookup yields null and this line throws, so every
            // stored object must carry it.
            val type = json.asJsonObject["type"].asString
            // An unregistered name fails with a RuntimeException; there is no fallback to the base
            // class.
            val clazz: Type = mMap[type] ?: throw RuntimeException("Unknow class: $type")
            return mGson.fromJson<Any>(json, clazz) as VisualFilterConfig
        }

        override fun serialize(src: VisualFilterConfig?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement? {
            // A null source serializes to nothing.
            if (null == src) {
                return null
            }
            // The class is chosen from src.type, not from the runtime class of src. The fields
            // written are therefore those of the class named by type.
            val clazz = mMap[src.type] ?: throw RuntimeException("Unknow class: " + src.type)
            return mGson.toJsonTree(src, clazz)
        }

        init {
            val integer = IntegerDefault0Adapter()
            val longAdapter = LongDefault0Adapter()
            val floatAdapter = FloatDefault0Adapter()
            val doubleAdapter = DoubleDefault0Adapter()
            // Same settings as the outer instance except the VisualFilterConfig adapter, which is
            // left out so delegation cannot recurse.
            mGson = GsonBuilder().serializeSpecialFloatingPointValues()
                    .registerTypeAdapter(SPARSE_ARRAY_TYPE, SparseArrayTypeAdapter(FrameInfo::class.java))
                    .registerTypeAdapter(Int::class.javaObjectType, integer)
                    .registerTypeAdapter(Int::class.javaPrimitiveType, integer)
                    .registerTypeAdapter(Long::class.javaObjectType, longAdapter)
                    .registerTypeAdapter(Long::class.javaPrimitiveType, longAdapter)
                    .registerTypeAdapter(Float::class.javaObjectType, floatAdapter)
                    .registerTypeAdapter(Float::class.javaPrimitiveType, floatAdapter)
                    .registerTypeAdapter(Double::class.javaObjectType, doubleAdapter)
                    .registerTypeAdapter(Double::class.javaPrimitiveType, doubleAdapter)
                    .setLenient()
                    .create()

            /*
             * 注册子类 反序列化时会根据此寻找Class
             */mMap[VisualFilterConfig::class.java.name] = VisualFilterConfig::class.java
            // Nested class names use '$', so keys look like
            // com.alvaza.models.VisualFilterConfig$ChromaKey. A subclass without an entry here can
            // be neither read nor written.
            mMap[VisualFilterConfig.ChromaKey::class.java.name] = VisualFilterConfig.ChromaKey::class.java
            mMap[VisualFilterConfig.SkinBeauty::class.java.name] = VisualFilterConfig.SkinBeauty::class.java
            mMap[VisualFilterConfig.FaceAdjustment::class.java.name] = VisualFilterConfig.FaceAdjustment::class.java
            mMap[VisualFilterConfig.FaceAdjustmentExtra::class.java.name] = VisualFilterConfig.FaceAdjustmentExtra::class.java
            mMap[VisualFilterConfig.Liquify::class.java.name] = VisualFilterConfig.Liquify::class.java
            mMap[VisualFilterConfig.AutoKeying::class.java.name] = VisualFilterConfig.AutoKeying::class.java
            mMap[VisualFilterConfig.BlurConfig::class.java.name] = VisualFilterConfig.BlurConfig::class.java
            mMap[VisualFilterConfig.Pixelate::class.java.name] = VisualFilterConfig.Pixelate::class.java
        }
    }

    companion object {
        /**
         * Generic type token for SparseArray<FrameInfo?>. The SparseArray adapter is matched only
         * against this exact type.
         */
        private val SPARSE_ARRAY_TYPE = object : TypeToken<SparseArray<FrameInfo?>?>() {}.type
        /**
         * Volatile so that a thread seeing a non-null value in the unlocked check also sees the
         * fully built Gson.
         */
        @Volatile
        private var sInstance: com.google.gson.Gson? = null
        /**
         * Double-checked locking: the second check inside synchronized stops two threads that both
         * saw null from building twice.
         */
        fun getInstance(): com.google.gson.Gson? {
            if (null == sInstance) {
                synchronized(Gson::class.java) {
                    if (null == sInstance) {
                        // the constructor assigns sInstance
                        Gson()
                    }
                }
            }
            return sInstance
        }

        /**
         * Any failure, including malformed JSON or a JsonSyntaxException from the number adapters,
         * returns null. A null result can therefore mean either a JSON null literal or a failed
         * parse.
         */
        inline fun <reified T> fromJson(json: String): T? {
            return try {
                val type = object : TypeToken<T>() {}.type
                getInstance()?.fromJson<T>(json, type)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * The reified element type is kept in the TypeToken, so items are built as T rather than
         * left as generic maps. Failures return null exactly as in fromJson.
         */
        inline fun <reified T> fromJson2List(json: String): List<T>? {
            return fromJson<List<T>>(json)
        }
    }
}
