/*
 * Holds one question's ID, text, rationale, correct answer and options.
 */
package com.dranelia.cna.staticdata;

public class CNAQuestionsData {
	public String strQuestionsID;
	public String strCourseMaterialQuestion;
	public String strRationale;
	public String strCorrectAnswer;
	public String[] strOptions;
}
