// Stand-in for the annotation ORM com.tgb.lk.orm, which no registry serves: marks a class as a
// table; name is the table's name.
package com.tgb.lk.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String name();
}
