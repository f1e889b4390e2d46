/*
 * Formats a date value for Excel template expressions, choosing the formatter by the value's
 * runtime type.
 */
package com.dorretia.mmbdf.service.commons.utils.xls;

import cn.hutool.core.date.DateUtil;

import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

/**
 * 导出Excel时在模板中格式化日期，例如 ${converter.format(p.birthday, 'yyyy-MM-dd')}
 */
public class ExcelDateConverter {

    public String format(Object date, String pattern) {
        if (date instanceof Date) {
            return DateUtil.format((Date) date, pattern);
        }
        // java.time values are formatted by DateTimeFormatter, which throws if the pattern asks
        // for a field the value lacks, such as HH on a LocalDate.
        if (date instanceof TemporalAccessor) {
            return DateTimeFormatter.ofPattern(pattern).format((TemporalAccessor) date);
        }
        // null and every other type give an empty cell rather than an error.
        return "";
    }
}
