/*
 * Exercises the home tab. It covers the plan day's slot checkboxes and day switch, which drive the
 * day's status and the study streak. It also covers picking another day and starting one of its
 * slots, and the quick action shortcuts, test alarm and alarm centre. planDay works out which
 * roadmap day the dashboard opens on, so the assertions hold whether the run date falls before,
 * inside or after the plan. Status is read back from the repository after each click.
 */
package online.solmeto.gurustudy

import android.app.AlarmManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    private val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(OnboardedUser()).around(rule)

    private val greeting = "Namaste, Asha Verma 👋"
    private fun role(r: Role) = SemanticsMatcher.expectValue(SemanticsProperties.Role, r)
    private fun status(day: Int) = repository().getScheduleForDay(day)!!.status

    // The roadmap day dated today; day 1 before the plan window, day 88 after it.
    private fun planDay() = repository().getAllSchedules().let { all ->
        all.find { it.date == today() } ?: if (today() < "2026-11-20") all.first() else all.last()
    }

    @Test fun planDaySlotsTickAndDaySwitch() {
        val day = planDay()
        rule.onNodeWithText("Day ${day.dayIndex}").assertIsSelected()
        day.slots.forEach { rule.onNodeWithText(it.topic).assertExists() }

        val boxes = rule.onAllNodes(isToggleable() and role(Role.Checkbox))
        // Ticking every slot's checkbox marks the day Completed. Each box is scrolled to first
        // because later slots may lie below the fold.
        repeat(day.slots.size) { boxes[it].performScrollTo().performClick() }
        assertEquals("Completed", status(day.dayIndex))

        // The day switch is already on once all slots are ticked.
        val daySwitch = rule.onNode(isToggleable() and role(Role.Switch)).performScrollTo().assertIsOn()
        daySwitch.performClick()
        // Switching the day off sets it back to Pending.
        assertEquals("Pending", status(day.dayIndex))
        // on, off, on again the same day: the streak counts the day once, and only inside the window
        repeat(3) { daySwitch.performClick() }
        assertEquals("Completed", status(day.dayIndex))
        // The string range works because the dates are zero-padded year-month-day text that spans
        // the plan's first to last day.
        val inWindow = today() in "2026-11-20".."2027-02-15"
        // Example: on a run date outside the window the streak stays 0 even though the day is
        // Completed, and inside it the three extra toggles still count the day once.
        assertEquals(if (inWindow) 1 else 0, repository().getUserProfile().studyStreak)
    }

    @Test fun pickAnotherDayAndStartItsSlot() {
        val planIndex = planDay().dayIndex
        // Picks the next day, or day 87 when the plan day is the last one, so the chosen day
        // always differs from the opening day.
        val other = repository().getScheduleForDay(if (planIndex < 88) planIndex + 1 else 87)!!
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Day ${other.dayIndex}"))
        rule.onNodeWithText("Day ${other.dayIndex}").performClick().assertIsSelected()
        rule.onNodeWithText("${other.date} • ${other.dayOfWeek}").assertExists()
        // Reading slots[1] requires the chosen day to have at least two slots.
        rule.onNodeWithText(other.slots[1].topic).assertExists()

        // Index 1 is the second slot's start button, matching the slots[1] checks.
        rule.onAllNodesWithText("▶ Start")[1].performScrollTo().performClick()
        // The study timer replaces the whole tab scaffold and runs that slot.
        rule.onNodeWithText(greeting).assertDoesNotExist()
        rule.onAllNodes(role(Role.Tab)).assertCountEquals(0)
        rule.onNodeWithText(other.slots[1].topic).assertExists()
        // Example: a 45 minute slot shows 45:00 when the timer opens.
        rule.onNodeWithText("%02d:00".format(other.slots[1].durationMinutes)).assertExists()
    }

    @Test fun quickActionsAndTestAlarm() {
        val tabs = rule.onAllNodes(role(Role.Tab))
        // Each shortcut is paired with the tab index it should select. The loop goes back to tab 0
        // so the next shortcut is on screen.
        listOf("📚 Books" to 1, "📅 Calendar" to 2, "📝 Practice" to 3, "👤 Profile" to 4).forEach { (label, tab) ->
            rule.onNodeWithText(label).performScrollTo().performClick()
            tabs[tab].assertIsSelected()
            rule.onNodeWithText(greeting).assertDoesNotExist()
            tabs[0].performClick()
        }

        val before = System.currentTimeMillis()
        rule.onNodeWithText("🔔 Test Alarm").performScrollTo().performClick()
        val alarms = shadowOf(rule.activity.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertEquals(1, alarms.size)
        // The single alarm must fire 4 to 7 seconds after the time read just before the click. The
        // band absorbs time spent between the clock read and the click.
        assertTrue(alarms[0].triggerAtMs - before in 4_000L..7_000L)

        rule.onNodeWithText("⏰ Alarm Centre").performScrollTo().performClick()
        rule.onNodeWithText(greeting).assertDoesNotExist()
        // The alarm centre also replaces the tab scaffold, leaving no tabs.
        tabs.assertCountEquals(0)
    }
}
