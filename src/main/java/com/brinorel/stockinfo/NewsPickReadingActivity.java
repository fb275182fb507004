/*
 * Reads news headlines aloud, and optionally their summaries, through TextToSpeech while fetching
 * more items in the background. A spinner picks the pick type; each selection clears the queue and
 * calls list(), whose Retrofit callback pushes results onto newsStack. Pressing the fab starts a
 * worker thread that speaks an intro and then runs playSpeak. playSpeak pops items, shows them on
 * the UI thread, speaks them and refills the stack when it runs low. The isPlaySpeak flag and the
 * static threadIndex counter stop old workers, and onPause shuts the engine down and sets tts to
 * null, which every wait loop checks.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinorel.stockinfo.item.NewsPickItem;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Locale;
import java.util.Stack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsPickReadingActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private final String TAG = this.getClass().getSimpleName();

    Context context;

    ArrayAdapter spinnerAdapter;
    ArrayList<String> pickTypeList;

    TextView pickNameText, guideText, viewCntText;
    TextView titleText, summaryText, dateText;
    Switch summarySwitch;
    String pickType = "전체";
    FloatingActionButton fab;
    TextToSpeech tts;

    Thread speakThread;
    boolean isPlaySpeak = false;
    Stack<NewsPickItem> newsStack = new Stack<>();
    /**
     * Overwritten in onCreate with the minutes stored in PrefLib; playSpeak sleeps this many
     * minutes when the stack is empty.
     */
    private static float AUTO_LOADING_MIN = 1f;
    PrefLib prefLib;
    Spinner spinner;
    /**
     * Static generation counter: each reading thread takes the next value and keeps running only
     * while it still matches, so starting a new thread retires any older one.
     */
    static int threadIndex;
    /**
     * Highest seq already shown, passed to list() as the fetch position and used by playSpeak to
     * skip items that are not newer.
     */
    int currentSeq;
    int viewCnt;

    /**
     * Elapsed-realtime stamp of the last accepted fab press, used to ignore presses within 2000
     * ms.
     */
    private long lastTimestamp = 0;
    int tryCnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_pick_reading);
        context = this;

        prefLib = new PrefLib(context);
        AUTO_LOADING_MIN = prefLib.getAutoPlayMinutes();
        setView();
        setTts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause sets tts to null, so the engine is rebuilt when the activity comes back.
        if (tts == null) setTts();
    }
    @Override
    public void onPause() {
        // The flag is cleared first so the reading loop ends before the engine goes away; the
        // engine is then shut down and nulled, which ends every isSpeaking wait loop.
        if (isPlaySpeak) {
            stopPlaySpeak();
        }
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        super.onPause();
    }
    private void setTts() {
        tts = new TextToSpeech(context,
            new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.ERROR) {
                        MyToast.s(context,"음성 TTS에 문제가 생겼습니다.");
                    } else {
                        // Runs asynchronously after construction; speak calls made before init
                        // finishes are not guarded here.
                        tts.setLanguage(Locale.KOREAN);
                    }
                }
            }
        );
    }
    public void setView() {
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);
        setSpinner();
        pickNameText = findViewById(R.id.pickName);
        guideText = findViewById(R.id.guide);
        viewCntText = findViewById(R.id.viewCnt);
        titleText = findViewById(R.id.title);
        summaryText = findViewById(R.id.summary);
        dateText = findViewById(R.id.date);
        titleText.setText("뉴스를 로딩중입니다.");
        summaryText.setText("....");
        dateText.setText("");
        summarySwitch = findViewById(R.id.summarySwitch);
        summarySwitch.setChecked(prefLib.getNewsReadingSummaryOn());
        setSummarySwitchText(prefLib.getNewsReadingSummaryOn());
        summarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean toggle) {
                setSummarySwitchText(toggle);
                prefLib.setNewsReadingSummaryOn(toggle);

            }
        });
    }
    private void setSummarySwitchText(boolean bToggle) {
        if (bToggle) summarySwitch.setText("뉴스 요약 읽기 ON");
        else summarySwitch.setText("뉴스 요약 읽기 OFF");

    }

    private void setViewCnt() {
        viewCntText.setText("읽은 뉴스  " + viewCnt+ "건, 대기중 뉴스 " + newsStack.size() + "건");
    }
    private void setTitleItem(NewsPickItem item) {
        pickNameText.setText(item.pickName);
        guideText.setText("[뉴스픽] " + item.pickType);
        titleText.setText(item.title);
        summaryText.setText(item.summary);
        dateText.setText(item.newsDate);
    }

    private void setSpinner() {
        pickTypeList = EtcLib.getInstance().getNewsPickTypeList();
        spinner = findViewById(R.id.pickTypeList);
        spinnerAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, pickTypeList);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);
    }
    private void list(int seq) {
        final String requestType = pickType;
        ServiceGenerator.createService(RemoteService.class).listNewsPickReading(MainActivity.DEVICE_ID, seq,  pickType).enqueue(new Callback<ArrayList<NewsPickItem>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<NewsPickItem>> call, @NonNull Response<ArrayList<NewsPickItem>> response) {
                ArrayList<NewsPickItem> items = response.body();
                // Drops the result if the user picked another type while the request was in
                // flight, so stale items never enter the cleared stack.
                if (!requestType.equals(pickType)) return;

                // isSuccessful is checked first, so a null body from a failed response is never
                // dereferenced.
                if (response.isSuccessful() && items.size() > 0) {
                    if (newsStack.isEmpty()) {
                        MyToast.s(context, "뉴스를 대기중입니다...");
                    }
                    // Stack pushes in list order, so the last item of the newest batch is popped
                    // and read first.
                    newsStack.addAll(items);
                    setViewCnt();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<NewsPickItem>> call, @NonNull Throwable t) {
                MyLog.d(TAG, "listNewsLatestReading 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            if (isPlaySpeak) {
                // Both branches apply the same 2000 ms debounce; a press at 1500 ms after the last
                // accepted one returns without effect.
                if (SystemClock.elapsedRealtime() - lastTimestamp < 2000) return;
                lastTimestamp = SystemClock.elapsedRealtime();
                stopPlaySpeak();
            }
            else {
                if (SystemClock.elapsedRealtime() - lastTimestamp < 2000) return;
                lastTimestamp = SystemClock.elapsedRealtime();
                // Start is delayed 1000 ms, and tts is rechecked because onPause may have released
                // the engine in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tts == null) return;
                        startPlaySpeak();
                    }
                }, 1000);
            }
        }
    }
    private void stopPlaySpeak() {
        isPlaySpeak = false;
        fab.setImageResource(R.drawable.ic_volume_on_white);
        // QUEUE_FLUSH cuts off any headline still being spoken so the stop message plays at once.
        if (tts != null) tts.speak("음성 리딩을 중지합니다.", TextToSpeech.QUEUE_FLUSH, null, null);
    }
    private void startPlaySpeak() {
        isPlaySpeak = true;
        fab.setImageResource(R.drawable.ic_volume_off_white);
        speakThread = new Thread() {
            public void run() {

                // Keeps a local reference to the engine; the loop also tests the field so
                // onPause's nulling ends the wait.
                final TextToSpeech engine = tts;
                if (engine == null) return;

                engine.speak("자동으로 로딩하면서 음성으로 읽어줍니다.", TextToSpeech.QUEUE_FLUSH, null, null);
                while (tts != null && engine.isSpeaking()) SystemClock.sleep(500);

                // The index is taken only after the intro finishes. Example: thread A takes 1, the
                // user stops and restarts, thread B takes 2, and A's playSpeak sees 1 != 2 and
                // returns.
                int localIndex = ++threadIndex;
                playSpeak(localIndex);
            }
        };
        speakThread.start();

    }
    private void playSpeak(final int localIndex) {
        if (tts == null) return;

        // Runs on the worker thread; all view updates go through runOnUiThread.
        while (isPlaySpeak) {
            // a newer reading thread has taken over
            if (localIndex != threadIndex) return;

            MyLog.d("============================= localIndex/threadIndex " + localIndex + "/" + threadIndex );
            if (newsStack.isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.s(context, "뉴스를 대기중입니다...");
                    }
                });
                // With an empty stack it asks for more from currentSeq, then sleeps
                // AUTO_LOADING_MIN minutes (1.0 gives 60,000 ms) before polling again.
                if (newsStack.size() < 5) list(currentSeq);

                SystemClock.sleep((long) (AUTO_LOADING_MIN * 60f * 1000));
                continue;
            }

            final NewsPickItem newsItem;
            try {
                // The stack can be cleared between the isEmpty check and pop, for example by
                // onItemSelected on the UI thread, so an empty pop just restarts the loop.
                newsItem = newsStack.pop();
            } catch (EmptyStackException e) {
                continue;
            }
            // Items at or below the last shown seq are skipped, which filters duplicates from
            // overlapping fetches.
            if (newsItem.seq <= currentSeq) {
                continue;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ++viewCnt;
                    setViewCnt();
                    setTitleItem(newsItem);
                }
            });
            // Set on this thread before speaking so the refill below requests items after this
            // one.
            currentSeq = newsItem.seq;
            MyLog.d( "======================= currentSeq " + currentSeq);
            final TextToSpeech engine = tts;
            if (engine != null) {
                // A speak error shows a toast and breaks the loop, ending this reading thread
                // while isPlaySpeak stays true.
                int ret = engine.speak(newsItem.title, TextToSpeech.QUEUE_FLUSH, null, null);
                if (ret == TextToSpeech.ERROR) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.s(context, "음성 시스템에 문제가 생겼습니다. 나중에 다시 사용해주세요");
                        }
                    });
                    break;
                }
                if (prefLib.getNewsReadingSummaryOn()) {
                    while (tts != null && engine.isSpeaking()) SystemClock.sleep(300);
                    // Rechecks stop, takeover and engine release, since any of them may have
                    // happened during the wait.
                    if (isPlaySpeak && localIndex == threadIndex && tts != null && newsItem.summary != null) {
                        ret = engine.speak(newsItem.summary.replace("(사진)", ""), TextToSpeech.QUEUE_FLUSH, null, null);
                        if (ret == TextToSpeech.ERROR) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MyToast.s(context, "음성 시스템에 문제가 생겼습니다. 나중에 다시 사용해주세요");
                                }
                            });
                            break;
                        }
                    }
                }
            }
            while (tts != null && engine != null && engine.isSpeaking()) {
                SystemClock.sleep(300);
            }
            // Refills when fewer than 5 items are waiting, then pauses 500 ms between items.
            if (newsStack.size() < 5) list(currentSeq);
            SystemClock.sleep(500);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Changing the type stops reading, resets the counters and the stack, and fetches from seq
        // 0 for the new type.
        pickType = (String)spinnerAdapter.getItem(i);
        if (isPlaySpeak) stopPlaySpeak();
        currentSeq = 0;
        viewCnt = 0;
        newsStack.clear();
        setViewCnt();
        list(currentSeq);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
