// Stand-in for the annotation ORM com.tgb.lk.orm, which no registry serves: marks the column that
// is the table's primary key (an integer one numbers itself on insert).
package com.tgb.lk.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
