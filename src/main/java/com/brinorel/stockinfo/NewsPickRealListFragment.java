/*
 * Shows a live feed of news picks that combines items pushed over a socket.io connection with
 * pages fetched by Retrofit, filtered by options the user sets on screen and keeps in PrefLib.
 * onViewCreated loads the saved options into fields, then setView wires every widget and ends with
 * load(), which requests page 0. After that, connect() opens a websocket-only socket only if a
 * membership check passes. Each "pick" event is filtered by addItem on the socket thread and then
 * inserted on the UI thread, with the adapter held to MAX_NEWS_CNT items and each new title
 * optionally spoken by TextToSpeech. Paging uses currentPage and listGeneration so that late
 * answers to older page-0 requests are ignored, and long-clicks reported by the adapter through
 * LongClickHandler open an action menu.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brinorel.stockinfo.adapter.NewsPickListAdapter;
import com.brinorel.stockinfo.item.MemberItem;
import com.brinorel.stockinfo.item.NewsPickItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.lib.RemoteLib;
import com.brinorel.stockinfo.lib.ShareLib;
import com.brinorel.stockinfo.lib.StringLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment owns the socket and the TextToSpeech engine and releases both in onDestroy, so
 * neither outlives it.
 */
public class NewsPickRealListFragment extends Fragment {

    private  final String TAG = this.getClass().getSimpleName();

    /**
     * Upper bound on the adapter's item count after a live insert: when addItemReal brings the
     * count to 501, the item at position 500 is removed.
     */
    private final int MAX_NEWS_CNT = 500;

    /**
     * Created by connect() and set to null by closeSocket(). The emitter listeners below read it,
     * so it must be non-null while they can fire.
     */
    private Socket mSocket;

    /**
     * Taken from getActivity() in onCreateView, before onViewCreated builds PrefLib with it.
     */
    Context context;

    View view;

    SwitchCompat speakSwitch;

    /**
     * noUse is shown when neither membership check passes. noData is shown when page 0 comes back
     * empty, or when a request fails while the list is empty.
     */
    View noData, noUse;
    ProgressBar progressBar;

    View optionLayout;
    TextView optionText;

    View filterLayout;
    EditText filterEdit;
    TextView filterText;

    View exceptLayout;
    EditText exceptEdit;
    TextView exceptText;

    // 분류
    CheckBox pickTypeCheck0, pickTypeCheck1, pickTypeCheck2, pickTypeCheck3, pickTypeCheck4, pickTypeCheck5;

    // 유형
    CheckBox newsTypeCheck0, newsTypeCheck1, newsTypeCheck2, newsTypeCheck3, newsTypeCheck4, newsTypeCheck5, newsTypeCheck6;

    // 목록 페이지 번호
    int currentPage = 0;
    /**
     * Example: page 0 is sent with generation 1, then a pull-to-refresh sends page 0 again with
     * generation 2. When the first answer arrives it sees 1 != 2 and is dropped. Requests for
     * later pages don't raise the counter, so they are dropped only if a page-0 request started
     * after them.
     */
    int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시

    // 실시간 음성(사용자 설정)
    boolean isSpeak = false;

    // 데이타
    String pickTypeList = "이슈 종목 정치 공시 임상";
    /**
     * Space-separated labels that addItem matches with String.contains, so a type counts as
     * selected when it is any substring of this text. Only live items are checked against it;
     * list() sends pickTypeList but not this field.
     */
    String newsTypeList = "뉴스 속보 단독 특징주 공시 임상";
    /**
     * The radio buttons map in reverse order: boldLevelRadio1 sets 3, boldLevelRadio2 sets 2 and
     * boldLevelRadio3 sets 1.
     */
    int boldLevel = 0;  // 중요도 레벨(0:전체, 1:조금, 2:보통, 3:가장)
    /**
     * setOptionText builds its label from getBoldLevelType(boldLevel) and does not read this
     * field.
     */
    String boldLevelType = "전체";  // 전체/조금(1)/보통(2)/가장(3)
    /**
     * playSpeak keeps at most 50 sequence numbers here and drops the oldest when the list grows
     * past that.
     */
    ArrayList<Integer> playSeqList = new ArrayList<>(); // 음성으로 재생하고 동일한 내용 또 다시 재생하지 않기 위해서...

    /**
     * Loaded from preferences. addItem and list() read the keyword from PrefLib on each use, so a
     * saved keyword takes effect without this field changing.
     */
    String filterKeyword = "";
    boolean isFilterKeyword = false;

    String exceptKeyword = "";
    boolean isExceptKeyword = false;

    /**
     * When on, a live item is kept only if its title duplicate rate is below duplicateRate.
     * setOptionText parses duplicateRate from duplicateRateEdit and uses 100 when the text is not
     * an integer.
     */
    boolean isDuplicateRemove = false;
    int duplicateRate = 0;
    CheckBox removeCheck;
    EditText duplicateRateEdit;

    /**
     * Created only while null, so the same adapter and its items are kept if the view is rebuilt
     * on the same fragment instance.
     */
    NewsPickListAdapter listAdapter;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;

