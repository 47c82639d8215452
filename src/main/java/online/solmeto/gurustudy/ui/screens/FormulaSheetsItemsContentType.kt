/*
 * Maps a row index to the content type of that row's entry; an out-of-range index throws.
 */
package online.solmeto.gurustudy.ui.screens

class FormulaSheetsItemsContentType(
    private val contentType: (item: Triple<String, String, String>) -> Any?,
    private val items: List<Triple<String, String, String>>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
