/*
 * Keeps a driving-exam question bank in a SQLite file that ships as an app asset. The asset is
 * copied to the app's database path when the file cannot be opened, or when the version saved in
 * shared preferences is older than DATABASE_VERSION. Reads and edits then go through one cached
 * SQLiteDatabase handle. Query helpers build SQL text and run it through performQuery; they either
 * return the raw cursor or map each row into a Question. Several mapping methods close the shared
 * handle when they finish, and the next query reopens it. An exam is built in two steps:
 * createMixedExamsForFinalExam draws random ids per subject using per-grade quotas, and
 * getOrderedFinalIDs shuffles them into a fixed-size array that createFinalExamFromArrayByGrade
 * can load as Questions.
 */
package com.jaldalio.drivingExam.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;

import com.jaldalio.drivingExam.Entities.AllQuestions;
import com.jaldalio.drivingExam.Entities.Question;
import com.jaldalio.drivingExam.Entities.QuestionCategory;
import com.jaldalio.drivingExam.util.Global;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Extends SQLiteOpenHelper mainly for getWritableDatabase and close. onCreate and onUpgrade are
 * empty, so the tables and their rows come entirely from the copied asset file.
 */
public class QuestionsDB extends SQLiteOpenHelper {

	/**
	 * Static, so the most recently constructed instance sets it for every instance. Both
	 * constructors store the full file path, and every method uses it as that path.
	 */
	private static String DB_PATH = null;

	/**
	 * Names both the asset that copyDataBase reads and the database file the helper manages.
	 * Because of this, getDatabasePath of this name and the helper's own file are the same path
	 * that DB_PATH holds.
	 */
	private static final String DATABASE_SRC_NAME = "allQuestions.db";

	/** increment this when creating a new version of the questions database */
	public static final int DATABASE_VERSION = 12;

	/**
	 * Handle opened directly by openDataBase or openDataBase1. It is separate from the handle that
	 * getWritableDatabase returns. Query helpers reopen it whenever it is null or no longer open,
	 * because many methods close it after reading.
	 */
	private SQLiteDatabase db = null;

	private final Context mContext;
	/**
	 * Set only by the one-argument constructor, so it refers to the last instance built that way.
	 */
	public static QuestionsDB dbHelper;

	private int mTotalQuestions = -1;
	/**
	 * Subject whose count is held in mTotalQuestions. It is meaningful only once getTotalQuestion
	 * has run at least once.
	 */
	private int mTotalSubjectId;

	/**
	 * Only some queries use this constant; others write the table name Questions directly.
	 * Renaming the table therefore needs changes beyond this field.
	 */
	private static final String QUESTION_TABLE_NAME = "Questions";


//----------------------------------------------------------------------------------------------------------------

	public QuestionsDB(Context context) {
		// The version passed here drives no schema change, since onUpgrade and onDowngrade are
		// empty. Replacing the file on a version bump happens in createDataBase instead.
		super(context, DATABASE_SRC_NAME, null, DATABASE_VERSION);
		mContext  = context;
		// Only this constructor registers the instance in the static dbHelper field; the
		// two-argument one leaves it untouched.
		dbHelper = this;
		// Overwrites the static DB_PATH shared by all instances with this context's absolute
		// database path.
		DB_PATH = context.getDatabasePath(DATABASE_SRC_NAME).getAbsolutePath();
	}

//----------------------------------------------------------------------------------------------------------------

	public QuestionsDB(Context context, int flags) {
		// The flags argument plays no part in the shown code. This constructor differs from the
		// other by opening the database, and copying the asset if needed, immediately.
		super(context, DATABASE_SRC_NAME, null, DATABASE_VERSION);
		mContext = context;
		DB_PATH = context.getDatabasePath(DATABASE_SRC_NAME).getAbsolutePath();
		// Must come after mContext and DB_PATH are set, because openDataBase1 runs createDataBase,
		// which reads the asset through mContext and writes to DB_PATH.
		openDataBase1();
	}

	/**
	 * Copies the asset only when the file cannot be opened. It skips the version comparison and
	 * the toast that createDataBase adds.
	 */
	public void createDataBase2() {
		boolean dbExist = checkDataBase();
		if(!dbExist){
			// getWritableDatabase creates the databases directory and an empty file at DB_PATH.
			// close then releases both handles so the FileOutputStream in copyDataBase can
			// overwrite that file.
			this.getWritableDatabase();
			this.close();
			try {
				copyDataBase();
				openDataBase();
			} catch (IOException e) {
				// The IOException is turned into an Error. Callers that catch Exception will not
				// intercept it, so a failed copy ends the calling thread unless Error is caught.
				throw new Error("Error copying database!");
			}
		}
	}

//--------------------------------------------------------------------------------------------------------------

	public void createDataBase() {
		// Read before the existence check. A missing or unparsable preference gives 0, so an
		// existing file with no recorded version is always treated as outdated.
		int databaseVersion = getDatabaseVersion();
		boolean dbExist = checkDataBase();
		if(!dbExist){
			this.getWritableDatabase();
			this.close();
			try {
				copyDataBase();
				openDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database!");
			}
		}
		else if (databaseVersion < DATABASE_VERSION) {	// check if  newer version available
			// The toast appears before the copy starts, so the user sees it even if the copy then
			// fails with an Error.
			Global.showToast("Questions database version " + databaseVersion + " < " + DATABASE_VERSION + ", overwriting ...", Gravity.TOP);
			this.getWritableDatabase();
			this.close();
			try {
				copyDataBase();
				openDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database!");
			}
		}
		else {
			String msg = "Questions database up-to-date (v" + databaseVersion;
		}
	}

//------------------------------------------------------------------------------------------------------------

	/** Returns true if the database can be opened, false if not */
	private boolean checkDataBase() {
		// Opening read-write fails with a SQLiteException, a subclass of the caught SQLException,
		// when the file is absent or cannot be opened. In either case the method reports false and
		// the file gets replaced.
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH;
			checkDB = SQLiteDatabase.openDatabase( myPath, null, SQLiteDatabase.OPEN_READWRITE );
		}
		catch (SQLException e) {}

		// The probe handle is closed right away. Only the success of the open matters; the handle
		// itself is not kept.
		if(checkDB != null)
			checkDB.close();

