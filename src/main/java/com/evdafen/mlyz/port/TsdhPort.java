/*
 * Fetches a JSON list of contact entries and turns it into TsdhBean objects, each holding a code,
 * name, department, address, phone, fax, email and website. getUrl builds a request from UrlLib
 * with no parameters, and getDataBase, which overrides the Upload method, reads the reply, maps
 * each element of "list" and stores the list for getmList.
 */
package com.evdafen.mlyz.port;

import com.evdafen.mlyz.bean.TsdhBean;
import org.json.JSONArray;
import org.json.JSONObject;
import com.evdafen.mlyz.util.UrlLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class TsdhPort extends Upload{

	private static final String TAG = "TsdhPort";
	/**
	 * Null until getDataBase or setmList runs; after a parse it holds a fresh list, which is empty
	 * when totalSize is zero.
	 */
	private ArrayList<TsdhBean> mList;
	
	public ArrayList<TsdhBean> getmList() {
		return mList;
	}
	public void setmList(ArrayList<TsdhBean> mList) {
		this.mList = mList;
	}
	@Override
	public void getDataBase(InputStreamReader isr) throws Exception{
		ArrayList<TsdhBean> nlist=new ArrayList<TsdhBean>();
	    StringBuilder builder= new StringBuilder();
	    String s;
	    BufferedReader br = new BufferedReader(isr);
	    s = br.readLine();
	    while (s != null) {
	            builder.append(s);
	            s = br.readLine();
	    }
        JSONObject jsonObject = new JSONObject(builder.toString());
		// A missing totalSize or list key makes a getter throw JSONException, and a non-numeric
		// totalSize makes parseInt throw; in each case mList is left unchanged.
		String totalSize = jsonObject.getString("totalSize");
		if(totalSize!=null&&Integer.parseInt(totalSize)>0){
			JSONArray array = jsonObject.getJSONArray("list");
            // All ten keys are required in every element, because each getString throws when its
            // key is absent.
            if(array!=null&&array.length()>0)
            for(int i=0;i<array.length();i++){
            	TsdhBean mTsdhBean = new TsdhBean();
            	JSONObject mJsonObject = array.getJSONObject(i);
            	mTsdhBean.setLvc_code(mJsonObject.getString("lvc_code"));
            	mTsdhBean.setLvc_ordno(mJsonObject.getString("lvc_ordno"));
            	mTsdhBean.setLvc_address(mJsonObject.getString("lvc_address"));
            	mTsdhBean.setLvc_fax(mJsonObject.getString("lvc_fax"));
            	mTsdhBean.setLvc_website(mJsonObject.getString("lvc_website"));
            	mTsdhBean.setLvc_name(mJsonObject.getString("lvc_name"));
            	mTsdhBean.setLvc_id(mJsonObject.getString("lvc_id"));
            	mTsdhBean.setLvc_dept(mJsonObject.getString("lvc_dept"));
            	mTsdhBean.setLvc_email(mJsonObject.getString("lvc_email"));
            	mTsdhBean.setLvc_phone(mJsonObject.getString("lvc_phone"));
            	nlist.add(mTsdhBean);
            }
		}
		// Runs only after every element has been mapped, so a parse never stores a partially
		// filled list.
		setmList(nlist);
	}
	@Override
	protected String getUrl() {
		// Only the name is set; all the other UrlLib arguments are null.
		return UrlLib.UrlCreating("mtsdh", null, null, null, null, null, null, null);
	}
	
}
