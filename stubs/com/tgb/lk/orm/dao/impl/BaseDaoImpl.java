// Stand-in for the annotation ORM com.tgb.lk.orm, which no registry serves: the rows of one
// annotated class in one database (insert, get, find, update, delete and raw queries), on
// Android's SQLite. Rows are read back into objects by column name.
package com.tgb.lk.orm.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.orm.annotation.Column;
import com.tgb.lk.orm.annotation.Id;
import com.tgb.lk.orm.helper.TableDBHelper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public class BaseDaoImpl<T> {

	private final SQLiteOpenHelper dbHelper;
	private final Class<T> clazz;
	private final String tableName;
	private final List<Field> columns = new ArrayList<Field>();
	private Field idField;

	/** The row class is the type argument that the subclass gives BaseDaoImpl. */
	public BaseDaoImpl(SQLiteOpenHelper dbHelper) {
		this(dbHelper, null);
	}

	@SuppressWarnings("unchecked")
	public BaseDaoImpl(SQLiteOpenHelper dbHelper, Class<T> clazz) {
		this.dbHelper = dbHelper;
		this.clazz = clazz != null ? clazz : (Class<T>) ((ParameterizedType) getClass()
				.getGenericSuperclass()).getActualTypeArguments()[0];
		this.tableName = TableDBHelper.tableName(this.clazz);
		for (Field field : this.clazz.getDeclaredFields()) {
			if (TableDBHelper.isStored(field)) {
				field.setAccessible(true);
				columns.add(field);
				if (field.getAnnotation(Id.class) != null) {
					idField = field;
				}
			}
		}
	}

	private SQLiteDatabase db() {
		return dbHelper.getWritableDatabase();
	}

	private static String name(Field field) {
		return field.getAnnotation(Column.class).name();
	}

	/** Inserts the row and returns its row id, or -1; an integer id of 0 is numbered by SQLite. */
	public long insert(T entity) {
		ContentValues values = toValues(entity);
		if (idField != null && isZero(get(idField, entity))) {
			values.remove(name(idField));
		}
		return db().insert(tableName, null, values);
	}

	public void update(T entity) {
		ContentValues values = toValues(entity);
		values.remove(name(idField));
		db().update(tableName, values, name(idField) + " = ?",
				new String[] { String.valueOf(get(idField, entity)) });
	}

	public void delete(int id) {
		db().delete(tableName, name(idField) + " = ?", new String[] { String.valueOf(id) });
	}

	public T get(int id) {
		List<T> list = rawQuery("SELECT * FROM " + tableName + " WHERE " + name(idField)
				+ " = ?", new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	public List<T> find() {
		return rawQuery("SELECT * FROM " + tableName, null);
	}

	public List<T> rawQuery(String sql, String[] selectionArgs) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db().rawQuery(sql, selectionArgs);
		try {
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private T fromCursor(Cursor cursor) {
		try {
			T entity = clazz.getDeclaredConstructor().newInstance();
			for (Field field : columns) {
				int index = cursor.getColumnIndex(name(field));
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> type = field.getType();
				if (type == int.class || type == Integer.class) {
					field.set(entity, cursor.getInt(index));
				} else if (type == long.class || type == Long.class) {
					field.set(entity, cursor.getLong(index));
				} else if (type == short.class || type == Short.class) {
					field.set(entity, cursor.getShort(index));
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(entity, cursor.getInt(index) != 0);
				} else if (type == float.class || type == Float.class) {
					field.set(entity, cursor.getFloat(index));
				} else if (type == double.class || type == Double.class) {
					field.set(entity, cursor.getDouble(index));
				} else {
					field.set(entity, cursor.getString(index));
				}
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot read a row of " + tableName, e);
		}
	}

	private ContentValues toValues(T entity) {
		ContentValues values = new ContentValues();
		for (Field field : columns) {
			Object value = get(field, entity);
			String key = name(field);
			if (value == null) {
				values.putNull(key);
			} else if (value instanceof Boolean) {
				values.put(key, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Number) {
				if (value instanceof Double || value instanceof Float) {
					values.put(key, ((Number) value).doubleValue());
				} else {
					values.put(key, ((Number) value).longValue());
				}
			} else {
				values.put(key, value.toString());
			}
		}
		return values;
	}

	private static Object get(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean isZero(Object value) {
		return value instanceof Number && ((Number) value).longValue() == 0;
	}
}
