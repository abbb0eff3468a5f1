package app.core;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class ResponseConverterFactory extends Converter.Factory {
    /**
     * Set to false for good the first time touching UnitValue throws NoClassDefFoundError; after
     * that the UnitValue branch is skipped.
     */
    public boolean optionalTypeSupported = true;

    @Override
    @Nullable
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                     Annotation[] parameterAnnotations,
                                                     Annotation[] methodAnnotations, Retrofit retrofit) {
        Class<?> rawType = Utils.getRawType(type);
        if (RequestBody.class.isAssignableFrom(rawType)) {
            return RequestBodyIdentityConverter.INSTANCE;
        }
        return null;
    }

    @Override
    @Nullable
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                       Annotation[] annotations, Retrofit retrofit) {
        if (type == ResponseBody.class) {
            // Streaming leaves the body open for the caller to read and close. Otherwise the whole
            // body is read into memory so that the original can be closed.
            return Utils.isAnnotationPresent(annotations, Streaming.class)
                    ? IdentityResponseConverter.INSTANCE : BufferedBodyConverter.INSTANCE;
        }
        if (type == Void.class) {
            return VoidBodyConverter.INSTANCE;
        }
        if (optionalTypeSupported) {
            try {
                // Comparing against UnitValue.class can load that class, and that is what can
                // raise NoClassDefFoundError.
                if (type == UnitValue.class) {
                    return UnitBodyConverter.INSTANCE;
                }
            } catch (NoClassDefFoundError e) {
                optionalTypeSupported = false;
            }
        }
        return null;
    }

    public static final class RequestBodyIdentityConverter
        implements Converter<RequestBody, RequestBody> {
        public static final RequestBodyIdentityConverter INSTANCE = new RequestBodyIdentityConverter();

        @Override public RequestBody convert(RequestBody value) {
            return value;
        }
    }

    public static final class BufferedBodyConverter
        implements Converter<ResponseBody, ResponseBody> {
        public static final BufferedBodyConverter INSTANCE = new BufferedBodyConverter();

        /**
         * The finally closes the original body even when buffering throws. The returned buffered
         * copy is what callers read.
         */
        @Override public ResponseBody convert(ResponseBody value) throws IOException {
            try {
                return Utils.buffer(value);
            } finally {
                value.close();
            }
        }
    }

    public static final class IdentityResponseConverter implements Converter<ResponseBody, ResponseBody> {
        public static final IdentityResponseConverter INSTANCE = new IdentityResponseConverter();

        @Override public ResponseBody convert(ResponseBody value) {
            return value;
        }
    }

    public static final class VoidBodyConverter implements Converter<ResponseBody, Void> {
        public static final VoidBodyConverter INSTANCE = new VoidBodyConverter();

        /**
         * A Void result carries no body content, so the body is closed here right away and null is
         * returned.
         */
        @Override public Void convert(ResponseBody value) {
            value.close();
            return null;
        }
    }

    public static final class UnitBodyConverter implements Converter<ResponseBody, UnitValue> {
        public static final UnitBodyConverter INSTANCE = new UnitBodyConverter();

        @Override public UnitValue convert(ResponseBody value) {
            value.close();
            return UnitValue.INSTANCE;
        }
    }

    public static final class ToStringConverter implements Converter<Object, String> {
        public static final ToStringConverter INSTANCE = new ToStringConverter();

        /**
         * Throws NullPointerException for a null value.
         */
        @Override public String convert(Object value) {
            return value.toString();
        }
    }

}
