/*
 * Keeps one application context in a static volatile field so code outside Spring can look up
 * beans by type; getBean reads that field directly, so setContext must have run first.
 */
package shz.spring;

import org.springframework.context.ApplicationContext;

/**
 * 容器外获取bean
 */
public final class BeanContainer {

    private static volatile ApplicationContext context;

    public static void setContext(ApplicationContext context) {
        BeanContainer.context = context;
    }

    public static <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }
}
