// Stand-in for the shz core library's interface, written from this project's calls; not the real one.
package shz.enums;

/**
 * 接口枚举
 */
public interface IEnum<K, V> {

    K getCode();
}