    View searchLayout;
    EditText newspickSearchEdit;
    /**
     * Stays null until the user searches. It is passed as-is to listNewsPick and set to "" by the
     * clear button.
     */
    String search;

    /**
     * Non-null only while speaking is on. playSpeak checks for null before it speaks.
     */
    TextToSpeech tts;
    PrefLib prefLib;

    public NewsPickRealListFragment() {}

    public static NewsPickRealListFragment newInstance() {
        return new NewsPickRealListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored here because onViewCreated builds PrefLib from it before anything else runs.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_news_pick_real_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;

        // The saved options must be in the fields before setView, because setPickTypeCheck,
        // setNewsTypeCheck, the radio buttons and the keyword checkboxes take their first state
        // from these fields.
        prefLib = new PrefLib(context);
        boldLevel = prefLib.getNewsPickBoldLevel();
        pickTypeList = prefLib.getNewsPickTypeList();
        newsTypeList = prefLib.getNewsPickNewsTypeList();

        isFilterKeyword = prefLib.getNewsPickIsFilterKeyword();
        filterKeyword = prefLib.getNewsPickFilterKeyword();

        isExceptKeyword = prefLib.getNewsPickIsExceptKeyword();
        exceptKeyword = prefLib.getNewsPickExceptKeyword();

        isDuplicateRemove = prefLib.getNewsPickIsDuplicateRemove();
        duplicateRate  = prefLib.getNewsPickDuplicateRate();

        // setView has to run before the membership check below, because noUse is assigned inside
        // it.
        setView(view);

        boolean isMember = CommonLib.getInstance().isNewsPickMember();
        boolean isAppMember = CommonLib.getInstance().isProPackageMember(context);

        // The socket is opened only when at least one of the two membership checks passes.
        // Otherwise the "not available" panel is shown and no live items arrive.
        if (!isMember && !isAppMember) {
            MyToast.e(context, "프로정액권 사용자만 사용할 수 있습니다!");
            noUse.setVisibility(View.VISIBLE);
        } else {
            connect();
        }
    }

    /**
     * Saves the choice, then starts or stops the TTS engine. The switch listener and setView both
     * call it. setTts creates an engine only while tts is null, so a repeated call with the same
     * state does not build a second one.
     */
    private void setSpeak(boolean isOn) {
        prefLib.setNewsPickRealSpeak(isOn);
        if (isOn) {
            isSpeak = true;
            MyToast.s(context, "뉴스 음성 기능을 시작합니다.");
            setTts();
        } else {
            isSpeak = false;
            MyToast.s(context, "뉴스 음성 기능을 종료합니다.");
            setTtsOff();
        }
    }

    @Override
    public void onDestroy() {
        // The socket is closed first, so no more pick events reach addItem while the TTS engine is
        // shut down.
        closeSocket();
        setTtsOff();
        super.onDestroy();
    }

    /**
     * Disconnects, closes and clears the socket, and swallows any exception. When mSocket is
     * already null it does nothing.
     */
    private void closeSocket() {
        if (mSocket != null) {
            try {
                mSocket.disconnect();
                mSocket.close();
                mSocket = null;
            } catch (Exception ignore) {}
        }
    }

