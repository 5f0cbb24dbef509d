/*
 * Abstract face engine with create and release hooks, and bitmap processing either reported to a
 * listener or returned by suspending as nullable points.
 */
package com.dalrivio.engine.face

import android.graphics.Bitmap
import android.graphics.PointF
import com.dalrivio.engine.bean.base.BaseFaceConfig
import com.dalrivio.engine.listener.OnEngineFaceListener

abstract class FaceEngine{
    abstract fun create()
    abstract fun release()

    abstract fun asyncProcess(btImage: Bitmap, listener: OnEngineFaceListener)
    abstract suspend fun asyncProcess(btImage: Bitmap): Array<PointF?>

    abstract fun isSameConfig(config: BaseFaceConfig): Boolean
}
