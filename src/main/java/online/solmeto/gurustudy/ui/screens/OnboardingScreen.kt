package online.solmeto.gurustudy.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import online.solmeto.gurustudy.data.model.UserProfile
import online.solmeto.gurustudy.ui.theme.RoyalBlue

/** First-run profile form; a name is required before the mission starts. */
@Composable
fun OnboardingScreen(onComplete: (UserProfile) -> Unit) {
    val context = LocalContext.current
    var fullName by remember { mutableStateOf("") }
    var dateOfBirth by remember { mutableStateOf("") }
    var schoolName by remember { mutableStateOf("") }
    var className by remember { mutableStateOf("Class 10th") }
    var section by remember { mutableStateOf("A") }
    var language by remember { mutableStateOf("en") }
    var goalMinutes by remember { mutableIntStateOf(120) }
    var hindiCourse by remember { mutableStateOf("Course A") }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text("Set Up Your Profile", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = RoyalBlue)
        Text("Tell us about yourself to start the 88-day mission.", fontSize = 13.sp, color = Color(0xFF64748B))

        OutlinedTextField(value = fullName, onValueChange = { fullName = it }, label = { Text("Full Name") },
            singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(value = dateOfBirth, onValueChange = { dateOfBirth = it }, label = { Text("Date of Birth (DD/MM/YYYY)") },
            singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(value = schoolName, onValueChange = { schoolName = it }, label = { Text("School") },
            singleLine = true, modifier = Modifier.fillMaxWidth())
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            OutlinedTextField(value = className, onValueChange = { className = it }, label = { Text("Class") },
                singleLine = true, modifier = Modifier.weight(1f))
            OutlinedTextField(value = section, onValueChange = { section = it }, label = { Text("Section") },
                singleLine = true, modifier = Modifier.weight(1f))
        }

        Text("Language", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf("en" to "English", "hi" to "हिन्दी").forEach { (code, label) ->
                FilterChip(selected = language == code, onClick = { language = code }, label = { Text(label, fontSize = 13.sp) })
            }
        }

        Text("Daily Study Goal", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            listOf(60, 120, 180, 240).forEach { mins ->
                FilterChip(selected = goalMinutes == mins, onClick = { goalMinutes = mins }, label = { Text("$mins min", fontSize = 12.sp) })
            }
        }

        Text("Hindi Course", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf("Course A", "Course B").forEach { course ->
                FilterChip(selected = hindiCourse == course, onClick = { hindiCourse = course }, label = { Text(course, fontSize = 13.sp) })
            }
        }

        Spacer(Modifier.height(8.dp))
        Button(
            onClick = {
                if (fullName.isBlank()) {
                    Toast.makeText(context, "Please enter your name", Toast.LENGTH_SHORT).show()
                } else {
                    // isOnboarded travels inside the profile: it is the only place the flag is stored.
                    onComplete(
                        UserProfile(
                            fullName = fullName.trim(),
                            dateOfBirth = dateOfBirth.trim(),
                            className = className.trim(),
                            section = section.trim(),
                            schoolName = schoolName.trim(),
                            preferredLanguage = language,
                            dailyStudyGoalMinutes = goalMinutes,
                            hindiCourse = hindiCourse,
                            isOnboarded = true
                        )
                    )
                }
            },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = RoyalBlue)
        ) {
            Text("Start My Mission", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}
