/*
 * Suspending wrapper that clears the managed catalog's cached content during the schema migration.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class ClearManagedCatalogAction(private val model: IeltsSkillsViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        model.managedCatalog.clearCached()
    }
}
