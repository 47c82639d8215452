/*
 * Draws one month filter chip: it reads the month by index and writes a tap into the shared
 * selectedMonthFilter state.
 */
package online.solmeto.gurustudy.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** Month filter chip; an "All…" entry counts as selected while the filter is "All". */
@Composable
internal fun LazyItemScope.CalendarScreenMonthItem(
  items: List<String>,
  index: Int,
  selectedMonthFilter: MutableState<String>,
) {
  // index must lie within items.
  val month = items[index]
  // && binds before ||, so a chip is selected if it starts with "All" while the filter is "All",
  // or if it equals the filter.
  FilterChip(
      selected = month.startsWith("All") && selectedMonthFilter.value == "All" || month == selectedMonthFilter.value,
      onClick = remember(month) { CalendarMonthFilterAction(month, selectedMonthFilter) },
      label = {
        CalendarMonthChipLabel(month)
      }
  )
}
