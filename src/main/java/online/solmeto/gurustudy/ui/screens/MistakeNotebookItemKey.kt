/*
 * Maps a list index to a key by applying the given function to the item at that index.
 */
package online.solmeto.gurustudy.ui.screens

import online.solmeto.gurustudy.data.model.MistakeItem

internal class MistakeNotebookItemKey(
    private val key: (MistakeItem) -> Any,
    private val items: List<MistakeItem>
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
