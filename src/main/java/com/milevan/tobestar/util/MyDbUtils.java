/*
 * Brings an existing table's columns up to date with its entity class. The class is looked up by
 * name in the entity package, its fields are compared against the table's current column names,
 * and each missing field is added with ALTER TABLE. A failure in the lookup or the query ends the
 * update silently.
 */
package com.milevan.tobestar.util;

import android.database.Cursor;

import com.lidroid.xutils.DbUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyDbUtils {
	public static void updateDb(DbUtils db, String table) {
		try {
			Class<?> type = Class.forName("com.milevan.tobestar.entity." + table);
			if (db.tableIsExist(type)) {
				List<String> list = new ArrayList<String>();

				// select * returns the column names even when the table has no rows.
				Cursor c = db.execQuery("select * from " + table);
				int len = c.getColumnCount();
				for (int i = 0; i < len; i++) {
					list.add(c.getColumnName(i));
				}
				c.close();
				Field[] field = type.getDeclaredFields();
				for (int j = 0; j < field.length; j++) {
					String name = field[j].getName();
					if (name.equals("serialVersionUID"))
						continue;
					// Type.toString gives "class java.lang.String" for classes and bare names for
					// primitives. Only String, int, long and boolean fields get columns; wrapper
					// types such as Integer are skipped.
					String typeName = field[j].getType().toString();
					if (!list.contains(name)) {
						// A column that fails is skipped, so the remaining ones are still added.
						try {
							if (typeName.equals("class java.lang.String")) {
								db.execNonQuery("alter table " + table + " add " + name + " TEXT ");
							} else if (typeName.equals("int") || typeName.equals("long") || typeName.equals("boolean")) {
								db.execNonQuery("alter table " + table + " add " + name + " INTEGER ");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
