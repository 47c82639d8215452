/*
 * Turns a per-item content-type function into an index-based lookup over a list.
 */
package online.solmeto.gurustudy.ui.screens

internal class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
