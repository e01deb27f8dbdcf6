/*
 * Test HTTP server whose reply comes from a lambda on path and body, and which logs every request
 * it receives.
 */
package com.jetbrains.toolbox

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList

/** A localhost HTTP server for one test; points Environment at itself and at a fresh data folder. */
class LoopbackServer(private val answer: (path: String, body: String) -> Pair<Int, String>) : AutoCloseable {
    /**
     * Entries are "method path body"; this list tolerates writes from the server thread while the
     * test reads it.
     */
    val requests = CopyOnWriteArrayList<String>()
    /**
     * Port 0 picks a free port.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)

    init {
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readAllBytes().decodeToString()
            requests += "${exchange.requestMethod} ${exchange.requestURI.path} $body"
            val (code, text) = answer(exchange.requestURI.path, body)
            val bytes = text.toByteArray()
            // Length -1 sends no body for an empty reply; otherwise the exact byte count is sent.
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // Set after start, so the chosen port is known.
        System.setProperty("toolbox.baseUrl", "http://localhost:${server.address.port}")
        System.setProperty("toolbox.dataDir", Files.createTempDirectory("toolbox-test").toString())
    }

    override fun close() = server.stop(0)
}
