package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retained at runtime so it can be read reflectively from method parameters.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
@Documented
public  @interface ParameterValue {
    /**
     * The parameter name.
     */
    String value();

    /**
     * Specifies whether the parameter name and value are already encoded.
     */
    boolean encoded() default false;
}
