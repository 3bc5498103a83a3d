/*
 * Gives the message row's close button a function object that calls the view model's clearMessage.
 */
package com.example.ui.screens

import com.example.ui.viewmodel.CompetitionViewModel

/**
 * Clears the view model's message when invoked and holds no other state.
 */
internal class CompetitionDismissMessageAction(
    private val viewModel: CompetitionViewModel
) : () -> Unit {
    override fun invoke() = viewModel.clearMessage()
}
