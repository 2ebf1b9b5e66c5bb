// Stand-in for the shz core library's class, written from this project's calls; not the real one.
package shz.model;

/**
 * 编码及其值
 */
public class CodeValue {

    private final String code;
    private final Object value;

    public CodeValue(String code, Object value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }
}
