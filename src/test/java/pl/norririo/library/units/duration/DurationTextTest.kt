/*
 * Checks how durations are turned into text, to minute precision and to second precision. The
 * second-precision text uses unit words from a language picked by its code.
 */
package pl.norririo.library.units.duration

import org.junit.Assert.assertEquals
import org.junit.Test
import pl.norririo.library.units.language.Language
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class DurationTextTest {

    @Test
    fun minuteTextShowsHoursOnlyWhenThereAreSome() {
        assertEquals("45 min", 45.minutes.toStringMinute())
        // The 59 seconds are dropped, not rounded up to 6 minutes.
        assertEquals("2 h 5 min", (2.hours + 5.minutes + 59.seconds).toStringMinute())
    }

    @Test
    fun secondTextDropsLeadingZeroPartsInTheLanguageOfTheLocale() {
        assertEquals("7 s", 7.seconds.toStringSecond(Language.convert("en")))
        // Once a larger unit is shown, the zero parts after it are still written, as in "0 s" and
        // "0 min".
        assertEquals("2 min 0 s", 120.seconds.toStringSecond(Language.convert("de")))
        assertEquals("1 godz. 0 min 5 s", (1.hours + 5.seconds).toStringSecond(Language.convert("pl")))
    }
}
