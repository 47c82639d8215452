package online.solmeto.gurustudy.ui.screens

/** Default content type for the subject filter list, the second item list: always null. */
internal object CalendarScreenSubjectDefaultContentType : (Any?) -> Nothing? {
  /**
   * Ignores its argument; every item reports a null content type.
   */
  override operator fun invoke(value: Any?): Nothing? = null
}
