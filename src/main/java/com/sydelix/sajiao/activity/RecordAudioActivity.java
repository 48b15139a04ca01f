/*
 * Records microphone audio to an AMR file in the app's music folder. It then uploads that file and
 * saves a new upload row holding the saved user's profile and the file's URL. Both buttons share
 * onClick, which first stops any recording in progress. The upload runs as two chained callbacks,
 * file first and then the row, and only the row's success finishes the screen.
 */
package com.sydelix.sajiao.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.bmob.v3.BmobFile;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.sydelix.sajiao.App;
import com.sydelix.sajiao.R;
import com.sydelix.sajiao.bean.NewSajiaoUser;
import com.sydelix.sajiao.bean.NewUserInfo;

import java.io.File;
import java.io.IOException;

/** Records a clip, uploads it as a NewSajiaoUser of the saved user, then returns isShow=true. */
public class RecordAudioActivity extends Activity implements View.OnClickListener {
	/**
	 * Non-null exactly while recording; onClick uses this to tell a start from a stop.
	 */
	private MediaRecorder recorder;
	/**
	 * The latest recording's file: null until a recording starts, and reset to null if preparing
	 * fails, so upload has nothing to send.
	 */
	private File file;
	private Button record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_audio);
		record = (Button) findViewById(R.id.record);
		record.setOnClickListener(this);
		findViewById(R.id.upload).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		boolean wasRecording = recorder != null;
		if (wasRecording) {
			recorder.stop();
			recorder.release();
			recorder = null;
			record.setText("录音");
		}
		// The record button toggles: a tap while recording only stops it.
		if (v == record) {
			if (!wasRecording) {
				startRecording();
			}
			return;
		}
		if (file == null) {
			Toast.makeText(this, "请先录音", Toast.LENGTH_SHORT).show();
			return;
		}
		final NewUserInfo user = NewUserInfo.getAll();
		final BmobFile bmobFile = new BmobFile(file);
		bmobFile.upload(this, new UploadFileListener() {
			@Override
			public void onSuccess() {
				NewSajiaoUser info = new NewSajiaoUser();
				info.setNickname(user.getNickname());
				info.setGender(user.getGender());
				info.setAddress(user.getCity());
				info.setFigureurl_qq_2(user.getFigureurl_qq_2());
				info.setSajiaoUrl(bmobFile.getFileUrl());
				info.setFilename(file.getName());
				info.setZanNumber(0);
				info.setCommentNumber(0);
				info.save(RecordAudioActivity.this, new SaveListener() {
					@Override
					public void onSuccess() {
						// The caller gets isShow as true only after both the file and the row are
						// stored.
						setResult(RESULT_OK, new Intent().putExtra("isShow", true));
						finish();
					}

					@Override
					public void onFailure(int code, String msg) {
						onFailed(msg);
					}
				});
			}

			@Override
			public void onFailure(int code, String msg) {
				onFailed(msg);
			}
		});
	}

	private void startRecording() {
		// Without the grant, this tap only asks for it and records nothing.
		if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
			return;
		}
		file = App.proceMusicFile(System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		// Source, format and encoder must be set in this order, before the output file and
		// prepare.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(file.getAbsolutePath());
		try {
			recorder.prepare();
			recorder.start();
			record.setText("停止");
		} catch (IOException e) {
			// Clearing file as well keeps a failed recording from being uploaded.
			recorder.release();
			recorder = null;
			file = null;
			onFailed(e.getMessage());
		}
	}

	private void onFailed(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
