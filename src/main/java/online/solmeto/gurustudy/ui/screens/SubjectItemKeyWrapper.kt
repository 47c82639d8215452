package online.solmeto.gurustudy.ui.screens

/**
 * Non-composable item key function for the subject chip list.
 * Maps an index to the key of the subject at that position.
 */
internal class SubjectItemKeyWrapper(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * The index must be inside items, or this throws; the key comes from the item itself.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
