/*
 * Pairs a nominee id with a catchedMin count in two public fields, with matching getters and
 * setters and no checks on either value.
 */
package com.jaldalio.drivingExam.Entities;

public class ExamTimeTracker {
    public int nomineeId;
    public int catchedMin;


    public ExamTimeTracker(int nomineeId, int catchedMin){
        this.nomineeId =nomineeId;
        this.catchedMin = catchedMin;
    }

    public int getCatchedMin() {
        return catchedMin;
    }

    public int getNomineeId() {
        return nomineeId;
    }

    public void setCatchedMin(int catchedMin) {
        this.catchedMin = catchedMin;
    }

    public void setNomineeId(int nomineeId) {
        this.nomineeId = nomineeId;
    }
}
