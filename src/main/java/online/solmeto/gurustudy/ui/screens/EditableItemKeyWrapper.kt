package online.solmeto.gurustudy.ui.screens

import online.solmeto.gurustudy.data.model.StudyScheduleItem

/**
 * Non-composable item key function for the editable items lazy list.
 * Maps an index to the key of the item at that position.
 */
internal class EditableItemKeyWrapper(
    private val key: (StudyScheduleItem) -> Any,
    private val items: List<StudyScheduleItem>
) : (Int) -> Any {
    /**
     * The index must be inside items, or this throws; the key comes from the item itself.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
