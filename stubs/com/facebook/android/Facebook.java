// Stand-in for the Facebook SDK's Facebook class (a sign-in service, not rebuilt): it keeps the
// session's token, starts the login screen that Facebook's app would show and reads its result,
// and shows dialog pages in a WebView. Only the members that the plug-in calls.
package com.facebook.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Facebook
{
	private static final int AUTHORIZE_REQUEST = 32665;
	private static final String DIALOG_URL = "https://m.facebook.com/dialog/";
	private static final String REDIRECT_URI = "fbconnect://success";

	private final String appId;
	private String accessToken;
	private long accessExpires;
	private DialogListener authorizeListener;

	public Facebook(String appId)
	{
		this.appId = appId;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(String token)
	{
		accessToken = token;
	}

	public long getAccessExpires()
	{
		return accessExpires;
	}

	public void setAccessExpires(long time)
	{
		accessExpires = time;
	}

	/** A token whose expiry is 0 (never) or still ahead. */
	public boolean isSessionValid()
	{
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/**
	 * This stub always starts the Facebook app's login screen; the real SDK falls back to a
	 * WebView login when that app cannot be used.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener)
	{
		authorizeListener = listener;
		Intent intent = new Intent().setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth");
		intent.putExtra("client_id", appId).putExtra("scope", TextUtils.join(",", permissions));
		activity.startActivityForResult(intent, AUTHORIZE_REQUEST);
	}

	/**
	 * Here any non-OK result is a cancel, every error extra becomes a FacebookError, and a result
	 * with no token still completes. The real SDK turns a cancelled result carrying data into
	 * onError, access_denied into onCancel, and a missing token into an error.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != AUTHORIZE_REQUEST)
			return;
		if (resultCode != Activity.RESULT_OK)
			authorizeListener.onCancel();
		else if (data.getStringExtra("error") != null)
			authorizeListener.onFacebookError(new FacebookError(data.getStringExtra("error")));
		else
		{
			accessToken = data.getStringExtra("access_token");
			String expiresIn = data.getStringExtra("expires_in");
			accessExpires = expiresIn == null || expiresIn.equals("0") ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
			authorizeListener.onComplete(data.getExtras());
		}
	}

	/** No Facebook app here to refresh from: a valid session is handed back as it is. */
	public void extendAccessToken(Context context, ServiceListener listener)
	{
		if (!isSessionValid())
		{
			listener.onFacebookError(new FacebookError("No valid session to extend"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putLong("expires_in", accessExpires);
		listener.onComplete(values);
	}

	public void dialog(Context context, String action, DialogListener listener)
	{
		dialog(context, action, new Bundle(), listener);
	}

	public void dialog(Context context, String action, Bundle params, final DialogListener listener)
	{
		Uri.Builder url = Uri.parse(DIALOG_URL + action).buildUpon();
		params.putString("app_id", appId);
		params.putString("redirect_uri", REDIRECT_URI);
		if (isSessionValid())
			params.putString("access_token", accessToken);
		for (String key : params.keySet())
			url.appendQueryParameter(key, String.valueOf(params.get(key)));

		final Dialog dialog = new Dialog(context);
		WebView webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (!url.startsWith(REDIRECT_URI))
					return false;
				dialog.dismiss();
				Uri uri = Uri.parse(url);
				Bundle values = new Bundle();
				for (String name : uri.getQueryParameterNames())
					values.putString(name, uri.getQueryParameter(name));
				String error = values.getString("error");
				if (error == null)
					listener.onComplete(values);
				else if (error.equals("access_denied"))
					listener.onCancel();
				else
					listener.onFacebookError(new FacebookError(error));
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				dialog.dismiss();
				listener.onError(new DialogError(description));
			}
		});
		webView.loadUrl(url.build().toString());
		dialog.setContentView(webView);
		dialog.show();
	}

	public interface DialogListener
	{
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public interface ServiceListener
	{
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(Error e);
	}
}
