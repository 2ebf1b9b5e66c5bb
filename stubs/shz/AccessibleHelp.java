// Stand-in for the shz core library's class, written from this project's calls; not the real one.
package shz;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 反射工具
 */
public final class AccessibleHelp {

    /**
     * 按声明顺序返回枚举类的实例，没有实例时返回空列表
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> enumSet(String className) {
        try {
            Object[] constants = Class.forName(className).getEnumConstants();
            return constants == null ? Collections.emptyList() : (List<T>) Arrays.asList(constants);
        } catch (ClassNotFoundException e) {
            throw PRException.of(e);
        }
    }
}
