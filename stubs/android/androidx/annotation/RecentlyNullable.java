/*
 * Stand-in for the nullness annotation RecentlyNullable that the Android SDK's android.jar carries (GMS
 * libraries such as UMP consent use it) and that no served artifact holds. It marks only.
 */
package androidx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
public @interface RecentlyNullable {
}
