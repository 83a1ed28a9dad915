/*
 * Turns an image button into a tap-to-toggle voice recorder that drives an IRecordButton. One tap
 * starts recording and a counting thread; the next tap stops both and either hands the file path
 * to the listener or deletes the file. The counting thread adds 0.1 s per 100 ms tick and samples
 * the amplitude while recording is not cancelled, and a vertical drag sets or clears the cancel
 * flag. recordState and recodeTime are volatile because the UI thread and the counting thread both
 * use them.
 */
package com.dranonix.lollipop.custom_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.dranonix.lollipop.R;

public class RecordButton extends AppCompatImageButton {

    private static final int RECORD_OFF = 0;    // 不在录音
    private static final int RECORD_ON = 1;     // 正在录音
    private static final int MIN_RECORD_TIME = 3;  // 最短录音时间，单位秒
    private static final int MAX_RECORD_TIME = 60;  // 最长录音时间，单位秒

    private volatile int recordState = RECORD_OFF;  // 录音的状态
    private volatile float recodeTime = 0.0f;  // 录音的时间
    private double voiceValue = 0.0;    // 麦克风获取的音量值
    private float downY;                // 手指按下的坐标

    private boolean isCanceled = false; // 是否取消录音
    private boolean isStop = false;     // 是否停止
    private Context mContext;
    private IRecordButton mAudioRecorder;
    private RecordListener listener;
    private TextView dialogTextView;
    private ImageView dialogImg;

    private TextView record_time_txt;
    private Thread mRecordThread;

    public RecordButton(Context context) {
        super(context);
        init(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setAudioRecord(IRecordButton audioRecorder) {
        this.mAudioRecorder = audioRecorder;
    }

    public IRecordButton getAudioRecord() {
        return this.mAudioRecorder;
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    public interface RecordListener {
        public void recordEnd(String msg);
    }

    private void showVoiceDialog(int flag) {
    }

    private void showWarnToast(String toastText) {
    }

    // 录音线程
    private Runnable recordThread = new Runnable() {

        @Override
        public void run() {
            recodeTime = 0.0f;
            // The UI thread ends the loop by setting the state OFF. Its interrupt wakes the sleep,
            // the exception is caught, and the next check exits.
            while (recordState == RECORD_ON) {
                try {
                    Thread.sleep(100);
                    // The float value grows by repeated addition, so 10 ticks give about 1.0
                    // rather than exactly 1.0, and only sleep time is counted.
                    recodeTime += 0.1;
                    if (!isCanceled) {
                        // Amplitude is sampled only while not cancelled; otherwise voiceValue
                        // keeps the last sampled value.
                        voiceValue = mAudioRecorder.getAmplitude();
                        recordHandler.sendEmptyMessage(1);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Each start makes a new thread and replaces the reference that the stop path interrupts.
     */
    private void callRecordTimeThread() {
        mRecordThread = new Thread(recordThread);
        mRecordThread.start();
    }

    // 录音Handler
    @SuppressLint("HandlerLeak")
    private Handler recordHandler = new Handler() {

        // Receives the what=1 message sent on each tick. Built with the no-argument constructor,
        // it runs on the looper of the thread that created the button.
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                try {
                    // ACTION_DOWN alone toggles recording, so starting and stopping are two
                    // separate taps rather than press and release.
                    if (recordState != RECORD_ON) {
                        downY = event.getY();
                        // Without a recorder the tap does nothing and the state stays OFF.
                        if(null != mAudioRecorder) {
                            setImageResource(R.drawable.ic_baseline_stop_24);
                            mAudioRecorder.ready();


                            // 状态为开始录音
                            recordState = RECORD_ON;
                            // The state is set to ON before the counting thread starts, so the
                            // thread's loop sees ON on its first check.
                            mAudioRecorder.start();

                            // 开始计时
                            callRecordTimeThread();
                        }
                    } else if (recordState == RECORD_ON) {
                        setImageResource(R.drawable.ic_baseline_mic_24);
                        recordState = RECORD_OFF;
                        mAudioRecorder.stop(); // 停止录音
                        // The state is already OFF when the interrupt arrives, so the woken thread
                        // exits instead of sleeping again.
                        mRecordThread.interrupt();
                        voiceValue = 0.0;
                        // A cancelled take is deleted. Otherwise the listener receives the file
                        // path before complete gets the elapsed time, for example about 3.5 after
                        // 35 ticks.
                        if (isCanceled) {
                            // 取消发送语音
                            mAudioRecorder.deleteOldFile();
                        } else {
                            if (listener != null) {
                                listener.recordEnd(mAudioRecorder.getFilePath());
                            }
                            mAudioRecorder.complete(recodeTime);
                        }
                        // Reset so that the next recording starts uncancelled.
                        isCanceled = false;
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "请检查录音权限是否开启", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float moveY = event.getY();

                // These thresholds are measured upward from the press point. With a press at
                // y=300, a move to 240 (60 above) cancels, a return to 285 (15 above) clears the
                // cancel, and 270 (30 above) leaves the flag unchanged.
                if (downY - moveY > 50) {
                    isCanceled = true;
                    showVoiceDialog(1);
                }
                    if ((downY - moveY) < 20) {
                    isCanceled = false;
                    showVoiceDialog(0);
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // A cancel stops only a running recording; with none there is nothing to stop.
                if (recordState != RECORD_ON) break;
                recordState = RECORD_OFF;
                mAudioRecorder.stop(); // 停止录音
                mRecordThread.interrupt();
                voiceValue = 0.0;
                isCanceled = false;

                break;
            }
        }

        // Every event is consumed and super.onTouchEvent is never called, so the standard press
        // handling and click listeners are bypassed.
        return true;
    }

}
