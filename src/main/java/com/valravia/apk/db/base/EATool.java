/*
 * Reflection helpers shared by SqlBuilder and the row mappers. They pick a class's public fields
 * that carry EADBField, read each field's annotation and test it for Key mode. They also read a
 * cursor column as the Java type of the field it will fill.
 */
package com.valravia.apk.db.base;

import android.database.Cursor;

import com.valravia.apk.db.annotate.EADBField;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EATool {

    /**
     * Uses getFields, so only public fields, inherited ones included, are seen. Their order is
     * whatever the runtime returns, and that order sets the column order in created tables.
     */
    public static Field[] getField(Class<?> cls, Class<? extends Annotation> an) {
        Field[] fs = cls.getFields();
        List<Field> list = new ArrayList<Field>();
        for (Field f : fs) {
            if (f.isAnnotationPresent(an)) {
                list.add(f);
            }
        }
        return list.toArray(new Field[]{});
    }

    public static Field[] getField(Class<?> cls) {
        return getField(cls, EADBField.class);
    }

    /**
     * Returns an array parallel to ff, index for index. An entry is null when its field lacks
     * EADBField, which cannot happen for arrays that come from getField(cls).
     */
    public static EADBField[] getEADBField(Field[] ff) {

        return (new Object() {
            public EADBField[] getAnn(Field[] ff) {
                EADBField[] ts = new EADBField[ff.length];
                for (int i = 0; i < ff.length; i++) {
                    ts[i] = ff[i].getAnnotation(EADBField.class);
                }
                return ts;
            }
        }).getAnn(ff);
    }

    public static boolean isKeyField(EADBField ta) {
        boolean isKey = false;
        EADBField.EADBFieldMode[] ms = ta.mode();
        for (int j = 0; j < ms.length; j++) {
            if (EADBField.EADBFieldMode.Key.equals(ms[j])) {
                isKey = true;
                break;
            }
        }
        return isKey;
    }

    /**
     * Chooses the cursor getter from the field's declared type, boxed or primitive. Booleans are
     * stored as the text true or false, so only a column holding exactly "true" gives true. Any
     * other field type yields null. getColumnIndexOrThrow throws IllegalArgumentException when the
     * column is absent.
     */
    public static Object getValue(Cursor cursor, Field field, String columnName) {
        return Integer.class.equals(field.getType())
                        || int.class.equals(field.getType())
                ? cursor.getInt(cursor.getColumnIndexOrThrow(columnName))
                : Long.class.equals(field.getType())
                        || long.class.equals(field.getType())
                ? cursor.getLong(cursor.getColumnIndexOrThrow(columnName))
                : Double.class.equals(field.getType())
                        || double.class.equals(field.getType())
                ? cursor.getDouble(cursor.getColumnIndexOrThrow(columnName))
                : Float.class.equals(field.getType())
                        || float.class.equals(field.getType())
                ? cursor.getFloat(cursor.getColumnIndexOrThrow(columnName))
                : String.class.equals(field.getType())
                ? cursor.getString(cursor.getColumnIndexOrThrow(columnName))
                : Short.class.equals(field.getType())
                        || short.class.equals(field.getType())
                ? cursor.getShort(cursor.getColumnIndexOrThrow(columnName))
                : Boolean.class.equals(field.getType())
                        || boolean.class.equals(field.getType())
                ? ("true"
                .equals(cursor.getString(cursor.getColumnIndexOrThrow(columnName))))
                : null;
    }

}
