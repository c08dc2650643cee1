/*
 * Describes one answer choice linked to a question by an int questionId. It holds the choice text,
 * optional image bytes and an isAnswer flag, and every field can be reached either directly or
 * through a getter and setter.
 */
package com.jaldalio.drivingExam.Entities;

public class QuestionChoice {
	/**
	 * Null after either constructor until setId assigns it, so unboxing it needs a check first.
	 */
	public Long Id;
	public int questionId;
	public String choiceStatment;
	public byte[] choiceImage;
	public boolean isAnswer;

	public QuestionChoice() {
		super();
	}

	// / <summary>
	// / Construct QuestionChoice object
	// / </summary>
	// / <param name="questionId">Question id</param>
	// / <param name="choiceImage">Choice image</param>
	// / <param name="choiceStatment">Choice statement</param>
	// / <param name="isAnswer">Determines if it is the correct answer</param>
	public QuestionChoice(int questionId, byte[] choiceImage,
			String choiceStatment, boolean isAnswer) {
		super();
		this.questionId = questionId;
		this.choiceImage = choiceImage;
		this.choiceStatment = choiceStatment;
		this.isAnswer = isAnswer;
	}

	/**
	 * Returns the stored array itself, so changes made to it by the caller change this choice.
	 */
	public byte[] getChoiceImage() {
		return this.choiceImage;
	}

	public String getChoiceStatment() {
		return this.choiceStatment;
	}

	public Long getId() {
		return this.Id;
	}

	public boolean getIsAnswer() {
		return this.isAnswer;
	}

	public int getQuestionId() {
		return this.questionId;
	}

	public void setChoiceImage(byte[] choiceImage) {
		this.choiceImage = choiceImage;
	}

	public void setChoiceStatment(String choiceStatment) {
		this.choiceStatment = choiceStatment;
	}

	public void setId(Long id) {
		this.Id = id;
	}

	public void setIsAnswer(boolean isAnswer) {
		this.isAnswer = isAnswer;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

}
