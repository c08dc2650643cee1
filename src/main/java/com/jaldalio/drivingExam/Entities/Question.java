/*
 * Holds one exam question and converts its stored image bytes into bitmaps for display. The
 * question carries its statement, category, language, active flag, raw image bytes, five text
 * options, five answer-image byte arrays and an answer number. Several fields are public and also
 * have getters and setters, and both routes read and write the same storage. The image helpers
 * decode whatever byte array they are given rather than a field, and can scale the result by 1.7
 * in each dimension. None of them caches or stores its output.
 */
package com.jaldalio.drivingExam.Entities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class Question {

	public Question() {
		super();
	}

	/**
	 * Sets only the statement, image bytes, category, language and active flag. Every other field
	 * keeps its Java default: null for references, 0 for numbers, false for booleans.
	 */
	public Question(String questionStatment,	byte[] questionImage,
			int categoryID, int language,boolean isActive) {
		super();
		this.questionStmt = questionStatment;
		this.questionImage = questionImage;
		this.questionCategory = categoryID;
		this.languageId = language;
		this.isActive = isActive;
	}

	
	
	/**
	 * Keeps only the context, so every question field starts at its default until a setter fills
	 * it.
	 */
	public Question(Context context) {
		mContext = context;
	}

	/**
	 * The bitmap is stored separately from questionImage, so setting either one leaves the other
	 * unchanged.
	 */
	public void setQuestionBitmap(Bitmap bm) {
		this.questionBitmap = bm;
	}

	public Bitmap getQuestionBitmap() {
		return this.questionBitmap;
	}
	
	// Returns the decoded image, or null when there are no bytes or they do not decode
	public Bitmap getBitmapFromByte(byte[] bytImg) {
		Bitmap bmppict = null;
		if (bytImg != null) {
			// decodeByteArray returns null when the bytes are not a recognized image format, and
			// that null reaches the caller.
			bmppict = BitmapFactory.decodeByteArray(bytImg, 0, bytImg.length);
		}
		if (bmppict == null) {
			return null;
		}
		return bmppict;
	}

	/**
	 * Decodes the bytes passed in, not the questionImage field. With resize set, each side is
	 * multiplied by 1.7 and truncated by the int cast. For example, 200x101 becomes 340x171,
	 * because 171.7 is cut down to 171.
	 */
	public Bitmap getQuestionImage(byte[] bytImg, boolean resize) {
		Bitmap bmppict = null;
		  
		if (bytImg != null) {
			bmppict = BitmapFactory.decodeByteArray(bytImg, 0, bytImg.length);
		}
		if (bmppict == null) {
			return null;
		}
		if (resize){
			// The final true asks for filtered scaling, which smooths the enlarged pixels.
			return Bitmap.createScaledBitmap(bmppict, (int) (1.7f * bmppict.getWidth()),
					(int) (1.7f * bmppict.getHeight()), true);
		}
		return bmppict;
	}

	/**
	 * Maps a null bitmap to a null drawable, so callers still have to check the result.
	 */
	public BitmapDrawable getChoiceDrawable(Bitmap bmp) {
		if (bmp != null) {
			return new BitmapDrawable(bmp);
		}
		return null;
	}

	/**
	 * Gives the same results as getQuestionImage for the same arguments: null for missing or
	 * undecodable bytes, otherwise the bitmap, scaled by 1.7 when IsResize is true.
	 */
	public Bitmap getChoiceImage(byte[] bytImg, boolean IsResize) {
		Bitmap bmppict = null;
		if (bytImg != null) {
			bmppict = BitmapFactory.decodeByteArray(bytImg, 0, bytImg.length);
		}
		if (IsResize) {
			if (bmppict != null) {
				return Bitmap.createScaledBitmap(bmppict,
						(int) (1.7f * bmppict.getWidth()),
						(int) (1.7f * bmppict.getHeight()), true);
			} else {
				return null;
			}
		} else {
			if (bmppict != null) {
				return bmppict;
			} else {
				return null;
			}
		}
	}

	

 

	/**
	 * Written by the five-argument constructor, setQuestionImage or direct field access, and read
	 * back unchanged by getQuestionImage().
	 */
	public byte[] questionImage;

	/**
	 * A boxed Long that stays null until setId is called, so unboxing getId() into a long before
	 * then throws a NullPointerException.
	 */
	private Long _id;
	/**
	 * A primitive id that reads as 0 until setLongId is called. It is kept separately from _id.
	 */
	private long _lid;

	private String subjectName;
	private int gradeId;
	private String gradeName;

	private String optionA;
	private String optionB;
	private String optionC;
	private String optionD;
	private String optionE;
	/**
	 * Stored and returned as given, with no range check in this class.
	 */
	private int answer;
	/**
	 * Separate from questionStmt: getQuestion reads this field while getQuestionStmt reads
	 * questionStmt, and neither setter updates the other.
	 */
	private String mquestion;
	/**
	 * The setters assign the caller's array directly, so later changes to that array show through
	 * these fields.
	 */
	public byte[] answerImage1;
	public byte[] answerImage2;
	public byte[] answerImage3;
	public byte[] answerImage4;
	public byte[] answerImage5;

	private int state;

	private int subjectId;
	private String keywords;

	public int questionCategory;

	public String questionStmt;
	private Bitmap questionBitmap;
	public boolean isActive;
	public int languageId;
	private Context mContext;

	public int getAnswer() {
		return answer;
	}

	public byte[] getAnswerImage1() {
		return answerImage1;
	}

	public byte[] getAnswerImage2() {
		return answerImage2;
	}

	public byte[] getAnswerImage3() {
		return answerImage3;
	}

	public byte[] getAnswerImage4() {
		return answerImage4;
	}

	public byte[] getAnswerImage5() {
		return answerImage5;
	 
	}

	public int getGradeId() {
		return gradeId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public Long getId() {
		return _id;
	}

	public String getKeywords() {
		return keywords;
	}

	public int getLanguageId() {
		return languageId;
	}

	public long getLongId() {
		return _lid;
	}

	public String getOptionA() {
		return optionA;
	}

	public String getOptionB() {
		return optionB;
	}

	public String getOptionC() {
		return optionC;
	}

	public String getOptionD() {
		return optionD;
	}

	public String getOptionE() {
		return optionE;
	}

	public String getQuestion() {
		return mquestion;
	}

	public int getQuestionCategory() {
		return questionCategory;
	}

	public byte[] getQuestionImage() {
		return questionImage;
	}

	public String getQuestionStmt() {
		return questionStmt;
	}

	public int getState() {
		return state;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public boolean getisActive() {
		return isActive;
	}

 

	public void setAnswer(int answer) {
		this.answer = answer;
	}

	public void setAnswerImage1(byte[] answerImage1) {
		this.answerImage1 = answerImage1;
	}

	public void setAnswerImage2(byte[] answerImage2) {
		this.answerImage2 = answerImage2;
	}

	public void setAnswerImage3(byte[] answerImage3) {
		this.answerImage3 = answerImage3;
	}

	public void setAnswerImage4(byte[] answerImage4) {
		this.answerImage4 = answerImage4;
	}

	public void setAnswerImage5(byte[] answerImage5) {
		this.answerImage5 = answerImage5;
	}

	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	/**
	 * Takes a primitive long that autoboxes into the Long field, so after this call getId never
	 * returns null.
	 */
	public void setId(long localId) {
		_id = localId;
	}

	public void setIsActive(boolean isactive) {
		this.isActive = isactive;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setLanguageId(int languageID) {
		this.languageId = languageID;
	}

	public void setLongId(long lid) {
		_lid = lid;
	}

	public void setOptionA(String optionA) {
		this.optionA = optionA;
	}

	public void setOptionB(String optionB) {
		this.optionB = optionB;
	}

	public void setOptionC(String optionC) {
		this.optionC = optionC;
	}

	public void setOptionD(String optionD) {
		this.optionD = optionD;
	}

	public void setOptionE(String optionE) {
		this.optionE = optionE;
	}

	public void setQuestion(String question) {
		this.mquestion = question;
	}

	public void setQuestionCategory(int catId) {
		this.questionCategory = catId;
	}

	public void setQuestionImage(byte[] questionImage) {
		this.questionImage = questionImage;
	}

	public void setQuestionStmt(String questionStmt) {
		this.questionStmt = questionStmt;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

}
