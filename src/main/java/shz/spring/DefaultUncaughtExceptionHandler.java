/*
 * Logs any exception that escapes a thread at error level, together with the thread name and stack
 * trace; creating an instance installs it as the JVM-wide default handler, so the most recently
 * constructed instance is the one in effect.
 */
package shz.spring;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认未捕获异常处理，创建时设为JVM默认处理
 */
public class DefaultUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(DefaultUncaughtExceptionHandler.class);

    public DefaultUncaughtExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        log.error("线程:{}未捕获异常", t.getName(), e);
    }
}
