/*
 * Builds the list that myWorkEntities publishes: local images grouped by day. Both loaders collect
 * files from folderPath and, for any other folder, from "palmpuzzle" too, then sort them newest
 * first. They then emit one flat list in which each day's header (type 0, with the date text) is
 * followed by one type 1 entry per image of that day. Each type 1 entry holds the image's absolute
 * path in time. getFilePaths first renames files to a timestamp name and reads times from that
 * name; getFilePaths0 renames nothing and uses lastModified.
 */
package com.selledex.palmpuzzle.viewmode

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.selledex.palmpuzzle.mode.entity.MyWorkEntity
import com.selledex.palmpuzzle.util.FileUtil
import com.selledex.palmpuzzle.util.Regular
import com.bravotra.baselib.viewmodel.BaseViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class WorkViewModel : BaseViewModel() {
    val myWorkEntities: MutableLiveData<ArrayList<MyWorkEntity>> = MutableLiveData()

    private fun getFilePathList(folderPath: String):ArrayList<File>{
        var fileList = FileUtil.getFolderFiles(folderPath)?.asList() ?: arrayListOf<File>()
        val fileList1 = ArrayList<File>(fileList)
        // Unless folderPath is exactly "palmpuzzle", the files FileUtil returns for "palmpuzzle"
        // are appended after folderPath's own, so the result mixes both locations.
        if (folderPath != "palmpuzzle") {
            fileList1.addAll(FileUtil.getFolderFileArray("palmpuzzle")?.asList() ?: arrayListOf<File>())
        }
        return fileList1
    }

    private fun getFiles(folderPath: String):ArrayList<File>{
        var fileList = FileUtil.getFolderFiles(folderPath)?.asList() ?: arrayListOf<File>()

        val fileList1 = ArrayList<File>(fileList)
        if (folderPath != "palmpuzzle") {
            fileList1.addAll(FileUtil.getFolderFileArray("palmpuzzle")?.asList() ?: arrayListOf<File>())
        }
        //修改图片名
        for (idx in fileList1.indices) {
            val i = fileList1[idx]
            val extension = i.name.lastIndexOf(".")
            // Skips names with no dot, and names whose only dot is at index 0 such as ".nomedia".
            if (extension > 0) {
                val suffix = i.name.substring(extension)
                // Renames to "<folderPath>/<lastModified millis><suffix>". For example, a.png
                // modified at 1700000000000 becomes 1700000000000.png, which moves "palmpuzzle"
                // files into folderPath. A name that is already taken leaves the file unrenamed.
                val newName = String.format("%s/%d%s",folderPath, i.lastModified(), suffix)
                val target = File(newName)
                if (!target.exists() && i.renameTo(target)) {
                    // Storing the renamed File lets getFilePaths parse the new timestamp name
                    // instead of the old one.
                    fileList1[idx] = target
                }
            }
        }

        return fileList1
    }

    /**
     * 获取本地图片文件（文件名为时间戳），按日期分组后更新 myWorkEntities
     */
    fun getFilePaths(folderPath: String){
        val fileList = getFiles(folderPath)
        // Exchange sort by numeric name prefix, newest first: 100.png, 300.png, 200.jpg become
        // 300, 200, 100. A pair is swapped only when Regular.isNumeric accepts both prefixes.
        for (i in fileList.indices) {
            for (j in i + 1 until fileList.size) {
                val a = fileList[i].name.split(".")
                val b = fileList[j].name.split(".")
                if (Regular.isNumeric(a[0]) && Regular.isNumeric(b[0])){
                    if (a[0].toLong() < b[0].toLong()) {
                        val temp = fileList[i]
                        fileList[i] = fileList[j]
                        fileList[j] = temp
                    }
                }
            }
        }
        val filePaths: MutableList<String> = mutableListOf()
        val dateList: MutableList<String> = mutableListOf()
        val mapDate: MutableSet<String> = mutableSetOf()
        for (file: File in fileList){
            if (file.name.endsWith(".png") || file.name.endsWith(".jpg")){
                // Only names whose text before the first dot parses as a Long are kept; that value
                // is the epoch-millisecond time behind the day label.
                if (file.name.split(".")[0].toLongOrNull() != null){
                    filePaths.add(file.absolutePath)
                    dateList.add(file.name.split(".")[0])
                    val date = Date(file.name.split(".")[0].toLong())
                    // mutableSetOf keeps insertion order, so each day appears once and day headers
                    // follow the newest-first file order.
                    mapDate.add(SimpleDateFormat("yyyy年MM月dd日").format(date))
                    Log.d("getFilePaths", SimpleDateFormat("yyyy年MM月dd日").format(date))
                }
            }
        }
        val list = mutableListOf<MyWorkEntity>()
        for (date in mapDate){
            val myWorkEntity = MyWorkEntity()
            myWorkEntity.date = date
            myWorkEntity.type = 0
            list.add(myWorkEntity)
            // Every day rescans all files. SimpleDateFormat formats the Long directly as epoch
            // milliseconds, so a file lands under the header whose text matches its own day.
            for (i in dateList.indices){
                if (date == SimpleDateFormat("yyyy年MM月dd日").format(dateList[i].toLong())){
                    val myWorkEntity1 = MyWorkEntity()
                    myWorkEntity1.type = 1
                    myWorkEntity1.time = filePaths[i]
                    list.add(myWorkEntity1)
                }
            }
        }

        // Setting value must happen on the main thread. The cast holds because mutableListOf
        // builds an ArrayList.
        myWorkEntities.value = list as ArrayList<MyWorkEntity>
    }




    /**
     * 获取本地图片文件，按修改时间的日期分组后更新 myWorkEntities
     */
    fun getFilePaths0(folderPath: String){
        val fileList = getFilePathList(folderPath)
        for (i in fileList.indices) {
            for (j in i + 1 until fileList.size) {
                // Same newest-first exchange sort, keyed on lastModified, so every file takes
                // part, including files with non-numeric names.
                if (fileList[i].lastModified() < fileList[j].lastModified()) {
                    val temp = fileList[i]
                    fileList[i] = fileList[j]
                    fileList[j] = temp
                }
            }
        }

        val filePaths: MutableList<String> = mutableListOf()
        val dateList: MutableList<String> = mutableListOf()
        val mapDate: MutableSet<String> = mutableSetOf()
        for (file: File in fileList){
            // The third check has no dot, so any name that ends in jpeg matches.
            if (file.name.endsWith(".png") || file.name.endsWith(".jpg") || file.name.endsWith("jpeg")){
                filePaths.add(file.absolutePath)
                // Kept as a string only to be parsed back to a Long when days are matched below.
                dateList.add(file.lastModified().toString())
                val date = Date(file.lastModified())
                mapDate.add(SimpleDateFormat("yyyy年MM月dd日").format(date))
                Log.d("getFilePaths", SimpleDateFormat("yyyy年MM月dd日").format(date))
            }
        }
        val list = mutableListOf<MyWorkEntity>()
        for (date in mapDate){
            val myWorkEntity = MyWorkEntity()
            myWorkEntity.date = date
            myWorkEntity.type = 0
            list.add(myWorkEntity)
            for (i in dateList.indices){
                if (date == SimpleDateFormat("yyyy年MM月dd日").format(dateList[i].toLong())){
                    val myWorkEntity1 = MyWorkEntity()
                    myWorkEntity1.type = 1
                    myWorkEntity1.time = filePaths[i]
                    list.add(myWorkEntity1)
                }
            }
        }

        // postValue lets this loader run off the main thread; observers get the list later on the
        // main thread.
        myWorkEntities.postValue(list as ArrayList<MyWorkEntity>?)
    }
}
