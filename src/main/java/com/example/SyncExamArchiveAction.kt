/*
 * Suspending callback that calls syncExamArchiveForTwinNow on the view model and waits for it.
 */
package com.example

internal class SyncExamArchiveAction(
    private val model: com.example.ui.viewmodel.IeltsSkillsViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        model.syncExamArchiveForTwinNow()
    }
}
