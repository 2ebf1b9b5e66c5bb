/*
 * Parses text in the yyyy-MM-dd HH:mm:ss form of TimeHelp.DATE_TIME_PATTERN as a local date-time,
 * then fixes it to an instant in the JVM default zone; "2024-01-02" alone throws
 * DateTimeParseException.
 */
package shz.spring.converter;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import org.springframework.core.convert.converter.Converter;

import shz.TimeHelp;
import shz.Validator;

/**
 * 字符串转Date(系统时区)，空白为null
 */
public class StringToDateConverter implements Converter<String, Date> {

    @Override
    public Date convert(String source) {
        return Validator.isBlank(source) ? null : Date.from(LocalDateTime.parse(source, TimeHelp.DATE_TIME_PATTERN)
                .atZone(ZoneId.systemDefault()).toInstant());
    }
}
