/*
 * Converts text to a Spring Boot LogLevel by constant name, so " debug " becomes DEBUG;
 * Locale.ROOT keeps upper-casing independent of the default locale, and an unknown name makes
 * valueOf throw IllegalArgumentException.
 */
package shz.spring.converter;

import java.util.Locale;

import org.springframework.boot.logging.LogLevel;
import org.springframework.core.convert.converter.Converter;

import shz.Validator;

/**
 * 字符串转日志级别，忽略大小写及首尾空白，空白为null
 */
public class LogConverter implements Converter<String, LogLevel> {

    @Override
    public LogLevel convert(String source) {
        return Validator.isBlank(source) ? null : LogLevel.valueOf(source.trim().toUpperCase(Locale.ROOT));
    }
}
