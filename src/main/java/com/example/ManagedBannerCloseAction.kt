/*
 * Wraps dismissManagedBanner as a plain function object for any () -> Unit callback.
 */
package com.example

/**
 * A no-argument callback that hides the managed banner on dismiss.
 */
internal class ManagedBannerCloseAction(
    private val viewModel: com.example.ui.viewmodel.IeltsSkillsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissManagedBanner()
    }
}
