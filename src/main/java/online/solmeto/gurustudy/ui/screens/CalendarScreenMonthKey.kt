package online.solmeto.gurustudy.ui.screens

/** Key for the month filter list: applies [key] to the month at the given index. */
internal class CalendarScreenMonthKey(
  private val key: (String) -> Any,
  private val items: List<String>,
) : (Int) -> Any {
  // The index must lie inside items; an out-of-range index throws.
  override operator fun invoke(index: Int): Any = key(items[index])
}
