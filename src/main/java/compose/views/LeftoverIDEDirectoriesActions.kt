package compose.views

internal typealias OpenDeleteConfirmAction = SingleDeleteAction

internal typealias DismissDeleteAction = SingleDeleteConfirmed

internal typealias DeleteAllAction = DeleteAllConfirmed

internal typealias DismissDeleteAllAction = DeleteAllCancelled
