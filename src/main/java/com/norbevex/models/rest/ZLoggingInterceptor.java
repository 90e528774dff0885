/*
 * Wraps every OkHttp call. It rebuilds the outgoing request with a User-Agent header and one
 * header per saved cookie param, then times the call. It copies each response header whose name
 * starts with "cookie" into the Cookie singleton and saves that cookie. It then logs a timing
 * summary through Timber and the body through the Logger. The Cookie instance is state shared by
 * all calls. The cookie update runs before body logging, so it happens whether or not the body is
 * printed, but not when proceed throws.
 */
package com.norbevex.models.rest;

import com.garrinix.model.Cookie;
import com.garrinix.util.DeviceInfo;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

import timber.log.Timber;

import unnamed.DefaultLogger;

/**
 * An OkHttp interceptor which adds the user agent and the saved cookie params to each request,
 * stores the cookie headers of the response and logs the response. The level is stored but
 * not consulted while intercepting.
 */
public final class ZLoggingInterceptor implements Interceptor {
    /**
     * Charset used when the response has no Content-Type, or no charset parameter in it.
     */
    public static final Charset UTF8 = Charset.forName("UTF-8");

    public interface Logger {
        void log(String message);

        /**
         * Default sink, a method reference that forwards each message to DefaultLogger.log.
         */
        Logger DEFAULT = DefaultLogger::log;
    }

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    public final Logger logger;
    /**
     * Volatile so a level set on one thread is seen by the threads running network calls; it
     * starts at BODY.
     */
    public volatile Level level = Level.BODY;

    public ZLoggingInterceptor() {
        this(Logger.DEFAULT);
    }

    public ZLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public ZLoggingInterceptor setLevel(Level level) {
        if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Connection connection = chain.connection();
        // chain.connection() is null when this runs as an application interceptor, so HTTP/1.1 is
        // assumed for the message.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        String requestStartMessage = "--> "
                + request.method()
                + ' '
                + request.url()
                + ' '
                + protocol;

        // Timing starts before the request is rebuilt, so tookMs includes the header work as well
        // as the network call.
        long startNs = System.nanoTime();


        Cookie cookie = Cookie.getInstance();
        Response response;
        try {
            Request.Builder newReqBuilder = request.newBuilder();
            
            // addHeader appends rather than replaces, so a User-Agent already on the request stays
            // next to this one.
            newReqBuilder.addHeader("User-Agent", DeviceInfo.getInstance().getUserAgent());

            //adding the saved cookie params to the headers
            if (cookie != null && cookie.paramsMap != null && cookie.paramsMap.size() > 0) {
                //setting cached cookie for the current request
                for (Map.Entry<String, String> entr : cookie.paramsMap.entrySet()) {
                    // Each map entry becomes its own header named by the key; duplicate names
                    // already on the request are kept as well.
                    newReqBuilder.addHeader(entr.getKey(), entr.getValue());
                }
            }
            // The rebuilt request replaces the local one so that proceed sends the added headers.
            request = newReqBuilder.build();

            response = chain.proceed(request);
        } catch (Exception e) {
            // The exception is logged and rethrown unchanged, so the caller sees the original
            // failure and the cookie is left as it was.
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        // toMillis truncates: 1,900,000 ns elapsed gives 1 ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        // A length of -1 means the size is not known up front, for example a chunked body.
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        Timber.d("<-- %s %s %s [%dMs] bodySize:%s", response.code(), response.message(),
                response.request().url(), tookMs, bodySize);

        //header parsings
        Headers headers = response.headers();

        //read and cache cookies
        for (int i = 0, count = headers.size(); i < count; i++) {
            String headerName = headers.name(i);
            // The prefix test is case-sensitive, so "cookie_id" matches but "Cookie" and
            // "Set-Cookie" do not. Each match is added to the cookie, and the cookie is saved once
            // after the loop.
            if (headerName.startsWith("cookie")) {
                cookie.addParam(headerName, headers.value(i));
            }
        }
        //save cookie
        cookie.saveCurrentCookie();


        // hasBody is false for responses such as HEAD or 204, which have no body to print.
        if (!HttpHeaders.hasBody(response)) {
            logger.log("<-- END HTTP");
        } else if (hasEncodedBody(response.headers())) {
            // Compressed bodies, for example gzip, are not decoded, so they are skipped rather
            // than printed as bytes.
            logger.log("<-- END HTTP (encoded body omitted)");
        } else {
            BufferedSource source = responseBody.source();
            // Buffer the entire body.
            source.request(Long.MAX_VALUE);
            // request(Long.MAX_VALUE) loads the whole body into the source's buffer. buffer()
            // exposes those bytes without consuming them, so the caller can still read the full
            // body.
            Buffer buffer = source.buffer();

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    // Uses the charset parameter of Content-Type, or UTF8 when it has none. An
                    // unknown charset name throws, and the response is returned without its body
                    // being logged.
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    logger.log("");
                    logger.log("Couldn't decode the response body; charset is likely malformed.");
                    logger.log("<-- END HTTP");

                    return response;
                }
            }

            // Bodies that look binary are reported only by size.
            if (!isPlainText(buffer)) {
                logger.log("");
                logger.log("<-- END HTTP (binary " + buffer.size() + "-byte body omitted)");
                return response;
            }

            // A length of 0 skips printing. An unknown length (-1) still prints, since the buffer
            // holds the real bytes.
            if (contentLength != 0) {
                logger.log("");
                // A clone is read so the shared buffer is not drained.
                logger.log(buffer.clone().readString(charset));
            }

            // buffer.size() is the actual number of bytes read, which can differ from the declared
            // Content-Length.
            logger.log("<-- END HTTP (" + buffer.size() + "-byte body)");
        }

        return response;
    }

    /**
     * Returns true if the body in question probably contains human readable text. <p> Uses a small
     * sample of code points to detect unicode control characters commonly used in binary file
     * signatures.
     */
    public static boolean isPlainText(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            // At most 64 bytes are sampled: a 10-byte body copies 10 bytes, and a 1 MB body copies
            // 64.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            // Checks up to 16 code points. A multi-byte character cut off at the 64-byte edge
            // raises EOFException, which gives false.
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Tab and newline pass because they count as whitespace; NUL (0) or 0x01 make the
                // body binary.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    private boolean hasEncodedBody(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // No header means not encoded. "identity" in any case also means not encoded. Any other
        // value, such as "gzip", means encoded.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
