/*
 * Declares a scope whose single operation copies a given string.
 */
package components

interface CopyToClipboardScope {
    fun copy(str: String)
}
