/*
 * Binds one page to the open callback as a no-argument action.
 */
package com.example.ui.tutorial

internal class OpenTutorialAction(
    private val onOpenTutorial: (TutorialPage) -> Unit,
    private val page: TutorialPage,
) : () -> Unit {
    override fun invoke() {
        onOpenTutorial(page)
    }
}
