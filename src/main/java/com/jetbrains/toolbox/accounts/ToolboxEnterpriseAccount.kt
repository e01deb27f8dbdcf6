/*
 * Holds an enterprise account's id, with optional name, email and company.
 */
package com.jetbrains.toolbox.accounts

data class ToolboxEnterpriseAccount(val id: String, val fullName: String?, val email: String?, val companyName: String?)
