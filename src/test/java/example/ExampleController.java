/*
 * Defines the REST endpoints that the example tests call. They echo date-time values sent as query
 * parameters or as a JSON body, echo a log level, check enum-constrained parameters, read a body
 * twice, and carry the example interceptor annotations. @Validated on the class makes Spring check
 * the constraint annotations on method parameters when the method is called.
 */
package example;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.logging.LogLevel;
import org.springframework.util.StreamUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import shz.spring.valid.IEnum;
import shz.spring.valid.TypeEnum;

/**
 * 示例接口
 */
@Validated
@RestController
public class ExampleController {

    /**
     * The component names and order give the JSON shape that the tests compare with TIMES.
     */
    public record Times(Date date, LocalDate localDate, LocalDateTime localDateTime, LocalTime localTime) {
    }

    /**
     * Every parameter is required and goes through the matching string converter; any parse
     * failure ends the request with status 400.
     */
    @GetMapping("/times")
    public Times times(@RequestParam Date date, @RequestParam LocalDate localDate,
            @RequestParam LocalDateTime localDateTime, @RequestParam LocalTime localTime) {
        return new Times(date, localDate, localDateTime, localTime);
    }

    /**
     * Shares the path with the GET endpoint and is chosen by HTTP method; the body is bound by an
     * HTTP message converter rather than the parameter converters.
     */
    @PostMapping("/times")
    public Times times(@RequestBody Times times) {
        return times;
    }

    @GetMapping("/level")
    public LogLevel level(@RequestParam LogLevel level) {
        return level;
    }

    /**
     * Both parameters are optional, and the tests show that blank values pass.
     */
    @GetMapping("/enum")
    public String enumCheck(@RequestParam(required = false) @IEnum(type = ExampleEnum.class) String code,
            @RequestParam(required = false) @TypeEnum(type = ExampleEnum.class, name = "FRUIT") String fruit) {
        return "ok";
    }

    /**
     * 请求体经@RequestBody读取后再从请求流读取一次
     */
    @PostMapping("/twice")
    public String twice(@RequestBody String body, HttpServletRequest request) throws IOException {
        // @RequestBody has already consumed the stream, so this second read returns the body again
        // only because the request has been wrapped as a ReusableRequest.
        return body + "|" + StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8);
    }

    /**
     * With both interceptors, the name world comes back as hello, WORLD.
     */
    @GetMapping("/greet")
    @ExampleApplication.Upper
    @ExampleApplication.Greet
    public String greet(@RequestParam String name) {
        return name;
    }

    /**
     * Only Upper applies, so the exception from the body passes through that interceptor's
     * supplier call.
     */
    @GetMapping("/fail")
    @ExampleApplication.Upper
    public String fail() {
        // Always throws, which gives the tests a failure to observe through the interceptor.
        throw new IllegalStateException("失败");
    }
}
