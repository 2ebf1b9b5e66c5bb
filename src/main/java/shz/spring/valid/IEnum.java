/*
 * Bean Validation constraint for fields and parameters whose check is carried out by
 * IEnumValidator; type() names the enum class whose constants the value is checked against.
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
 * 接口枚举
 */
@Documented
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = IEnumValidator.class)
public @interface IEnum {

    // Used when validation rejects a value; groups and payload are the standard constraint members
    // and default to empty.
    String message() default "枚举校验值不存在";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * 实例实现shz.enums.IEnum的枚举类
     */
    Class<? extends shz.enums.IEnum<?, ?>> type();
}
