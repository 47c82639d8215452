package online.solmeto.gurustudy.ui.screens

/** Default content type for the second item list: always null. */
internal object CalendarScreenSecondKeyDefault : Function1<Any?, Nothing?> {
  /**
   * Ignores its argument; every item reports a null content type.
   */
  override operator fun invoke(value: Any?): Nothing? = null
}
