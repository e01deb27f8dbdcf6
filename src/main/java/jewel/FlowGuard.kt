/*
 * Declares flowGuard, which takes no input and always returns null.
 */
package jewel

fun flowGuard(): Array<String?>? = null
