/*
 * Reports export outcome: a path on success, a message on failure.
 */
package com.lannovo.puzzle.entry

interface PuzzleSdkExportCallBack {
    fun onSuccess(path: String?)
    fun onFail(msg: String?)
}
