/*
 * Holds one quiz question, its options and the correct option's number.
 */
package com.dranelia.cna.staticdata;

public class CNAQuizData {
	public int quizId;
	public String quizQuestion;
	public String[] questionOptions;
	public int correctAnswerNo;
}
