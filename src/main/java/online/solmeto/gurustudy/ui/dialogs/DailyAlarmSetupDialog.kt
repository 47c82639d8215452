package online.solmeto.gurustudy.ui.dialogs

import androidx.compose.runtime.Composable
import online.solmeto.gurustudy.data.model.StudyScheduleItem
import online.solmeto.gurustudy.data.model.UserProfile

// TODO(issue 4)
@Composable
fun DailyAlarmSetupDialog(
    item: StudyScheduleItem?,
    profile: UserProfile,
    defaultStudyStartTime: String,
    onConfirm: (Int, Int) -> Unit,
    onDismiss: () -> Unit
) {
}
