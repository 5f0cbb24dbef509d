/*
 * Wraps one collage image as a MediaObject (a Pip) and keeps its display rectangle, angle, flip,
 * optional mask and filter, and lock flag together with it. The maskInfo and filterInfo setters
 * push each change into whichever MediaObject is current, and replace and onCopy rebuild that
 * object, so they assign mask and filter again afterwards. moveFile or moveDraft must run before
 * toTemplateJson, because the serializers write movePath and toTemplateJson returns null while
 * movePath is null. readTemplateJson (flat layout) and readTemplate2Json (layout nested under
 * "media") rebuild an instance from JSON and register any mask they read.
 */
package com.lannovo.puzzle.bean.material

import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri

import com.lannovo.puzzle.bean.type.MaterialType
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.helper.TemplateHelper
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.utils.DataUtils
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.utils.PuzzleUtils
import com.lannovo.puzzle.utils.UriUtils
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.models.FlipType
import com.alvaza.models.MediaObject
import com.alvaza.models.MediaRefreshType
import com.alvaza.models.Pip
import com.dalrivio.common.helper.log
import com.dalrivio.common.utils.TemplateUtils

import java.io.File

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

/**
 * - 拼图媒体属性类
 */
class CollageMaterial (var path: String): BaseMaterial(){
    /**
     * Reassigned by replace and onCopy; the mask and filter setters always act on the object held
     * here at the moment they run.
     */
    var mediaObject = MediaObject(path)
    /**
     * Stays null until moveFile succeeds (it then holds "subdirectory/hash.ext", relative to
     * rootPath) or moveDraft runs (it then holds mediaPath as is); every serializer writes it
     * under KEY_PATH.
     */
    @Transient
    private var movePath:String?=null
    /**
     * Written both next to the "media" object and inside it by toDraftJson, and only next to it by
     * toTemplateJson.
     */
    var areaMaskId:String?=null
    var maskInfo:MaskMaterial?=null
    set(value) {
        // Assigning null passes null to setMaskObject as well, so clearing the field also clears
        // the mask on the media.
        field=value
        mediaObject.setMaskObject(value?.maskObject)
    }
    var filterInfo:FilterMaterial?=null
    set(value) {
        field=value
        // The filter is applied with getFilter(0f); assigning null passes null to changeFilter.
        mediaObject.changeFilter(value?.getFilter(0f))
    }
    /**
     * Serialized as replaceType 3 when true and 1 otherwise; readTemplate2Json restores it from
     * replaceType == 3.
     */
    var isLocking=false

    /**
     * Fits the image centred in the preview so that its limiting side spans 60% of the preview
     * (0.2 to 0.8) while the true aspect ratio is kept. Example with previewAsp 1.0: a 2000x1000
     * image has aspect 2.0, so it takes the else branch with temp = 0.3 and gets (0.2, 0.35, 0.8,
     * 0.65); a 1000x2000 image gets (0.35, 0.2, 0.65, 0.8).
     */
    init {
        setMarkCover(path)
        val previewAsp= ValueManager.previewAsp
        // The multiplication by 1.0f makes the division float, so a zero height gives Infinity,
        // which takes the else branch with temp 0, rather than throwing.
        val width=mediaObject.width*1.0f
        val height=mediaObject.height
        val aspect=width/height
        mediaObject.showRectF= if (previewAsp>aspect){
            //比预览区更窄，以高度为准
            val temp=aspect*0.6f/previewAsp
            RectF((1-temp)/2f,0.2f,(1+temp)/2f,0.8f)
        }else{
            val temp=0.6f/aspect*previewAsp
            RectF(0.2f,(1-temp)/2f,0.8f,(1+temp)/2f)
        }
        mediaObject.showAngle=0
        mediaObject.setClearImageDefaultAnimation(true)
        mediaObject.isBlendEnabled=true
    }

    /**
     * - 更换图片
     * @param path 待更换的文件路径
     */
    fun replace(path:String){
        this.path=path
        setMarkCover(path)
        val mediaObject=MediaObject(path)
        PuzzleUtils.replaceMedia(mediaObject,this.mediaObject)  //复制属性
        this.mediaObject=mediaObject
        setMarkName(path.hashCode().toString())
        this.mediaObject.setMaskObject(maskInfo?.maskObject)    //新对象需重新设置遮罩
        this.mediaObject.changeFilter(filterInfo?.getFilter(0f))
    }



