/*
 * Turns spreadsheet cell text into date and time values for the jxls reader. A String is parsed
 * against a fixed pattern list, and the resulting instant is reshaped into the requested target
 * class. Non-String values, and target classes not listed in the switch, go to the base
 * DateConverter.
 */
package com.dorretia.mmbdf.service.commons.utils.xls;

import cn.hutool.core.date.DateUtil;

import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.Year;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;

import org.jxls.reader.DateConverter;

public class CommonDateConverter extends DateConverter {

    /**
     * DateUtil.parseByPatterns tries these patterns in the listed order; the two yyyy年M月d日 forms
     * cover Chinese-style dates and HH:mm:ss covers time-only cells.
     */
    private static final String[] PARSE_PATTERNS = {"yyyyMMdd", "yyyy", "yyyy-MM", "yyyy-MM-dd",
            "yyyy年M月d日", "HH:mm:ss", "yyyy年M月d日 HH:mm:ss", "yyyy-MM-dd HH:mm:ss"};

    @Override
    public Object convert(Class aClass, Object o) {
        if (o instanceof String) {
            String dateStr = (String) o;
            // Parsing runs before the target class is checked, so every String is parsed with
            // Locale.CHINA whatever class was requested.
            Date parseDate = DateUtil.parseByPatterns(dateStr, Locale.CHINA, PARSE_PATTERNS).getTime();
            Instant instant = parseDate.toInstant();
            // The switch matches fully qualified names, so java.sql.Date and java.util.Date are
            // told apart; java.sql types are built from epoch milliseconds, java.time types from
            // the instant in the JVM default zone.
            switch (aClass.getName()) {
                case "java.util.Date":
                    return parseDate;
                case "java.sql.Timestamp":
                    return new Timestamp(parseDate.getTime());
                case "java.sql.Date":
                    return new java.sql.Date(parseDate.getTime());
                case "java.sql.Time":
                    return new Time(parseDate.getTime());
                case "java.time.LocalDateTime":
                    return instant.atZone(ZoneId.systemDefault()).toLocalDateTime();
                case "java.time.LocalDate":
                    return instant.atZone(ZoneId.systemDefault()).toLocalDate();
                case "java.time.LocalTime":
                    return instant.atZone(ZoneId.systemDefault()).toLocalTime();
                case "java.time.Year":
                    return Year.from(instant.atZone(ZoneId.systemDefault()).toLocalDate());
                case "java.time.YearMonth":
                    return YearMonth.from(instant.atZone(ZoneId.systemDefault()).toLocalDate());
                // Unlisted target classes leave the switch and reach the base converter with the
                // original String.
                default:
                    break;
            }
        }
        return super.convert(aClass, o);
    }
}
