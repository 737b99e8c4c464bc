package com.evdafen.mlyz.adapter;

/** Only named by the code, as the type of an unused field in ScenicSpotMxActivity. */
public class TjScenicAdapter {
}
