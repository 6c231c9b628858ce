// Stand-in for DRouter's @Service annotation (com.didi.drouter), which is not served by a registry:
// marks a class as the implementation of the interfaces in function; cache 2 keeps one instance.
package com.didi.drouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {
    Class<?>[] function();

    int cache() default 0;
}
