/*
 * Splash screen that sets one of 34 background images, chosen at random, and then closes itself
 * after three seconds. The choice is made once in onCreate from a fresh Random. A Handler created
 * on the main thread posts a delayed finish(), and nothing in this class starts another activity.
 */
package com.evdafen.mlyz.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;

import java.util.Random;

public class SplashActivity extends Activity {

	public static final int TO_INTRO = 1;

	MlyzApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		View v = findViewById(R.id.main_splash);
		Random rand=new Random();
		// nextInt(35) returns 0 to 34; values 1 to 33 pick splash_1 to splash_33, and both 0 and
		// 34 fall to the final else and pick splash_34, so splash_34 shows with chance 2/35 and
		// each other image with 1/35.
		int i=rand.nextInt(35);
		if (i==1) {
			v.setBackgroundResource(R.drawable.splash_1);
		} else if (i==2) {
			v.setBackgroundResource(R.drawable.splash_2);
		}else if (i==3) {
			v.setBackgroundResource(R.drawable.splash_3);
		}else if (i==4) {
			v.setBackgroundResource(R.drawable.splash_4);
		}else if (i==5) {
			v.setBackgroundResource(R.drawable.splash_5);
		}else if (i==6) {
			v.setBackgroundResource(R.drawable.splash_6);
		}else if (i==7) {
			v.setBackgroundResource(R.drawable.splash_7);
		}else if (i==8) {
			v.setBackgroundResource(R.drawable.splash_8);
		}else if (i==9) {
			v.setBackgroundResource(R.drawable.splash_9);
		}else if (i==10) {
			v.setBackgroundResource(R.drawable.splash_10);
		}else if (i==11) {
			v.setBackgroundResource(R.drawable.splash_11);
		}else if (i==12) {
			v.setBackgroundResource(R.drawable.splash_12);
		}else if (i==13) {
			v.setBackgroundResource(R.drawable.splash_13);
		}else if (i==14) {
			v.setBackgroundResource(R.drawable.splash_14);
		}else if (i==15) {
			v.setBackgroundResource(R.drawable.splash_15);
		}else if (i==16) {
			v.setBackgroundResource(R.drawable.splash_16);
		}else if (i==17) {
			v.setBackgroundResource(R.drawable.splash_17);
		}else if (i==18) {
			v.setBackgroundResource(R.drawable.splash_18);
		}else if (i==19) {
			v.setBackgroundResource(R.drawable.splash_19);
		}else if (i==20) {
			v.setBackgroundResource(R.drawable.splash_20);
		}else if (i==21) {
			v.setBackgroundResource(R.drawable.splash_21);
		}else if (i==22) {
			v.setBackgroundResource(R.drawable.splash_22);
		}else if (i==23) {
			v.setBackgroundResource(R.drawable.splash_23);
		}else if (i==24) {
			v.setBackgroundResource(R.drawable.splash_24);
		}else if (i==25) {
			v.setBackgroundResource(R.drawable.splash_25);
		}else if (i==26) {
			v.setBackgroundResource(R.drawable.splash_26);
		}else if (i==27) {
			v.setBackgroundResource(R.drawable.splash_27);
		}else if (i==28) {
			v.setBackgroundResource(R.drawable.splash_28);
		}else if (i==29) {
			v.setBackgroundResource(R.drawable.splash_29);
		}else if (i==30) {
			v.setBackgroundResource(R.drawable.splash_30);
		}else if (i==31) {
			v.setBackgroundResource(R.drawable.splash_31);
		}else if (i==32) {
			v.setBackgroundResource(R.drawable.splash_32);
		}else if (i==33) {
			v.setBackgroundResource(R.drawable.splash_33);
		}else {
			v.setBackgroundResource(R.drawable.splash_34);
		}


		// The Handler is created in onCreate on the main thread, so after 3000 ms the Runnable
		// runs there and calls finish(); it is posted even if the user leaves the screen sooner.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 3000);

	}
}
