/*
 * Groups stateless date helpers: day, week and year tests built from Calendar fields in the
 * default time zone, day and week boundary timestamps, calendar differences, and text for
 * millisecond durations. Most methods build fresh Calendar instances from their arguments or the
 * current time, so the preset formatters are the only shared fields. endDayOfWeek starts from
 * beginDayOfWeek, and both finish in getDayStartTime or getDayEndTime. Durations are split with
 * SECOND, MINUTE and HOURS, which are in milliseconds.
 */
package com.mibeno.common.utils

import android.content.Context
import com.mibeno.common.R
import java.sql.Timestamp
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import kotlin.math.abs
import kotlin.math.roundToInt

object DateUtils {
    /**
     * Values are in milliseconds: MINUTE is 60,000, HOURS 3,600,000 and DAY 86,400,000.
     */
    const val SECOND = 1000L
    const val MINUTE = 60 * SECOND
    const val HOURS = 60 * MINUTE
    const val DAY = HOURS * 24
    /**
     * The preset formatters use the default locale and time zone at object initialization, and HH
     * is the 24-hour field.
     */
    val DATE_FORMATTER_HOUR_MINUTE = SimpleDateFormat("HH:mm")
    val DATE_FORMATTER_MONTH_DAY_WITH_SEPARATOR = SimpleDateFormat("MM/dd")
    val DATE_FORMATTER_FULL_PATTERN = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val DATE_FORMATTER_FULL_PATTERN_WITHOUT_SECOND = SimpleDateFormat("yyyy-MM-dd HH:mm")
    val DATE_FORMATTER_YEAR_MONTH_DAY_WITH_SEPARATOR = SimpleDateFormat("yyyy/MM/dd")
    val DATE_FORMATTER_FULL_PATTERN_WITHOUT_SECOND_WITH_SEPARATOR = SimpleDateFormat("yyyy/MM/dd HH:mm")
    val DATE_FORMATTER_YEAR_MONTH_DAY_WITH_POINT = SimpleDateFormat("yyyy.MM.dd")
    val DATE_FORMATTER_YEAR_STR_MONTH_STR_DAY_STR_WITH_BROKEN_LINE = SimpleDateFormat("yyyy-MM-dd")
    val DATE_FORMATTER_SHORT_YEAR_MONTH_DAY_WITH_SEPARATOR  = SimpleDateFormat("yy/MM/dd")

