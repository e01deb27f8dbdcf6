/*
 * Gives the delete-confirmation handler classes alternative names that describe their role as
 * actions.
 */
package compose.views

internal typealias OpenDeleteConfirmAction = SingleDeleteAction

internal typealias DismissDeleteAction = SingleDeleteCancelled

internal typealias DeleteAllAction = DeleteAllConfirmed

internal typealias DismissDeleteAllAction = DeleteAllCancelled
