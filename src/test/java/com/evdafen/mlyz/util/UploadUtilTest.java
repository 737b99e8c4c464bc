/*
 * Sends a complaint through the UploadUtil singleton as a multipart POST to the test server, with
 * a temp photo and text fields. The listener set in setUp records the file size, bytes sent, and
 * the response code and message. upload waits until the message arrives. The server keeps each
 * complaint as a numbered folder under ApiServer.COMPLAINTS with one file per field; the newest,
 * highest-numbered folder is read back.
 */
package com.evdafen.mlyz.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdafen.mlyz.Waits;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import tourguide.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UploadUtilTest {

	/**
	 * Set in the listener's callbacks and read by the Waits.until check, so volatile makes the
	 * writes visible to the waiting thread.
	 */
	private volatile int mSize;
	private volatile int mSent;
	private volatile int mCode;
	private volatile String mMessage;

	@Before
	public void setUp() {
		Waits.startServer();
		// The singleton keeps this listener, so it is replaced before each test.
		UploadUtil.getInstance().setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
			public void onUploadProcess(int uploadSize) {
				mSent = uploadSize;
			}

			public void onUploadDone(int responseCode, String message) {
				mCode = responseCode;
				mMessage = message;
			}

			public void initUpload(int fileSize) {
				mSize = fileSize;
			}
		});
	}

	private Map<String, String> upload(String person, String mobile, byte[] file) throws Exception {
		File photo = File.createTempFile("complaint", ".jpg");
		Files.write(photo.toPath(), file);
		Map<String, String> params = new HashMap<String, String>();
		// re-decoded as ComplaintUploadActivity does
		params.put("person", new String(person.getBytes("UTF-8"), "ISO8859-1"));
		params.put("mobile", mobile);
		params.put("memo", "");
		params.put("lng", "114.51");
		params.put("lat", "38.04");
		// The field name "complaintFile" is also the name of the file the server keeps.
		UploadUtil.getInstance().uploadFile(photo.getPath(), "complaintFile", "http://service.example/app/doAddComplaint.do", params);
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				// onUploadDone sets mCode before mMessage, so once the message is visible the code
				// is too.
				return mMessage != null;
			}
		});
		return params;
	}

	@Test
	public void complaintWithFileIsKept() throws Exception {
		byte[] file = new byte[5000];
		// The (byte) cast wraps i, so the 5000 bytes repeat 0 to 255 and then -128 to -1.
		for (int i = 0; i < file.length; i++) {
			file[i] = (byte) i;
		}
		upload("张三", "13800138000", file);
		// The server's message is the failure text, and code 1 means success.
		assertEquals(mMessage, 1, mCode);
		assertEquals(5000, mSize);
		assertEquals(5000, mSent);
		File newest = null;
		for (File d : ApiServer.COMPLAINTS.listFiles()) {
			// Folder names are compared as numbers, so "10" counts as newer than "9".
			if (newest == null || Integer.parseInt(d.getName()) > Integer.parseInt(newest.getName())) {
				newest = d;
			}
		}
		assertEquals("张三", new String(Files.readAllBytes(new File(newest, "person").toPath()), StandardCharsets.UTF_8));
		assertEquals("13800138000", new String(Files.readAllBytes(new File(newest, "mobile").toPath()), StandardCharsets.UTF_8));
		assertEquals("38.04", new String(Files.readAllBytes(new File(newest, "lat").toPath()), StandardCharsets.UTF_8));
		assertArrayEquals(file, Files.readAllBytes(new File(newest, "complaintFile").toPath()));
	}

	@Test
	public void complaintWithoutMobileGivesTheServersText() throws Exception {
		upload("张三", "", new byte[10]);
		// Any code but 1 is a failure, and the message is JSON whose "data" field holds the
		// server's text.
		assertTrue(mCode != 1);
		assertEquals("手机号不能为空", new JSONObject(mMessage).getString("data"));
	}
}
