/*
 * Maps a row index to the key computed from that row's entry.
 */
package online.solmeto.gurustudy.ui.screens

class FormulaSheetsItemsKey(
    private val key: (item: Triple<String, String, String>) -> Any,
    private val items: List<Triple<String, String, String>>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
