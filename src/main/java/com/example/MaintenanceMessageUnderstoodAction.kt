/*
 * Wraps dismissMaintenanceMessage as a plain function object for any place that expects a () ->
 * Unit callback.
 */
package com.example

/**
 * A no-argument callback that hides the maintenance message on dismiss.
 */
internal class MaintenanceMessageUnderstoodAction(
    private val viewModel: com.example.ui.viewmodel.IeltsSkillsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissMaintenanceMessage()
    }
}
