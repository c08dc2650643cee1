/*
 * Manages the quiz database for the app: it copies a bundled SQLite file from the app assets into
 * the app's database path, records the copied version in shared preferences, and then reads and
 * writes progress through raw SQL. The tables cover per-subject practice (QuestionsState,
 * QuizsStats), the AllQuestionsState/AllQuizsStats pair, and final-exam tables (FinalExamsState,
 * FinalExamsQRecored, FinalQuizsStats). Every query and update goes through performQuery or
 * performUpdate, which reopen the shared db handle whenever it is null or closed; many count
 * getters close that handle after reading, so the next call opens it again. createDataBase has to
 * run before any query so that the file exists. The random-selection methods load candidate ids
 * and then draw them without repetition into fixed-size arrays or vectors.
 */
package com.jaldalio.drivingExam.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.Gravity;

import com.jaldalio.drivingExam.Entities.AllQuestions;
import com.jaldalio.drivingExam.util.Global;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Extends SQLiteOpenHelper, but the schema comes from the copied asset file rather than from
 * onCreate, and most access bypasses the helper through the separately opened db field.
 */
public class QuizDB extends SQLiteOpenHelper {

	/**
	 * Used to resolve the database path, open the asset, reach the "quiz_prefs" preferences and
	 * construct AllQuestions objects.
	 */
	private Context mContext;
	/**
	 * Asset name read by copyDataBase; the constructor uses the same literal for the helper name
	 * and the target path, so all three must stay equal.
	 */
	public static final String DATABASE_SRC_NAME = "exams.db";
	/**
	 * Compared with the version stored in preferences; raising it makes createDataBase overwrite
	 * the device copy with the asset, which replaces any progress stored in the old file.
	 */
	private static final int DATABASE_VERSION = 6;
	/**
	 * Static and reassigned by every constructor call, so all instances use the path computed by
	 * the most recent one.
	 */
	private static String DB_PATH = null;
	/**
	 * Shared read/write handle set by openDataBase; many getters close it after reading, and
	 * performQuery and performUpdate reopen it on demand.
	 */
	private SQLiteDatabase db = null;
	/**
	 * -1 marks "not counted yet" for getFinalQTotalQuestion, but several total-count getters also
	 * overwrite it, so it holds whichever count was computed last.
	 */
	private int mTotalQuestions = -1;
	// stats table
	private static final String QUIZ_STATS_TABLE_NAME = "QuizsStats";
	/**
	 * Column names used only by updateQuizStates.
	 */
	private static final String QUIZ_STATS_GAME_RESUME = "canresume";
	private static final String QUIZ_STATS_MAX_ROUND = "maxrounds";

	// state table
	private static final String QUESTION_STATE_TABLE_NAME = "QuestionsState";
	/**
	 * Creates the per-question state table; state and isTried both default to 0, meaning
	 * unanswered and untried.
	 */
	private static final String CREATE_TABLE_QUESTION_STATE = "CREATE TABLE IF NOT EXISTS QuestionsState(_id INTEGER PRIMARY KEY AUTOINCREMENT ,subjectId INTEGER 0,gradeId INTEGER 0,state INTEGER DEFAULT 0,isTried INTEGER DEFAULT 0);";
	/**
	 * Creates the per-subject stats table; resume flag, max rounds and value default to 0 and name
	 * defaults to 'unknown'.
	 */
	private static final String CREATE_TABLE_QUIZ_STATS = "CREATE TABLE IF NOT EXISTS QuizsStats(_id INTEGER PRIMARY KEY AUTOINCREMENT,subjectId INTEGER, gradeId INTEGER,isresumed INTEGER DEFAULT 0,subjectmaxrounds INTEGER DEFAULT 0,name TEXT DEFAULT 'unknown',value INTEGER DEFAULT 0);";

	/**
	 * Values written to and compared against the state column; the count and selection queries
	 * below also use the literal 0 and 1.
	 */
	public static final int UNANSWERED = 0;
	public static final int ANSWERED = 1;
	/**
	 * Static reference to the most recently constructed helper, assigned in the constructor.
	 */
	public static QuizDB dbHelper;

	/**
	 * Only stores the context and path; the file is not copied or opened until createDataBase or a
	 * query runs.
	 */
	public QuizDB(Context context) {
		super(context, "exams.db", null, DATABASE_VERSION);

		mContext = context;
		// Each new instance replaces the previous static reference.
		QuizDB.dbHelper = this;

		// The path is resolved once here and reused by checkDataBase, copyDataBase and
		// openDataBase.
		DB_PATH = mContext.getDatabasePath("exams.db").getAbsolutePath();
	}

	/**
	 * Must be called before any query so the file exists at DB_PATH; a copy failure is rethrown as
	 * an Error and is not recoverable by the caller.
	 */
	public void createDataBase() {
		// If database doesn't exist or version number is < DATABASE_VERSION
		// then copy db
		int currDbVer = getDatabaseVersion();

		if (checkDataBase() == false) {
			// getWritableDatabase makes the helper create the database file and its directory, and
			// close() releases it before the file is overwritten by the copy.
			getWritableDatabase();
			close();
			try {
				copyDataBase();
				openDataBase();
			} catch (IOException e) {
				// IOException is converted to an unchecked Error, so a missing asset stops the app
				// instead of leaving an empty database.
				throw new Error("Error copying database!");
			}
		} else if (currDbVer < DATABASE_VERSION) {
			Global.showToast("Exams database version " + currDbVer + " < " + DATABASE_VERSION + ", overwriting ...",
					Gravity.BOTTOM);

			getWritableDatabase();
			close();
			try {
				copyDataBase();
				openDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database!");
			}

		} else {
			StringBuilder s = new StringBuilder("Questions database up-to-date (v");
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {
		// Stays null when the open attempt throws, and that null is the "does not exist" result.
		SQLiteDatabase sqlDb = null;
		try {
			// Any SQLiteException, such as a missing file, is swallowed by the catch below and
			// reported as absent.
			sqlDb = SQLiteDatabase.openDatabase(DB_PATH, null, DATABASE_VERSION);
		} catch (SQLiteException e) {
			// database doesn't exist yet.
		}

		if (sqlDb != null) {
			// The probe handle is closed at once so it does not stay open while the file is
			// copied.
			sqlDb.close();
		}

		return sqlDb != null;
	}

	/**
	 * The version is stored as a string, not an int.
	 */
	private int getDatabaseVersion() {
		int dbVersion;
		try {
			SharedPreferences prefs = mContext.getSharedPreferences("quiz_prefs", Context.MODE_PRIVATE);
			// A missing key parses "0"; a value that cannot be parsed lands in the catch, which
			// also yields 0, so any problem forces a re-copy when the file exists.
			dbVersion = Integer.parseInt(prefs.getString("QDatabaseVersion", "0"));
		} catch (Exception e) {
			dbVersion = 0;
		}
		return dbVersion;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring byte stream.
	 * */
	private void copyDataBase() throws IOException {
		// Opened from the application's assets by DATABASE_SRC_NAME and written over the file at
		// DB_PATH.
		InputStream is = mContext.getAssets().open(DATABASE_SRC_NAME);
		FileOutputStream os = new FileOutputStream(DB_PATH);

		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1024-byte chunks until read returns -1 at end of stream.
		while ((length = is.read(buffer, 0, 1024)) > 0) {
			os.write(buffer, 0, length);
		}

		// Close the streams
		os.flush();
		os.close();
		is.close();

		// Save new version number
		SharedPreferences prefs = mContext.getSharedPreferences("quiz_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("QDatabaseVersion", Integer.toString(DATABASE_VERSION));
		// commit writes synchronously, so the new version is on disk before createDataBase
		// continues.
		editor.commit();
	}

	/**
	 * Opens the file directly in read/write mode, not through the helper, and keeps the handle in
	 * db for performQuery and performUpdate.
	 */
	public SQLiteDatabase openDataBase() {
		db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
		return db;
	}

	/**
	 * Closes both the helper's own handle and the separately opened db field; anything thrown
	 * while closing is ignored.
	 */
	@Override
	public synchronized void close() {

		try {
			super.close();
			// The db field is checked separately because openDataBase opens it outside the helper,
			// so super.close() does not cover it.
			if (db != null && db.isOpen())
				db.close();
		} catch (Throwable t) {
		}
	}

	/**
	 * Left empty because the tables come from the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Left empty; a version change is handled by createDataBase copying the asset again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Copies the asset only when no file exists, ignoring the stored version, and then makes sure
	 * the QuizsStats table exists.
	 */
	public void createDatabaseold() {
		if (checkDataBase() == false) {
			getWritableDatabase();
			close();
			try {
				copyDataBase();

				openDataBase();
				// IF NOT EXISTS makes this a no-op when the asset already contains the table.
				db.execSQL(CREATE_TABLE_QUIZ_STATS);
			} catch (IOException e) {
				e.printStackTrace();
				throw new Error("Error copying database: " + e.toString());
			}
		}
	}

	/**
	 * Returns exammaxrounds from AllQuizsStats for the grade, or 0 when no row matches; with
	 * several rows the value of the last row read wins.
	 */
	private int getFinalQMaxroundsStat(int gradeId) {
		int roundMax = 0;
		String query = "SELECT exammaxrounds FROM AllQuizsStats WHERE gradeId=" + gradeId;
		Cursor cursor = performQuery(query);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					// Every row overwrites the result, so with rows 2 then 5 the method returns 5.
					roundMax = cursor.getInt(0);
				} while ((cursor.moveToNext()));
				// After reading, the cursor and the shared db handle are both closed, so the next
				// query reopens the file.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			} else {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			}
		}
		return roundMax;
	}

	/**
	 * Reads isexamresumed of the first matching AllQuizsStats row, or 0 when none; it closes the
	 * cursor but leaves db open.
	 */
	private int getFinalQResumeStat(int gradeId) {
		int resRet = 0;
		String query = "SELECT isexamresumed FROM AllQuizsStats WHERE gradeId=" + gradeId;

		Cursor cursor = performQuery(query);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				// Only the first row is read, unlike the loop-based getters that keep the last
				// row.
				cursor.moveToFirst();
				resRet = cursor.getInt(0);
			}
			cursor.close();
		}

		return resRet;
	}

