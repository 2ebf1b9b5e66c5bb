/*
 * Registers this module's optional Spring beans, each behind a property that defaults to on,
 * except the reusable request filter, which needs its property set to true, and the advisor, which
 * has no property. After injection it hands the application context to BeanContainer. The four
 * string-to-time converters are registered as beans and then reused by a Jackson customizer, so
 * JSON input for Date and java.time types is parsed the same way as request parameters. It also
 * wires method validation, an uncaught-exception handler and an annotation-driven interceptor
 * chain: the advice nests handlers per call, and the advisor's pointcut selects methods carrying
 * any handled annotation.
 */
package shz.spring;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ser.std.DateSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalTimeSerializer;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.servlet.DispatcherType;

import org.aopalliance.aop.Advice;
import org.aopalliance.intercept.MethodInterceptor;
import org.springframework.aop.Advisor;
import org.springframework.aop.aspectj.AspectJExpressionPointcut;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.validation.beanvalidation.MethodValidationPostProcessor;

import shz.PRException;
import shz.TimeHelp;
import shz.Validator;
import shz.msg.ServerFailureMsg;
import shz.spring.converter.LogConverter;
import shz.spring.converter.StringToDateConverter;
import shz.spring.converter.StringToLocalDateConverter;
import shz.spring.converter.StringToLocalDateTimeConverter;
import shz.spring.converter.StringToLocalTimeConverter;
import shz.spring.filter.ReusableRequestFilter;

/**
 * 配置工具
 */
@Configuration(proxyBeanMethods = false)
@AutoConfigureBefore(JacksonAutoConfiguration.class)
class SpringAutoConfiguration {

    /**
     * With required = false, a missing context does not fail startup; the field then stays null,
     * and init passes that null to BeanContainer.
     */
    @Autowired(required = false)
    ApplicationContext context;

    @PostConstruct
    void init() {
        // Runs once, after field injection, so the context reaches BeanContainer before other code
        // can read it there.
        BeanContainer.setContext(context);
    }

    /**
     * matchIfMissing = true turns this on when the property is absent; any value other than "true"
     * turns it off, and a user-defined LogConverter replaces it.
     */
    @Bean
    @ConditionalOnProperty(name = "spring.auto.converter.log", havingValue = "true", matchIfMissing = true)
    @ConditionalOnMissingBean(LogConverter.class)
    LogConverter logConverter() {
        return new LogConverter();
    }

    /**
     * Each converter is its own bean so the Jackson customizer below can take it as a parameter.
     */
    @Bean
    @ConditionalOnProperty(name = "spring.auto.converter.string-date", havingValue = "true", matchIfMissing = true)
    @ConditionalOnMissingBean(StringToDateConverter.class)
    public StringToDateConverter stringToDateConverter() {
        return new StringToDateConverter();
    }

    @Bean
    @ConditionalOnProperty(name = "spring.auto.converter.string-local-date", havingValue = "true", matchIfMissing = true)
    @ConditionalOnMissingBean(StringToLocalDateConverter.class)
    public StringToLocalDateConverter stringToLocalDateConverter() {
        return new StringToLocalDateConverter();
    }

    @Bean
    @ConditionalOnProperty(name = "spring.auto.converter.string-local-date-time", havingValue = "true", matchIfMissing = true)
    @ConditionalOnMissingBean(StringToLocalDateTimeConverter.class)
    public StringToLocalDateTimeConverter stringToLocalDateTimeConverter() {
        return new StringToLocalDateTimeConverter();
    }

    @Bean
    @ConditionalOnProperty(name = "spring.auto.converter.string-local-time", havingValue = "true", matchIfMissing = true)
    @ConditionalOnMissingBean(StringToLocalTimeConverter.class)
    public StringToLocalTimeConverter stringToLocalTimeConverter() {
        return new StringToLocalTimeConverter();
    }

