package online.solmeto.gurustudy.ui.screens

/** Default content type for the month filter list items: always null. */
internal object CalendarScreenMonthDefaultContentType : (Any?) -> Nothing? {
  /**
   * Ignores its argument, so no item is set apart by content type.
   */
  override operator fun invoke(value: Any?): Nothing? = null
}
