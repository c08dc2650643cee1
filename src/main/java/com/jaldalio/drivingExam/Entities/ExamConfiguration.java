/*
 * Pairs an exam id with a category id and a question count, stored in public fields with matching
 * accessors.
 */
package com.jaldalio.drivingExam.Entities;

public class ExamConfiguration {

    public int  examId;//Exam
    public int numberOfQuestion;
    public int category;


    /**
     * Takes the category before the count: new ExamConfiguration(1, 5, 10) gives category 5 and
     * numberOfQuestion 10.
     */
    public ExamConfiguration(int examId, int  catId, int numOfQues){
        this.examId=examId;
        this.category=catId;
        this.numberOfQuestion=numOfQues;
    }


    public int getCategory() {
        return category;
    }

    public int getExamId() {
        return examId;
    }

    public int getNumberOfQuestion() {
        return numberOfQuestion;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public void setNumberOfQuestion(int numberOfQuestion) {
        this.numberOfQuestion = numberOfQuestion;
    }
}
