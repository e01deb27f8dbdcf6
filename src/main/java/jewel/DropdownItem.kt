/*
 * Pairs a display title with the value that Select reports when that entry is picked.
 */
package jewel

class DropdownItem<T>(val title: String, val value: T)
