/*
 * Stores a study plan, a mistake notebook and focus-session logs in one SQLite database through
 * SQLiteOpenHelper, turning model objects into rows and back again. Writes use ContentValues with
 * replace-on-conflict, so saving an item whose key already exists overwrites the stored row. The
 * nested slot list of each schedule day is kept as a JSON string through Gson. Schedule reads fall
 * back to defaults for absent or NULL columns, so rows written under older schemas still load.
 * Backup export gathers all three tables into one payload, and import replays that payload through
 * the same insert methods inside one transaction.
 */
package online.solmeto.gurustudy.data.local

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import online.solmeto.gurustudy.data.model.BackupPayload
import online.solmeto.gurustudy.data.model.FocusSessionItem
import online.solmeto.gurustudy.data.model.MistakeItem
import online.solmeto.gurustudy.data.model.StudyScheduleItem
import online.solmeto.gurustudy.data.model.StudySlotItem
import online.solmeto.gurustudy.data.model.UserProfile

/**
 * Opens the database named by DATABASE_NAME at DATABASE_VERSION. SQLiteOpenHelper calls onCreate
 * for a new file and onUpgrade when the stored version is lower, before the first readableDatabase
 * or writableDatabase returns.
 */
class ScheduleDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        const val DATABASE_NAME = "gurustudy_database.db"
        /**
         * Raising this number makes onUpgrade run on existing installs, with their old number
         * passed as oldVersion. Each new schema step needs its own branch there and a matching
         * change in onCreate.
         */
        const val DATABASE_VERSION = 4

        const val TABLE_SCHEDULE = "study_schedule"
        const val TABLE_MISTAKES = "mistake_notebook"
        const val TABLE_FOCUS_SESSIONS = "focus_sessions"

        /**
         * day_index is the schedule's primary key and date_str is unique, so either value
         * identifies a single day row.
         */
        const val COL_DAY_INDEX = "day_index"
        const val COL_DATE = "date_str"
        const val COL_DAY_OF_WEEK = "day_of_week"
        const val COL_PHASE = "phase"
        const val COL_IS_SUNDAY = "is_sunday"
        const val COL_SUBJECT = "subject"
        const val COL_BOOK = "book"
        const val COL_CHAPTER_NUM = "chapter_num"
        const val COL_CHAPTER_TITLE = "chapter_title"
        const val COL_CHAPTER_TITLE_HI = "chapter_title_hi"
        const val COL_TOPIC = "topic"
        const val COL_LEARNING_TARGET = "learning_target"
        const val COL_EST_MINUTES = "est_minutes"
        const val COL_REVISION_TARGET = "revision_target"
        const val COL_TYPE = "session_type"
        const val COL_STATUS = "status"
        const val COL_SCHEDULED_TIME = "scheduled_time"
        const val COL_ALARM_ENABLED = "alarm_enabled"
        const val COL_SLOTS_JSON = "slots_json"

        // Mistake Columns
        const val COL_MISTAKE_ID = "id"
        const val COL_MISTAKE_SUBJ = "subject_name"
        /**
         * Holds the same text as COL_CHAPTER_TITLE, which causes no clash because the two
         * constants name columns in different tables.
         */
        const val COL_MISTAKE_CHAPTER = "chapter_title"
        const val COL_MISTAKE_QUESTION = "question_text"
        const val COL_MISTAKE_WRONG = "wrong_answer"
        const val COL_MISTAKE_CORRECT = "correct_answer"
        const val COL_MISTAKE_EXP = "explanation"
        const val COL_MISTAKE_DATE = "date_added"

        // Focus Session Columns
        const val COL_FOCUS_ID = "id"
        const val COL_FOCUS_SUBJECT = "subject"
        const val COL_FOCUS_CHAPTER = "chapter"
        const val COL_FOCUS_DURATION = "duration_minutes"
        const val COL_FOCUS_TIMESTAMP = "timestamp"
        const val COL_FOCUS_MODE = "mode"
        const val COL_FOCUS_COMPLETED = "completed"
    }

    /**
     * One Gson instance is reused for every slot list this helper writes or reads.
     */
    private val gson = Gson()
    /**
     * The anonymous TypeToken subclass keeps the element type StudySlotItem, which a plain List
     * class would lose to erasure, so fromJson builds StudySlotItem objects and not generic maps.
     */
    private val slotsType = object : TypeToken<List<StudySlotItem>>() {}.type

    /**
     * Runs only when the database file does not yet exist. It creates all three tables at the
     * current schema, so onUpgrade is not called for that install.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // INTEGER PRIMARY KEY makes day_index the SQLite rowid. The UNIQUE constraint on date_str
        // means a second row with the same date conflicts even when its day_index differs.
        val createScheduleTable = "CREATE TABLE $TABLE_SCHEDULE (" +
                "$COL_DAY_INDEX INTEGER PRIMARY KEY, " +
                "$COL_DATE TEXT UNIQUE, " +
                "$COL_DAY_OF_WEEK TEXT, " +
                "$COL_PHASE TEXT, " +
                "$COL_IS_SUNDAY INTEGER DEFAULT 0, " +
                "$COL_SUBJECT TEXT, " +
                "$COL_BOOK TEXT, " +
                "$COL_CHAPTER_NUM INTEGER, " +
                "$COL_CHAPTER_TITLE TEXT, " +
                "$COL_CHAPTER_TITLE_HI TEXT, " +
                "$COL_TOPIC TEXT, " +
                "$COL_LEARNING_TARGET TEXT, " +
                "$COL_EST_MINUTES INTEGER, " +
                "$COL_REVISION_TARGET TEXT, " +
                "$COL_TYPE TEXT, " +
                "$COL_STATUS TEXT, " +
                "$COL_SCHEDULED_TIME TEXT, " +
                "$COL_ALARM_ENABLED INTEGER, " +
                "$COL_SLOTS_JSON TEXT" +
                ")"
        db.execSQL(createScheduleTable)

        // Mistake ids are TEXT keys that come from MistakeItem and are not generated by SQLite, so
        // the caller decides whether two saves refer to the same row.
        val createMistakesTable = "CREATE TABLE $TABLE_MISTAKES (" +
                "$COL_MISTAKE_ID TEXT PRIMARY KEY, " +
                "$COL_MISTAKE_SUBJ TEXT, " +
                "$COL_MISTAKE_CHAPTER TEXT, " +
                "$COL_MISTAKE_QUESTION TEXT, " +
                "$COL_MISTAKE_WRONG TEXT, " +
                "$COL_MISTAKE_CORRECT TEXT, " +
                "$COL_MISTAKE_EXP TEXT, " +
                "$COL_MISTAKE_DATE TEXT" +
                ")"
        db.execSQL(createMistakesTable)

        // Timestamps are stored as INTEGER so getAllFocusSessions can sort them numerically.
        val createFocusSessionsTable = "CREATE TABLE $TABLE_FOCUS_SESSIONS (" +
                "$COL_FOCUS_ID TEXT PRIMARY KEY, " +
                "$COL_FOCUS_SUBJECT TEXT, " +
                "$COL_FOCUS_CHAPTER TEXT, " +
                "$COL_FOCUS_DURATION INTEGER, " +
                "$COL_FOCUS_TIMESTAMP INTEGER, " +
                "$COL_FOCUS_MODE TEXT, " +
                "$COL_FOCUS_COMPLETED INTEGER" +
                ")"
        db.execSQL(createFocusSessionsTable)
    }

    /**
     * The branches add up and do not exclude each other. An install at version 1 runs all three
     * blocks in order, while one at version 3 runs only the last, so each step must leave the
     * schema ready for the next.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 2) {
            // IF NOT EXISTS makes this statement do nothing when the table is already there.
            db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_MISTAKES (" +
                    "$COL_MISTAKE_ID TEXT PRIMARY KEY, " +
                    "$COL_MISTAKE_SUBJ TEXT, " +
                    "$COL_MISTAKE_CHAPTER TEXT, " +
                    "$COL_MISTAKE_QUESTION TEXT, " +
                    "$COL_MISTAKE_WRONG TEXT, " +
                    "$COL_MISTAKE_CORRECT TEXT, " +
                    "$COL_MISTAKE_EXP TEXT, " +
                    "$COL_MISTAKE_DATE TEXT" +
                    ")")
        }
        // Runs for installs at version 1 or 2. A version 1 install reaches here after the block
        // above has made the mistakes table.
        if (oldVersion < 3) {
            db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_FOCUS_SESSIONS (" +
                    "$COL_FOCUS_ID TEXT PRIMARY KEY, " +
                    "$COL_FOCUS_SUBJECT TEXT, " +
                    "$COL_FOCUS_CHAPTER TEXT, " +
                    "$COL_FOCUS_DURATION INTEGER, " +
                    "$COL_FOCUS_TIMESTAMP INTEGER, " +
                    "$COL_FOCUS_MODE TEXT, " +
                    "$COL_FOCUS_COMPLETED INTEGER" +
                    ")")
        }
        if (oldVersion < 4) {
            // Add the columns that older schedule tables may lack
            ensureColumnExists(db, TABLE_SCHEDULE, COL_SLOTS_JSON, "TEXT")
            ensureColumnExists(db, TABLE_SCHEDULE, COL_CHAPTER_TITLE_HI, "TEXT")
            ensureColumnExists(db, TABLE_SCHEDULE, COL_PHASE, "TEXT")
            ensureColumnExists(db, TABLE_SCHEDULE, COL_SCHEDULED_TIME, "TEXT")
            // With DEFAULT 0, rows already in the table get 0 in this column, which getIntSafe
            // turns into alarmEnabled false.
            ensureColumnExists(db, TABLE_SCHEDULE, COL_ALARM_ENABLED, "INTEGER DEFAULT 0")
        }
    }

    /**
     * Adds a column to tableName only when it is missing, matching names without regard to case.
     * For example, a table that already has SLOTS_JSON counts as having slots_json, so no ALTER
     * runs. Any failure is printed and swallowed, including the ALTER throwing on a missing table,
     * so onUpgrade goes on to the next column.
     */
    private fun ensureColumnExists(db: SQLiteDatabase, tableName: String, columnName: String, columnType: String) {
        try {
            var columnExists = false
            db.rawQuery("PRAGMA table_info($tableName)", null).use { cursor ->
                val nameIndex = cursor.getColumnIndex("name")
                while (cursor.moveToNext()) {
                    // If the result has no name column, no row matches, and the ALTER is attempted
                    // anyway.
                    if (nameIndex != -1) {
                        val name = cursor.getString(nameIndex)
                        if (name.equals(columnName, ignoreCase = true)) {
                            columnExists = true
                            break
                        }
                    }
                }
            }
            if (!columnExists) {
                // Table and column names are spliced into the statement because SQL parameters
                // cannot stand for identifiers. Every caller in this class passes the constants
                // above.
                db.execSQL("ALTER TABLE $tableName ADD COLUMN $columnName $columnType")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns defaultValue in two cases: when the cursor has no such column, and when the stored
     * value is SQL NULL. For example, a phase left NULL by the upgrade reads as whatever default
     * the caller passes.
     */
    private fun Cursor.getStringSafe(columnName: String, defaultValue: String = ""): String {
        val index = getColumnIndex(columnName)
        if (index == -1 || isNull(index)) return defaultValue
        return getString(index) ?: defaultValue
    }

    /**
     * Follows the same fallback rules as getStringSafe. A NULL chapter_num reads as 0, and absent
     * 0/1 flags compare unequal to 1 and so become false.
     */
    private fun Cursor.getIntSafe(columnName: String, defaultValue: Int = 0): Int {
        val index = getColumnIndex(columnName)
        if (index == -1 || isNull(index)) return defaultValue
        return getInt(index)
    }

    /**
     * Writes the whole list in one transaction, so the batch costs a single commit. If anything in
     * the loop throws, endTransaction rolls back every row of the batch.
     */
    @Synchronized
    fun insertOrUpdateSchedules(items: List<StudyScheduleItem>) {
        val db = this.writableDatabase
        db.beginTransaction()
        try {
            for (item in items) {
                val values = ContentValues().apply {
                    put(COL_DAY_INDEX, item.dayIndex)
                    put(COL_DATE, item.date)
                    put(COL_DAY_OF_WEEK, item.dayOfWeek)
                    put(COL_PHASE, item.phase)
                    put(COL_IS_SUNDAY, if (item.isSunday) 1 else 0)
                    put(COL_SUBJECT, item.subject)
                    put(COL_BOOK, item.book)
                    put(COL_CHAPTER_NUM, item.chapterNumber)
                    put(COL_CHAPTER_TITLE, item.chapterTitle)
                    put(COL_CHAPTER_TITLE_HI, item.chapterTitleHi)
                    put(COL_TOPIC, item.topic)
                    put(COL_LEARNING_TARGET, item.learningTarget)
                    put(COL_EST_MINUTES, item.estimatedMinutes)
                    put(COL_REVISION_TARGET, item.revisionTarget)
                    put(COL_TYPE, item.type)
                    put(COL_STATUS, item.status)
                    put(COL_SCHEDULED_TIME, item.scheduledTime)
                    put(COL_ALARM_ENABLED, if (item.alarmEnabled) 1 else 0)
                    // Slots are stored as a JSON array string. An empty list becomes [], which the
                    // readers parse back to an empty list.
                    put(COL_SLOTS_JSON, gson.toJson(item.slots))
                }
                // CONFLICT_REPLACE deletes any existing row that clashes on day_index or on the
                // unique date_str, then inserts. For example, saving day 6 with a date already
                // held by day 5 removes the day 5 row, leaving one row instead of two.
                db.insertWithOnConflict(TABLE_SCHEDULE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            // Must come before endTransaction. Without it, the finally block rolls back even a
            // loop that finished normally.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Single-row form of insertOrUpdateSchedules, with the same column mapping and replace rules
     * but no transaction of its own. It joins any transaction already open on this connection,
     * which importBackup relies on. Outside a transaction, it commits by itself.
     */
    @Synchronized
    fun insertOrUpdateSchedule(item: StudyScheduleItem) {
        val db = this.writableDatabase
        val values = ContentValues().apply {
            put(COL_DAY_INDEX, item.dayIndex)
            put(COL_DATE, item.date)
            put(COL_DAY_OF_WEEK, item.dayOfWeek)
            put(COL_PHASE, item.phase)
            put(COL_IS_SUNDAY, if (item.isSunday) 1 else 0)
            put(COL_SUBJECT, item.subject)
            put(COL_BOOK, item.book)
            put(COL_CHAPTER_NUM, item.chapterNumber)
            put(COL_CHAPTER_TITLE, item.chapterTitle)
            put(COL_CHAPTER_TITLE_HI, item.chapterTitleHi)
            put(COL_TOPIC, item.topic)
            put(COL_LEARNING_TARGET, item.learningTarget)
            put(COL_EST_MINUTES, item.estimatedMinutes)
            put(COL_REVISION_TARGET, item.revisionTarget)
            put(COL_TYPE, item.type)
            put(COL_STATUS, item.status)
            put(COL_SCHEDULED_TIME, item.scheduledTime)
            put(COL_ALARM_ENABLED, if (item.alarmEnabled) 1 else 0)
            put(COL_SLOTS_JSON, gson.toJson(item.slots))
        }
        db.insertWithOnConflict(TABLE_SCHEDULE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Returns every schedule day ordered by day_index, or an empty list when the table has no
     * rows.
     */
    @Synchronized
    fun getAllSchedules(): List<StudyScheduleItem> {
        val itemsList = mutableListOf<StudyScheduleItem>()
        val db = this.readableDatabase
        db.query(
            TABLE_SCHEDULE,
            null,
            null,
            null,
            null,
            null,
            "$COL_DAY_INDEX ASC"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // A blank value means no slots. This covers NULL in rows that predate the upgraded
                // column, which getStringSafe turns into an empty string.
                val slotsJson = cursor.getStringSafe(COL_SLOTS_JSON)
                val slots = if (slotsJson.isNotBlank()) {
                    try {
                        // Malformed JSON is caught below, and a JSON null literal makes fromJson
                        // return null. Both end as an empty list, so one bad row does not fail the
                        // whole read.
                        gson.fromJson<List<StudySlotItem>>(slotsJson, slotsType) ?: emptyList()
                    } catch (e: Exception) {
                        emptyList()
                    }
                } else {
                    emptyList()
                }

                val item = StudyScheduleItem(
                    dayIndex = cursor.getIntSafe(COL_DAY_INDEX),
                    date = cursor.getStringSafe(COL_DATE),
                    dayOfWeek = cursor.getStringSafe(COL_DAY_OF_WEEK),
                    phase = cursor.getStringSafe(COL_PHASE, "Phase 1: Foundation Building"),
                    isSunday = cursor.getIntSafe(COL_IS_SUNDAY) == 1,
                    subject = cursor.getStringSafe(COL_SUBJECT),
                    book = cursor.getStringSafe(COL_BOOK),
                    chapterNumber = cursor.getIntSafe(COL_CHAPTER_NUM),
                    chapterTitle = cursor.getStringSafe(COL_CHAPTER_TITLE),
                    chapterTitleHi = cursor.getStringSafe(COL_CHAPTER_TITLE_HI),
                    topic = cursor.getStringSafe(COL_TOPIC),
                    learningTarget = cursor.getStringSafe(COL_LEARNING_TARGET),
                    estimatedMinutes = cursor.getIntSafe(COL_EST_MINUTES),
                    revisionTarget = cursor.getStringSafe(COL_REVISION_TARGET),
                    type = cursor.getStringSafe(COL_TYPE),
                    status = cursor.getStringSafe(COL_STATUS),
                    scheduledTime = cursor.getStringSafe(COL_SCHEDULED_TIME),
                    alarmEnabled = cursor.getIntSafe(COL_ALARM_ENABLED) == 1,
                    slots = slots
                )
                itemsList.add(item)
            }
        }
        return itemsList
    }

    /**
     * Because date_str is unique, at most one row can match, so only the first cursor row is read.
     * If nothing matches, the method returns null. dateStr must equal the stored text exactly,
     * since the filter is plain string equality.
     */
    @Synchronized
    fun getScheduleForDate(dateStr: String): StudyScheduleItem? {
        val db = this.readableDatabase
        return db.query(
            TABLE_SCHEDULE,
            null,
            "$COL_DATE = ?",
            arrayOf(dateStr),
            null,
            null,
            null
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                // Slot decoding uses the same blank and malformed fallbacks as getAllSchedules, so
                // a change to one should be made in both.
                val slotsJson = cursor.getStringSafe(COL_SLOTS_JSON)
                val slots = if (slotsJson.isNotBlank()) {
                    try {
                        gson.fromJson<List<StudySlotItem>>(slotsJson, slotsType) ?: emptyList()
                    } catch (e: Exception) {
                        emptyList()
                    }
                } else {
                    emptyList()
                }

                StudyScheduleItem(
                    dayIndex = cursor.getIntSafe(COL_DAY_INDEX),
                    date = cursor.getStringSafe(COL_DATE),
                    dayOfWeek = cursor.getStringSafe(COL_DAY_OF_WEEK),
                    phase = cursor.getStringSafe(COL_PHASE, "Phase 1: Foundation Building"),
                    isSunday = cursor.getIntSafe(COL_IS_SUNDAY) == 1,
                    subject = cursor.getStringSafe(COL_SUBJECT),
                    book = cursor.getStringSafe(COL_BOOK),
                    chapterNumber = cursor.getIntSafe(COL_CHAPTER_NUM),
                    chapterTitle = cursor.getStringSafe(COL_CHAPTER_TITLE),
                    chapterTitleHi = cursor.getStringSafe(COL_CHAPTER_TITLE_HI),
                    topic = cursor.getStringSafe(COL_TOPIC),
                    learningTarget = cursor.getStringSafe(COL_LEARNING_TARGET),
                    estimatedMinutes = cursor.getIntSafe(COL_EST_MINUTES),
                    revisionTarget = cursor.getStringSafe(COL_REVISION_TARGET),
                    type = cursor.getStringSafe(COL_TYPE),
                    status = cursor.getStringSafe(COL_STATUS),
                    scheduledTime = cursor.getStringSafe(COL_SCHEDULED_TIME),
                    alarmEnabled = cursor.getIntSafe(COL_ALARM_ENABLED) == 1,
                    slots = slots
                )
            } else {
                null
            }
        }
    }

    /**
     * Changes only the status of the row with this day_index. If no such row exists, the update
     * touches zero rows and nothing is inserted.
     */
    fun updateStatus(dayIndex: Int, newStatus: String) {
        val db = this.writableDatabase
        val values = ContentValues().apply {
            put(COL_STATUS, newStatus)
        }
        db.update(
            TABLE_SCHEDULE,
            values,
            "$COL_DAY_INDEX = ?",
            arrayOf(dayIndex.toString())
        )
    }

    /**
     * Writes the time text and the alarm flag in one UPDATE, so both change together for that row.
     * A dayIndex with no row again changes nothing.
     */
    fun updateScheduledTimeAndAlarm(dayIndex: Int, time: String, enabled: Boolean) {
        val db = this.writableDatabase
        val values = ContentValues().apply {
            put(COL_SCHEDULED_TIME, time)
            put(COL_ALARM_ENABLED, if (enabled) 1 else 0)
        }
        db.update(
            TABLE_SCHEDULE,
            values,
            "$COL_DAY_INDEX = ?",
            arrayOf(dayIndex.toString())
        )
    }

    // --- Mistake Notebook Operations ---

    fun addMistake(item: MistakeItem) {
        // Saving a mistake whose id already exists replaces the stored row, so re-saving an edited
        // item still leaves one entry.
        val db = this.writableDatabase
        val values = ContentValues().apply {
            put(COL_MISTAKE_ID, item.id)
            put(COL_MISTAKE_SUBJ, item.subjectName)
            put(COL_MISTAKE_CHAPTER, item.chapterTitle)
            put(COL_MISTAKE_QUESTION, item.questionText)
            put(COL_MISTAKE_WRONG, item.selectedWrongAnswer)
            put(COL_MISTAKE_CORRECT, item.correctAnswer)
            put(COL_MISTAKE_EXP, item.explanation)
            put(COL_MISTAKE_DATE, item.dateAdded)
        }
        db.insertWithOnConflict(TABLE_MISTAKES, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Returns mistakes newest first by date_added. That column is TEXT, so the sort compares
     * strings and follows time order only when dateAdded values are written in a sortable form
     * such as year-month-day.
     */
    fun getAllMistakes(): List<MistakeItem> {
        val itemsList = mutableListOf<MistakeItem>()
        val db = this.readableDatabase
        db.query(
            TABLE_MISTAKES,
            null,
            null,
            null,
            null,
            null,
            "$COL_MISTAKE_DATE DESC"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // These lookups use getColumnIndexOrThrow, unlike the schedule readers. A missing
                // column therefore throws IllegalArgumentException and does not fall back to a
                // default.
                val item = MistakeItem(
                    id = cursor.getString(cursor.getColumnIndexOrThrow(COL_MISTAKE_ID)),
                    subjectName = cursor.getString(cursor.getColumnIndexOrThrow(COL_MISTAKE_SUBJ)),
                    chapterTitle = cursor.getString(cursor.getColumnIndexOrThrow(COL_MISTAKE_CHAPTER)),
                    questionText = cursor.getString(cursor.getColumnIndexOrThrow(COL_MISTAKE_QUESTION)),
                    selectedWrongAnswer = cursor.getString(cursor.getColumnIndexOrThrow(COL_MISTAKE_WRONG)),
                    correctAnswer = cursor.getString(cursor.getColumnIndexOrThrow(COL_MISTAKE_CORRECT)),
                    explanation = cursor.getString(cursor.getColumnIndexOrThrow(COL_MISTAKE_EXP)),
                    dateAdded = cursor.getString(cursor.getColumnIndexOrThrow(COL_MISTAKE_DATE))
                )
                itemsList.add(item)
            }
        }
        return itemsList
    }

    // --- Focus Session DB Operations ---

    fun addFocusSession(session: FocusSessionItem) {
        // Uses the same replace-on-id rule as addMistake, with completed stored as 1 or 0.
        val db = this.writableDatabase
        val values = ContentValues().apply {
            put(COL_FOCUS_ID, session.id)
            put(COL_FOCUS_SUBJECT, session.subject)
            put(COL_FOCUS_CHAPTER, session.chapter)
            put(COL_FOCUS_DURATION, session.durationMinutes)
            put(COL_FOCUS_TIMESTAMP, session.timestamp)
            put(COL_FOCUS_MODE, session.mode)
            put(COL_FOCUS_COMPLETED, if (session.completed) 1 else 0)
        }
        db.insertWithOnConflict(TABLE_FOCUS_SESSIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Returns sessions newest first by the numeric timestamp column, so the order follows the Long
     * values from FocusSessionItem.timestamp.
     */
    fun getAllFocusSessions(): List<FocusSessionItem> {
        val list = mutableListOf<FocusSessionItem>()
        val db = this.readableDatabase
        db.query(
            TABLE_FOCUS_SESSIONS,
            null, null, null, null, null, "$COL_FOCUS_TIMESTAMP DESC"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val item = FocusSessionItem(
                    id = cursor.getString(cursor.getColumnIndexOrThrow(COL_FOCUS_ID)),
                    subject = cursor.getString(cursor.getColumnIndexOrThrow(COL_FOCUS_SUBJECT)),
                    chapter = cursor.getString(cursor.getColumnIndexOrThrow(COL_FOCUS_CHAPTER)),
                    durationMinutes = cursor.getInt(cursor.getColumnIndexOrThrow(COL_FOCUS_DURATION)),
                    timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(COL_FOCUS_TIMESTAMP)),
                    mode = cursor.getString(cursor.getColumnIndexOrThrow(COL_FOCUS_MODE)),
                    completed = cursor.getInt(cursor.getColumnIndexOrThrow(COL_FOCUS_COMPLETED)) == 1
                )
                list.add(item)
            }
        }
        return list
    }

    /**
     * Adds up duration_minutes over completed sessions only. With completed sessions of 25 and 50
     * minutes and an unfinished 10-minute one, the result is 75.
     */
    fun getTotalFocusMinutes(): Int {
        val db = this.readableDatabase
        var total = 0
        // SUM yields NULL instead of 0 when no row matches, so the isNull check below keeps total
        // at 0 for an empty table or one with no completed sessions.
        db.rawQuery("SELECT SUM(duration_minutes) FROM $TABLE_FOCUS_SESSIONS WHERE completed = 1", null).use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                total = cursor.getInt(0)
            }
        }
        return total
    }

    // --- Database Backup & Restore Helper ---

    fun exportBackup(profile: UserProfile): BackupPayload {
        // Stamps the export with the current time as year-month-day hour:minute:second text,
        // formatted with the device's default locale.
        val dateStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
        // Each list comes from its reader method, so the payload holds schedules by day_index and
        // mistakes and focus sessions newest first. The profile is passed through as given.
        return BackupPayload(
            appVersion = "2.0.0",
            exportDate = dateStr,
            profile = profile,
            schedules = getAllSchedules(),
            mistakes = getAllMistakes(),
            focusSessions = getAllFocusSessions()
        )
    }

    @Synchronized
    fun importBackup(payload: BackupPayload): Boolean {
        val db = this.writableDatabase
        db.beginTransaction()
        try {
            // Import Schedules
            if (payload.schedules.isNotEmpty()) {
                for (item in payload.schedules) {
                    insertOrUpdateSchedule(item)
                }
            }
            // Import Mistakes
            if (payload.mistakes.isNotEmpty()) {
                for (item in payload.mistakes) {
                    addMistake(item)
                }
            }
            // Import Focus Sessions
            if (payload.focusSessions.isNotEmpty()) {
                for (item in payload.focusSessions) {
                    addFocusSession(item)
                }
            }
            db.setTransactionSuccessful()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Empties the three tables but keeps their schema. Each delete commits on its own, since no
     * transaction wraps them.
     */
    fun clearAllData() {
        val db = this.writableDatabase
        db.delete(TABLE_SCHEDULE, null, null)
        db.delete(TABLE_MISTAKES, null, null)
        db.delete(TABLE_FOCUS_SESSIONS, null, null)
    }
}
