package pl.norririo.library.units.duration

import pl.norririo.library.units.language.Language

typealias Duration = kotlin.time.Duration

/**
 * Hours and whole minutes, e.g. "1 h 5 min" or "45 min"; the hours only when there are some.
 */
fun Duration.toStringMinute(): String = toComponents { hours, minutes, _, _ ->
    if (hours > 0) "$hours h $minutes min" else "$minutes min"
}

/**
 * Hours, minutes and seconds in the language's short forms, e.g. "1 godz. 0 min 5 s"; leading
 * zero parts are left out, so "5 s" or "2 min 0 s".
 */
fun Duration.toStringSecond(language: Language): String = toComponents { hours, minutes, seconds, _ ->
    when {
        hours > 0 -> "$hours ${language.hours} $minutes ${language.minutes} $seconds ${language.seconds}"
        minutes > 0 -> "$minutes ${language.minutes} $seconds ${language.seconds}"
        else -> "$seconds ${language.seconds}"
    }
}
