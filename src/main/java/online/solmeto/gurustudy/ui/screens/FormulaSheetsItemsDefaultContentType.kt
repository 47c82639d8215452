/*
 * Gives every row a null content type, whatever its entry.
 */
package online.solmeto.gurustudy.ui.screens

object FormulaSheetsItemsDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
