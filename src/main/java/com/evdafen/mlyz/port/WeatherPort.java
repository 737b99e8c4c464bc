/*
 * Fetches a weather report either for a city name or for a longitude/latitude pair, depending on
 * which constructor is used, and parses the JSON reply into the WeatherBean returned by
 * getWeatherBean. getDataBase, which overrides the Upload method, reads the top-level error,
 * status and date, then builds one WeatherCity for each element of "results", with its index
 * entries and its per-day weather data. Every key is checked with has() before it is read, so a
 * missing key leaves its field unset instead of failing.
 */
package com.evdafen.mlyz.port;

import com.evdafen.mlyz.bean.WeatherBean;
import org.json.JSONArray;
import org.json.JSONObject;
import com.evdafen.mlyz.util.UrlLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class WeatherPort extends Upload{

	private static final String TAG = "WeatherPort";
	/**
	 * Created with the port and never cleared by getDataBase, so a second parse on the same
	 * instance appends its cities after those from the first.
	 */
	private WeatherBean weatherBean=new WeatherBean();
	private String cityName;
	private String lng;
	private String lat;

	
	/**
	 * Leaves cityName null, so getUrl sends only the coordinates.
	 */
	public WeatherPort(String lng,String lat){
		this.lng=lng;
		this.lat=lat;
	}
	/**
	 * Leaves lng and lat null, so getUrl sends only the city name.
	 */
	public WeatherPort(String cityName){
		this.cityName=cityName;
	}
	
	public WeatherBean getWeatherBean() {
		return weatherBean;
	}
	public void setWeatherBean(WeatherBean weatherBean) {
		this.weatherBean = weatherBean;
	}
	@Override
	public void getDataBase(InputStreamReader isr) throws Exception{
		
	    StringBuilder builder= new StringBuilder();
	    String s;
	    BufferedReader br = new BufferedReader(isr);
	    // readLine strips line terminators, so the body is rebuilt as one string with its lines
	    // joined directly.
	    s = br.readLine();
	    while (s != null) {
	            builder.append(s);
	            s = br.readLine();
	    }
        JSONObject jsonObject = new JSONObject(builder.toString());
        if(jsonObject.has("error")){
        	// Read as an int, so an error value that is present but not numeric throws
        	// JSONException and aborts the parse.
        	weatherBean.setError(jsonObject.getInt("error"));
        }
        if(jsonObject.has("status")){
        	weatherBean.setStatus(jsonObject.getString("status"));
        }
        if(jsonObject.has("date")){
        	weatherBean.setDate(jsonObject.getString("date"));
        }
		if(jsonObject.has("results")){
			JSONArray array = jsonObject.getJSONArray("results");
            // Cities are added to results in reply order, so a reply with two elements gives
            // results entries 0 and 1 in that same order.
            if(array!=null&&array.length()>0)
            for(int i=0;i<array.length();i++){
            	WeatherBean.WeatherCity mWeatherCity = new WeatherBean.WeatherCity();
            	JSONObject mJsonObject = array.getJSONObject(i);
                if(mJsonObject.has("currentCity")){
                	mWeatherCity.setCurrentCity(mJsonObject.getString("currentCity"));
                }
                if(mJsonObject.has("pm25")){
                	mWeatherCity.setPm25(mJsonObject.getString("pm25"));
                }
                if(mJsonObject.has("index")){
                	// Any exception while reading the index array is swallowed. Entries added
                	// before the failing one stay on the city, and parsing continues with
                	// weather_data.
                	try {
        				JSONArray indexArray = mJsonObject.getJSONArray("index");
                        if(indexArray!=null&&indexArray.length()>0)
                        for(int j=0;j<indexArray.length();j++){
                        	JSONObject mJsonIndex = indexArray.getJSONObject(j);
                        	WeatherBean.WeatherIndex mWeatherIndex = new WeatherBean.WeatherIndex();
                            if(mJsonIndex.has("title")){
                            	mWeatherIndex.setTitle(mJsonIndex.getString("title"));
                            }
                            if(mJsonIndex.has("zs")){
                            	mWeatherIndex.setZs(mJsonIndex.getString("zs"));
                            }
                            if(mJsonIndex.has("tipt")){
                            	mWeatherIndex.setTipt(mJsonIndex.getString("tipt"));
                            }
                            if(mJsonIndex.has("des")){
                            	mWeatherIndex.setDes(mJsonIndex.getString("des"));
                            }
                            mWeatherCity.getIndex().add(mWeatherIndex);
                        }
        			} catch (Exception e) {
        			}
                }
                if(mJsonObject.has("weather_data")){
                	// Unlike index, this block has no try, so a weather_data value that is not an
                	// array, or an element that is not an object, makes getDataBase throw.
                	JSONArray dataArray = mJsonObject.getJSONArray("weather_data");
                    if(dataArray!=null&&dataArray.length()>0)
                    for(int j=0;j<dataArray.length();j++){
                    	JSONObject mJsonData = dataArray.getJSONObject(j);
                    	WeatherBean.WeatherData mWeatherData = new WeatherBean.WeatherData();
                        if(mJsonData.has("date")){
                        	mWeatherData.setDate(mJsonData.getString("date"));
                        }
                        if(mJsonData.has("dayPictureUrl")){
                        	mWeatherData.setDayPictureUrl(mJsonData.getString("dayPictureUrl"));
                        }
                        if(mJsonData.has("nightPictureUrl")){
                        	mWeatherData.setNightPictureUrl(mJsonData.getString("nightPictureUrl"));
                        }
                        if(mJsonData.has("weather")){
                        	mWeatherData.setWeather(mJsonData.getString("weather"));
                        }
                        if(mJsonData.has("wind")){
                        	mWeatherData.setWind(mJsonData.getString("wind"));
                        }
                        if(mJsonData.has("temperature")){
                        	mWeatherData.setTemperature(mJsonData.getString("temperature"));
                        }
                        mWeatherCity.getWeather_data().add(mWeatherData);
                    }
                }
                // Each city is added only after both of its sub-lists are built. A throw from
                // weather_data therefore leaves that city out, while earlier cities stay in
                // results.
                weatherBean.getResults().add(mWeatherCity);
            }
		}
	}
	@Override
	protected String getUrl() {
		// Exactly one of cityName or the lng/lat pair is non-null, depending on the constructor
		// used; the other argument or pair is passed as null.
		return UrlLib.cityWeatherCreate("mtqyb", cityName, lng, lat);
	}
	
}
