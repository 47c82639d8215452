/*
 * Sends one study question to the Gemini generateContent REST endpoint and turns the reply into an
 * AiResponseResult. The call runs on the IO dispatcher. A blank key returns Unavailable without
 * touching the network. Otherwise a prompt is built from the language, mode, chapter context and
 * query, posted as JSON, and the first text part of the first candidate is returned as Success.
 * Non-200 codes, empty candidate lists and any thrown exception become Error.
 */
package online.solmeto.gurustudy.ai

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GeminiAiHelper {
    private val gson = Gson()

    suspend fun generateStudyExplanation(
        apiKey: String,
        query: String,
        mode: String,
        language: String = "en",
        chapterContext: String = ""
    ): AiResponseResult = withContext(Dispatchers.IO) {
        if (apiKey.isBlank()) {
            return@withContext AiResponseResult.Unavailable("Gemini AI API Key is not configured. Please enter your API key in Settings or below to activate live AI study assistance.")
        }

        try {
            // A JVM system property can replace the host; otherwise the public endpoint is used.
            // The key travels as a query parameter.
            val base = System.getProperty("gurustudy.ai.baseUrl", "https://generativelanguage.googleapis.com")
            val urlString = "$base/v1beta/models/gemini-1.5-flash:generateContent?key=${apiKey.trim()}"
            val url = URL(urlString)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            connection.connectTimeout = 15000
            connection.readTimeout = 20000
            connection.doOutput = true

            // Only the exact code "hi" selects Hindi; every other value, including "en" and
            // unknown codes, gets English.
            val languageInstruction = if (language == "hi") {
                "Explain in clear, simple conversational Hindi/Hinglish suitable for CBSE Class 10 students."
            } else {
                "Explain in clear, standard English suitable for CBSE Class 10 board examinations."
            }

            // Mode strings must match exactly; an unknown or misspelled mode falls back to the
            // plain concept explanation.
            val modeInstruction = when (mode) {
                "Step-by-Step" -> "Provide step-by-step mathematical working or scientific reaction breakdown with clear steps (Step 1, Step 2, Final Answer)."
                "Revision Summary" -> "Provide a crisp, high-yield CBSE revision summary with key formulas, definitions, and 2 likely board exam questions."
                "Mistake Coach" -> "Explain why students commonly make mistakes on this topic and provide a mnemonic or safety check to avoid losing marks."
                "Hint First" -> "Do NOT reveal the full answer immediately. Provide 'Hint 1 (Basic Concept)' and 'Hint 2 (Formula/Approach)' to encourage active recall."
                else -> "Explain this concept in simple, intuitive terms strictly aligned with the NCERT Class 10 textbook."
            }

            val systemPrompt = "You are GuruStudy AI Study Assistant for CBSE Class 10 (2026-2027 Session). $languageInstruction $modeInstruction Context: $chapterContext. Question: $query"

            // gson.toJson wraps the prompt in quotes and escapes quotes, backslashes and newlines,
            // so user text cannot break the hand-written JSON.
            val requestBody = """
                {
                  "contents": [
                    {
                      "parts": [
                        { "text": ${gson.toJson(systemPrompt)} }
                      ]
                    }
                  ],
                  "generationConfig": {
                    "temperature": 0.3,
                    "maxOutputTokens": 800
                  }
                }
            """.trimIndent()

            // The body must be fully written and closed before responseCode is read, because that
            // read sends the request and waits for the reply.
            val writer = OutputStreamWriter(connection.outputStream, "UTF-8")
            writer.write(requestBody)
            writer.flush()
            writer.close()

            val responseCode = connection.responseCode
            // Only exactly 200 counts as success; any other status, including other 2xx codes,
            // goes to the error branch.
            if (responseCode == 200) {
                val response = BufferedReader(InputStreamReader(connection.inputStream, "UTF-8")).use { it.readText() }

                val jsonResponse = gson.fromJson(response, JsonObject::class.java)
                val candidates = jsonResponse.getAsJsonArray("candidates")
                if (candidates != null && candidates.size() > 0) {
                    val candidate = candidates[0].asJsonObject
                    val content = candidate.getAsJsonObject("content")
                    val parts = content?.getAsJsonArray("parts")
                    // A candidate without content, parts or text still yields Success with
                    // placeholder text; an empty parts array throws, and the exception is caught
                    // below.
                    val text = parts?.get(0)?.asJsonObject?.get("text")?.asString ?: "No response generated."
                    return@withContext AiResponseResult.Success(text, true)
                }
                return@withContext AiResponseResult.Error("No candidates returned from Gemini API.")
            } else {
                val errorMsg = connection.errorStream?.let { BufferedReader(InputStreamReader(it, "UTF-8")).use { r -> r.readText() } } ?: "HTTP $responseCode"
                return@withContext AiResponseResult.Error("API returned error: $responseCode. Please verify your API key.")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return@withContext AiResponseResult.Error("Unable to reach AI service: ${e.localizedMessage ?: "Network error"}. Please check your internet connection or use offline textbook answers.")
        }
    }
}
