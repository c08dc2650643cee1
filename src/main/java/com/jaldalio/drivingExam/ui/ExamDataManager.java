/*
 * Reads exam categories and subjects from the database prepared by QuestionsDB. The constructor
 * runs createDataBase, then openDataBase, then fetches a readable handle, and any failure shows a
 * toast. Each query method fetches the handle again before use, so it does not rely on the one
 * from construction.
 */
package com.jaldalio.drivingExam.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jaldalio.drivingExam.Entities.AllQuestions;
import com.jaldalio.drivingExam.Entities.QuestionCategory;
import com.jaldalio.drivingExam.util.Global;

import java.util.ArrayList;

public class ExamDataManager {
	QuestionsDB myDbHelper;
	SQLiteDatabase db;
	Context mcontext;
public ExamDataManager(Context gamectx) {
mcontext=gamectx;
myDbHelper = new QuestionsDB(gamectx);
try {
	
			myDbHelper.createDataBase();
			try {
				myDbHelper.openDataBase();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		
			db = myDbHelper.getReadableDatabase();
} catch (Exception e) {
			Global.showToast("Error: " + e.getMessage());
		}

}

/**
 * GROUP BY gradeId gives one row per grade; gradeId is stored as text and parsed, so a non-numeric
 * value throws NumberFormatException. An empty table returns an empty list.
 */
public ArrayList<QuestionCategory> getAllGradess() {
	ArrayList<QuestionCategory> list = new ArrayList<QuestionCategory>();
	String selectQuery = "SELECT * FROM FinalExam GROUP BY gradeId";

 
	// Screens close QuestionsDB.dbHelper, which may be this helper, so reopen if needed.
	db = myDbHelper.getReadableDatabase();
	Cursor cursor = db.rawQuery(selectQuery, null);

	if(cursor.getCount()!=0){
 
	if (cursor.moveToFirst()) {
		do {
			QuestionCategory grade = new QuestionCategory();
			grade.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("gradeId"))));
			grade.setCategoryName(cursor.getString(cursor.getColumnIndex("gradeName")));
			list.add(grade);

		} while (cursor.moveToNext());
	}
	}
	cursor.close();
 
	return list;
}


public ArrayList<AllQuestions> getAllQuestionTypesByGrades(int gradeId) {
	ArrayList<AllQuestions> list = new ArrayList<AllQuestions>();
	// gradeId is an int, so concatenating it can only add a number. GROUP BY subjectId gives one
	// row per subject in that grade.
	String selectQuery = "SELECT _id,subjectId,subjectTitle,gradeId,gradeName FROM Questions WHERE gradeId="+gradeId+" GROUP BY subjectId";
 
	db = myDbHelper.getReadableDatabase();
	Cursor cursor = db.rawQuery(selectQuery, null);
 
	if (cursor.moveToFirst()) {
		do {
			AllQuestions subject = new AllQuestions(mcontext);
			// Columns are read by position, so indexes 0 to 4 must stay in the same order as the
			// SELECT list.
			subject.setId(Integer.parseInt(cursor.getString(0)));
			subject.setSubjectId(Integer.parseInt(cursor.getString(1)));
			subject.setSubjectName(cursor.getString(2));
			int gradeid=Integer.parseInt(cursor.getString(3));
			String gradehead=cursor.getString(4);
			subject.setGradeId(gradeid);
			subject.setGradeName(gradehead);
			list.add(subject);

		} while (cursor.moveToNext());
	}
	cursor.close();
	return list;
}
}
