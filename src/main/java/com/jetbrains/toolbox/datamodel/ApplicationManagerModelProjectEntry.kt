/*
 * Links a project to the tool that opens it. key joins application id, channel id and project
 * path, as in app/ch/path, and openingKey is the same value.
 */
package com.jetbrains.toolbox.datamodel

data class ApplicationManagerModelProjectEntry(val project: Project, val tool: ApplicationIdAndChannel, val toolName: String) {
    val key: String
        get() = "${tool.applicationId}/${tool.channelId}/${project.path}"

    val openingKey: String
        get() = key

    data class Project(val name: String, val path: String, val displayPath: String)
}
