/*
 * Records one candidate's sitting of an exam: appointment number, exam id, start time, exam type,
 * status, attempt count and the catchedmin count. Fields are public and also exposed through
 * getters and setters, with no validation.
 */
package com.jaldalio.drivingExam.Entities;

import java.util.Date;

public class ExamNominee {

    public int  examId;//Exam
    public String appointmentNumber;//Appoinment Number
    /**
     * Holds the caller's Date object itself, not a copy, so changing that Date later also changes
     * this value. The getter and setter pass the same reference.
     */
    public Date timeExamStarted;
    public int examType;
    public int status;
    public int noAttempt;
    public int catchedmin;

    /**
     * Parameter names differ from the fields: isRegular is stored in examType and state in status.
     * The appointment number comes first even though examId is assigned first.
     */
    public  ExamNominee(String appoinmentNo, int examId, Date timeStarted, int isRegular,int state, int numberOfAttempt, int catchedMin){
        this.examId=examId;
         this.examType=isRegular;
        this.appointmentNumber=appoinmentNo;
        this.status =state;
        this.timeExamStarted=timeStarted;
        this.noAttempt=numberOfAttempt;
        this.catchedmin=catchedMin;

    }


    public String getAppointmentNumber() {
        return appointmentNumber;
    }

    public int getCatchedmin() {
        return catchedmin;
    }

    public int getExamId() {
        return examId;
    }

    public int getExamType() {
        return examType;
    }

    public int getNoAttempt() {
        return noAttempt;
    }

    public int getStatus() {
        return status;
    }

    public Date getTimeExamStarted() {
        return timeExamStarted;
    }

    public void setAppointmentNumber(String appointmentNumber) {
        this.appointmentNumber = appointmentNumber;
    }

    public void setCatchedmin(int catchedmin) {
        this.catchedmin = catchedmin;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

    public void setNoAttempt(int noAttempt) {
        this.noAttempt = noAttempt;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeExamStarted(Date timeExamStarted) {
        this.timeExamStarted = timeExamStarted;
    }
}
