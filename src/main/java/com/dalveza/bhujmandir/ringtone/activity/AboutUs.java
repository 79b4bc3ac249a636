/*
 * Shows a fixed credits page. onCreate hides the title bar, inflates the layout and builds the
 * whole page as an HTML string in code. It renders that string in the WebView, then installs a
 * Chrome client whose progress callback only defers to the base class.
 */
package com.dalveza.bhujmandir.ringtone.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalveza.bhujmandir.ringtone.R;

public class AboutUs extends AppCompatActivity {

	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before setContentView, because requesting a window feature after content
		// has been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_us);

		webView = (WebView) findViewById(R.id.webView1);

		// The img tags point into the image directory of the app's asset folder, so bhujlogo.png
		// and more.png must sit in assets/image for the logos to appear.
		String customHtml = "<html><body>" +
				"<h3 style=\"text-align:center;\">Published With The Due Blessings Of:</h3>" +
				"<p style=\"text-align:center;text-color:blue\">" +
				"H.H. Acharya Maharaj 1008<br>Shree Example Patron,<br>Example Diocese, Example City" +
				"</P>" +
				"<h3 style=\"text-align:center;\">Published by:</h3>" +
				"<p style=\"text-align:center;\"><img src=\"file:///android_asset/image/bhujlogo.png\"  style=\"max-height:100%;max-width:100%;\"><p style=\"text-align:center;\">" +
				"Example Temple<br> Example Town<br>Example Mahant <br>" +
				"<p style=\"text-align:center;\"><a href=\"http://temple.example/\" style=\"color:orange;\">www.temple.example</a></p>" +
				"<p style=\"text-align:center;\"><a href=\"https://play.google.com/store/apps/developer?id=Example%20Developer&hl=en/\" style=\"text-align:center;\"><img src=\"file:///android_asset/image/more.png\"  style=\"max-height:100%;max-width:100%;\"></a></p>" +
				"</body></html>";

		webView.loadData(customHtml, "text/html", "UTF-8");
		// This load supersedes the previous loadData call. Passing the asset folder as the base
		// URL lets the page resolve its asset image sources.
		webView.loadDataWithBaseURL("file:///android_asset/", customHtml, "text/html", "utf-8", null);


		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}
		});

	}
}
