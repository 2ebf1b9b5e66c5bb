/*
 * Bean Validation constraint for fields and parameters whose check is carried out by
 * TypeEnumValidator. type() names the enum class and name() picks one of its constants. For
 * example, type ExampleEnum with name FRUIT refers to the constant whose codeValues hold apple and
 * pear.
 */
package shz.spring.valid;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 参数类型
 */
@Documented
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = TypeEnumValidator.class)
public @interface TypeEnum {

    String message() default "类型校验值不存在";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * 实例实现shz.enums.TypeEnum的枚举类
     */
    Class<? extends shz.enums.TypeEnum> type();

    /**
     * 列出可用编码的枚举实例名
     */
    String name();
}
