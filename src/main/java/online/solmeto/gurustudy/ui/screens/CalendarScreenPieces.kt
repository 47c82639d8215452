package online.solmeto.gurustudy.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import online.solmeto.gurustudy.data.model.StudyScheduleItem

// TODO(issue 7)
@Composable
fun StudyScheduleCard(item: StudyScheduleItem, onEditClick: () -> Unit) {
}

internal fun EditItemClickHandler(item: StudyScheduleItem, state: MutableState<StudyScheduleItem?>): () -> Unit = { state.value = item }

internal fun EditItemContentLambda(item: StudyScheduleItem): @Composable ColumnScope.() -> Unit = { CalendarScreenItemContent(item) }

@Composable
internal fun CalendarItemStripe(item: StudyScheduleItem) {
}

@Composable
internal fun CalendarItemTags(item: StudyScheduleItem) {
}

@Composable
internal fun CalendarItemStatusBadge(item: StudyScheduleItem) {
}

internal fun CalendarMonthFilterAction(month: String, state: MutableState<String>): () -> Unit = { state.value = month }

@Composable
internal fun CalendarMonthChipLabel(month: String) {
}
