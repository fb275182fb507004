/*
 * Shows a paged news-pick list fetched through Retrofit. Option panels set pick types, a bold
 * level and filter and except keywords, all kept in PrefLib, and an auto-play mode reloads on a
 * timer and can read one new headline aloud with TextToSpeech. onViewCreated restores the saved
 * options, wires the widgets in setView and then calls load(), which resets to page 0 and calls
 * list(). list() sends a request only for news-pick or pro-package members; it tags each
 * first-page request with a generation number so late answers from older queries are dropped, then
 * replaces or appends adapter items and passes them to playSpeak. startPlay and stopPlay own the
 * CountDownTimer and the speech engine, and onPause stops play so the timer does not run while the
 * screen is paused.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinorel.stockinfo.adapter.NewsPickListAdapter;
import com.brinorel.stockinfo.item.MemberItem;
import com.brinorel.stockinfo.item.NewsPickItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Locale;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clicks on the play, reading, free-trial and date-up views come through onClick; the other
 * widgets get their own anonymous listeners in setView.
 */
public class NewsPickListFragment extends Fragment implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * These are filled in setView; fab and fabSpeak are looked up only in the member branch there,
     * so for other users they stay null.
     */
    View view, searchLayout, optionLayout, filterLayout, exceptLayout, noData;
    EditText newspickSearchEdit, filterEdit, exceptEdit;
    CheckBox filterCheck;
    CheckBox exceptCheck;
    TextView optionText, filterText, exceptText;
    CheckBox pickTypeCheck0, pickTypeCheck1, pickTypeCheck2, pickTypeCheck3, pickTypeCheck4, pickTypeCheck5;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    FloatingActionButton fab, fabSpeak;
    Context context;
    NewsPickListAdapter listAdapter;
    PrefLib prefLib;

    /**
     * Static, so one value is shared by every instance; onViewCreated overwrites it from the saved
     * auto-play minutes before any timer is built.
     */
    private static float COUNT_DOWN_INTERVAL_MIN = 1; //몇분 간격으로 실행시킬것이지
    /**
     * Multiplier for the timer's total length: with one minute the timer runs 1000 × 60000 =
     * 60,000,000 ms with a tick every 60,000 ms, so about 1000 reloads happen before onFinish.
     */
    private static final int MILLISINFUTURE_COUNT = 1000;
    private CountDownTimer countDownTimer;

    /**
     * Last page requested: load and pull-to-refresh reset it to 0, load-more raises it, and
     * onFailure steps it back when a later page fails.
     */
    int currentPage = 0;
    int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시
    /**
     * isSpeak follows the speech switch; isPlay is true while the auto-reload timer runs and
     * decides what a fab click does.
     */
    boolean isSpeak = false;
    boolean isPlay = false;
    /**
     * Space-separated labels of the checked pick-type boxes; onViewCreated replaces this initial
     * value with the saved list, and setPickTypeList rebuilds it.
     */
    String pickTypeList = "이슈 종목 정치 공시 임상";
    /**
     * Sent with every request; it stays null until a search action or the clear button sets it.
     */
    String search;
    /**
     * Restored from prefs, but list() reads the keywords from prefs again on each request, so a
     * newly saved keyword takes effect without these fields changing.
     */
    String filterKeyword = "", exceptKeyword = "";
    boolean isFilterKeyword = false, isExceptKeyword = false;
    /**
     * 0 means every level; the radio buttons store 3, 2 or 1, and getBoldLevelType turns the
     * number into its label.
     */
    int boldLevel = 0;
    String boldLevelType = "전체";
    /**
     * Exists only while speech is switched on and play has not stopped; setTtsOff releases it and
     * sets it back to null.
     */
    TextToSpeech tts;
    /**
     * Seq values of items already spoken, so playSpeak does not read a recent headline twice.
     */
    ArrayList<Integer> playSeqList = new ArrayList<>();

    public static NewsPickListFragment newInstance() {
        return new NewsPickListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the listeners, PrefLib and toasts; it is the hosting activity.
        context = getActivity();
        return inflater.inflate(R.layout.fragment_news_pick_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

        // Options are read before setView so the widgets can be set to match them, and load() runs
        // last because it needs the views that setView looks up.
        prefLib = new PrefLib(context);
        COUNT_DOWN_INTERVAL_MIN = prefLib.getAutoPlayMinutes();
        boldLevel = prefLib.getNewsPickBoldLevel();
        pickTypeList = prefLib.getNewsPickTypeList();
        isFilterKeyword = prefLib.getNewsPickIsFilterKeyword();
        filterKeyword = prefLib.getNewsPickFilterKeyword();
        isExceptKeyword = prefLib.getNewsPickIsExceptKeyword();
        exceptKeyword = prefLib.getNewsPickExceptKeyword();

        setView(view);
        load();
    }

    /**
     * The null check keeps repeated calls from the switch and from startPlay from building a
     * second engine; the Korean language is set once initialisation does not report ERROR.
     */
    private void setTts() {
        if(tts == null && isSpeak){
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.ERROR) {
                        tts.setLanguage(Locale.KOREAN);
                    }
                }
            });
        }
    }

    /**
     * Clearing the field lets a later setTts build a fresh engine.
     */
    private void setTtsOff() {
        if(tts != null){
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    @Override
    public void onPause() {
        // Play is not restarted when the screen resumes; the user has to press the fab again.
        if(isPlay){
            stopPlay();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Also releases an engine that was created through the switch when auto-play was never
        // started.
        setTtsOff();
        super.onDestroy();
    }

    /**
     * cancel() on a null timer throws, and the empty catch absorbs it, so stopTimer can be called
     * when no timer exists.
     */
    private void stopTimer(){
        try{countDownTimer.cancel();}catch(Exception e){}
        countDownTimer = null;
    }

    /**
     * Builds the timer but does not start it; startPlay calls start() right after. Each tick
     * reloads page 0, and the tick period equals the chosen number of minutes.
     */
    public void countDownTimer(){
        countDownTimer = new CountDownTimer((long)((MILLISINFUTURE_COUNT * COUNT_DOWN_INTERVAL_MIN) * 60000), (long)(COUNT_DOWN_INTERVAL_MIN * 60000)) {
            public void onTick(long millisUntilFinished) {
                load();
                MyToast.s(context, "자동 조회를 시작합니다.");
            }
            // Reached only after the whole run of about 1000 ticks; it resets the play state and
            // the icon so the next fab click starts play again.
            public void onFinish() {
                MyToast.s(context, "자동 조회를 종료합니다.");
                isPlay = false;
                fab.setImageResource(R.drawable.ic_play);
            }
        };
    }

    private void setView(View view) {
        ((ImageView)view.findViewById(R.id.toolbarBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the introduction page in the app's web view.
                GoLib.getInstance().goWebViewActivity(context, "뉴스픽 서비스 소개", "https://blog.example/newspick-intro");
            }
        });

        ((SwitchCompat)view.findViewById(R.id.speakSwitch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Switching on only enables speech; titles are spoken from playSpeak after each
                // successful load.
                if(isChecked){
                    isSpeak = true;
                    MyToast.s(context, "뉴스 음성 기능을 시작합니다.");
                    setTts();
                }else{
                    isSpeak = false;
                    MyToast.s(context, "뉴스 음성 기능을 종료합니다.");
                    setTtsOff();
                }
            }
        });

        optionLayout = view.findViewById(R.id.optionLayout);
        optionText = (TextView)view.findViewById(R.id.optionText);
        optionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the option panel is what applies the options: it rebuilds and saves the
                // pick types, refreshes the summary text and reloads page 0. Opening the panel
                // does nothing else.
                if(optionLayout.getVisibility() == View.VISIBLE){
                    optionLayout.setVisibility(View.GONE);
                    EtcLib.getInstance().hideKeyboard(getActivity());
                    setOptionText();
                    load();
                }else{
                    optionLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        filterLayout = view.findViewById(R.id.filterLayout);
        filterEdit = (EditText)view.findViewById(R.id.filterEdit);
        filterEdit.setText(prefLib.getNewsPickFilterKeyword());
        filterText = (TextView)view.findViewById(R.id.filterText);
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing this panel only refreshes the summary text; the list is not reloaded.
                if(filterLayout.getVisibility() == View.VISIBLE){
                    filterLayout.setVisibility(View.GONE);
                    EtcLib.getInstance().hideKeyboard(getActivity());
                    setOptionText();
                }else{
                    filterLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        view.findViewById(R.id.filterSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves to prefs only; list() picks the keyword up on the next request if the
                // filter box is checked.
                String keyword = filterEdit.getText().toString();
                prefLib.setNewsPickFilterKeyword(keyword);
                MyToast.s(context, "필터링 키워드가 등록되었습니다!");
                filterLayout.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.filterClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without saving, so the edited text is not stored.
                filterLayout.setVisibility(View.GONE);
            }
        });

        exceptLayout = view.findViewById(R.id.exceptLayout);
        exceptEdit = (EditText)view.findViewById(R.id.exceptEdit);
        exceptEdit.setText(prefLib.getNewsPickExceptKeyword());
        exceptText = (TextView)view.findViewById(R.id.exceptText);
        exceptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(exceptLayout.getVisibility() == View.VISIBLE){
                    exceptLayout.setVisibility(View.GONE);
                    EtcLib.getInstance().hideKeyboard(getActivity());
                    setOptionText();
                }else{
                    exceptLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        view.findViewById(R.id.exceptSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the filter save, this only stores the keyword, and list() sends it while
                // the except box is checked.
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

        pickTypeCheck0 = (CheckBox)view.findViewById(R.id.pickTypeCheck0);
        pickTypeCheck1 = (CheckBox)view.findViewById(R.id.pickTypeCheck1);
        pickTypeCheck2 = (CheckBox)view.findViewById(R.id.pickTypeCheck2);
        pickTypeCheck3 = (CheckBox)view.findViewById(R.id.pickTypeCheck3);
        pickTypeCheck4 = (CheckBox)view.findViewById(R.id.pickTypeCheck4);
        pickTypeCheck5 = (CheckBox)view.findViewById(R.id.pickTypeCheck5);

        // This runs before the listeners below are attached. With listeners attached, checking box
        // 1 would already rebuild pickTypeList to hold only box 1's label, and the contains test
        // for box 2 would then fail.
        setPickTypeCheck();

        // The "all" box sets all five; each of them then runs its own listener, so pickTypeList is
        // rebuilt and saved up to five times. Unchecking one of the five does not clear this box.
        pickTypeCheck0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                pickTypeCheck1.setChecked(b);
                pickTypeCheck2.setChecked(b);
                pickTypeCheck3.setChecked(b);
                pickTypeCheck4.setChecked(b);
                pickTypeCheck5.setChecked(b);
            }
        });

        // Each type box rebuilds and saves pickTypeList through setOptionText; the list itself
        // reloads only when the option panel closes.
        pickTypeCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setOptionText();
            }
        });

        pickTypeCheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setOptionText();
            }
        });

        pickTypeCheck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setOptionText();
            }
        });

        pickTypeCheck4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setOptionText();
            }
        });

        pickTypeCheck5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setOptionText();
            }
        });

        RadioGroup boldLevelRadio = (RadioGroup)view.findViewById(R.id.boldLevelRadio);
        // The radio buttons map, in order, to levels 0, 3, 2 and 1. Each choice is saved at once
        // and updates the summary, without reloading.
        boldLevelRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.boldLevelRadio0){
                    boldLevel = 0;
                    prefLib.setNewsPickBoldLevel(boldLevel);
                    boldLevelType = getBoldLevelType(boldLevel);
                    setOptionText();
                }else if(checkedId == R.id.boldLevelRadio1){
                    boldLevel = 3;
                    prefLib.setNewsPickBoldLevel(boldLevel);
                    boldLevelType = getBoldLevelType(boldLevel);
                    setOptionText();
                }else if(checkedId == R.id.boldLevelRadio2){
                    boldLevel = 2;
                    prefLib.setNewsPickBoldLevel(boldLevel);
                    boldLevelType = getBoldLevelType(boldLevel);
                    setOptionText();
                }else if(checkedId == R.id.boldLevelRadio3){
                    boldLevel = 1;
                    prefLib.setNewsPickBoldLevel(boldLevel);
                    boldLevelType = getBoldLevelType(boldLevel);
                    setOptionText();
                }
            }
        });

        RadioButton boldRadio0 = (RadioButton)view.findViewById(R.id.boldLevelRadio0);
        RadioButton boldRadio1 = (RadioButton)view.findViewById(R.id.boldLevelRadio1);
        RadioButton boldRadio2 = (RadioButton)view.findViewById(R.id.boldLevelRadio2);
        RadioButton boldRadio3 = (RadioButton)view.findViewById(R.id.boldLevelRadio3);

        // The listener is already attached, so checking the saved button fires it; that writes the
        // same level back to prefs and sets boldLevelType. A saved level outside 0 to 3 checks no
        // button.
        if(boldLevel == 0)
            boldRadio0.setChecked(true);
        if(boldLevel == 3)
            boldRadio1.setChecked(true);
        if(boldLevel == 2)
            boldRadio2.setChecked(true);
        if(boldLevel == 1)
            boldRadio3.setChecked(true);

        // Covers the cases where the radio listener did not run, such as a level with no matching
        // button or a button that was already checked.
        setOptionText();

        filterCheck = (CheckBox)view.findViewById(R.id.filterCheck);
        // Set before the listener is attached, so restoring the saved state does not write it back
        // to prefs.
        filterCheck.setChecked(isFilterKeyword);
        filterCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isFilterKeyword = isChecked;
                prefLib.setNewsPickIsFilterKeyword(isChecked);
            }
        });

        exceptCheck = (CheckBox)view.findViewById(R.id.exceptCheck);
        exceptCheck.setChecked(isExceptKeyword);
        exceptCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isExceptKeyword = isChecked;
                prefLib.setNewsPickIsExceptKeyword(isChecked);
            }
        });

        searchLayout = view.findViewById(R.id.searchLayout);
        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles only between VISIBLE and GONE; an INVISIBLE panel is left as it is.
                if(searchLayout.getVisibility() == View.VISIBLE){
                    searchLayout.setVisibility(View.GONE);
                    EtcLib.getInstance().hideKeyboard(getActivity());
                }else if(searchLayout.getVisibility() == View.GONE){
                    searchLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        newspickSearchEdit = (EditText)view.findViewById(R.id.newspickSearch);
        view.findViewById(R.id.newspickSearchClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty box the clear button just hides the panel; otherwise it clears the
                // search and reloads page 0 without it.
                if(StringUtils.isBlank(newspickSearchEdit.getText().toString())){
                    newspickSearchEdit.clearFocus();
                    searchLayout.setVisibility(View.GONE);
                }else{
                    search = ""; newspickSearchEdit.setText("");
                    load();
                }
                EtcLib.getInstance().hideKeyboard(getActivity());
            }
        });
        newspickSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action starts a query, but returning true consumes every editor
                // action.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    search = newspickSearchEdit.getText().toString();
                    EtcLib.getInstance().hideKeyboard(getActivity());
                    load();
                }
                return true;
            }
        });

        noData = view.findViewById(R.id.noData);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // The play and reading buttons get a listener only for members; free-trial and date-up
        // below are wired for every user.
        if(CommonLib.getInstance().isNewsPickMember() || CommonLib.getInstance().isProPackageMember(context)){
            fab = (FloatingActionButton)view.findViewById(R.id.fab);
            fab.setOnClickListener(this);
            fabSpeak = (FloatingActionButton)view.findViewById(R.id.fabSpeak);
            fabSpeak.setOnClickListener(this);
        }
        view.findViewById(R.id.freeApply).setOnClickListener(this);
        view.findViewById(R.id.dateup).setOnClickListener(this);

        //미리 레이아웃매니저 생성
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // An existing adapter is reused, so its items stay when the view is rebuilt within the
        // same fragment instance.
        if(listAdapter == null){
            listAdapter = new NewsPickListAdapter(context, R.layout.item_news_pick, new ArrayList<>(), null);
        }
        recyclerView.setAdapter(listAdapter);

        //스마트 새로고침 헤더 설정
        RefreshLayout refreshLayout = ((RefreshLayout)view.findViewById(R.id.refreshLayout));
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The pull indicator closes after a fixed second, whenever the request returns;
                // unlike load(), a refresh does not hide the search panel.
                refreshlayout.finishRefresh(1000);
                currentPage = 0;
                list(currentPage);
            }
        });

        //스마트 새로고침 로드 설정
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(1000);
                // A next page is requested only once at least 20 items are shown; with fewer
                // items, load-more sends no request.
                if(listAdapter.getItemCount() >= 20) {
                    list(++currentPage);
                }
            }
        });

    }

    /**
     * Besides updating the summary, this saves the pick types through setPickTypeList, so every
     * caller also stores the current boxes.
     */
    private void setOptionText() {
        setPickTypeList();
        optionText.setText(getPickTypeSelectText() + " | " + getBoldLevelType(boldLevel));
    }

    /**
     * Matching is by substring: a box is checked when its label appears anywhere in pickTypeList.
     * Boxes are only ever checked here, never unchecked.
     */
    private void setPickTypeCheck() {
        if(pickTypeList.contains(pickTypeCheck1.getText())){
            pickTypeCheck1.setChecked(true);
        }
        if(pickTypeList.contains(pickTypeCheck2.getText())){
            pickTypeCheck2.setChecked(true);
        }
        if(pickTypeList.contains(pickTypeCheck3.getText())){
            pickTypeCheck3.setChecked(true);
        }
        if(pickTypeList.contains(pickTypeCheck4.getText())){
            pickTypeCheck4.setChecked(true);
        }
        if(pickTypeList.contains(pickTypeCheck5.getText())){
            pickTypeCheck5.setChecked(true);
        }

        // The "all" box is checked when all five are; no listener is attached yet, so this does
        // not cascade.
        if(pickTypeCheck1.isChecked() && pickTypeCheck2.isChecked() && pickTypeCheck3.isChecked() && pickTypeCheck4.isChecked() && pickTypeCheck5.isChecked()) {
            pickTypeCheck0.setChecked(true);
        }
        if(!pickTypeCheck1.isChecked() && !pickTypeCheck2.isChecked() && !pickTypeCheck3.isChecked() && !pickTypeCheck4.isChecked() && !pickTypeCheck5.isChecked()) {
            pickTypeCheck0.setChecked(false);
        }
    }

    /**
     * Joins the checked labels in box order with single spaces and no leading space: with boxes 2
     * and 4 checked, the result is their two labels with one space between them. With none
     * checked, the result is an empty string.
     */
    private void setPickTypeList() {
        pickTypeList = "";
        if(pickTypeCheck1.isChecked())
            pickTypeList += pickTypeCheck1.getText().toString();
        if(pickTypeCheck2.isChecked())
            pickTypeList += (StringUtils.isBlank(pickTypeList)) ? pickTypeCheck2.getText().toString() : " " + pickTypeCheck2.getText().toString();
        if(pickTypeCheck3.isChecked())
            pickTypeList += (StringUtils.isBlank(pickTypeList)) ? pickTypeCheck3.getText().toString() : " " + pickTypeCheck3.getText().toString();
        if(pickTypeCheck4.isChecked())
            pickTypeList += (StringUtils.isBlank(pickTypeList)) ? pickTypeCheck4.getText().toString() : " " + pickTypeCheck4.getText().toString();
        if(pickTypeCheck5.isChecked())
            pickTypeList += (StringUtils.isBlank(pickTypeList)) ? pickTypeCheck5.getText().toString() : " " + pickTypeCheck5.getText().toString();
        prefLib.setNewsPickTypeList(pickTypeList);
    }

    /**
     * An empty selection shows a prompt label instead of an empty summary.
     */
    private String getPickTypeSelectText() {
        if(StringUtils.isBlank(pickTypeList))
            return "선택필요";
        else
            return pickTypeList;
    }

    /**
     * Starts a fresh query: hides the search panel and restarts from page 0, which also begins a
     * new generation in list().
     */
    private void load() {
        searchLayout.setVisibility(View.GONE);
        currentPage = 0;
        list(currentPage);
    }

    private void list(int currentPage) {
        // Non-members get the guide and a toast, and no request is sent.
        if(!CommonLib.getInstance().isNewsPickMember() && !CommonLib.getInstance().isProPackageMember(context)){
            MyToast.s(context, "뉴스픽 사용자와 프로정액권 사용자만 사용할 수 있습니다!");
            view.findViewById(R.id.guide).setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            return;
        }

        // These locals shadow the fields and are read from prefs on each call; when a check box is
        // off, its keyword is sent as an empty string.
        String filterKeyword = "";
        String exceptKeyword = "";
        if(isFilterKeyword){
            filterKeyword = prefLib.getNewsPickFilterKeyword();
        }
        if(isExceptKeyword){
            exceptKeyword = prefLib.getNewsPickExceptKeyword();
        }

        // Only a first-page request starts a new generation. Later pages keep the current one, so
        // their answers are accepted unless a new query has begun since.
        if(currentPage == 0){
            listGeneration++;
        }
        final int generation = listGeneration;
        progressBar.setVisibility(View.VISIBLE);
        ServiceGenerator.createService(RemoteService.class)
                .listNewsPick(MainActivity.DEVICE_ID, pickTypeList, boldLevel, search, filterKeyword, exceptKeyword, currentPage)
                .enqueue(new Callback<ArrayList<NewsPickItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<NewsPickItem>> call, Response<ArrayList<NewsPickItem>> response) {
                        // Example: a search goes out as generation 4, then the option panel closes
                        // and generation 5 goes out; if generation 4 answers last, it returns here
                        // and does not overwrite the newer list.
                        if(generation != listGeneration){
                            return;
                        }
                        // body() is null for an unsuccessful response, which the list != null
                        // check below handles.
                        ArrayList<NewsPickItem> list = response.body();
                        progressBar.setVisibility(View.GONE);

                        // Page 0 replaces the list and scrolls to the top, while later pages
                        // append; an empty or failed later page leaves the list as it is.
                        if(response.isSuccessful() && list != null && list.size() > 0){
                            noData.setVisibility(View.GONE);
                            if(currentPage == 0){
                                listAdapter.clear();
                                listAdapter.setItemList(list);
                                layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                            }else{
                                listAdapter.addItemList(list);
                            }
                            playSpeak(list);
                        }else if(currentPage == 0){
                            listAdapter.clear();
                            noData.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onFailure(Call<ArrayList<NewsPickItem>> call, Throwable t) {
                        if(generation != listGeneration){
                            return;
                        }
                        // A failed request shows noData only over an empty list and keeps any
                        // items already in the adapter; a failed later page is asked again.
                        if(listAdapter.getItemCount() == 0){
                            noData.setVisibility(View.VISIBLE);
                        }
                        // The parameter shadows the field, and the field is stepped back only if
                        // no other page was requested since. Example: load-more asks for page 2
                        // and it fails, so the field goes back to 1 and the next load-more asks
                        // for page 2 again.
                        if(currentPage > 0 && NewsPickListFragment.this.currentPage == currentPage){
                            NewsPickListFragment.this.currentPage = currentPage - 1;
                        }
                        progressBar.setVisibility(View.GONE);
                        MyLog.d(TAG, "listNewsPick 인터넷 연결을 확인해주세요!");
                        MyLog.d(TAG, t.toString());
                    }
                });
    }

    /**
     * Also releases speech, so after stopping, titles are spoken again only once setTts runs from
     * the switch or from the next startPlay.
     */
    private void stopPlay(){
        isPlay = false;
        fab.setImageResource(R.drawable.ic_play);
        stopTimer();
        MyToast.s(context, "자동 조회를 취소합니다.");
        setTtsOff();
    }

    /**
     * The timer is rebuilt on each start so it uses the current COUNT_DOWN_INTERVAL_MIN; speech is
     * created only if the switch is on.
     */
    private void startPlay(){
        isPlay = true;
        fab.setImageResource(R.drawable.ic_stop);
        countDownTimer();
        countDownTimer.start();
        MyToast.s(context, COUNT_DOWN_INTERVAL_MIN + "분 마다 자동으로 조회합니다.");
        setTts();
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        // Only members can reach these two branches, since only they have a listener on fab and
        // fabSpeak.
        if(id == R.id.fab){
            if(isPlay){
                stopPlay();
            }else{
                startPlay();
            }
        }
        else if(id == R.id.fabSpeak){
            GoLib.getInstance().goActivity(context, NewsPickReadingActivity.class);
        }
        else if(id == R.id.freeApply){
            applyFree();
        }
        else if(id == R.id.dateup){
            GoLib.getInstance().goActivity(context, NewsPickDateUpActivity.class);
        }
    }

    /**
     * There are three cases: the trial was already applied for, a period that has not ended is on
     * record, or neither, which sends the request. A blank maxNewsPickDate counts as no period.
     */
    private void applyFree() {
        MemberItem memberItem = MainActivity.getMemberItem();
        if(memberItem.isNewsPickFreeApply){
            MyToast.s(context, "이미 무료체험을 신청하셨습니다.");

        }else if(!StringUtils.isBlank(memberItem.maxNewsPickDate) && !DateLib.getInstance().isSmallerToday(memberItem.maxNewsPickDate)){
            MyToast.s(context, "현재 사용 중입니다. 나중에 신청해주세요!");
        }else{
            updateMemberNewspickFree();
        }
    }

    /**
     * Speaks at most one title per call: the first item not in playSeqList whose level is at least
     * the saved level. With level 0 any item qualifies; with 3, only items at 3 or above.
     * QUEUE_FLUSH cuts off any title still being read.
     */
    private void playSpeak(ArrayList<NewsPickItem> list) {
        MyLog.d("========================================playSpeak " + list.size());
        for(NewsPickItem item : list){
            if(!playSeqList.contains(item.seq) && tts != null && item.boldLevel >= prefLib.getNewsPickBoldLevel()){
                MyLog.d("========================================" + item.title);
                tts.speak(item.title, TextToSpeech.QUEUE_FLUSH, null, null);
                playSeqList.add(item.seq);
                // The list holds at most 50 seqs; adding a 51st drops the oldest.
                if(playSeqList.size() > 50)
                    playSeqList.remove(0);
                break;
            }
        }
    }

    /**
     * On success, the returned date becomes the member's end date and the trial is marked as used
     * on the shared member item. The activity then closes so the screen is entered again with the
     * new status. A failed call is only logged.
     */
    private void updateMemberNewspickFree() {
        ServiceGenerator.createService(RemoteService.class)
                .updateMemberNewspickFree(MainActivity.DEVICE_ID)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if(response.isSuccessful()){
                            String maxDate = response.body();
                            MainActivity.getMemberItem().maxNewsPickDate = maxDate;
                            MainActivity.getMemberItem().isNewsPickFreeApply = true;
                            MyToast.s(context, "무료 체험이 신청되었습니다. 뉴스픽 화면에 다시 입장해주세요!");
                            getActivity().finish();
                        }else{
                            MyToast.e(context, "잠시 뒤에 다시 시도해주세요!");
                        }
                    }
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        MyLog.d(TAG, "no internet connectivity");
                        MyLog.d(TAG, t.toString());
                    }
                });
    }

    /**
     * Any value other than 1, 2 or 3, including 0, gets the label for all levels.
     */
    private String getBoldLevelType(int boldLevel) {
        String type = "전체";
        if(boldLevel == 3)
            type = "가장";
        else if(boldLevel == 2)
            type = "보통";
        else if(boldLevel == 1)
            type = "조금";
        return type;
    }
}
