/*
 * Parses text with TimeHelp.DATE_TIME_PATTERN, so 2024-01-02 03:04:05 is accepted; a bare date
 * such as 2024-01-02 throws DateTimeParseException instead of defaulting to midnight.
 */
package shz.spring.converter;

import java.time.LocalDateTime;

import org.springframework.core.convert.converter.Converter;

import shz.TimeHelp;
import shz.Validator;

/**
 * 字符串转LocalDateTime，空白为null
 */
public class StringToLocalDateTimeConverter implements Converter<String, LocalDateTime> {

    @Override
    public LocalDateTime convert(String source) {
        return Validator.isBlank(source) ? null : LocalDateTime.parse(source, TimeHelp.DATE_TIME_PATTERN);
    }
}
