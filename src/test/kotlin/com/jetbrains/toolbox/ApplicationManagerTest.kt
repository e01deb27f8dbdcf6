/*
 * Exercises ApplicationManager against a ToolFeedServer that serves a two-build feed and a small
 * zip. Each test gets a fresh server, data folder and settings. The manager is built lazily, so a
 * test can change the server or settings before its first use. The tests cover the install,
 * update, rollback and uninstall cycle, project history and persisted settings. They also check
 * that checksum, HTTP, cancellation, license and proxy failures leave nothing installed.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelProjectEntry
import com.jetbrains.toolbox.datamodel.ChannelSettings
import com.jetbrains.toolbox.manager.ProjectsManager
import java.io.IOException
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test

class ApplicationManagerTest {
    private val server = ToolFeedServer()
    private val settings = SettingsManager()
    private val manager by lazy { ApplicationManager(settings) }
    private val apps = server.dataDir.resolve("apps/demo-ide")

    @After
    fun close() = server.close()

    /**
     * Null when nothing, or more than one item, is installed locally.
     */
    private fun installed() = manager.state.value.local.singleOrNull()

    @Test
    fun installUpdateRollbackUninstall() = runBlocking<Unit> {
        val modal = mutableListOf<String>()
        settings.onModalActionProgress { modal += it }
        settings.onModalActionFinished { modal += "finished" }
        manager.checkForUpdates()
        manager.installApplication("demo-ide", "101")
        assertEquals("101", installed()?.feedItem?.build)
        // With the feed loaded, installing 101 leaves 102 offered as the update.
        assertEquals("102", installed()?.update?.build)
        assertTrue(Files.isExecutable(apps.resolve("101/bin/launcher.sh")))

        manager.updateApplication("demo-ide", "release")
        assertEquals("102", installed()?.feedItem?.build)
        // The previous build stays on disk after an update, which is what the rollback below
        // returns to.
        assertEquals("101", installed()?.previousBuild)
        assertTrue(Files.isDirectory(apps.resolve("101")))

        manager.rollbackApplication("demo-ide", "release")
        assertEquals("101", installed()?.feedItem?.build)
        assertNull(installed()?.update)
        // Rollback removes the newer build's folder and offers no update.
        assertTrue(Files.notExists(apps.resolve("102")))

        manager.uninstallApplication("demo-ide", "release")
        assertNull(installed())
        assertTrue(Files.notExists(apps))
        // Progress and finished callbacks together reach four entries, ending with the finish.
        assertEquals(4, modal.size)
        assertEquals("finished", modal.last())
    }

    @Test
    fun openedProjectIsListedAndReopened() = runBlocking<Unit> {
        manager.installApplication("demo-ide", "101")
        val folder = server.dataDir.resolve("project").toString()
        // The launcher script appends its first argument to apps/demo-ide/recent-projects.txt.
        // Activating with the folder therefore writes one line, and reopening the listed project
        // after the update writes a second.
        manager.activateApplication("demo-ide", "release", folder).waitFor(10, TimeUnit.SECONDS)
        manager.updateApplication("demo-ide", "release")
        val projects = ProjectsManager<ApplicationManagerModelProjectEntry>(manager)
        val project = projects.projects.first().single()
        assertEquals(folder, project.project.path)
        assertEquals("project", project.project.name)
        projects.openProject(project).waitFor(10, TimeUnit.SECONDS)
        assertEquals(2, Files.readAllLines(apps.resolve("recent-projects.txt")).size)
    }

    @Test
    fun skippedUpdateIsNotOffered() = runBlocking<Unit> {
        manager.installApplication("demo-ide", "101")
        manager.skipDefaultUpdateItem("demo-ide", "release")
        assertNull(installed()?.update)
    }

    @Test
    fun settingsAndHeapSizeArePersisted() = runBlocking<Unit> {
        manager.installApplication("demo-ide", "102")
        manager.saveChannelSettings("demo-ide", "release", ChannelSettings(enabled = false, customName = "Mine"))
        assertEquals("Mine", installed()?.toolAndItem?.displayName)
        val model = installed()!!.settingsModel
        // The heap size is read from -Xmx512m in the installed vmoptions file.
        assertEquals("512", model.model.xmx)
        manager.applySettingsModel("demo-ide", "release", model.copy(model = model.model.copy(xmx = "2048")))
        // Other options keep their place; only the heap line is rewritten.
        assertEquals(listOf("-Dx=1", "-Xmx2048m"), Files.readAllLines(apps.resolve("102/bin/demo-ide.vmoptions")))
        // A fresh manager reads the new value, so it was persisted.
        assertEquals("2048", ApplicationManager(settings).state.value.local.single().settingsModel.model.xmx)
        assertFailsWith<IllegalArgumentException> {
            manager.applySettingsModel("demo-ide", "release", model.copy(model = model.model.copy(xmx = "null")))
        }
    }

    @Test
    fun badChecksumInstallsNothing() = runBlocking<Unit> {
        // A wrong checksum must make the install fail without leaving any folder behind.
        server.feed = server.feedXml(sha = "00")
        manager.checkForUpdates()
        assertFailsWith<IOException> { manager.installApplication("demo-ide", "101") }
        assertNull(installed())
        assertTrue(Files.notExists(apps))
    }

    @Test
    fun failedDownloadInstallsNothing() = runBlocking<Unit> {
        server.downloadStatus = 404
        assertFailsWith<IOException> { manager.installApplication("demo-ide", "101") }
        assertNull(installed())
        // No progress entry is left behind for the failed download.
        assertTrue(manager.state.value.progress.isEmpty())
    }

    @Test
    fun cancelledDownloadInstallsNothing() = runBlocking<Unit> {
        // The latch holds each download after its first 100 bytes until released, which leaves
        // time to cancel mid-transfer.
        server.slow = CountDownLatch(1)
        manager.checkForUpdates()
        // runCatching turns the thrown cancellation into a result the test can inspect.
        val install = async { runCatching { manager.installApplication("demo-ide", "101") } }
        // Polls until the install has a progress entry and the server has sent the first part.
        while (manager.state.value.progress.isEmpty() || server.firstPartSent.count > 0) delay(10)
        manager.state.value.progress.getValue("demo-ide").cancel()
        server.slow?.countDown()
        assertTrue(install.await().exceptionOrNull() is CancellationException)
        assertNull(installed())
        assertTrue(Files.notExists(apps))
    }

    @Test
    fun missingFeedIsAnError() = runBlocking<Unit> {
        server.feed = null
        assertFailsWith<IOException> { manager.checkForUpdates() }
        assertFailsWith<IOException> { manager.installApplication("demo-ide", "101") }
    }

    @Test
    fun licenseIsAskedBeforeInstall() = runBlocking<Unit> {
        server.feed = server.feedXml(license = "Terms")
        val asked = mutableListOf<ToolAndItem>()
        manager.askToAcceptLicenseAgreement { asked += it }
        manager.checkForUpdates()
        manager.installApplication("demo-ide", "101")
        // With a license set, the install only asks for acceptance and installs nothing.
        assertNull(installed())
        assertEquals("101", asked.single().item.build)
    }

    @Test
    fun proxyAskingForCredentialsIsReported() = runBlocking<Unit> {
        // A bare server on a free port that answers every request with 407 and no body, used as
        // the proxy.
        val proxy = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("localhost", 0), 0)
        proxy.createContext("/") { it.sendResponseHeaders(407, -1); it.close() }
        proxy.start()
        try {
            val url = mutableListOf<String>()
            settings.onProxyCredentialsRequired { url += it }
            settings.settings.value = settings.settings.value.let {
                it.copy(proxy = it.proxy.copy(isEnabled = true, host = "localhost", port = proxy.address.port))
            }
            assertFailsWith<IOException> { manager.checkForUpdates() }
            // The callback receives the proxy's own address.
            assertEquals("http://localhost:${proxy.address.port}", url.last())
        } finally {
            proxy.stop(0)
        }
    }
}
