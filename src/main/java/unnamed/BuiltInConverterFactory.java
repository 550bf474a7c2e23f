/*
 * Picks a built-in converter by matching the declared type. Request types assignable to
 * RequestBody pass through unchanged. A DownloadResult response is either handed over as is, when
 * the parameter annotations include Unwrapped, or run through Utils.buffer. Void and Unit
 * responses only close the body. Any other type gets null from both methods. The converters keep
 * no state, so each is used through its shared INSTANCE field.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class BuiltInConverterFactory extends Converter.Factory {
    /**
     * Starts true and is set to false the first time the Unit comparison throws
     * NoClassDefFoundError; after that, later calls skip the Unit check and go straight to the
     * null result.
     */
    public boolean unitSupported = true;

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations,
                                                          Annotation[] methodAnnotations,
                                                          ConverterAnnotations converterAnnotations) {
        // The raw type lets a parameterized or generic declared type still match against
        // RequestBody by its class.
        Class rawType = Utils.getRawType(type);
        return RequestBody.class.isAssignableFrom(rawType) ? PassThroughRequestConverter.INSTANCE : null;
    }

    @Override
    public Converter<DownloadResult, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                              ConverterAnnotations converterAnnotations) {
        // This is an exact identity check, not assignability, so a subclass of DownloadResult does
        // not match here and ends up with null.
        if (type == DownloadResult.class) {
            return Utils.isAnnotationPresent(annotations, Unwrapped.class) ? PassThroughBodyConverter.INSTANCE : BufferingConverter.INSTANCE;
        } else if (type == Void.class) {
            return VoidConverter.INSTANCE;
        } else {
            if (unitSupported) {
                try {
                    // Touching Unit.class is the step that throws NoClassDefFoundError when that
                    // class cannot be loaded; the catch turns this into the null result instead of
                    // failing the lookup.
                    if (type == Unit.class) {
                        return UnitConverter.INSTANCE;
                    }
                } catch (NoClassDefFoundError e) {
                    unitSupported = false;
                }
            }

            return null;
        }
    }

    public final static class ToStringConverter implements  Converter<Object, String> {
        public static final ToStringConverter INSTANCE = new ToStringConverter();

        @Override
        public String convert(Object from) {
            // A null argument makes toString throw NullPointerException.
            return from.toString();
        }
    }

    public final static class PassThroughBodyConverter implements Converter<DownloadResult, DownloadResult> {
        public static final PassThroughBodyConverter INSTANCE = new PassThroughBodyConverter();

        @Override
        public DownloadResult convert(DownloadResult value) {
            return value;
        }
    }

    public final static class BufferingConverter implements Converter<DownloadResult, DownloadResult> {
        public static final BufferingConverter INSTANCE = new BufferingConverter();

        @Override
        public DownloadResult convert(DownloadResult value) {
            // The close sits in finally, so the original body is released even when Utils.buffer
            // throws; the caller gets whatever Utils.buffer returned.
            try {
                return Utils.buffer(value);
            } finally {
                value.close();
            }
        }
    }

    public static final class PassThroughRequestConverter implements Converter<RequestBody, RequestBody> {
        public static final PassThroughRequestConverter INSTANCE = new PassThroughRequestConverter();

        @Override
        public RequestBody convert(RequestBody value) {
            return value;
        }
    }

   public static final class UnitConverter implements  Converter<DownloadResult, Unit> {
        public static final UnitConverter INSTANCE = new UnitConverter();

        @Override
        public Unit convert(DownloadResult value) {
            // Closing is the whole conversion: the body content is discarded and the shared
            // Unit.INSTANCE is returned.
            value.close();
            return Unit.INSTANCE;
        }
    }

    public final static class VoidConverter implements  Converter<DownloadResult, Void> {
        public static final VoidConverter INSTANCE = new VoidConverter();

        @Override
        public Void convert(DownloadResult value) {
            // As with UnitConverter, only the close matters; the result is always null because
            // Void has no usable value.
            value.close();
            return null;
        }
    }
}
