/*
 * Shows a list of member-pick news that mixes paged REST fetches with live items pushed over a
 * Socket.IO connection, and can read each new live headline aloud through TextToSpeech.
 * onViewCreated checks membership, builds the views through setView (which ends by loading page 0)
 * and then opens the socket. list() requests one page through Retrofit, and a generation counter
 * bumped on every page-0 request lets stale responses be dropped. Socket callbacks arrive off the
 * UI thread, so addItem posts to the UI thread before it touches the adapter, caps the list and
 * hands the item to playSpeak. The socket and the speech engine are released in onDestroy.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brinorel.stockinfo.adapter.NewsPickMemberListAdapter;
import com.brinorel.stockinfo.item.NewsPickMemberItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.lib.RemoteLib;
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

public class NewsPickMemberListFragment extends Fragment {
    private final String TAG = getClass().getSimpleName();
    /**
     * noData is shown when a page-0 request yields no rows; noUse is shown when the user lacks the
     * required membership.
     */
    View view, noData, noUse, guide;

    NewsPickMemberListAdapter listAdapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ProgressBar progressBar;
    SwitchCompat speakSwitch;
    Context context;
    EditText searchNameEdit;

    TextToSpeech tts;
    PrefLib prefLib;

    /**
     * Upper bound on adapter rows after a live insert; once a push makes the count 501, addItem
     * removes the row at the last position.
     */
    private final int MAX_NEWS_CNT = 500;

    /**
     * Mirrors the speak switch; setTts builds an engine only while this is true.
     */
    boolean isSpeak = false;
    /**
     * Index of the page last requested: reset to 0 by refresh, load and search, advanced by
     * load-more, and stepped back when a later page fails.
     */
    int currentPage = 0;
    int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시
    /**
     * Trimmed query sent with every page request; because it is a field, setView puts it back into
     * the search box when the view is recreated.
     */
    String search = "";
    /**
     * seq values already spoken, so a pushed item repeated by the server is not read twice;
     * playSpeak bounds it to 50 entries.
     */
    ArrayList<Integer> playSeqList = new ArrayList<>();

    /**
     * Null whenever no connection is open; connect and closeSocket are the only writers.
     */
    private Socket socket;

    public NewsPickMemberListFragment() {
    }

    public static NewsPickMemberListFragment newInstance() {
        NewsPickMemberListFragment fragment = new NewsPickMemberListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        context = getActivity();
        return inflater.inflate(R.layout.fragment_news_pick_member_list, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // Without member-pick permission nothing is wired up: no views, no list request and no
        // socket, only the toast.
        if (MainActivity.getMemberItem().isMemberPick) {
            prefLib = new PrefLib(context);
            setView(view);
            // setView has already called load(), which repeats this same membership check, so a
            // non-member sees the toast twice and the socket is opened only for members.
            if (CommonLib.getInstance().isNewsPickMember() ||
                    CommonLib.getInstance().isProPackageMember(context))
            {
                connect();
            } else {
                MyToast.e(context, "뉴스픽 사용자와 프로정액권 사용자만 사용할 수 있습니다!");
                noUse.setVisibility(View.VISIBLE);
            }
        } else {
            MyToast.e(context, "멤버픽을 사용하기 위한 권한이 없습니다!");
        }
    }


    /**
     * Persists the choice first so the next setView restores it, then builds or tears down the
     * speech engine.
     */
    private void setSpeak(boolean isChecked) {
        prefLib.setNewsPickMemberSpeak(isChecked);
        if (isChecked) {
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
        // The socket is closed before the engine is shut down, so no pushed item can reach
        // playSpeak after tts is released.
        closeSocket();
        setTtsOff();
        super.onDestroy();
    }

    /**
     * Exceptions from disconnect or close are swallowed; socket is set to null only when both
     * calls succeed.
     */
    private void closeSocket() {
        if (this.socket != null) {
            try {
                this.socket.disconnect();
                this.socket.close();
                socket = null;
            } catch (Exception e) {
            }
        }
    }

    private void connect() {
        // Any earlier socket is closed first, so only one connection and one set of listeners
        // exist at a time.
        closeSocket();
        try {
            IO.Options opts = new IO.Options();

            // forceNew asks for a fresh manager instead of reusing a cached one for the same URL,
            // and the transport list limits the connection to websocket with no polling fallback.
            opts.forceNew = true;
            opts.transports = new String[]{ "websocket" };

            this.socket = IO.socket("http://news-socket.example:9999", opts);
            // connect() returns before the handshake finishes, so the id and connected values
            // logged below reflect the state just after the call.
            this.socket.connect();

            this.socket.on(io.socket.client.Socket.EVENT_CONNECT, onConnect);
            this.socket.on(io.socket.client.Socket.EVENT_DISCONNECT, onDisconnect);
            this.socket.on(io.socket.client.Socket.EVENT_CONNECT_ERROR, onConnectError);
            // A timeout is handled the same way as a connect error, closing the socket.
            this.socket.on(io.socket.client.Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            // Each news push arrives as this event with one JSON object as its first argument.
            this.socket.on("newspick_member", onMessageReceived);

            MyLog.d("--------------------------- socket.id " + this.socket.id());
            MyLog.d("--------------------------- socket.connected " + this.socket.connected());

        } catch (Exception e) {
            MyLog.d("-------------------" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * --------------------------------------- Socket Event ---------------------------------------
     */

    private Emitter.Listener onConnectError = args -> getActivity().runOnUiThread(() -> {
        // Runs on the UI thread and closes the socket on any connect error or timeout; connect is
        // only called from onViewCreated, so live updates stop until the view is created again.
        MyLog.d("--------------------Error connecting : 서버와 연결이 실패됐습니다." + args.toString());
        MyLog.d("--------------------Error connecting : 서버와 연결이 실패됐습니다. args " + String.valueOf(args[0]));
        closeSocket();
    });

    private Emitter.Listener onConnect = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            MyLog.d("--------------------------- onConnect ");
            try {
                // Joins the room by sending the device id as userId with a fixed room name; if
                // building the JSON fails, the exception is swallowed and no join is sent.
                JSONObject json = new JSONObject();
                json.put("userId", MainActivity.getDeviceId(context));
                json.put("roomName", "news");
                socket.emit("join", json);
            } catch (Exception e) {
            }
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            MyLog.d("--------------------------- onDisconnect ");
        }
    };

    private Emitter.Listener onMessageReceived = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            MyLog.d("--------------------------- onMessageReceived ");
            try {
                // Runs on the socket thread; the object is turned back into a string so Gson can
                // map it onto NewsPickMemberItem.
                JSONObject obj = (JSONObject) args[0];
                MyLog.d(obj.toString());

                NewsPickMemberItem item = new Gson().fromJson(obj.toString(), NewsPickMemberItem.class);
                // Items with a null title or a title starting with "[T]" are neither listed nor
                // spoken.
                if (item.title != null && !item.title.startsWith("[T]")) {
                    addItem(item);
                }

                MyLog.d(obj.toString());
                // These logs run after addItem, so a missing title or url key throws JSONException
                // here only after the item has already been queued, and it is just printed.
                MyLog.d(obj.getString("title"));
                MyLog.d(obj.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };




    /**
     * Posts to the UI thread because the adapter and the speech engine must not be touched from
     * the socket thread.
     */
    private void addItem(NewsPickMemberItem item) {
        MyLog.d("====================item.newsDate " + item.newsDate);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listAdapter.addItemReal(item);

                // Keeps the list at most MAX_NEWS_CNT rows by dropping the row at the last
                // position after each insert.
                if(listAdapter.getItemCount() > MAX_NEWS_CNT) {
                    listAdapter.removeItem(listAdapter.getItemCount() - 1);
                }

                playSpeak(item);
            }
        });
    }

    /**
     * Builds an engine only when none exists and speaking is on, so repeated calls are harmless.
     * The language is set right away and again in onInit once the engine reports a status other
     * than ERROR.
     */
    private void setTts() {
        if(tts == null && isSpeak) {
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
     * Safe to call repeatedly; setting tts to null lets setTts create a new engine later and stops
     * playSpeak from speaking.
     */
    private void setTtsOff() {
        if(tts != null)  {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    /**
     * Wires every control, restores the saved speak preference and the search text, and ends with
     * load() to fetch page 0.
     */
    private void setView(View view) {
        progressBar = view.findViewById(R.id.progressBar);

        ImageView toolbarBack = view.findViewById(R.id.toolbarBack);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        view.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goWebViewActivity(context, "멤버픽 서비스 소개", "https://guide.example/member-pick");
            }
        });



        speakSwitch = view.findViewById(R.id.speakSwitch);
        speakSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSpeak(isChecked);
            }
        });

        // The switch shows the stored value, and setSpeak is also called directly because
        // setChecked fires the listener only when the checked state actually changes.
        speakSwitch.setChecked(prefLib.getNewsPickMemberSpeak());
        setSpeak(prefLib.getNewsPickMemberSpeak());

        view.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties both the field and the query before search() reloads page 0
                // without a filter.
                search = "";
                searchNameEdit.setText("");
                search();
            }
        });

        noData = view.findViewById(R.id.noData);
        noUse = view.findViewById(R.id.noUse);
        guide = view.findViewById(R.id.guide);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is kept in a field, so rows already loaded survive when the view is
        // recreated.
        if (listAdapter == null) {
            listAdapter = new NewsPickMemberListAdapter(context, R.layout.item_member_pick, new ArrayList<>());
        }
        recyclerView.setAdapter(listAdapter);

        searchNameEdit = view.findViewById(R.id.searchName);
        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Every editor action is consumed by returning true, but only the search action
                // runs a search.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return true;
            }
        });

        if (!StringUtils.isBlank(search)) {
            searchNameEdit.setText(search);
        }

        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header is closed after one second whatever happens to the request; asking
                // for page 0 bumps the generation so older responses are ignored.
                refreshlayout.finishRefresh(1000);
                currentPage = 0;
                list(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // With fewer than 20 rows the page counter is not advanced and nothing is
                // requested; for example, 15 rows leave currentPage at 0.
                if (listAdapter.getItemCount() >= 20) {
                    currentPage++;
                    list(currentPage);
                }
            }
        });

        load();
    }


    private void search() {
        // The query is trimmed before use, so input made only of spaces becomes an empty query.
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();
        MyLog.d("======================= search " + search);
        EtcLib.getInstance().hideKeyboard(getActivity());

        load();
    }


    /**
     * Repeats the membership check because search and the clear button reach list() through here
     * as well.
     */
    private void load() {
        if(CommonLib.getInstance().isNewsPickMember() ||
                CommonLib.getInstance().isProPackageMember(context)) {
            currentPage = 0;
            list(currentPage);
        } else {
            MyToast.e(context, "뉴스픽 사용자와 프로정액권 사용자만 사용할 수 있습니다!");
            noUse.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameter shadows the field, so the callbacks below refer to the page that was
     * requested, while the field is reached through NewsPickMemberListFragment.this.
     */
    private void list(int currentPage) {
        if (currentPage == 0) {
            // For example, a page-0 request taken as generation 3 is overtaken by a search that
            // makes it 4; when the first response arrives it sees 3 != 4 and is dropped. Later
            // pages reuse the current generation, so they are dropped as well once a new page 0
            // starts.
            ++listGeneration;
        }
        final int generation = listGeneration;
        progressBar.setVisibility(View.VISIBLE);
        if(!StringUtils.isBlank(search)) {
            // The search term is sent to the logging call only when it is not blank.
            RemoteLib.getInstance().insertPaxnetSearch(MainActivity.DEVICE_ID, search);
        }
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<NewsPickMemberItem>> call = service.listMemberPick(MainActivity.DEVICE_ID, search, currentPage);
        call.enqueue(new Callback<ArrayList<NewsPickMemberItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsPickMemberItem>> call, Response<ArrayList<NewsPickMemberItem>> response) {
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<NewsPickMemberItem> list = response.body();
                // A non-empty result on page 0 replaces the list and on later pages is appended.
                // An empty or failed result on page 0 clears the list and shows noData; on later
                // pages it only hides the spinner.
                if (response.isSuccessful() && list != null && list.size() > 0) {
                    noData.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    if (currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(list);
                    } else {
                        listAdapter.addItemList(list);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    if (currentPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NewsPickMemberItem>> call, Throwable t) {
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // The counter steps back only if it still equals the failed page, so the next
                // load-more retries it. For example, page 3 failing while currentPage is 3 sets it
                // to 2, but if a refresh has already reset it to 0, it stays 0.
                if (currentPage > 0 && NewsPickMemberListFragment.this.currentPage == currentPage) {
                    NewsPickMemberListFragment.this.currentPage = currentPage - 1;
                }
                progressBar.setVisibility(View.GONE);
                MyLog.d(TAG, "list 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    private void playSpeak(NewsPickMemberItem item) {
        // Speaks only when an engine exists; QUEUE_FLUSH cuts off any headline still being read,
        // and the seq is recorded only when the item is actually spoken.
        if(!playSeqList.contains(item.seq) && tts != null) {
            MyLog.d("========================================" + item.title);
            tts.speak(item.title, TextToSpeech.QUEUE_FLUSH, null, null);
            playSeqList.add(item.seq);
            // keep only the most recent spoken item ids
            if (playSeqList.size() > 50) {
                // With 51 entries the first seq added is removed, so that item could be spoken
                // again if it is pushed once more later.
                playSeqList.remove(0);
            }
        }
    }

}
