/*
 * Converter factory backed by Gson: for any requested type it fetches Gson's TypeAdapter and wraps
 * it with the Gson instance, dw1 for c and ew1 for d.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

public final class cw1 extends mv1.a {
    public final Gson a;

    public cw1(Gson gson) {
        this.a = gson;
    }

    /**
     * Uses Gson's default configuration.
     */
    public static cw1 f() {
        return g(new Gson());
    }

    public static cw1 g(Gson gson) {
        // A null Gson fails here with a NullPointerException whose message is "gson == null".
        Objects.requireNonNull(gson, "gson == null");
        return new cw1(gson);
    }

    @Override
    public mv1<?, fr1> c(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, xv1 host) {
        TypeAdapter adapter = this.a.getAdapter(TypeToken.get(type));
        return new dw1(this.a, adapter);
    }

    @Override
    public mv1<hr1, ?> d(Type type, Annotation[] annotations, xv1 host) {
        TypeAdapter adapter = this.a.getAdapter(TypeToken.get(type));
        return new ew1(this.a, adapter);
    }
}
