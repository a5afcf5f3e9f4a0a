package com.welreza.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.baidu.ssp.mobile.splash.AdListener;
import com.baidu.ssp.mobile.splash.SplashAdView;

/**
 * The launcher: shows the splash ad, then the home with the shelf once the ad closes or fails.
 */
public class SplashActivity extends Activity implements AdListener {

	static final String SPLASH_SLOT_ID = "2001";
	static final String APP_ID = "quanbenmianfeixiaoshuo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		SplashAdView splashAdView = new SplashAdView(this, SPLASH_SLOT_ID, APP_ID, (ViewGroup) findViewById(R.id.container));
		splashAdView.setListener(this);
	}

	private void openHome() {
		// a launcher left with Back opens nothing
		if (isFinishing()) {
			return;
		}
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}

	@Override
	public void onClose() {
		openHome();
	}

	@Override
	public void onFailedReceiveAd(String reason) {
		openHome();
	}
}
