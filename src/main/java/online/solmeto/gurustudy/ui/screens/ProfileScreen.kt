package online.solmeto.gurustudy.ui.screens

import androidx.compose.runtime.Composable
import online.solmeto.gurustudy.data.model.UserProfile

// TODO(issue 9)
@Composable
fun ProfileScreen(
    profile: UserProfile,
    darkMode: Boolean,
    onDarkMode: (Boolean) -> Unit,
    onLanguage: (String) -> Unit,
    onSaveProfile: (UserProfile) -> Unit,
    onResetData: () -> Unit,
    onOpenAlarms: () -> Unit,
    onRefresh: () -> Unit
) {
}
