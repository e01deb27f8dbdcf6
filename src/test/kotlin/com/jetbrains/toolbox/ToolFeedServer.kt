/*
 * Serves a feed and a downloadable zip for the core tests, with settings that drop the feed, fail
 * downloads or stall them. The zip and its SHA-256 are made once per server. feedXml embeds that
 * hash and size, so installs verify unless a test passes another hash.
 */
package com.jetbrains.toolbox

import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest
import java.util.HexFormat
import java.util.concurrent.CountDownLatch
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A localhost feed and download server for the core tests, with a fresh data folder. */
class ToolFeedServer : AutoCloseable {
    val zip: ByteArray = ByteArrayOutputStream().also { buffer ->
        ZipOutputStream(buffer).use { zip ->
            zip.putNextEntry(ZipEntry("bin/launcher.sh"))
            // The launcher appends its first argument to recent-projects.txt two folders above
            // bin, which is beside the tool's build folders.
            zip.write("#!/bin/sh\n[ -n \"\$1\" ] && echo \"\$1\" >> \"\$(dirname \"\$0\")/../../recent-projects.txt\"\n".toByteArray())
            zip.putNextEntry(ZipEntry("bin/demo-ide.vmoptions"))
            zip.write("-Dx=1\n-Xmx512m\n".toByteArray())
        }
    }.toByteArray()
    /**
     * Lower-case hex of the zip's digest.
     */
    val sha: String = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(zip))
    var feed: String? = feedXml()
    var downloadStatus = 200
    /**
     * When set, each download pauses after its first 100 bytes until released.
     */
    var slow: CountDownLatch? = null
    val firstPartSent = CountDownLatch(1)
    val dataDir: Path = Files.createTempDirectory("toolbox-core")
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)

    init {
        server.createContext("/feed.xml") { exchange ->
            val body = feed?.toByteArray()
            // A null feed answers 404 with no body.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (body != null) it.write(body) }
        }
        server.createContext("/download/") { exchange ->
            exchange.sendResponseHeaders(downloadStatus, if (downloadStatus == 200) zip.size.toLong() else -1)
            exchange.responseBody.use {
                // Any status other than 200 sends headers only.
                if (downloadStatus != 200) return@use
                // The zip's entry headers alone exceed 100 bytes, so this split always fits.
                it.write(zip, 0, 100)
                // Flushed so the client really receives the first part before the pause.
                it.flush()
                firstPartSent.countDown()
                slow?.await()
                it.write(zip, 100, zip.size - 100)
            }
        }
        // A thread per exchange keeps a stalled download from blocking feed requests.
        server.executor = java.util.concurrent.Executors.newCachedThreadPool()
        server.start()
        System.setProperty("toolbox.baseUrl", "http://localhost:${server.address.port}")
        System.setProperty("toolbox.dataDir", dataDir.toString())
    }

    fun feedXml(sha: String = this.sha, license: String = "") = """
        <feed>
          <tool id="demo-ide" name="Demo IDE" type="ide" licenseAgreement="$license">
            <build version="1.0" build="101" channel="release" size="${zip.size}" sha256="$sha" url="/download/demo-ide/101.zip"/>
            <build version="1.1" build="102" channel="release" size="${zip.size}" sha256="$sha" url="/download/demo-ide/102.zip"/>
          </tool>
          <self name="Toolbox Demo" version="1.0.0" build="100"><level name="release" order="0"/><level name="eap" order="1"/></self>
          <service id="svc" name="Service" description="d" url="/services/svc"/>
          <propose tool="demo-ide"/>
        </feed>
    """.trimIndent()

    override fun close() {
        // Releases a stalled handler first, so stopping does not leave it waiting.
        slow?.countDown()
        server.stop(0)
        dataDir.toFile().deleteRecursively()
    }
}
