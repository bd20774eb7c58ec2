/*
 * Fetches quiz data from a remote server and turns its text replies into lists of class, question
 * and summary objects. Each fetch method first points QWebService at its own page under baseWork,
 * then calls callRestService, optionally with a QuizId parameter. It then strips a fixed XML
 * wrapper, drops the first character and reads a record count that ends at the first ";". Finally
 * it cuts that many records off the front of the string, one field at a time. Because the
 * QWebService target is shared static state, every fetch re-initializes it, replacing whatever
 * initialize(strIP) set.
 */
package com.dranelia.net.webservices;

import android.content.Context;

import com.dranelia.cna.staticdata.CNAClassesData;
import com.dranelia.cna.staticdata.CNAQuestionsData;
import com.dranelia.cna.staticdata.CNAQuizSummary;
import com.dranelia.cna.staticdata.StaticData;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CNAWebServices {

	static String base = "http://203.0.113.10/";
	// The cna.baseWork setting points the quiz calls at another server.
	static String baseWork = System.getProperty("cna.baseWork", "http://www.quizserver.example/");
	
	/**
	 * Passes strIP straight to QWebService; the next fetch call replaces this target with its own
	 * page URL.
	 */
	public static void initialize(String strIP) {
		QWebService.initialize(strIP);
	}
	
	/**
	 * Sends an empty parameter table, so the reply does not depend on customer_id.
	 */
	public static ArrayList<CNAClassesData> getCategories(Context context, String customer_id) throws TimeoutException, ParserConfigurationException, SAXException, IOException {
		Dictionary<String, String> param = new Hashtable<String, String>();
		QWebService.initialize(baseWork + "wslist.aspx");
		
		String objResponse;
		ArrayList<CNAClassesData> arrClassesDatas = null;
		CNAClassesData cnaClassesData = null;
		QBoolean callSuccess = new QBoolean(false);
		objResponse = QWebService.callRestService(context, null, param, callSuccess);
		
		// A null or empty reply returns null rather than an empty list, so callers must check for
		// null.
		if (objResponse == null || objResponse.equals("")) {
			return arrClassesDatas;
		}
		
		arrClassesDatas = new ArrayList<CNAClassesData>();
		
		objResponse = objResponse.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?><classes>", "");
		objResponse = objResponse.replace("</classes>", "");
				
		// Skips one character ahead of the count; if no ";" follows, indexOf returns -1 and
		// substring throws StringIndexOutOfBoundsException.
		String workobjResponse = objResponse.substring(1);
		Integer listcountnumber = 0;
		String listcountString = "";
				
		listcountString = workobjResponse.substring(0, workobjResponse.indexOf(";",0));
		
		try{
			// A count that does not parse falls back to 5 records.
			listcountnumber = Integer.parseInt(listcountString);
		} catch (Exception e)
		{
			System.out.println("Exception"+ e.getMessage());
			listcountnumber = 5;
		}

		// Removes the count prefix; String.replace drops every occurrence of that text, not only
		// the leading one.
		workobjResponse = workobjResponse.replace(listcountString+";","");
			
		while(listcountnumber > 0)
		{
			cnaClassesData = new CNAClassesData();
			
			// Each class record is three "%"-terminated fields: name, category and ID.
			cnaClassesData.strClassName = workobjResponse.substring(0, workobjResponse.indexOf("%"));
			// Pattern.quote makes regex characters in the field literal, and replaceFirst strips
			// the field just read because it sits at the front of the string.
			workobjResponse = workobjResponse.replaceFirst(Pattern.quote(cnaClassesData.strClassName+"%"), "");
			
			cnaClassesData.strQuizCat = workobjResponse.substring(0, workobjResponse.indexOf("%"));
			workobjResponse = workobjResponse.replaceFirst(Pattern.quote(cnaClassesData.strQuizCat+"%"), "");
			
			cnaClassesData.strQuizID = workobjResponse.substring(0, workobjResponse.indexOf("%"));
			workobjResponse = workobjResponse.replaceFirst(Pattern.quote(cnaClassesData.strQuizID+"%"), "");
			
			// For the record "Math%Cat1%42%", the stored name becomes "Math * 42".
			cnaClassesData.strClassName = cnaClassesData.strClassName + " * " + cnaClassesData.strQuizID;


			arrClassesDatas.add(cnaClassesData);
			
			listcountnumber--;
			
		}
		
		return arrClassesDatas;
	}
	
	public static ArrayList<CNAQuestionsData> getQuizDetails(Context context, String class_id) throws SocketTimeoutException, TimeoutException {
		Dictionary<String, String> param = new Hashtable<String, String>();
		QWebService.initialize(baseWork + "wslistqq.aspx");
		
		// The quiz is selected by the QuizId parameter, whose value is class_id.
		param.put("QuizId", class_id);
		String objResponse;
		ArrayList<CNAQuestionsData> arrQuestionsDatas = null;
		CNAQuestionsData cnaQuestionsData = null;
		QBoolean callSuccess = new QBoolean(false);
		objResponse = QWebService.callRestService(context, null, param, callSuccess);
		
		if (objResponse == null || objResponse.equals("")) {
			// The shared question counters are reset even when no questions come back.
			StaticData.questionCount=0;
			StaticData.questionPassCount=0;
			return arrQuestionsDatas;
		}
		
		arrQuestionsDatas = new ArrayList<CNAQuestionsData>();
		
		objResponse = objResponse.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?><quiz>", "");
		objResponse = objResponse.replace("</quiz>", "");
		
		String workobjResponse = objResponse.substring(1);
		Integer listcountnumber = 0;
		String listcountString = "";
				
		listcountString = workobjResponse.substring(0, workobjResponse.indexOf(";",0));
		
		try{
			listcountnumber = Integer.parseInt(listcountString);
		} catch (Exception e)
		{
			System.out.println("Exception"+ e.getMessage());
			listcountnumber = 5;
		}

		workobjResponse = workobjResponse.replace(listcountString+";","");
			
		while(listcountnumber > 0)
		{
			cnaQuestionsData = new CNAQuestionsData();
			
			// A question record reads: answer letter, question, options A to D, then the ID and
			// rationale, all ending in "~".
			cnaQuestionsData.strCorrectAnswer = workobjResponse.substring(0, workobjResponse.indexOf("~"));
			workobjResponse = workobjResponse.replaceFirst(Pattern.quote(cnaQuestionsData.strCorrectAnswer+"~"), "");
			cnaQuestionsData.strCourseMaterialQuestion=workobjResponse.substring(0, workobjResponse.indexOf("~"));
			//Replace Course Question
			workobjResponse = workobjResponse.substring(cnaQuestionsData.strCourseMaterialQuestion.length()+1);
			
			cnaQuestionsData.strOptions=new String[4];
			
			String opt1 = workobjResponse.substring(0, workobjResponse.indexOf("~"));
			//Replace Option A
			workobjResponse = workobjResponse.substring(opt1.length()+1);
			cnaQuestionsData.strOptions[0] =opt1;
			
			String opt2 = workobjResponse.substring(0, workobjResponse.indexOf("~"));
			//Replace Option B
			workobjResponse = workobjResponse.substring(opt2.length()+1);
			cnaQuestionsData.strOptions[1]=opt2;
			
			String opt3= workobjResponse.substring(0, workobjResponse.indexOf("~"));

			//Replace Option C
			workobjResponse = workobjResponse.substring(opt3.length()+1);
			cnaQuestionsData.strOptions[2]=opt3;
			
			String opt4= workobjResponse.substring(0, workobjResponse.indexOf("~"));
			
			//Replace Option D and the character after its separator
			workobjResponse = workobjResponse.substring(opt4.length()+2);
			cnaQuestionsData.strOptions[3]=opt4;
			
			cnaQuestionsData.strQuestionsID = workobjResponse.substring(0, workobjResponse.indexOf("~"));
			workobjResponse = workobjResponse.replaceFirst(Pattern.quote(cnaQuestionsData.strQuestionsID+"~"), "");

			cnaQuestionsData.strRationale=workobjResponse.substring(0, workobjResponse.indexOf("~"));
			//Replace rationale
			workobjResponse = workobjResponse.substring(cnaQuestionsData.strRationale.length()+1);
			
			// Replaces the letters A to D with the matching option text; any other value is kept
			// unchanged as the answer.
			if(cnaQuestionsData.strCorrectAnswer.equals("A")){
				cnaQuestionsData.strCorrectAnswer=cnaQuestionsData.strOptions[0];
			}else if(cnaQuestionsData.strCorrectAnswer.equals("B")){
				cnaQuestionsData.strCorrectAnswer=cnaQuestionsData.strOptions[1];
			}else if(cnaQuestionsData.strCorrectAnswer.equals("C")){
				cnaQuestionsData.strCorrectAnswer=cnaQuestionsData.strOptions[2];
			}else if(cnaQuestionsData.strCorrectAnswer.equals("D")){
				cnaQuestionsData.strCorrectAnswer=cnaQuestionsData.strOptions[3];
			}
			

			arrQuestionsDatas.add(cnaQuestionsData);
			
			listcountnumber--;
			
		}

		// Counters are reset after parsing, so a new quiz starts at zero.
		StaticData.questionCount=0;
		StaticData.questionPassCount=0;
		
		return arrQuestionsDatas;
	}
	
	
	
	public static ArrayList<CNAQuizSummary> getQuizDetail(Context context, String class_id) throws SocketTimeoutException, TimeoutException {
		Dictionary<String, String> param = new Hashtable<String, String>();
		QWebService.initialize(baseWork + "wslistqs.aspx");
		
		param.put("QuizId", class_id);
		String objResponse;
		ArrayList<CNAQuizSummary> arrQuizSummaries = null;
		CNAQuizSummary cnaQuizSummary = null;
		QBoolean callSuccess = new QBoolean(false);
		objResponse = QWebService.callRestService(context, null, param, callSuccess);
		
		if (objResponse == null || objResponse.equals("")) {
			return arrQuizSummaries;
		}
		
		arrQuizSummaries = new ArrayList<CNAQuizSummary>();
		
		objResponse = objResponse.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?><class>", "");
		objResponse = objResponse.replace("</class>", "");
		
		String workobjResponse = objResponse.substring(1);
		Integer listcountnumber = 0;
		String listcountString = "";
				
		listcountString = workobjResponse.substring(0, workobjResponse.indexOf(";",0));
		
		try{
			listcountnumber = Integer.parseInt(listcountString);
		} catch (Exception e)
		{
			System.out.println("Exception"+ e.getMessage());
			listcountnumber = 5;
		}

		workobjResponse = workobjResponse.replace(listcountString+";","");
			
		while(listcountnumber > 0)
		{
			cnaQuizSummary = new CNAQuizSummary();

			// A summary record has five "~"-terminated fields, each removed by length plus one for
			// its separator.
			cnaQuizSummary.questionId = workobjResponse.substring(0, workobjResponse.indexOf("~"));
			workobjResponse = workobjResponse.substring(cnaQuizSummary.questionId.length()+1);
			
			cnaQuizSummary.question = workobjResponse.substring(0, workobjResponse.indexOf("~"));
			workobjResponse = workobjResponse.substring(cnaQuizSummary.question.length()+1);
			
			cnaQuizSummary.answer = workobjResponse.substring(0, workobjResponse.indexOf("~"));
			workobjResponse = workobjResponse.substring(cnaQuizSummary.answer.length()+1);
			
			cnaQuizSummary.rationale=workobjResponse.substring(0, workobjResponse.indexOf("~"));
			workobjResponse = workobjResponse.substring(cnaQuizSummary.rationale.length()+1);
			
			// The fifth field is also stored in answer, so the third field's value does not
			// survive.
			cnaQuizSummary.answer = workobjResponse.substring(0, workobjResponse.indexOf("~"));
			workobjResponse = workobjResponse.substring(cnaQuizSummary.answer.length()+1);
			
			// quizId is taken from the argument, not from the reply.
			cnaQuizSummary.quizId = class_id;
			
			arrQuizSummaries.add(cnaQuizSummary);
			
			listcountnumber--;
			
		}
		
		return arrQuizSummaries;
	}
}
