/*
 * Holds one stored quiz result as strings; pass count starts "0".
 */
package com.dranelia.cna.staticdata;

public class CNADbRecords {
	public String quizName;
	public String quizTotalQue;
	public String quizTot_Pass = "0";
	public String quizStartTime;
	public String quizEndTime;

}
