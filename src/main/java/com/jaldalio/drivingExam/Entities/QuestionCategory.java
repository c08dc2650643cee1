/*
 * Plain data holder for one grade row: an int id and a name, both filled through setters, with
 * setId taking a long and storing it as an int.
 */
package com.jaldalio.drivingExam.Entities;

/**
 * A licence grade (category): the FinalExam table's gradeId and gradeName.
 */
public class QuestionCategory {
    public int id;
    public String categoryName;

    public QuestionCategory() {
    }

    public int getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setId(long id) {
        this.id = (int) id;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
