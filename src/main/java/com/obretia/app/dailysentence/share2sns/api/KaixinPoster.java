/*
 * Posts a text record to the Kaixin API. It reads the saved Kaixin access token from TokenStore
 * and sends it with the message as a UTF-8 form POST. It then reads the whole reply and reports
 * success when the JSON reply has a non-empty rid field. Nothing is thrown to the caller; every
 * failure is printed and ends as false.
 */
package com.obretia.app.dailysentence.share2sns.api;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class KaixinPoster {
	private TokenStore tokenStore;

	public KaixinPoster(Context context)
	{
		this.tokenStore = new TokenStore(context);
	}
	
    /**
     * Copies the stream into memory in 1 KB chunks until read returns -1; the input stream itself
     * is left open for the caller.
     */
    private byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        
        while ((length = is.read(buffer)) != -1) {
            os.write(buffer, 0, length);
        }
        
         os.close();
         return os.toByteArray();
     }
	
	/**
	 * Returns true when the reply carries a record id ("rid"). A network error, a JSON error or a
	 * missing field gives false.
	 */
	public boolean postRecord(String msg)
	{
		// An empty string comes back when no Kaixin token was saved, and the request is still sent
		// with it.
		String accessToken = tokenStore.getKaixinAccessToken();
		String url = "https://api.kaixin001.com/records/add.json?";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("access_token", accessToken));
		formparams.add(new BasicNameValuePair("content", msg));
        try {
			
			// If building the form entity throws, the exception is only printed and the request
			// goes out without a body.
			httpPost.setEntity(new UrlEncodedFormEntity(formparams, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean isSuccess = false;
		HttpClient httpClient = HttpClientFactory.createClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity entity = httpResponse.getEntity(); 
			InputStream inputStream = entity.getContent();
			try {
				byte[] by = readAllBytes(inputStream);
			    // Decoded with the platform default charset rather than explicitly as UTF-8.
			    String json = new String(by);  
			    Log.i("==============postLog", json);
			    
				if(inputStream != null)
				{
					// JSONObject.get throws when rid is absent, and the catch below turns that
					// into false. Any present value, number or string, becomes text by
					// concatenation, so a non-empty value gives true.
					String reply = "" + new JSONObject(json).get("rid");
					if (reply != null)
						isSuccess = reply.length() > 0;
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
}
