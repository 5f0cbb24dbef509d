/*
 * Holds one template item received from the server and moves it between forms. Gson fills the
 * primary constructor from network JSON using the @SerializedName names. toJson and readJson write
 * and read an org.json form under the companion's own keys. writeToParcel and the private Parcel
 * constructor pass it between Android components. A secondary constructor makes placeholder
 * entries, and cover_2 picks and caches the cover to show.
 */
package com.lannovo.puzzle.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lannovo.R
import com.lannovo.puzzle.bean.info.CoverInfo
import org.json.JSONObject

class NetworkData(
    val id: String,
    val ufid: String,
    var name: String,
    val duration: Int,
    val file: String,
    val cover: String,
    val cover2: String,
    val updatetime:String?,
    var width: Int,
    var height: Int,
    val video: String?,
    val appkey :String?,
    @SerializedName("text_need")
    val textNeed:Int,
    @SerializedName("picture_need")
    val pictureNeed:Int,
    @SerializedName("video_need")
    val videoNeed:Int,
    @SerializedName("cover_origin")
    val coverOrigin:String?,
    val desc :String?

) : Parcelable {

    /**
     * Cache for cover_2: null until cover_2 is first read, then kept for the life of this object.
     */
    private var coverInfo: CoverInfo? = null

    /**
     * Placeholder entry: id fills both id and ufid, every number is 0 and every other string is
     * empty.
     */
    constructor(name: String, id: String = "-100", file: String = "", cover: String = "") : this(
        id,
        id,
        name = name,
        duration = 0,
        file = file,
        cover = cover,
        cover2 = "",
        updatetime = "",
        width = 0,
        height = 0,"","",
        0,0,0,"","")

    // without any cover, the "-100" entry falls back to the "none" icon
    val cover_2: CoverInfo
        get() {
            if (coverInfo == null) {
                // Preference is cover2, then cover; for example cover2 = "" and cover = "a.jpg"
                // gives CoverInfo("a.jpg").
                coverInfo = if (cover2 != "") {
                    CoverInfo(cover2)
                } else if (cover != "") {
                    CoverInfo(cover)
                } else {
                    if (id == "-100") {
                        CoverInfo(R.drawable.common_ic_none)
                    } else {
                        // Both covers are empty here, so any id other than "-100" gets a CoverInfo
                        // built from the empty string.
                        CoverInfo(cover)
                    }
                }
            }
            return coverInfo!!
        }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side shifts
     * every later field. Each !! throws if a non-null field arrives as null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
    ) {

    }

    /**
     * With org.json, putting a null value removes the key. A null updatetime, video, appkey,
     * coverOrigin or desc is therefore absent and comes back from readJson as "".
     */
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(KEY_ID, id)
        jsonObject.put(KEY_UFID, ufid)
        jsonObject.put(KEY_NAME, name)
        jsonObject.put(KEY_DURATION, duration)
        jsonObject.put(KEY_FILE, file)
        jsonObject.put(KEY_COVER, cover)
        jsonObject.put(KEY_COVER2, cover2)
        jsonObject.put(KEY_UPDATETIME, updatetime)
        jsonObject.put(KEY_WIDTH, width)
        jsonObject.put(KEY_HEIGHT, height)
        jsonObject.put(KEY_VIDEO, video)
        jsonObject.put(KEY_APPKEY, appkey)
        jsonObject.put(KEY_TEXT_NEED,textNeed)
        jsonObject.put(KEY_PICTURE_NEED,pictureNeed)
        jsonObject.put(KEY_VIDEO_NEED,videoNeed)
        jsonObject.put(KEY_COVER_ORIGIN,coverOrigin)
        jsonObject.put(KEY_DESC,desc)

        return jsonObject
    }

    /**
     * Builds a label from the counts; pictureNeed = 3 and textNeed = 2 give "3个素材 2段文字". videoNeed
     * is left out.
     */
    val tint:String get() {
        return "${pictureNeed}个素材 ${textNeed}段文字"
    }

    /**
     * This field order is the parcel format read by the private constructor; keep both in step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(ufid)
        parcel.writeString(name)
        parcel.writeInt(duration)
        parcel.writeString(file)
        parcel.writeString(cover)
        parcel.writeString(cover2)
        parcel.writeString(updatetime)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(video)
        parcel.writeString(appkey)
        parcel.writeInt(textNeed)
        parcel.writeInt(pictureNeed)
        parcel.writeInt(videoNeed)
        parcel.writeString(coverOrigin)
        parcel.writeString(desc)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * These keys are used only by toJson and readJson. Some differ from the Gson names (textNeed
     * vs text_need), so the two JSON forms don't match.
     */
    companion object {
        private const val KEY_ID = "id"
        private const val KEY_UFID = "utid"
        private const val KEY_NAME = "name"
        private const val KEY_DURATION = "duration"
        private const val KEY_FILE = "file"
        private const val KEY_COVER = "cover"
        private const val KEY_COVER2 = "cover2"
        private const val KEY_UPDATETIME = "updatetime"
        private const val KEY_WIDTH = "width"
        private const val KEY_HEIGHT = "height"
        private const val KEY_VIDEO = "video"
        private const val KEY_APPKEY = "appkey"
        private const val KEY_TEXT_NEED = "textNeed"
        private const val KEY_PICTURE_NEED = "pictureNeed"
        private const val KEY_VIDEO_NEED = "videoNeed"
        private const val KEY_COVER_ORIGIN = "coverOrigin"
        private const val KEY_DESC = "desc"


        /**
         * Returns null only for a null object. Missing keys become "" or 0 through optString and
         * optInt.
         */
        @JvmStatic
        fun readJson(jsonObject: JSONObject?): NetworkData? {
            jsonObject ?: return null
            return NetworkData(
                jsonObject.optString(KEY_ID),
                jsonObject.optString(KEY_UFID),
                jsonObject.optString(KEY_NAME),
                jsonObject.optInt(KEY_DURATION),
                jsonObject.optString(KEY_FILE),
                jsonObject.optString(KEY_COVER),
                jsonObject.optString(KEY_COVER2),
                jsonObject.optString(KEY_UPDATETIME),
                jsonObject.optInt(KEY_WIDTH),
                jsonObject.optInt(KEY_HEIGHT),
                jsonObject.optString(KEY_VIDEO),
                jsonObject.optString(KEY_APPKEY),
                jsonObject.optInt(KEY_TEXT_NEED),
                jsonObject.optInt(KEY_PICTURE_NEED),
                jsonObject.optInt(KEY_VIDEO_NEED),
                jsonObject.optString(KEY_COVER_ORIGIN),
                jsonObject.optString(KEY_DESC)
            )
        }

        /**
         * Android rebuilds instances through the private Parcel constructor; newArray only
         * allocates nulls.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<NetworkData> {
            override fun createFromParcel(parcel: Parcel): NetworkData {
                return NetworkData(parcel)
            }

            override fun newArray(size: Int): Array<NetworkData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
