/*
 * Binds one mistake item to the callback and returns a handler that takes no arguments.
 */
package online.solmeto.gurustudy.ui.screens

import online.solmeto.gurustudy.data.model.MistakeItem

fun mistakeAskAiAction(onAskAiAboutMistake: (MistakeItem) -> Unit, item: MistakeItem): () -> Unit = {
    onAskAiAboutMistake(item)
}
