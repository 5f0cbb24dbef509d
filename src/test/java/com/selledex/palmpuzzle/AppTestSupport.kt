package com.selledex.palmpuzzle

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * One local server for the whole test JVM: the account server (AppConfig.APP_HTTP) and the
 * material server (Configuration.BASE_URL) both point at it, so nothing leaves this machine.
 * It answers 404 to everything unless a test puts a body for a path into [bodies]; [paths] lists
 * the paths asked for.
 */
object LocalServer {
    val bodies = java.util.concurrent.ConcurrentHashMap<String, String>()
    val paths: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    @Synchronized
    fun start() {
        if (System.getProperty("palmpuzzle.server") != null) return
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path?.substringBefore('?') ?: ""
                paths.add(path)
                val body = bodies.entries.firstOrNull { path.endsWith(it.key) }?.value
                return if (body != null) MockResponse().setBody(body) else MockResponse().setResponseCode(404)
            }
        }
        server.start()
        System.setProperty("palmpuzzle.server", server.url("/").toString())
        System.setProperty("palmpuzzle.material.server", server.url("/").toString().trimEnd('/'))
    }
}

fun idle(millis: Long = 0) {
    if (millis > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    shadowOf(Looper.getMainLooper()).idle()
}

/** The consent dialog WelcomeActivity shows, or null when none is showing. */
fun consentDialog(activity: FragmentActivity): DialogFragment? =
    activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull { it.dialog?.isShowing == true }

/** The texts of the TextViews on screen under [root], in layout order. */
fun visibleTexts(root: View): List<String> {
    val out = ArrayList<String>()
    fun walk(v: View) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank() && v.getGlobalVisibleRect(Rect())) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(root)
    return out
}

fun Activity.texts(): List<String> = visibleTexts(window.decorView)
