/*
 * Lets an application supply annotation-driven interceptors, where each InterceptorInfo pairs an
 * annotation type with logic that runs around the rest of a call chain.
 */
package shz.spring;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Supplier;

/**
 * 注解切面，由应用提供实现
 */
public interface AspectAnnotationHandler {

    /**
     * 靠后的拦截器在外层
     */
    List<InterceptorInfo<?>> interceptorInfoList();

    /**
     * 注解类型及其拦截逻辑
     */
    abstract class InterceptorInfo<T extends Annotation> {

        /**
         * The annotation type whose presence on a method selects this interceptor.
         */
        public final Class<T> cls;

        protected InterceptorInfo(Class<T> cls) {
            this.cls = cls;
        }

        /**
         * 围绕supplier(调用链的下一步)执行
         */
        public abstract Object invoke(Method method, Object[] args, Supplier<Object> supplier);
    }
}
