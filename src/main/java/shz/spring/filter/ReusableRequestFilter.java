/*
 * Servlet filter that wraps each HTTP request in ReusableRequest before passing it down the chain,
 * and passes non-HTTP requests through unchanged. The wrapper copies the whole body into memory
 * when it is built. After that, each getInputStream or getReader call creates a new stream over
 * that copy, so a message converter and later code can both consume the body.
 */
package shz.spring.filter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ReadListener;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.util.StreamUtils;

/**
 * 可重复读取请求体
 */
public class ReusableRequestFilter implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        chain.doFilter(request instanceof HttpServletRequest
                ? new ReusableRequest((HttpServletRequest) request) : request, response);
    }

    /**
     * 保存请求体，每次读取都从头开始
     */
    static class ReusableRequest extends HttpServletRequestWrapper {

        /**
         * Holds the whole body, read once from the wrapped stream; that stream is at its end
         * afterwards, so every later read has to go through this array.
         */
        final byte[] body;

        ReusableRequest(HttpServletRequest request) throws IOException {
            super(request);
            body = StreamUtils.copyToByteArray(request.getInputStream());
        }

        @Override
        public ServletInputStream getInputStream() {
            ByteArrayInputStream in = new ByteArrayInputStream(body);
            return new ServletInputStream() {
                @Override
                public boolean isFinished() {
                    // Finished once the in-memory stream has no bytes left; for an empty body this
                    // is true from the start.
                    return in.available() == 0;
                }

                // All data is already in memory, so a read never blocks; registering a
                // non-blocking read listener is not supported and throws.
                @Override
                public boolean isReady() {
                    return true;
                }

                @Override
                public void setReadListener(ReadListener readListener) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public int read() {
                    return in.read();
                }
            };
        }

        @Override
        public BufferedReader getReader() {
            String encoding = getCharacterEncoding();
            // Falls back to UTF-8 when the request declares no character encoding; an unknown
            // encoding name makes Charset.forName throw.
            Charset charset = encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
            return new BufferedReader(new InputStreamReader(getInputStream(), charset));
        }
    }
}
