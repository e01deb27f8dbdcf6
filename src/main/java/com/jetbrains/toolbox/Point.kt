/*
 * Integer x and y pair with a shared origin constant, zero.
 */
package com.jetbrains.toolbox

data class Point(val x: Int, val y: Int) {
    companion object {
        val zero = Point(0, 0)
    }
}
