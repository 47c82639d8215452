package online.solmeto.gurustudy.ui.screens

// Default content type for the mistake list items: none for every item.
internal object MistakeNotebookItemsDefaultContentType : (Any?) -> Any? {
  /**
   * Returning null for every item puts all items in one shared content type.
   */
  override fun invoke(item: Any?): Any? = null
}
