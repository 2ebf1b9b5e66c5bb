/*
 * Parses text with TimeHelp.DATE_PATTERN (yyyy-MM-dd), so 2024-01-02 is accepted, while text in
 * any other shape makes LocalDate.parse throw DateTimeParseException.
 */
package shz.spring.converter;

import java.time.LocalDate;

import org.springframework.core.convert.converter.Converter;

import shz.TimeHelp;
import shz.Validator;

/**
 * 字符串转LocalDate，空白为null
 */
public class StringToLocalDateConverter implements Converter<String, LocalDate> {

    @Override
    public LocalDate convert(String source) {
        return Validator.isBlank(source) ? null : LocalDate.parse(source, TimeHelp.DATE_PATTERN);
    }
}
