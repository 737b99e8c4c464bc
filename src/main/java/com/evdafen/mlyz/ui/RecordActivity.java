/*
 * Records microphone audio into a timestamped AMR file on external storage and shows its loudness
 * as one of seven microphone images. onCreate starts the recorder at once, and a Handler then
 * polls it every 100 ms, turning the peak amplitude into a level from 0 to 6 that the listener
 * uses to pick the image. The finish button stops recording and returns the file path under
 * KEY_VOICE_PATH with RESULT_OK. A tap on the layout, a touch no view consumes, or the back key
 * stops recording and deletes the file. stopRecord alone releases the recorder and removes the
 * polling, and calling it again just returns the file.
 */
package com.evdafen.mlyz.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdafen.mlyz.R;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class RecordActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra key under which finishRecord returns the absolute path of the recorded file.
     */
    public static final String KEY_VOICE_PATH = "voice_path";
    private static final String TAG = "RecordActivity";
    /**
     * 录音声波图片显示
     */
    private ImageView progress;
    /**
     * 声波图片
     */
    private Drawable[] progressImg = new Drawable[7];
    /**
     * Non-null only between startRecordCreateFile and stopRecord, and code checks it for null to
     * tell whether recording is running.
     */
    private MediaRecorder mr;
    /**
     * Output file of the current recording; it stays set after the recorder is released, so
     * stopRecord can still return it.
     */
    private File file;
    private final Handler mHandler = new Handler();
    private LinearLayout recordLayout;
    private String voicePath;
    private Intent lastIntent;
    private Button finishBtn;
    private Uri photoUri;
    private SoundAmplitudeListen soundAmplitudeListen;
    /**
     * Reposts itself every postDelayed ms until stopRecord removes it. For example, a peak of 6000
     * gives ratio 10, db 20 and value 4. A peak below 600 gives ratio 0, whose log10 is negative
     * infinity, so db becomes Integer.MIN_VALUE and value is clamped to 0.
     */
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        private int BASE = 600;
        private int RATIO = 5;
        private int postDelayed = 100;

        public void run() {
            int ratio = mr.getMaxAmplitude() / BASE;
            int db = (int) (20 * Math.log10(Math.abs(ratio)));

            int value = db / RATIO;
            if (value < 0) {
                value = 0;
            }
            if (soundAmplitudeListen != null) {
                soundAmplitudeListen.amplitude(ratio, db, value);
            }
            mHandler.postDelayed(mUpdateMicStatusTimer, postDelayed);
        }
    };
    private SoundAmplitudeListen onSoundAmplitudeListen = new SoundAmplitudeListen() {
        public void amplitude(int amplitude, int db, int value) {

            // Caps the level at 6, the last index of progressImg, so any louder input shows the
            // highest image.
            if (value >= 6) {
                value = 6;
            }
            progress.setBackgroundDrawable(progressImg[value]);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_layout);
        progressImg[0] = getResources().getDrawable(R.drawable.mic_1);
        progressImg[1] = getResources().getDrawable(R.drawable.mic_2);
        progressImg[2] = getResources().getDrawable(R.drawable.mic_3);
        progressImg[3] = getResources().getDrawable(R.drawable.mic_4);
        progressImg[4] = getResources().getDrawable(R.drawable.mic_5);
        progressImg[5] = getResources().getDrawable(R.drawable.mic_6);
        progressImg[6] = getResources().getDrawable(R.drawable.mic_7);
        // The poller reports through this field, so it is set before recording starts.
        this.soundAmplitudeListen = onSoundAmplitudeListen;
        initView();
        try {
            startRecordCreateFile();
        } catch (IOException e) {
            e.printStackTrace();
            mr.release();
            mr = null;
            file.delete();
        }
        // Without a started recorder there is nothing to record, cancel or return.
        if (mr == null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving without cancel or finish still frees the microphone and stops the polling.
        stopRecord();
        super.onDestroy();
    }

    private void initView() {
        progress = (ImageView) findViewById(R.id.sound_progress);
        recordLayout = (LinearLayout) findViewById(R.id.record_layout);
        recordLayout.setOnClickListener(this);
        finishBtn = (Button) findViewById(R.id.btn_recordfinish);
        finishBtn.setOnClickListener(this);
        // The launching intent is kept so that finishRecord returns its extras with the voice path
        // added.
        lastIntent = getIntent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_layout:
                // Cancelling removes the partial recording before the screen closes.
                File fileCancel = stopRecord();
                if (fileCancel.exists()) {
                    fileCancel.delete();
                }
                finish();
                break;
            case R.id.btn_recordfinish:
                finishRecord();
                break;
            default:
                finish();
                break;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back discards the recording here; the default handling that follows then closes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                File fileCancel = stopRecord();
                if (fileCancel.exists()) {
                    fileCancel.delete();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no view consumes cancels the recording and closes the screen.
        File fileCancel = stopRecord();
        if (fileCancel.exists()) {
            fileCancel.delete();
        }
        finish();
        return super.onTouchEvent(event);
    }

    private void finishRecord() {
        File file = stopRecord();
        // The path is read after stopRecord, so the recorder has finished writing the file before
        // the caller gets it.
        voicePath = file.getAbsolutePath();
        lastIntent.putExtra(KEY_VOICE_PATH, voicePath);
        setResult(RESULT_OK, lastIntent);
        finish();
    }

    public void startRecordCreateFile() throws IOException {
        // If storage is not mounted nothing is recorded, file stays null and onCreate finishes.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String SD_PATH = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            try {
                String dirPath = SD_PATH + "/evdafen/voice";

                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            } catch (Exception e) {
                throw new Error("文件夹创建失败");
            }
            SD_PATH = SD_PATH + "/evdafen/voice/";
            // The name holds the current date and the time to the second, so two recordings
            // started in the same second get the same path.
            String fileName = SD_PATH + new DateFormat().format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".amr";
            file = new File(fileName);
            mr = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file, all before prepare and start.
            mr.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mr.setOutputFile(file.getAbsolutePath());
            file.createNewFile();
            mr.prepare();
            mr.start();
            // Polling starts only after start(), since getMaxAmplitude reads from a running
            // recorder.
            mHandler.post(mUpdateMicStatusTimer);
        }

    }

    /**
     * Returns the file even when the recorder was already released or never created, so every
     * caller can delete or report it. The polling is removed only inside the null check.
     */
    public File stopRecord() {
        if (mr != null) {
            try {
                mr.stop();
            } catch (RuntimeException e) {
                // Stopped before any audio was captured: the file holds no recording.
                e.printStackTrace();
                file.delete();
            }
            mr.release();
            mr = null;
            mHandler.removeCallbacks(mUpdateMicStatusTimer);
        }
        return file;
    }


    /**
     * On each poll it receives the raw ratio, its decibel value and the level, which is never
     * below 0.
     */
    public interface SoundAmplitudeListen {
        public void amplitude(int amplitude, int db, int value);
    }
}
