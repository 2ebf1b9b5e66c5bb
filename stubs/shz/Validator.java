// Stand-in for the shz core library's class, written from this project's calls; not the real one.
package shz;

import java.util.Collection;

/**
 * 校验工具
 */
public final class Validator {

    public static boolean isBlank(Object obj) {
        return obj == null || obj instanceof CharSequence && obj.toString().isBlank();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
