/*
 * Describes one exam: its licence category, title, passing score, number of questions and
 * duration. These are held in public fields that the getters and setters also reach.
 */
package com.jaldalio.drivingExam.Entities;

public class Exam {
    public int categoryId;//licenseCategoryId
    public   float passingScore;
    public String title;
    public float testDuration;
    public int toatlQuestion;


    /**
     * Arguments arrive in a different order from the field declarations: category, title, passing
     * score, question count, then duration. For example, new Exam(2, "B", 74f, 50, 40f) sets
     * toatlQuestion to 50 and testDuration to 40.
     */
    public Exam(int  licenceCategoryId, String title,float passingScore, int totalQues, float duration){
        this.categoryId =licenceCategoryId;//licenseCategoryId
        this.title =title;
        this.passingScore=passingScore;
        this.toatlQuestion =totalQues;
        this.testDuration=duration;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public float getPassingScore() {
        return passingScore;
    }

    public float getTestDuration() {
        return testDuration;
    }

    public String getTitle() {
        return title;
    }

    public int  getToatlQuestion() {
        return toatlQuestion;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setPassingScore(float passingScore) {
        this.passingScore = passingScore;
    }

    public void setTestDuration(float testDuration) {
        this.testDuration = testDuration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToatlQuestion(int toatlQuestion) {
        this.toatlQuestion = toatlQuestion;
    }

}
