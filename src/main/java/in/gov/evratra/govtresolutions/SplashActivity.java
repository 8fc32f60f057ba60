/*
 * Splash screen that applies a font to its labels and then opens SearchInputActivity, either after
 * a delay or when the user taps start. It also offers a button for sending feedback by email. The
 * activityStarted flag links the two launch paths, so the delayed runnable skips its launch when
 * the button already ran.
 */
package in.gov.evratra.govtresolutions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class SplashActivity extends Activity {
	
	private boolean activityStarted;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		setupFonts();
		handler = new Handler();
		Runnable delayRunnable = new Runnable() {
			@Override
			public void run() {
				// False unless startMainActivity has already run, in which case the delayed launch
				// is skipped.
				if (!activityStarted) {
					Intent intent = new Intent(getApplicationContext() ,
						SearchInputActivity.class);
					startActivity(intent);
				}
			}
		};
		// The delay is 5000 ms. onDestroy removes the callback, so it doesn't fire after this
		// activity is gone.
		handler.postDelayed(delayRunnable, 5000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null as the token removes every pending callback and message on this handler.
		handler.removeCallbacksAndMessages(null);
	}
	
	void setupFonts(){
		Typeface gothicFont = Typeface.createFromAsset(getAssets(),"fonts/gothic_c.TTF");
		TextView titleTextView = (TextView) findViewById(R.id.SplashTitle);
		titleTextView.setTypeface(gothicFont);
		TextView subTitleTextView = (TextView) findViewById(R.id.SplashSubTitle);
		subTitleTextView.setTypeface(gothicFont);
		TextView footer1 = (TextView) findViewById(R.id.footerLine1);
		footer1.setTypeface(gothicFont);
		TextView footer2 = (TextView) findViewById(R.id.footerLine2);
		footer2.setTypeface(gothicFont);
		TextView footer3 = (TextView) findViewById(R.id.footerLine3);
		footer3.setTypeface(gothicFont);
		TextView footer4 = (TextView) findViewById(R.id.footerLine4);
		footer4.setTypeface(gothicFont);
		TextView footer5 = (TextView) findViewById(R.id.footerLine5);
		footer5.setTypeface(gothicFont);
	}
	
    /** Called when the user clicks the start button */
    public void startMainActivity(View view) {
        Intent intent = new Intent(this, SearchInputActivity.class);
        startActivity(intent);
        // Set after launching, so a delayed runnable that fires later does not open a second
        // SearchInputActivity.
        activityStarted = true;
    }
    
    public void sendFeedbackEmail(View view){
    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to apps that handle email.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { getResources().getString(R.string.support_email)});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Feedback on GR App");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				"Hello ..");
		try {
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(SplashActivity.this,
					"There are no email clients installed.",
					Toast.LENGTH_SHORT).show();
		}
    }



}
