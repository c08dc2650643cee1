/*
 * Holds one multiple-choice question with its four options, the correct answer, subject, grade,
 * image name and keywords. An instance is filled either through the full constructor, or it is
 * built with just a Context and then given loadQs or loadQues. Both loaders read the first row of
 * a cursor from the shared QuestionsDB.dbHelper and copy its columns in through the setters.
 * verifyAnswer then checks a given string against the stored answer.
 */
package com.jaldalio.drivingExam.Entities;

import android.content.Context;
import android.database.Cursor;

import com.jaldalio.drivingExam.ui.QuestionsDB;

public class AllQuestions {
    /**
     * Long form of the row id. Only loadQs fills it, from the same "_id" column that also feeds
     * _id. After loadQues or the full constructor it stays 0 or keeps an earlier value.
     */
    private long _lid;
    private int _id;
    private String mquestion;
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    private String answer;
    /**
     * Neither loader nor either constructor writes state, so it stays 0 until setState is called.
     */
    private int state;
    private int subjectId;
    private String subjectName;
    private String imgName;
    private Context mContext;

    private int gradeId;
    private String gradeName;
    private String keywords;


      /**
       * Fills only the id, image and question text fields. Subject, grade, keywords and the long
       * id keep their defaults of 0 or null.
       */
      public AllQuestions(int id, String imgName,String question, String aA, String aB, String aC, String aD, String ans , Context c) {
        setId(id);
        setImgName(imgName);
          setQuestion(question);
          setOptionA(aA);
          setOptionB(aB);
          setOptionC(aC);
          setOptionD(aD);
          setAnswer(ans);
          this.mContext = c;
    }


    public AllQuestions(Context c) {
        this.mContext = c;
    }

    public  String getAnswer() {
        return answer;
    }

    public   int getGradeId() {
        return gradeId;
    }

    public   String getGradeName() {
        return gradeName;
    }

    public  int getId() {
        return _id;
    }

    public  String getImgName() {
        return imgName;
    }

    public  String getKeywords() {
        return keywords;
    }

    public  long getLongId() {
        return _lid;
    }

    public  String getOptionA() {
        return optionA;
    }

    public  String getOptionB() {
        return optionB;
    }

    public  String getOptionC() {
        return optionC;
    }

    public  String getOptionD() {
        return optionD;
    }

    public  String getQuestion() {
        return mquestion;
    }

    public  int getState() {
        return state;
    }

    public  int getSubjectId() {
        return subjectId;
    }

    public  String getSubjectName() {
        return subjectName;
    }

    /**
     * Looks the row up by its long id and copies every column into this object. If the cursor has
     * no row, every field keeps its previous value. subjectId and gradeId are read as strings and
     * parsed, so a non-numeric or null column value makes Integer.parseInt throw
     * NumberFormatException part way through the setters.
     */
    public void loadQs(long Id){
        Cursor cursor= QuestionsDB.dbHelper.getTrafficSignQuestionbyId(Id);


        if(cursor!=null && cursor.moveToFirst()){
            setLongId(cursor.getLong(cursor.getColumnIndex("_id")));
            setId(cursor.getInt(cursor.getColumnIndex("_id")));
            setSubjectName(cursor.getString(cursor.getColumnIndex("subjectTitle")));
            setSubjectId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("subjectId"))));
            setGradeId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("gradeId"))));
            setGradeName( cursor.getString(cursor.getColumnIndex("gradeName")));

            setQuestion( cursor.getString(cursor.getColumnIndex("question")));
            setOptionA(cursor.getString(cursor.getColumnIndex("answer1")));
            setOptionB(cursor.getString(cursor.getColumnIndex("answer2")));
            setOptionC(cursor.getString(cursor.getColumnIndex("answer3")));
            setOptionD(cursor.getString(cursor.getColumnIndex("answer4")));

            setAnswer(cursor.getString(cursor.getColumnIndex("correctAnswer")));
            setImgName( cursor.getString(cursor.getColumnIndex("image")));
            setKeywords(cursor.getString(cursor.getColumnIndex("keywords")));}
        cursor.close();
    }

    /**
     * Reads every column into locals first and calls the setters only afterwards, so a parse
     * failure on _id, subjectId or gradeId leaves the object untouched. The helper receives the
     * question id before the subject id, the reverse of this method's parameters: loadQues(3, 17)
     * calls getQuestionsBySubjectAndQueId(17, 3).
     */
    public void loadQues(int subId,int  questionId){
        Cursor cursor= QuestionsDB.dbHelper.getQuestionsBySubjectAndQueId(questionId,subId);

        if(cursor!=null && cursor.moveToFirst()){
            int qid = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
            int subjectId = Integer .parseInt(cursor.getString(cursor.getColumnIndex("subjectId")));
            String subjectTitle = cursor.getString(cursor.getColumnIndex("subjectTitle"));
            int gradeId = Integer.parseInt( cursor.getString(cursor.getColumnIndex("gradeId")));
            String gradeName = cursor.getString(cursor.getColumnIndex("gradeName"));
            String question = cursor.getString(cursor.getColumnIndex("question"));
            String answer1 = cursor.getString(cursor.getColumnIndex("answer1"));
            String answer2 =cursor.getString(cursor.getColumnIndex("answer2"));
            String answer3 = cursor.getString(cursor.getColumnIndex("answer3"));
            String answer4 = cursor.getString(cursor.getColumnIndex("answer4"));

            String correctAnswer = cursor.getString(cursor.getColumnIndex("correctAnswer"));

            String imgName= cursor.getString(cursor.getColumnIndex("image"));
            String keywords = cursor.getString(cursor.getColumnIndex("keywords"));

            setId(qid);
            setSubjectId(subjectId);
            setSubjectName(subjectTitle);
            setGradeId(gradeId);
            setGradeName(gradeName);

            setQuestion(question);
            setOptionA(answer1);
            setOptionB(answer2);
            setOptionC(answer3);
            setOptionD(answer4);
            setAnswer(correctAnswer);
            setImgName(imgName);
            setKeywords(keywords);

        }
        cursor.close();
    }



    public  void setAnswer(String answer) {
        this.answer = answer;
    }

    public  void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public  void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public  void setId(int id) {
        this._id = id;
    }
    public  void setImgName(String imgName) {
        this.imgName = imgName;
    }
    public  void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public  void setLongId(long id) {
        this._lid = id;
    }

    public  void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public  void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public  void setOptionC(String optionC) {
        this.optionC = optionC;
    }
    public  void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public  void setQuestion(String question) {
        this.mquestion = question;
    }
    public  void setState(int state) {
        this.state = state;
    }

    public  void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public  void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
    /**
     * Uses String.equals, so the match is exact and case-sensitive, and a null argument returns
     * false. The argument must be in exactly the same form as the stored correctAnswer value.
     */
    public  boolean verifyAnswer(String naswer) {
        return getAnswer().equals(naswer);
    }
}
