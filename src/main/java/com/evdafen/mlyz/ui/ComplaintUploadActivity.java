/*
 * Collects a complainant's name, mobile number and memo, then uploads them as form fields together
 * with a file whose path comes from the launching intent's "filePath" extra. UploadUtil reports
 * progress through a listener. Each callback becomes a Message posted to the handler, and the
 * handler updates the progress bar and loading dialog on the thread that created it. A success
 * code shows a toast and closes the screen. Any other code shows the server's message and leaves
 * the form open, so the user can retry.
 */
package com.evdafen.mlyz.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.util.DialogUtil;
import com.evdafen.mlyz.util.UploadUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintUploadActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "ComplaintUploadActivity";
    Button uploadOk;
    Button uploadCancel;
    EditText etPerson;
    EditText etMobile;
    EditText etMemo;
    ProgressBar progressBar;
    private DialogUtil mDialogUtil;
    /**
     * These values are used as Message.what and route listener callbacks to the matching branch of
     * the handler.
     */
    protected static final int TO_UPLOAD_FILE = 1;
    protected static final int UPLOAD_FILE_DONE = 2;  //上传文件响应,文件上传完毕
    private static final int UPLOAD_INIT_PROCESS = 4;
    private static final int UPLOAD_IN_PROCESS = 5;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_upload);
        initView();

        mDialogUtil = new DialogUtil(ComplaintUploadActivity.this);
    }

    private void initView(){
        uploadOk = (Button) findViewById(R.id.upload_ok);
        uploadOk.setOnClickListener(this);
        uploadCancel = (Button) findViewById(R.id.upload_cancel);
        uploadCancel.setOnClickListener(this);

        etPerson = (EditText) findViewById(R.id.person_edit);
        etMobile = (EditText) findViewById(R.id.mobile_edit);
        etMemo = (EditText)findViewById(R.id.memo_edit);
        progressBar = (ProgressBar) findViewById(R.id.progress_upload);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.upload_ok:
                try {
                    doUpload();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.upload_cancel:
                this.finish();
                break;
            default:
                break;
        }
    }


    //上传表单数据和文件
    private int doUpload() throws UnsupportedEncodingException {
        // Becomes 1 only when validation passes and the upload has been started; otherwise it
        // stays 0.
        int flag = 0;
        String sPerson = etPerson.getText().toString();
        String sMobile = etMobile.getText().toString();
        String sMemo = etMemo.getText().toString();

        // The path is passed to uploadFile unchecked, so it is null when the intent carries no
        // "filePath" extra.
        String sFilePath = getIntent().getStringExtra("filePath");
        // Checks run in order and only the first failing one shows a toast. Trimming makes a name
        // of spaces count as empty.
        if(sPerson.trim().equals("")){
            Toast.makeText(this, "请输入投诉人姓名！", Toast.LENGTH_SHORT).show();
        }else if(sMobile.trim().equals("")){
            Toast.makeText(this, "请输入您的手机号，方便我们与您联系！", Toast.LENGTH_SHORT).show();
        }else{
            UploadUtil uploadUtil = UploadUtil.getInstance();
            uploadUtil.setOnUploadProcessListener(uploadProcessListener);
            String fileKey = "complaintFile";
            Map<String, String> params = new HashMap<String, String>();
            // getBytes encodes with the platform default charset, and reading those bytes as
            // ISO8859-1 gives one char per byte. A writer that encodes as ISO8859-1 then sends the
            // original bytes unchanged. The mobile number and location values skip this step.
            params.put("person",new String(sPerson.getBytes(), "ISO8859-1"));
            params.put("mobile",sMobile);
            params.put("memo", new String(sMemo.getBytes(), "ISO8859-1"));
            // The coordinates come from static fields on the application class and are sent as
            // they are at the moment of the click.
            params.put("lng",MlyzApp.lng);
            params.put("lat",MlyzApp.lat);
            uploadUtil.uploadFile(sFilePath, fileKey,	"http://service.example/app/doAddComplaint.do", params);
            // The dialog is closed only in the UPLOAD_FILE_DONE branch of the handler.
            mDialogUtil.showLoadingDialog("正在上传中...", false);
            flag = 1;
        }
        return flag;
    }
    /**
     * Callbacks only pack their values into Messages, so every view change happens in the handler
     * rather than on whatever thread UploadUtil reports from.
     */
    private UploadUtil.OnUploadProcessListener uploadProcessListener = new UploadUtil.OnUploadProcessListener() {

        @Override
        public void onUploadProcess(int uploadSize) {
            // Message.obtain takes a message from the system pool instead of allocating a new one.
            Message msg = Message.obtain();
            msg.what = UPLOAD_IN_PROCESS;
            msg.arg1 = uploadSize;
            handler.sendMessage(msg);
        }

        @Override
        public void onUploadDone(int responseCode, String message) {
            Message msg = Message.obtain();
            msg.what = UPLOAD_FILE_DONE;
            msg.arg1 = responseCode;
            msg.obj = message;
            handler.sendMessage(msg);
        }

        @Override
        public void initUpload(int fileSize) {
            Message msg = Message.obtain();
            msg.what = UPLOAD_INIT_PROCESS;
            msg.arg1 = fileSize;
            handler.sendMessage(msg);
        }
    };

    /**
     * Created as a field with the no-argument constructor, so it binds to the looper of the thread
     * that builds the activity.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_INIT_PROCESS:
                    // The bar's maximum is the file size, so later progress values share that
                    // scale: with a fileSize of 2000 and an uploadSize of 500, the bar is a
                    // quarter full.
                    progressBar.setMax(msg.arg1);
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case UPLOAD_IN_PROCESS:
                    // The bar is made visible again here as well, in case a progress message
                    // arrives without an init message before it.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(msg.arg1);
                    break;
                case UPLOAD_FILE_DONE:
                    progressBar.setVisibility(View.INVISIBLE);
                    mDialogUtil.dismissLoadingDialog();
                    // Only UploadUtil.UPLOAD_SUCCESS_CODE counts as success. Every other response
                    // code, including transport errors, takes the failure path.
                    if(msg.arg1 == UploadUtil.UPLOAD_SUCCESS_CODE){
                        Toast.makeText(ComplaintUploadActivity.this, "上传成功，我们会尽快转到相关部门！", Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        try {
                            JSONObject jsonObject = new  JSONObject(msg.obj.toString());
                            jsonObject.getString("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // msg.obj is the raw message string from onUploadDone, added to the toast
                        // as it is.
                        Toast.makeText(ComplaintUploadActivity.this, "上传失败，服务器错误："+msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
