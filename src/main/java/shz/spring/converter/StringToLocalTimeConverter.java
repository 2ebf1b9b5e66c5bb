/*
 * Parses text with TimeHelp.TIME_PATTERN (HH:mm:ss), so 03:04:05 is accepted, while 03:04 lacks
 * seconds and throws DateTimeParseException.
 */
package shz.spring.converter;

import java.time.LocalTime;

import org.springframework.core.convert.converter.Converter;

import shz.TimeHelp;
import shz.Validator;

/**
 * 字符串转LocalTime，空白为null
 */
public class StringToLocalTimeConverter implements Converter<String, LocalTime> {

    @Override
    public LocalTime convert(String source) {
        return Validator.isBlank(source) ? null : LocalTime.parse(source, TimeHelp.TIME_PATTERN);
    }
}
