/*
 * Holds one reviewed answer with its IDs, question text and rationale.
 */
package com.dranelia.cna.staticdata;

public class CNAQuizSummary {
	public String quizId;
	public String questionId;
	public String question;
	public String answer;
	public String rationale;
}
