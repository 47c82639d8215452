package online.solmeto.gurustudy

import androidx.test.core.app.ApplicationProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import online.solmeto.gurustudy.data.model.UserProfile
import online.solmeto.gurustudy.data.repository.StudyRepository
import org.junit.rules.ExternalResource

fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

fun repository(): StudyRepository = StudyRepository(ApplicationProvider.getApplicationContext())

/**
 * Stores an onboarded profile before MainActivity starts (chain it outside the compose rule);
 * with [promptDone] the daily alarm prompt counts as shown today.
 */
class OnboardedUser(private val name: String = "Asha Verma", private val promptDone: Boolean = true) : ExternalResource() {
    override fun before() {
        val repo = repository()
        repo.saveUserProfile(UserProfile(fullName = name, schoolName = "KV Delhi", isOnboarded = true))
        if (promptDone) repo.setLastDailyAlarmPromptDate(today())
    }
}
