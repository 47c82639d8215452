package online.solmeto.gurustudy.ui.screens

/**
 * Non-composable item key function for the editable items lazy list.
 * Maps an index to the key of the item at that position.
 */
internal class EditableItemKeyWrapper(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * The index must be inside items, or this throws; the key comes from the item itself.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
