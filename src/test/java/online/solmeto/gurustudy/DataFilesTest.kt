/*
 * Loads subjects and the roadmap through the repository and checks that they agree. It expects
 * five subjects in a fixed order, a summary for every chapter, 88 days with consecutive numbers
 * and dates, a phase set by day range, and every slot naming a real subject and chapter title
 * pair.
 */
package online.solmeto.gurustudy

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataFilesTest {
    @Test fun subjectsAndRoadmapLoadConsistently() {
        val repo = repository()
        val subjects = repo.getSubjects()
        assertEquals(listOf("maths", "science", "sst", "english", "hindi"), subjects.map { it.id })
        val chapters = subjects.flatMap { s -> s.books.flatMap { b -> b.chapters.map { s.name to it } } }
        assertTrue(chapters.all { it.second.summary.isNotBlank() })
        // Pairs of subject name and chapter title, so a title that exists only under another
        // subject does not satisfy a slot.
        val titles = chapters.map { (subject, chapter) -> subject to chapter.title }.toSet()

        val days = repo.getAllSchedules()
        assertEquals(88, days.size)
        assertEquals("2027-02-15", days.last().date)
        days.forEachIndexed { i, day ->
            assertEquals(i + 1, day.dayIndex)
            assertEquals(LocalDate.parse("2026-11-20").plusDays(i.toLong()).toString(), day.date)
            // Days 1–50 fall in phase 1, days 51–75 in phase 2 and days 76–88 in phase 3.
            val phase = when {
                day.dayIndex <= 50 -> "Phase 1: Deep NCERT Concepts & Mastery"
                day.dayIndex <= 75 -> "Phase 2: Question Bank & Exemplar Revision"
                else -> "Phase 3: High-Yield Revision & Pre-Board Mocks"
            }
            assertEquals(phase, day.phase)
            day.slots.forEach { assertTrue("${day.dayIndex} ${it.chapter}", (it.subject to it.chapter) in titles) }
        }
        // The plan status day is 1-based, hence the minus one, and that day must have slots.
        assertTrue(days[repo.getPlanStatus().dayIndex - 1].slots.isNotEmpty())
    }
}
