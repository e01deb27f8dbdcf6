/*
 * Describes a service instance by id, name, description and URL.
 */
package com.jetbrains.toolbox.datamodel

data class ServiceInstance(val id: String, val name: String, val description: String, val instanceUrl: String)
