/*
 * Boots a Spring Boot application and registers an AspectAnnotationHandler bean whose two
 * interceptors are keyed by the Upper and Greet annotations. Each interceptor receives the rest of
 * the call chain as a Supplier and post-processes the value it returns, so the list order fixes
 * how they nest. For a method carrying both annotations, the name "world" becomes "WORLD" and then
 * "hello, WORLD".
 */
package example;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Supplier;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

import shz.spring.AspectAnnotationHandler;

/**
 * 示例应用，SpringAutoConfiguration由Spring Boot加载
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * 结果转大写
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Upper {
    }

    /**
     * 结果前加问候
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Greet {
    }

    /**
     * The returned lambda implements interceptorInfoList, and List.of gives an unmodifiable list.
     */
    @Bean
    AspectAnnotationHandler aspectAnnotationHandler() {
        return () -> List.of(
                new AspectAnnotationHandler.InterceptorInfo<>(Upper.class) {
                    @Override
                    public Object invoke(Method method, Object[] args, Supplier<Object> supplier) {
                        // supplier.get() runs the inner chain; a null result makes toString throw
                        // NullPointerException.
                        return supplier.get().toString().toUpperCase();
                    }
                },
                new AspectAnnotationHandler.InterceptorInfo<>(Greet.class) {
                    @Override
                    public Object invoke(Method method, Object[] args, Supplier<Object> supplier) {
                        // String concatenation turns a null inner result into "hello, null"
                        // instead of failing.
                        return "hello, " + supplier.get();
                    }
                });
    }
}
