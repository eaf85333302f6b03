/*
 * Posts a push message to a list of QuickBlox user ids from a background thread. doInBackground
 * flattens the id list into one string and calls insert. insert sends the ids and the message as a
 * form POST to the Admin send_GCM script and logs the response body. Because an AsyncTask runs
 * only once, each send needs a new instance and a call to execute.
 */
package com.RaldaDex.PassoTime.Application;

import android.os.AsyncTask;
import android.util.Log;

import com.quickblox.core.helper.StringifyArrayList;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Sending_GCM_Manual extends AsyncTask<String, String, String>{

	/**
	 * Ids to notify; only their toString form reaches the server.
	 */
	StringifyArrayList<Integer> userIds;
	public Sending_GCM_Manual(StringifyArrayList<Integer> userIds, String msg){
		this.userIds = userIds;
		this.msg = msg;
	}
	
	/**
	 * is, result and line carry data between the three stages of insert: the response stream, the
	 * text read from it, and the current line.
	 */
	InputStream is=null;
	String result=null;
	String line=null;
	int code;
	String qbid = "";
	String message = "";
	String temp = "";
	String msg;
	public void insert(){
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ids", qbid));
		nameValuePairs.add(new BasicNameValuePair("message", message));
		
		Log.e("Sending Sending_GCM_Manual", qbid+"\n"+message);
		try{
			HttpClient httpclient = new DefaultHttpClient();
			// The POST blocks until the server answers, which is why insert runs only from
			// doInBackground.
			HttpPost httppost = new HttpPost(ApplicationHelper.services_url+"Admin/send_GCM.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		}
		catch(Exception e){

		}
		
		try{
			// Decoded as ISO-8859-1 with an 8-character buffer, adding a newline after each line;
			// if the POST failed, is stays null, the exception here is swallowed, and result stays
			// null.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			result = sb.toString();
		}
		catch(Exception e){

		}
		
		try{
			// Any 0 anywhere in the body is logged as a failure; a null result throws here and is
			// logged as Fail 3.
			if(result.contains("0")){
				Log.e("Inserted","Sorry, Try Again");
			}
			Log.e("result",""+result);
		}
		catch(Exception e){
			Log.e("Fail 3", e.toString());
		}
		
	}
	
	@Override
	protected String doInBackground(String... params) {
		// strip the list brackets to get a comma separated id string
		temp = userIds.toString().replace("[", "");
		// Only the brackets are removed, so any separators that toString produced stay as they
		// are.
		qbid = temp.replace("]", "");
		message = msg;
	
		insert();
		return null;
	}
}
