package online.solmeto.gurustudy.ui.screens

/** Content type for the month filter list: applies [contentType] to the month at the given index. */
internal class CalendarScreenMonthContentType(
  private val contentType: (String) -> Any?,
  private val items: List<String>,
) : (Int) -> Any? {
  /**
   * The index must lie inside items; an out-of-range index throws rather than yielding null.
   */
  override operator fun invoke(index: Int): Any? = contentType(items[index])
}
