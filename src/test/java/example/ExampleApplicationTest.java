/*
 * Tests that start the example application on a random port with spring.auto.filter.reusable set
 * to true. They exercise it over HTTP through TestRestTemplate and directly through injected
 * beans. They cover date-time conversion of parameters and JSON, a body read twice, BeanContainer
 * lookup, interceptor nesting, uncaught-exception logging, and the enum constraints. Ordering
 * matters only for the last test, because it builds a second context.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import javax.validation.ValidationException;
import javax.validation.Validator;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

import shz.PRException;
import shz.model.CodeValue;
import shz.spring.BeanContainer;
import shz.spring.converter.LogConverter;
import shz.spring.valid.IEnum;
import shz.spring.valid.TypeEnum;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.auto.filter.reusable=true")
@ExtendWith(OutputCaptureExtension.class)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ExampleApplicationTest {

    /**
     * Expected response of both /times endpoints; the Date field has to come back in the same
     * yyyy-MM-dd HH:mm:ss text as the other values.
     */
    static final String TIMES = "{\"date\":\"2024-01-02 03:04:05\",\"localDate\":\"2024-01-02\","
            + "\"localDateTime\":\"2024-01-02 03:04:05\",\"localTime\":\"03:04:05\"}";

    @Autowired
    TestRestTemplate rest;

    @Autowired
    ExampleController controller;

    @Autowired
    Validator validator;

    @Test
    void requestParametersAreConverted() {
        // {dt} is expanded from the map, so TestRestTemplate URL-encodes the space inside the
        // date-time value.
        String query = "/times?date={dt}&localDate=2024-01-02&localDateTime={dt}&localTime=03:04:05";
        assertEquals(TIMES, rest.getForObject(query, String.class, Map.of("dt", "2024-01-02 03:04:05")));
        // A date without a time fails the yyyy-MM-dd HH:mm:ss pattern for date and localDateTime,
        // and the request ends with status 400.
        assertEquals(400, rest.getForEntity(query, String.class, Map.of("dt", "2024-01-02")).getStatusCodeValue());
        // " debug " is trimmed and upper-cased to DEBUG, which comes back as a JSON string, hence
        // the quotes.
        assertEquals("\"DEBUG\"", rest.getForObject("/level?level= debug ", String.class));
    }

    @Test
    void jsonBodyIsReadAndWritten() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Posting TIMES as JSON and getting it back unchanged checks that all four types are read
        // and written in the same text form.
        assertEquals(TIMES, rest.postForObject("/times", new HttpEntity<>(TIMES, headers), String.class));
    }

    @Test
    void bodyIsReadTwice() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.TEXT_PLAIN);
        // The endpoint joins the @RequestBody string and a second read of the raw stream with |,
        // so "abc|abc" shows that the second read saw the full body again.
        assertEquals("abc|abc", rest.postForObject("/twice", new HttpEntity<>("abc", headers), String.class));
    }

    @Test
    void beanContainerFindsBeans() {
        // assertSame checks that the static holder returns the very instance injected here, so
        // both come from this test's context.
        assertSame(controller, BeanContainer.getBean(ExampleController.class));
    }

    @Test
    void annotationInterceptorsWrapTheMethod() {
        // Greet is listed after Upper, so it is outermost
        assertEquals("hello, WORLD", rest.getForObject("/greet?name=world", String.class));
        // Calling the bean directly rather than over HTTP shows that the IllegalStateException
        // thrown in fail reaches the caller wrapped in PRException.
        PRException e = assertThrows(PRException.class, controller::fail);
        assertInstanceOf(IllegalStateException.class, e.getCause());
    }

    @Test
    void uncaughtExceptionIsLogged(CapturedOutput output) throws InterruptedException {
        // Nothing catches this exception inside the thread, so it is handed to the default
        // handler.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "example-thread");
        thread.start();
        // join waits until the thread has died, so the handler has finished logging before the
        // output is checked.
        thread.join();
        // the JVM's own report goes to System.err, the handler's log to System.out
        assertTrue(output.getOut().contains("example-thread"));
        assertTrue(output.getOut().contains("IllegalStateException: boom"));
    }

    @Test
    void enumConstraintsCheckParameters() {
        // 1 is the code of ExampleEnum.FRUIT, and apple is one of FRUIT's code values.
        assertEquals("ok", rest.getForObject("/enum?code=1&fruit=apple", String.class));
        // Blank values pass both constraints.
        assertEquals("ok", rest.getForObject("/enum?code= &fruit= ", String.class));
        // 3 matches neither ExampleEnum code (1 or 2).
        assertEquals(500, rest.getForEntity("/enum?code=3", String.class).getStatusCodeValue());
        // red is a code of COLOR, not of FRUIT, which is the constant named by the constraint.
        assertEquals(500, rest.getForEntity("/enum?fruit=red", String.class).getStatusCodeValue());
    }

    /**
     * Has no constants at all; the lone semicolon ends the empty constant list so a method may
     * follow.
     */
    enum NoConstants implements shz.enums.IEnum<String, String> {
        ;

        @Override
        public String getCode() {
            return null;
        }
    }

    /**
     * Has one constant whose codeValues list is empty.
     */
    enum NoCodes implements shz.enums.TypeEnum {
        EMPTY;

        @Override
        public List<CodeValue> codeValues() {
            return List.of();
        }
    }

    /**
     * Each of these records carries one badly configured constraint, and validating it produces
     * the matching message in enumConstraintSetupFails.
     */
    record EmptyIEnum(@IEnum(type = NoConstants.class) String v) {
    }

    record BlankName(@TypeEnum(type = ExampleEnum.class, name = " ") String v) {
    }

    record UnknownName(@TypeEnum(type = ExampleEnum.class, name = "NONE") String v) {
    }

    record NoCodeValues(@TypeEnum(type = NoCodes.class, name = "EMPTY") String v) {
    }

    @Test
    void enumConstraintSetupFails() {
        // Nested classes print with their binary names, joined to the outer class by $.
        String prefix = "example.ExampleApplicationTest$";
        Map<Object, String> cases = Map.of(
                new EmptyIEnum("1"), "枚举校验类型:" + prefix + "NoConstants不存在实例",
                new BlankName("1"), "类型校验枚举名为空",
                new UnknownName("1"), "类型校验类型:example.ExampleEnum不存在:NONE的TypeEnum实例",
                new NoCodeValues("1"), "类型校验类型:" + prefix + "NoCodes,实例:EMPTY不存在类型");
        cases.forEach((bean, message) -> {
            // A setup error surfaces as a ValidationException whose cause is the PRException with
            // the message, not as an ordinary constraint violation.
            ValidationException e = assertThrows(ValidationException.class, () -> validator.validate(bean));
            assertInstanceOf(PRException.class, e.getCause());
            assertEquals(message, e.getCause().getMessage());
        });
    }

    @Test
    @Order(Integer.MAX_VALUE) // last: its context replaces the one that BeanContainer holds
    void propertySetToFalseRemovesItsBean() {
        // Builds a separate non-web context with spring.auto.converter.log=false, and
        // try-with-resources closes it when the test ends.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(ExampleApplication.class)
                .web(WebApplicationType.NONE).run("--spring.auto.converter.log=false")) {
            assertTrue(context.getBeansOfType(LogConverter.class).isEmpty());
        }
    }
}
