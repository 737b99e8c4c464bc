/*
 * Shows the travel tips list on its own screen. onCreate binds an empty adapter and starts one
 * SyncService load. The onDataRequestSuccess and onDataRequestFail overrides handle the outcome.
 */
package com.evdafen.mlyz.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.SyncService;
import com.evdafen.mlyz.adapter.CxtsAdapter;
import com.evdafen.mlyz.exception.ExceptionInfo;
import com.evdafen.mlyz.port.CxtsPort;

public class ScenicCxtsActivity extends BaseActivity{
	CxtsPort mCxtsPort;
	CxtsAdapter mCxtsAdapter;
	ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_cxts);
		
		mListView=(ListView) findViewById(R.id.scenic_cxts_listview);
		mCxtsAdapter=new CxtsAdapter(this, null);
		mListView.setAdapter(mCxtsAdapter);
		startLoad();
		
	}
	
	/**
	 * 开始加载请求
	 */
	private void startLoad() {
		// Builds a new port for each load, and the success handler reads its list.
		mCxtsPort=new CxtsPort();
		SyncService ss=new SyncService(this, mCxtsPort);
		ss.mIsShowLoadDialog=true;
		ss.execute();
				
	}
	
	
	@Override
	public void onDataRequestSuccess() {
		// A null or empty result leaves the adapter's current rows in place.
		if (mCxtsPort.getmList() != null && mCxtsPort.getmList().size() > 0) {
			mCxtsAdapter.setmList(mCxtsPort.getmList());
		}
	}

	@Override
	public void onDataRequestFail(ExceptionInfo error) {
		// Failure handling is left entirely to BaseActivity.
		super.onDataRequestFail(error);
	}

}
