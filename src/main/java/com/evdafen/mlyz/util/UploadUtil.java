package com.evdafen.mlyz.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Posts form fields and one file as multipart/form-data on a thread of its own, telling the
 * listener the file size, the bytes of it sent so far and the server's answer.
 */
public class UploadUtil {

	private static final int TIMEOUT = 15000;
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	/** The code onUploadDone gets for an HTTP 200 answer. */
	public static final int UPLOAD_SUCCESS_CODE = 1;
	/** The code onUploadDone gets when no answer came (the message is the error). */
	private static final int UPLOAD_FAIL_CODE = -1;

	/**
	 * There is one shared instance, so setting a listener replaces the one any earlier caller set.
	 */
	private static UploadUtil mUploadUtil;
	private OnUploadProcessListener mOnUploadProcessListener;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (mUploadUtil == null) {
			mUploadUtil = new UploadUtil();
		}
		return mUploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener l) {
		this.mOnUploadProcessListener = l;
	}

	/**
	 * Returns at once; the upload runs on its own thread. The fields are written as ISO8859-1, so
	 * each char goes out as one byte (callers pass text re-decoded that way).
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		// The listener is captured now, so an upload keeps the one set when it started. Every
		// listener call runs on the upload thread, not the UI thread.
		final OnUploadProcessListener listener = mOnUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					upload(new File(filePath), fileKey, requestURL, params, listener);
				} catch (Exception e) {
					if (listener != null) {
						// The code is -1 and the message is the exception's text.
						listener.onUploadDone(UPLOAD_FAIL_CODE, String.valueOf(e));
					}
				}
			}
		}).start();
	}

	private void upload(File file, String fileKey, String requestURL, Map<String, String> params,
			OnUploadProcessListener listener) throws Exception {
		// A random UUID boundary keeps the delimiter from appearing in the fields or the file.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		// Chunked streaming sends the body as it is written, so the file is not buffered whole and
		// no Content-Length is needed.
		conn.setChunkedStreamingMode(4096);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					// Each field part is "--boundary", its header, an empty line, the value, and a
					// line end.
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"").append(LINE_END);
					sb.append(LINE_END);
					sb.append(param.getValue()).append(LINE_END);
				}
			}
			sb.append(PREFIX).append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END);
			sb.append(LINE_END);
			// ISO8859-1 writes one byte per char; a char above 0xFF becomes '?'.
			dos.write(sb.toString().getBytes("ISO8859-1"));

			// The size is cast to int, so it holds only for files under 2 GiB.
			int fileSize = (int) file.length();
			if (listener != null) {
				listener.initUpload(fileSize);
			}
			InputStream is = new FileInputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int sent = 0;
				int len;
				while ((len = is.read(buffer)) != -1) {
					dos.write(buffer, 0, len);
					sent += len;
					if (listener != null) {
						listener.onUploadProcess(sent);
					}
				}
			} finally {
				is.close();
			}
			// The leading line end closes the file part, and "--boundary--" ends the body.
			dos.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("ISO8859-1"));
			dos.flush();
			// The body has to be complete before the response code is read.
			dos.close();

			int code = conn.getResponseCode();
			// getErrorStream can be null when there is no error body, hence the null check.
			InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
				in.close();
			}
			if (listener != null) {
				// 200 becomes 1; any other code is passed as is, e.g. 500 stays 500.
				listener.onUploadDone(code == HttpURLConnection.HTTP_OK ? UPLOAD_SUCCESS_CODE : code,
						body.toString("UTF-8"));
			}
		} finally {
			// The connection is disconnected on every path, including a throw.
			conn.disconnect();
		}
	}

	public static interface OnUploadProcessListener {
		/**
		 * @param uploadSize bytes of the file sent so far
		 */
		void onUploadProcess(int uploadSize);

		/**
		 * @param responseCode 1 for an HTTP 200 answer, else the HTTP code (-1 when none came)
		 * @param message the answer's body, or the error
		 */
		void onUploadDone(int responseCode, String message);

		/**
		 * @param fileSize the file's size in bytes
		 */
		void initUpload(int fileSize);
	}
}
