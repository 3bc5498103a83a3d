/*
 * Tutorial-id callback that passes the id with its store and active-tutorial state to the
 * top-level openTutorial function.
 */
package com.example

internal class OpenTutorialAction(
    private val tutorialStore: com.example.ui.tutorial.TutorialStore,
    private val activeTutorialId: androidx.compose.runtime.MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(tutorialId: String) {
        openTutorial(tutorialStore, activeTutorialId, tutorialId)
    }
}