	/**
	 * The query filters on isexamresumed=1, so the result is 1 when any row for the grade is
	 * flagged and 0 otherwise.
	 */
	private int getFinalQResumeStats(int gradeId) {
		int resumeFlag = 0;
		String query = "SELECT isexamresumed FROM AllQuizsStats WHERE isexamresumed=1 AND gradeId=" + gradeId;
		Cursor cursor = performQuery(query);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					resumeFlag = cursor.getInt(0);
				} while ((cursor.moveToNext()));
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			} else {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			}
		}
		return resumeFlag;
	}

	/**
	 * Reads subjectmaxrounds for one subject and grade in QuizsStats; 0 when no row matches,
	 * otherwise the last row's value.
	 */
	private int getMaxroundsStat(int subjectId, int gradeId) {
		int roundMax = 0;
		String query = "SELECT subjectmaxrounds FROM QuizsStats WHERE subjectId=" + subjectId + " AND gradeId="
				+ gradeId;
		Cursor cursor = performQuery(query);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					roundMax = cursor.getInt(0);
				} while ((cursor.moveToNext()));
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			} else {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			}
		}
		return roundMax;
	}

	/**
	 * Matches on name and subjectId only; gradeId does not enter the query, so rows from every
	 * grade of that subject are read and the last one wins.
	 */
	private int getQuizStat(String name, int subjectId, int gradeId) {
		int value = 0;
		String query = "SELECT value FROM QuizsStats WHERE name='" + name + "' AND subjectId=" + subjectId;
		Cursor cursor = performQuery(query);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					value = cursor.getInt(0);
				} while ((cursor.moveToNext()));
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			} else {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			}
		}
		return value;
	}

	/**
	 * Looks the question up in QuestionsState by _id and returns its subject, or 0 when the id is
	 * not found.
	 */
	public int getSubjectIdByQuestionId(int questionId) {
		int returnSubjectId = 0;

		String query = "SELECT subjectId FROM QuestionsState WHERE _id=" + questionId + " ORDER BY subjectId";

		Cursor cursor = performQuery(query);

		if (cursor.moveToFirst()) {
			// The column is read as a string and parsed, so a non-numeric value would throw
			// NumberFormatException.
			returnSubjectId = Integer.parseInt(cursor.getString(0));

		}
		return returnSubjectId;
	}

	/**
	 * Reads isresumed for one subject and grade; 0 when no row matches, otherwise the last row's
	 * flag.
	 */
	private int getResumeStat(int subjectId, int gradeId) {
		int resumeFlag = 0;
		String query = "SELECT isresumed FROM QuizsStats WHERE subjectId=" + subjectId + " AND gradeId=" + gradeId;
		Cursor cursor = performQuery(query);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					resumeFlag = cursor.getInt(0);
				} while ((cursor.moveToNext()));
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			} else {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			}
		}
		return resumeFlag;
	}

	/**
	 * Central read path: reopens db when needed and runs the raw SQL; an SQLException leaves the
	 * result null, so every caller that touches the cursor depends on the query succeeding.
	 */
	private Cursor performQuery(String query) {
		Cursor cursor = null;
		try {
			if (db == null || !db.isOpen()) {
				openDataBase();
			}
			// The returned cursor belongs to the caller, which has to close it.
			cursor = db.rawQuery(query, null);
		} catch (SQLException sqle) {
		}
		return cursor;
	}

	/**
	 * Central write path: reopens db when needed; an SQLException is swallowed, so a failed write
	 * leaves no trace and the caller cannot tell it happened.
	 */
	private void performUpdate(String query) {
		try {
			if (db == null || !db.isOpen()) {
				openDataBase();
			}
			// execSQL runs exactly one statement and returns nothing, so callers cannot tell how
			// many rows changed.
			db.execSQL(query);
		} catch (SQLException sqle) {
		}
	}

	/**
	 * Updates every QuizsStats row of the subject, whatever its grade.
	 */
	private void setMaxroundsStat(int roundMax, int subjectId) {
		String query = "UPDATE QuizsStats SET subjectmaxrounds=" + roundMax + " WHERE subjectId=" + subjectId;
		performUpdate(query);
	}

	/**
	 * Three outcomes: if the lookup fails and returns null, name and value are written to every
	 * row of the subject; if matching rows exist, only value changes; otherwise value and
	 * subjectmaxrounds are set on rows with that name and subject.
	 */
	private void setQuizStatold(String name, int value, int subjectId, int gradeId) {
		String query1 = "SELECT * FROM QuizsStats WHERE name=" + name + "  and subjectId=" + subjectId;
		Cursor cursor = performQuery(query1);
		if (cursor == null) {
			// This branch runs only when performQuery returned null because the lookup threw.
			String query = "UPDATE QuizsStats SET name='" + name + "',value=" + value + " WHERE subjectId=" + subjectId;
			performUpdate(query);
		} else if (cursor.getCount() > 0) {
			// The probe cursor is closed before the write is issued.
			cursor.close();
			String query = "UPDATE QuizsStats SET value=" + value + " WHERE name='" + name + "' and subjectId="
					+ subjectId;
			performUpdate(query);
		} else {
			cursor.close();
			String query = "UPDATE QuizsStats SET value=" + value + ",subjectmaxrounds=" + value + " WHERE name='"
					+ name + "' and subjectId=" + subjectId;
			performUpdate(query);
		}
	}

	/**
	 * Writes the flag to every row of the subject, across all grades.
	 */
	private void setResumeStat(int resumeFlag, int subjectId) {
		String query = "UPDATE QuizsStats SET isresumed=" + resumeFlag + " WHERE subjectId=" + subjectId;
		performUpdate(query);
	}

	/**
	 * Requires both the id and the subject to match; a question id from another subject changes
	 * nothing.
	 */
	public void clearQuestion(int questionId, int subjectId) {
		String query = "UPDATE QuestionsState SET state=" + ANSWERED + " WHERE _id=" + questionId + " AND subjectId="
				+ subjectId;
		performUpdate(query);
	}

	/**
	 * Builds an AllQuestions object with id, state, subject and grade for each answered row of the
	 * subject; with no answered rows the list is empty.
	 */
	private List<AllQuestions> getAllAswerdQuestions(int subjectId) {
		List<AllQuestions> questionsList = new ArrayList<AllQuestions>();
		String query = "SELECT * FROM QuestionsState WHERE state=1 and subjectId=" + subjectId;
		Cursor cursor = performQuery(query);
		if (cursor.moveToFirst()) {
			do {
				int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
				int answer = Integer.parseInt(cursor.getString(cursor.getColumnIndex("state")));
				// The subjectId parameter is reassigned from the row, which is the same value
				// because the query already filters on it.
				subjectId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("subjectId")));
				int gradeId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("gradeId")));
				AllQuestions questions = new AllQuestions(mContext);
				questions.setId(id);
				questions.setState(answer);
				questions.setSubjectId(subjectId);
				questions.setGradeId(gradeId);
				questionsList.add(questions);
			} while (cursor.moveToNext());
		}
		return questionsList;
	}

	/**
	 * Gets random ids of unanswered, untried questions of a subject
	 * 
	 * @param numberOfQuestions
	 */
	public int[] getRandomUnansweredQuestionIds(int numberOfQuestions, int subjectId) {
		int[] ids = new int[numberOfQuestions];
		Vector questionsIDs = new Vector();
		String query = "SELECT _id FROM QuestionsState WHERE (state=" + UNANSWERED + " AND isTried=0) and subjectId="
				+ subjectId + " ORDER BY subjectId";

		Cursor cur = performQuery(query);
		if (cur != null) {
			if (cur.getCount() > 0) {
				// Collects every candidate before drawing, so the draw is uniform over the whole
				// pool.
				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					questionsIDs.addElement(new Integer(cur.getInt(0)));
				}
			}
			cur.close();
		}

		for (int i = 0; i < numberOfQuestions; i++) {
			if (questionsIDs.size() > 0) {
				// Math.random() is below 1, so the index is always within 0..size-1.
				int nRandomIndex = (int) (Math.random() * questionsIDs.size());
				ids[i] = ((Integer) questionsIDs.elementAt(nRandomIndex)).intValue();
				// Removing the drawn id is what prevents the same question appearing twice.
				questionsIDs.removeElementAt(nRandomIndex);
			} else {
				break;
			}
		}

		// Slots that could not be filled keep the int default 0, so callers should treat 0 as
		// empty.
		return ids;
	}

	/**
	 * Compares the question's stored subject with subjectId; since an unknown id yields 0, asking
	 * with subjectId 0 returns true for ids that do not exist.
	 */
	public boolean QuestionIDExistsInSubject(int questionId, int subjectId) {
		boolean rtn = false;

		if (getSubjectIdByQuestionId(questionId) == subjectId)
			rtn = true;

		return rtn;
	}

	/**
	 * Marks one AllQuestionsState row answered only when both the id and the grade match.
	 */
	public void clearFinalQQuestion(int questionId, int gradeId) {
		String query = "UPDATE AllQuestionsState SET state=" + ANSWERED + " WHERE _id=" + questionId + " AND gradeId="
				+ gradeId;
		performUpdate(query);
	}

	/**
	 * Sets state only while fewer than 100 rows of FinalExamsQRecored are tried (99 writes, 100
	 * skips); the count covers the whole table and gradeId only passes through.
	 */
	public void setQuestionIsAnsweredForFinalExam(int questionId, int gradeId) {
		int triedQuestions = getFinalExamTriedQuestions(gradeId);
		// getFinalExamTriedQuestions closes db, and performUpdate reopens it for the write.
		if (triedQuestions < 100) {
			String query = "UPDATE FinalExamsQRecored SET state=" + ANSWERED + " WHERE _id=" + questionId;
			performUpdate(query);
		}
	}

	/**
	 * Marks one FinalExamsState row answered when both the id and the grade match.
	 */
	public void clearFinalExamQuestionByGrade(int questionId, int gradeId) {
		String query = "UPDATE FinalExamsState SET state=" + ANSWERED + " WHERE _id=" + questionId + " AND gradeId="
				+ gradeId;
		performUpdate(query);
	}

	/**
	 * Returns the ids of final-exam questions of the grade that were tried but not answered, as
	 * Integer elements; the vector is empty when the query fails or finds nothing.
	 */
	public Vector getTriedButUnAnsweredFinalQuestionId(int gradeId) {
		Vector questionsIDs = new Vector();
		String query = "SELECT _id FROM FinalExamsState WHERE  (state=" + UNANSWERED + " AND isTried=1) and gradeId="
				+ gradeId + " ORDER BY gradeId";

		Cursor cur = performQuery(query);
		if (cur != null) {
			if (cur.getCount() > 0) {
				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					questionsIDs.addElement(new Integer(cur.getInt(0)));
				}
			}
			cur.close();
		}

		return questionsIDs;
	}

	/**
	 * True only when the stored isexamresumed for the grade is exactly 1.
	 */
	public boolean getFinalExamCanResume(int gradeId) {
		boolean res = false;
		if (getFinalExamResumeStat(gradeId) == 1) {
			res = true;
		}
		return res;
	}

	/**
	 * Reads exammaxrounds for the grade from FinalQuizsStats.
	 */
	public int getFinalExamMaximumRoundsCleared(int gradeId) {
		return getFinalExamMaxroundsStat(gradeId);
	}

	/**
	 * COUNT(*) always returns one row, which is why the result of moveToFirst is not checked.
	 */
	public int getFinalExamScoreByGrade(int grade) {
		int scoreRet = 0;
		String query = "SELECT COUNT(*) FROM FinalExamsState WHERE state=1 AND gradeId=" + grade;
		Cursor cursor = performQuery(query);
		if (cursor != null) {
			// The count is taken from the single aggregate row.
			cursor.moveToFirst();
			scoreRet = cursor.getInt(0);
			cursor.close();
		}

		return scoreRet;
	}

	/**
	 * Counts answered rows across the whole FinalExamsQRecored table; gradeId is not part of the
	 * query.
	 */
	public int getFinalExamScoreRecord(int gradeId) {
		int scoreRet = 0;
		String query = "SELECT COUNT(*) FROM FinalExamsQRecored WHERE state=1";
		Cursor cursor = performQuery(query);
		if (cursor != null) {
			cursor.moveToFirst();
			scoreRet = cursor.getInt(0);
			cursor.close();
		}

		return scoreRet;
	}

	/**
	 * Same count as getFinalExamScoreByGrade, but this one also closes the shared db handle
	 * afterwards.
	 */
	public int getFinalExamProgressByGrade(int grade) {
		int progress = 0;

		String query = "SELECT COUNT(*) FROM FinalExamsState WHERE state=1 AND gradeId=" + grade;
		Cursor cursor = performQuery(query);

		if (cursor == null)
			progress = 0;
		else {
			if (cursor.moveToFirst()) {
				do {
					progress = cursor.getInt(0);
				} while ((cursor.moveToNext()));

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			}
		}
		return progress;
	}

	/**
	 * Counts answered rows of FinalExamsQRecored for every grade and closes db afterwards.
	 */
	public int getFinalExamProgressRecord(int grade) {
		int progress = 0;

		String query = "SELECT COUNT(*) FROM FinalExamsQRecored WHERE state=1";
		Cursor cursor = performQuery(query);

		if (cursor == null)
			progress = 0;
		else {
			if (cursor.moveToFirst()) {
				do {
					progress = cursor.getInt(0);
				} while ((cursor.moveToNext()));

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			}
		}
		return progress;
	}

	/**
	 * True only when isexamresumed for the grade in AllQuizsStats equals 1.
	 */
	public boolean getFinalQCanResume(int gradeId) {
		boolean res = false;
		if (getFinalQResumeStat(gradeId) == 1) {
			res = true;
		}
		return res;
	}

	public int getFinalQMaximumRoundsCleared(int gradeId) {
		return getFinalQMaxroundsStat(gradeId);
	}

	/**
	 * Counts questions of the grade that were tried and answered in FinalExamsState.
	 */
	public int getuserFinalExamCorrectCountByGrade(int gradeId) {
		int countRet = 0;
		String query = "SELECT COUNT(*) FROM FinalExamsState WHERE (state=1 AND isTried=1) AND gradeId=" + gradeId;
		Cursor cursor = performQuery(query);
		if (cursor != null) {
			cursor.moveToFirst();
			countRet = cursor.getInt(0);
			cursor.close();
		}

		return countRet;
	}

	/**
	 * Counts questions of the grade that were tried but left unanswered (state 0).
	 */
	public int getuserFinalExamWrongCountByGrade(int gradeId) {
		int countRet = 0;
		String query = "SELECT COUNT(*) FROM FinalExamsState WHERE (state=0 AND isTried=1) AND gradeId=" + gradeId;
		Cursor cursor = performQuery(query);
		if (cursor != null) {
			cursor.moveToFirst();
			countRet = cursor.getInt(0);
			cursor.close();
		}

		return countRet;
	}

	/**
	 * Record-table version of the correct count: tried and answered rows across every grade.
	 */
	public int getuserFinalExamCorrectCountRecord(int gradeId) {
		int countRet = 0;
		String query = "SELECT COUNT(*) FROM FinalExamsQRecored WHERE (state=1 AND isTried=1)";
		Cursor cursor = performQuery(query);
		if (cursor != null) {
			cursor.moveToFirst();
			countRet = cursor.getInt(0);
			cursor.close();
		}

		return countRet;
	}

	/**
	 * Record-table version of the wrong count: tried and unanswered rows across every grade.
	 */
	public int getuserFinalExamWrongCountRecord(int gradeId) {
		int countRet = 0;
		String query = "SELECT COUNT(*) FROM FinalExamsQRecored WHERE (state=0 AND isTried=1)";
		Cursor cursor = performQuery(query);
		if (cursor != null) {
			cursor.moveToFirst();
			countRet = cursor.getInt(0);
			cursor.close();
		}

		return countRet;
	}

	/**
	 * Counts answered AllQuestionsState rows of the grade and leaves db open.
	 */
	public int getFinalQScore(int gradeId) {
		int scoreRet = 0;
		String query = "SELECT COUNT(*) FROM AllQuestionsState WHERE state=1 AND gradeId=" + gradeId;
		Cursor cursor = performQuery(query);
		if (cursor != null) {
			cursor.moveToFirst();
			scoreRet = cursor.getInt(0);
			cursor.close();
		}

		return scoreRet;
	}

	/**
	 * Returns the same count as getFinalQScore but closes the cursor and db.
	 */
	public int getFinalQProgress(int gradeId) {
		Integer pairs = null;
		int returnValue = 0;
		String query = "SELECT COUNT(*) FROM AllQuestionsState WHERE state=1 AND gradeId=" + gradeId;
		Cursor cursor = performQuery(query);
		if (cursor.moveToFirst()) {
			do {
				returnValue = cursor.getInt(0);
				pairs = new Integer(returnValue);
			} while ((cursor.moveToNext()));
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				db.close();
			} else {
				db.close();
			}
		} else {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				db.close();
			} else {
				db.close();
			}
		}
		return returnValue;
	}

	/**
	 * Fills numberOfQuestions slots, first from untried unanswered questions of the grade and then
	 * from tried unanswered ones; when both pools together fall short, the last slots stay 0, for
	 * example 10 requested with 7 untried and 2 tried leaves slot 9 at 0.
	 */
	public int[] getFinalQRandomUnansweredQuestionIds(int numberOfQuestions, int gradeId) {
		int[] ids = new int[numberOfQuestions];
		Vector questionsIDs = new Vector();
		String query = "SELECT _id FROM AllQuestionsState WHERE (state=" + UNANSWERED + " AND isTried=0) and (gradeId="
				+ gradeId + ") ORDER BY gradeId";
		Cursor cur = performQuery(query);
		if (cur != null) {
			if (cur.getCount() > 0) {
				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					questionsIDs.addElement(new Integer(cur.getInt(0)));
				}
			}
			cur.close();
		}

		// number of slots still to fill after picking untried questions
		int emptySlots = numberOfQuestions;
		// When the loop breaks, the first pool is empty, so the vector can be refilled from the
		// second query without mixing pools.
		for (int i = 0; i < numberOfQuestions; i++) {
			if (questionsIDs.size() > 0) {
				int nRandomIndex = (int) (Math.random() * questionsIDs.size());
				ids[i] = ((Integer) questionsIDs.elementAt(nRandomIndex)).intValue();
				questionsIDs.removeElementAt(nRandomIndex);
				// For example, asking for 10 with 7 untried questions leaves emptySlots = 3.
				emptySlots = numberOfQuestions - (i + 1);
			} else {
				break;
			}
		}

		// emptySlots stays 0 when the untried pool covered every slot, so the second query runs
		// only when the first pool ran out.
		if (emptySlots > 0) {
			String query2 = "SELECT _id FROM AllQuestionsState WHERE  (state=" + UNANSWERED
					+ " AND isTried=1) and gradeId=" + gradeId + " ORDER BY gradeId";

			// Tried unanswered questions are appended to the vector, which the first loop has
			// emptied.
			Cursor cur2 = performQuery(query2);
			if (cur2 != null) {
				if (cur2.getCount() > 0) {
					for (cur2.moveToFirst(); !cur2.isAfterLast(); cur2.moveToNext()) {
						questionsIDs.addElement(new Integer(cur2.getInt(0)));
					}
				}
				cur2.close();
			}

			// In the 10/7 example, slots 7 to 9 are drawn from the tried pool. If the first pool
			// was empty, emptySlots is still numberOfQuestions and firstEmptySlot is 0.
			int firstEmptySlot = numberOfQuestions - emptySlots;
			// Unlike the first loop, this one does not break when the pool runs out; it just
			// leaves the remaining slots at 0.
			for (int i = firstEmptySlot; i < numberOfQuestions; i++) {
				if (questionsIDs.size() > 0) {
					int nRandomIndex = (int) (Math.random() * questionsIDs.size());
					ids[i] = ((Integer) questionsIDs.elementAt(nRandomIndex)).intValue();
					questionsIDs.removeElementAt(nRandomIndex);
				}
			}
		}

		return ids;
	}

	/**
	 * Counts once and caches the result in mTotalQuestions; later calls return the cached value
	 * for any gradeId, and other getters that reset the field change what it returns.
	 */
	private int getFinalQTotalQuestion(int gradeId) {

		// -1 is the "not yet counted" mark; after a count the field is 0 or more, so the query is
		// skipped.
		if (mTotalQuestions == -1) {
			Cursor c = performQuery("SELECT COUNT(*) FROM AllQuestionsState WHERE gradeId=" + gradeId);
			mTotalQuestions = 0;
			if (c != null) {
				c.moveToFirst();
				mTotalQuestions = c.getInt(0);
				c.close();
			}

		}
		return mTotalQuestions;
	}

	/**
	 * Always runs the query, overwrites the shared mTotalQuestions and closes db.
	 */
	public int getFinalQTotalQuestions(int gradeId) {
		String query = "SELECT COUNT(*) FROM AllQuestionsState WHERE gradeId=" + gradeId;
		Cursor cursor = performQuery(query);
		// Reset before reading, so a query that yields no row returns 0.
		mTotalQuestions = 0;
		if (cursor.moveToFirst()) {
			do {
				mTotalQuestions = cursor.getInt(0);
			} while ((cursor.moveToNext()));
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				db.close();
			} else {
				db.close();
			}
		} else {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				db.close();
			} else {
				db.close();
			}
		}
		return mTotalQuestions;
	}

	/**
	 * Counts tried AllQuestionsState rows of the grade and closes db.
	 */
	public int getFinalQTriedQuestions(int gradeId) {
		Integer pairs = null;
		int returnValue = 0;
		String query = "SELECT COUNT(*) FROM AllQuestionsState WHERE isTried=1 AND gradeId=" + gradeId;
		Cursor cursor = performQuery(query);
		if (cursor.moveToFirst()) {
			do {
				returnValue = cursor.getInt(0);
				pairs = new Integer(returnValue);
			} while ((cursor.moveToNext()));
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				db.close();
			} else {
				db.close();
			}
		} else {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				db.close();
			} else {
				db.close();
			}
		}
		return returnValue;
	}

	/**
	 * Resets every grade; passing 1 leaves each question tried but unanswered, so
	 * getFinalQRandomUnansweredQuestionIds then draws only from its second pool.
	 */
	public void resetAllFinalQProgress(int isTried) {
		String query = "UPDATE AllQuestionsState SET state=0,isTried=" + isTried;
		performUpdate(query);
	}

	/**
	 * Clears the flags, rounds and value on every AllQuizsStats row, whatever gradeId is passed.
	 */
	public void resetAllFinalQStat(int gradeId) {
		String query = "UPDATE AllQuizsStats SET isexamresumed=0,exammaxrounds=0,value=0";
		performUpdate(query);
	}

	/**
	 * Clears both state and isTried for the grade's rows only.
	 */
	public void resetFinalQProgress(int gradeId) {
		String query = "UPDATE AllQuestionsState SET state=0,isTried=0 WHERE gradeId=" + gradeId;
		performUpdate(query);
	}

	/**
	 * Writes the same isexamresumed column as setFinalQResumeStat.
	 */
	private void setFinalQFailStat(int failedFlag, int gradeId) {
		String query = "UPDATE AllQuizsStats SET isexamresumed=" + failedFlag + " WHERE gradeId=" + gradeId;
		performUpdate(query);
	}

	private void setFinalQMaxroundsStat(int roundMax, int gradeId) {
		String query = "UPDATE AllQuizsStats SET exammaxrounds=" + roundMax + " WHERE gradeId=" + gradeId;
		performUpdate(query);
	}

	/**
	 * Updates the row named name when it exists for the grade, and inserts one when it does not;
	 * if the lookup query fails, nothing is written.
	 */
	private void setFinalQQuizStat(int gradeId, int resumeFlag, int roundMax, String name, int value) {
		String query1 = "SELECT * FROM AllQuizsStats WHERE name='" + name + "' AND gradeId=" + gradeId;
		Cursor cursor = performQuery(query1);
		// performQuery returned null because the lookup threw, so nothing is written.
		if (cursor == null) {
			if (cursor != null)
				cursor.close();

		} else if (cursor.getCount() > 0) {
			// The update matches on name alone, so rows with that name in every grade receive the
			// values.
			cursor.close();
			String query = "UPDATE AllQuizsStats SET isexamresumed=" + resumeFlag + ",exammaxrounds=" + roundMax
					+ ", value=" + value + " WHERE name='" + name + "'";
			performUpdate(query);
		} else {
			// No row found: a new row is inserted with the four values but no gradeId column.
			cursor.close();
			String Q1 = "INSERT INTO AllQuizsStats (";
			String Q2 = "isexamresumed,exammaxrounds,name, value) VALUES (";
			// Values are written as quoted literals; name is inserted without escaping, so a quote
			// inside it ends the literal early.
			String query = Q1 + Q2 + "'" + resumeFlag + "','" + roundMax + "','" + name + "','" + value + "')";
			performUpdate(query);
		}
	}

	/**
	 * Updates every AllQuizsStats row of the grade.
	 */
	private void setFinalQResumeStat(int resumeFlag, int gradeId) {
		String query = "UPDATE AllQuizsStats SET isexamresumed=" + resumeFlag + " WHERE gradeId=" + gradeId;
		performUpdate(query);
	}

	/**
	 * Resets flags, rounds and value for one grade only.
	 */
	public void resetFinalQStat(int gradeId) {
		String query = "UPDATE AllQuizsStats SET isexamresumed=0,exammaxrounds=0,value=0 WHERE gradeId=" + gradeId;
		performUpdate(query);
	}

	/**
	 * Stores true as 1 and false as 0, which getFinalQCanResume checks for.
	 */
	public void setFinalQCanResume(boolean canResume, int gradeId) {
		int resumeFlag = canResume ? 1 : 0;
		setFinalQResumeStat(resumeFlag, gradeId);
	}

	public void setFinalQMaximumRoundsCleared(int roundMax, int gradeId) {
		setFinalQMaxroundsStat(roundMax, gradeId);
	}

	/**
	 * Marks one question tried when the id and grade match; state is left untouched.
	 */
	public void setFinalQQuestionTried(int questionId, int gradeId) {
		String query = "UPDATE AllQuestionsState SET isTried=1 WHERE _id=" + questionId + " AND gradeId=" + gradeId;
		performUpdate(query);
	}

	/**
	 * True only when isresumed for that subject and grade equals 1.
	 */
	public boolean getGameCanResume(int subjectId, int gradeId) {
		boolean res = false;
		if (getResumeStat(subjectId, gradeId) == 1) {
			res = true;
		}
		return res;
	}

	public int getMaximumRoundsCleared(int subjectId, int gradeId) {
		return getMaxroundsStat(subjectId, gradeId);
	}

	/**
	 * Allows the final exam once any of subjects 1, 2 or 3 has at least one cleared round or at
	 * least 10 tried questions; with no rounds, subject 2 at 12 tried is enough.
	 */
	public boolean canStartFinalExam(int gradeId) {
		int minRoundsCleared = 1;
		int minTriedQuestions = 10;

		// The || chain stops at the first true check, and each check opens and closes the database
		// on its own.
		return getMaximumRoundsCleared(1, gradeId) >= minRoundsCleared || getTriedQuestionsByGradeAndSubject(1, gradeId) >= minTriedQuestions
				|| getMaximumRoundsCleared(2, gradeId) >= minRoundsCleared || getTriedQuestionsByGradeAndSubject(2, gradeId) >= minTriedQuestions
				|| getMaximumRoundsCleared(3, gradeId) >= minRoundsCleared || getTriedQuestionsByGradeAndSubject(3, gradeId) >= minTriedQuestions;
	}

	/**
	 * Counts answered questions for a grade and subject; the parameter order here is (gradeId,
	 * subjectId), the reverse of getProgressByGradeAndSubject.
	 */
	public int getProgressByGradeIdAndSubject(int gradeId, int subjectId) {

		int progress = 0;

		String query = "SELECT COUNT(*) FROM QuestionsState WHERE state=1 AND gradeId=" + gradeId + " AND subjectId="
				+ subjectId;
		Cursor cursor = performQuery(query);

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					progress = cursor.getInt(0);
				} while ((cursor.moveToNext()));

				cursor.close();
				db.close();

			} else {

				cursor.close();
				db.close();

			}
		}
		return progress;

	}

	/**
	 * Counts answered questions across all subjects of the grade.
	 */
	public int getAllSubjectsProgressByGradeId(int gradeId) {
		int progress = 0;

		String query = "SELECT COUNT(*) FROM QuestionsState WHERE state=1 AND gradeId=" + gradeId;
		Cursor cursor = performQuery(query);

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					progress = cursor.getInt(0);
				} while ((cursor.moveToNext()));
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			} else {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			}
		}
		return progress;
	}

	/**
	 * Counts answered questions of a subject across all grades.
	 */
	public int getProgressBySubjectId(int subjectId) {

		int progress = 0;

		String query = "SELECT COUNT(*) FROM QuestionsState WHERE state=1 AND subjectId=" + subjectId;
		Cursor cursor = performQuery(query);

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {

				do {
					progress = cursor.getInt(0);
				} while ((cursor.moveToNext()));

				cursor.close();
				db.close();

			} else {

				cursor.close();
				db.close();

			}
		}
		return progress;

	}

	/**
	 * Same count as getProgressByGradeIdAndSubject, but takes (subjectId, gradeId).
	 */
	public int getProgressByGradeAndSubject(int subjectId, int gradeId) {

		int progress = 0;

		String query = "SELECT COUNT(*) FROM QuestionsState WHERE state=1 AND subjectId=" + subjectId + " AND gradeId="
				+ gradeId;
		Cursor cursor = performQuery(query);

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					progress = cursor.getInt(0);
				} while ((cursor.moveToNext()));

				cursor.close();
				db.close();

			} else {

				cursor.close();
				db.close();

			}
		}
		return progress;

	}

	/**
	 * Returns an open cursor over QuizsFailStats, or null when the query fails; the caller must
	 * close it.
	 */
	public Cursor getQuizFailedStats(int subjectId) {
		String query = "SELECT * FROM QuizsFailStats WHERE subjectId=" + subjectId + " ORDER BY subjectId";
		Cursor cursor = performQuery(query);
		if (cursor == null)
			return null;
		return cursor;
	}

	/**
	 * Returns the isTried flag of one question in the grade, or 0 when the question is not found.
	 */
	public int getThisFinalQQuestionTried(int questionId, int gradeId) {
		int result = 0;

		String query = "SELECT isTried FROM AllQuestionsState WHERE gradeId=" + gradeId + " AND _id=" + questionId;
		Cursor cursor = performQuery(query);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					result = cursor.getInt(0);
				} while ((cursor.moveToNext()));
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			} else {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			}
		}
		return result;

	}

	/**
	 * Counts questions of a subject and overwrites the shared mTotalQuestions with the result.
	 */
	public int getTotalQuestionsBySubjectId(int subjectId) {
		String query = "SELECT COUNT(*) FROM QuestionsState where subjectId=" + subjectId;
		Cursor cursor = performQuery(query);
		mTotalQuestions = 0;
		// COUNT(*) yields one row, so this early return occurs only when the aggregate row is
		// missing.
		if (cursor.getCount() <= 0) {
			return mTotalQuestions;
		} else {
			if (cursor.moveToFirst()) {
				do {
					mTotalQuestions = cursor.getInt(0);
				} while ((cursor.moveToNext()));
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			} else {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			}
			return mTotalQuestions;
		}

	}

	/**
	 * Counts questions of one subject within one grade and stores the result in mTotalQuestions.
	 */
	public int getTotalQuestionsByGradeAndSubject(int subjectId, int gradeId) {
		String query = "SELECT COUNT(*) FROM QuestionsState where subjectId=" + subjectId + " AND gradeId=" + gradeId;
		Cursor cursor = performQuery(query);
		mTotalQuestions = 0;
		if (cursor.getCount() <= 0) {
			return mTotalQuestions;
		} else {
			if (cursor.moveToFirst()) {
				do {
					mTotalQuestions = cursor.getInt(0);
				} while ((cursor.moveToNext()));
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			} else {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			}
			return mTotalQuestions;
		}
	}

	/**
	 * Runs the same query with the same parameter order as getTotalQuestionsByGradeAndSubject.
	 */
	public int getSubjectTotalQuestionsByGradeId(int subjectId, int gradeId) {
		String query = "SELECT COUNT(*) FROM QuestionsState WHERE subjectId=" + subjectId + " AND gradeId=" + gradeId;
		Cursor cursor = performQuery(query);
		mTotalQuestions = 0;
		if (cursor.getCount() <= 0) {
			return mTotalQuestions;
		} else {
			if (cursor.moveToFirst()) {
				do {
					mTotalQuestions = cursor.getInt(0);
				} while ((cursor.moveToNext()));
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			} else {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			}
			return mTotalQuestions;
		}
	}

	/**
	 * Counts tried questions of one subject and grade; canStartFinalExam uses it with a threshold
	 * of 10.
	 */
	public int getTriedQuestionsByGradeAndSubject(int subjectId, int gradeId) {
		int result = 0;
		String query = "SELECT COUNT(*) FROM QuestionsState WHERE isTried=1 AND subjectId=" + subjectId
				+ " AND gradeId=" + gradeId;
		Cursor cursor = performQuery(query);

		if (cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {

				do {

					result = cursor.getInt(0);

				} while ((cursor.moveToNext()));

				cursor.close();
				db.close();

			} else {

				cursor.close();
				db.close();

			}
		}
		return result;
	}

	/**
	 * Counts tried questions of a grade across all subjects.
	 */
	public int getAllSubjectsTriedQuestionsByGrade(int gradeId) {
		int result = 0;
		String query = "SELECT COUNT(*) FROM QuestionsState WHERE isTried=1 AND gradeId=" + gradeId;
		Cursor cursor = performQuery(query);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					result = cursor.getInt(0);
				} while ((cursor.moveToNext()));
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			} else {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * Counts tried questions of a subject across all grades.
	 */
	public int getTriedQuestionsBySubjectId(int subjectId) {
		int result = 0;
		String query = "SELECT COUNT(*) FROM QuestionsState WHERE isTried=1 AND subjectId=" + subjectId;
		Cursor cursor = performQuery(query);

		if (cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {

				do {

					result = cursor.getInt(0);

				} while ((cursor.moveToNext()));

				cursor.close();
				db.close();

			} else {

				cursor.close();
				db.close();

			}
		}

		return result;

	}

	/**
	 * Clears state and isTried on every QuestionsState row, whatever subjectId is passed.
	 */
	public void resetAllProgress(int subjectId) {
		String query = "UPDATE QuestionsState SET state=0, isTried=0";
		performUpdate(query);
	}

	/**
	 * Resets only state, so the grade's questions stay tried and count as tried-but-unanswered
	 * afterwards.
	 */
	public void resetAllProgressBygrade(int gradeId) {
		String query = "UPDATE QuestionsState SET state=0 where  gradeId=" + gradeId;
		performUpdate(query);
	}

	/**
	 * Clears both flags for one subject within one grade.
	 */
	public void resetProgress(int subjectId, int gradeId) {
		String query = "UPDATE QuestionsState SET state=0,isTried=0 WHERE subjectId=" + subjectId + " AND gradeId="
				+ gradeId;
		performUpdate(query);
	}

	/**
	 * Clears rounds, value and resume flag on every QuizsStats row, whatever subjectId is passed.
	 */
	public void resetAllStat(int subjectId) {
		String query = "UPDATE QuizsStats SET subjectmaxrounds=0,value=0,isresumed=0";
		performUpdate(query);
	}

	/**
	 * Counts answered questions of the subject through the shared db handle; the cursor is not
	 * closed here.
	 */
	public int rowcounts(int subjectId) {
		String countQuery = "SELECT count(*) FROM QuestionsState where state=1 and subjectId=" + subjectId;

		// Opens the helper's own handle, which is separate from the db field that performQuery
		// uses.
		getWritableDatabase();
		Cursor mcursor = performQuery(countQuery);
		int count = mcursor.moveToFirst() ? mcursor.getInt(0) : 0;
		return count;

	}

	/**
	 * gradeId is accepted but the update covers every grade's row for the subject.
	 */
	public void setGameCanResume(boolean canResume, int subjectId, int gradeId) {
		int resumeFlag = canResume ? 1 : 0;
		setResumeStat(resumeFlag, subjectId);
	}

	/**
	 * Like setGameCanResume, the update uses the subject only and covers every grade.
	 */
	public void setMaximumRoundsCleared(int roundMax, int subjectId, int gradeId) {
		setMaxroundsStat(roundMax, subjectId);
	}

	/**
	 * Marks one question tried when both the id and the subject match.
	 */
	public void setQuestionTried(int questionId, int subjectId) {
		String query = "UPDATE QuestionsState SET isTried=1 WHERE _id=" + questionId + " AND subjectId=" + subjectId;
		performUpdate(query);
	}

	/**
	 * Updates an existing QuizsFailStats row for the grade and subject; when no such row exists
	 * nothing is written, since no insert is attempted.
	 */
	public void setQuizFailStat(int subjectId, int gradeId, boolean isFailedToNextRound, int failedRound,
			int failedSubject, int failedCount) {
		int failedFlag = isFailedToNextRound ? 1 : 0;
		String query = "UPDATE QuizsFailStats SET isfailedToRound=" + failedFlag + ",failedRound=" + failedRound
				+ ",failedSubject=" + failedSubject + ",failedCount=" + failedCount + " WHERE gradeId=" + gradeId
				+ " AND subjectId=" + subjectId;
		performUpdate(query);
	}

	/**
	 * True only when the stored isTried of the question equals 1.
	 */
	public boolean thisFinalQuestionIsTried(int questionId, int gradeId) {
		boolean res = false;
		if (getThisFinalQQuestionTried(questionId, gradeId) == 1) {
			res = true;
		}
		return res;
	}

	/**
	 * Same draw-without-repeats as getRandomUnansweredQuestionIds, over untried unanswered
	 * FinalExamsState rows of the grade; unfilled slots stay 0.
	 */
	public int[] getFinalExamRandomUnansweredQuestionIdsold(int numberOfQuestions, int gradeId) {
		int[] ids = new int[numberOfQuestions];
		Vector questionsIDs = new Vector();
		String query = "SELECT _id FROM FinalExamsState WHERE (state=" + UNANSWERED + " AND isTried=0) and (gradeId="
				+ gradeId + ") ORDER BY gradeId";
		Cursor cur = performQuery(query);
		if (cur != null) {
			if (cur.getCount() > 0) {
				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					questionsIDs.addElement(new Integer(cur.getInt(0)));
				}
			}
			cur.close();
		}

		for (int i = 0; i < numberOfQuestions; i++) {
			int d = numberOfQuestions - i;
			if (questionsIDs.size() > 0) {
				int nRandomIndex = (int) (Math.random() * questionsIDs.size());
				ids[i] = ((Integer) questionsIDs.elementAt(nRandomIndex)).intValue();
				questionsIDs.removeElementAt(nRandomIndex);
			} else {
				break;
			}
		}
		return ids;
	}

	/**
	 * Draws from the subject mix built by getMixedExamsForFinalExam through getFinalIDs.
	 */
	public int[] getFinalExamRandomUnansweredQuestionIdsFromArray(int numberOfQuestions, int gradeId) {
		return getFinalIDs(numberOfQuestions, gradeId);
	}

	/**
	 * Draws directly from FinalExamsState rows of the grade.
	 */
	public int[] getFinalExamRandomUnansweredQuestionIdsFromDatabase(int numberOfQuestions, int gradeId) {
		return getFinalExamRandomUnansweredQuestionIdsold(numberOfQuestions, gradeId);
	}

	/**
	 * Reads exammaxrounds from FinalQuizsStats; 0 when no row, otherwise the last row's value.
	 */
	private int getFinalExamMaxroundsStat(int gradeId) {
		int roundMax = 0;
		String query = "SELECT exammaxrounds FROM FinalQuizsStats WHERE gradeId=" + gradeId;
		Cursor cursor = performQuery(query);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					roundMax = cursor.getInt(0);
				} while ((cursor.moveToNext()));
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			} else {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			}
		}
		return roundMax;
	}

	/**
	 * Reads the first isexamresumed for the grade, or 0; it closes the cursor but not db.
	 */
	private int getFinalExamResumeStat(int gradeId) {
		int resRet = 0;
		String query = "SELECT isexamresumed FROM FinalQuizsStats WHERE gradeId=" + gradeId;
		Cursor cursor = performQuery(query);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				resRet = cursor.getInt(0);
			}
			cursor.close();
		}

		return resRet;
	}

	/**
	 * Returns 1 when any FinalQuizsStats row of the grade has isexamresumed=1, otherwise 0.
	 */
	private int getFinalExamResumeStats(int gradeId) {
		int resumeFlag = 0;
		String query = "SELECT isexamresumed FROM FinalQuizsStats WHERE isexamresumed=1 AND gradeId=" + gradeId;
		Cursor cursor = performQuery(query);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					resumeFlag = cursor.getInt(0);
				} while ((cursor.moveToNext()));
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			} else {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else {
					db.close();
				}
			}
		}
		return resumeFlag;
	}

	/**
	 * Builds a fresh random mix just to count it; for grade 2 the quotas allow at most 100 ids,
	 * and fewer when the subjects run short of untried questions.
	 */
	public int getFinalExamTotalRecord(int gradeId) {
		return getMixedExamsForFinalExam(gradeId).size();
	}

	/**
	 * Counts FinalExamsState rows of the grade and overwrites mTotalQuestions.
	 */
	public int getFinalExamTotalQuestionsByGrade(int gradeId) {
		String query = "SELECT COUNT(*) FROM FinalExamsState WHERE gradeId=" + gradeId;
		Cursor cursor = performQuery(query);
		mTotalQuestions = 0;
		if (cursor.moveToFirst()) {
			do {
				mTotalQuestions = cursor.getInt(0);
			} while ((cursor.moveToNext()));
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				db.close();
			} else {
				db.close();
			}
		} else {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				db.close();
			} else {
				db.close();
			}
		}
		return mTotalQuestions;
	}

	/**
	 * Counts tried FinalExamsState rows of the grade and closes db.
	 */
	public int getFinalExamTriedQuestionsByGrade(int gradeId) {

		Integer pairs = null;
		int returnValue = 0;
		String query = "SELECT COUNT(*) FROM FinalExamsState WHERE isTried=1 AND gradeId=" + gradeId;
		Cursor cursor = performQuery(query);
		if (cursor.moveToFirst()) {
			do {
				returnValue = cursor.getInt(0);
				pairs = new Integer(returnValue);
			} while ((cursor.moveToNext()));
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				db.close();
			} else {
				db.close();
			}
		} else {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				db.close();
			} else {
				db.close();
			}
		}
		return returnValue;
	}

	/**
	 * Counts tried rows across the whole FinalExamsQRecored table; the 100 cap in the two record
	 * setters is checked against this count.
	 */
	public int getFinalExamTriedQuestions(int gradeId) {
		Integer pairs = null;
		int returnValue = 0;
		String query = "SELECT COUNT(*) FROM FinalExamsQRecored WHERE isTried=1";
		Cursor cursor = performQuery(query);
		if (cursor.moveToFirst()) {
			do {
				returnValue = cursor.getInt(0);
				pairs = new Integer(returnValue);
			} while ((cursor.moveToNext()));
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				db.close();
			} else {
				db.close();
			}
		} else {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				db.close();
			} else {
				db.close();
			}
		}
		return returnValue;
	}

	/**
	 * Resets every FinalExamsState row; the argument becomes the new isTried value for all of
	 * them.
	 */
	private void resetAllFinalExamProgress(int isTried) {
		String query = "UPDATE FinalExamsState SET state=0,isTried=" + isTried;
		performUpdate(query);
	}

	/**
	 * Clears every FinalQuizsStats row regardless of gradeId.
	 */
	public void resetAllStatOfFinalExam(int gradeId) {
		String query = "UPDATE FinalQuizsStats SET isexamresumed=0,exammaxrounds=0,value=0";
		performUpdate(query);
	}

	/**
	 * Clears both flags on every FinalExamsQRecored row regardless of gradeId.
	 */
	public void resetAllGradesFinalExamProgress(int gradeId) {
		String query = "UPDATE FinalExamsQRecored SET state=0,isTried=0";
		performUpdate(query);
	}

	/**
	 * Clears both flags only for FinalExamsState rows of the grade.
	 */
	public void resetFinalExamProgressByGrade(int gradeId) {
		String query = "UPDATE FinalExamsState SET state=0,isTried=0 WHERE gradeId=" + gradeId;
		performUpdate(query);
	}

	/**
	 * Clears flags, rounds and value only for the grade's FinalQuizsStats rows.
	 */
	public void resetFinalExamStatByGrade(int gradeId) {
		String query = "UPDATE FinalQuizsStats SET isexamresumed=0,exammaxrounds=0,value=0 WHERE gradeId=" + gradeId;
		performUpdate(query);
	}

	public void setFinalExamCanResume(boolean canResume, int gradeId) {
		int resumeFlag = canResume ? 1 : 0;
		setFinalExamResumeStat(resumeFlag, gradeId);
	}

	public void setFinalExamMaximumRoundsCleared(int roundMax, int gradeId) {
		setFinalExamMaxroundsStat(roundMax, gradeId);
	}

	public void setFinalExamQuestionTriedByGrade(int questionId, int gradeId) {
		String query = "UPDATE FinalExamsState SET isTried=1 WHERE _id=" + questionId + " AND gradeId=" + gradeId;
		performUpdate(query);
	}

	/**
	 * Marks the record row tried only while fewer than 100 record rows are tried; once the count
	 * reaches 100, further calls change nothing.
	 */
	public void setFinalExamQuestionTriedRecord(int questionId, int gradeId) {
		int triedQuestions = getFinalExamTriedQuestions(gradeId);
		if (triedQuestions < 100) {
			String query = "UPDATE FinalExamsQRecored SET isTried=1 WHERE _id=" + questionId;
			performUpdate(query);
		}
	}

	/**
	 * Writes the isexamresumed column, as setFinalExamResumeStat does.
	 */
	private void setFinalExamFailStat(int failedFlag, int gradeId) {
		String query = "UPDATE FinalQuizsStats SET isexamresumed=" + failedFlag + " WHERE gradeId=" + gradeId;
		performUpdate(query);
	}

	private void setFinalExamMaxroundsStat(int roundMax, int gradeId) {
		String query = "UPDATE FinalQuizsStats SET exammaxrounds=" + roundMax + " WHERE gradeId=" + gradeId;
		performUpdate(query);
	}

	/**
	 * Same update-or-insert logic as setFinalQQuizStat, applied to FinalQuizsStats: the update
	 * matches by name only and the insert has no gradeId.
	 */
	private void setFinalExamQuizStat(int gradeId, int resumeFlag, int roundMax, String name, int value) {
		String query1 = "SELECT * FROM FinalQuizsStats WHERE name='" + name + "' AND gradeId=" + gradeId;
		Cursor cursor = performQuery(query1);
		if (cursor == null) {
			if (cursor != null)
				cursor.close();
		} else if (cursor.getCount() > 0) {
			cursor.close();
			String query = "UPDATE FinalQuizsStats SET isexamresumed=" + resumeFlag + ",exammaxrounds=" + roundMax
					+ ", value=" + value + " WHERE name='" + name + "'";
			performUpdate(query);
		} else {
			cursor.close();
			String Q1 = "INSERT INTO FinalQuizsStats (";
			String Q2 = "isexamresumed,exammaxrounds,name, value) VALUES (";
			String query = Q1 + Q2 + "'" + resumeFlag + "','" + roundMax + "','" + name + "','" + value + "')";
			performUpdate(query);
		}
	}

	private void setFinalExamResumeStat(int resumeFlag, int gradeId) {
		String query = "UPDATE FinalQuizsStats SET isexamresumed=" + resumeFlag + " WHERE gradeId=" + gradeId;
		performUpdate(query);
	}

	/**
	 * Uses db directly rather than performQuery, so db must already be open; returns how many
	 * QuizsStats rows of the subject were updated.
	 */
	private int updateQuizStates(boolean gameState, int value, int subjectId) {
		ContentValues values = new ContentValues();
		values.put(QUIZ_STATS_GAME_RESUME, gameState);
		values.put(QUIZ_STATS_MAX_ROUND, value);
		return db.update(QUIZ_STATS_TABLE_NAME, values, "subjectId = ?", new String[] { String.valueOf(subjectId) });
	}

	/**
	 * SQLite's ORDER BY random() with LIMIT returns up to limit random untried unanswered record
	 * ids for the subject, fewer when the subject has fewer; the caller closes the cursor.
	 */
	public Cursor getLimitedRandomFinalQuestion(int subjectId, int limit) {
		String query = "SELECT _id FROM FinalExamsQRecored WHERE (state=" + UNANSWERED + " AND isTried=0) and subjectId="
				+ subjectId + " ORDER BY " + "random() LIMIT " + limit;
		return performQuery(query);
	}

	/**
	 * Wraps each untried unanswered record id of the subject in an AllQuestions object carrying
	 * only id and subject.
	 */
	public List<AllQuestions> getMixedQuestionForFinalExam(int subjectId) {
		List<AllQuestions> questionsList = null;
		try {
			questionsList = new ArrayList<AllQuestions>();
			String query = "SELECT _id FROM FinalExamsQRecored WHERE (state=" + UNANSWERED
					+ " AND isTried=0) and subjectId=" + subjectId + " ORDER BY subjectId";
			Cursor cur = performQuery(query);
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
						Integer id = new Integer(cur.getInt(0));

						AllQuestions questions = new AllQuestions(mContext);
						questions.setId(id);
						questions.setSubjectId(subjectId);
						questionsList.add(questions);
					}
				}
				cur.close();
			}
		} catch (Exception e) {
			// Any exception while querying makes the method return null instead of a partial list.
			questionsList = null;
			return questionsList;
		}

		return questionsList;
	}

	/**
	 * Builds one final-exam question set for a grade by taking a fixed quota of random untried ids
	 * from each subject in FinalExamsQRecored; subjects with too few questions give fewer, so the
	 * result can be shorter than the quota sum.
	 */
	public Vector<Integer> getMixedExamsForFinalExam(int grade) {

		Vector<Integer> returnList = new Vector<Integer>();
		// Defaults apply to grades outside 1 to 10; the extra quotas 13, 14, 15 and 17 are fetched
		// only for their listed grades, so other grades draw at most 40+30+40+8+30+20 = 168 ids.
		int sub1_qntRandIDNum = 40, sub2_qntRandIDNum = 30, sub3_qntRandIDNum = 40, sub10_qntRandIDNum = 8,
				sub11_qntRandIDNum = 30, sub12_qntRandIDNum = 20, sub13_qntRandIDNum = 10, sub14_qntRandIDNum = 20,
				sub15_qntRandIDNum = 20, sub17_qntRandIDNum = 0;

		// Grade 1 quotas add up to 25+15+25+5+25+10 = 105.
		if (grade == 1) {
			sub1_qntRandIDNum = 25;
			sub2_qntRandIDNum = 15;
			sub3_qntRandIDNum = 25;
			sub10_qntRandIDNum = 5;
			sub11_qntRandIDNum = 25;
			sub12_qntRandIDNum = 10;
			sub13_qntRandIDNum = 0;
			sub14_qntRandIDNum = 0;
			sub15_qntRandIDNum = 0;
			sub17_qntRandIDNum = 0;

		} else

		if (grade == 2) {
			sub1_qntRandIDNum = 25;
			sub2_qntRandIDNum = 15;
			sub3_qntRandIDNum = 25;
			sub10_qntRandIDNum = 5;
			sub11_qntRandIDNum = 20;
			sub12_qntRandIDNum = 10;
			sub13_qntRandIDNum = 0;
			sub14_qntRandIDNum = 0;
			sub15_qntRandIDNum = 0;
			sub17_qntRandIDNum = 0;

		} else

		if (grade == 3 || grade == 4 || grade == 5 || grade == 6) {
			sub1_qntRandIDNum = 20;
			sub2_qntRandIDNum = 15;
			sub3_qntRandIDNum = 20;
			sub10_qntRandIDNum = 5;
			sub11_qntRandIDNum = 10;
			sub12_qntRandIDNum = 10;
			sub13_qntRandIDNum = 10;
			sub14_qntRandIDNum = 15;
			sub15_qntRandIDNum = 0;
			sub17_qntRandIDNum = 0;
		} else

		if (grade == 7 || grade == 8) {
			// sub17 keeps its default 0 here, so grades 7 and 8 total 25+15+20+5+10+10+25 = 110.
			sub1_qntRandIDNum = 25;
			sub2_qntRandIDNum = 15;
			sub3_qntRandIDNum = 20;
			sub10_qntRandIDNum = 5;
			sub11_qntRandIDNum = 10;
			sub12_qntRandIDNum = 10;
			sub13_qntRandIDNum = 0;
			sub14_qntRandIDNum = 0;
			sub15_qntRandIDNum = 25;
		} else

		if (grade == 9 || grade == 10) {
			sub1_qntRandIDNum = 20;
			sub2_qntRandIDNum = 20;
			sub3_qntRandIDNum = 20;
			sub10_qntRandIDNum = 5;
			sub11_qntRandIDNum = 10;
			sub12_qntRandIDNum = 10;
			sub13_qntRandIDNum = 0;
			sub14_qntRandIDNum = 0;
			sub15_qntRandIDNum = 0;
			sub17_qntRandIDNum = 25;
		}

		// The sum of quotas, not of ids actually found; grade 2 sums to exactly 100, so lowering
		// any of its quotas would hit the check below.
		int perT = sub1_qntRandIDNum + sub2_qntRandIDNum + sub3_qntRandIDNum + sub10_qntRandIDNum + sub11_qntRandIDNum
				+ sub12_qntRandIDNum + sub13_qntRandIDNum + sub14_qntRandIDNum + sub15_qntRandIDNum + sub17_qntRandIDNum;
		// A quota sum under 100 shows a message and returns an empty vector without querying.
		if (perT < 100) {
			Global.showToast("\u12e8\u1325\u12eb\u1244 \u1265\u12db\u1275 " + perT
					+ " \u12a0\u1320\u1243\u120b\u12ed \u12e8\u1325\u12eb\u1244 \u1265\u12db\u1275 \u12a8 100 \u1260\u120b\u12ed \u1218\u1206\u1295 \u12a0\u1208\u1260\u1275 ! ");
			return returnList;
		} else {

			// special subjects exams

			// R1
			if (sub1_qntRandIDNum >= 1) {
				// Quota variables map to subject ids as follows: sub1→1, sub2→2, sub3→3, sub10→4,
				// sub11→10 for grade 1 and 5 otherwise, sub12→6, sub13→7, sub14→8, sub15→11,
				// sub17→9.
				Cursor mCursor = getLimitedRandomFinalQuestion(1, sub1_qntRandIDNum);
				if (mCursor != null) {
					if (mCursor.getCount() > 0) {
						int id;
						for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
							id = mCursor.getInt(0);
							Integer questionId = new Integer(id);
							returnList.addElement(questionId);
						}
					}
					mCursor.close();
				}
			}

			// R2
			if (sub2_qntRandIDNum >= 1) {
				Cursor mCursor = getLimitedRandomFinalQuestion(2, sub2_qntRandIDNum);
				if (mCursor != null) {
					if (mCursor.getCount() > 0) {
						int id;
						for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
							id = mCursor.getInt(0);
							Integer questionId = new Integer(id);
							returnList.addElement(questionId);

						}
					}
					mCursor.close();
				}
			}

			// R3
			if (sub3_qntRandIDNum >= 1) {
				Cursor mCursor = getLimitedRandomFinalQuestion(3, sub3_qntRandIDNum);
				if (mCursor != null) {
					if (mCursor.getCount() > 0) {
						int id;
						for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
							id = mCursor.getInt(0);
							Integer questionId = new Integer(id);
							returnList.addElement(questionId);
						}
					}
					mCursor.close();
				}
			}

			// R10
			if (sub10_qntRandIDNum >= 1) {
				// The sub10 quota is drawn from subject id 4.
				Cursor mCursor = getLimitedRandomFinalQuestion(4, sub10_qntRandIDNum);
				if (mCursor != null) {
					if (mCursor.getCount() > 0) {
						int id;
						for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
							id = mCursor.getInt(0);
							Integer questionId = new Integer(id);
							returnList.addElement(questionId);
						}
					}
					mCursor.close();
				}
			}

			// R11
			if (sub11_qntRandIDNum >= 1) {
				// Only grade 1 draws this quota from subject 10; every other grade uses subject 5.
				if (grade == 1) {
					Cursor mCursor = getLimitedRandomFinalQuestion(10, sub11_qntRandIDNum);
					if (mCursor != null) {
						if (mCursor.getCount() > 0) {
							int id;
							for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
								id = mCursor.getInt(0);
								Integer questionId = new Integer(id);
								returnList.addElement(questionId);
							}
						}
						mCursor.close();
					}
				} else {
					Cursor mCursor = getLimitedRandomFinalQuestion(5, sub11_qntRandIDNum);
					if (mCursor != null) {
						if (mCursor.getCount() > 0) {
							int id;
							for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
								id = mCursor.getInt(0);
								Integer questionId = new Integer(id);
								returnList.addElement(questionId);
							}
						}
						mCursor.close();
					}

				}
			}

			// R12
			if (sub12_qntRandIDNum >= 1) {
				// The sub12 quota is drawn from subject id 6.
				Cursor mCursor = getLimitedRandomFinalQuestion(6, sub12_qntRandIDNum);
				if (mCursor != null) {
					if (mCursor.getCount() > 0) {
						int id;
						for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
							id = mCursor.getInt(0);
							Integer questionId = new Integer(id);
							returnList.addElement(questionId);
						}
					}
					mCursor.close();
				}
			}

			// Quotas 13 and 14 are fetched only for grades 3 to 6, even when other branches leave
			// them non-zero.
			if (grade == 3 || grade == 4 || grade == 5 || grade == 6) {
				// R13
				if (sub13_qntRandIDNum >= 1) {
					Cursor mCursor = getLimitedRandomFinalQuestion(7, sub13_qntRandIDNum);
					if (mCursor != null) {
						if (mCursor.getCount() > 0) {
							int id;
							for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {

								id = mCursor.getInt(0);
								Integer questionId = new Integer(id);
								returnList.addElement(questionId);
							}
						}
						mCursor.close();
					}
				}

				// R14
				if (sub14_qntRandIDNum >= 1) {
					Cursor mCursor = getLimitedRandomFinalQuestion(8, sub14_qntRandIDNum);
					if (mCursor != null) {
						if (mCursor.getCount() > 0) {
							int id;
							for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {

								id = mCursor.getInt(0);

								Integer questionId = new Integer(id);
								returnList.addElement(questionId);
							}
						}
						mCursor.close();
					}
				}

			}

			// Subject 11 is fetched only for grades 7 and 8.
			if (grade == 7 || grade == 8) {
				// R15
				if (sub15_qntRandIDNum >= 1) {
					Cursor mCursor = getLimitedRandomFinalQuestion(11, sub15_qntRandIDNum);
					if (mCursor != null) {
						if (mCursor.getCount() > 0) {
							int id;
							for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {

								id = mCursor.getInt(0);
								Integer questionId = new Integer(id);
								returnList.addElement(questionId);
							}
						}
						mCursor.close();
					}
				}

			}

			// Subject 9 is fetched only for grades 9 and 10.
			if (grade == 9 || grade == 10) {
				// r17

				if (sub17_qntRandIDNum >= 1) {
					Cursor mCursor = getLimitedRandomFinalQuestion(9, sub17_qntRandIDNum);
					if (mCursor != null) {
						if (mCursor.getCount() > 0) {
							int id;
							for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {

								id = mCursor.getInt(0);
								Integer questionId = new Integer(id);
								returnList.addElement(questionId);
							}
						}
						mCursor.close();
					}
				}
			}
			return returnList;
		}
	}

	/**
	 * Builds a mix in memory: it loads every subject's untried unanswered list and picks each
	 * quota by repeated random picks, rejecting duplicates; the quotas differ from
	 * getMixedExamsForFinalExam, for example grade 3 takes 10 rather than 15 for sub14.
	 */
	public List<Integer> getMixedExamsForFinalExamold(int grade) {

		int sub1_qntRandIDNum = 40, sub2_qntRandIDNum = 30, sub3_qntRandIDNum = 40, sub10_qntRandIDNum = 8,
				sub11_qntRandIDNum = 30, sub12_qntRandIDNum = 20, sub13_qntRandIDNum = 10, sub14_qntRandIDNum = 20,
				sub15_qntRandIDNum = 20, sub17_qntRandIDNum = 0;

		if (grade == 1) {
			sub1_qntRandIDNum = 25;
			sub2_qntRandIDNum = 15;
			sub3_qntRandIDNum = 25;
			sub10_qntRandIDNum = 5;
			sub11_qntRandIDNum = 25;
			sub12_qntRandIDNum = 10;
			sub13_qntRandIDNum = 0;
			sub14_qntRandIDNum = 0;
			sub15_qntRandIDNum = 0;
			sub17_qntRandIDNum = 0;

		} else

		if (grade == 2) {
			sub1_qntRandIDNum = 25;
			sub2_qntRandIDNum = 15;
			sub3_qntRandIDNum = 25;
			sub10_qntRandIDNum = 5;
			sub11_qntRandIDNum = 20;
			sub12_qntRandIDNum = 10;
			sub13_qntRandIDNum = 0;
			sub14_qntRandIDNum = 0;
			sub15_qntRandIDNum = 0;
			sub17_qntRandIDNum = 0;

		} else

		if (grade == 3 || grade == 4 || grade == 5 || grade == 6) {
			sub1_qntRandIDNum = 20;
			sub2_qntRandIDNum = 15;
			sub3_qntRandIDNum = 20;
			sub10_qntRandIDNum = 5;
			sub11_qntRandIDNum = 10;
			sub12_qntRandIDNum = 10;
			sub13_qntRandIDNum = 10;
			sub14_qntRandIDNum = 10;
			sub15_qntRandIDNum = 0;
			sub17_qntRandIDNum = 0;
		} else

		if (grade == 7 || grade == 8) {
			sub1_qntRandIDNum = 20;
			sub2_qntRandIDNum = 15;
			sub3_qntRandIDNum = 20;
			sub10_qntRandIDNum = 5;
			sub11_qntRandIDNum = 10;
			sub12_qntRandIDNum = 10;
			sub13_qntRandIDNum = 5;
			sub14_qntRandIDNum = 0;
			sub15_qntRandIDNum = 20;
			sub17_qntRandIDNum = 0;
		} else

		if (grade == 9 || grade == 10) {
			sub1_qntRandIDNum = 20;
			sub2_qntRandIDNum = 20;
			sub3_qntRandIDNum = 20;
			sub10_qntRandIDNum = 5;
			sub11_qntRandIDNum = 10;
			sub12_qntRandIDNum = 10;
			sub13_qntRandIDNum = 5;
			sub14_qntRandIDNum = 0;
			sub15_qntRandIDNum = 0;
			sub17_qntRandIDNum = 20;
		}

		// Each list is loaded in full before any quota is applied.
		List<Integer> returnList = new ArrayList<Integer>();
		List<AllQuestions> Q_list1 = new ArrayList<AllQuestions>(getMixedQuestionForFinalExam(1));
		List<AllQuestions> Q_list2 = new ArrayList<AllQuestions>(getMixedQuestionForFinalExam(2));
		List<AllQuestions> Q_list3 = new ArrayList<AllQuestions>(getMixedQuestionForFinalExam(3));
		List<AllQuestions> Q_list10 = new ArrayList<AllQuestions>(getMixedQuestionForFinalExam(4));
		List<AllQuestions> Q_list11 = new ArrayList<AllQuestions>(getMixedQuestionForFinalExam(5));
		List<AllQuestions> Q_list12 = new ArrayList<AllQuestions>(getMixedQuestionForFinalExam(6));
		List<AllQuestions> Q_list13 = new ArrayList<AllQuestions>(getMixedQuestionForFinalExam(7));
		List<AllQuestions> Q_list14 = new ArrayList<AllQuestions>(getMixedQuestionForFinalExam(8));
		List<AllQuestions> Q_list17 = new ArrayList<AllQuestions>(getMixedQuestionForFinalExam(9));
		List<AllQuestions> Q_list4 = new ArrayList<AllQuestions>(getMixedQuestionForFinalExam(10));
		List<AllQuestions> Q_list15 = new ArrayList<AllQuestions>(getMixedQuestionForFinalExam(11));

		returnList.clear();
		// Only the subject 3 list size gates the whole mix.
		int size = Q_list3.size();

		// chapters 0 for randomizer

		List<Integer> nList2 = new ArrayList<Integer>();
		List<Integer> nList3 = new ArrayList<Integer>();
		List<Integer> nList1 = new ArrayList<Integer>();
		List<Integer> nList11 = new ArrayList<Integer>();
		List<Integer> nList10 = new ArrayList<Integer>();
		List<Integer> nList12 = new ArrayList<Integer>();
		List<Integer> nList13 = new ArrayList<Integer>();
		List<Integer> nList9 = new ArrayList<Integer>();
		List<Integer> nList02 = new ArrayList<Integer>();
		List<Integer> nList4 = new ArrayList<Integer>();

		nList2.clear();
		nList3.clear();
		nList1.clear();
		nList9.clear();
		nList02.clear();
		nList13.clear();
		nList10.clear();
		nList11.clear();
		nList12.clear();
		nList4.clear();

		int defaultStartId2 = 0;
		int defaultEndId2 = 0;
		int defaultRandId = 0;
		int j = 0;

		// With fewer than 100 untried subject 3 questions, the message is shown and the empty list
		// is returned.
		if (size < 100) {
			Global.showToast(" \u12a0\u1320\u1243\u120b\u12ed \u12e8\u1325\u12eb\u1244 \u1265\u12db\u1275 \u12a8 100 \u1260\u120b\u12ed \u1218\u1206\u1295 \u12a0\u1208\u1260\u1275 ! ");

		} else {

			// Each block below first reads the first and last ids of its source list, so a list
			// that is empty here would throw IndexOutOfBoundsException.
			if (sub1_qntRandIDNum >= 1) {
				defaultStartId2 = Q_list1.get(0).getId();
				defaultEndId2 = Q_list1.get(Q_list1.size() - 1).getId();

				int k = 0;
				do {
					// Indexes are drawn with replacement; repeats are filtered by contains, so the
					// number of iterations varies from run to run.
					int rndm = (int) (Math.random() * Q_list1.size());
					int it = Q_list1.get(rndm).getId();
					// Ids are drawn from the subject list itself. The do-while ends when the quota
					// of distinct ids is reached or the list holds no more.
					defaultRandId = it;
					Integer q = new Integer(defaultRandId);

					if (!nList1.contains(q)) {
						nList1.add(q);
					}
					k++;

				} while (nList1.size() != sub1_qntRandIDNum && nList1.size() < Q_list1.size());

				// The chosen ids are appended in draw order; a quota of 20 from a list of 12 stops
				// at all 12.
				int stat = nList1.size() - 1;
				for (j = 0; j <= stat; j++) {
					returnList.add(nList1.get(j));
				}
			}

			if (sub2_qntRandIDNum >= 1) {
				defaultStartId2 = Q_list2.get(0).getId();
				defaultEndId2 = Q_list2.get(Q_list2.size() - 1).getId();
				int k = 0;
				do {

					int rndm = (int) (Math.random() * Q_list2.size());
					int it = Q_list2.get(rndm).getId();
					defaultRandId = it;
					Integer q = new Integer(defaultRandId);

					if (!nList2.contains(q)) {
						nList2.add(q);
					}
					k++;

				} while (nList2.size() != sub2_qntRandIDNum && nList2.size() < Q_list2.size());

				int stat = nList2.size() - 1;
				for (j = 0; j <= stat; j++) {
					returnList.add(nList2.get(j));
				}
			}
			if (sub3_qntRandIDNum >= 1) {
				defaultStartId2 = Q_list3.get(0).getId();
				defaultEndId2 = Q_list3.get(Q_list3.size() - 1).getId();

				int k = 0;
				do {
					int rndm = (int) (Math.random() * Q_list3.size());

					int it = Q_list3.get(rndm).getId();
					defaultRandId = it;
					Integer q = new Integer(defaultRandId);
					if (!nList3.contains(q)) {
						nList3.add(q);
					}
					k++;

				} while (nList3.size() != sub3_qntRandIDNum && nList3.size() < Q_list3.size());

				int stat = nList3.size() - 1;
				for (j = 0; j <= stat; j++) {

					returnList.add(nList3.get(j));
				}
			}
			// The sub10 quota comes from subject 4's list.
			if (sub10_qntRandIDNum >= 1) {
				defaultStartId2 = Q_list10.get(0).getId();
				defaultEndId2 = Q_list10.get(Q_list10.size() - 1).getId();
				int k = 0;
				do {

					int rndm = (int) (Math.random() * Q_list10.size());
					int it = Q_list10.get(rndm).getId();
					defaultRandId = it;
					Integer q = new Integer(defaultRandId);

					if (!nList4.contains(q)) {
						nList4.add(q);
					}
					k++;

				} while (nList4.size() != sub10_qntRandIDNum && nList4.size() < Q_list10.size());
				int stat = nList4.size() - 1;
				for (j = 0; j <= stat; j++) {
					returnList.add(nList4.get(j));
				}
			}

			// categires
			if (grade == 1) {
				// The sub11 quota comes from subject 10's list for grade 1 and from subject 5's
				// list otherwise, both collected into nList10.
				if (sub11_qntRandIDNum >= 1) {
					defaultStartId2 = Q_list4.get(0).getId();
					defaultEndId2 = Q_list4.get(Q_list4.size() - 1).getId();
					int k = 0;
					do {
						int rndm = (int) (Math.random() * Q_list4.size());

						int it = Q_list4.get(rndm).getId();
						defaultRandId = it;
						Integer q = new Integer(defaultRandId);
						if (!nList10.contains(q)) {
							nList10.add(q);
						}
						k++;

					} while (nList10.size() != sub11_qntRandIDNum && nList10.size() < Q_list4.size());

					int stat = nList10.size() - 1;
					for (j = 0; j <= stat; j++) {
						returnList.add(nList10.get(j));
					}
				}
			}

			else {
				if (sub11_qntRandIDNum >= 1) {
					defaultStartId2 = Q_list11.get(0).getId();
					defaultEndId2 = Q_list11.get(Q_list11.size() - 1).getId();
					int k = 0;
					do {
						int rndm = (int) (Math.random() * Q_list11.size());

						int it = Q_list11.get(rndm).getId();
						defaultRandId = it;
						Integer q = new Integer(defaultRandId);

						if (!nList10.contains(q)) {
							nList10.add(q);
						}
						k++;

					} while (nList10.size() != sub11_qntRandIDNum && nList10.size() < Q_list11.size());
					int stat = nList10.size() - 1;
					for (j = 0; j <= stat; j++) {
						returnList.add(nList10.get(j));
					}
				}
			}
			// The sub12 quota comes from subject 6's list and is collected into nList11.
			if (sub12_qntRandIDNum >= 1) {
				defaultStartId2 = Q_list12.get(0).getId();
				defaultEndId2 = Q_list12.get(Q_list12.size() - 1).getId();
				int k = 0;
				do {
					int rndm = (int) (Math.random() * Q_list12.size());

					int it = Q_list12.get(rndm).getId();

					defaultRandId = it;
					Integer q = new Integer(defaultRandId);
					if (!nList11.contains(q)) {
						nList11.add(q);
					}
					k++;

				} while (nList11.size() != sub12_qntRandIDNum && nList11.size() < Q_list12.size());

				int stat = nList11.size() - 1;
				for (j = 0; j <= stat; j++) {
					returnList.add(nList11.get(j));
				}
			}

			// The sub13 and sub14 quotas are taken only for grades 3 to 6.
			if (grade == 3 || grade == 4 || grade == 5 || grade == 6) {

				if (sub13_qntRandIDNum >= 1) {
					// The sub13 quota is drawn from subject 8's list (Q_list14), and the sub14
					// quota from subject 7's list (Q_list13).
					defaultStartId2 = Q_list14.get(0).getId();
					defaultEndId2 = Q_list14.get(Q_list14.size() - 1).getId();
					int k = 0;
					do {

						int rndm = (int) (Math.random() * Q_list14.size());
						int it = Q_list14.get(rndm).getId();
						defaultRandId = it;
						Integer q = new Integer(defaultRandId);

						if (!nList13.contains(q)) {
							nList13.add(q);
						}
						k++;

					} while (nList13.size() != sub13_qntRandIDNum && nList13.size() < Q_list14.size());
					int stat = nList13.size() - 1;
					for (j = 0; j <= stat; j++) {
						returnList.add(nList13.get(j));
					}
				}
				if (sub14_qntRandIDNum >= 1) {
					defaultStartId2 = Q_list13.get(0).getId();
					defaultEndId2 = Q_list13.get(Q_list13.size() - 1).getId();
					int k = 0;
					do {

						int rndm = (int) (Math.random() * Q_list13.size());

						int it = Q_list13.get(rndm).getId();
						defaultRandId = it;
						Integer q = new Integer(defaultRandId);

						if (!nList12.contains(q)) {
							nList12.add(q);
						}
						k++;

					} while (nList12.size() != sub14_qntRandIDNum && nList12.size() < Q_list13.size());

					int stat = nList12.size() - 1;
					for (j = 0; j <= stat; j++) {
						returnList.add(nList12.get(j));
					}
				}

			}

			// The sub15 quota comes from subject 11's list and only for grades 7 and 8.
			if (grade == 7 || grade == 8) {
				if (sub15_qntRandIDNum >= 1) {
					defaultStartId2 = Q_list15.get(0).getId();
					defaultEndId2 = Q_list15.get(Q_list15.size() - 1).getId();

					int k = 0;
					do {
						int rndm = (int) (Math.random() * Q_list15.size());

						int it = Q_list15.get(rndm).getId();
						defaultRandId = it;
						Integer q = new Integer(defaultRandId);

						if (!nList02.contains(q)) {
							nList02.add(q);
						}
						k++;

					} while (nList02.size() != sub15_qntRandIDNum && nList02.size() < Q_list15.size());

					int stat = nList02.size() - 1;
					for (j = 0; j <= stat; j++) {
						returnList.add(nList02.get(j));
					}

				}
			}
			// The sub17 quota comes from subject 9's list and only for grades 9 and 10.
			if (grade == 9 || grade == 10) {
				if (sub17_qntRandIDNum >= 1) {
					defaultStartId2 = Q_list17.get(0).getId();
					defaultEndId2 = Q_list17.get(Q_list17.size() - 1).getId();
					int k = 0;
					do {
						int rndm = (int) (Math.random() * Q_list17.size());

						int it = Q_list17.get(rndm).getId();
						defaultRandId = it;
						Integer q = new Integer(defaultRandId);

						if (!nList9.contains(q)) {
							nList9.add(q);
						}
						k++;

					} while (nList9.size() != sub17_qntRandIDNum && nList9.size() < Q_list17.size());
					int stat = nList9.size() - 1;
					for (j = 0; j <= stat; j++) {
						returnList.add(nList9.get(j));
					}
				}
			}

		}
		return returnList;
	}

	/**
	 * Picks numerOfQuestions distinct ids from a fresh mix, or returns an empty list when the mix
	 * is not strictly larger than the request.
	 */
	public List<Integer> getFinalArray(int numerOfQuestions, int grade) {

		List<Integer> Q_list = new ArrayList<Integer>(getMixedExamsForFinalExam(grade));

		List<Integer> returnList = new ArrayList<Integer>();

		List<Integer> nList = new ArrayList<Integer>();

		int j = 0;

		// The mix must be strictly larger than the request: a mix of 100 with 100 requested gives
		// 99 >= 100, which is false, so the result is empty.
		if (Q_list.size() - 1 >= numerOfQuestions) {
			int rndm = 1;
			int k = 0;
			// k grows only when a new id is added, so the loop ends after exactly numerOfQuestions
			// distinct picks.
			do {
				rndm = (int) (Math.random() * Q_list.size());
				Integer q = Q_list.get(rndm);
				if (!nList.contains(q)) {
					nList.add(q);
					k++;
				}

			} while ((k != numerOfQuestions));

			int stat = nList.size() - 1;

			for (j = 0; j <= stat; j++) {
				returnList.add(nList.get(j));
			}

		}

		return returnList;
	}

	/**
	 * Draws without repeats from a freshly built mix; when the mix is shorter than
	 * numerOfQuestions, the last slots stay 0.
	 */
	public int[] getFinalIDs(int numerOfQuestions, int grade) {

		Vector Q_list = getMixedExamsForFinalExam(grade);

		int[] ids = new int[numerOfQuestions];

		// Each pick removes the id from the vector, as in the other draw loops.
		for (int i = 0; i < numerOfQuestions; i++) {
			if (Q_list.size() > 0) {
				int nRandomIndex = (int) (Math.random() * Q_list.size());
				ids[i] = ((Integer) Q_list.elementAt(nRandomIndex)).intValue();
				Q_list.removeElementAt(nRandomIndex);
			} else {
				break;
			}
		}

		return ids;

	}

	/**
	 * For min < max the result is in [min, max): (3, 7) gives 3 to 6; for min > max it counts down
	 * from min: (7, 3) gives 4 to 7.
	 */
	public int getRandomNumberInRange(int min, int max) {

		// When min equals max, the else branch calls nextInt(0), which throws
		// IllegalArgumentException.
		if (min < max) {
			Random rand = new Random();
			return rand.nextInt(Math.abs((max - min))) + min;
		} else {

			// Subtracting from min keeps the result at or below min and above max.
			return min - new Random().nextInt(Math.abs((max - min)));
		}

	}

	/**
	 * Returns a value in [min, max] inclusive, so (1, 3) gives 1, 2 or 3; equal or reversed bounds
	 * throw.
	 */
	private static int getRandomNumberInRange2(int min, int max) {

		if (min >= max) {
			throw new IllegalArgumentException("max must be greater than min");
		}
		Random rand = new Random();

		// The +1 makes max itself reachable, unlike getRandomNumberInRange.
		return rand.nextInt((max - min) + 1) + min;
	}

}
