package nl.talnotec.privateapp.history.core

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Dutch time, so the history periods turn over when they do at the farm.
 */
class CalendarBuilder {
    fun get(): Calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Amsterdam"), Locale("nl"))
}
