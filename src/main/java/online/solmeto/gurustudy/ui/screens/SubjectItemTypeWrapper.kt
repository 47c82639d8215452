package online.solmeto.gurustudy.ui.screens

/**
 * Non-composable content type function for the subject chip list.
 * Maps an index to the content type of the subject at that position.
 */
internal class SubjectItemTypeWrapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items throws; a null from contentType is returned unchanged as the type.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
