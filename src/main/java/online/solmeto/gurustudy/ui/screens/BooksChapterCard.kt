/*
 * Draws one chapter entry for a books list: a status-tinted number tile, the chapter titles and a
 * wrapping row of badges, then a second wrapping row of five chips. Most visual choices depend on
 * chapter.safeStatus, compared against the literal strings "Completed", "In Progress", "Needs
 * Revision" and "Pending", so any other status falls to each when's default branch. The subject id
 * picks the labels of the first two chips. Each chip also receives a string of the form
 * subjectId:chapterNumber:suffix, built from the same inputs. Nothing is remembered between
 * recompositions, so the badge values are recomputed from the chapter and the clock every time.
 */
package online.solmeto.gurustudy.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.concurrent.TimeUnit
import online.solmeto.gurustudy.data.model.NcertChapter
import online.solmeto.gurustudy.data.model.NcertSubject

/**
 * FlowRow is an experimental layout API, which is why the opt-in is needed.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ColumnScope.BooksChapterCard(subject: NcertSubject, chapter: NcertChapter, context: Context) {
    // This padding wraps both the content row and the chip row below it; the tile inside is green
    // only for Completed and pale blue for every other status.
    Column(modifier = Modifier.padding(14.dp)) {
        // ── Row: chapter content ──────────────────────────────────
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Chapter number circle
            Surface(
                shape = RoundedCornerShape(10.dp),
                color = if (chapter.safeStatus == "Completed") Color(0xFFDCFCE7) else Color(0xFFEFF6FF),
                modifier = Modifier.size(52.dp)
            ) {
                // Fills the 52dp tile so that the icon or number, plus the optional label, sit
                // centred in it.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Completed and In Progress replace the number with an emoji at 20sp with an
                    // unspecified colour, so the glyph keeps its own colours; every other status,
                    // including Needs Revision, shows the chapter number in teal at 18sp.
                    Text(
                        text = when {
                            chapter.safeStatus == "Completed" -> "✅"
                            chapter.safeStatus == "In Progress" -> "⏳"
                            else -> chapter.chapterNumber.toString()
                        },
                        fontSize = if (chapter.safeStatus == "Completed" || chapter.safeStatus == "In Progress") 20.sp else 18.sp,
                        fontWeight = FontWeight.Bold,
                        color = if (chapter.safeStatus == "Completed" || chapter.safeStatus == "In Progress") Color.Unspecified else Color(0xFF009688)
                    )
                    // The small label appears only for the exact status Pending, so a Needs
                    // Revision chapter shows its bare number.
                    if (chapter.safeStatus == "Pending") Text(
                        "Ch.",
                        fontSize = 8.sp,
                        color = Color(0xFF94A3B8)
                    )
                }
            }
            Spacer(modifier = Modifier.width(14.dp))

            // Weight 1 lets this column take all the width left between the tile and the trailing
            // chevron.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Weight 1 on the title pushes the bookmark star to the row's right end and
                    // lets a long title wrap instead of crowding the star out.
                    Text(
                        text = chapter.title,
                        fontWeight = FontWeight.Bold,
                        fontSize = 15.sp,
                        color = MaterialTheme.colorScheme.onSurface,
                        modifier = Modifier.weight(1f)
                    )
                    if (chapter.isBookmarked) Text(" ⭐", fontSize = 12.sp)
                }
                // The second title line is skipped when titleHi is empty or only whitespace.
                if (chapter.titleHi.isNotBlank()) Text(
                    chapter.titleHi,
                    fontSize = 12.sp,
                    color = Color(0xFF64748B),
                    modifier = Modifier.padding(top = 2.dp)
                )
                Spacer(modifier = Modifier.height(6.dp))
                // Badges wrap onto further lines when they do not fit the column width.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // Status badge
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = when (chapter.safeStatus) {
                            "Completed" -> Color(0xFFD1FAE5)
                            "In Progress" -> Color(0xFFFEF3C7)
                            "Needs Revision" -> Color(0xFFFFE4E6)
                            else -> Color(0xFFE0F2F1)
                        }
                    ) {
                        // Any status outside the three named ones is labelled Pending, so the
                        // badge never shows a raw status string.
                        Text(
                            text = when (chapter.safeStatus) {
                                "Completed" -> "✅ Completed"
                                "In Progress" -> "🟡 In Progress"
                                "Needs Revision" -> "🔄 Revise"
                                else -> "⬜ Pending"
                            },
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold,
                            color = when (chapter.safeStatus) {
                                "Completed" -> Color(0xFF065F46)
                                "In Progress" -> Color(0xFF92400E)
                                "Needs Revision" -> Color(0xFFBE123C)
                                else -> Color(0xFF009688)
                            },
                            modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp)
                        )
                    }
                    // Time badge
                    if (chapter.studyTime > 0) Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = Color(0xFFE8EAF6)
                    ) {
                        // studyTime is split by 60 into a quotient and a remainder: 135 gives "2h
                        // 15m" and 45 gives "0h 45m".
                        Text(
                            "⏱ ${chapter.studyTime / 60}h ${chapter.studyTime % 60}m",
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color(0xFF283593),
                            modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp)
                        )
                    }
                    // 7-day badge
                    if (chapter.nextRevisionDate > System.currentTimeMillis()) {
                        // The badge exists only while nextRevisionDate is after now, so a past or
                        // zero date hides it; toDays truncates, so 47 hours left gives 1 and under
                        // 24 hours gives 0, shown as "today!", and any diff of 2 or less switches
                        // both fill and text to the red tones.
                        val diff =
                            TimeUnit.MILLISECONDS.toDays(chapter.nextRevisionDate - System.currentTimeMillis())
                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = if (diff <= 2) Color(0xFFFFE4E6) else Color(0xFFFEF3C7)
                        ) {
                            Text(
                                "7-day: ${if (diff == 0L) "today!" else "${diff}d"}",
                                fontSize = 9.sp,
                                fontWeight = FontWeight.Bold,
                                color = if (diff <= 2) Color(0xFFBE123C) else Color(0xFF92400E),
                                modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp)
                            )
                        }
                    }
                    // The revision count badge shows only once revisionCount is above zero.
                    if (chapter.revisionCount > 0) Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = Color(0xFFEFF6FF)
                    ) {
                        Text(
                            "🔄 ×${chapter.revisionCount}",
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color(0xFF1D4ED8),
                            modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp)
                        )
                    }
                }
            }
            // A decorative chevron; no click handler is attached anywhere in this function.
            Text("›", color = Color(0xFF94A3B8), fontSize = 24.sp)
        }

        // ── Subject-Specific Links ─────────────────────
        val (line1Label, line2Label) = when (subject.id.lowercase()) {
            "english" -> "Dear Sir • Summary" to "Magnet Brains • Line-by-Line"
            "sst", "social_science" -> "Digraj Sir • Full Chapter" to "Digraj Sir • Map & PYQs"
            "hindi" -> "Hindi Adhyapak • Full Explanation" to "Magnet Brains • Revision"
            "maths" -> "Shobhit Nirwan • One-Shot" to "Ritik Sir (PW) • NCERT"
            "science" -> "Prashant Kirad • One-Shot" to "Alakh Pandey • NCERT Concept"
            else -> "CBSE Infotech • One-Shot" to "Magnet Brains • AI Lecture"
        }

        // The label pair above is chosen on the lowercased subject id: "sst" and "social_science"
        // share one pair, and any id not listed gets the default pair.
        Spacer(modifier = Modifier.height(10.dp))
        // All five chips are always rendered, wrapping to new lines as the width runs out.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Each chip's third argument is subjectId:chapterNumber:suffix using the id's original
            // casing; for example, subject id maths with chapter 3 gives "maths:3:line1" here.
            SubjectYouTubeChip(
                context,
                "▶ $line1Label",
                "${subject.id}:${chapter.chapterNumber}:line1"
            )
            SubjectYouTubeChip(
                context,
                "▶ $line2Label",
                "${subject.id}:${chapter.chapterNumber}:line2"
            )
            SubjectYouTubeChip(
                context,
                "🧠 Mind Map",
                "${subject.id}:${chapter.chapterNumber}:mindmap"
            )
            // This chip's suffix is hindi for every subject, not only for the Hindi subject.
            SubjectYouTubeChip(context, "🇮🇳 Video", "${subject.id}:${chapter.chapterNumber}:hindi")
            SubjectYouTubeChip(
                context,
                "🎧 Revision",
                "${subject.id}:${chapter.chapterNumber}:revision"
            )
        }
    }
}
