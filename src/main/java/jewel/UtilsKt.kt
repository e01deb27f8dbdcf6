/*
 * Declares UtilsKt, an empty class with no members.
 */
package jewel

class UtilsKt
