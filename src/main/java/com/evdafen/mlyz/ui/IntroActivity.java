package com.evdafen.mlyz.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.evdafen.mlyz.R;

/**
 * The introduction shown over the home screen on the first start: a tap shows the next page, and
 * a tap on the last page closes it, revealing the home screen below.
 */
public class IntroActivity extends Activity {

	private ViewFlipper mFlipper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		mFlipper = (ViewFlipper) findViewById(R.id.main_flipper);
		mFlipper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tested before showNext, since ViewFlipper would wrap from the last page back to
				// the first.
				if (mFlipper.getDisplayedChild() == mFlipper.getChildCount() - 1) {
					finish();
				} else {
					mFlipper.showNext();
				}
			}
		});
	}
}
