package com.dranelia.adhirl;

import android.content.Context;

import com.dranelia.net.webservices.QBoolean;
import com.dranelia.net.webservices.QWebService;

import java.net.SocketTimeoutException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CNAWebService {
	
	/*
	*	This function is used to initialize the base url of web service
	*   @params : String url
	*   @return : void
	*/
	public static void initialize(String url) {
		QWebService.initialize(url);
	}
	
	/*
	*	This function is used to call the user registration service
	*   @params : Context context
	*   @params : String registerParam
	*   @return : Dictionary<String, String> 
	*/
	public static Dictionary<String, String> doUserRegistration(Context context, String registerParam) 
													throws SocketTimeoutException,TimeoutException {
		Dictionary<String, String> param = new Hashtable<String, String>();
		// This overrides any base URL set by initialize, so later calls on the shared service also
		// go to this endpoint. The cna.registerURL setting points it elsewhere.
		QWebService.initialize(System.getProperty("cna.registerURL", "http://203.0.113.10/friend_circle/webservice/register/"));
		
		param.put("json", registerParam);
		
		Dictionary<String, String> resParam = null;
		QBoolean callSuccess = new QBoolean(false);
		String objResponse = QWebService.callRestService(context, null, param, callSuccess);
		
		if(null != objResponse && !objResponse.equals("")) {
			try {
				JSONArray array = new JSONArray(objResponse);
				// Only the first element of the response array is read; an empty array or a missing
				// key throws JSONException, which is caught, and null is returned as for a failed call.
				JSONObject jsonObject = array.getJSONObject(0);
				resParam = new Hashtable<String, String>();
				if (jsonObject.getBoolean("status")){
					resParam.put("id", jsonObject.getString("id"));
					resParam.put("message",  jsonObject.getString("result"));
				}
				else {
					resParam.put("message",  jsonObject.getString("message"));
					resParam.put("id","-1");
				}

				
			} catch (JSONException e) {
				e.printStackTrace();
				resParam = null;
			}
		}
		
		return resParam;
	}
}