    @Bean
    @ConditionalOnProperty(name = "spring.auto.converter.json-mapper", havingValue = "true", matchIfMissing = true)
    @ConditionalOnBean({
            StringToDateConverter.class, StringToLocalDateConverter.class,
            StringToLocalDateTimeConverter.class, StringToLocalTimeConverter.class
    })
    @ConditionalOnMissingBean(Jackson2ObjectMapperBuilderCustomizer.class)
    Jackson2ObjectMapperBuilderCustomizer jackson2ObjectMapperBuilderCustomizer(
            StringToDateConverter stringToDateConverter,
            StringToLocalDateConverter stringToLocalDateConverter,
            StringToLocalDateTimeConverter stringToLocalDateTimeConverter,
            StringToLocalTimeConverter stringToLocalTimeConverter) {
        // Each deserializer passes the raw token text to the matching converter, so JSON input
        // accepts exactly the formats those converters accept. Output is fixed instead: Date is
        // written as text with the literal pattern, because the first DateSerializer argument is
        // false (not a timestamp), and the java.time types use the TimeHelp patterns.
        return builder -> builder
                .deserializerByType(Date.class, new JsonDeserializer<Date>() {
                    @Override
                    public Date deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                        return stringToDateConverter.convert(p.getText());
                    }
                })
                .deserializerByType(LocalDate.class, new JsonDeserializer<LocalDate>() {
                    @Override
                    public LocalDate deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                        return stringToLocalDateConverter.convert(p.getText());
                    }
                })
                .deserializerByType(LocalDateTime.class, new JsonDeserializer<LocalDateTime>() {
                    @Override
                    public LocalDateTime deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                        return stringToLocalDateTimeConverter.convert(p.getText());
                    }
                })
                .deserializerByType(LocalTime.class, new JsonDeserializer<LocalTime>() {
                    @Override
                    public LocalTime deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                        return stringToLocalTimeConverter.convert(p.getText());
                    }
                })
                .serializerByType(Date.class, new DateSerializer(
                        Boolean.FALSE, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")))
                .serializerByType(LocalDate.class, new LocalDateSerializer(TimeHelp.DATE_PATTERN))
                .serializerByType(LocalDateTime.class, new LocalDateTimeSerializer(TimeHelp.DATE_TIME_PATTERN))
                .serializerByType(LocalTime.class, new LocalTimeSerializer(TimeHelp.TIME_PATTERN));
    }

    /**
     * Only registered when the property is explicitly "true". The name-based missing-bean check
     * lets an application supply its own "reusableRequestFilter" bean instead.
     */
    @Bean("reusableRequestFilter")
    @ConditionalOnProperty(name = "spring.auto.filter.reusable", havingValue = "true")
    @ConditionalOnMissingBean(name = "reusableRequestFilter")
    FilterRegistrationBean<ReusableRequestFilter> reusableRequestFilter() {
        FilterRegistrationBean<ReusableRequestFilter> frb = new FilterRegistrationBean<>();
        // Async support lets requests handled asynchronously pass through this filter.
        frb.setAsyncSupported(true);
        // Limited to REQUEST dispatches, so forward, error and async re-dispatches do not run the
        // filter again.
        frb.setDispatcherTypes(DispatcherType.REQUEST);
        frb.setEnabled(true);
        frb.setFilter(new ReusableRequestFilter());
        frb.setName("reusableRequestFilter");
        // Order 1 places it ahead of registered filters with higher order values.
        frb.setOrder(1);
        frb.addUrlPatterns("/*");
        return frb;
    }

    @Bean
    @ConditionalOnProperty(name = "spring.auto.validated", havingValue = "true", matchIfMissing = true)
    @ConditionalOnMissingBean(MethodValidationPostProcessor.class)
    MethodValidationPostProcessor methodValidationPostProcessor() {
        return new MethodValidationPostProcessor();
    }

    @Bean
    @ConditionalOnProperty(name = "spring.auto.uncaught-exception-handler", havingValue = "true", matchIfMissing = true)
    @ConditionalOnMissingBean(DefaultUncaughtExceptionHandler.class)
    DefaultUncaughtExceptionHandler defaultUncaughtExceptionHandler() {
        return new DefaultUncaughtExceptionHandler();
    }

    /**
     * The advice exists only when an AspectAnnotationHandler bean is present, and its bean name is
     * what the advisor below depends on.
     */
    @Bean("aspectAnnotationAdvice")
    @ConditionalOnProperty(name = "aspect.handler.enabled", havingValue = "true", matchIfMissing = true)
    @ConditionalOnBean(AspectAnnotationHandler.class)
    Advice aspectAnnotationAdvice(AspectAnnotationHandler aspectAnnotationHandler) {
        return (MethodInterceptor) invocation -> {
            // The handler list is read on every intercepted call, not once at startup.
            List<AspectAnnotationHandler.InterceptorInfo<?>> interceptorInfoList
                    = aspectAnnotationHandler.interceptorInfoList();
            // The emptiness check is passed in, so an empty handler list is reported as a server
            // failure instead of silently proceeding.
            ServerFailureMsg.requireNon(Validator.isEmpty(interceptorInfoList), "注解切面列表为空");
            Method method = invocation.getMethod();
            Object[] args = invocation.getArguments();
            // The innermost link runs the real method. Supplier cannot throw checked exceptions,
            // so any Throwable is wrapped with PRException.of. AtomicReference is only a mutable
            // holder that the loop's lambdas can reassign.
            AtomicReference<Supplier<Object>> supplier = new AtomicReference<>(() -> {
                try {
                    return invocation.proceed();
                } catch (Throwable t) {
                    throw PRException.of(t);
                }
            });
            // Each matching entry wraps the chain built so far, so later list entries end up
            // outermost. Example: for list [A, B] with both annotations present, B's handler is
            // invoked first with a supplier running A's, whose supplier calls proceed.
            for (AspectAnnotationHandler.InterceptorInfo<?> interceptorInfo : interceptorInfoList) {
                // Entries whose annotation is absent from the invoked method are skipped.
                Annotation annotation = method.getAnnotation(interceptorInfo.cls);
                if (annotation == null) continue;
                // wrap the current chain so each interceptor calls the previous one
                Supplier<Object> next = supplier.get();
                // next must be read before set; a lambda that read supplier.get() itself would
                // later see its own wrapper and recurse without end.
                supplier.set(() -> interceptorInfo.invoke(method, args, next));
            }
            // With no matching annotation, this simply runs the original method through the
            // innermost supplier.
            return supplier.get().get();
        };
    }

    /**
     * Created only when the advice bean above exists, so disabling aspect.handler.enabled removes
     * both.
     */
    @Bean("aspectAnnotationAdvisor")
    @ConditionalOnBean(name = "aspectAnnotationAdvice")
    Advisor aspectAnnotationAdvisor(AspectAnnotationHandler aspectAnnotationHandler,
            @Qualifier("aspectAnnotationAdvice") Advice aspectAnnotationAdvice) {
        AspectJExpressionPointcut pointcut = new AspectJExpressionPointcut();
        // Builds one OR expression from all handled annotations, e.g. classes p.A and p.B give
        // "@annotation(p.A) || @annotation(p.B)". Unlike the advice, the list is read once, here.
        String expression = aspectAnnotationHandler.interceptorInfoList().stream()
                .map(interceptorInfo -> "@annotation(" + interceptorInfo.cls.getTypeName() + ")")
                .collect(Collectors.joining(" || "));
        pointcut.setExpression(expression);
        return new DefaultPointcutAdvisor(pointcut, aspectAnnotationAdvice);
    }
}
