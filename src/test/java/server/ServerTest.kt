/*
 * Gives each test instance its own API server on a free port, points C.BaseUrl at it, and stops it
 * after the test. waitUntil polls while running the main looper.
 */
package server

import com.rs.dhb.config.C
import org.junit.After
import org.robolectric.shadows.ShadowLooper.idleMainLooper

abstract class ServerTest {
    /**
     * Port 0 asks the system for a free port, and the chosen port is read back for the URL.
     */
    private val server = startApiServer(0).also { C.BaseUrl = "http://127.0.0.1:${it.address.port}/" }

    @After
    fun stopServer() = server.stop(0)

    fun waitUntil(done: () -> Boolean) {
        // Up to 400 checks 25 ms apart, about 10 s in all, idling the main looper between checks
        // so posted callbacks run.
        repeat(400) { if (done()) return else Thread.sleep(25).also { idleMainLooper() } }
        error("timed out")
    }
}
