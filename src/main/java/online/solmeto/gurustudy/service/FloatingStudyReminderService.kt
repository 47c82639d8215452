package online.solmeto.gurustudy.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

// TODO(issue 11)
class FloatingStudyReminderService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
