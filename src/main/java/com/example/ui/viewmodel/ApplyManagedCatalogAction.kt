/*
 * Suspending wrapper that applies the downloaded catalog file and caches it in the managed
 * catalog.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class ApplyManagedCatalogAction(private val model: IeltsSkillsViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        model.managedCatalog.applyAndCache(model.managedCatalogDownload)
    }
}
