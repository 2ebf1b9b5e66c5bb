/*
 * Defines two constants with codes 1 and 2, each holding a list of code/value pairs: FRUIT has
 * apple and pear, and COLOR has red. Values the tests expect to fail, such as code 3 or fruit red,
 * match none of these for the constant in question.
 */
package example;

import java.util.List;

import shz.enums.IEnum;
import shz.enums.TypeEnum;
import shz.model.CodeValue;

/**
 * 示例枚举，编码供@IEnum校验，codeValues供@TypeEnum校验
 */
public enum ExampleEnum implements IEnum<Integer, String>, TypeEnum {
    FRUIT(1, List.of(new CodeValue("apple", "苹果"), new CodeValue("pear", "梨"))),
    COLOR(2, List.of(new CodeValue("red", "红"))),
    ;

    final Integer code;
    final List<CodeValue> codeValues;

    ExampleEnum(Integer code, List<CodeValue> codeValues) {
        this.code = code;
        this.codeValues = codeValues;
    }

    @Override
    public Integer getCode() {
        return code;
    }

    @Override
    public List<CodeValue> codeValues() {
        return codeValues;
    }
}
