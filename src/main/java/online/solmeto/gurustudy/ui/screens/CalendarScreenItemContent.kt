/*
 * Lays out one scheduled study item as a row with three parts: a 54dp tinted tile holding the
 * item's stripe, a middle column with wrapping tags, the chapter title and a timing line, and a
 * trailing status badge. The tile and the badge both pick their colors by checking whether status
 * equals "Completed".
 */
package online.solmeto.gurustudy.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import online.solmeto.gurustudy.data.model.StudyScheduleItem

/** Card content for one scheduled study item: icon, tags, title, timing and status badge. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun ColumnScope.CalendarScreenItemContent(item: StudyScheduleItem) {
  Row(
      modifier = Modifier.padding(14.dp),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically
  ) {
    // Green when status is exactly "Completed", light blue for any other value; the match is
    // case-sensitive, so "completed" gets blue.
    Surface(
        modifier = Modifier.size(54.dp),
        shape = RoundedCornerShape(10.dp),
        color = if (item.status == "Completed") Color(0xFFDCFCE7) else Color(0xFFEFF6FF)
    ) {
      CalendarItemStripe(item)
    }
    Spacer(Modifier.width(12.dp))
    // weight(1f) gives this column all the width left after the tile, spacer and badge, so a long
    // title wraps instead of pushing the badge out of view.
    Column(modifier = Modifier.weight(1f).padding(end = 8.dp), verticalArrangement = Arrangement.Top) {
      // Tags wrap onto extra lines when they overflow, 6dp apart within a line and 4dp between
      // lines.
      FlowRow(
          horizontalArrangement = Arrangement.spacedBy(6.dp), 
          verticalArrangement = Arrangement.spacedBy(4.dp)
      ) {
        CalendarItemTags(item)
      }
      Spacer(Modifier.height(4.dp))
      Text(
          text = item.chapterTitle,
          fontSize = 14.sp,
          fontWeight = FontWeight.SemiBold,
          color = MaterialTheme.colorScheme.onSurface
      )
      // For example, 30 estimated minutes at "09:00" renders as "⏱️ 30m • ⏰ 09:00".
      Text(
          text = "⏱️ ${item.estimatedMinutes}m • ⏰ ${item.scheduledTime}",
          fontSize = 11.sp,
          color = Color(0xFF64748B)
      )
    }
    Column(horizontalAlignment = Alignment.End) {
      // Same "Completed" check as the tile, but any other status gets amber here rather than blue.
      Surface(
          shape = RoundedCornerShape(6.dp),
          color = if (item.status == "Completed") Color(0xFFDCFCE7) else Color(0xFFFEF3C7)
      ) {
        CalendarItemStatusBadge(item)
      }
    }
  }
}
