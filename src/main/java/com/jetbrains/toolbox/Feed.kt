/*
 * Holds one parsed feed: tool builds, an optional self-update entry, services and proposed tool
 * ids. parse reads the XML with jsoup's XML parser and takes only direct children of the feed
 * root. URLs that start with a slash are prefixed with baseUrl.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.datamodel.ServiceInstance
import org.jsoup.Jsoup
import org.jsoup.parser.Parser

internal data class Feed(
    val tools: List<RemoteFeedItem> = emptyList(),
    val self: UpdateInfo? = null,
    val services: List<ServiceInstance> = emptyList(),
    val propose: List<String> = emptyList(),
) {
    companion object {
        fun parse(xml: String, baseUrl: String): Feed {
            val document = Jsoup.parse(xml, "", Parser.xmlParser())
            fun url(value: String) = if (value.startsWith("/")) baseUrl + value else value
            // Each build element becomes its own item that copies its tool's attributes, and
            // document order is kept; ApplicationManager treats later items as newer. A build
            // without a channel attribute falls into the release channel. A missing or non-numeric
            // size becomes 0, which disables the size check when downloading.
            val tools = document.select("feed > tool").flatMap { tool ->
                tool.select("build").map { build ->
                    RemoteFeedItem(
                        applicationType = tool.attr("id"),
                        name = tool.attr("name"),
                        version = build.attr("version"),
                        build = build.attr("build"),
                        channel = build.attr("channel").ifEmpty { "release" },
                        type = tool.attr("type"),
                        description = tool.attr("description"),
                        homepage = tool.attr("homepage"),
                        iconUrl = tool.attr("icon"),
                        licenseAgreement = tool.attr("licenseAgreement"),
                        downloadSize = build.attr("size").toLongOrNull() ?: 0L,
                        sha256 = build.attr("sha256"),
                        url = url(build.attr("url")),
                        date = build.attr("date"),
                    )
                }
            }
            val self = document.selectFirst("feed > self")?.let { self ->
                UpdateInfo(
                    version = self.attr("version"),
                    build = self.attr("build"),
                    nameAndVersion = self.attr("name") + " " + self.attr("version"),
                    filter = UpdateInfo.Filter(self.select("level").map {
                        // Levels get a null translated name and order 0 when order is missing or
                        // not a number, and are then sorted by order.
                        UpdateInfo.Level(it.attr("name"), null, it.attr("description"), it.attr("order").toIntOrNull() ?: 0)
                    }.sortedBy { it.order }),
                )
            }
            val services = document.select("feed > service").map {
                ServiceInstance(it.attr("id"), it.attr("name"), it.attr("description"), url(it.attr("url")))
            }
            // Proposals are the tool attribute values of propose elements.
            return Feed(tools, self, services, document.select("feed > propose").map { it.attr("tool") })
        }
    }
}
