/*
 * Runs a talking-parrot screen: holding the parrot records from the microphone, releasing it plays
 * the recording back at a higher pitch, and a plain tap replays the last recording. A separate
 * thread does the recording, writing raw 16-bit mono PCM at 16 kHz to a cache file and feeding a
 * level meter; stopRecord waits for that thread before playback. Playback runs the file through
 * SoundTouch into a second file, wraps that as WAV and plays it with MediaPlayer. A handler
 * message that reposts itself moves the parrot's animation on every 100 ms, while speak and normal
 * choose which frames it shows.
 */
package cn.quavotia.game.polly;

import android.Manifest;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.quavotia.R;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.component.voice.VoiceDialog;
import cn.quavotia.game.common.BaseGameActivity;
import cn.quavotia.listener.MediaListener;
import cn.quavotia.listener.RecordListener;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.utils.Logger;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.MyPlayer;
import cn.quavotia.utils.PermissionUtils;
import cn.quavotia.utils.ToastUtils;

import io.github.junyuecao.soundtouch.SoundTouch;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PollyGameActivity extends BaseGameActivity {

    private static final String TAG = "PollyGameActivity";


    /**
     * Milliseconds between animation steps, which gives ten parrot frames per second.
     */
    private static final int POLLY_FRAME_REFRESH = 100;
    private static final int MESSAGE_SHOW_POLLY_MOUTH = 1001;

    private Polly btnPolly;

    private VoiceDialog voiceDialog;

    // 录音相关
    private AudioRecord audioRecord = null;
    /**
     * The UI thread sets this flag and the recording thread polls it. Clearing it ends the capture
     * loop.
     */
    volatile boolean isRecording = false;
    private Thread recordThread = null;
    /**
     * Set in initRecord from getMinBufferSize for the three settings below. It is used both as the
     * recorder's buffer size and as the size of each read.
     */
    int bufferSize = 0;
    int sampleRateInHz = 16000;
    int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Cache subfolder that holds the raw recording and its converted copy.
     */
    private String path = null;

    private SoundTouch mSoundTouch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRecord();
        showPollyTip();
        super.initAd();
    }

    protected void initRecord() {
        changeVisibility(R.id.btn_record, View.VISIBLE);

        //存放录音文件目录
        path = getCacheDir().getAbsolutePath() + "/record";
        Logger.d(TAG, path);
        File rootFile = new File(path);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        //获取缓冲区字节大小
        bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

        btnPolly = (Polly) findViewById(R.id.btn_polly_record);
        // Starts the animation loop, which handleMsg keeps reposting until onDestroy removes it.
        hd.sendEmptyMessageDelayed(MESSAGE_SHOW_POLLY_MOUTH, POLLY_FRAME_REFRESH);

        // A tap replays the last recording. Press-and-hold records until release, and then
        // stopRecord plays the result.
        btnPolly.setRecordListener(new RecordListener() {
            @Override
            public void onClicked(View v) {
                playRecord();
            }

            @Override
            public void onLongPressDwon(View v) {
                startRecord();
            }

            @Override
            public void onLongPressUp(View v) {
                stopRecord();
            }
        });

        mSoundTouch = new SoundTouch();
        // SoundTouch is given the same single channel and 16 kHz rate as the recorder, so it reads
        // the recorded bytes in their real format.
        mSoundTouch.setChannels(1);
        mSoundTouch.setSampleRate(sampleRateInHz);
    }

    private void showPollyTip() {
        // While the tip plays, the parrot shows its speaking frames. It goes back to normal when
        // playback stops or ends.
        player.play(new PlayingMusic(MyPlayer.Type.ASSET, "voice/polly_tip", 0), new MediaListener() {
            @Override
            public void onStart() {
                btnPolly.speak();
            }

            @Override
            public void onStop() {
                btnPolly.normal();
            }

            @Override
            public void onCompleted() {
                btnPolly.normal();
            }
        });
    }

    protected void startRecord() {
        // Without the microphone permission this only asks for it and returns, so the user has to
        // hold the parrot again after granting it.
        if (!PermissionUtils.hasPermission(getApplicationContext(), new String[]{Manifest.permission.RECORD_AUDIO})) {
            PermissionUtils.forceRequestPermission(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0,
                    "录音权限说明", "用于录制声音与鹦鹉互动");
            return;
        }
        btnPolly.normal();
        voiceDialog = new VoiceDialog(this, (LinearLayout) findViewById(R.id.ll_dialog));
        voiceDialog.show();
        btnPolly.setScaleX(1.25f);
        btnPolly.setScaleY(1.25f);
        Logger.e(TAG, "Recording Starting...........");
        // Stops the tip, or any other sound on the shared player, before capture begins.
        player.stop();
        //音频录制对象，并指定音频录制来源为麦克风
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig,
                audioFormat, bufferSize);
        //开启音频录制
        isRecording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(path + File.separator + "polly-game.amr");
                // Each recording replaces the previous file.
                if (file.exists()) {
                    file.delete();
                }
                try {
                    file.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                    byte[] buffer = new byte[bufferSize];
                    audioRecord.startRecording();
                    // Loops until stopRecord clears isRecording. The recorder is then stopped and
                    // released and the file closed, all on this thread.
                    while (isRecording) {
                        //audioRecord读进buffer的数据长度，read作用为从MONO读取BufferSize长度的数据
                        int bufferRead = audioRecord.read(buffer, 0, bufferSize);
                        for (int i = 0; i < bufferRead; ++i) {
                            dos.write(buffer[i]);
                        }
                        calcDecibelLevel(buffer, bufferRead);
                    }
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                    dos.close();
                } catch (Throwable t) {
                    Logger.e("RecordButton", "Recording Failed" + t.getMessage());
                }
            }
        });
        recordThread.start();
    }

    private void calcDecibelLevel(byte[] data, int bufferRead) {
        // 计算分贝值
        double sum = 0;
        double amplitude = 0;
        for (int k = 0; k < data.length; k += 2) {
            // Samples are 16-bit little-endian with the second byte as the high half, so the bytes
            // 0x34 and 0x12 give 0x1234.
            int temp = (data[k + 1] & 0xFF);
            amplitude = temp << 8;
            temp = (data[k] & 0xFF);
            amplitude += temp;
            // Values of 32768 and up are negative samples. Folding them as 0xFFFF minus the value
            // turns -1 (0xFFFF) into 0 and -32768 (0x8000) into 32767.
            if (amplitude >= 32768) amplitude = 0xFFFF - amplitude;// 取绝对值
            sum += Math.abs(amplitude);
        }
        //平均值
        double avg = sum / data.length / 2;
        // Adding 1 keeps silence at 0 dB. An average of 999 gives 30 dB, which the next line sends
        // to the dialog as (30 - 10) / 2 = 10; silence is sent as -5.
        double dbLevel = 10 * Math.log10(avg + 1);
        voiceDialog.setVoice((int) (dbLevel - 10) / 2);
    }

    private void playRecord() {
        player.stop();
        Logger.e(TAG, "Recording Playing...........");
        String resPath = path + File.separator + "polly-game.amr";
        File playRecord = new File(resPath);
        // Before the first recording exists, a tap only shows a hint and replays the tip.
        if (!playRecord.exists()) {
            ToastUtils.showSystemLongToast(getApplicationContext(), "按住我就可以对我说话哦");
            showPollyTip();
            return;
        }
        String convertPath = path + File.separator + "polly-convert.amr";
        // Passes rate 1.2, pitch 1.2 and tempo 1 to SoundTouch. The converted file is rewritten on
        // every playback.
        convertVoice(resPath, convertPath, 1.2f, 1.2f, 1f);
        playRecord(convertPath);
    }

    private void playRecord(String path) {
        try {
            // Each playback puts a new MediaPlayer into the shared MediaUtils.player field.
            MediaUtils.player = new MediaPlayer();
            File cacheFile = File.createTempFile("polly-play", "wav");
            // The WAV header uses 16000 Hz, one channel and 16 bits, the same settings the
            // recording was captured with.
            MediaUtils.convertPcm2Wav(path, cacheFile.getPath(), 16000, 1, 16);
            FileInputStream is = new FileInputStream(cacheFile);
            MediaUtils.player.setDataSource(is.getFD());
            MediaUtils.player.prepare();
            MediaUtils.player.start();
            MediaUtils.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    btnPolly.normal();
                }
            });
            // The mouth keeps moving until playback completes and the listener above switches back
            // to the normal frames.
            btnPolly.speak();
        } catch (IOException t) {
            Logger.e(TAG, "Recording Failed: 3" + t.getMessage());
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MESSAGE_SHOW_POLLY_MOUTH) {
            btnPolly.update();
            // Reposting on every message keeps the 100 ms loop going for the whole life of the
            // activity.
            hd.sendEmptyMessageDelayed(MESSAGE_SHOW_POLLY_MOUTH, POLLY_FRAME_REFRESH);
        }
    }

    @Override
    public boolean hasBackgroundMusic() {
        return false;
    }

    public void stopRecord() {
        Logger.e(TAG, "Recording Stopping...........");
        // Clearing the flag lets the recording thread leave its loop. join then waits until that
        // thread has closed the file, so playRecord reads a finished recording.
        isRecording = false;
        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status instead of dropping it.
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        // This also runs when startRecord returned early for lack of permission; in that case the
        // earlier recording, or the hint, is played.
        playRecord();
        // voiceDialog is null only if no recording has started yet, and then there is no dialog to
        // close or scale to undo.
        if (voiceDialog == null) {
            return;
        }
        voiceDialog.dismiss();
        btnPolly.setScaleX(1.0f);
        btnPolly.setScaleY(1.0f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_activity_polly;
    }

    private void convertVoice(String resPath, String desPath, float fRate, float pitch, float tempo) {
        byte[] readBuffer = new byte[1024];
        byte[] writeBuffer = new byte[1024];
        FileInputStream fis = null;
        FileOutputStream fos = null;
        mSoundTouch.setRate(fRate);
        mSoundTouch.setPitch(pitch);
        mSoundTouch.setTempo(tempo);
        try {
            fis = new FileInputStream(resPath);
            fos = new FileOutputStream(desPath);
            int nBytesRead;
            // Input is fed in 1024-byte chunks. After each chunk the inner loop drains all the
            // output SoundTouch has ready, using its return value as the number of bytes to write,
            // until that value is 0.
            while ((nBytesRead = fis.read(readBuffer)) > 0) {
                mSoundTouch.putSamples(readBuffer, nBytesRead);

                // 读出全部处理数据。
                int nSamples;
                do {
                    nSamples = mSoundTouch.receiveSamples(writeBuffer, 1024);
                    if (nSamples > 0) {
                        fos.write(writeBuffer, 0, nSamples);
                    }
                } while (nSamples != 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // be closed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending message ends the animation loop. SoundTouch is released after that.
        hd.removeMessages(MESSAGE_SHOW_POLLY_MOUTH);
        mSoundTouch.release();
    }

    @Override
    public void shareApp(View view) {
        // Shares the content view, titled with the app name followed by the parrot's name.
        new ShareDialog(this, findViewById(R.id.ll_polly_content), getString(R.string.app_name) + "-鹦鹉波利").show();
    }
}
