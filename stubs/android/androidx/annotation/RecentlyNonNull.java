/*
 * Stand-in for the nullness annotation that Android's SDK stubs carry and no served artifact
 * holds: it marks a value that is never null, for the consent files, and does nothing at run time.
 */
package androidx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
public @interface RecentlyNonNull {
}