    /**
     * Compares YEAR and DAY_OF_YEAR in the default time zone, so two instants a minute apart
     * across local midnight count as different dates.
     */
    @JvmStatic
    fun isTheSameDate(date1: Date, date2: Date): Boolean {
        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()
        calendar1.time = date1
        calendar2.time = date2
        return calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR] && calendar1[Calendar.DAY_OF_YEAR] == calendar2[Calendar.DAY_OF_YEAR]
    }

    /**
     * Returns "-" for null, blank or unparseable yyyy-MM-dd input. Without fullTerm the result is
     * the plain difference of calendar years. With fullTerm, birth month 8, current month 3 and a
     * year difference of 24 give 23. A birth year equal to or later than the current year gives 0.
     */
    @JvmStatic
    fun getAgeFromBirthTime(birthDayStr: String?, fullTerm: Boolean = false): String {
        if (birthDayStr.isNullOrEmpty() || birthDayStr.isBlank())
            return "-"
        var birthDay: Date? = null

        try {
            birthDay = SimpleDateFormat("yyyy-MM-dd").parse(birthDayStr)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        if (birthDay == null)
            return "-"

        // The current date is read first because the same Calendar is then reassigned to the birth
        // date.
        val cal = Calendar.getInstance()

        val yearNow = cal.get(Calendar.YEAR)
        val monthNow = cal.get(Calendar.MONTH) + 1
        val dayNow = cal.get(Calendar.DAY_OF_MONTH)

        cal.time = birthDay
        val yearBirth = cal.get(Calendar.YEAR)
        val monthBirth = cal.get(Calendar.MONTH) + 1
        val dayBirth = cal.get(Calendar.DAY_OF_MONTH)
        var age = yearNow - yearBirth
        val monthDiff = monthNow - monthBirth
        val dayDiff = dayNow - dayBirth
        if (age <= 0) {
            age = 0
        } else {
            // Only count the current year once the birthday has been reached
            if (fullTerm) {
                if (monthDiff < 0) {
                    age--
                } else if (monthDiff == 0) {
                    if (dayDiff < 0) {
                        age--
                    }
                }
            }
        }
        return age.toString()
    }

    /**
     * Any earlier year returns true. Within the same year, only a smaller DAY_OF_YEAR does, so any
     * time today returns false.
     */
    @JvmStatic
    fun isBeforeDay(date: Date): Boolean {

        val dateCalendar = Calendar.getInstance()
        dateCalendar.time = date

        val nowCalendar = Calendar.getInstance()

        return (dateCalendar[Calendar.YEAR] < nowCalendar[Calendar.YEAR] || dateCalendar[Calendar.YEAR] <= nowCalendar[Calendar.YEAR]
                && dateCalendar[Calendar.DAY_OF_YEAR] < nowCalendar[Calendar.DAY_OF_YEAR]
                )
    }

    /**
     * This mirrors isBeforeDay: it needs a later year, or the same year with a larger DAY_OF_YEAR.
     */
    @JvmStatic
    fun isAfterDay(date: Date): Boolean {
        val dateCalendar = Calendar.getInstance()
        dateCalendar.time = date
        val nowCalendar = Calendar.getInstance()
        return dateCalendar[Calendar.YEAR] > nowCalendar[Calendar.YEAR] || dateCalendar[Calendar.YEAR] >= nowCalendar[Calendar.YEAR] && dateCalendar[Calendar.DAY_OF_YEAR] > nowCalendar[Calendar.DAY_OF_YEAR]
    }

    @JvmStatic
    fun isCurrentDay(date: Date): Boolean {
        val dateCalendar = Calendar.getInstance()
        dateCalendar.time = date
        val nowCalendar = Calendar.getInstance()
        return dateCalendar[Calendar.YEAR] == nowCalendar[Calendar.YEAR] && dateCalendar[Calendar.DAY_OF_YEAR] == nowCalendar[Calendar.DAY_OF_YEAR]
    }

    @JvmStatic
    fun isTheSameCalendar(date1: Calendar, date2: Calendar): Boolean {
        return date1[Calendar.YEAR] == date2[Calendar.YEAR] && date1[Calendar.DAY_OF_YEAR] == date2[Calendar.DAY_OF_YEAR]
    }

    @JvmStatic
    fun isCurrentYear(date: Date): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val year = calendar[Calendar.YEAR]

        //获取当前系统时间
        calendar.time = Date(System.currentTimeMillis())
        // 对比是否是同年
        return year == calendar[Calendar.YEAR]
    }

    /**
     * Weeks run Monday to Sunday, so a Sunday belongs to the week of the Monday before it.
     */
    @JvmStatic
    fun isCurrentWeek(date: Date): Boolean {
        val dateCalendar = Calendar.getInstance()
        dateCalendar.firstDayOfWeek = Calendar.MONDAY
        dateCalendar.time = date

        val nowCalendar = Calendar.getInstance()
        nowCalendar.firstDayOfWeek = Calendar.MONDAY

        val dateWeek = dateCalendar[Calendar.WEEK_OF_YEAR]
        val nowWeek = nowCalendar[Calendar.WEEK_OF_YEAR]

        return dateCalendar[Calendar.YEAR] == nowCalendar[Calendar.YEAR] && dateWeek == nowWeek
    }

    /**
     * DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so adding 2 - dayofweek lands on Monday.
     * Wednesday (4) moves back 2 days, and Sunday, raised to 8, moves back 6.
     */
    @JvmStatic
    val beginDayOfWeek: Date
        get() {
            val date = Date()
            val cal = Calendar.getInstance()
            cal.time = date
            var dayofweek = cal[Calendar.DAY_OF_WEEK]
            // Weeks start on Monday, so Sunday is treated as the last day
            if (dayofweek == 1) {
                dayofweek += 7
            }
            cal.add(Calendar.DATE, 2 - dayofweek)
            return getDayStartTime(cal.time)
        }

    @JvmStatic
    fun getDayStartTime(d: Date): Timestamp {
        val calendar = Calendar.getInstance()
        calendar.time = d
        calendar.set(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 0, 0, 0)
        calendar[Calendar.MILLISECOND] = 0
        return Timestamp(calendar.timeInMillis)
    }

    /**
     * Returns 23:59:59.999, so getDayStartTime and this value bound the whole local day
     * inclusively.
     */
    @JvmStatic
    fun getDayEndTime(d: Date): Timestamp {
        val calendar = Calendar.getInstance()
        calendar.time = d
        calendar.set(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 23, 59, 59)
        calendar[Calendar.MILLISECOND] = 999
        return Timestamp(calendar.timeInMillis)
    }

    /**
     * Monday plus six days gives Sunday, returned at its last millisecond.
     */
    @JvmStatic
    val endDayOfWeek: Date
        get() {
            val cal = Calendar.getInstance()
            cal.time = beginDayOfWeek
            cal.add(Calendar.DAY_OF_WEEK, 6)
            return getDayEndTime(cal.time)
        }

    /**
     * Writes DATE past the month's range and lets the default lenient calendar roll over, so day
     * 30 plus 5 in a 30-day month becomes day 5 of the next month. A negative interval goes back.
     */
    @JvmStatic
    fun getNextDay(date: Date, interval: Int): Date {
        val gc = GregorianCalendar()
        gc.time = date
        val day = gc[Calendar.DATE]
        gc[Calendar.DATE] = day + interval
        return gc.time
    }

    /**
     * Parts are two-digit, and the hour is left out when it is zero unless isNeedHour is set.
     * 3,725,000 ms splits into 1 hour and 125,000 ms, then 2 minutes and 5 seconds, giving
     * 01:02:05. 65,000 ms without isNeedHour gives 01:05. Minutes or seconds that are zero or
     * negative print as 00.
     */
    @JvmStatic
    fun getDiffTimeStr(diffTime: Long, isNeedHour: Boolean): String {
        val builder = StringBuilder()

        val hour = diffTime / HOURS
        val hourOffset = diffTime - hour * HOURS

        val min = hourOffset / MINUTE
        val minOffset = hourOffset - min * MINUTE

        val sec = minOffset / SECOND

        if (hour > 0) {
            if (hour < 10)
                builder.append("0")
            builder.append(hour)
            builder.append(":")
        } else {
            if (isNeedHour) {
                builder.append("00:")
            }
        }
        if (min > 0) {
            if (min < 10)
                builder.append("0")
            builder.append(min)
            builder.append(":")
        } else {
            builder.append("00:")
        }

        if (sec > 0) {
            if (sec < 10)
                builder.append("0")
            builder.append(sec)
        } else {
            builder.append("00")
        }

        return builder.toString()
    }

    /**
     * 330,000 ms gives 05'30''. Minutes do not wrap into hours, so 3,900,000 ms gives 65'00'', and
     * zero minutes print as a single 0'.
     */
    @JvmStatic
    fun getSpeedAllocationStr(diffTime: Long): String {
        val builder = StringBuilder()
        val min = diffTime / MINUTE

        val minOffset = diffTime - min * MINUTE

        val sec = minOffset / SECOND

        if (min > 0) {
            if (min < 10)
                builder.append("0")
            builder.append(min)
            builder.append("'")
        } else {
            builder.append("0'")
        }

        if (sec > 0) {
            if (sec < 10)
                builder.append("0")
            builder.append(sec)
            builder.append("''")
        } else {
            builder.append("00''")
        }

        return builder.toString()
    }

    /**
     * Only the YEAR fields are compared, so the last day of one year and the first day of the next
     * give 1.
     */
    @JvmStatic
    fun yearDiff(before: Long, after: Long): Int {
        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal1.timeInMillis = before
        cal2.timeInMillis = after
        return cal2[Calendar.YEAR] - cal1[Calendar.YEAR]
    }

    /**
     * MONTH is zero-based, but that cancels out. Index 10 of one year to index 1 of the next gives
     * 12 + 1 - 10 = 3, whatever the days of the month are.
     */
    @JvmStatic
    fun monthDiff(before: Long, after: Long): Int {
        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal1.timeInMillis = before
        cal2.timeInMillis = after
        return (cal2[Calendar.YEAR] - cal1[Calendar.YEAR]) * 12 + cal2[Calendar.MONTH] - cal1[Calendar.MONTH]
    }

    /**
     * True whenever the instants fall in different calendar months, in either order, even one day
     * apart across a month boundary.
     */
    @JvmStatic
    fun monthDiffOverOne(before: Long, after: Long): Boolean {
        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal1.timeInMillis = before
        cal2.timeInMillis = after
        val year = cal2[Calendar.YEAR] - cal1[Calendar.YEAR]
        val month = cal2[Calendar.MONTH] - cal1[Calendar.MONTH]
        return abs(year) > 0 || abs(month) > 0
    }

    @JvmStatic
    fun dayDiff(before: Long, after: Long): Int {
        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal1.timeInMillis = before
        cal2.timeInMillis = after
        // whole calendar days between the two dates, across years too
        for (cal in arrayOf(cal1, cal2)) cal.set(cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH], 0, 0, 0)
        // Rounding absorbs 23- or 25-hour days at daylight-saving changes and the milliseconds
        // that set() leaves in place. A negative result means after is earlier.
        return ((cal2.timeInMillis - cal1.timeInMillis) / (24 * 3600 * 1000.0)).roundToInt()
    }
    /**
     * 3725 seconds gives 62 minutes and 5 seconds, then minutes wrap at 60, giving 2:05, so whole
     * hours are dropped.
     */
    fun formatLongToTimeStr(seconds: Long): String? {
        var minute = 0
        var second = seconds.toInt()
        if (second >= 60) {
            minute = second / 60         //取整
            second = second % 60         //取余
        }
        if (minute >= 60) {
            minute = minute % 60
        }
        val strtemp = second.toString()
        return "$minute:" + if (second < 10) "0$strtemp" else strtemp
    }

    /**
     * Zero parts are skipped and no separators are added, so 3,725,000 ms gives
     * 1Hours2Minutes5Seconds without a context. Under one second, or under a minute with
     * needSecond false, the result is empty. A call passing only diffTime resolves to this
     * overload.
     */
    @JvmStatic
    fun getDiffTimeStr(diffTime: Long, context: Context? = null, needSecond: Boolean = true): String {
        val builder = StringBuilder()

        val hour = diffTime / HOURS
        val hourOffset = diffTime - hour * HOURS

        val min = hourOffset / MINUTE
        val minOffset = hourOffset - min * MINUTE

        val sec = minOffset / SECOND

        if (hour > 0) {
            builder.append(hour)
            builder.append(context?.resources?.getString(R.string.label_unit_hours) ?: "Hours")
        }
        if (min > 0) {
            builder.append(min)
            builder.append(context?.resources?.getString(R.string.label_unit_minutes) ?: "Minutes")
        }

        if (needSecond && sec > 0) {
            builder.append(sec)
            builder.append(context?.resources?.getString(R.string.label_unit_seconds) ?: "Seconds")
        }

        return builder.toString()
    }
}
