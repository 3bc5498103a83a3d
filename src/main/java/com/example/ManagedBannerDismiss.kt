package com.example

/**
 * Invoking hides the managed banner through the given view model.
 */
private class ManagedBannerDismiss(
    private val viewModel: com.example.ui.viewmodel.IeltsSkillsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissManagedBanner()
    }
}
