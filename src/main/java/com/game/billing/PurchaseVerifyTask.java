/*
 * Posts a purchase's signature and signed data as JSON to a verify URL in the background and maps
 * the reply to an ErrorType. doInBackground builds the body with genContent and sends it through
 * executePost, which follows 301/302 redirects by posting the same body again. It then reads the
 * response and parses errorCode. onPostExecute hands the result to the VerifyListener on the UI
 * thread, so the listener may touch views.
 */
package com.game.billing;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVerifyTask extends AsyncTask<Void, Void, ErrorType> {
	/**
	 * Connect and read timeouts in milliseconds, 10 seconds each.
	 */
	private static final int HTTP_TIMEOUT = 10000;
	
	public interface VerifyListener
	{
		public void onVerifyFinished(ErrorType errorType);
	}
	
	private Purchase _purchase;
	private VerifyListener _listener;
	private String _url;
	
	public PurchaseVerifyTask(Purchase purchase, String url, VerifyListener listener) {
		_purchase = purchase;
		_url = url;
		_listener = listener;
	}
	
	private HttpURLConnection executePost(URLConnection uc, String params) throws Exception
	 {
	        HttpURLConnection conn = (HttpURLConnection) uc;
	        conn.setRequestMethod("POST");
	        conn.setDoInput(true);
	        conn.setDoOutput(true);
	        conn.setConnectTimeout(HTTP_TIMEOUT);
	        conn.setReadTimeout(HTTP_TIMEOUT);
	        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
	        wr.writeBytes(params);
	        wr.flush();
	        wr.close();
	        
	        // Starts the query
	        conn.connect();
	        int responseCode = conn.getResponseCode();
	        // On a redirect the Location header is opened as a new connection and the same body is
	        // posted there, recursively, until a non-redirect response comes back.
	        if(responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM)
	        {
	            // 处理重定向的问题
	            String redirectUrl = conn.getHeaderField("location");
	            uc = new URL(redirectUrl).openConnection();
	            return executePost(uc, params);
	        }
	        
	        return conn;
	 }
	
	@Override
	protected ErrorType doInBackground(Void... params) {

		// Stays UNKNOWN for any non-200 status or for a failure that is not an IOException, such
		// as a JSON parse error.
		ErrorType result = ErrorType.UNKNOWN;
        
		HttpURLConnection urlConnection = null;
		
        try {
        	URL url = new URL(_url);
        	urlConnection = executePost(url.openConnection(), genContent());
        	
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                int maxSize = 1024;
                byte[] bytes = new byte[maxSize];
                InputStream input = urlConnection.getInputStream();

                ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();               
                // read returns -1 at end of stream, which ends the loop; the whole body is
                // buffered before it is parsed.
                for (int count; (count = input.read(bytes, 0, maxSize)) > 0;) {
                	bufferStream.write(bytes, 0, count);
                }
                
                JSONObject json = new JSONObject(bufferStream.toString());
                int errorCode = json.getInt("errorCode");
                
                // An errorCode of 0 or less counts as verified; for example, a reply with
                // errorCode 3 yields SERVER_VERIFY_ERROR.
                if (errorCode > 0) {
                    result = ErrorType.SERVER_VERIFY_ERROR;
                } else {
                	result = ErrorType.NONE;
                }
        
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // SocketTimeoutException is an IOException, so every I/O failure, connection errors
            // included, is reported as TIMEOUT.
            if (ex instanceof SocketTimeoutException
            		|| ex instanceof IOException) {
            	result = ErrorType.TIMEOUT;
            }
        } finally {
            // Releases the connection whenever executePost returned one, even if reading the reply
            // failed.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

		return result;
	}
	
	/**
	 * Body fields: the Cocos2dx package name, the purchase signature and the purchase's original
	 * JSON.
	 */
	private String genContent() throws JSONException {
		JSONObject object = new JSONObject();

		object.put("packageName", Cocos2dxHelper.getCocos2dxPackageName());
		object.put("signature", _purchase.getSignature());
		object.put("signedData", _purchase.getOriginalJson());

		return object.toString();
	}
	
	@Override
	protected void onPostExecute(ErrorType result) {
		_listener.onVerifyFinished(result);
	}
	
	private String readInputStream(InputStream inputStream, String encode) {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		byte[] data = new byte[1024];

		int len = 0;

		String result = "";

		if (inputStream != null) {

			try {

				while ((len = inputStream.read(data)) != -1) {

					byteArrayOutputStream.write(data, 0, len);

				}

				result = new String(byteArrayOutputStream.toByteArray(), encode);

			} catch (IOException e) {

				e.printStackTrace();

			}

		}

		return result;

	}

}
