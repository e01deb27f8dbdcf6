/*
 * An empty object that icon vectors attach to as extension properties.
 */
package jewel.icons

object Icon
