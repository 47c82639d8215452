package online.solmeto.gurustudy.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import online.solmeto.gurustudy.data.model.StudyScheduleItem
import online.solmeto.gurustudy.ui.theme.RoyalBlue

internal fun EditItemClickHandler(item: StudyScheduleItem, state: MutableState<StudyScheduleItem?>): () -> Unit = { state.value = item }

internal fun EditItemContentLambda(item: StudyScheduleItem): @Composable ColumnScope.() -> Unit = { CalendarScreenItemContent(item) }

/** Day number in the card's tile; a completed day shows ✅ instead. */
@Composable
internal fun CalendarItemStripe(item: StudyScheduleItem) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        if (item.status == "Completed") {
            Text("✅", fontSize = 20.sp)
        } else {
            Text("${item.dayIndex}", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = RoyalBlue)
            Text("Day", fontSize = 8.sp, color = Color(0xFF94A3B8))
        }
    }
}

@Composable
private fun CalendarTag(text: String, background: Color, content: Color) {
    Surface(shape = RoundedCornerShape(6.dp), color = background) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = content,
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
internal fun CalendarItemTags(item: StudyScheduleItem) {
    CalendarTag("Day ${item.dayIndex}", Color(0xFFEFF6FF), RoyalBlue)
    CalendarTag("${item.date} • ${item.dayOfWeek.take(3)}", Color(0xFFF1F5F9), Color(0xFF64748B))
    CalendarTag(item.subject, Color(0xFFE8EAF6), Color(0xFF283593))
    CalendarTag("Phase ${item.getPhaseNumber()}", Color(0xFFF3E8FF), Color(0xFF7C3AED))
    if (item.isSunday) {
        Surface(shape = RoundedCornerShape(6.dp), color = Color(0xFFFEF3C7)) {
            ComposableSingletonsCalendarScreenKt.bufferBadge()
        }
    }
}

/** Status text in the colours of the badge around it: green when completed, amber otherwise. */
@Composable
internal fun CalendarItemStatusBadge(item: StudyScheduleItem) {
    Text(
        text = item.status,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
        color = if (item.status == "Completed") Color(0xFF16A34A) else Color(0xFFD97706),
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold
    )
}

internal fun CalendarMonthFilterAction(month: String, state: MutableState<String>): () -> Unit = { state.value = month }

@Composable
internal fun CalendarMonthChipLabel(month: String) {
    Text(month, fontSize = 11.sp)
}
