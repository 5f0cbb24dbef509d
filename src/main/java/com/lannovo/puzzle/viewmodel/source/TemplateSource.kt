/*
 * Uploads a puzzle template (zip and cover bodies plus metadata taken from a draft) through
 * UgcRepository and reports the outcome as a LiveData that emits a single Result. createTemplate
 * builds the request inside fire, which runs it on the IO dispatcher, turns any thrown Exception
 * into a failure and emits once.
 */
package com.lannovo.puzzle.viewmodel.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.lannovo.puzzle.bean.ProjectDraft
import com.lannovo.puzzle.viewmodel.repository.UgcRepository
import kotlinx.coroutines.Dispatchers
import okhttp3.RequestBody
import kotlin.coroutines.CoroutineContext

class TemplateSource {

    fun createTemplate(
        name: String,
        desc: String,
        categoryName: String,
        draft: ProjectDraft,
        zipBody: RequestBody,
        coverBody: RequestBody
    ): LiveData<Result<String>> = fire {
        // Image count comes from draft.lockingSize and sticker count from the subtitle list size;
        // height scales the fixed 720 width by the aspect ratio and truncates, so asp 1.5 gives
        // 480.
        val file = UgcRepository.createFile(
            key = "templatePuzzle",
            category = categoryName,
            name = name,
            desc = desc,
            numberImage = draft.lockingSize,
            numberSticker = draft.subtitleList.size,
            width = 720,
            height = (720 / draft.asp).toInt(),
            file = zipBody,
            cover = coverBody
        )
        //状态码是0表示成功
        if (file.code == 0) {
            // On success the response message, not the code, is the value observers receive.
            Result.success(file.msg)
        } else {
            Result.failure(RuntimeException("response status is ${file.code} and ${file.msg}"))
        }
    }

    /**
     * 在指定调度器（默认IO）上执行block，并把结果发送到LiveData；
     * block抛出的异常转换为失败结果
     */
    private fun <T> fire(
        context: CoroutineContext = Dispatchers.IO,
        block: suspend () -> Result<T>
    ) = liveData<Result<T>>(context) {
        val result = try {
            block()
        } catch (e: Exception) {
            Result.failure(e)
        }
        emit(result)
    }
}
