package online.solmeto.gurustudy.ui.screens

/** Returns null for all items — all editable cards have the same type. */
internal object EditableItemTypeNone : (Any?) -> Any? {
    /**
     * One shared null type lets any editable card slot be reused for any other.
     */
    override fun invoke(item: Any?): Any? = null
}
