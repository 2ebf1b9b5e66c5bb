// Stand-in for the shz core library's interface, written from this project's calls; not the real one.
package shz.enums;

import java.util.List;

import shz.model.CodeValue;

/**
 * 类型枚举
 */
public interface TypeEnum {

    String name();

    List<CodeValue> codeValues();
}
