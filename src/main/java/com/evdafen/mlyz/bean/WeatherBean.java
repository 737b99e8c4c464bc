/*
 * Mirrors the nested forecast reply: the top object holds an error code and a list of cities, and
 * each city holds its index entries and its per-day forecasts. The lists are created empty and
 * handed out directly by their getters, so a parser fills them by calling add on the returned
 * list. No setter replaces a list.
 */
package com.evdafen.mlyz.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The mtqyb answer: error 0 when it holds a forecast, and one WeatherCity per city.
 */
public class WeatherBean {

	/**
	 * An int, unlike VersionBean's String, so it defaults to 0 when never set; a bean that was
	 * never filled therefore reads as error 0 with an empty results list.
	 */
	private int error;
	private String status;
	private String date;
	/**
	 * Never null: a caller can loop over results without a null check, and an empty list means no
	 * city was added.
	 */
	private List<WeatherCity> results = new ArrayList<WeatherCity>();

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<WeatherCity> getResults() {
		return results;
	}

	public static class WeatherCity {

		private String currentCity;
		private String pm25;
		private List<WeatherIndex> index = new ArrayList<WeatherIndex>();
		private List<WeatherData> weather_data = new ArrayList<WeatherData>();

		public String getCurrentCity() {
			return currentCity;
		}

		public void setCurrentCity(String currentCity) {
			this.currentCity = currentCity;
		}

		public String getPm25() {
			return pm25;
		}

		public void setPm25(String pm25) {
			this.pm25 = pm25;
		}

		public List<WeatherIndex> getIndex() {
			return index;
		}

		public List<WeatherData> getWeather_data() {
			return weather_data;
		}
	}

	public static class WeatherIndex {

		private String title;
		private String zs;
		private String tipt;
		private String des;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setZs(String zs) {
			this.zs = zs;
		}

		public void setTipt(String tipt) {
			this.tipt = tipt;
		}

		public void setDes(String des) {
			this.des = des;
		}
	}

	/**
	 * One day of the forecast.
	 */
	public static class WeatherData {

		/**
		 * The day fields hold the received text as is; no date or temperature parsing happens in
		 * this class.
		 */
		private String date;
		private String dayPictureUrl;
		private String nightPictureUrl;
		private String weather;
		private String wind;
		private String temperature;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getDayPictureUrl() {
			return dayPictureUrl;
		}

		public void setDayPictureUrl(String dayPictureUrl) {
			this.dayPictureUrl = dayPictureUrl;
		}

		public String getNightPictureUrl() {
			return nightPictureUrl;
		}

		public void setNightPictureUrl(String nightPictureUrl) {
			this.nightPictureUrl = nightPictureUrl;
		}

		public String getWeather() {
			return weather;
		}

		public void setWeather(String weather) {
			this.weather = weather;
		}

		public String getWind() {
			return wind;
		}

		public void setWind(String wind) {
			this.wind = wind;
		}

		public String getTemperature() {
			return temperature;
		}

		public void setTemperature(String temperature) {
			this.temperature = temperature;
		}
	}
}
