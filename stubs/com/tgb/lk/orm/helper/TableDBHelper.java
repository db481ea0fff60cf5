// Stand-in for the annotation ORM com.tgb.lk.orm, which no registry serves: an SQLiteOpenHelper
// that creates a table for each class it is given, from the classes' Table, Column and Id
// annotations, and makes them anew when the version goes up.
package com.tgb.lk.orm.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.orm.annotation.Column;
import com.tgb.lk.orm.annotation.Id;
import com.tgb.lk.orm.annotation.Table;

import java.lang.reflect.Field;

public class TableDBHelper extends SQLiteOpenHelper {

	private final Class<?>[] modelClasses;

	public TableDBHelper(Context context, String databaseName, CursorFactory factory,
			int databaseVersion, Class<?>[] modelClasses) {
		super(context, databaseName, factory, databaseVersion);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL(createTableSql(clazz));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS " + tableName(clazz));
		}
		onCreate(db);
	}

	public static String tableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		return table != null ? table.name() : clazz.getSimpleName().toLowerCase();
	}

	private static String createTableSql(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(tableName(clazz)).append(" (");
		boolean first = true;
		for (Field field : clazz.getDeclaredFields()) {
			Column column = field.getAnnotation(Column.class);
			if (!isStored(field)) {
				continue;
			}
			if (!first) {
				sql.append(", ");
			}
			first = false;
			String type = columnType(field.getType(), column.length());
			sql.append(column.name()).append(' ').append(type);
			if (field.getAnnotation(Id.class) != null) {
				sql.append(type.equals("INTEGER") ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		return sql.append(")").toString();
	}

	/** A column field of a primitive, boxed primitive or String type; others are not stored. */
	public static boolean isStored(Field field) {
		Class<?> type = field.getType();
		return field.getAnnotation(Column.class) != null && (type.isPrimitive()
				|| type == String.class || type == Integer.class || type == Long.class
				|| type == Short.class || type == Byte.class || type == Boolean.class
				|| type == Float.class || type == Double.class || type == Character.class);
	}

	private static String columnType(Class<?> type, int length) {
		if (type == int.class || type == Integer.class || type == long.class
				|| type == Long.class || type == short.class || type == boolean.class
				|| type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class
				|| type == Double.class) {
			return "REAL";
		}
		return length > 0 ? "VARCHAR(" + length + ")" : "TEXT";
	}
}
