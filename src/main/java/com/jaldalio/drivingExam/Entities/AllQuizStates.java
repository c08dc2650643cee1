/*
 * Holds progress settings for a quiz: subject and grade identifiers, a state value, whether the
 * quiz may be resumed and a maximum round count. Values enter only through setters. Nothing here
 * reads a database or checks ranges, so callers decide what state and maxrounds mean.
 */
package com.jaldalio.drivingExam.Entities;

import android.content.Context;

public class AllQuizStates {
    private int _id;
    private int subjectId;
    private int state;
    private String subjectName;
    private int gradeId;
    private String gradeName;
    private String question;
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    private String answer;
    private String imgName;
    private String keywords;
    private Context mContext;
    /**
     * Read and written through getIsResumed and setIsResumed, and false until set.
     */
    private boolean canresume;
    /**
     * Zero until setMaxRounds is called; any int is accepted, including negatives.
     */
    private int maxrounds;

    public AllQuizStates( Context c) {

        this.mContext = c;
    }

    public   int getGradeId() {
        return gradeId;
    }



    public  int getId() {
        return _id;
    }


    public boolean getIsResumed() {
        return canresume;
    }
    public int getMaxRounds(){
        return maxrounds;
    }
    public  int getState() {
        return state;
    }

    public  int getSubjectId() {
        return subjectId;
    }


    public   void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public   void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public  void setId(int id) {
        this._id = id;
    }


    public void setIsResumed(boolean onOff) {
       this.canresume  = onOff;
    }

    public  void setMaxRounds(int round){
        this.maxrounds = round;
    }
    public  void  setState(int state) {
        this.state = state;
    }

    public  void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public  void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

}
