package online.solmeto.gurustudy.ui.screens

import androidx.compose.runtime.Composable
import online.solmeto.gurustudy.data.model.StudyScheduleItem
import online.solmeto.gurustudy.data.model.UserProfile

// TODO(issue 12)
@Composable
fun AlarmCenterScreen(profile: UserProfile, schedules: List<StudyScheduleItem>, onBack: () -> Unit, onLanguage: (String) -> Unit) {
}
