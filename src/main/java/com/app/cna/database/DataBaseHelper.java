/*
 * Keeps profiles and quiz results in two SQLite tables that onCreate makes when the database file
 * is first opened. Each method opens the database on demand through getReadableDatabase or
 * getWritableDatabase, so callers only build the helper, call methods and close it. Results go in
 * as CNADbRecords with every count and time stored as text, and they come back in insertion order.
 * The profile reads take the newest row, and the delete methods clear either one quiz's results or
 * both tables.
 */
package com.app.cna.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dranelia.cna.staticdata.CNADbRecords;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps the student's profile and the quiz results in SQLite.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "cna.db";

	public DataBaseHelper(Context context) throws IOException {
		// Version 1 is passed, so onCreate runs once when the file does not exist yet, and
		// onUpgrade is reached only if this number is raised.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, email TEXT)");
		// Counts and times are TEXT columns, so records round-trip as strings; the autoincrement
		// _id gives the insertion order the readers sort on.
		db.execSQL("CREATE TABLE quiz_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, quiz_name TEXT,"
				+ " total_que TEXT, total_pass TEXT, start_time TEXT, end_time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The saved profile's name and email, the newest when several were saved; "" and "" when none. */
	public String[] getUserInfo() {
		Cursor c = getReadableDatabase().query("user", new String[] { "name", "email" }, null, null, null, null,
				"_id DESC", "1");
		String[] info = { "", "" };
		if (c.moveToFirst()) {
			info[0] = c.getString(0);
			info[1] = c.getString(1);
		}
		c.close();
		return info;
	}

	public boolean checkEmailIfExist(String email) {
		Cursor c = getReadableDatabase().query("user", new String[] { "_id" }, "email = ?", new String[] { email },
				null, null, null);
		// moveToFirst is true when at least one profile has this email, so duplicate rows still
		// give true.
		boolean exists = c.moveToFirst();
		c.close();
		return exists;
	}

	public void addUserRecord(String name, String email) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("email", email);
		getWritableDatabase().insert("user", null, values);
	}

	/** The email the score card is mailed to: the saved profile's. */
	public String getGraderEmailId() {
		return getUserInfo()[1];
	}

	public void addQuizRecord(CNADbRecords record) {
		ContentValues values = new ContentValues();
		values.put("quiz_name", record.quizName);
		values.put("total_que", record.quizTotalQue);
		values.put("total_pass", record.quizTot_Pass);
		values.put("start_time", record.quizStartTime);
		values.put("end_time", record.quizEndTime);
		getWritableDatabase().insert("quiz_record", null, values);
	}

	public ArrayList<CNADbRecords> getQuizRecords() {
		ArrayList<CNADbRecords> records = new ArrayList<CNADbRecords>();
		Cursor c = getReadableDatabase().query("quiz_record",
				new String[] { "quiz_name", "total_que", "total_pass", "start_time", "end_time" }, null, null, null,
				null, "_id");
		while (c.moveToNext()) {
			CNADbRecords record = new CNADbRecords();
			record.quizName = c.getString(0);
			record.quizTotalQue = c.getString(1);
			record.quizTot_Pass = c.getString(2);
			record.quizStartTime = c.getString(3);
			record.quizEndTime = c.getString(4);
			records.add(record);
		}
		c.close();
		return records;
	}

	/** Deletes the stored results of the newest result's quiz, the one the summary shows. */
	public void deleteRecordByQuizName() {
		// The subquery takes the name on the highest-_id row, and every row with that name is
		// removed, so earlier attempts at the same quiz go too. On an empty table the subquery
		// yields NULL, nothing matches, and no row is deleted.
		getWritableDatabase().execSQL("DELETE FROM quiz_record WHERE quiz_name ="
				+ " (SELECT quiz_name FROM quiz_record ORDER BY _id DESC LIMIT 1)");
	}

	/** Deletes the profile and every stored result. */
	public void deleteRecords() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("user", null, null);
		db.delete("quiz_record", null, null);
	}
}
