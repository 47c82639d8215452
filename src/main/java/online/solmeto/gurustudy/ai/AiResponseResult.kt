/*
 * The three outcomes of an AI request: generated text, a failure message, or a not-configured
 * notice.
 */
package online.solmeto.gurustudy.ai

sealed class AiResponseResult {
    data class Success(val text: String, val isLiveAi: Boolean = true) : AiResponseResult()
    data class Error(val error: String) : AiResponseResult()
    data class Unavailable(val message: String) : AiResponseResult()
}
