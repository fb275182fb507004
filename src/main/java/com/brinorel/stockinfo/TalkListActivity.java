/*
 * Shows a paged, searchable list of talk posts fetched from a remote service. setView wires up the
 * search field, clear button, list and refresh layout, and starts the first load itself. load()
 * and pull-to-refresh restart at page 0. Pull-up asks for the next page once at least 20 items are
 * listed. listTalk sends the search text and page asynchronously; each page-0 request bumps
 * listGeneration so both responses and failures of older requests are dropped, and currentPage is
 * shared between the triggers and the callbacks. Tapping a row opens a web view with the post's
 * title and URL.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.TalkListAdapter;
import com.brinorel.stockinfo.custom.RecyclerTouchListener;
import com.brinorel.stockinfo.item.TalkItem;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TalkListActivity extends AppCompatActivity implements RecyclerTouchListener.OnItemClickListener {

	// 태그명
	private final String TAG = this.getClass().getSimpleName();

	// 전역변수
	private Context context;

	// 리스트뷰
	private RecyclerView recyclerView;
	private View noData;
	private TalkListAdapter listAdapter;
	private LinearLayoutManager layoutManager;

	// 검색
	EditText searchNameEdit;
	/**
	 * Sent with every page request; it stays empty until the user searches.
	 */
	String search = "";

	// 추가 변수
	private int currentPage = 0;
	private int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk_list);

		context = this;

		setView(); // 뷰 셋팅
	}

	public void setView() {
		/** 기본 설정 */
		noData = findViewById(R.id.noData);

		/** 검색 */
		// 검색
		searchNameEdit = (EditText)findViewById(R.id.searchName);

		// 검색 초기화 버튼 클릭
		findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clearing the field first means search() then reads an empty string, so the list
				// reloads from page 0 with no filter.
				search = "";
				searchNameEdit.setText("");
				search();
			}
		});

		// 검색 버튼 클릭
		searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
				}
				// Every editor action is consumed, but only the search action runs a query.
				return true;
			}
		});
		searchNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		/** 리스트뷰 */
		recyclerView = (RecyclerView) findViewById(R.id.list);
		layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false); // 레이아웃매니저 생성
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// The adapter is built once, starting empty, and later calls reuse it.
		if (listAdapter == null) {
			listAdapter = new TalkListAdapter(context, R.layout.item_talk, new ArrayList<TalkItem>());
		}
		recyclerView.setAdapter(listAdapter);
		recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, this));

		/** 리스트 호출 */
		load();

		/** 리프래시 뷰 */
		RefreshLayout refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
		refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// The refresh indicator is closed after a fixed delay, independent of the
				// response.
				refreshLayout.finishRefresh(1000);

				currentPage = 0; //초기 페이지 설정
				listTalk(currentPage);
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				refreshLayout.finishLoadMore(1000);
				// Paging continues only once at least 20 items are listed; the pre-increment moves
				// currentPage before the request so the failure callback can compare against it.
				if(listAdapter.getItemCount()  >= 20) {
					listTalk(++currentPage);
				}
			}
		});
	}

	/**
	 * Uses the trimmed field text as the filter, hides the keyboard and reloads from page 0.
	 */
	private void search() {
		/** 검색 */
		search = searchNameEdit.getText().toString().trim();
		searchNameEdit.clearFocus();
		MyLog.d("======================= search " + search);
		EtcLib.getInstance().hideKeyboard(this);
		load();
	}

	private void load() {
		/** 데이터 로드 */
		currentPage = 0; //초기 페이지 설정
		listTalk(currentPage);
	}
	/** 게시물 트랜젝션 */
	private void listTalk(final int currentPage) {
		// Later pages reuse the current generation, so a new search or refresh during a load-more
		// causes that page's result to be dropped.
		if (currentPage == 0) {
			listGeneration++;
		}
		final int generation = listGeneration;

		RemoteService remoteService = ServiceGenerator.createService(RemoteService.class);

		Call<ArrayList<TalkItem>> call = remoteService.listTalk(search,currentPage);
		call.enqueue(new Callback<ArrayList<TalkItem>>() {
			@Override
			public void onResponse(Call<ArrayList<TalkItem>> call, Response<ArrayList<TalkItem>> response) {
				// Responses from an older generation are ignored so stale search results never
				// replace newer ones.
				if (generation != listGeneration) {
					return;
				}
				ArrayList<TalkItem> arrayList = response.body();
				if (response.isSuccessful() && arrayList != null && arrayList.size() > 0) {

					noData.setVisibility(View.GONE);

					// Page 0 replaces the list and scrolls to the top; later pages are appended.
					if(currentPage == 0){
						listAdapter.clear();
						listAdapter.setItemList(arrayList);
						layoutManager.smoothScrollToPosition(recyclerView,null,0);
					} else {
						listAdapter.addItemList(arrayList);
					}
				} else {
					// An empty or unsuccessful page 0 clears the list and shows noData; a later
					// page that comes back empty leaves the list unchanged.
					if(currentPage == 0) {
						listAdapter.clear();
						noData.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(Call<ArrayList<TalkItem>> call, Throwable t) {
				// Failures of superseded requests are dropped just like their responses.
				if (generation != listGeneration) {
					return;
				}
				// A failure shows noData only over an empty list, and a failed later page is
				// asked again by the next load-more.
				if (listAdapter.getItemCount() == 0) {
					noData.setVisibility(View.VISIBLE);
				}
				// The counter steps back only if no newer load-more has moved it; e.g. page 3
				// failing with currentPage 3 gives 2, and the next pull-up asks for page 3 again.
				if (currentPage > 0 && TalkListActivity.this.currentPage == currentPage) {
					TalkListActivity.this.currentPage = currentPage - 1;
				}
				MyLog.d(TAG, "listTalk 인터넷 연결을 확인해주세요!");
				MyLog.d(TAG, t.toString());
			}
		});
	}

	// 리스트 아이템 클릭
	@Override
	public void onItemClick(View view, int position) {
		// The position from the touch listener indexes the adapter's current items.
		TalkItem item = listAdapter.getItem(position);
		GoLib.getInstance().goWebViewActivity(context, item.title, item.url);
	}

	@Override
	public void onItemLongClick(View view, int position) {

	}
}
