/*
 * Callback that tells the view model to dismiss the maintenance message.
 */
package com.example

internal class MaintenanceMessageDismiss(
    private val viewModel: com.example.ui.viewmodel.IeltsSkillsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissMaintenanceMessage()
    }
}