    private void connect() {
        // Any earlier socket is closed first, so only one connection and one set of listeners is
        // active at a time.
        closeSocket();
        try {
            IO.Options opts = new IO.Options();
            // forceNew makes the client build a new manager instead of reusing a cached one for
            // the same address. The transport list allows only websocket, with no polling
            // fallback.
            opts.forceNew = true;
            opts.transports = new String[] {"websocket"};
            // 여기서 mSocket 에 url 을 넣는다. (최초 1회 접속)
            mSocket = IO.socket("http://newsfeed.example:9999", opts);
            // connect() returns before the handshake finishes, so the id and connected state
            // logged below can still show a connection that is not yet open.
            mSocket.connect();
            mSocket.on("connect", onConnect); // 연결되었습니다.
            mSocket.on("disconnect", onDisconnect); // 연결 끊었습니다.
            mSocket.on("connect_error", onConnectError);
            mSocket.on("connect_timeout", onConnectError);
            // Each "pick" event carries one news item as a JSON object, which onMessageReceived
            // handles.
            mSocket.on("pick", onMessageReceived);
            MyLog.d("--------------------------- socket.id " + mSocket.id());
            MyLog.d("--------------------------- socket.connected " + mSocket.connected());
        } catch (Exception e) {
            MyLog.d("-------------------" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Moves to the UI thread and closes the socket. Nothing here reconnects; only a new call to
     * connect() opens a socket again, and the fragment makes that call in onViewCreated.
     */
    private Emitter.Listener onConnectError = args -> getActivity().runOnUiThread(() -> {
        MyLog.d("--------------------Error connecting : 서버와 연결이 실패됬습니다." + args.toString());
        MyLog.d("--------------------Error connecting : 서버와 연결이 실패됬습니다. args " + String.valueOf(args[0]));
        closeSocket();
    });

    /**
     * Runs on every connect event and emits "join" with the device id and the "news" room. JSON
     * errors are ignored, so a failed join only means no messages arrive.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            MyLog.d("--------------------------- onConnect ");

            try {
                JSONObject obj = new JSONObject();
                obj.put("userId", MainActivity.getDeviceId(context));
                obj.put("roomName", "news");
                mSocket.emit("join", obj);
            } catch (Exception e) {}


        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            MyLog.d("--------------------------- onDisconnect ");
        }
    };

    // pick
    private Emitter.Listener onMessageReceived = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            MyLog.d("--------------------------- onMessageReceived ");
            try {
                JSONObject obj = (JSONObject) args[0];

                Gson gson = new Gson();
                NewsPickItem item = gson.fromJson(obj.toString(), NewsPickItem.class);

                // 제목이 [T]로 시작하는 항목은 제외
                if (item.title != null && !item.title.startsWith("[T]")) {
                    addItem(item);
                }

                // These logs come after addItem, so a missing "title" or "url" key throws a
                // JSONException that is caught without affecting the item already added.
                MyLog.d("======================= " + obj.toString());
                MyLog.d("======================= " + obj.getString("title"));
                MyLog.d("======================= " + obj.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Checks run in this order: pick type, news type, importance, excluded keyword, included
     * keyword. The first failing check drops the item, so a dropped item is neither shown nor
     * spoken. Example: with pickTypeList "A B", an item whose pickType is "B" passes the first
     * check.
     */
    private void addItem(NewsPickItem item) {
        MyLog.d("====================item.newsDate " + item.newsDate);

        // 분류가 없는 경우
        if (!pickTypeList.contains(item.pickType)) {
            return;
        }
        // 유형이 없는 경우
        if (!newsTypeList.contains(item.getNewsType())) {
            return;
        }
        // 중요도 확인
        if (boldLevel != 0 && item.boldLevel < boldLevel) {
            return;
        }
        // 제외키워드
        if (isExceptKeyword && item.isExcept(prefLib.getNewsPickExceptKeyword())) {
            return;
        }
        // 포함키워드
        if (isFilterKeyword && !item.isFilter(prefLib.getNewsPickFilterKeyword())) {
            return;
        }

        // 네트워크 서버 데이타 추가
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 제목중복률 확인
                String title = StringLib.getInstance().getVeryPlainText(item.title);
                int titleRate = CommonLib.getInstance().getTitleDuplicateRate(listAdapter.getTitleList(), title);
                item.duplicateRate = titleRate;
                if (isDuplicateRemove) {
                    // Example: with duplicateRate 80, a title rated 85 is neither added nor
                    // spoken, while one rated 40 is added.
                    if (item.duplicateRate < duplicateRate) {
                        //-----------------------
                        listAdapter.addItemReal(item, isDuplicateRemove, duplicateRate);
                        // The count can go over the limit by only one item per insert, so removing
                        // one position restores the limit.
                        if (listAdapter.getItemCount() > MAX_NEWS_CNT) {
                            listAdapter.removeItem(listAdapter.getItemCount() - 1);
                        }
                        // Only items that were actually added to the list are spoken.
                        playSpeak(item);
                    }
                } else {
                    //-----------------------
                    listAdapter.addItemReal(item, isDuplicateRemove, duplicateRate);
                    if (listAdapter.getItemCount() > MAX_NEWS_CNT) {
                        listAdapter.removeItem(listAdapter.getItemCount() - 1);
                    }
                    playSpeak(item);
                }
            }
        });
    }

