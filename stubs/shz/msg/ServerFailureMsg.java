// Stand-in for the shz core library's class, written from this project's calls; not the real one.
package shz.msg;

import shz.PRException;

/**
 * 服务端失败信息
 */
public final class ServerFailureMsg {

    public static void requireNon(boolean condition, String format, Object... args) {
        if (condition) throw new PRException(String.format(format, args));
    }
}
