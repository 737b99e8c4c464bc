package com.evdafen.mlyz.port;

import com.evdafen.mlyz.exception.NotfoundException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Base of every port: the request opens the URL the port builds and hands the UTF-8 body to the
 * port's parser.
 */
public abstract class Upload {

	/**
	 * In milliseconds, for both connecting and reading; going past it raises
	 * SocketTimeoutException, which SyncService reports as net_overtime.
	 */
	private static final int TIMEOUT = 15000;

	public static enum FLAG {
		JQDQ, ZBJQ, XLJQ
	}

	public Upload() {
	}

	/**
	 * Parses the whole reply; anything it throws ends the request as failed.
	 */
	public abstract void getDataBase(InputStreamReader isr) throws Exception;

	protected abstract String getUrl();

	/**
	 * Runs the request on the calling thread, so it must not be called on the UI thread.
	 */
	public void request() throws Exception {
		String url = getUrl();
		if (url == null) {
			// A port without a URL fails as malformed, which SyncService reports as url_error.
			throw new MalformedURLException("no url");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			// Only 404 gets its own exception; for other error codes getInputStream throws.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new NotfoundException(url);
			}
			InputStream in = conn.getInputStream();
			try {
				// The body is always read as UTF-8, whatever charset the reply names.
				getDataBase(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
