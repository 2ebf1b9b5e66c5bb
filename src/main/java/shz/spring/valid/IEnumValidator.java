/*
 * Accepts a value if its string form equals the code of some constant of the enum type named by
 * the IEnum annotation. initialize collects those codes as strings once, and isValid compares each
 * value against them.
 */
package shz.spring.valid;

import java.util.List;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import shz.AccessibleHelp;
import shz.ToSet;
import shz.Validator;
import shz.msg.ServerFailureMsg;

/**
 * 接口枚举
 */
public class IEnumValidator implements ConstraintValidator<IEnum, Object> {

    Set<String> codes;

    @Override
    public void initialize(IEnum constraintAnnotation) {
        String typeName = constraintAnnotation.type().getTypeName();
        List<shz.enums.IEnum<?, ?>> enums = AccessibleHelp.enumSet(typeName);
        ServerFailureMsg.requireNon(enums.isEmpty(), "枚举校验类型:%s不存在实例", typeName);
        codes = ToSet.explicitCollect(enums.stream().map(e -> e.getCode().toString()), enums.size());
    }

    @Override
    public boolean isValid(Object obj, ConstraintValidatorContext context) {
        // Blank values and any shz.enums.IEnum instance pass without a code lookup.
        return Validator.isBlank(obj) ||
                obj instanceof shz.enums.IEnum ||
                codes.contains(obj.toString());
    }
}
