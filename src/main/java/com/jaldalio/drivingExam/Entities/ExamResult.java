/*
 * Stores the outcome of one exam sitting: the nominee id, the result, the passing point, the
 * finish time and how many questions were answered. All are public fields with accessors.
 */
package com.jaldalio.drivingExam.Entities;

import java.util.Date;

public class ExamResult {

    public  int nominee;
    public int answeredQuestions;
    public Date timeFinished;
    public int  result;
    public int passingPoint;


    /**
     * Argument order is nominee, result, passingPoint, timeFinished, answeredQuestions, which
     * differs from the field order. timeFinished keeps the caller's Date reference, so later
     * changes to that Date appear here.
     */
    public  ExamResult(int nominee,int result,int  passingPoint, Date timeFinished,int answeredQuestions){

        this.nominee=nominee;
        this.answeredQuestions=answeredQuestions;
        this.result=result;
        this.timeFinished=timeFinished;
        this.passingPoint=passingPoint;

    }

    public int getAnsweredQuestions() {
        return answeredQuestions;
    }

    public int getNominee() {
        return nominee;
    }

    public int getPassingPoint() {
        return passingPoint;
    }

    public int getResult() {
        return result;
    }

    public Date getTimeFinished() {
        return timeFinished;
    }

    public void setAnsweredQuestions(int answeredQuestions) {
        this.answeredQuestions = answeredQuestions;
    }

    public void setNominee(int nominee) {
        this.nominee = nominee;
    }

    public void setPassingPoint(int passingPoint) {
        this.passingPoint = passingPoint;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setTimeFinished(Date timeFinished) {
        this.timeFinished = timeFinished;
    }
}
