package online.solmeto.gurustudy.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.os.IBinder
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import online.solmeto.gurustudy.GuruStudyApp
import online.solmeto.gurustudy.MainActivity
import online.solmeto.gurustudy.R
import online.solmeto.gurustudy.alarm.AlarmScheduler

/**
 * Draws two overlays over other apps: the alarm's reminder card and the study timer's small
 * countdown. The service stops once neither is showing.
 */
class FloatingStudyReminderService : Service() {

    companion object {
        const val ACTION_SHOW_FLOATING_REMINDER = "online.solmeto.gurustudy.ACTION_SHOW_FLOATING_REMINDER"
        const val ACTION_DISMISS_FLOATING_REMINDER = "online.solmeto.gurustudy.ACTION_DISMISS_FLOATING_REMINDER"
        const val ACTION_SHOW_FLOATING_TIMER = "online.solmeto.gurustudy.ACTION_SHOW_FLOATING_TIMER"
        const val ACTION_HIDE_FLOATING_TIMER = "online.solmeto.gurustudy.ACTION_HIDE_FLOATING_TIMER"
        const val EXTRA_REMAINING_SECONDS = "extra_remaining_seconds"
        private const val REMINDER_NOTIFICATION_ID = 7001
        private const val TIMER_NOTIFICATION_ID = 7002

        /** Shows the timer overlay, or updates its time when it is already showing. */
        fun showTimer(context: Context, subject: String, remainingSeconds: Int) {
            ContextCompat.startForegroundService(
                context,
                Intent(context, FloatingStudyReminderService::class.java)
                    .setAction(ACTION_SHOW_FLOATING_TIMER)
                    .putExtra(AlarmScheduler.EXTRA_SUBJECT, subject)
                    .putExtra(EXTRA_REMAINING_SECONDS, remainingSeconds)
            )
        }

        fun hideTimer(context: Context) {
            try {
                context.startService(Intent(context, FloatingStudyReminderService::class.java).setAction(ACTION_HIDE_FLOATING_TIMER))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private val windowManager by lazy { getSystemService(Context.WINDOW_SERVICE) as WindowManager }
    private var reminderCard: View? = null
    private var timerView: TextView? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_SHOW_FLOATING_REMINDER -> showReminder(intent)
            ACTION_SHOW_FLOATING_TIMER -> showTimerOverlay(intent)
            ACTION_DISMISS_FLOATING_REMINDER -> closeReminder()
            ACTION_HIDE_FLOATING_TIMER -> {
                removeOverlay(timerView)
                timerView = null
                stopIfIdle()
            }
            else -> stopIfIdle()
        }
        return START_NOT_STICKY
    }

    private fun showReminder(intent: Intent) {
        val studentName = intent.getStringExtra(AlarmScheduler.EXTRA_STUDENT_NAME) ?: "Student"
        val subject = intent.getStringExtra(AlarmScheduler.EXTRA_SUBJECT) ?: "Mathematics"
        val chapter = intent.getStringExtra(AlarmScheduler.EXTRA_CHAPTER) ?: "Class 10 Syllabus"
        val duration = intent.getIntExtra(AlarmScheduler.EXTRA_DURATION, 60)
        val dayIndex = intent.getIntExtra(AlarmScheduler.EXTRA_DAY_INDEX, 1)

        val notification = NotificationCompat.Builder(this, GuruStudyApp.ALARM_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("⏰ Time ho gaya, go to study!")
            .setContentText("$studentName ji, $subject: $chapter ($duration mins)")
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setOngoing(true)
            .build()
        startForeground(REMINDER_NOTIFICATION_ID, notification)

        removeOverlay(reminderCard)
        val card = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(40, 32, 40, 32)
            background = roundedBackground(Color.WHITE)
            elevation = 12f
            addView(label("⏰ Time ho gaya, go to study!", 16f, 0xFF1E40AF.toInt(), bold = true))
            addView(label("$studentName ji", 14f, Color.BLACK, bold = true))
            addView(label("$subject • $chapter", 13f, 0xFF64748B.toInt()))
            addView(label("$duration mins", 13f, 0xFF64748B.toInt()))
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                addView(Button(context).apply {
                    text = "▶ Start Now"
                    setOnClickListener {
                        startActivity(Intent(this@FloatingStudyReminderService, MainActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            putExtra("NAVIGATE_TO", "STUDY_TIMER")
                            putExtra("SUBJECT", subject)
                            putExtra("CHAPTER", chapter)
                            putExtra("DURATION", duration)
                            putExtra("DAY_INDEX", dayIndex)
                        })
                        closeReminder()
                    }
                })
                addView(Button(context).apply {
                    text = "✕ Dismiss"
                    setOnClickListener { closeReminder() }
                })
            })
        }
        windowManager.addView(card, overlayParams(WindowManager.LayoutParams.MATCH_PARENT))
        reminderCard = card
    }

    private fun closeReminder() {
        removeOverlay(reminderCard)
        reminderCard = null
        stopIfIdle()
    }

    private fun stopIfIdle() {
        if (reminderCard == null && timerView == null) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        }
    }

    private fun showTimerOverlay(intent: Intent) {
        val subject = intent.getStringExtra(AlarmScheduler.EXTRA_SUBJECT) ?: ""
        val remaining = intent.getIntExtra(EXTRA_REMAINING_SECONDS, 0)
        val text = "⏱ %02d:%02d  %s".format(remaining / 60, remaining % 60, subject)

        val notification = NotificationCompat.Builder(this, GuruStudyApp.TIMER_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("Study timer running")
            .setContentText(text)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
        startForeground(TIMER_NOTIFICATION_ID, notification)

        val view = timerView ?: label("", 14f, Color.WHITE, bold = true).apply {
            setPadding(32, 16, 32, 16)
            background = roundedBackground(0xFF1E40AF.toInt())
            windowManager.addView(this, overlayParams(WindowManager.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.TOP or Gravity.END })
            timerView = this
        }
        view.text = text
    }

    private fun label(value: String, size: Float, color: Int, bold: Boolean = false) = TextView(this).apply {
        text = value
        textSize = size
        setTextColor(color)
        if (bold) setTypeface(typeface, android.graphics.Typeface.BOLD)
    }

    private fun roundedBackground(color: Int) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = 36f
    }

    private fun overlayParams(width: Int) = WindowManager.LayoutParams(
        width,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    ).apply {
        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        y = 120
    }

    private fun removeOverlay(view: View?) {
        try {
            if (view != null) windowManager.removeView(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        removeOverlay(reminderCard)
        removeOverlay(timerView)
        reminderCard = null
        timerView = null
        super.onDestroy()
    }
}
