/*
 * Flow collector that passes each emitted archive list to syncArchiveForTwin and drops any
 * failure, so one failed sync does not end the collection.
 */
package com.example.ui.viewmodel

import com.example.data.archive.ArchivedExamAttempt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ArchiveSyncCollector(
    private val scope: CoroutineScope,
    private val model: IeltsSkillsViewModel,
) : FlowCollector<List<ArchivedExamAttempt>> {
    override suspend fun emit(value: List<ArchivedExamAttempt>) {
        runCatching { model.syncArchiveForTwin(value) }
    }
}
