/*
 * Builds one lazily created, shared com.google.gson.Gson that reads empty strings as zero for Int,
 * Long, Float and Double (boxed and primitive), handles SparseArray<FrameInfo>, and reads and
 * writes VisualFilterConfig by its type field. The instance getter uses double-checked locking on
 * the class, and the private constructor's init stores the built Gson into sInstance as a side
 * effect. VisualFilterConfigAdapter keeps its own inner Gson with the same number and SparseArray
 * adapters but not itself. Delegating to it therefore goes through reflection and never loops back
 * into the adapter.
 */
package com.dalrivio.veflow.helper.gson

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

class Gson private constructor() {
    companion object {
        /**
         * The TypeToken keeps the FrameInfo argument, so the registered adapter matches exactly
         * SparseArray<FrameInfo> and no other SparseArray type.
         */
        private val SPARSE_ARRAY_TYPE: Type = object : TypeToken<SparseArray<FrameInfo>>() {}.type

        /**
         * Volatile, so a thread that sees a non-null value in the unlocked check also sees the
         * fully built Gson.
         */
        @Volatile
        private var sInstance: com.google.gson.Gson? = null

        /**
         * The first call builds the instance, and later calls return the same object without
         * taking the lock.
         */
        val instance: com.google.gson.Gson?
            get() {
                if (sInstance == null) {
                    synchronized(com.dalrivio.veflow.helper.gson.Gson::class.java) {
                        // Rechecked under the lock so that two threads racing past the first check
                        // build only one instance.
                        if (sInstance == null) {
                            // the constructor stores the created instance in sInstance
                            Gson()
                        }
                    }
                }
                return sInstance
            }
    }

    init {
        //gonsu null值处理
        // 创建一个编辑器
        // 适配SparseArray<FrameInfo>
        val integerAdapter = IntegerDefault0Adapter()
        val longAdapter = LongDefault0Adapter()
        val floatAdapter = FloatDefault0Adapter()
        val doubleAdapter = DoubleDefault0Adapter()
        val visualFilterConfigAdapter = VisualFilterConfigAdapter()
        // The number adapters are registered for the boxed and the primitive types.
        // serializeSpecialFloatingPointValues lets NaN and Infinity be written instead of failing.
        val builder: GsonBuilder = GsonBuilder()
            .serializeSpecialFloatingPointValues()
            .registerTypeAdapter(
                SPARSE_ARRAY_TYPE,
                SparseArrayTypeAdapter(FrameInfo::class.java)
            )
            .registerTypeAdapter(Int::class.javaObjectType, integerAdapter)
            .registerTypeAdapter(Int::class.javaPrimitiveType, integerAdapter)
            .registerTypeAdapter(Long::class.javaObjectType, longAdapter)
            .registerTypeAdapter(Long::class.javaPrimitiveType, longAdapter)
            .registerTypeAdapter(Float::class.javaObjectType, floatAdapter)
            .registerTypeAdapter(Float::class.javaPrimitiveType, floatAdapter)
            .registerTypeAdapter(Double::class.javaObjectType, doubleAdapter)
            .registerTypeAdapter(Double::class.javaPrimitiveType, doubleAdapter)
            .registerTypeAdapter(
                VisualFilterConfig::class.java,
                visualFilterConfigAdapter
            )
        // Lenient mode lets Gson's reader accept some malformed JSON, such as unquoted names or
        // single-quoted strings.
        builder.setLenient()
        sInstance = builder.create()
    }

