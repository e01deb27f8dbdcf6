/*
 * Holds a signed-in account's id, with an optional full name and email.
 */
package com.jetbrains.toolbox.accounts

data class JetBrainsAccount(val id: String, val fullName: String?, val email: String?)
