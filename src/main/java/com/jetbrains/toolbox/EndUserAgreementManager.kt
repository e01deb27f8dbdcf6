/*
 * Stores agreement acceptance in eua.properties; accepted is read once at construction and set by
 * accept().
 */
package com.jetbrains.toolbox

class EndUserAgreementManager {
    private val file = Environment.dataDir.resolve("eua.properties")

    var accepted: Boolean = loadProperties(file).getProperty("accepted").toBoolean()
        private set

    fun accept() {
        storeProperties(file, propertiesOf("accepted" to true))
        accepted = true
    }
}