    /**
     * - 重置素材
     */
    fun onReset(){
        val previewAsp= ValueManager.previewAsp
        val width=mediaObject.showRectF.width()
        val height=mediaObject.showRectF.height()
        val aspect=(width/height)*previewAsp
        mediaObject.showRectF= if (previewAsp>aspect){
            //比预览区更窄，以高度为准
            val temp=aspect*0.6f/previewAsp
            RectF((1-temp)/2f,0.2f,(1+temp)/2f,0.8f)
        }else{
            val temp=0.6f/aspect*previewAsp
            RectF(0.2f,(1-temp)/2f,0.8f,(1+temp)/2f)
        }
        mediaObject.showAngle=0
        mediaObject.refresh()
    }

    /**
     * - 复制素材信息
     */
    fun onCopy():CollageMaterial{
        val collageMaterial= CollageMaterial(path)

        this.copy(collageMaterial)

        collageMaterial.setTimeline(mediaObject.timelineFrom,mediaObject.timelineTo)
        collageMaterial.mediaObject=mediaObject.copy()
        collageMaterial.areaMaskId=areaMaskId
        collageMaterial.maskInfo=maskInfo?.onCopy()
        collageMaterial.filterInfo=filterInfo?.onCopy()
        collageMaterial.isLocking=isLocking
        return collageMaterial
    }

    /**
     * - 判断是否点中此素材
     * @param x x坐标
     * @param y y坐标
     * @return 返回是否点中当前图层
     */
    override fun clickSelected(x: Float, y: Float): Boolean {
        if (getLock()){
            return false
        }
        return DataUtils.isClickArea(x,y,mediaObject.showRectF,mediaObject.showAngle.toFloat())
    }

    /**
     * - 设置水平镜像
     */
    fun setMirroringHor(){
        mediaObject.flipType=when(mediaObject.flipType){
            null->FlipType.FLIP_TYPE_HORIZONTAL
            FlipType.FLIP_TYPE_NONE->FlipType.FLIP_TYPE_HORIZONTAL
            FlipType.FLIP_TYPE_HORIZONTAL->FlipType.FLIP_TYPE_NONE
            FlipType.FLIP_TYPE_VERTICAL->FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
            FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL->FlipType.FLIP_TYPE_VERTICAL
            else ->FlipType.FLIP_TYPE_HORIZONTAL
        }

        mediaObject.refresh()
    }

    /**
     * - 设置垂直镜像
     */
    fun setMirroringVer(){
        mediaObject.flipType=when(mediaObject.flipType){
            null->FlipType.FLIP_TYPE_VERTICAL
            FlipType.FLIP_TYPE_NONE->FlipType.FLIP_TYPE_VERTICAL
            FlipType.FLIP_TYPE_HORIZONTAL->FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
            FlipType.FLIP_TYPE_VERTICAL->FlipType.FLIP_TYPE_NONE
            FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL->FlipType.FLIP_TYPE_HORIZONTAL
            else ->FlipType.FLIP_TYPE_VERTICAL
        }
        mediaObject.refresh()
    }

    /**
     * - 设置当前素材的时间线
     * @param start 起始时间
     * @param end 结束时间
     */
    fun setTimeline(start:Float,end:Float){
        mediaObject.setTimelineRange(start,end)
    }

    /**
     * - 恢复操作
     */
    fun restore(){
        maskInfo?.registered()
    }

    /**
     * - 调整比例
     * @param asp 待调整比例
     */
    fun modifyRatio(asp:Float){
        val curAsp=if (mediaObject.clipRectF.isEmpty) {
            mediaObject.width.toFloat()/mediaObject.height.toFloat()
        }else{
            mediaObject.clipRectF.width()/mediaObject.clipRectF.height()
        }
        mediaObject.showRectF= PuzzleUtils.correctionRatio(mediaObject.showRectF,curAsp,ValueManager.previewAsp,asp)
    }

    /**
     * - 是否为默认空白素材
     * @return 是返回true，否则返回false
     */
    fun isDefault():Boolean{
        return getMarkName()=="default"
    }


    /**
     * - 刷新显示区域
     * @param showRectF 待显示区域
     * @param angle 当前pip角度
     */
    override fun refreshShow(showRectF: RectF, angle: Float) {
        mediaObject.showAngle=-angle.toInt()
       mediaObject.showRectF=showRectF
        mediaObject.refresh(MediaRefreshType.POSITION)
    }


