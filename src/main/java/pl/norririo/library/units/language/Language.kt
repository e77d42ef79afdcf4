package pl.norririo.library.units.language

/**
 * A language that unit texts are written in, with the short names of time units.
 */
enum class Language(val code: String, val hours: String, val minutes: String, val seconds: String) {
    POLISH("pl", "godz.", "min", "s"),
    ENGLISH("en", "h", "min", "s");

    companion object {
        /**
         * Takes an ISO 639 code such as Locale.getLanguage() gives; any other language is English.
         */
        fun convert(code: String) = values().firstOrNull { it.code.equals(code, true) } ?: ENGLISH
    }
}
