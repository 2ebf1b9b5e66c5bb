// Stand-in for the shz core library's class, written from this project's calls; not the real one.
package shz;

import java.time.format.DateTimeFormatter;

/**
 * 时间格式
 */
public final class TimeHelp {

    public static final DateTimeFormatter DATE_PATTERN = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public static final DateTimeFormatter DATE_TIME_PATTERN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final DateTimeFormatter TIME_PATTERN = DateTimeFormatter.ofPattern("HH:mm:ss");
}
