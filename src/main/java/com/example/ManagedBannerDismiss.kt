/*
 * Callback that tells the view model to dismiss the managed banner.
 */
package com.example

internal class ManagedBannerDismiss(
    private val viewModel: com.example.ui.viewmodel.IeltsSkillsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissManagedBanner()
    }
}
