/*
 * Lets Retrofit service methods return Optional<T> bodies. The factory declines other types, and
 * for Optional<T> it wraps whatever converter Retrofit finds for T, so a null result becomes
 * Optional.empty().
 */
package unnamed;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

public final class OptionalValueConverterFactory extends Converter.Factory {
    public static final Converter.Factory INSTANCE = new OptionalValueConverterFactory();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, Retrofit converterAnnotations) {
        if (Converter.Factory.getRawType(type) != Optional.class) {
            // Returning null tells Retrofit this factory does not handle the type, so the next
            // factory is tried.
            return null;
        }
        // The cast fails for a raw Optional with no type argument; for Optional<? extends Foo> the
        // upper bound Foo is used.
        Type elementType = Converter.Factory.getParameterUpperBound(0, (ParameterizedType) type);
        // Because this lookup asks for T rather than Optional, this factory declines it and
        // another converter is chosen.
        Converter converter = converterAnnotations.responseBodyConverter(elementType, annotations);
        return new OptionalValueConverter<>(converter);
    }



    public static final class OptionalValueConverter<T> implements Converter<ResponseBody, Optional<T>> {
        public final Converter<ResponseBody, T> delegate;

        public OptionalValueConverter(Converter<ResponseBody, T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Optional<T> convert(ResponseBody value) throws IOException {
            return Optional.ofNullable(delegate.convert(value));
        }
    }
}
