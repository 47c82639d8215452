/*
 * Robolectric tests that drive StudyRepository and ScheduleDatabaseHelper against the app's SQLite
 * store. Expected values are worked out from today's real date against a fixed 88-day window, so
 * many assertions branch on whether today falls before, inside or after it. Together the tests
 * cover plan status and streak text, once-a-day streak recording, backlog and overdue slots, the
 * backup round trip, a restore racing a batch save, and the upgrade of a version 1 database, where
 * rows missing from the roadmap are filled back in.
 */
package online.solmeto.gurustudy

import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.concurrent.thread
import online.solmeto.gurustudy.data.local.ScheduleDatabaseHelper
import online.solmeto.gurustudy.data.model.BackupPayload
import online.solmeto.gurustudy.data.model.FocusSessionItem
import online.solmeto.gurustudy.data.model.MissionEngine
import online.solmeto.gurustudy.data.model.MissionPhaseState
import online.solmeto.gurustudy.data.model.MistakeItem
import online.solmeto.gurustudy.data.model.UserProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreLogicTest {
    /**
     * Each test builds its own repository over the application context, and every read goes back
     * to the database.
     */
    private val repo = repository()
    /**
     * Taken from today() rather than a fixed value, so results depend on the clock when the tests
     * run.
     */
    private val date = LocalDate.parse(today())
    /**
     * The window's end is 87 days after its start, so counting from 1 it is plan day 88.
     */
    private val start = LocalDate.parse("2026-11-20")
    private val end = LocalDate.parse("2027-02-15")
    /**
     * Both ends are inclusive: the start and end days themselves count as inside the window.
     */
    private val inWindow = date in start..end

    @Test fun planStatusAndMissionStreakFollowTodaysDate() {
        // Worked example: a day before the start gives 0 or less and is clamped to 1; the end day
        // gives 87 + 1 = 88, and anything later also stays at 88.
        val day = (ChronoUnit.DAYS.between(start, date) + 1).coerceIn(1, 88).toInt()
        // Days 1–50 are phase 1, 51–75 phase 2 and 76–88 phase 3; for example, day 60 gives phase
        // 2.
        val phase = if (day <= 50) 1 else if (day <= 75) 2 else 3
        // This is negative once the window has begun, so only the before-start branch uses it.
        val untilStart = ChronoUnit.DAYS.between(date, start).toInt()
        val status = repo.getPlanStatus()
        assertEquals(day, status.dayIndex)
        assertEquals(phase, status.phaseIndex)
        assertEquals(
            listOf("Phase 1: Deep NCERT Concepts & Mastery", "Phase 2: Question Bank & Exemplar Revision",
                "Phase 3: High-Yield Revision & Pre-Board Mocks")[phase - 1], status.phaseName
        )
        // It is true only strictly before the start day; on the start day itself it is already
        // false.
        assertEquals(date < start, status.isPreRevision)

        // A stored streak of 200 is larger than any plan day, so the clamping to the mission day
        // shows in the text.
        val streak = MissionEngine.calculateMissionStreak(200)
        when {
            date < start -> {
                assertEquals("Upcoming", status.status)
                // With exactly one day to go the message says "tomorrow!", and otherwise it gives
                // the count.
                val expected = if (untilStart == 1) "tomorrow! (20 Nov 2026)" else "in $untilStart days (20 Nov 2026)"
                assertEquals("Revision mission starts $expected", status.message)
                assertEquals(MissionPhaseState.BEFORE_MISSION, streak.phaseState)
                assertEquals(listOf(0, untilStart), listOf(streak.streakDays, streak.daysUntilStart))
            }
            date > end -> {
                assertEquals("Completed", status.status)
                assertEquals("88-Day Revision Plan Finished! Best of luck for CBSE Board Exams 2027!", status.message)
                // After the window the final streak is shown as the full 88 days, whatever value
                // was stored.
                assertEquals("🏆 Mission Completed • Final Streak: 88d / 88d", streak.homeHeaderText)
            }
            else -> {
                assertEquals("Active Revision Day $day of 88", status.message)
                // The stored streak is clamped to the mission day.
                assertEquals("🔥 ${day}d / 88d Streak", streak.homeHeaderText)
                // For example, on day 30 this expects 30 days elapsed and 58 remaining.
                assertEquals(listOf(day, 88 - day), listOf(streak.daysElapsed, streak.daysRemaining))
            }
        }
    }

    @Test fun completingADayRecordsTheStreakOnceADayInsideTheWindow() {
        // Reading all schedules first makes sure the roadmap rows exist before their status is
        // changed.
        repo.getAllSchedules()
        repo.saveUserProfile(UserProfile(fullName = "Asha", studyStreak = 3, lastStudyDate = date.minusDays(1).toString()))
        // A skip must leave the streak and the last study date exactly as they were.
        repo.updateScheduleStatus(5, "Skipped")
        assertEquals(3 to date.minusDays(1).toString(), repo.getUserProfile().let { it.studyStreak to it.lastStudyDate })

        // Two completions on the same day must raise the streak only once, from 3 to 4 and never
        // to 5.
        repo.updateScheduleStatus(5, "Completed")
        repo.updateScheduleStatus(6, "Completed")
        assertEquals("Completed", repo.getScheduleForDay(5)!!.status)
        val profile = repo.getUserProfile()
        // Before the window only the date moves; after it nothing is written.
        assertEquals(if (inWindow) 4 else 3, profile.studyStreak)
        assertEquals(if (date > end) date.minusDays(1).toString() else today(), profile.lastStudyDate)
    }

    @Test fun backlogOverdueSlotsDayFallbackAndFocusMinutes() {
        repo.getAllSchedules()
        repo.updateScheduleStatus(10, "Completed")
        val day2 = repo.getScheduleForDay(2)!!
        day2.slots[0].completed = true
        repo.updateScheduleItem(day2)
        // The backlog for day 14 looks at the six days before it, 8 to 13, and leaves out day 10
        // because it was completed.
        assertEquals(listOf(8, 9, 11, 12, 13), repo.getBacklogItemsForSunday(14).map { it.dayIndex })
        // Day 2 is still listed because only one of its slots is done, so the day itself is not
        // completed.
        assertEquals(listOf(1, 2), repo.getBacklogItemsForSunday(3).map { it.dayIndex })

        // Each day before the plan day but day 10 counts with its open slots: two a day, one on day 2.
        val days = (1 until repo.getPlanStatus().dayIndex).filter { it != 10 }
        // Each entry pairs a schedule with one of its open slots.
        val overdue = repo.getPendingOverdueSlots()
        assertEquals(days, overdue.map { it.first.dayIndex }.distinct())
        // Worked example: on plan day 5 the days are 1 to 4, giving 2 × 4 − 1 = 7 slots because
        // day 2 has one slot done; before the window the plan day is 1, so the list is empty.
        assertEquals(2 * days.size - (if (2 in days) 1 else 0), overdue.size)
        assertTrue(overdue.none { it.second.completed })

        assertEquals(5, repo.getScheduleForDay(5)!!.dayIndex)
        // A day outside 1 to 88 falls back to day 1 instead of giving null.
        assertEquals(1, repo.getScheduleForDay(500)!!.dayIndex)

        assertEquals(0, repo.getTotalFocusMinutes())
        repo.addFocusSession(FocusSessionItem(id = "a", durationMinutes = 25))
        repo.addFocusSession(FocusSessionItem(id = "b", durationMinutes = 40))
        repo.addFocusSession(FocusSessionItem(id = "c", durationMinutes = 30, completed = false))
        // Session c is not completed, so only 25 + 40 = 65 minutes count.
        assertEquals(65, repo.getTotalFocusMinutes())
    }

    @Test fun backupRestoresEverythingIntoAClearedStoreAndRefusesBadPayloads() {
        val profile = UserProfile(fullName = "Asha Verma", schoolName = "KV Delhi", preferredLanguage = "hi", studyStreak = 7, isOnboarded = true)
        repo.saveUserProfile(profile)
        val day7 = repo.getScheduleForDay(7)!!
        day7.slots[1].completed = true
        // The copy changes the status and time, while the slot change made just before it is saved
        // along with them.
        repo.updateScheduleItem(day7.copy(status = "Completed", scheduledTime = "05:45"))
        val mistake = MistakeItem("m1", "Science", "Light", "Focal length?", "2f", "f", "R = 2f", "2026-12-01")
        repo.addMistake(mistake)
        val session = FocusSessionItem(id = "s1", subject = "Science", durationMinutes = 50, timestamp = 1234L)
        repo.addFocusSession(session)
        val backup = repo.exportBackupJson()

        // The store is cleared before the import, so everything checked below has to come from the
        // backup JSON.
        repo.resetAllData()
        assertTrue(repo.importBackupJson(backup))
        assertEquals(profile, repo.getUserProfile())
        val restored = repo.getScheduleForDay(7)!!
        assertEquals(listOf("Completed", "05:45"), listOf(restored.status, restored.scheduledTime))
        // Slot 0 stays open and slot 1 is done, as set before the export.
        assertEquals(listOf(false, true), restored.slots.map { it.completed })
        assertEquals(listOf(mistake), repo.getAllMistakes())
        assertEquals(listOf(session), repo.getAllFocusSessions())

        // Empty text, JSON null, an object without schedules and cut-off JSON must all be refused;
        // the bad string is passed as the failure message.
        for (bad in listOf("", "null", """{"mistakes": []}""", """{"schedules": [""")) assertFalse(bad, repo.importBackupJson(bad))
    }

    @Test fun aRestoreAndABatchSaveOnTwoThreadsBothFinish() {
        val helper = ScheduleDatabaseHelper(ApplicationProvider.getApplicationContext())
        val days = repo.getAllSchedules()
        // Twenty copies of all 88 days make the restore long enough for the batch save to run at
        // the same time.
        val restore = thread(isDaemon = true) { helper.importBackup(BackupPayload(schedules = List(20) { days }.flatten())) }
        // do-while makes the batch save run at least once, even if the restore has already
        // finished.
        val batch = thread(isDaemon = true) { do helper.insertOrUpdateSchedules(days) while (restore.isAlive) }
        // The 30-second join limit makes a deadlock fail the test instead of hanging it, and
        // daemon threads do not keep the JVM alive.
        restore.join(30_000)
        batch.join(30_000)
        assertFalse(restore.isAlive || batch.isAlive)
    }

    @Test fun versionOneDatabaseUpgradesAndTheRoadmapImportsOnlyWhenRowsAreMissing() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The databases folder may not exist yet on fresh app data, so it is created first.
        val file = context.getDatabasePath(ScheduleDatabaseHelper.DATABASE_NAME).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            // The version 1 schema has none of the slot, Hindi title, phase, time or alarm
            // columns, or the other two tables.
            execSQL(
                "CREATE TABLE study_schedule (day_index INTEGER PRIMARY KEY, date_str TEXT UNIQUE, day_of_week TEXT, " +
                    "is_sunday INTEGER DEFAULT 0, subject TEXT, book TEXT, chapter_num INTEGER, chapter_title TEXT, topic TEXT, " +
                    "learning_target TEXT, est_minutes INTEGER, revision_target TEXT, session_type TEXT, status TEXT)"
            )
            execSQL("INSERT INTO study_schedule (day_index, date_str, subject, status) VALUES (?, ?, ?, ?)", arrayOf(1, "2026-11-20", "Physics", "Completed"))
            // Setting version 1 before closing makes the helper run its upgrade path on the next
            // open.
            version = 1
            close()
        }
        val helper = ScheduleDatabaseHelper(context)
        val db = helper.readableDatabase
        assertEquals(4, db.version)
        val columns = db.rawQuery("PRAGMA table_info(study_schedule)", null).use { c -> List(c.count) { c.moveToNext(); c.getString(1) } }
        assertTrue(columns.containsAll(listOf("slots_json", "chapter_title_hi", "phase", "scheduled_time", "alarm_enabled")))
        val tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", arrayOf("table")).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        assertTrue(tables.containsAll(listOf("mistake_notebook", "focus_sessions")))
        // The upgrade keeps the old row and adds none, so exactly one schedule is read here.
        val kept = helper.getAllSchedules().single()
        assertEquals(listOf("Physics", "Completed"), listOf(kept.subject, kept.status))

        // 1 row of 88: the roadmap is imported.
        assertEquals(88, repo.getAllSchedules().size)
        repo.updateScheduleStatus(40, "Completed")
        // With all 88 rows present, this must not overwrite day 40's status.
        repo.initializeRoadmapIfEmpty()
        assertEquals("Completed", repo.getScheduleForDay(40)!!.status)
        // Deleting day 60 directly checks that the next read puts the missing row back.
        helper.writableDatabase.delete("study_schedule", "day_index = ?", arrayOf("60"))
        assertEquals((1..88).toList(), repo.getAllSchedules().map { it.dayIndex })

        repo.addMistake(MistakeItem("m1", "Maths", "Trigonometry", "sin 90?", "0", "1", "", "2026-12-02"))
        // A reset must clear the mistakes and bring back 88 fresh rows with no day completed.
        repo.resetAllData()
        assertEquals(88, repo.getAllSchedules().size)
        assertEquals(emptyList<MistakeItem>(), repo.getAllMistakes())
        assertNull(repo.getAllSchedules().find { it.status == "Completed" })
    }
}
