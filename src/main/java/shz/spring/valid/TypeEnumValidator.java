/*
 * Accepts a value if its string form equals one of the codes of a single named constant of the
 * annotated TypeEnum type. initialize resolves that constant by name and rejects a blank name, a
 * missing constant or an empty code list at setup. isValid rebuilds the code set on each call.
 */
package shz.spring.valid;

import java.util.List;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import shz.AccessibleHelp;
import shz.ToSet;
import shz.Validator;
import shz.model.CodeValue;
import shz.msg.ServerFailureMsg;

/**
 * 参数类型
 */
public class TypeEnumValidator implements ConstraintValidator<TypeEnum, Object> {

    shz.enums.TypeEnum typeEnum;

    @Override
    public void initialize(TypeEnum constraintAnnotation) {
        String typeName = constraintAnnotation.type().getTypeName();
        String enumName = constraintAnnotation.name();
        ServerFailureMsg.requireNon(Validator.isBlank(enumName), "类型校验枚举名为空");

        List<shz.enums.TypeEnum> enums = AccessibleHelp.enumSet(typeName);
        ServerFailureMsg.requireNon(enums.isEmpty(), "类型校验类型:%s不存在实例", typeName);

        typeEnum = enums.stream().filter(e -> enumName.equals(e.name())).findFirst().orElse(null);
        ServerFailureMsg.requireNon(typeEnum == null, "类型校验类型:%s不存在:%s的TypeEnum实例", typeName, enumName);

        ServerFailureMsg.requireNon(Validator.isEmpty(typeEnum.codeValues()), "类型校验类型:%s,实例:%s不存在类型", typeName, enumName);
    }

    @Override
    public boolean isValid(Object obj, ConstraintValidatorContext context) {
        // Blank input is valid, leaving required-ness to other constraints.
        if (Validator.isBlank(obj)) {
            return true;
        }
        List<CodeValue> values = typeEnum.codeValues();
        // An empty code list at call time accepts everything.
        if (Validator.isEmpty(values)) {
            return true;
        }
        // Codes and input are compared as exact strings, e.g. code "A" rejects "a".
        Set<String> set = ToSet.explicitCollect(values.stream().map(CodeValue::getCode), values.size());
        return set.contains(obj.toString());
    }
}
