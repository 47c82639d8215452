/*
 * A stand-in for the Gemini generateContent API, for the tests and the start (the real Google host
 * can't be reached here). It listens on 127.0.0.1 on a free port and answers
 * POST /v1beta/models/gemini-1.5-flash:generateContent?key=… in the API's JSON shape
 * ({"candidates":[{"content":{"parts":[{"text":"…"}]}}]}), with a text built from the prompt it
 * got: the mode and language GeminiAiHelper asked for and the question. No key gives 400.
 * Point the app at it with the system property [BASE_URL_PROPERTY] = [baseUrl].
 */
package online.solmeto.gurustudy.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class AiStubServer : AutoCloseable {
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/v1beta/models/gemini-1.5-flash:generateContent") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        val key = exchange.requestURI.rawQuery.orEmpty().split("&")
            .firstOrNull { it.startsWith("key=") }?.removePrefix("key=").orEmpty()
        if (exchange.requestMethod != "POST") return reply(exchange, 405, """{"error":{"code":405}}""")
        if (key.isBlank()) return reply(exchange, 400, """{"error":{"code":400,"message":"API key not valid."}}""")

        val request = gson.fromJson(exchange.requestBody.reader(Charsets.UTF_8).readText(), JsonObject::class.java)
        val prompt = request.getAsJsonArray("contents")[0].asJsonObject
            .getAsJsonArray("parts")[0].asJsonObject.get("text").asString
        // The mode and language instructions GeminiAiHelper writes before the question, by a phrase of each.
        val instructions = prompt.substringBefore("Question: ")
        val mode = when {
            "step-by-step" in instructions -> "Step-by-Step"
            "revision summary" in instructions -> "Revision Summary"
            "commonly make mistakes" in instructions -> "Mistake Coach"
            "Do NOT reveal the full answer" in instructions -> "Hint First"
            else -> "Explain"
        }
        val language = if ("Hindi/Hinglish" in instructions) "Hindi" else "English"
        val question = prompt.substringAfter("Question: ", "")
        val text = "[Mode: $mode] [Language: $language] Answer to: $question (from the local AI stand-in)"

        val part = JsonObject().apply { addProperty("text", text) }
        val body = """{"candidates":[{"content":{"parts":[${gson.toJson(part)}]}}]}"""
        reply(exchange, 200, body)
    }

    private fun reply(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    override fun close() = server.stop(0)

    companion object {
        const val BASE_URL_PROPERTY = "gurustudy.ai.baseUrl"
    }
}
