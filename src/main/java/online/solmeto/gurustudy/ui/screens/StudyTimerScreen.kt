package online.solmeto.gurustudy.ui.screens

import androidx.compose.runtime.Composable
import online.solmeto.gurustudy.data.model.StudySlotItem

// TODO(issue 10)
@Composable
fun StudyTimerScreen(
    subject: String,
    chapter: String,
    durationMinutes: Int,
    nextSlot: StudySlotItem?,
    onBack: () -> Unit,
    onComplete: () -> Unit,
    onStartNext: (String, String, Int) -> Unit
) {
}
