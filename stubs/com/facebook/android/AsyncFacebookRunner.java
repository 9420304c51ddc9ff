// Stand-in for the Facebook SDK's AsyncFacebookRunner (a sign-in service, not rebuilt): Graph API
// requests over HTTP on a background thread, and logout. The Graph API's base address is the
// system property facebook.graph.url.
package com.facebook.android;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AsyncFacebookRunner
{
	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook)
	{
		this.facebook = facebook;
	}

	public void request(String graphPath, RequestListener listener)
	{
		request(graphPath, new Bundle(), "GET", listener, null);
	}

	public void request(final String graphPath, final Bundle params, final String httpMethod,
			final RequestListener listener, final Object state)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					String body = send(graphPath, params, httpMethod);
					JSONObject error;
					try
					{
						error = new JSONObject(body).optJSONObject("error");
					}
					catch (JSONException e)
					{
						error = null;
					}
					if (error != null)
						listener.onFacebookError(new FacebookError(error.optString("message")), state);
					else
						listener.onComplete(body, state);
				}
				catch (FileNotFoundException e)
				{
					listener.onFileNotFoundException(e, state);
				}
				catch (MalformedURLException e)
				{
					listener.onMalformedURLException(e, state);
				}
				catch (IOException e)
				{
					listener.onIOException(e, state);
				}
			}
		}.start();
	}

	/** Params go in the query for GET and in the body otherwise; a valid session adds its token. */
	private String send(String graphPath, Bundle params, String httpMethod) throws IOException
	{
		// Unlike the real SDK, no format=json parameter is added, and non-GET params go as a
		// form-encoded body rather than multipart.
		Uri.Builder query = new Uri.Builder();
		for (String key : params.keySet())
			query.appendQueryParameter(key, String.valueOf(params.get(key)));
		if (facebook.isSessionValid())
			query.appendQueryParameter("access_token", facebook.getAccessToken());
		String encoded = query.build().getEncodedQuery();
		boolean get = httpMethod.equals("GET");
		String url = System.getProperty("facebook.graph.url", "https://graph.facebook.com/") + graphPath;

		HttpURLConnection conn = (HttpURLConnection) new URL(get && encoded != null ? url + "?" + encoded : url).openConnection();
		conn.setRequestMethod(httpMethod);
		if (!get && encoded != null)
		{
			conn.setDoOutput(true);
			conn.getOutputStream().write(encoded.getBytes("UTF-8"));
		}
		InputStream in;
		try
		{
			in = conn.getInputStream();
		}
		catch (IOException e)
		{
			in = conn.getErrorStream();
			if (in == null)
				throw e;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; )
			body.write(buffer, 0, n);
		in.close();
		return body.toString("UTF-8");
	}

	/** Forgets the session on a background thread. */
	public void logout(Context context, final RequestListener listener)
	{
		// Only clears the token in memory; the real SDK also sends a logout request to Facebook
		// and passes its reply to onComplete.
		new Thread()
		{
			@Override
			public void run()
			{
				facebook.setAccessToken(null);
				facebook.setAccessExpires(0);
				listener.onComplete("true", null);
			}
		}.start();
	}

	public interface RequestListener
	{
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
