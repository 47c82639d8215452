package online.solmeto.gurustudy.ui.screens

import androidx.compose.runtime.Composable
import online.solmeto.gurustudy.data.model.UserProfile

// TODO(issue 4)
@Composable
fun OnboardingScreen(onComplete: (UserProfile) -> Unit) {
}
