/*
 * A runtime-retained, documented annotation for methods that carries one string label, empty by
 * default, which can be read through reflection.
 */
package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface MethodLabel {
    /*
     * 方法标识
     * */
    String value() default "";
}
