/*
 * Stores background tasks as rows of the jpush_task table, each holding a task type name and a
 * params string, and reads them back as LocalTask objects. Each static method opens the database
 * through the shared helper, runs one statement and closes it again. Rows form a queue ordered by
 * _id: queryAll lists the lowest id first, and deleteFirst removes that same head row.
 */
package cn.jpush.im.android.tasks;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.im.android.ImContext;
import cn.jpush.im.android.common.BackgroundTasks2;
import cn.jpush.im.android.common.TaskItem;
import cn.jpush.im.android.helpers.DatabaseHelperProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台任务
 * 
 * */
public class LocalTask {
	/**
	 * Column names of jpush_task; the table name is written inline in each query.
	 */
	private static final String TASK_TYPE = "task_type";
	private static final String PARAMS = "params";
	private static final String ID = "_id";

	private int id;
	private BackgroundTasks2 taskType;
	private String params;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public BackgroundTasks2 getTaskType() {
		return taskType;
	}

	public void setTaskType(BackgroundTasks2 taskType) {
		this.taskType = taskType;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	/**
	 * Builds one LocalTask from the cursor's current row, so the caller must already have moved
	 * the cursor onto a row. The stored task_type text must equal a BackgroundTasks2 constant
	 * name, or valueOf throws IllegalArgumentException.
	 */
	private static LocalTask cursorToLocalTask(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		LocalTask localTask = new LocalTask();
		localTask.setId(cursor.getInt(cursor.getColumnIndex(ID)));
		localTask.setTaskType(BackgroundTasks2.valueOf(cursor.getString(cursor
				.getColumnIndex(TASK_TYPE))));
		localTask.setParams(cursor.getString(cursor.getColumnIndex(PARAMS)));

		return localTask;
	}

	/**
	 * Writes only type and params and lets SQLite assign _id; the task's own id field is ignored.
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public static long insert(LocalTask task) {

		SQLiteDatabase db = DatabaseHelperProvider.getHelper(
				ImContext.context).openDatabase();
		ContentValues values = new ContentValues();
		values.put(TASK_TYPE, task.getTaskType().toString());
		values.put(PARAMS, task.getParams());
		long rowId = db.insert("jpush_task", null, values);
		DatabaseHelperProvider.getHelper(ImContext.context).closeDatabase();

		return rowId;
	}
	
	public static List<LocalTask> queryAll() {
		SQLiteDatabase db = DatabaseHelperProvider.getHelper(
				ImContext.context).openDatabase();
		Cursor cursor = db.query("jpush_task", null, null,
				null, null, null, ID + " asc");
		List<LocalTask> localTask = new ArrayList<LocalTask>();
		// Both branches close the cursor; an empty table yields an empty list, not null.
		if (cursor != null && cursor.getCount() > 0) {
			try {
				while (cursor.moveToNext()) {
					LocalTask task = cursorToLocalTask(cursor);
					localTask.add(task);
				}
			} finally {
				cursor.close();
			}
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
		DatabaseHelperProvider.getHelper(ImContext.context).closeDatabase();

		return localTask;

	}
	
	public static boolean isExist(BackgroundTasks2 taskEnums){
		boolean isExist = false;
		String type = taskEnums.toString();
		SQLiteDatabase db = DatabaseHelperProvider.getHelper(
				ImContext.context).openDatabase();
		Cursor cursor = db.query("jpush_task", null, 
				TASK_TYPE + " = ?", new String[]{type},
				null, null, ID + " asc");
		
		if (cursor != null && cursor.getCount() > 0) {
			isExist = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		
		DatabaseHelperProvider.getHelper(ImContext.context).closeDatabase();
		
		return isExist;
	}
	
	/**
	 * Rewrites params on every row whose task_type matches, so tasks are keyed by type rather than
	 * by id. The update call returns the number of affected rows, so a type with no rows gives 0
	 * and this method still returns true.
	 */
	public static boolean update(LocalTask task) {
		String type = task.getTaskType().toString();

		SQLiteDatabase db = DatabaseHelperProvider.getHelper(
				ImContext.context).openDatabase();

		ContentValues values = new ContentValues();
		values.put(PARAMS, task.getParams());

		int num = db.update("jpush_task", values,
				TASK_TYPE + " = ?", new String[] { type });

		DatabaseHelperProvider.getHelper(ImContext.context).closeDatabase();
		if (num >= 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean deleteFirst() {
		SQLiteDatabase db = DatabaseHelperProvider.getHelper(
				ImContext.context).openDatabase();
		try {
			// The subquery picks the smallest _id, which is the row queryAll returns first; on an
			// empty table nothing is deleted and true is still returned.
			db.execSQL("delete from jpush_task where "
					+ ID + " in (" + "select " + ID + " from "
					+ "jpush_task" + " order by " + ID + " limit 1)");
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			DatabaseHelperProvider.getHelper(ImContext.context).closeDatabase();
		}
		return true;
	}
	
	public static List<TaskItem> LocalTaskToTaskItem(List<LocalTask> localTasks){
		List<TaskItem> taskItems = new ArrayList<TaskItem>();
		BackgroundTasks2 task;
		String params;
		for(LocalTask localTask : localTasks){
			task = localTask.getTaskType();
			params = localTask.getParams();
			TaskItem taskItem = new TaskItem();
			// No task type is converted yet, so the result list stays empty.
			switch (task) {
			default:
				break;
			}
		}
		
		return taskItems;
	}



}