    // TTS 설정
    private void setTts() {
        // The language is set in onInit once the engine reports a status other than ERROR.
        if (tts == null && isSpeak) {
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if(status != TextToSpeech.ERROR) {
                        tts.setLanguage(Locale.KOREAN);
                    }
                }
            });
            tts.setLanguage(Locale.KOREAN);
        }
    }

    /**
     * Stops speech, releases the engine and clears the field, so playSpeak stays silent and a
     * later setTts can create a fresh engine.
     */
    private void setTtsOff() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    /**
     * Wires every control in the layout and finishes by requesting page 0. The radio group
     * triggers setOptionText before duplicateRateEdit exists, which is why setOptionText checks
     * that field for null.
     */
    private void setView(View view) {
        ImageView toolbarBack = view.findViewById(R.id.toolbarBack);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        view.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://help.example/newspick";
                String title = "뉴스픽 서비스 소개";
                GoLib.getInstance().goWebViewActivity(context, title, url);
            }
        });

        // 실시간 체크 설정하기
        speakSwitch = (SwitchCompat) view.findViewById(R.id.speakSwitch);
        speakSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSpeak(isChecked);
            }
        });

        // setChecked fires the listener only when the state changes, so setSpeak is also called
        // directly to make sure the saved state is applied once.
        speakSwitch.setChecked(prefLib.getNewsPickRealSpeak());
        setSpeak(prefLib.getNewsPickRealSpeak());

        optionLayout = view.findViewById(R.id.optionLayout);
        optionText = view.findViewById(R.id.optionText);
        optionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the panel applies its contents through setOptionText, which rebuilds
                // pickTypeList, reads the duplicate rate and refreshes the label. Opening it
                // applies nothing.
                if (optionLayout.getVisibility() == View.VISIBLE) {
                    optionLayout.setVisibility(View.GONE);
                    EtcLib.getInstance().hideKeyboard(getActivity());
                    setOptionText();    // 옵션박스 사라지면서 option 설정 및 텍스트 표시되도록 한다.
                } else {
                    optionLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // ========== 필터 관련 ========================================================
        filterLayout = view.findViewById(R.id.filterLayout);
        filterEdit = view.findViewById(R.id.filterEdit);
        // The edit box starts with the saved keyword, so editing and saving again replaces it.
        filterEdit.setText(prefLib.getNewsPickFilterKeyword());
        filterText = view.findViewById(R.id.filterText);
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                    EtcLib.getInstance().hideKeyboard(getActivity());
                    setOptionText();    // 옵션박스 사라지면서 option 설정 및 텍스트 표시되도록 한다.
                } else {
                    filterLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        view.findViewById(R.id.filterSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving only writes the preference and does not reload the list. The next live
                // item and the next list request read the new keyword.
                String keyword = filterEdit.getText().toString();
                prefLib.setNewsPickFilterKeyword(keyword);
                MyToast.s(context, "포함 키워드가 등록되었습니다!");
                filterLayout.setVisibility(View.GONE);
            }
        });

        // Closing without saving leaves the preference as it was, but the typed text stays in the
        // box.
        view.findViewById(R.id.filterClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterLayout.setVisibility(View.GONE);
            }
        });

        // ========== 제외 관련 ========================================================
        exceptLayout = view.findViewById(R.id.exceptLayout);
        exceptEdit = view.findViewById(R.id.exceptEdit);
        exceptEdit.setText(prefLib.getNewsPickExceptKeyword());
        exceptText = view.findViewById(R.id.exceptText);
        exceptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exceptLayout.getVisibility() == View.VISIBLE) {
                    exceptLayout.setVisibility(View.GONE);
                    EtcLib.getInstance().hideKeyboard(getActivity());
                    setOptionText();
                } else {
                    exceptLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        view.findViewById(R.id.exceptSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String keyword = exceptEdit.getText().toString();
                prefLib.setNewsPickExceptKeyword(keyword);
                MyToast.s(context, "제외 키워드가 등록되었습니다!");
                exceptLayout.setVisibility(View.GONE);
            }
        });

        view.findViewById(R.id.exceptClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exceptLayout.setVisibility(View.GONE);
            }
        });

        // ============================ 분류 ================================================
        // 분류단계 설정기능 - 체크박스 설정
        pickTypeCheck0 = (CheckBox) view.findViewById(R.id.pickTypeCheck0);
        pickTypeCheck1 = (CheckBox) view.findViewById(R.id.pickTypeCheck1);
        pickTypeCheck2 = (CheckBox) view.findViewById(R.id.pickTypeCheck2);
        pickTypeCheck3 = (CheckBox) view.findViewById(R.id.pickTypeCheck3);
        pickTypeCheck4 = (CheckBox) view.findViewById(R.id.pickTypeCheck4);
        pickTypeCheck5 = (CheckBox) view.findViewById(R.id.pickTypeCheck5);
        // The saved state is applied before any listener is attached, so these initial setChecked
        // calls don't cascade through check 0 or call setOptionText.
        setPickTypeCheck(); // 초기화 및 값설정
        // Setting each child fires that child's own listener only when its state changes, so one
        // tap on check 0 can run setOptionText up to five times. Unchecking a single child does
        // not uncheck check 0.
        pickTypeCheck0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 전체선택시 전부 true/false
                pickTypeCheck1.setChecked(isChecked);
                pickTypeCheck2.setChecked(isChecked);
                pickTypeCheck3.setChecked(isChecked);
                pickTypeCheck4.setChecked(isChecked);
                pickTypeCheck5.setChecked(isChecked);
            }
        });
        // Each child rebuilds and saves pickTypeList through setOptionText, so the live filter
        // follows the boxes right away.
        pickTypeCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setOptionText();
            }
        });
        pickTypeCheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setOptionText();
            }
        });
        pickTypeCheck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setOptionText();
            }
        });
        pickTypeCheck4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setOptionText();
            }
        });
        pickTypeCheck5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setOptionText();
            }
        });

        // =============================뉴스 유형 ================================================
        // 뉴스 유형 설정기능 - 체크박스 설정
        newsTypeCheck0 = (CheckBox) view.findViewById(R.id.newsTypeCheck0);
        newsTypeCheck1 = (CheckBox) view.findViewById(R.id.newsTypeCheck1);
        newsTypeCheck2 = (CheckBox) view.findViewById(R.id.newsTypeCheck2);
        newsTypeCheck3 = (CheckBox) view.findViewById(R.id.newsTypeCheck3);
        newsTypeCheck4 = (CheckBox) view.findViewById(R.id.newsTypeCheck4);
        newsTypeCheck5 = (CheckBox) view.findViewById(R.id.newsTypeCheck5);
        newsTypeCheck6 = (CheckBox) view.findViewById(R.id.newsTypeCheck6);

        // As with the pick types, the initial state is applied before listeners are attached.
        setNewsTypeCheck(); // 초기화 및 값설정
        newsTypeCheck0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 전체선택시 전부 true/false
                newsTypeCheck1.setChecked(isChecked);
                newsTypeCheck2.setChecked(isChecked);
                newsTypeCheck3.setChecked(isChecked);
                newsTypeCheck4.setChecked(isChecked);
                newsTypeCheck5.setChecked(isChecked);
                newsTypeCheck6.setChecked(isChecked);
            }
        });
        // setNewsOptionText only rebuilds and saves newsTypeList. The option label does not show
        // news types.
        newsTypeCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNewsOptionText();
            }
        });
        newsTypeCheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNewsOptionText();
            }
        });
        newsTypeCheck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNewsOptionText();
            }
        });
        newsTypeCheck4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNewsOptionText();
            }
        });
        newsTypeCheck5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNewsOptionText();
            }
        });
        newsTypeCheck6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNewsOptionText();
            }
        });

        // 중요도
        RadioGroup boldLevelRadio = view.findViewById(R.id.boldLevelRadio);
        // Each choice is saved at once and refreshes the label. The level affects the live filter,
        // the next list request and which items playSpeak reads aloud.
        boldLevelRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.boldLevelRadio0) {
                    boldLevel = 0;
                    prefLib.setNewsPickBoldLevel(boldLevel);
                    boldLevelType = getBoldLevelType(boldLevel);
                    setOptionText();
                } else if (i == R.id.boldLevelRadio1) {
                    boldLevel = 3;
                    prefLib.setNewsPickBoldLevel(boldLevel);
                    boldLevelType = getBoldLevelType(boldLevel);
                    setOptionText();
                }  else if (i == R.id.boldLevelRadio2) {
                    boldLevel = 2;
                    prefLib.setNewsPickBoldLevel(boldLevel);
                    boldLevelType = getBoldLevelType(boldLevel);
                    setOptionText();
                } else if (i == R.id.boldLevelRadio3) {
                    boldLevel = 1;
                    prefLib.setNewsPickBoldLevel(boldLevel);
                    boldLevelType = getBoldLevelType(boldLevel);
                    setOptionText();
                }
            }
        });
        //-----------------------------
        RadioButton boldLevelRadio0 = view.findViewById(R.id.boldLevelRadio0);
        RadioButton boldLevelRadio1 = view.findViewById(R.id.boldLevelRadio1);
        RadioButton boldLevelRadio2 = view.findViewById(R.id.boldLevelRadio2);
        RadioButton boldLevelRadio3 = view.findViewById(R.id.boldLevelRadio3);
        // This runs after the group listener is attached, so checking the saved button re-saves
        // the same level and calls setOptionText while duplicateRateEdit is still null. A saved
        // level outside 0 to 3 leaves no button checked.
        if (boldLevel == 0) {
            boldLevelRadio0.setChecked(true);
        } if (boldLevel == 3) {
            boldLevelRadio1.setChecked(true);
        } if (boldLevel == 2) {
            boldLevelRadio2.setChecked(true);
        } if (boldLevel == 1) {
            boldLevelRadio3.setChecked(true);
        }

        // 키워드 사용하기...
        filterCheck = (CheckBox) view.findViewById(R.id.filterCheck);
        // The value is set before the listener is attached, so restoring it does not write the
        // preference again.
        filterCheck.setChecked(isFilterKeyword);
        filterCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isFilterKeyword = isChecked;
                prefLib.setNewsPickIsFilterKeyword(isFilterKeyword);
            }
        });
        exceptCheck = (CheckBox) view.findViewById(R.id.exceptCheck);
        exceptCheck.setChecked(isExceptKeyword);
        exceptCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isExceptKeyword = isChecked;
                prefLib.setNewsPickIsExceptKeyword(isExceptKeyword);
            }
        });

        // This only affects live items. list() does not send the duplicate setting.
        removeCheck = (CheckBox) view.findViewById(R.id.removeCheck);
        removeCheck.setChecked(isDuplicateRemove);
        removeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDuplicateRemove = isChecked;
                prefLib.setNewsPickIsDuplicateRemove(isDuplicateRemove);
            }
        });

        duplicateRateEdit = view.findViewById(R.id.duplicateRateEdit);
        // Edits in this box take effect only when setOptionText runs, for example when an option,
        // filter or except panel is closed.
        duplicateRateEdit.setText("" + duplicateRate);

        view.findViewById(R.id.duplicateHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here view is setView's parameter, not the click listener's v.
                TextView help = (TextView) view.findViewById(R.id.duplicateHelpText);
                if (help.getVisibility() == View.VISIBLE) {
                    help.setVisibility(View.GONE);
                } else {
                    help.setVisibility(View.VISIBLE);
                }
            }
        });

        // By now duplicateRateEdit exists, so this call parses and saves its value and shows the
        // first label.
        setOptionText();
        // ---------------------------------------------------------------------

        // 검색
        searchLayout = view.findViewById(R.id.searchLayout);
        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The else-if toggles only between VISIBLE and GONE, so an INVISIBLE panel is left
                // as it is.
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchLayout.setVisibility(View.GONE);
                    EtcLib.getInstance().hideKeyboard(getActivity());   // 키보드 숨김처리
                } else if (searchLayout.getVisibility() == View.GONE) {
                    searchLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        newspickSearchEdit = view.findViewById(R.id.newspickSearch);
        view.findViewById(R.id.newspickSearchClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty box the button just closes the panel. Otherwise it clears the
                // query and reloads page 0 without it, and load() hides the panel too.
                if (StringUtils.isBlank(newspickSearchEdit.getText().toString())) {
                    newspickSearchEdit.clearFocus();
                    searchLayout.setVisibility(View.GONE);
                } else {
                    search = "";
                    newspickSearchEdit.setText("");
                    load();
                }

                EtcLib.getInstance().hideKeyboard(getActivity());
            }
        });

        newspickSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action runs a query, but returning true consumes every editor
                // action.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    search = newspickSearchEdit.getText().toString();
                    EtcLib.getInstance().hideKeyboard(getActivity());   // 키보드 숨김처리
                    load();
                }
                return true;
            }
        });

        // ----------------------------------------------------------------------
        noData = view.findViewById(R.id.noData);
        noUse = view.findViewById(R.id.noUse);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // 리스트퍼로 담기
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (listAdapter == null) {
            // The handler lets the adapter report long-clicks, with the item position carried in
            // msg.what.
            listAdapter = new NewsPickListAdapter(context, R.layout.item_news_pick, new ArrayList<>(), handler);
        }
        recyclerView.setAdapter(listAdapter);

        // 새로고침
        RefreshLayout refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh header closes after one second, whatever happens to the request.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                list(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // When the list holds fewer than 20 items, no next page is requested and
                // currentPage stays where it is.
                if (listAdapter.getItemCount() >= 20) {
                    currentPage += 1;
                    list(currentPage);
                }
            }
        });

        //---------------------------
        load();
    }

    private CheckBox filterCheck, exceptCheck;

    /**
     * Checks membership again, so the clear button and search box can't fetch lists without it.
     * Otherwise it hides the search panel and restarts from page 0.
     */
    private void load() {   // 필터 적용은 list 에서
        if (!CommonLib.getInstance().isNewsPickMember() && !CommonLib.getInstance().isProPackageMember(context)) {
            noUse.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
            currentPage = 0;
            list(currentPage);
        }
    }

    /**
     * The currentPage parameter hides the field of the same name; the callbacks use
     * NewsPickRealListFragment.this.currentPage to reach the field. Keywords are sent as empty
     * strings while their toggles are off.
     */
    private void list(int currentPage) {
        String filterKeyword = "";
        if (isFilterKeyword) { filterKeyword = prefLib.getNewsPickFilterKeyword(); }

        String exceptKeyword = "";
        if (isExceptKeyword) { exceptKeyword = prefLib.getNewsPickExceptKeyword(); }

        if (currentPage == 0) {
            listGeneration++;
        }
        final int generation = listGeneration;
        progressBar.setVisibility(View.VISIBLE);
        RemoteService remoteService = ServiceGenerator.createService(RemoteService.class);
        // The request carries the device id, the selected pick types, the importance level, the
        // search text, both keywords and the page number.
        remoteService.listNewsPick(MainActivity.DEVICE_ID, pickTypeList, boldLevel, search, filterKeyword, exceptKeyword, currentPage).enqueue(new Callback<ArrayList<NewsPickItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsPickItem>> call, Response<ArrayList<NewsPickItem>> response) {
                if (generation != listGeneration) {
                    return;
                }
                // body() is null for an unsuccessful response, which the check below treats the
                // same as an empty page.
                ArrayList<NewsPickItem> list = response.body();

                progressBar.setVisibility(View.GONE);
                // Page 0 replaces the whole list and scrolls to the top, while later pages are
                // appended to the end.
                if (response.isSuccessful() && list != null && list.size() > 0) {
                    noData.setVisibility(View.GONE);

                    if (currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(list);
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                    } else {
                        listAdapter.addItemList(list);
                    }

                } else {
                    // 빈화면 표시하기
                    if (currentPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NewsPickItem>> call, Throwable t) {
                if (generation != listGeneration) {
                    return;
                }
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // Rolls back a failed page so the next load-more asks for it again. Example: the
                // field is 3 and page 3 fails, so the field becomes 2. If the field has already
                // moved past 3, it is left alone.
                if (currentPage > 0 && NewsPickRealListFragment.this.currentPage == currentPage) {
                    NewsPickRealListFragment.this.currentPage = currentPage - 1;
                }
                progressBar.setVisibility(View.GONE);
                MyLog.d(TAG, "listNewsPick 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    /**
     * Rebuilds pickTypeList from the boxes, reads the duplicate rate, saves both duplicate
     * settings and shows "types | level". A non-integer entry such as "" or "8a" becomes 100.
     */
    private void setOptionText() {
        // 분류 및 체크박스 설정
        setPickTypeList();
        // Null while setView is still running, when the radio group's first check calls this
        // method. duplicateRate then keeps its saved value.
        if (duplicateRateEdit != null) {
            String rateStr = duplicateRateEdit.getText().toString();
            try {
                duplicateRate = Integer.parseInt(rateStr);
            } catch (Exception e) {
                duplicateRate = 100;
            }
        }
        prefLib.setNewsPickIsDuplicateRemove(isDuplicateRemove);
        prefLib.setNewsPickDuplicateRate(duplicateRate);

        String text = getPickTypeSelectText() + " | " + getBoldLevelType(boldLevel);
        optionText.setText(text);
    }

    /**
     * Only checks boxes whose label appears in pickTypeList and never unchecks any. Check 0
     * follows when all five children are checked or none are, and stays as it is when they are
     * mixed.
     */
    private void setPickTypeCheck() {
        if (pickTypeList.contains(pickTypeCheck1.getText())) {
            pickTypeCheck1.setChecked(true);
        }
        if (pickTypeList.contains(pickTypeCheck2.getText())) {
            pickTypeCheck2.setChecked(true);
        }
        if (pickTypeList.contains(pickTypeCheck3.getText())) {
            pickTypeCheck3.setChecked(true);
        }
        if (pickTypeList.contains(pickTypeCheck4.getText())) {
            pickTypeCheck4.setChecked(true);
        }
        if (pickTypeList.contains(pickTypeCheck5.getText())) {
            pickTypeCheck5.setChecked(true);
        }

        // 전체 선택시 true/false 설정하기
        if (pickTypeCheck1.isChecked() && pickTypeCheck2.isChecked()
                && pickTypeCheck3.isChecked() && pickTypeCheck4.isChecked()
                && pickTypeCheck5.isChecked()) {
            pickTypeCheck0.setChecked(true);
        }

        // 전체 선택시 true/false 설정하기(낱개중에 모두 체크가 해제가 되었을 경우)
        if (!pickTypeCheck1.isChecked() && !pickTypeCheck2.isChecked()
                && !pickTypeCheck3.isChecked() && !pickTypeCheck4.isChecked()
                && !pickTypeCheck5.isChecked()) {
            pickTypeCheck0.setChecked(false);
        }
    }

    /**
     * Joins the checked labels in box order, separated by single spaces; the isBlank check keeps a
     * space from being added before the first label. Example: with boxes 1 and 3 checked the
     * result is "label1 label3", which is then saved.
     */
    private void setPickTypeList() {
        pickTypeList = "";
        if (pickTypeCheck1.isChecked()) {
            pickTypeList += pickTypeCheck1.getText().toString();
        }
        if (pickTypeCheck2.isChecked()) {
            if (!StringUtils.isBlank(pickTypeList)) { pickTypeList += " "; }
            pickTypeList += pickTypeCheck2.getText().toString();
        }
        if (pickTypeCheck3.isChecked()) {
            if (!StringUtils.isBlank(pickTypeList)) { pickTypeList += " "; }
            pickTypeList += pickTypeCheck3.getText().toString();
        }
        if (pickTypeCheck4.isChecked()) {
            if (!StringUtils.isBlank(pickTypeList)) { pickTypeList += " "; }
            pickTypeList += pickTypeCheck4.getText().toString();
        }
        if (pickTypeCheck5.isChecked()) {
            if (!StringUtils.isBlank(pickTypeList)) { pickTypeList += " "; }
            pickTypeList += pickTypeCheck5.getText().toString();
        }

        // save pref
        prefLib.setNewsPickTypeList(pickTypeList);
    }

    /**
     * Returns a placeholder label when no pick type is selected.
     */
    private String getPickTypeSelectText() {
        return StringUtils.isBlank(pickTypeList) ? "선택필요" : pickTypeList;
    }

    private void setNewsOptionText() {
        setNewsTypeList();
    }

    /**
     * Follows the same rules as setPickTypeCheck for the six news-type boxes.
     */
    private void setNewsTypeCheck() {
        if (newsTypeList.contains(newsTypeCheck1.getText())) {
            newsTypeCheck1.setChecked(true);
        }
        if (newsTypeList.contains(newsTypeCheck2.getText())) {
            newsTypeCheck2.setChecked(true);
        }
        if (newsTypeList.contains(newsTypeCheck3.getText())) {
            newsTypeCheck3.setChecked(true);
        }
        if (newsTypeList.contains(newsTypeCheck4.getText())) {
            newsTypeCheck4.setChecked(true);
        }
        if (newsTypeList.contains(newsTypeCheck5.getText())) {
            newsTypeCheck5.setChecked(true);
        }
        if (newsTypeList.contains(newsTypeCheck6.getText())) {
            newsTypeCheck6.setChecked(true);
        }

        // 전체 선택시 true/false 설정하기
        if (newsTypeCheck1.isChecked() && newsTypeCheck2.isChecked()
                && newsTypeCheck3.isChecked() && newsTypeCheck4.isChecked()
                && newsTypeCheck5.isChecked() && newsTypeCheck6.isChecked()) {
            newsTypeCheck0.setChecked(true);
        }

        // 전체 선택시 true/false 설정하기(낱개중에 모두 체크가 해제가 되었을 경우)
        if (!newsTypeCheck1.isChecked() && !newsTypeCheck2.isChecked()
                && !newsTypeCheck3.isChecked() && !newsTypeCheck4.isChecked()
                && !newsTypeCheck5.isChecked() && !newsTypeCheck6.isChecked()) {
            newsTypeCheck0.setChecked(false);
        }
    }

    /**
     * Builds the same space-separated form as setPickTypeList, and addItem matches it by
     * substring.
     */
    private void setNewsTypeList() {
        newsTypeList = "";
        if (newsTypeCheck1.isChecked()) {
            newsTypeList += newsTypeCheck1.getText().toString();
        }
        if (newsTypeCheck2.isChecked()) {
            if (!StringUtils.isBlank(newsTypeList)) { newsTypeList += " "; }
            newsTypeList += newsTypeCheck2.getText().toString();
        }
        if (newsTypeCheck3.isChecked()) {
            if (!StringUtils.isBlank(newsTypeList)) { newsTypeList += " "; }
            newsTypeList += newsTypeCheck3.getText().toString();
        }
        if (newsTypeCheck4.isChecked()) {
            if (!StringUtils.isBlank(newsTypeList)) { newsTypeList += " "; }
            newsTypeList += newsTypeCheck4.getText().toString();
        }
        if (newsTypeCheck5.isChecked()) {
            if (!StringUtils.isBlank(newsTypeList)) { newsTypeList += " "; }
            newsTypeList += newsTypeCheck5.getText().toString();
        }
        if (newsTypeCheck6.isChecked()) {
            if (!StringUtils.isBlank(newsTypeList)) { newsTypeList += " "; }
            newsTypeList += newsTypeCheck6.getText().toString();
        }

        // save pref
        prefLib.setNewsPickNewsTypeList(newsTypeList);
    }

    /**
     * Speaks each sequence number at most once while it is still among the last 50 spoken. The
     * item's level is compared with the saved level from PrefLib. QUEUE_FLUSH cuts off any title
     * still being spoken. Example: with saved level 2, an item at 3 is spoken and an item at 1 is
     * not.
     */
    private void playSpeak(NewsPickItem item) {
        if (!playSeqList.contains(item.seq)) {
            if (tts != null && item.boldLevel >= prefLib.getNewsPickBoldLevel()) {
                MyLog.d("========================================" + item.title);
                tts.speak(item.title, TextToSpeech.QUEUE_FLUSH, null, null);
                playSeqList.add(item.seq);
                // The literal 0 picks remove(int index), so the oldest entry is removed, not an
                // entry whose value is 0.
                if (playSeqList.size() > 50) { playSeqList.remove(0); }
            }
        }
    }

    /**
     * Any level other than 1, 2 or 3 gets the label used for "all".
     */
    private String getBoldLevelType(int level) {
        if (level == 3) {
            return "가장";
        } else if (level == 2) {
            return "보통";
        } else if (level == 1) {
            return "조금";
        } else {
            return "전체";
        }
    }

    /**
     * The adapter sends messages here on long-click. The phone vibrates for 30 ms before the menu
     * opens.
     */
    LongClickHandler handler = new LongClickHandler();
    class LongClickHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(30);

            showDialogLongClick(msg.what);
        }
    };

    // ===================================================================================
    private void showDialogLongClick(int position) {
        // 메뉴:
        // 0.뉴스 공유
        // 1.뉴스 복사
        // 2.멤버픽 전송
        // 3.나의뉴스 저장
        final CharSequence[] items = {"뉴스 공유", "뉴스 복사", "멤버픽 전송", "나의뉴스 저장"};

        MemberItem memberItem = MainActivity.getMemberItem();
        NewsPickItem item = listAdapter.getItem(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("메뉴 선택");
        // -1 means no entry starts out selected, so any tap counts as a choice.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    ShareLib.getInstance().shareNewsUrl(context, item.title, item.url, item.newsSeq);
                } else if (which == 1) {
                    ShareLib.getInstance().copyNewsUrl(context, item.title, item.url, item.newsSeq);
                    MyToast.s(context, "뉴스가 복사되었습니다.");
                } else if (which == 2) {
                    if (StringUtils.isBlank(memberItem.name)) {
                        MyToast.e(context, "닉네임을 먼저 등록해주세요");
                    } else if (item.title.contains("[HTS]")) {
                        MyToast.e(context, "이 기사는 멤버픽에 공유할 수 없습니다!");
                    } else {
                        RemoteLib.getInstance().sendMemberPick(context, memberItem.name, item.newsSeq, item.getNewsType(), item.boldLevel, item.pickType, item.pickTheme, item.stockName, item.stockCode);
                        MyToast.s(context,"멤버픽에 공유했습니다.");
                    }
                } else if (which == 3) {
                    if (item.title.contains("[HTS]")) {
                        MyToast.e(context, "이 기사는 나의 뉴스에 등록할 수 없습니다!");
                    } else {
                        RemoteLib.getInstance().insertMyNews(MainActivity.DEVICE_ID, item.newsSeq);
                        MyToast.s(context,"나의 뉴스에 등록했습니다.");
                    }
                }

                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
