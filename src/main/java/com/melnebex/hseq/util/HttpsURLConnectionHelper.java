/*
 * Sends a form-encoded POST and returns the response body as one string. getPostData throws for
 * any non-200 status or I/O error.
 */
package com.melnebex.hseq.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpsURLConnectionHelper {
	
	
	public String getPostData(String urlStr, String dataparams) throws Exception {
		DataOutputStream dos = null;
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			HttpURLConnection.setFollowRedirects(true);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:2.0b6) Gecko/20100101 Firefox/4.0b6");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			dos = new DataOutputStream(conn.getOutputStream());
			// The body goes out as raw UTF-8 bytes, so dataparams must already be URL-encoded
			// key=value pairs to match the declared Content-Type.
			dos.write(dataparams.getBytes("UTF-8"));
			dos.flush();
			int rc = conn.getResponseCode();
			// Only 200 counts as success, so other 2xx codes such as 201 also throw.
			if (HttpURLConnection.HTTP_OK != rc) {
				conn.disconnect();
				throw new Exception("Fail when connect:" + urlStr);
			}
			InputStream in = conn.getInputStream();
			br = new BufferedReader(new InputStreamReader(in));
			String str = null;
			// readLine drops line breaks, so the lines are joined with no separator; for example,
			// "a\nb" comes back as "ab".
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
			conn.disconnect();
			
		} catch (Exception ex) {
			// Every failure, including the non-200 exception thrown above, is rethrown wrapped so
			// the original becomes its cause.
			throw new Exception(ex);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (dos != null) {
					dos.close();
				}
			} catch (Exception ex) {
				throw new Exception(ex);
			}
		}
		
		
		Log.i("TAG", "s="+sb.toString());
		return sb.toString();
	}
}
