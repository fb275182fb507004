/*
 * Reads keyword-matched news aloud with Android TextToSpeech. It fetches batches from a remote
 * service and works through them on a background thread. Fetched items go onto a shared stack; the
 * reading loop pops each one, shows it, speaks its title and, if the preference is on, its
 * summary, then asks for more when fewer than five are waiting. currentSeq records the last item
 * read, so each request and each pop can skip what was already read. threadIndex lets a newer
 * reading loop retire an older one, and onPause tears down the engine that onResume rebuilds.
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

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinorel.stockinfo.item.NewsItem;
import com.brinorel.stockinfo.lib.KeywordLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 음성리딩
 */
public class NewsKeywordReadingActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    private final String TAG = getClass().getSimpleName();

    Context context;
    /**
     * Minutes the loop sleeps when no news is waiting. onCreate replaces this default with the
     * saved auto-play setting, and a value of 1 becomes a 60,000 ms sleep.
     */
    private static float AUTO_LOADING_MIN = 1; // 뉴스 자동로딩 간격시간(분)
    PrefLib prefLib;

    ArrayList<String> kindList;
    ArrayAdapter spinnerAdapter;
    String kind = "전체";

    FloatingActionButton fab;
    TextView titleText;
    TextView summaryText;
    TextView dateText;
    Switch summarySwitch;
    TextView viewCntText;
    int viewCnt;

    /**
     * True while the reading loop should keep going; stopPlaySpeak clears it so the loop ends at
     * its next check.
     */
    boolean isPlaySpeak = false;
    Spinner spinner;

    TextToSpeech tts;

    /**
     * Filled by response callbacks and drained by the reading thread; pop takes the most recently
     * added item first.
     */
    Stack<NewsItem> newsStack = new Stack<>();
    /**
     * Zero until the first item is read. It is sent to the server as the starting point and
     * compared against each popped item's seq.
     */
    int currentSeq; // 처리한 마지막 뉴스seq

    /**
     * Time of the last accepted fab press from elapsedRealtime, used to ignore presses less than
     * 2000 ms apart.
     */
    private long lastTimestamp = 0;

    /**
     * Incremented once for each started loop; a loop keeps running only while its own index still
     * equals this value.
     */
    int threadIndex;
    Thread speakThread;
    int tryCnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_keyword_reading);

        context = this;

        prefLib = new PrefLib(context);
        AUTO_LOADING_MIN = prefLib.getAutoPlayMinutes(); // 설정에서 선택한 자동 재생 간격(분)

        setView();
        setTts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause shuts the engine down and sets it to null, so returning to the screen needs a
        // new instance.
        if (tts == null) setTts();
    }

    @Override
    public void onPause() {
        // Stops the loop before the engine goes away; the loops also check tts for null, so their
        // wait loops end once it is cleared.
        if (isPlaySpeak) stopPlaySpeak();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        super.onPause();
    }

    private void setTts() {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The Korean locale is set here only after the engine reports a non-error status;
                // on error the user gets a toast and no language is set.
                if (status != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.KOREAN);
                } else {
                    MyToast.s(context, "음성 TTS에 문제가 생겼습니다.");
                }
            }
        });
    }

    public void setView() {
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);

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
        // The preference is written on every toggle and playSpeak reads it again for each item, so
        // a change applies from the next item read.
        summarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setSummarySwitchText(b);
                prefLib.setNewsReadingSummaryOn(b);
            }
        });

        // 처음 뉴스 목록을 불러온다. 이미 읽은 뉴스는 읽을 때 건너뛴다.
        listNewsKeywordReading(currentSeq);

    }

    private void setSummarySwitchText(boolean b) {
        if (b) {
            summarySwitch.setText("뉴스 요약 읽기 ON");
        } else {
            summarySwitch.setText("뉴스 요약 읽기 OFF");
        }
    }

    private void setViewCnt() {
        viewCntText.setText("읽은 뉴스  " + viewCnt + "건, 대기중 뉴스 " + newsStack.size() + "건" );
    }

    private void setTitleItem(NewsItem i) {
        titleText.setText(i.title);
        summaryText.setText(i.summary);
        dateText.setText(i.newsDate);
    }

    /**
     * Sends the joined keyword string, the member's excluded keywords and the saved writer setting
     * along with the last seq, and appends whatever comes back to the stack without clearing it.
     */
    private void listNewsKeywordReading(int currentSeq) {
        // 파라메타
        String searchNames = KeywordLib.getInstance().getKeywordTotalStr();
        String keywordExcept = MainActivity.getMemberItem().keywordExcept;
        String myWriter = new PrefLib(context).getMyNewsWriter();

        RemoteService mRemote = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<NewsItem>> call = mRemote.listNewsKeywordReading(MainActivity.DEVICE_ID, currentSeq, searchNames, keywordExcept, myWriter);
        call.enqueue(new Callback<ArrayList<NewsItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsItem>> call, final Response<ArrayList<NewsItem>> response) {
                final ArrayList<NewsItem> listResult = response.body();
                // A failed or empty response leaves the stack and counters untouched; the toast
                // appears only when this batch is the first to wait.
                if (response.isSuccessful() && listResult.size() > 0) {
                    if (newsStack.isEmpty()) MyToast.s(context,"뉴스를 대기중입니다...");
                    newsStack.addAll(listResult);
                    setViewCnt();
                }
            }
            @Override
            public void onFailure(Call<ArrayList<NewsItem>> call, Throwable t) {
                MyLog.d(TAG, "listNewsKeywordReading 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.fab:
                if (isPlaySpeak) {
                    // Presses within 2000 ms of the last accepted one are dropped in both states,
                    // so a quick double tap cannot stop and restart at once.
                    if (SystemClock.elapsedRealtime() - lastTimestamp < 2000){
                        return;
                    }
                    lastTimestamp = SystemClock.elapsedRealtime();
                    stopPlaySpeak();
                } else {
                    if (SystemClock.elapsedRealtime() - lastTimestamp < 2000){
                        return;
                    }
                    lastTimestamp = SystemClock.elapsedRealtime();
                    // Starting is deferred by 1000 ms and skipped if onPause has cleared the
                    // engine during that second.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tts == null) return;
                            startPlaySpeak();
                        }
                    }, 1000); // 1초 후 실행
                }
                break;
        }
    }

    private void stopPlaySpeak() {
        isPlaySpeak = false;
        fab.setImageResource(R.drawable.ic_volume_on_white);
        if (tts != null) {
            // QUEUE_FLUSH cuts off whatever title or summary is being spoken, so the stop message
            // plays at once.
            tts.speak("음성 리딩을 중지합니다.", TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }

    private void startPlaySpeak() {
        isPlaySpeak = true;
        fab.setImageResource(R.drawable.ic_volume_off_white);

        speakThread = new Thread() {
            public void run() {
                // The engine is copied to a local so a null set by onPause cannot slip in between
                // the check and the calls; the wait loop still ends once the field is cleared.
                final TextToSpeech t = tts;
                if (t == null) return;
                t.speak("자동으로 로딩하면서 음성으로 읽어줍니다.",
                        TextToSpeech.QUEUE_FLUSH, null, null);
                while (tts != null && t.isSpeaking()) {
                    SystemClock.sleep(500);
                }
                // The prefix increment gives this loop a new index. For example, the first start
                // passes 1 and a restart passes 2, and the loop still holding 1 then returns at
                // its next check.
                playSpeak(++threadIndex);
            }
        };
        speakThread.start();
    }

    private void playSpeak(int localIndex) {
        if (tts == null) return;

        while (isPlaySpeak) {
            // A newer loop has started, so this one exits instead of reading alongside it.
            if (localIndex != threadIndex) return;
            MyLog.d("============================= localIndex/threadIndex "+ localIndex +"/"+ threadIndex);

            if (newsStack.isEmpty()) {
                // 읽을 뉴스가 없으면 안내 문구를 보여주고 기다린다.
                runOnUiThread(new Runnable() {
                    public void run() {
                        titleText.setText("더 이상 읽을 뉴스가 존재하지 않습니다.");
                        summaryText.setText("잠시 기다려주세요!");
                    }
                });

                // 대기중인 뉴스가 5개 미만이면, 쓰레드에서 서버에 뉴스 조회
                if (newsStack.size() < 5) {
                    // The stack is empty here, so a fetch from currentSeq is started, then the
                    // thread sleeps AUTO_LOADING_MIN minutes before looking again.
                    listNewsKeywordReading(currentSeq);
                }
                SystemClock.sleep((long) (AUTO_LOADING_MIN * 60 * 1000));

            } else {
                // 대기중인 뉴스가 있으면 읽는다.
                final NewsItem i = newsStack.pop();
                // 지금 읽을 뉴스가 이미 읽은것과 겹쳤으면...
                if (i.seq <= currentSeq) continue;
                // The counter, label and displayed item change on the main thread, because views
                // may only be touched there.
                runOnUiThread(new Runnable() {
                    public void run() {
                        viewCnt++;
                        setViewCnt();
                        setTitleItem(i);
                    }
                });

                // Updated on this thread before speaking, so the next pop and the next fetch both
                // start after this item; e.g. after seq 42, a popped item with seq 40 is skipped.
                currentSeq = i.seq;
                MyLog.d("======================= currentSeq "+ currentSeq);
                final TextToSpeech t = tts;
                if (t != null) {
                    int r = t.speak(i.title, TextToSpeech.QUEUE_FLUSH, null, null);
                    // If the engine rejects the title, the user sees a toast and this loop ends.
                    if (r == TextToSpeech.ERROR) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.s(context, "음성 시스템에 문제가 생겼습니다. 나중에 다시 사용해주세요");
                            }
                        });
                        return;
                    }
                }

                boolean summaryOn = prefLib.getNewsReadingSummaryOn();
                if (summaryOn) {
                    // 현재 읽기가 끝날때까지 대기...
                    while (tts != null && t != null && t.isSpeaking()) {
                        SystemClock.sleep(300);
                    }

                    // State is checked again after the wait, since a stop, a restart or onPause
                    // may have happened while the title was spoken; the "(사진)" marker is removed
                    // from the summary before it is spoken.
                    if (isPlaySpeak && localIndex == threadIndex && tts != null && t != null && i.summary != null) {
                        int r = t.speak(i.summary.replace("(사진)", ""), TextToSpeech.QUEUE_FLUSH, null, null);
                        if (r == TextToSpeech.ERROR) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MyToast.s(context, "음성 시스템에 문제가 생겼습니다. 나중에 다시 사용해주세요");
                                }
                            });
                            return;
                        }
                    }
                }

                // 현재 읽기가 끝날때까지 대기...
                while (tts != null && t != null && t.isSpeaking()) {
                    SystemClock.sleep(300);
                }

                // Refills in the background when fewer than five items wait, then pauses 500 ms
                // before the next item.
                if (newsStack.size() < 5) {
                    listNewsKeywordReading(currentSeq);
                }
                SystemClock.sleep(500);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Choosing an entry stops reading and clears the stack, the count and currentSeq, so the
        // next fetch starts from 0 and reading starts over.
        kind = (String) spinnerAdapter.getItem(i);
        if (isPlaySpeak) {
            stopPlaySpeak();
        }

        // reset
        currentSeq = 0;
        viewCnt = 0;
        newsStack.clear();
        setViewCnt();

        listNewsKeywordReading(currentSeq);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
