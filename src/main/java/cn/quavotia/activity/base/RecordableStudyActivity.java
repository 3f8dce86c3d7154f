/*
 * Adds press-to-record pronunciation practice to the study screen. A long press on the record
 * button starts a background thread that reads 16-bit mono PCM from the microphone into a cache
 * file named after the current course and lesson, and drives a level meter on the voice dialog.
 * Releasing the button clears isRecording and joins that thread, then updates the button state and
 * plays the take back. A plain click plays the saved take: the raw PCM is converted to a temporary
 * WAV and played through the shared MediaUtils.player.
 */
package cn.quavotia.activity.base;

import android.Manifest;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.quavotia.R;
import cn.quavotia.component.voice.VoiceButton;
import cn.quavotia.component.voice.VoiceDialog;
import cn.quavotia.listener.RecordListener;
import cn.quavotia.utils.Logger;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.PermissionUtils;
import cn.quavotia.utils.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class RecordableStudyActivity extends QuavotiaBaseStudyActivity {
    private AudioRecord audioRecord = null;
    private Thread recordThread = null;
    
    /**
     * Written on the UI thread by start/stopRecord and polled by the recording thread's loop,
     * hence volatile.
     */
    volatile boolean isRecording = false;
    /**
     * Filled in initRecord from getMinBufferSize and used both as the AudioRecord buffer size and
     * as the read chunk length.
     */
    int bufferSize = 0;

    int sampleRateInHz = MediaUtils.DEFAULT_SAMPLE_RATE;
    int channelConfig = AudioFormat.CHANNEL_IN_MONO; //単チャンネル
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT; 

    private String path = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initRecord();
    }
    
    @Override
	public int getLayoutId() {
    	return R.layout.activity_quavotia_record_framework;
	}

    protected void initRecord() {
    	changeVisibility(R.id.btn_record, View.VISIBLE);

    	path = this.getCacheDir().getAbsolutePath() + "/record";
        File folder = new File(path);
        if(!folder.exists()) {
            folder.mkdirs();
        }

        // Must run before startRecord, which passes this size to AudioRecord and allocates the
        // read buffer from it.
        bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

        VoiceButton recordButton = (VoiceButton)findViewById(R.id.btn_record);
        recordButton.setRecordListener(new RecordListener() {
        	@Override
			public void onLongPressDwon(View v) {
        		startRecord();
			}

        	@Override
			public void onLongPressUp(View v) {
        		stopRecord();
			}

			@Override
			public void onClicked(View v) {
				playRecord();				
			}
		});
    }

    ///录制音频
    protected void startRecord() {
        // Without the permission it only asks for it and returns; the user has to long-press again
        // after granting.
        if(PermissionUtils.hasPermission(this, new String[]{ Manifest.permission.RECORD_AUDIO }) == false) {
            PermissionUtils.forceRequestPermission(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0, "录音权限说明", "用于录制读音");
            return;
        }

    	if(lesson == null) return;
    	
        voiceDialog = new VoiceDialog(this, (LinearLayout)findViewById(R.id.ll_dialog));
        voiceDialog.show();
        // Lesson audio is stopped so it is not captured by the microphone.
        player.stop();
        
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,sampleRateInHz,channelConfig,audioFormat,bufferSize);
        isRecording = true;
        recordThread = new Thread(()-> {

            // One file per course and lesson; any earlier take for the same lesson is deleted and
            // replaced. The content is raw PCM whatever the extension.
            String fileName = path + File.separator + lesson.getCourseId() + "-" + lesson.getId() + ".amr";
            File f = new File(fileName);
            if(f.exists()) {
                f.delete();
            }
            try {
                f.createNewFile();
            } catch(IOException e) {
                e.printStackTrace();
            }

            try {
                DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
                byte[] buffer = new byte[bufferSize];
                audioRecord.startRecording();

                // Each pass writes only the bufferReadResult bytes actually read; a negative
                // result writes nothing.
                while(isRecording) {
                    int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);

                    for(int i = 0; i < bufferReadResult; i++) {
                        dos.write(buffer[i]);
                    }
                    
                    calcDecibelLevel(buffer, bufferReadResult);
                }

                // The recorder is stopped and released on this thread, after the loop sees
                // isRecording false, so stopRecord's join also waits for the release and the file
                // close.
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;

                dos.close();
            } catch(Throwable e) {
                // Any failure ends the thread after logging, and can leave a partial or empty file
                // behind.
                Logger.e("RecordButton","Recording Failed"+e.getMessage());
            }
        });
        recordThread.start();

    }

    public void stopRecord() {
        // The flag is cleared first so the loop exits, and the join guarantees the file is closed
        // before it is played below.
        isRecording = false;
        if(recordThread != null) {
            try {
                recordThread.join();
            } catch(InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        
        // voiceDialog stays null until the first recording starts, so a release before any
        // recording returns here without playback.
        if(voiceDialog == null) return;
        voiceDialog.dismiss();
        showRecord();
        playRecord();
    }
    
    private void playRecord() {
    	if(lesson == null) return;
    	// Lesson audio is stopped so the take does not overlap it.
    	player.stop();
    	showPlayer();
    	
    	String fileName = path + File.separator + lesson.getCourseId() + "-" + lesson.getId() + ".amr";
    	File f = new File(fileName);
    	// No take for this lesson yet, so a hint is shown instead.
    	if(!f.exists()) {
    		ToastUtils.showSystemLongToast(getApplicationContext(), R.string.info_press_to_read);
    		return;
    	}

    	MediaUtils.player = new MediaPlayer();
    	try {		
            File tmp = File.createTempFile("record", "wav");
            
            // The header uses the same sample rate as the capture, and MediaUtils defaults for the
            // channel count and sample size; DEFAULT_BYTE_NUMBER * 8 turns bytes into bits.
            MediaUtils.convertPcm2Wav(fileName, tmp.getPath(),sampleRateInHz,MediaUtils.DEFAULT_CHANNEL_NUMBER,MediaUtils.DEFAULT_BYTE_NUMBER * 8);
            
    		FileInputStream fis = new FileInputStream(tmp);
            MediaUtils.player.setDataSource(fis.getFD());
            MediaUtils.player.prepare();
            MediaUtils.player.start();  
    	}catch(Exception e) {
    		
    	}
	}
    
    private VoiceDialog voiceDialog;
    /**
     * Called on the recording thread after each read to turn the chunk into a meter level for
     * voiceDialog.
     */
    private void calcDecibelLevel(byte[] buffer, int bufferReadResult) {
        double sumVolume = 0.0;
        // 音量
        double avgVolume = 0.0;
        // 分贝
        double volumeDB = 0.0;
        
		// 16 位小端采样
		for (int i = 0; i < buffer.length;i += 2) {
			// Byte pairs are read as little-endian 16-bit values over the whole buffer; values
			// from 32768 up are negative samples and are folded to 65535 - s, e.g. bytes FF FF
			// give 65535, which folds to 0.
			int s = (buffer[i] & 0xFF) + ((buffer[i + 1] & 0xFF) << 8);
			if (s >= 32768) {
				s = 65535 - s;
			}
			sumVolume += Math.abs(s);
		}
		avgVolume = sumVolume / buffer.length / 2;
		// The +1 keeps the log defined for silence: an average of 0 gives 0 dB.
		volumeDB = 10.0 * Math.log10(1.0 + avgVolume);
		
		// The cast applies before the division. Example: an average of 999 gives 10*log10(1000) =
		// 30 dB, so (30-10)/2 = level 10; silence gives (int)(-10)/2 = -5.
		int level = (int)(volumeDB - 10)/2;
		voiceDialog.setVoice(level);
    }
    
    /**
     * Marks the record button selected when a take exists for the current lesson; it needs a
     * non-null lesson, and it rebuilds path if initRecord has not set it.
     */
    protected void showRecord() {
		if(path == null) {
			path = this.getCacheDir().getAbsolutePath() + "/record";
		}
		
    	String fileName = path + File.separator + lesson.getCourseId() + "-" + lesson.getId() + ".amr";
    	File f = new File(fileName);
		VoiceButton recordButton = (VoiceButton)findViewById(R.id.btn_record);
		if(f.exists()) {
			recordButton.setSelected(true);
		}else {
			recordButton.setSelected(false);
		}
		
    }
}
