// Stand-in for the shz core library's class, written from this project's calls; not the real one.
package shz;

/**
 * 运行时异常
 */
public class PRException extends RuntimeException {

    public PRException(String message) {
        super(message);
    }

    public PRException(Throwable cause) {
        super(cause);
    }

    public static PRException of(Throwable t) {
        return t instanceof PRException ? (PRException) t : new PRException(t);
    }
}
