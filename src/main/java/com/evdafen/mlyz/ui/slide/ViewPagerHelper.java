package com.evdafen.mlyz.ui.slide;

/** Only named by the code: HomeActivity creates one and calls nothing on it. */
public class ViewPagerHelper {
}