    /**
     * 获取素材类型
     * @return 素材类型
     */
    override fun getMarkType(): MaterialType {
        return MaterialType.COLLAGE
    }

    /**
     * Returns a new one-element list on each call, holding the current mediaObject.
     */
    override fun getMaterialList(): MutableList<Pip> {
        val list= mutableListOf<Pip>()
        list.add(mediaObject)
        return list
    }

    /**
     * - 移动文件
     * @param rootPath 需移动到的根路径
     * @param subdirectory 根路径下的子文件夹
     * @return 返回是否移动成功
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {

        var state:Boolean
        var tempName:String
        mediaObject.mediaPath?.apply {
            val file= if (UriUtils.isUri(this)){
                val uri= Uri.parse(this)
                File(UriUtils.getAbsolutePath(PuzzleSdkInit.context,uri)?:this)
            }else{
                File(this)
            }
            tempName=file.name
            // The suffix keeps its dot and is lowercased, so "IMG.HEIC" gives ".heic" and takes
            // the JPEG branch; a name without a dot gets an empty suffix.
            var suffix=if (tempName.contains(".")) tempName.substring(tempName.lastIndexOf(".")) else ""
            suffix=suffix.lowercase()
            if (file.exists()){
                if (suffix==".heic"|| suffix==".heif"){
                    tempName="$subdirectory/${tempName.hashCode()}.jpg"
                    state=BitmapUtils.saveBitmapToFile(BitmapFactory.decodeFile(PuzzlePathUtils.getFilePath(file)), 100,PuzzlePathUtils.getFilePath(rootPath,tempName))
                }else{
                    tempName="$subdirectory/${tempName.hashCode()}$suffix"
                    state=TemplateHelper.moveFile(file,File(rootPath,tempName))
                }
                if (state){
                    // movePath changes only when the copy succeeds, so a failed call leaves any
                    // earlier value in place.
                    movePath=tempName
                }
            }else{
                state=false
            }
        }?:return false

        if (!state){
            return false
        }
        maskInfo?.apply {
            TemplateHelper.mkDir(rootPath,"Mask")
            if (!moveFile(rootPath,"Mask")){
                return false
            }
        }
        filterInfo?.apply {
            TemplateHelper.mkDir(rootPath,"Filter")
            if (!moveFile(rootPath,"Filter")){
                return false
            }
        }

        return true
    }


    /**
     * - 移动到草稿文件
     * @param rootPath 欲移动到的文件根路径
     * @param subdirectory 根路径子文件夹位置
     * @return 返回是否移动成功
     */
    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        movePath=mediaObject.mediaPath
        maskInfo?.apply {
            TemplateHelper.mkDir(rootPath, "Mask")
            if(!moveDraft(rootPath,"Mask")){
                return false
            }
        }
        filterInfo?.apply {
            TemplateHelper.mkDir(rootPath,"Filter")
            if (!moveDraft(rootPath,"Filter")){
                return false
            }
        }
        return true
    }

    /**
     * - 拼接草稿json
     * @return 拼接完整的草稿json
     */
    @Throws(JSONException::class)
    override fun toDraftJson(): JSONObject {
        val jsonObject=JSONObject()
        this.toJson(jsonObject)
        jsonObject.put(KEY_PATH,movePath)
        val cropRectF= TemplateUtils.rectF2Json(
            RectF(
                mediaObject.clipRectF.left/mediaObject.width,
                mediaObject.clipRectF.top/mediaObject.height,
                mediaObject.clipRectF.right/mediaObject.width,
                mediaObject.clipRectF.bottom/mediaObject.height
            )
        )
        jsonObject.put(KEY_CROP_RECT_F,cropRectF)
        jsonObject.put(KEY_SHOE_RECT_F,TemplateUtils.rectF2Json(mediaObject.showRectF))
        jsonObject.put(KEY_ALPHA,mediaObject.alpha)
        jsonObject.put(KEY_ANGLE,mediaObject.showAngle)
        val flip=mediaObject.flipType
        jsonObject.put(KEY_MIRROR_HORIZONTAL,flip == FlipType.FLIP_TYPE_HORIZONTAL || flip == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL)
        jsonObject.put(KEY_MIRROR_VERTICAL,flip == FlipType.FLIP_TYPE_VERTICAL || flip == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL)
        maskInfo?.apply {
            jsonObject.put(KEY_MASK,this.toDraftJson())
        }
        jsonObject.put(KEY_AREA_MASK_ID,areaMaskId)
        filterInfo?.apply {
            this.toDraftJson(jsonObject)
        }
        jsonObject.put(KEY_REPLACE_TYPE, if (isLocking) 3 else 1)
        val mainJson=JSONObject()
        mainJson.put(KEY_AREA_MASK_ID,areaMaskId)
        mainJson.put(KEY_MEDIA,jsonObject)
        return mainJson
    }

    /**
     * Uses the same layout as toDraftJson but calls the template variants of the base, mask and
     * filter writers. It returns null when no move has set movePath, or on a JSONException.
     */
    override fun toTemplateJson(): JSONObject? {
        movePath?:return null
        val jsonObject=JSONObject()
        try {
            val collageJson = JSONObject()
            this.toTemplate(collageJson)
            collageJson.put(KEY_PATH,movePath)
            val cropRectF=TemplateUtils.rectF2Json(
                RectF(
                    mediaObject.clipRectF.left/mediaObject.width,
                    mediaObject.clipRectF.top/mediaObject.height,
                    mediaObject.clipRectF.right/mediaObject.width,
                    mediaObject.clipRectF.bottom/mediaObject.height
                )
            )
            collageJson.put(KEY_CROP_RECT_F,cropRectF)
            collageJson.put(KEY_SHOE_RECT_F,TemplateUtils.rectF2Json(mediaObject.showRectF))
            collageJson.put(KEY_ALPHA,mediaObject.alpha)
            collageJson.put(KEY_ANGLE,mediaObject.showAngle)
            val flip=mediaObject.flipType
            collageJson.put(KEY_MIRROR_HORIZONTAL,flip == FlipType.FLIP_TYPE_HORIZONTAL || flip == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL)
            collageJson.put(KEY_MIRROR_VERTICAL,flip == FlipType.FLIP_TYPE_VERTICAL || flip == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL)
            maskInfo?.apply {
                collageJson.put(KEY_MASK,this.toTemplateJson())
            }
            filterInfo?.apply {
                this.toTemplateJson(collageJson)
            }
            collageJson.put(KEY_REPLACE_TYPE, if (isLocking) 3 else 1)
            jsonObject.put(KEY_AREA_MASK_ID,areaMaskId)
            jsonObject.put(KEY_MEDIA,collageJson)
        }catch (e:JSONException){
            return null
        }

        return jsonObject
    }

    /**
     * Holds only the path and replaceType, and is null if writing either fails.
     */
    val mediaJson: JSONObject? get() {
        val jsonObject=JSONObject()
        try {
            jsonObject.put(KEY_PATH,movePath)
            jsonObject.put(KEY_REPLACE_TYPE, if (isLocking) 3 else 1)
        }catch (e:JSONException){
            return null
        }
        return jsonObject
    }


    companion object{
        private const val KEY_PATH="path"
        private const val KEY_MEDIA="media"
        private const val KEY_AREA_MASK_ID="areaMaskId"
        private const val KEY_CROP_RECT_F="cropRect"
        private const val KEY_SHOE_RECT_F="showRectF"
        private const val KEY_ALPHA="alpha"
        private const val KEY_ANGLE="rotate"
        private const val KEY_MIRROR_HORIZONTAL="isHorizontalMirror"
        private const val KEY_MIRROR_VERTICAL="isVerticalMirror"
        private const val KEY_MASK="mask"
        private const val KEY_REPLACE_TYPE="replaceType"

        /**
         * - 通过模板json来获取拼图信息
         * @param root 根目录
         * @param json 模板json
         * @return 返回已读取拼图信息的实体对象
         */
        @JvmStatic
        fun readTemplateJson(root:String,json: JSONObject):CollageMaterial?{
            val path=json.optString(KEY_PATH)

            val realPath= if (BaseMaterial.isDraft(json)){
                path
            }else{
                PuzzlePathUtils.getFilePath(root,path)
            }?:return null
            try {
                val collageMaterial= CollageMaterial(realPath)
                val mediaObject=collageMaterial.mediaObject
                val cropRectF=TemplateUtils.json2RectF(json.optJSONObject("cropRectF"))
                mediaObject.clipRectF=RectF(cropRectF.left*mediaObject.width,cropRectF.top*mediaObject.height,cropRectF.right*mediaObject.width,cropRectF.bottom*mediaObject.height)
                mediaObject.showRectF=TemplateUtils.json2RectF(json.optJSONObject(KEY_SHOE_RECT_F))
                mediaObject.setClearImageDefaultAnimation(true)
                mediaObject.alpha=json.optDouble(KEY_ALPHA).toFloat()
                // optDouble gives NaN for a missing key, and NaN.toInt() is 0, so the angle
                // defaults to 0.
                mediaObject.showAngle=json.optDouble("angle").toInt()

                val horizontal=json.optBoolean(KEY_MIRROR_HORIZONTAL)
                val vertical=json.optBoolean(KEY_MIRROR_VERTICAL)
                if (horizontal && vertical){
                    mediaObject.flipType=FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
                }else if(horizontal){
                    mediaObject.flipType=FlipType.FLIP_TYPE_HORIZONTAL
                }else if(vertical){
                    mediaObject.flipType=FlipType.FLIP_TYPE_VERTICAL
                }
                json.optJSONObject(KEY_MASK)?.apply {
                    val mask= MaskMaterial.readTemplateJson(root,this)
                    mask.registered()
                    collageMaterial.maskInfo=mask
                }
                json.optJSONObject("filter")?.apply {
                    val filter= FilterMaterial.readTemplateJson(root,this)
                    filter?.let {
                        collageMaterial.filterInfo=it
                    }
                }
                collageMaterial.readJson(json)
                collageMaterial.areaMaskId=json.optString(KEY_AREA_MASK_ID)

                return collageMaterial
            }catch (e:Exception){
                e.log()
            }
            return null
        }

        /**
         * - 读取草稿箱或模板2.0json
         * @param root 根目录
         * @param json 图层信息json
         * @return 返回已读取信息的实体对象
         */
        @JvmStatic
        fun readTemplate2Json(root:String,json: JSONObject):CollageMaterial?{
            val areaMaskId=json.optString(KEY_AREA_MASK_ID)
            val mediaJson=json.optJSONObject(KEY_MEDIA)
            mediaJson?.apply {
                val path=mediaJson.optString(KEY_PATH)
                val realPath= if (BaseMaterial.isDraft(mediaJson)){
                    path
                }else{
                    PuzzlePathUtils.getFilePath(root,path)
                }
                realPath?.let {
                    try {
                        val collageMaterial= CollageMaterial(it)
                        val mediaObject=collageMaterial.mediaObject
                        val cropRectF=TemplateUtils.json2RectF(mediaJson.optJSONObject(KEY_CROP_RECT_F))
                        mediaObject.clipRectF=RectF(cropRectF.left*mediaObject.width,cropRectF.top*mediaObject.height,cropRectF.right*mediaObject.width,cropRectF.bottom*mediaObject.height)
                        mediaObject.showRectF=TemplateUtils.json2RectF(mediaJson.optJSONObject(KEY_SHOE_RECT_F))
                        mediaObject.setClearImageDefaultAnimation(true)
                        mediaObject.alpha=mediaJson.optDouble(KEY_ALPHA).toFloat()
                        mediaObject.showAngle=mediaJson.optDouble(KEY_ANGLE).toInt()

                        val horizontal=mediaJson.optBoolean(KEY_MIRROR_HORIZONTAL)
                        val vertical=mediaJson.optBoolean(KEY_MIRROR_VERTICAL)
                        if (horizontal && vertical){
                            mediaObject.flipType=FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
                        }else if (horizontal){
                            mediaObject.flipType=FlipType.FLIP_TYPE_HORIZONTAL
                        }else if (vertical){
                            mediaObject.flipType=FlipType.FLIP_TYPE_VERTICAL
                        }
                        mediaJson.optJSONObject(KEY_MASK)?.apply {
                            val mask= MaskMaterial.readTemplateJson(root,this)
                            mask.registered()
                            collageMaterial.maskInfo=mask
                        }
                        //滤镜
                        val filter= FilterMaterial.readTemplate2Json(root,mediaJson)
                        filter?.let {iFilterInfo->
                            collageMaterial.filterInfo=iFilterInfo
                        }

                        collageMaterial.readJson(mediaJson)
                        collageMaterial.areaMaskId=areaMaskId
                        collageMaterial.isLocking=mediaJson.optInt(KEY_REPLACE_TYPE)==3

                        return collageMaterial
                    }catch (e:Exception){
                        e.log()
                    }
                }
            }
            return null
        }
    }
}
