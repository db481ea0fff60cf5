// Stand-in for the annotation ORM com.tgb.lk.orm, which no registry serves: maps a field to a
// column; length, when given, sizes a text column.
package com.tgb.lk.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name();

	int length() default 0;
}
