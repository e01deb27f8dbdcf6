/*
 * Describes one feed entry for a tool build. channel defaults to release and the other optional
 * fields default to empty or zero. The derived names format it; for example, name Foo, version 1.2
 * and build 345 give "Foo 1.2" and "Foo 1.2 (345)".
 */
package com.jetbrains.toolbox.datamodel

data class RemoteFeedItem(
    val applicationType: String,
    val name: String,
    val version: String,
    val build: String,
    val channel: String = "release",
    val type: String = "",
    val description: String = "",
    val homepage: String = "",
    val iconUrl: String = "",
    val licenseAgreement: String = "",
    val downloadSize: Long = 0L,
    val sha256: String = "",
    val url: String = "",
    val date: String = "",
) {
    val nameAndVersion: String
        get() = "$name $version"

    val presentableFullNameAndVersionAndBuild: String
        get() = "$name $version ($build)"
}
