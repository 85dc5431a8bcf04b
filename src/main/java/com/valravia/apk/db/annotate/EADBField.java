/*
 * Runtime annotation giving a model field its column name, SQL type and constraints. RUNTIME
 * retention lets code read it by reflection.
 */
package com.valravia.apk.db.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库字段：标在模型的public字段上，SqlBuilder据此建表和读写。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EADBField {

    /** 列名，空时用字段名 */
    String fieldName() default "";

    /** 列类型，Default不写类型 */
    EADBFieldType type() default EADBFieldType.Default;

    /** 列约束 */
    EADBFieldMode[] mode() default {};

    enum EADBFieldMode {
        /**
         * A field may list several of these in mode, or none.
         */
        Key, Unique, NotNull
    }

    /** 名字即SQL类型 */
    enum EADBFieldType {
        Default, Text, Integer
    }
}
