package unnamed;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

public final class OptionalValueConverterFactory extends ValueConverter.Factory {
    public static final ValueConverter.Factory INSTANCE = new OptionalValueConverterFactory();

    @Override
    public ValueConverter<DownloadResult, ?> responseBodyConverter(
            Type type, Annotation[] annotations, ConverterAnnotations converterAnnotations) {
        // Returns null to decline any type whose raw type is not Optional.
        if (ValueConverter.Factory.getRawType(type) != Optional.class) {
            return null;
        }
        // The cast assumes Optional carries a type argument. A raw Optional throws
        // ClassCastException here.
        Type elementType = ValueConverter.Factory.getParameterUpperBound(0, (ParameterizedType) type);
        ValueConverter converter = converterAnnotations.responseBodyConverter(elementType, annotations);
        return new OptionalValueConverter<>(converter);
    }



    public static final class OptionalValueConverter<T> implements ValueConverter<DownloadResult, Optional<T>> {
        public final ValueConverter<DownloadResult, T> delegate;

        public OptionalValueConverter(ValueConverter<DownloadResult, T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Optional<T> convert(DownloadResult value) throws IOException {
            // A null result from the delegate becomes Optional.empty().
            return Optional.ofNullable(delegate.convert(value));
        }
    }
}
