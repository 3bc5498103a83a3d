/*
 * Suspending wrapper that loads the cached managed catalog and reports whether a cache was found.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class LoadCachedManagedCatalogAction(private val model: IeltsSkillsViewModel) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean = model.managedCatalog.loadCached()
}