		return checkDB != null ? true : false;
	}


	
	/**
	 * Plain copy of the asset to DB_PATH, without the flush and without the preference write that
	 * copyDataBase performs.
	 */
	private void copyDataBase2() throws IOException {
		InputStream myInput =mContext.getAssets().open(DATABASE_SRC_NAME);
		// Path to the just created empty db
		String outFileName =DB_PATH;
		
		FileOutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, so the loop stops there, as it also would on a
		// zero-length read.
		while((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
		//Close the streams
		myOutput.close();
		myInput.close();

	}
	
	//--------------------------------------------------------------------------------------------------------------


	public SQLiteDatabase openDataBase1() {
		// Uses the path fixed at construction, read from the static DB_PATH.
		String myPath = DB_PATH;
		
		// The asset check and open run only while db is null. Once db is set, later calls return
		// it as it is, open or closed, and skip createDataBase.
		if(db == null) {
			createDataBase();
			db = SQLiteDatabase.openDatabase(myPath , null, SQLiteDatabase.OPEN_READWRITE);
		}
		return db;
	}

	//--------------------------------------------------------------------------------------------------------------

	public SQLiteDatabase openDataBase() {
		// Assigns a fresh handle to db on every call. The query helpers call it only after finding
		// db null or closed.
		db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
		return db;
	}



	@Override
	public synchronized void close() {
		// Two handles can be open at once: the raw one in db and the helper's own. Both are closed
		// here so the file is free, for example before copyDataBase rewrites it.
		if(db != null) {
			db.close();
		}
		super.close();
	}


//--------------------------------------------------------------------------------------------------------------

	/**
	 * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
	 * This is done by transfering byte stream.
	 * 
	 */
	private void copyDataBase() throws IOException{

		// The asset is streamed to DB_PATH in 1024-byte chunks, replacing any file already there.
		InputStream myInput = mContext.getAssets().open(DATABASE_SRC_NAME);
		FileOutputStream myOutput = new FileOutputStream(DB_PATH);

		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer, 0, 1024)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

		// save the version of the copied database
		SharedPreferences prefs = mContext.getSharedPreferences("quiz_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Stored as a string under DatabaseVersion; getDatabaseVersion parses it back to an int.
		editor.putString("DatabaseVersion", Integer.toString(DATABASE_VERSION));
		// commit writes synchronously, so the version is on disk before the caller reopens the
		// database.
		editor.commit();
	}

//--------------------------------------------------------------------------------------------------------------

	private int getDatabaseVersion() {
		int version = 0;
		try {
			SharedPreferences prefs = mContext.getSharedPreferences("quiz_prefs", Context.MODE_PRIVATE);
			// The default "0" and the catch-all both give 0, which is below any positive
			// DATABASE_VERSION and so triggers a recopy.
			version = Integer.parseInt(prefs.getString("DatabaseVersion", "0"));
		} catch (Exception e) { }
		return version;
	}

//--------------------------------------------------------------------------------------------------------------

	private Cursor performQuery(String query) {
		Cursor cursor;
		try {
			// Reopens lazily because many readers close db when they finish.
			if((db == null) || (!db.isOpen())) openDataBase();
			// The caller owns the returned cursor and must close it.
			cursor = db.rawQuery(query, null);
		} catch (SQLException e) { cursor = null; }
		// null signals a failed query, for instance an unknown table or column. Callers must allow
		// for it.
		return cursor;
	}

//--------------------------------------------------------------------------------------------------------------

	private void performUpdate(String query) {
		// Errors are swallowed, so callers get no signal that an update failed.
		try {
			if((db == null) || (!db.isOpen())) openDataBase();
			db.execSQL(query);
		} catch (SQLException e) { }
	}

	private void performUpdate(String query, Object[] bindArgs) {
		try {
			if((db == null) || (!db.isOpen())) openDataBase();
			// bindArgs fill the ? placeholders in order. This keeps caller text out of the SQL
			// string itself.
			db.execSQL(query, bindArgs);
		} catch (SQLException e) { }
	}
	
//--------------------------------------------------------------------------------------------------------------

	public void close2() {
		
		// Closes the helper first and then the raw handle. Any Throwable is discarded, so this
		// method does not throw.
		synchronized (this) {
			try {
            	super.close();
            	if (db != null && db.isOpen())
            		db.close();
            	
			} catch (Throwable t) {
			}
		}
	}
	
//--------------------------------------------------------------------------------------------------------------
  
	private void addAllQuestions(ArrayList<Question> questions) {
		// Create and/or open a database that will be used for reading and writing.
		SQLiteDatabase mDb = this.getWritableDatabase();
		// All inserts share one transaction, so they either all commit or all roll back together.
		mDb.beginTransaction();

		try
		{

			// Create a ContentValues object to represent a database row.
			ContentValues values = new ContentValues();
			// The same ContentValues object is reused. Every key is put again on each pass, so
			// each insert sees only the current question's values.
			for (Question question : questions) {
				values.put("subjectId",question.getSubjectId());
				values.put("subjectTitle",question.getSubjectName());
				values.put("gradeId",question.getGradeId());
				values.put("gradeName",question.getGradeName());
				values.put("question_img",question.getQuestionImage());
				values.put("question",question.getQuestion());
				values.put("answer1",question.getOptionA());
				values.put("answer2",question.getOptionB());
				values.put("answer3",question.getOptionC());
				values.put("answer4",question.getOptionD());
				values.put("answer5",question.getOptionE());
				values.put("answer_img1",question.getAnswerImage1());
				values.put("answer_img2",question.getAnswerImage2());
				values.put("answer_img3",question.getAnswerImage3());
				values.put("answer_img4",question.getAnswerImage4());
				values.put("answer_img5",question.getAnswerImage5());
				values.put("correctAnswer",question.getAnswer());
				// insert returns -1 on a failed row rather than throwing. That result is not
				// checked, so a rejected row does not stop the loop.
				mDb.insert(QUESTION_TABLE_NAME, null, values);

			}
			// The successful mark must come before endTransaction, or the inserts roll back. The
			// helper's handle is closed afterwards.
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
			mDb.close();
		} catch (Throwable t) {
			// Ending without setTransactionSuccessful rolls back every row inserted in this call.
			mDb.endTransaction();
			mDb.close();
		}

	}

	//----------------------------------------------------------------------------------------------------------------

	public ArrayList<Question> getAllQuestionsBySubject(int subjectId) {

		// Stays empty when the subject has no rows. It is replaced by null if anything fails while
		// reading.
		ArrayList<Question> questions = new ArrayList<Question>();
		// Select All Query
		String selectQuery = "SELECT * FROM Questions WHERE subjectId="+ subjectId  + " ORDER BY subjectId";

		Cursor cursor = performQuery(selectQuery);
		try{

			// looping through all rows and adding to ArrayList
			if (cursor.moveToFirst()) {				
				do {
					Question question = new Question(mContext);

					// Integer columns are read as strings and parsed. A NULL value makes parseInt
					// throw, which sends the whole method to the catch and returns null.
					int id              = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
					int questionSubjectId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("subjectId")));
					String subjectName  = cursor.getString(cursor.getColumnIndex("subjectTitle"));
					int categoryId      = Integer.parseInt(cursor.getString(cursor.getColumnIndex("gradeId")));
					String categoryName = cursor.getString(cursor.getColumnIndex("gradeName"));
					byte[] questionImg  = cursor.getBlob(cursor.getColumnIndex("question_img"));
					String questionStmt = cursor.getString(cursor.getColumnIndex("question"));
					String optionA      = cursor.getString(cursor.getColumnIndex("answer1"));
					String optionB      = cursor.getString(cursor.getColumnIndex("answer2"));
					String optionC      = cursor.getString(cursor.getColumnIndex("answer3")); 
					String optionD      = cursor.getString(cursor.getColumnIndex("answer4"));
					String optionE      = cursor.getString(cursor.getColumnIndex("answer5"));
					byte[] aImg         = cursor.getBlob(cursor.getColumnIndex("answer_img1"));
					byte[] bImg         = cursor.getBlob(cursor.getColumnIndex("answer_img2"));
					byte[] cImg         = cursor.getBlob(cursor.getColumnIndex("answer_img3"));
					byte[] dImg         = cursor.getBlob(cursor.getColumnIndex("answer_img4"));
					byte[] eImg         = cursor.getBlob(cursor.getColumnIndex("answer_img5"));
					int    answerId     = Integer.parseInt(cursor.getString(cursor.getColumnIndex("correctAnswer")));
					// The keywords column must exist. If it does not, getColumnIndex gives -1,
					// getString throws, and the method returns null.
					String keywords     = cursor.getString(cursor.getColumnIndex("keywords"));


					question.setId(id);
					question.setSubjectId(questionSubjectId);
					question.setSubjectName(subjectName);
					question.setGradeId(categoryId);
					question.setGradeName(categoryName);
					question.setQuestionImage(questionImg);
					// The same statement text is stored through both setQuestion and
					// setQuestionStmt.
					question.setQuestion(questionStmt);
					question.setQuestionStmt(questionStmt);
					question.setOptionA(optionA);
					question.setOptionB(optionB);
					question.setOptionC(optionC);
					question.setOptionD(optionD);
					question.setOptionE(optionE);
					question.setAnswerImage1(aImg);
					question.setAnswerImage2(bImg);
					question.setAnswerImage3(cImg);
					question.setAnswerImage4(dImg);
					question.setAnswerImage5(eImg);
					question.setAnswer(answerId);
					question.setKeywords(keywords);


					// Adding questiond to list
					questions.add(question);
				} while (cursor.moveToNext());
				// Closes the cursor and the shared handle on both paths. The next call through
				// performQuery reopens the handle.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else
					db.close();
			}
			else {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					db.close();
				} else
					db.close();
			}
		}catch(Exception e){
			// Any failure, including a null cursor from performQuery, discards the rows already
			// read and returns null instead of a partial list.
			questions = null;
		}
		return questions;

	}

	//----------------------------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------------------

	//	getting all grades of the final exam

	public ArrayList<QuestionCategory> getAllGradess() {
		// Empty when the query fails or the FinalExam table has no rows.
		ArrayList<QuestionCategory> gradeList = new ArrayList<QuestionCategory>();
		// Select All Query
		String selectQuery = "SELECT * FROM FinalExam GROUP BY gradeId";

		// looping through all rows and adding to list
		Cursor cursor = performQuery(selectQuery);
		// A null cursor or zero rows leaves the list empty, so this method returns an empty list
		// rather than null on a failed query.
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					QuestionCategory grade = new QuestionCategory();
					// With GROUP BY gradeId each grade appears once. gradeName is taken from one
					// row of that grade's group.
					grade.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("gradeId"))));
					grade.setCategoryName(cursor.getString(cursor.getColumnIndex("gradeName")));

					// Adding Grades to list
					gradeList.add(grade);
				} while (cursor.moveToNext());
			}
		}

		// return Grades list
		return gradeList;
	}

	//----------------------------------------------------------------------------------------------------------------

	public ArrayList<AllQuestions> getAllSubjectsByGrade(int gradeId,boolean all) {

		// Returns null when any step throws, such as a null cursor or a title index out of range.
		ArrayList<AllQuestions> subjectList = null;
		try {
			subjectList = new ArrayList<AllQuestions>();
			subjectList.clear();
			// Select All Query
			String selectQuery = "SELECT * FROM Questions WHERE gradeId=2 GROUP BY subjectId";
			Cursor cursor = performQuery(selectQuery);
			List<String> subjectTitles = new ArrayList<String>();
			// subjectTitles keeps the cursor's row order. The lookups below treat position k as
			// the title of subject k+1.
			if (cursor.moveToFirst()) {
				do {
					subjectTitles.add(cursor.getString(cursor.getColumnIndex("subjectTitle")));
				} while (cursor.moveToNext());
			}
			// looping through all rows and adding to list
			int[] subjectIds = {};
			// With all false, the subject list depends on gradeId. For example, gradeId 7 or 8
			// gives {1,2,3,4,5,6,8,11,12}.
			if(all == false) {
				if(gradeId == 1){
					int[] subjectIdss = {1,2,3,4,5,6,10,12};
					subjectIds = subjectIdss;
				}
				else if(gradeId == 2){
					int[] subjectIdss = {1,2,3,4,5,6,8,12};
					subjectIds = subjectIdss;
				}
				else if(gradeId == 3 || gradeId == 4 || gradeId == 5 || gradeId == 6){
					int[] subjectIdss = {1, 2, 3, 4, 5, 6, 7, 8, 12};
					subjectIds = subjectIdss;
				}
				else if(gradeId == 7 || gradeId == 8){
					int[] subjectIdss = {1, 2, 3, 4, 5, 6, 8, 11, 12};
					subjectIds = subjectIdss;
				}
				else if(gradeId == 9 || gradeId == 10){
					int[] subjectIdss = {1, 2, 3, 4, 5, 6, 7, 8, 9, 12};
					subjectIds = subjectIdss;
				}
				else {
					int[] subjectIdss = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
					subjectIds = subjectIdss;
				}

				for (int i = 0; i < subjectIds.length; i++) {
					AllQuestions subject = new AllQuestions(mContext);
					subject.setSubjectId(subjectIds[i]);
					// Subject id n maps to subjectTitles.get(n-1); for example, subject 12 needs
					// at least 12 titles. A shorter list throws IndexOutOfBoundsException, and the
					// method returns null.
					subject.setSubjectName(subjectTitles.get(subjectIds[i]-1));
					// Every entry is tagged with grade 2, the same fixed grade used in the query.
					subject.setGradeId(2);
					// Adding Subject to list
					subjectList.add(subject);
				}
			}
			else{
				int[] subjectIdss = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
				subjectIds = subjectIdss;
				for (int i = 0; i < subjectIds.length; i++) {
					AllQuestions subject = new AllQuestions(mContext);
					subject.setSubjectId(subjectIds[i]);
					subject.setSubjectName(subjectTitles.get(subjectIds[i]-1));
					subject.setGradeId(2);
					// Adding Subject to list
					subjectList.add(subject);
				}
			}
			// Closes the shared handle. The cursor from performQuery is left to be collected with
			// it.
			db.close();
		}catch (Exception e){
			subjectList = null;
		}

		return subjectList;
	}

	//--------------------------------------------------------------------------------------------------------------

	public int[] getSubjectIds(int gradeId,boolean all) {
		// Keeps the list's order. For example, gradeId 1 with all false gives [1,2,3,4,5,6,10,12].
		ArrayList<AllQuestions> allQuestions = getAllSubjectsByGrade(gradeId,all);
		int i = 0;
		int subjectIds[] = new int[allQuestions.size()];
		for (AllQuestions allQuestion: allQuestions) {
			subjectIds[i++] = allQuestion.getSubjectId();
		}
		return subjectIds;
	}

	//--------------------------------------------------------------------------------------------------------------

	public Cursor getAllTrafficSignQuestion() {
		Cursor mCursor = null;
		if((db == null) || (!db.isOpen())) openDataBase();
		// Returns every column of every row; the caller must close the cursor.
		mCursor = db.query("Questions",null,null, null, null, null, null);
		return mCursor;
	}    

	//--------------------------------------------------------------------------------------------------------------

	public Cursor getAllTrafficSignQuestionIds() {
		Cursor mCursor = null;
		if((db == null) || (!db.isOpen())) openDataBase();
		// Only the _id column, in ascending _id order.
		mCursor = db.query("Questions", new String[] {"_id"}, null, null, null, null, "_id");
		return mCursor;
	}

	//----------------------------------------------------------------------------------------------------------------

	private ArrayList<Question> getFinalQuestionsByGrade(int gradeId) {
		// Reads from FinalExam, which must have the same columns as Questions, keywords included.
		ArrayList<Question> questions = new ArrayList<Question>();
		// Select All Query
		String selectQuery = "SELECT *  FROM FinalExam WHERE gradeId="+ gradeId +
				" ORDER BY gradeId";

		Cursor cursor = performQuery(selectQuery);
		try{
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					Question question = new Question(mContext);

					int id              = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
					int subjectId       = Integer.parseInt(cursor.getString(cursor.getColumnIndex("subjectId")));
					String subjectName  = cursor.getString(cursor.getColumnIndex("subjectTitle"));
					int questionGradeId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("gradeId")));
					String gradeName    = cursor.getString(cursor.getColumnIndex("gradeName"));
					byte[] questionImg  = cursor.getBlob(cursor.getColumnIndex("question_img"));
					String questionStmt = cursor.getString(cursor.getColumnIndex("question"));
					String optionA      = cursor.getString(cursor.getColumnIndex("answer1"));
					String optionB      = cursor.getString(cursor.getColumnIndex("answer2"));
					String optionC      = cursor.getString(cursor.getColumnIndex("answer3")); 
					String optionD      = cursor.getString(cursor.getColumnIndex("answer4"));
					String optionE      = cursor.getString(cursor.getColumnIndex("answer5"));
					byte[] aImg         = cursor.getBlob(cursor.getColumnIndex("answer_img1"));
					byte[] bImg         = cursor.getBlob(cursor.getColumnIndex("answer_img2"));
					byte[] cImg         = cursor.getBlob(cursor.getColumnIndex("answer_img3"));
					byte[] dImg         = cursor.getBlob(cursor.getColumnIndex("answer_img4"));
					byte[] eImg         = cursor.getBlob(cursor.getColumnIndex("answer_img5"));
					int    correctAns   = Integer.parseInt(cursor.getString(cursor.getColumnIndex("correctAnswer")));
					String keywords     = cursor.getString(cursor.getColumnIndex("keywords"));

					question.setId(id);
					question.setSubjectId(subjectId);
					question.setSubjectName(subjectName);
					question.setGradeId(questionGradeId);
					question.setGradeName(gradeName);
					question.setQuestionImage(questionImg);
					question.setQuestion(questionStmt);
					question.setQuestionStmt(questionStmt);
					question.setOptionA(optionA);
					question.setOptionB(optionB);
					question.setOptionC(optionC);
					question.setOptionD(optionD);
					question.setOptionE(optionE);
					question.setAnswerImage1(aImg);
					question.setAnswerImage2(bImg);
					question.setAnswerImage3(cImg);
					question.setAnswerImage4(dImg);
					question.setAnswerImage5(eImg);
					question.setAnswer(correctAns);
					question.setKeywords(keywords);


					// Adding questiond to list
					questions.add(question);
				} while (cursor.moveToNext());
				// The cursor and shared handle are closed only when rows were found. With no
				// match, both stay open and the empty list is returned.
				cursor.close();
				db.close();  

			}
		}catch(Exception e){
			questions = null;
		}
		return questions;

	}

	//----------------------------------------------------------------------------------------------------------------

	public ArrayList<Question> createFinalExamFromDifferentSubjectsByGrade(int id) {
		// Selects rows by a single _id, not by subject or grade. The list is empty when no row has
		// that id.
		ArrayList<Question> finalExams = new ArrayList<Question>(); 

		try {
			String selectQuery = null;
			// Only the id is concatenated into the SQL; it is an int, so the text is always a
			// number.
			selectQuery = "SELECT *  FROM " + QUESTION_TABLE_NAME + " WHERE _id="+ id +" ORDER BY subjectId";
			Cursor cursor = performQuery(selectQuery);

			if (cursor.moveToFirst()) {
				do {
					Question question = new Question(mContext);

					int queId           = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
					int subjectId       = Integer.parseInt(cursor.getString(cursor.getColumnIndex("subjectId")));
					String subjectName  = cursor.getString(cursor.getColumnIndex("subjectTitle"));
					int gradeId         = Integer.parseInt(cursor.getString(cursor.getColumnIndex("gradeId")));
					String gradeName    = cursor.getString(cursor.getColumnIndex("gradeName"));
					byte[] questionImg  = cursor.getBlob(cursor.getColumnIndex("question_img"));
					String questionStmt = cursor.getString(cursor.getColumnIndex("question"));
					String optionA      = cursor.getString(cursor.getColumnIndex("answer1"));
					String optionB      = cursor.getString(cursor.getColumnIndex("answer2"));
					String optionC      = cursor.getString(cursor.getColumnIndex("answer3")); 
					String optionD      = cursor.getString(cursor.getColumnIndex("answer4"));
					String optionE      = cursor.getString(cursor.getColumnIndex("answer5"));
					byte[] aImg         = cursor.getBlob(cursor.getColumnIndex("answer_img1"));
					byte[] bImg         = cursor.getBlob(cursor.getColumnIndex("answer_img2"));
					byte[] cImg         = cursor.getBlob(cursor.getColumnIndex("answer_img3"));
					byte[] dImg         = cursor.getBlob(cursor.getColumnIndex("answer_img4"));
					byte[] eImg         = cursor.getBlob(cursor.getColumnIndex("answer_img5"));
					int    correctAns   = Integer.parseInt(cursor.getString(cursor.getColumnIndex("correctAnswer")));
					String keywords     = cursor.getString(cursor.getColumnIndex("keywords"));


					question.setId(queId);
					question.setSubjectId(subjectId);
					question.setSubjectName(subjectName);
					question.setGradeId(gradeId);
					question.setGradeName(gradeName);
					question.setQuestionImage(questionImg);
					question.setOptionA(optionA);
					question.setOptionB(optionB);
					question.setOptionC(optionC);
					question.setOptionD(optionD);
					question.setOptionE(optionE);
					question.setQuestion(questionStmt);
					question.setQuestionStmt(questionStmt);
					question.setAnswerImage1(aImg);
					question.setAnswerImage2(bImg);
					question.setAnswerImage3(cImg);
					question.setAnswerImage4(dImg);
					question.setAnswerImage5(eImg);
					question.setAnswer(correctAns);
					question.setKeywords(keywords);
					// adding questions to list
					finalExams.add(question);
				} while (cursor.moveToNext());
				// As in the other mappers, cleanup happens only when the cursor had rows.
				cursor.close();
				db.close();
			}
		}catch(Exception e){
			finalExams = null;
		}
		// return question list
		return finalExams;
	}

	//----------------------------------------------------------------------------------------------------------------

	public ArrayList<Question> createFinalExamFromArrayByGrade(int[] queIds) {
		// Makes one query per id, so the result follows the order of queIds. An id with no row
		// adds nothing; for example, the trailing zeros from getOrderedFinalIDs simply drop out.
		String selectQuery = null;
		ArrayList<Question> finalExams = new ArrayList<Question>();
		try {
			for (int i = 0; i < queIds.length; i++) {
				selectQuery = "SELECT *  FROM " + QUESTION_TABLE_NAME + " WHERE _id=" + queIds[i] + " ORDER BY subjectId";

				// performQuery reopens db here when the previous iteration closed it.
				Cursor cursor = performQuery(selectQuery);
				if (cursor.moveToFirst()) {
					do {
						Question question = new Question(mContext);

						int queId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
						int subjectId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("subjectId")));
						String subjectName = cursor.getString(cursor.getColumnIndex("subjectTitle"));
						int gradeId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("gradeId")));
						String gradeName = cursor.getString(cursor.getColumnIndex("gradeName"));
						byte[] questionImg = cursor.getBlob(cursor.getColumnIndex("question_img"));
						String questionStmt = cursor.getString(cursor.getColumnIndex("question"));
						String optionA = cursor.getString(cursor.getColumnIndex("answer1"));
						String optionB = cursor.getString(cursor.getColumnIndex("answer2"));
						String optionC = cursor.getString(cursor.getColumnIndex("answer3"));
						String optionD = cursor.getString(cursor.getColumnIndex("answer4"));
						String optionE = cursor.getString(cursor.getColumnIndex("answer5"));
						byte[] aImg = cursor.getBlob(cursor.getColumnIndex("answer_img1"));
						byte[] bImg = cursor.getBlob(cursor.getColumnIndex("answer_img2"));
						byte[] cImg = cursor.getBlob(cursor.getColumnIndex("answer_img3"));
						byte[] dImg = cursor.getBlob(cursor.getColumnIndex("answer_img4"));
						byte[] eImg = cursor.getBlob(cursor.getColumnIndex("answer_img5"));
						int correctAns = Integer.parseInt(cursor.getString(cursor.getColumnIndex("correctAnswer")));
						String keywords = cursor.getString(cursor.getColumnIndex("keywords"));


						question.setId(queId);
						question.setSubjectId(subjectId);
						question.setSubjectName(subjectName);
						question.setGradeId(gradeId);
						question.setGradeName(gradeName);
						question.setQuestionImage(questionImg);
						question.setOptionA(optionA);
						question.setOptionB(optionB);
						question.setOptionC(optionC);
						question.setOptionD(optionD);
						question.setOptionE(optionE);
						question.setQuestion(questionStmt);
						question.setQuestionStmt(questionStmt);
						question.setAnswerImage1(aImg);
						question.setAnswerImage2(bImg);
						question.setAnswerImage3(cImg);
						question.setAnswerImage4(dImg);
						question.setAnswerImage5(eImg);
						question.setAnswer(correctAns);
						question.setKeywords(keywords);


						// adding questions to list
						finalExams.add(question);
					} while (cursor.moveToNext());
					cursor.close();
					// The shared handle is closed after every id that matched and reopened on the
					// next pass.
					db.close();
				}
			}
		}catch(Exception e){
			// Any failure on any id discards every question loaded so far and returns null.
			return finalExams = null;
		}
		// return question list
		return finalExams;
	}

	//----------------------------------------------------------------------------------------------------------------

	public Cursor createLimitedRandomFinalExam(int subjectId, int limit) {
		// ORDER BY random() with LIMIT draws up to limit distinct rows in random order. A subject
		// with fewer rows returns all of them.
		String query = "SELECT _id FROM " + QUESTION_TABLE_NAME + " WHERE subjectId="+ subjectId +" ORDER BY random() LIMIT " + limit;
		return performQuery(query);
	}
	//----------------------------------------------------------------------------------------------------------------

	public Cursor createLimitedRandomFinalExamQImage(int subjectId, int limit) {
		// Same draw, restricted to rows that have a question image.
		String query = "SELECT _id FROM " + QUESTION_TABLE_NAME + " WHERE question_img NOT NULL AND subjectId="+ subjectId +" ORDER BY random() LIMIT " + limit;
		return performQuery(query);
	}
	//----------------------------------------------------------------------------------------------------------------

	public Cursor createLimitedRandomFinalExamCImage(int subjectId, int limit) {
		// Same draw, restricted to rows whose first answer has an image.
		String query = "SELECT _id FROM " + QUESTION_TABLE_NAME + " WHERE answer_img1 NOT NULL AND subjectId="+ subjectId +" ORDER BY random() LIMIT " + limit;
		return performQuery(query);
	}

	//----------------------------------------------------------------------------------------------------------------
	
	public Cursor createLimitedRandomFinalExamNoImage(int subjectId, int limit) {
		// Only rows with a text first answer and no question image. This set cannot overlap with
		// the question-image draw above.
		String query = "SELECT _id FROM " + QUESTION_TABLE_NAME + " WHERE (answer1 NOT null AND question_img IS null) AND subjectId="+ subjectId +" ORDER BY random() LIMIT " + limit;
		return performQuery(query);
	}

	//----------------------------------------------------------------------------------------------------------------

	public Vector<Integer> createMixedExamsForFinalExam(int gradeId) {
		// Each quota below is a requested count of ids for one subject draw. Grades that match no
		// branch keep these defaults.
		Vector<Integer> mixedIds = new Vector<Integer>();
		Cursor 			curIDs;
		int cWho=40;       		// ስለ ማጀመሪያ  ጥያቄዎች
		int dWho=30;			//ስለ መሪ አሰጣጥ
		int eWho=40;			//ምሳሌያዊ ጥያቄዎች
		int fWho=10;			//ስዕል ያለበት
		int gWho=10;			//ስዕል ያለበት
		int hWho=8;				//ስለ ተጽአኖ
		int iWho=30; 		//ስለ መንገድ ደህንነት
		int jWho=20; 			//ስለ አደጋ ዝግጁነት
		int kWho=10; 			//ስለ እሚዛን
		int lWho=20; 			//ስለ ሕግና ደንብ         
		int nWho=20; 			//ስለ ሞተር ሳይክል
		int pWho=0; 
		// Grade 1 requests 25+15+15+5+5+5+25+10 = 105 ids; grade 2 below requests exactly 100.
		if(gradeId == 1) {           	 	//ተሸከርካሪ መንጃ ፈቃድ ለማግኘት የሚወስዱት ፈተና
			cWho=25;
			dWho=15;
			eWho=15;
			fWho=5;
			gWho=5;
			hWho=5;
			iWho=25;
			jWho=10;
			kWho=0;
			lWho=0;
			nWho=0;     
			pWho=0;     
		}
		else if (gradeId == 2) {        	//የኮሚሽን ተሸከርካሪ መንጃ ፈቃድ ለማግኘት የሚወስዱት ፈተና
			cWho=25;
			dWho=15;
			eWho=15;
			fWho=5;
			gWho=5;
			hWho=5;
			iWho=20;
			jWho=10;
			kWho=0;
			lWho=0;
			nWho=0;  
			pWho=0;
		}
		else if (gradeId == 3 || gradeId == 4 || gradeId == 5 || gradeId == 6) {      	//የከባድ ተሽከርካሪ መንጃ ፈቃድ ለማግኘት የሚወስዱት ፈተና
			cWho=20;
			dWho=15;
			eWho=10;
			fWho=5;
			gWho=5;
			hWho=5;
			iWho=10;
			jWho=10;
			kWho=10;
			lWho=15;
			nWho=0;
			pWho=0; 
		}
		else if (gradeId == 7 || gradeId == 8) {         //የሞተር ሳይክል መንጃ ፈቃድ ለማግኘት የሚወስዱት ፈተና
			cWho=25;
			dWho=15;
			eWho=10;
			fWho=5;
			gWho=5;
			hWho=5;
			iWho=10;
			jWho=10;
			kWho=0;
			lWho=0;
			nWho=25;    
		}
		else if (gradeId == 9 || gradeId == 10) 
		{          //ህዝብ ማመላለሻ መንጃ ፈቃድ ለማግኘት የሚወስዱት ፈተና
			// Grades 9 and 10 request 20+20+10+5+5+5+10+10+25 = 110.
			cWho=20;
			dWho=20;
			eWho=10;
			fWho=5;
			gWho=5;
			hWho=5;
			iWho=10;
			jWho=10;
			kWho=0;
			lWho=0;
			nWho=0;   
			pWho=25;
		}

		// warn when the question mix adds up to less than 100
		int total = cWho + dWho + eWho + fWho + gWho + hWho + iWho + jWho + kWho + lWho + nWho + pWho;
		// None of the shown quota sets sums below 100, so the warning fires only if the quotas are
		// changed.
		if(total < 100) {
			Global.showToast("\u12e8\u1325\u12eb\u1244 \u1265\u12db\u1275 " + total + " \u12a0\u1320\u1243\u120b\u12ed \u12e8\u1325\u12eb\u1244 \u1265\u12db\u1275 \u12a8 100 \u1260\u120b\u12ed \u1218\u1206\u1295 \u12a0\u1208\u1260\u1275 ! ");
		}

		// Every block follows the same pattern: draw up to the quota from one subject, then append
		// each returned _id. A null cursor from a failed query adds nothing.
		if(cWho >=1) {  // mersel 
			curIDs = createLimitedRandomFinalExam(1, cWho);
			if(curIDs != null) {
				if(curIDs.getCount() > 0) {
					curIDs.moveToFirst();
					while(!curIDs.isAfterLast()) {
						// Column 0 is the only selected column, _id.
						mixedIds.addElement(new Integer(curIDs.getInt(0)));
						curIDs.moveToNext();
					}
				}
				// Each draw's cursor is closed; the shared handle stays open for the next draw.
				curIDs.close();
			}
		}//cwho
		if(dWho >=1) { // meriaset
			curIDs = createLimitedRandomFinalExam(2, dWho);
			if(curIDs != null) {
				if(curIDs.getCount() > 0) {
					curIDs.moveToFirst();
					while(!curIDs.isAfterLast()) {
						mixedIds.addElement(new Integer(curIDs.getInt(0)));
						curIDs.moveToNext();
					}
				}
				curIDs.close();
			}
		}//dwho
		if(eWho >=1) {  // misale
			// Subject 3 is drawn three ways: eWho from rows without a question image, fWho from
			// rows with one, and gWho from rows with an answer image.
			curIDs = createLimitedRandomFinalExamNoImage(3, eWho);
			if(curIDs != null) {
				if(curIDs.getCount() > 0) {
					curIDs.moveToFirst();
					while(!curIDs.isAfterLast()) {
						mixedIds.addElement(new Integer(curIDs.getInt(0)));
						curIDs.moveToNext();
					}
				}
				curIDs.close();
			}
		}//ewho
		if(fWho >=1) { // misale
			curIDs = createLimitedRandomFinalExamQImage(3, fWho);
			if(curIDs != null) {
				if(curIDs.getCount() > 0) {
					curIDs.moveToFirst();
					while(!curIDs.isAfterLast()) {
						mixedIds.addElement(new Integer(curIDs.getInt(0)));
						curIDs.moveToNext();
					}
				}
				curIDs.close();
			}
		}//fwho
		if(gWho >=1) { // misale
			// A row with both a question image and a first answer image can be returned by both
			// this draw and the fWho draw, so the vector can hold the same id twice.
			curIDs = createLimitedRandomFinalExamCImage(3, gWho);
			if(curIDs != null) {
				if(curIDs.getCount() > 0) {
					curIDs.moveToFirst();
					while(!curIDs.isAfterLast()) {
						mixedIds.addElement(new Integer(curIDs.getInt(0)));
						curIDs.moveToNext();
					}
				}
				curIDs.close();
			}
		}//gwho
		if(hWho >=1) { //teskno
			curIDs = createLimitedRandomFinalExam(4, hWho);
			if(curIDs != null) {
				if(curIDs.getCount() > 0) {
					curIDs.moveToFirst();
					while(!curIDs.isAfterLast()) {
						mixedIds.addElement(new Integer(curIDs.getInt(0)));
						curIDs.moveToNext();
					}
				}
				curIDs.close();
			}
		}//hwho
		if(iWho >=1) { // slefe medenesa
			// For grade 1 this quota comes from subject 10; every other grade takes it from
			// subject 5.
			if(gradeId == 1) {
				curIDs = createLimitedRandomFinalExam(10, iWho);
				if(curIDs != null) {
					if(curIDs.getCount() > 0) {
						curIDs.moveToFirst();
						while(!curIDs.isAfterLast()) {
							mixedIds.addElement(new Integer(curIDs.getInt(0)));
							curIDs.moveToNext();
						}
					}
					curIDs.close();
				}
			}
			else {
				curIDs = createLimitedRandomFinalExam(5, iWho);
				if(curIDs != null) {
					if(curIDs.getCount() > 0) {
						curIDs.moveToFirst();
						while(!curIDs.isAfterLast()) {
							mixedIds.addElement(new Integer(curIDs.getInt(0)));
							curIDs.moveToNext();
						}
					}
					curIDs.close();
				}
			}
		}//iwho

		if(jWho >=1) { //safty
			curIDs = createLimitedRandomFinalExam(6, jWho);
			if(curIDs != null) {
				if(curIDs.getCount() > 0) {
					curIDs.moveToFirst();
					while(!curIDs.isAfterLast()) {
						mixedIds.addElement(new Integer(curIDs.getInt(0)));
						curIDs.moveToNext();
					}
				}
				curIDs.close();
			}
		}//jwho
		// kWho and lWho are drawn only for grades 3 to 6, so their default values never produce
		// ids for other grades.
		if(gradeId == 3 || gradeId == 4 || gradeId == 5 || gradeId == 6) {
			if(kWho >=1) {//emziza
				curIDs = createLimitedRandomFinalExam(7, kWho);
				if(curIDs != null) {
					if(curIDs.getCount() > 0) {
						curIDs.moveToFirst();
						while(!curIDs.isAfterLast()) {
							mixedIds.addElement(new Integer(curIDs.getInt(0)));
							curIDs.moveToNext();
						}
					}
					curIDs.close();
				}
			}
			if(lWho >=1) {//med law & reg
				curIDs = createLimitedRandomFinalExam(8, lWho);
				if(curIDs != null) {
					if(curIDs.getCount() > 0) {
						curIDs.moveToFirst();
						while(!curIDs.isAfterLast()) {
							mixedIds.addElement(new Integer(curIDs.getInt(0)));
							curIDs.moveToNext();
						}
					}
					curIDs.close();
				}
			}
		}
		// Subject 11 is drawn only for grades 7 and 8.
		if(gradeId == 7 || gradeId == 8) {
			if(nWho >=1) {//motor cycle concept
				curIDs = createLimitedRandomFinalExam(11, nWho);
				if(curIDs != null) {
					if(curIDs.getCount() > 0) {
						curIDs.moveToFirst();
						while(!curIDs.isAfterLast()) {
							mixedIds.addElement(new Integer(curIDs.getInt(0)));
							curIDs.moveToNext();
						}
					}
					curIDs.close();
				}
			}
		}
		// Subject 9 is drawn only for grades 9 and 10.
		if(gradeId == 9 || gradeId == 10) {
			if(pWho >=1) {//taxi 
				curIDs = createLimitedRandomFinalExam(9, pWho);
				if(curIDs != null) {
					if(curIDs.getCount() > 0) {
						curIDs.moveToFirst();
						while(!curIDs.isAfterLast()) {
							mixedIds.addElement(new Integer(curIDs.getInt(0)));
							curIDs.moveToNext();
						}
					}
					curIDs.close();
				}
			}
		}

		// Ids are grouped by draw order, and random within each group. getOrderedFinalIDs does the
		// full shuffle.
		return mixedIds;
	}

	//----------------------------------------------------------------------------------------------------------------

	public int[] getOrderedFinalIDs(int cQuestions, int gradeId) {		
		// The returned array always has cQuestions slots. When the mixed vector is shorter, the
		// slots past its end stay 0.
		Vector<Integer> vIDs = createMixedExamsForFinalExam(gradeId);
		// Every slot starts at 0, which is what the unfilled slots keep.
		int[] finalIDs = new int[cQuestions];
		int nVecIndex;

		for(int i=0; i<cQuestions && vIDs.size() > 0; i++) {
			// Math.random() is in [0,1), so the index lies in 0..size-1. For example, with 40 ids
			// left, any index 0 to 39 can come out.
			nVecIndex = (int) (Math.random() * (vIDs.size()));
			// nVecIndex is an int, so this calls Vector.remove(int index), not remove(Object).
			// Removing the element means no vector position is picked twice. Ids beyond cQuestions
			// are discarded.
			finalIDs[i] = (int)(vIDs.remove(nVecIndex));
		}
		return finalIDs;
	}

	//----------------------------------------------------------------------------------------------------------------

	public Cursor getQuestionsBySubjectAndQueId(int questionId, int subjectId) {
		// Returns a row only if the id belongs to the given subject.
		String query="SELECT * FROM Questions WHERE _id="+questionId+" AND"+" subjectId="+ subjectId + " ORDER BY subjectId";
		return performQuery(query);
	}

	//----------------------------------------------------------------------------------------------------------------

	public Cursor getAllQuestions(int queId) {
		// Despite the name, selects the single id queId.
		String query = "SELECT * FROM Questions WHERE _id="+ queId +" ORDER BY subjectId";
		return performQuery(query);
	}
	//----------------------------------------------------------------------------------------------------------------

	public Cursor getFinalExams(int queId,int gradeId) {
		// Same query as getFinalQuestions; the caller must close the cursor.
		String query = "SELECT * FROM FinalExam WHERE _id="+ queId +" AND"+" gradeId="+ gradeId + " ORDER BY gradeId";
		return performQuery(query);
	}
	//-----------------------------------------------------------------------------------------------------------------
	public Cursor getFinalQuestions(int queId,int gradeId) {
		String query = "SELECT * FROM FinalExam WHERE _id="+ queId +" AND"+" gradeId="+ gradeId + " ORDER BY gradeId";
		return performQuery(query);
	}


	//--------------------------------------------------------------------------------------------------------------

	public Cursor getKnowledgeQuestionbyId(long rowId) {
		Cursor mCursor = null;

		if((db == null) || (!db.isOpen())) openDataBase();
		// The selection is built from the long rowId, with no selection args.
		mCursor = db.query("Questions",null,"_id=" + rowId, null, null, null, null);

		return mCursor;
	}

	//----------------------------------------------------------------------------------------------------------------

	public long getMaxKnowledgeQuestionId(int subjectId) {
		// Descending order with LIMIT 1 yields the largest _id in the subject. It is read as an
		// int and widened to long on return.
		final String query = "SELECT _id FROM Questions where subjectId=" + subjectId + " ORDER BY _id DESC LIMIT 1";
		Cursor cursor = performQuery(query);
		int maxRecordId = 0;
		if (cursor != null) {
			cursor.moveToFirst();
			maxRecordId = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		return maxRecordId;
	}

	//----------------------------------------------------------------------------------------------------------------

	public long getMaxTrafficSignQuestionId(int subjectId) {
		// Same query and result as getMaxKnowledgeQuestionId.
		String query = "SELECT _id FROM Questions where subjectId=" + subjectId + " ORDER BY _id DESC LIMIT 1";
		Cursor cursor = performQuery(query);
		int maxRecordId = 0;
		if(cursor != null) {
			cursor.moveToFirst();
			maxRecordId = cursor.getInt(cursor.getColumnIndex("_id"));  
		}
		cursor.close();
		return maxRecordId;
	}

	//----------------------------------------------------------------------------------------------------------------

	public long getMinKnowledgeQuestionId(int subjectId) {
		// Ascending order with LIMIT 1 yields the smallest _id in the subject.
		String query = "SELECT _id FROM Questions where subjectId=" + subjectId +" ORDER BY _id LIMIT 1";
		Cursor cursor = performQuery(query);
		int minRecordId = 0;

		if(cursor != null) {
			cursor.moveToFirst();
			minRecordId = cursor.getInt(cursor.getColumnIndex("_id"));  
		}
		cursor.close();
		return minRecordId;
	}

	//----------------------------------------------------------------------------------------------------------------

	public long getMinTrafficSignQuestionId() {
		// Smallest _id across the whole table, with no subject filter.
		String query = "SELECT _id FROM Questions ORDER by _id LIMIT 1";
		Cursor cursor = performQuery(query);
		int minRecordId = 0;

		if(cursor != null) {
			cursor.moveToFirst();
			minRecordId = cursor.getInt(cursor.getColumnIndex("_id"));  
		}

		cursor.close();
		return minRecordId;
	}

	//----------------------------------------------------------------------------------------------------------------

	public Cursor getOldQuestion(int rowId) {
		Cursor mCursor = null;
		StringBuffer query = new StringBuffer();
		// Queries table Question, not Questions. If that table is absent, performQuery returns
		// null.
		query = query.append("SELECT * FROM Question WHERE _id="+ rowId  ); 
		mCursor = performQuery(query.toString());
		return mCursor;
	}

	//----------------------------------------------------------------------------------------------------------------

	public Cursor getQuestionsBySubject(int subjectId) {
		String query = "SELECT * FROM Questions WHERE subjectId=" + subjectId + " ORDER BY subjectId";
		return performQuery(query);
	}

	//----------------------------------------------------------------------------------------------------------------

	public int getQuestionsCount() {
		int count;
		String query = "SELECT  _id FROM Questions";
		// Uses the helper's writable handle rather than the cached db. The count comes from
		// reading every _id row.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		// getCount runs through the result once to count rows, giving the number of rows in the
		// table.
		count = cursor.getCount();
		cursor.close();
		return count;
	}

	//----------------------------------------------------------------------------------------------------------------

	public int getQuestionsCountForQuestionType(int subjectId) {
		int count;
		String query = "SELECT *  FROM Questions WHERE subjectId="+ subjectId;
		// Same counting approach, but over all columns of one subject's rows; this cursor is left
		// open.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		count = cursor.getCount();
		return count;
	}

	//----------------------------------------------------------------------------------------------------------------

	public ArrayList<Question> getRandomQuestions(Context context, int subjectId, int numOfQuestions) {
		ArrayList<Question> randomQuestions = new ArrayList<Question>();
		ArrayList<Question> allQuestions = getAllQuestionsBySubject(subjectId);
		// Works on the full mapped list. A null from getAllQuestionsBySubject fails here at
		// size().
		int questionsCount = allQuestions.size();
		int sum = numOfQuestions;

		// sum is capped at the number of available questions.
		if (numOfQuestions > questionsCount)
			sum = questionsCount;

		// Example: 30 questions with numOfQuestions 10 gives sum 10, so 10 distinct questions are
		// picked at random. With numOfQuestions 50, sum is 30, not 50, so all 30 are returned in
		// query order, unshuffled.
		if (sum == numOfQuestions)
			for (int i = 0; i < sum; i++) {
				// Removing each pick shrinks the list, so no question is chosen twice and the
				// bound of nextInt stays valid.
				Question question = allQuestions.remove(new Random().nextInt(allQuestions.size()));
				randomQuestions.add(question);
			}
		else
			randomQuestions.addAll(allQuestions);

		return randomQuestions;
	}


	//----------------------------------------------------------------------------------------------------------------

	public int getTotalQuestion(int subjectId) {
		// -1 marks "not counted yet". The count is cached for the subject it was made for.
		if(mTotalQuestions == -1 || mTotalSubjectId != subjectId) {
			// The subject is recorded before querying. Calls for subjects 3, 3, 4 query twice:
			// once for 3, the cache for the second 3, and again for 4.
			mTotalSubjectId = subjectId;
			String query = "SELECT COUNT(*) FROM " + QUESTION_TABLE_NAME +" where subjectId="+ subjectId;
			Cursor cursor = performQuery(query);

			// A failed query leaves 0 cached for this subject until another subject is asked for.
			mTotalQuestions = 0;
			if(cursor != null) {
				cursor.moveToFirst();
				mTotalQuestions = cursor.getInt(0);
				cursor.close();
			}
		}
		return mTotalQuestions;
	}

	//----------------------------------------------------------------------------------------------------------------

	public Cursor getTrafficSignQuestionbyId(long rowId) {
		Cursor mCursor = null;
		if((db == null) || (!db.isOpen())) openDataBase();
		// Same lookup as getKnowledgeQuestionbyId.
		mCursor = db.query("Questions",null, "_id="+rowId, null, null, null, null);
		return mCursor;
	}


	//----------------------------------------------------------------------------------------------------------------
	public Cursor searchKnowledgeByQuestion(String selectionArgs) {

		// escape single quotes so the search text stays inside the LIKE literal
		String escaped = selectionArgs == null ? null : selectionArgs.replace("'", "''");
		// A null argument is concatenated as the text null, matching questions that contain that
		// word.
		String query="SELECT question FROM Questions WHERE"+" question LIKE '%"+escaped+"%'";  
		// The cursor holds only the question column, not _id.
		Cursor c = performQuery(query);
		return c;
	}

	//--------------------------------------------------------------------------------------------------------------
	public void updateFinalQQuestion(int queId, String question, String option1, String option2, String option3, String option4, String answer) {
		// The returned handle is not kept. The update itself runs on the cached db through
		// performUpdate.
		this.getWritableDatabase();
		StringBuffer query = new StringBuffer();
		query = query.append("UPDATE FinalExam SET question=?");
		query = query.append(", answer1=?");
		query = query.append(", answer2=?");
		query = query.append(", answer3=?");
		query = query.append(", answer4=?");
		query = query.append(", correctAnswer=?");
		// queId is an int joined into the SQL; the six text values are bound by position to the ?
		// placeholders.
		query = query.append(" WHERE _id=" + queId);
		// answer is bound as a string into correctAnswer. Failures are silently ignored by
		// performUpdate.
		performUpdate(query.toString(), new Object[] { question, option1, option2, option3, option4, answer });

	}
	//--------------------------------------------------------------------------------------------------------------
	public void updateFinalExamQuestion(int queId, String question, String option1, String option2, String option3, String option4, String answer) {
		// Same statement and binding as updateFinalQQuestion.
		this.getWritableDatabase();
		StringBuffer query = new StringBuffer(); 
		query = query.append("UPDATE FinalExam SET question=?");
		query = query.append(", answer1=?");
		query = query.append(", answer2=?");
		query = query.append(", answer3=?");
		query = query.append(", answer4=?");
		query = query.append(", correctAnswer=?");
		query = query.append(" WHERE _id=" + queId);
		performUpdate(query.toString(), new Object[] { question, option1, option2, option3, option4, answer });

	}
	//--------------------------------------------------------------------------------------------------------------

	public void updateNewImage(int maxImageId, String folderName) {
		// Covers ids 1 through 615, whatever maxImageId is. A missing image file throws out of the
		// loop, after the earlier ids have already been updated.
		for (int i = 1; i <= 615; i++) {
			updateImages(i, folderName);

		}

	}

	//--------------------------------------------------------------------------------------------------------------

	public int updateImages(int queId, String folderName) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// getImage runs first. A missing file throws before any database write for this id.
		values.put("THE_IMAGE", getImage(queId, folderName));
		// The stored name is "image" followed by the id, for example image42.
		values.put("IMAGE_NAME", "image" + queId);

		// Returns the number of AllImages rows changed. That is 0 when no row has this ID, because
		// update does not insert.
		return db.update("AllImages", values, "ID = ?", new String[] { String.valueOf(queId)});

	}

	//--------------------------------------------------------------------------------------------------------------

	private byte[] getImage(int queId, String folderName) {
		// Joined without a separator, so folderName must end with one. For example, "imgs/" and id
		// 5 give "imgs/5.jpeg".
		String path = folderName + "" + queId +".jpeg";     
		File f = new File(path);
		try {
			Bitmap bm = BitmapFactory.decodeStream(new FileInputStream(f));
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless and ignores the quality value, so the stored bytes are a PNG even
			// though the source file is JPEG.
			bm.compress(Bitmap.CompressFormat.PNG, 0, baos);
			return baos.toByteArray();
		} catch (FileNotFoundException e) {    	
			// The missing-file case becomes an unchecked exception that propagates through
			// updateImages.
			throw new RuntimeException(e);
		}    	
	}
	//--------------------------------------------------------------------------------------------------------------

	public int updateQuestionsAnswer(int queId, int correctAnswer) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put("correctAnswer", correctAnswer);
		// The id goes in as a selection argument. The return value is the number of rows updated.
		return db.update("Questions", args, "_id = ?", new String[] { String.valueOf(queId)});
	}

	//--------------------------------------------------------------------------------------------------------------

	public int updateKeywords(int queId,String keywords) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put("keywords", keywords);
		// Same pattern as updateQuestionsAnswer, writing the keywords column.
		return db.update("Questions", args,"_id = ?", new String[] { String.valueOf(queId)});
	}
	//--------------------------------------------------------------------------------------------------------------

	public void updateQuestion(int queId, String question, String option1, String option2, String option3, String option4, String answer) {
		// Updates Questions rather than FinalExam. answer5 and the image columns are left
		// unchanged.
		this.getWritableDatabase();
		StringBuffer query = new StringBuffer();
		query = query.append("UPDATE Questions SET question=?");
		query = query.append(", answer1=?");
		query = query.append(", answer2=?");
		query = query.append(", answer3=?");
		query = query.append(", answer4=?");
		query = query.append(", correctAnswer=?");
		query = query.append(" WHERE _id=" + queId);
		// As in the FinalExam variants, errors are swallowed and the call does not report whether
		// a row matched.
		performUpdate(query.toString(), new Object[] { question, option1, option2, option3, option4, answer });
	}


	//--------------------------------------------------------------------------------------------------------------

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Left empty: a version change seen by the helper alters nothing. New content arrives only
	 * through the file copy in createDataBase.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Overriding with an empty body replaces SQLiteOpenHelper's default, which throws when the
	 * file's version is higher than DATABASE_VERSION.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {


	}

}
