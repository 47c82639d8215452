/*
 * Wraps a TextToSpeech engine for alarm announcements. The constructor starts the engine, which
 * reports back later through onInit. onInit picks a Hindi or US English voice, sets pitch and
 * rate, marks the wrapper ready and runs the optional callback. speak does nothing until then;
 * stop cuts off speech, and shutdown frees the engine for good.
 */
package online.solmeto.gurustudy.alarm

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

class TTSAnnouncer(
    context: Context,
    private val preferredLang: String = "hi",
    private val onInitCompleted: (() -> Unit)? = null
) : TextToSpeech.OnInitListener {

    companion object {
        /** What an alarm says, in Hindi for "hi" and in English otherwise. */
        fun alarmAnnouncement(lang: String, studentName: String, subject: String, chapter: String): String = if (lang == "hi") {
            "Time ho gaya, go to study! $studentName जी, अब आपका $subject का पाठ $chapter पढ़ने का समय हो गया है. GuruStudy पर पढ़ाई शुरू करें!"
        } else {
            "Time ho gaya, go to study! Hello $studentName, it is time for $subject: $chapter on GuruStudy. Let's start learning!"
        }
    }

    private var tts: TextToSpeech? = null
    private var isInitialized = false

    init {
        // Uses the application context so the engine does not hold the caller, and registers this
        // object as its init listener.
        tts = TextToSpeech(context.applicationContext, this)
    }

    /**
     * On any status other than SUCCESS the wrapper never becomes ready, the callback never runs,
     * and speak stays a no-op.
     */
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            tts?.let {
                // Determine target voice language
                val targetLocale = if (preferredLang.equals("hi", ignoreCase = true)) {
                    Locale("hi", "IN")
                } else {
                    Locale.US
                }

                val result = it.setLanguage(targetLocale)
                // The result of this US English fallback is not checked.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    // Fall back to US English if the language is unavailable
                    it.setLanguage(Locale.US)
                }

                it.setPitch(1.0f)
                // 1.0 is normal speed, so 0.95 reads a little slower.
                it.setSpeechRate(0.95f)
                isInitialized = true
                onInitCompleted?.invoke()
            }
        }
    }

    fun speak(text: String) {
        if (isInitialized && tts != null) {
            // QUEUE_FLUSH drops anything still queued, so only the latest text is spoken.
            tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "GuruStudyAlarmUtterance")
        }
    }

    fun stop() {
        tts?.stop()
    }

    /**
     * After shutdown the wrapper cannot speak again; a new instance is needed.
     */
    fun shutdown() {
        tts?.stop()
        tts?.shutdown()
        tts = null
        isInitialized = false
    }
}
