// Stand-in for the shz core library's class, written from this project's calls; not the real one.
package shz;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 集合收集
 */
public final class ToSet {

    /**
     * 按预计元素个数设定初始容量
     */
    public static <T> Set<T> explicitCollect(Stream<T> stream, int size) {
        return stream.collect(Collectors.toCollection(() -> new HashSet<>((int) (size / 0.75f) + 1)));
    }
}
