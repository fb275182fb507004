/*
 * Fetches the latest news items for a chosen kind from a remote service and reads them aloud with
 * text-to-speech, showing each item's title, summary and date as it is read. Choosing a kind in
 * the spinner resets the sequence, the counter and the stack and requests a fresh batch, which the
 * Retrofit callback pushes onto newsStack. Tapping the floating button starts a background thread
 * that speaks an intro and then runs playSpeak, which pops items, advances currentSeq, speaks the
 * title and optionally the summary, and refills the stack when fewer than five items remain. The
 * static threadIndex ties each loop to the latest start so that older loops return, while onPause
 * stops playback and shuts the engine down and onResume rebuilds it.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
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

public class NewsLatestReadingActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    PrefLib prefLib;
    TextView viewCntText, titleText, dateText, summaryText;
    FloatingActionButton fab;
    Spinner spinner;
    ArrayAdapter spinnerAdapter;
    ArrayList<String> kindList;
    Switch summarySwitch;

    // 자동 로딩 대기 시간(분), onCreate에서 설정값으로 덮어씀
    private static float AUTO_LOADING_MIN = 1;

    ///////////////////// 파라미터 변수
    String kind = "전체";
    /**
     * Read by the background loop on each pass, so clearing it makes playSpeak return at its next
     * check.
     */
    boolean isPlaySpeak = false;
    Thread speakThread;
    /**
     * Static, so it is shared by every instance; it is incremented before each playSpeak starts,
     * so only the newest loop keeps its localIndex equal to it.
     */
    static int threadIndex;
    /**
     * The highest seq already read; it is sent as the request parameter and used to skip older
     * items, and it is reset to 0 when the kind changes.
     */
    int currentSeq;
    int viewCnt;
    /**
     * A stack, so after addAll the last element of a batch is popped and read first.
     */
    Stack<NewsItem> newsStack = new Stack<NewsItem>();
    TextToSpeech tts;
    /**
     * Time of the last accepted button tap in elapsedRealtime milliseconds, used to ignore taps
     * that come within 2000 ms of it.
     */
    private long lastTimestamp = 0;
    int tryCnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_latest_reading);
        context = this;
        prefLib = new PrefLib(context);
        // The field is static, so the stored value applies to every instance; for example 0.5
        // becomes a 30000 ms wait in playSpeak.
        AUTO_LOADING_MIN = prefLib.getAutoPlayMinutes();

        setView();
        // The engine is created here, so onResume builds one only after onPause has discarded it,
        // which avoids a second engine on the first resume.
        setTts();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (tts == null) { //Tts가 null일 때만 초기화
            setTts();
        }
    }

    @Override
    public void onPause() {
        //음성 재생을 멈추고, 리소스를 반환해준다.
        if (isPlaySpeak) {
            stopPlaySpeak();
        }
        // Setting the field to null lets the wait loops in startPlaySpeak and playSpeak see that
        // the engine is gone and stop polling it.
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
                // onInit runs asynchronously, and any status other than ERROR sets the Korean
                // locale on whatever engine the field holds at that moment.
                if (status != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.KOREAN);
                } else {
                    MyToast.s(context, "음성 TTS에 문제가 생겼습니다.");
                }
            }
        });
    }

    public void setView() {
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
        setSpinner();
        viewCntText = (TextView) findViewById(R.id.viewCnt);
        titleText = (TextView) findViewById(R.id.title);
        summaryText = (TextView) findViewById(R.id.summary);
        dateText = (TextView) findViewById(R.id.date);
        titleText.setText("뉴스를 로딩중입니다.");
        summaryText.setText("....");
        dateText.setText("");

        summarySwitch = findViewById(R.id.summarySwitch);
        // The stored value is applied before the listener is attached, so this initial setChecked
        // does not write the preference back.
        summarySwitch.setChecked(prefLib.getNewsReadingSummaryOn());
        setSummarySwitchText(prefLib.getNewsReadingSummaryOn());
        summarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSummarySwitchText(isChecked);
                prefLib.setNewsReadingSummaryOn(isChecked);
            }
        });
    }

    private void setSummarySwitchText(boolean isChecked){
        if( isChecked ){
            summarySwitch.setText("뉴스 요약 읽기 ON");
        } else {
            summarySwitch.setText("뉴스 요약 읽기 OFF");
        }
    }

    private void setViewCnt() {
        // For example, three items read and seven waiting shows 3 and 7 in the two counts.
        viewCntText.setText("읽은 뉴스  " + viewCnt + "건, 대기중 뉴스 " + newsStack.size() + "건");
    }

    private void setTitleItem(NewsItem newsItem) {

        titleText.setText(newsItem.title);
        summaryText.setText(newsItem.summary);
        dateText.setText(newsItem.newsDate);
    }

    private void setSpinner() {
        kindList = EtcLib.getInstance().getNewsKindList();

        spinner = (Spinner) findViewById(R.id.kindList);
        spinnerAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, kindList);
        spinner.setAdapter(spinnerAdapter);
        // The spinner reports its initial selection to onItemSelected, and that call triggers the
        // first load.
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Asks the service for items after seq for the current kind and the stored writer; the
     * callback appends any results to newsStack.
     */
    private void listNewsLatestReading(int seq) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        String myWriter = new PrefLib(context).getMyNewsWriter();
        MyLog.d("======================= myWriter " + myWriter);
        // The kind is captured at request time, so a response that arrives after the user has
        // switched kinds is dropped instead of mixing items.
        final String requestKind = kind;
        service.listNewsLatestReading(MainActivity.DEVICE_ID, seq, kind, myWriter)
                .enqueue(new Callback<ArrayList<NewsItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<NewsItem>> call, Response<ArrayList<NewsItem>> response) {
                        ArrayList<NewsItem> list = response.body();
                        if (!TextUtils.equals(requestKind, kind)) {
                            return;
                        }
                        // Only a successful, non-empty response is added, and a failure or an
                        // empty list leaves the stack as it is for playSpeak to retry later; the
                        // toast shows only when the stack was empty before this batch.
                        if (response.isSuccessful() && list.size() > 0) {
                            if (newsStack.isEmpty()) {
                                MyToast.s(context, "뉴스를 대기중입니다...");
                            }
                            newsStack.addAll(list);
                            setViewCnt();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<NewsItem>> call, Throwable t) {
                        // Failures are only logged, and the next refill in playSpeak requests
                        // again.
                        MyLog.d(TAG, "listNewsLatestReading 인터넷 연결을 확인해주세요!");
                        MyLog.d(TAG, t.toString());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                if (isPlaySpeak) {
                    // Both branches share the 2000 ms debounce: a tap at 10000 ms followed by one
                    // at 11500 ms ignores the second, while one at 12100 ms is accepted.
                    if (SystemClock.elapsedRealtime() - lastTimestamp < 2000L) {
                        return;
                    }
                    lastTimestamp = SystemClock.elapsedRealtime();

                    stopPlaySpeak();
                } else {
                    if (SystemClock.elapsedRealtime() - lastTimestamp < 2000L) {
                        return;
                    }
                    lastTimestamp = SystemClock.elapsedRealtime();

                    // The start is delayed by 1000 ms on the main thread, and nothing starts if
                    // onPause has cleared the engine in the meantime.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tts == null) {
                                return;
                            }
                            startPlaySpeak();
                        }
                    }, 1000);
                }
                break;
        }
    }

    private void stopPlaySpeak() {
        isPlaySpeak = false;
        fab.setImageResource(R.drawable.ic_volume_on_white);
        if (tts != null) {
            // QUEUE_FLUSH cuts off the item being read, and the running loop notices the cleared
            // flag at its next check and returns.
            tts.speak("음성 리딩을 중지합니다.", TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }

    private void startPlaySpeak() {
        isPlaySpeak = true;
        fab.setImageResource(R.drawable.ic_volume_off_white);

        // Runs on its own thread so that the sleeps and the waits for speech do not block the UI.
        speakThread = new Thread() {
            public void run() {
                final TextToSpeech introTts = tts;
                if (introTts == null) {
                    return;
                }

                introTts.speak("자동으로 로딩하면서 음성으로 읽어줍니다.", TextToSpeech.QUEUE_FLUSH, null, null);
                // Polls every 500 ms until the intro has finished or the engine has been cleared.
                while (tts != null && introTts.isSpeaking() == true) {
                    SystemClock.sleep(500);
                }
                // The pre-increment makes this loop the newest, so any earlier loop that is still
                // running sees a mismatch and returns.
                playSpeak(++threadIndex);
            }
        };
        speakThread.start();
    }


    private void playSpeak(final int localIndex) {
        // 이 쓰레드가 시작될 때마다 새로운 index가 만들어진다. threadIndex는 1씩 증가함
        // 따라서 localIndex와 threadIndex가 같을 때만 계속 읽고, 다르면 이전 쓰레드이므로 종료한다.

        // tts가 중간에 폐기된 경우 대비
        if (tts == null) {
            return;
        }

        while (isPlaySpeak) {
            if (localIndex != threadIndex) {
                return;
            }

            MyLog.d("============================= localIndex/threadIndex " + localIndex + "/" + threadIndex);
            // With nothing queued, the loop shows a waiting message, requests more items and
            // sleeps for AUTO_LOADING_MIN minutes, for example 60000 ms for 1.
            if (newsStack.isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleText.setText("더 이상 읽을 뉴스가 존재하지 않습니다.");
                        summaryText.setText("잠시 기다려주세요!");
                    }
                });

                // newsStack 안에 5건 미만 있을 때 로딩하기
                if (newsStack.size() < 5) {
                    listNewsLatestReading(currentSeq);
                }

                // isPlaySpeak and threadIndex are checked again only after this sleep ends.
                SystemClock.sleep((long)(AUTO_LOADING_MIN * 60.f * 1000.f));
                continue;
            }

            final NewsItem newsItem;
            try {
                // The stack can be emptied between the check and the pop, for example by a kind
                // change clearing it, so an empty pop simply restarts the loop.
                newsItem = newsStack.pop();
            } catch (EmptyStackException e) {
                continue;
            }

            // An item that is not newer than currentSeq is skipped: it is not shown, counted or
            // spoken and does not move currentSeq backwards.
            if (newsItem.seq <= currentSeq) {
                continue;
            }

            // The counter and the text views are updated on the main thread, while currentSeq is
            // set right away on this thread so the next request starts after this item.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewCnt++;
                    setViewCnt();
                    setTitleItem(newsItem);
                }
            });

            currentSeq = newsItem.seq;
            MyLog.d("======================= currentSeq " + currentSeq);

            TextToSpeech titleTts = tts;
            // QUEUE_FLUSH replaces any speech in progress; if speak returns ERROR, a toast is
            // shown and this loop ends.
            if (titleTts != null && titleTts.speak(newsItem.title, TextToSpeech.QUEUE_FLUSH, null, null) == TextToSpeech.ERROR) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.s(context, "음성 시스템에 문제가 생겼습니다. 나중에 다시 사용해주세요");
                    }
                });
                return;
            }

            // 뉴스 요약 읽기 사용자 옵션 On 설정 시
            if( prefLib.getNewsReadingSummaryOn() ) {
                // Waits in 300 ms steps for the title to finish, so that the flushing summary call
                // does not cut it off.
                while (true) {
                    TextToSpeech currentTts = tts;
                    if (currentTts == null || !currentTts.isSpeaking()) {
                        break;
                    }
                    SystemClock.sleep(300);
                }

                // 뉴스 요약 읽기
                TextToSpeech summaryTts = tts;
                // The summary is spoken only if playback is still on, this is still the newest
                // loop and a summary exists, and the photo marker text is removed before it is
                // spoken.
                if (isPlaySpeak && localIndex == threadIndex && summaryTts != null && newsItem.summary != null && summaryTts.speak(newsItem.summary.replace("(사진)","") , TextToSpeech.QUEUE_FLUSH, null, null) == TextToSpeech.ERROR) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.s(context, "음성 시스템에 문제가 생겼습니다. 나중에 다시 사용해주세요");
                        }
                    });
                    return;
                }
            }

            // Waits for the current speech to end before taking the next item.
            while (true) {
                TextToSpeech currentTts = tts;
                if (currentTts == null || !currentTts.isSpeaking()) {
                    break;
                }
                SystemClock.sleep(300);
            }

            // Refills the stack when fewer than five items are waiting, asking only for items
            // after currentSeq.
            if (newsStack.size() < 5) {
                listNewsLatestReading(currentSeq);
            }

            // A 500 ms pause before the next item.
            SystemClock.sleep(500);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // kind is set before the request, so responses still in flight for the old kind fail the
        // requestKind check.
        kind = (String) spinnerAdapter.getItem(i);

        if (isPlaySpeak) {
            stopPlaySpeak();
        }

        // Restarting from 0 lets the new kind's request return its latest items instead of only
        // those newer than the previous kind's seq.
        currentSeq = 0;
        viewCnt = 0;
        newsStack.clear();
        setViewCnt();
        listNewsLatestReading(currentSeq);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