    /**
     * Reading maps an empty string to 0 and otherwise defers to asInt. For example, "" gives 0,
     * "12" or 12 gives 12, and "ab" turns the NumberFormatException into JsonSyntaxException.
     */
    class IntegerDefault0Adapter : JsonSerializer<Int?>, JsonDeserializer<Int?> {
        @Throws(JsonParseException::class)
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): Int {
            // asString throws for elements without a string form; that is swallowed here so the
            // numeric conversion below decides the outcome.
            try {
                if (json.asString == "") {
                    return 0
                }
            } catch (ignore: java.lang.Exception) {
            }
            return try {
                json.asInt
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        override fun serialize(
            src: Int?,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            // Writing is unchanged; only reading treats empty strings specially.
            return JsonPrimitive(src)
        }
    }

    /**
     * Same rule as the Int adapter with asLong, so "" becomes 0L.
     */
    class LongDefault0Adapter : JsonSerializer<Long?>, JsonDeserializer<Long?> {
        @Throws(JsonParseException::class)
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): Long {
            try {
                if (json.asString == "") {
                    return 0
                }
            } catch (ignore: java.lang.Exception) {
            }
            return try {
                json.asLong
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        override fun serialize(
            src: Long?,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            return JsonPrimitive(src)
        }
    }

    /**
     * Same rule with asFloat, which also parses text, so "1.5" becomes 1.5f and "" becomes 0f.
     */
    class FloatDefault0Adapter : JsonSerializer<Float?>, JsonDeserializer<Float?> {
        @Throws(JsonParseException::class)
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): Float {
            try {
                if (json.asString == "") {
                    return 0f
                }
            } catch (ignore: java.lang.Exception) {
            }
            return try {
                json.asFloat
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        override fun serialize(
            src: Float?,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            return JsonPrimitive(src)
        }
    }

    /**
     * Same rule with asDouble, so "" becomes 0.0 and a non-numeric string raises
     * JsonSyntaxException.
     */
    class DoubleDefault0Adapter : JsonSerializer<Double?>, JsonDeserializer<Double?> {
        @Throws(JsonParseException::class)
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): Double {
            try {
                if (json.asString == "") {
                    return 0.0
                }
            } catch (ignore: java.lang.Exception) {
            }
            return try {
                json.asDouble
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        override fun serialize(
            src: Double?,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            return JsonPrimitive(src)
        }
    }

    /**
     * Picks a concrete class for a VisualFilterConfig from its type string and delegates to the
     * inner Gson with that class, so subclass fields are read and written instead of only the base
     * fields.
     */
    class VisualFilterConfigAdapter :
        JsonSerializer<VisualFilterConfig?>, JsonDeserializer<VisualFilterConfig?> {
        private val mGson: com.google.gson.Gson
        /**
         * Keys are fully qualified Java class names, so the JSON type value must equal one of
         * these names exactly.
         */
        private val mMap: MutableMap<String, Class<*>>
        @Throws(JsonParseException::class)
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): VisualFilterConfig? {
            // An object without a type member fails here, because asString is called on the
            // missing (null) member.
            val type = json.asJsonObject["type"].asString
            val clazz: Class<*>? = mMap[type]
            // A type string that is not one of the registered names is rejected rather than
            // falling back to the base class.
            if (clazz == null) throw RuntimeException("Unknow class: $type")
            // mGson has no adapter for VisualFilterConfig, so the chosen class is filled by
            // reflection.
            return mGson.fromJson<Any>(json, clazz) as VisualFilterConfig
        }

        override fun serialize(
            src: VisualFilterConfig?,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement? {
            // A null returned from a serializer is written by Gson as JSON null.
            if (src == null) return null
            val clazz = mMap[src.type]
            if (clazz == null) throw RuntimeException("Unknow class: " + src.type)
            // Serializing as the looked-up class rather than the declared type keeps the
            // subclass's own fields in the output.
            return mGson.toJsonTree(src, clazz)
        }

        init {
            val integerAdapter = IntegerDefault0Adapter()
            val longAdapter = LongDefault0Adapter()
            val floatAdapter = FloatDefault0Adapter()
            val doubleAdapter = DoubleDefault0Adapter()
            // Same setup as the outer builder, minus the VisualFilterConfig adapter, which keeps
            // delegation from recursing.
            val builder: GsonBuilder = GsonBuilder()
                .serializeSpecialFloatingPointValues()
                .registerTypeAdapter(
                    SPARSE_ARRAY_TYPE,
                    SparseArrayTypeAdapter(FrameInfo::class.java)
                )
                .registerTypeAdapter(Int::class.javaObjectType, integerAdapter)
                .registerTypeAdapter(Int::class.javaPrimitiveType, integerAdapter)
                .registerTypeAdapter(Long::class.javaObjectType, longAdapter)
                .registerTypeAdapter(Long::class.javaPrimitiveType, longAdapter)
                .registerTypeAdapter(Float::class.javaObjectType, floatAdapter)
                .registerTypeAdapter(Float::class.javaPrimitiveType, floatAdapter)
                .registerTypeAdapter(Double::class.javaObjectType, doubleAdapter)
                .registerTypeAdapter(Double::class.javaPrimitiveType, doubleAdapter)
            builder.setLenient()
            mGson = builder.create()
            // The TreeMap orders keys by name; lookups still need the exact string.
            mMap = TreeMap()
            // Nine classes are registered, the base class and eight nested ones; any other
            // subclass is refused by both deserialize and serialize.
            var className = VisualFilterConfig::class.java.name
            mMap[className] = VisualFilterConfig::class.java
            className = VisualFilterConfig.ChromaKey::class.java.name
            mMap[className] = VisualFilterConfig.ChromaKey::class.java
            className = VisualFilterConfig.SkinBeauty::class.java.name
            mMap[className] = VisualFilterConfig.SkinBeauty::class.java
            className = VisualFilterConfig.FaceAdjustment::class.java.name
            mMap[className] = VisualFilterConfig.FaceAdjustment::class.java
            className = VisualFilterConfig.FaceAdjustmentExtra::class.java.name
            mMap[className] = VisualFilterConfig.FaceAdjustmentExtra::class.java
            className = VisualFilterConfig.Liquify::class.java.name
            mMap[className] = VisualFilterConfig.Liquify::class.java
            className = VisualFilterConfig.AutoKeying::class.java.name
            mMap[className] = VisualFilterConfig.AutoKeying::class.java
            className = VisualFilterConfig.BlurConfig::class.java.name
            mMap[className] = VisualFilterConfig.BlurConfig::class.java
            className = VisualFilterConfig.Pixelate::class.java.name
            mMap[className] = VisualFilterConfig.Pixelate::class.java
        }
    }
}
