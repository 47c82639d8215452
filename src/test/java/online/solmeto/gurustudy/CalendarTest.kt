/*
 * Drives the calendar tab end to end: month and subject filters, then editing one future day's
 * duration, time and alarm, then starting a study session from that day. The helpers find nodes by
 * position or semantics. The third tab opens the calendar, the third scrollable container is the
 * day list, and chips are text nodes that carry a Selected property. Repository reads before and
 * after each UI action cross-check what the screen shows against what was saved. The shadow
 * AlarmManager shows which alarms exist after each save.
 */
package online.solmeto.gurustudy

import android.app.AlarmManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The tall screen qualifier lets every card of a filtered month sit on screen at once, which
 * shownDays needs. With a shorter screen, cards out of view would be missing from the tree and the
 * day set would come up short.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class CalendarTest {
    private val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(OnboardedUser()).around(rule)

    private val tabs = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
    /**
     * Used with matchEntire, so "Day 12" yields 12 while any longer text that merely contains "Day
     * " is skipped.
     */
    private val dayTag = Regex("Day (\\d+)")

    private fun openCalendar() = rule.onAllNodes(tabs)[2].performClick()
    /**
     * Index 2 depends on the order of scrollable containers in the tree. Adding or removing one
     * ahead of the day list shifts which node this returns.
     */
    private fun list() = rule.onAllNodes(hasScrollToNodeAction())[2]
    /**
     * Requiring the Selected key separates filter chips from plain text with the same words, such
     * as a subject name printed on a card.
     */
    private fun chip(text: String) = rule.onNode(hasText(text) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected))
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    // In the edit dialog: 0 = "Voice Alarm Enabled" switch, 1 = "Mark as Completed" checkbox
    private fun toggle(index: Int) = rule.onAllNodes(isToggleable())[index]

    /** Day numbers of the cards on screen (the screen is tall enough for a filtered month). */
    private fun shownDays() = rule.onAllNodes(hasText("Day ", substring = true)).fetchSemanticsNodes()
        .flatMap { n -> n.config[SemanticsProperties.Text].mapNotNull { dayTag.matchEntire(it.text)?.groupValues?.get(1)?.toInt() } }
        .toSet()

    private fun openDay(day: Int) {
        // Scroll first because the card may be off screen, and an uncomposed card cannot be found
        // by text.
        list().performScrollToNode(hasText("Day $day"))
        click("Day $day")
    }

    @Test fun calendarFiltersEditsAlarmsAndStartsStudy() {
        val repo = repository()
        openCalendar()
        // The plan has 88 days and the unfiltered chip starts selected, so day 1 is listed and day
        // 88 can be scrolled to.
        chip("All (88 Days)").assertIsSelected()
        assertTrue(1 in shownDays())
        list().performScrollToNode(hasText("Day 88"))

        chip("Dec 2026").performClick()
        chip("All (88 Days)").assertIsNotSelected()
        for ((label, subject) in listOf("Science" to "Science", "Math" to "Mathematics")) {
            chip(label).performClick()
            // Filters combine. After picking the month chip, each subject chip leaves only days of
            // that month with the matching stored subject. The chip label and the stored subject
            // can differ ("Math" versus "Mathematics"), hence the pairs.
            val expected = repo.getAllSchedules().filter { it.date.startsWith("2026-12") && it.subject == subject }
            assertEquals(expected.map { it.dayIndex }.toSet(), shownDays())
        }

        // Alarms need a day after today; past the plan window, move the plan 100 years ahead
        // (the screen then falls back to the whole list).
        if (repo.getAllSchedules().none { it.date > today() }) {
            // Example: a date whose first four characters are year Y becomes Y+100 with month and
            // day kept, so every plan day moves past today.
            repo.getAllSchedules().forEach { repo.updateScheduleItem(it.copy(date = "${it.date.take(4).toInt() + 100}${it.date.drop(4)}")) }
        }
        // Recreating the activity makes the screen read the moved dates. The calendar tab is then
        // opened again on the new activity.
        rule.activityRule.scenario.recreate()
        openCalendar()
        // Only a day after today can take alarms, so the target is the first such day. Its slots
        // are captured here, before the edit.
        val target = repo.getAllSchedules().first { it.date > today() }
        val day = target.dayIndex

        openDay(day)
        click("60m")
        click("Choose Custom Time")
        // The custom time button opens a platform TimePickerDialog, which Robolectric keeps as the
        // latest dialog so the test can set a time and press OK.
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(19, 45)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rule.onNodeWithText("19:45").assertExists()
        // Index 1 is the completed checkbox. It stays off, so the save keeps the day Pending.
        toggle(1).assertIsOff()
        click("Save Customized Schedule")

        val saved = repo.getAllSchedules().first { it.dayIndex == day }
        // The save writes the 60 minute duration, the picked 19:45 time, Pending status and alarm
        // on in one step.
        assertEquals(listOf(60, "19:45", "Pending", true), listOf(saved.estimatedMinutes, saved.scheduledTime, saved.status, saved.alarmEnabled))
        val alarms = shadowOf(rule.activity.getSystemService(AlarmManager::class.java))
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        // Expected alarm times are each captured slot's own time on the target date, parsed in the
        // same yyyy-MM-dd HH:mm form.
        val slotTimes = target.slots.map { fmt.parse("${target.date} ${it.scheduledTime}")!!.time }.toSet()
        // Two distinct times means the target day has two slots at different times, and the alarm
        // set must match them exactly.
        assertEquals(2, slotTimes.size)
        assertEquals(slotTimes, alarms.scheduledAlarms.map { it.triggerAtMs }.toSet())

        openDay(day)
        // Index 0 is the alarm switch. Turning it off and saving must cancel both alarms, leaving
        // none scheduled.
        toggle(0).performClick()
        click("Save Customized Schedule")
        assertEquals(false, repo.getAllSchedules().first { it.dayIndex == day }.alarmEnabled)
        assertEquals(0, alarms.scheduledAlarms.size)

        openDay(day)
        click("▶ Start Study Session")
        // Starting the session replaces the calendar title, the edit dialog and the whole tab bar
        // with the timer.
        rule.onNodeWithText("Study Calendar").assertDoesNotExist()
        rule.onNodeWithText("Save Customized Schedule").assertDoesNotExist()
        rule.onAllNodes(tabs).assertCountEquals(0)
        rule.onNodeWithText(saved.subject).assertExists()
        // The timer starts from the 60 minutes saved earlier, shown as 60:00.
        rule.onNodeWithText("60:00").assertExists()
        // Completing it ticks this day's slot, not one of the dashboard's day.
        click("✓ Complete Chapter")
        assertTrue(repo.getScheduleForDay(day)!!.slots[0].completed)
    }
}
