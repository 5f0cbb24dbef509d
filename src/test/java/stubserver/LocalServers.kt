package stubserver

import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The tests' local stand-ins of the material/backup and account/pay servers: one StubServer per
 * test class loader on a free loopback port, serving stubs/server-data. Starting it points the
 * app's settings (system properties palmpuzzle.material.server and palmpuzzle.server) at it, so
 * code that reads them afterwards talks to this machine only.
 */
object LocalServers {
    private var server: StubServer? = null

    @Synchronized
    fun url(): String {
        val running = server ?: StubServer.start(0, File(System.getProperty("basedir") ?: ".", "stubs/server-data"))
            .also { server = it }
        System.setProperty("palmpuzzle.material.server", running.url())
        System.setProperty("palmpuzzle.server", running.url())
        return running.url()
    }

    /** Runs a suspending repository call on a worker thread, running main-thread work meanwhile. */
    fun <T> call(block: suspend () -> T): T {
        var result: Result<T>? = null
        Thread { result = runCatching { runBlocking { block() } } }.start()
        await { result != null }
        return result!!.getOrThrow()
    }

    /** Runs posted main-thread work until [done] holds; fails after [timeoutMs]. */
    fun await(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting")
    }
}
