/*
 * Shows a paged, filterable list of stock reports fetched from a remote service, with a banner ad
 * at the bottom. The spinner sets the type filter and the search field sets the search text. Both
 * go through load(), which restarts at page 0. Pull-to-refresh also restarts at page 0, and
 * pull-up asks for the next page. list() sends the type, search text and page asynchronously, and
 * its callback either replaces the list (page 0) or appends to it. currentPage and listGeneration
 * are shared between these triggers and the callbacks, and tapping a row opens a dialog for the
 * report's PDF.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.adapter.StockReportListAdapter;
import com.brinorel.stockinfo.custom.RecyclerTouchListener;
import com.brinorel.stockinfo.item.StockReportItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.DialogLib;
import com.brinorel.stockinfo.lib.EtcLib;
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

public class StockReportListActivity  extends AppCompatActivity implements RecyclerTouchListener.OnItemClickListener, AdapterView.OnItemSelectedListener {

	// 태그명
	private final String TAG = this.getClass().getSimpleName();

	// 전역변수
	private Context context;
	MyApplication myApp;
	AdView adView;

	// 리스트뷰
	ProgressBar progressBar;
	private RecyclerView recyclerView;
	private View noData;
	private StockReportListAdapter listAdapter;
	private LinearLayoutManager layoutManager;
	ArrayAdapter spinnerAdapter;

	// 검색
	EditText searchNameEdit;
	/**
	 * Both values go out with every page request; setView starts no request itself, so the list is
	 * first loaded when the spinner reports a selection or the user searches or refreshes.
	 */
	String type = "전체", search = "";

	// 추가 변수
	private int currentPage = 0;
	private int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_report_list);

		context = this;
		myApp = ((MyApplication) getApplicationContext());
		adView = myApp.getAdView();

		setView(); // 뷰 셋팅
		setAdView();
	}
	/**
	 * The AdView comes from the application and is shared, so it is detached from any earlier
	 * parent before being added here, since a view can have only one parent; with the no-ad flag
	 * set the slot is hidden and no ad is requested.
	 */
	private void setAdView() {
		FrameLayout adLayout = (FrameLayout) findViewById(R.id.adLayout);

		if (CommonLib.getInstance().isNoAd(context) == true) {
			adLayout.setVisibility(View.GONE);
		} else {
			adLayout.setVisibility(View.VISIBLE);

			if (adView != null) {
				if (adView.getParent() != null) {
					// 부모가 있을경우 떼어낸다.
					((ViewGroup) adView.getParent()).removeView(adView);
				}
			}

			adLayout.addView(adView);//하단에 등록
			adView.loadAd(myApp.getAdRequest());
		}
	}

	public void setView() {
		/** 기본 설정 */
		noData = findViewById(R.id.noData);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);

		/** 스피너 */
		Spinner spinner = (Spinner)findViewById(R.id.typeList);
		// The entries come from the reportTypeList array resource, and the selected string itself
		// becomes the type filter.
		spinnerAdapter = ArrayAdapter.createFromResource(context, R.array.reportTypeList, android.R.layout.simple_dropdown_item_1line);
		spinner.setAdapter(spinnerAdapter);
		spinner.setOnItemSelectedListener(this);

		/** 검색 */
		// 검색
		searchNameEdit = (EditText)findViewById(R.id.searchName);

		// 검색 초기화 버튼 클릭
		findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				search = "";
				searchNameEdit.setText("");
				search();
			}
		});

		// 검색 버튼 클릭
		searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every editor action is consumed by returning true, but only the search action
				// runs a query.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
				}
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
		// The adapter is built only once, starting empty, so a repeated setView keeps the existing
		// items.
		if (listAdapter == null) {
			listAdapter = new StockReportListAdapter(context, R.layout.item_stock_report, new ArrayList<StockReportItem>());
		}
		recyclerView.setAdapter(listAdapter);
		recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, this));

		/** 리프래시 뷰 */
		RefreshLayout refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
		refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// The indicator is closed after a fixed delay, whether or not the response has
				// arrived.
				refreshLayout.finishRefresh(1000);

				currentPage = 0; //초기 페이지 설정
				list(currentPage);
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				refreshLayout.finishLoadMore(1000);
				// A next page is asked for only once at least 20 items are listed; e.g. a first
				// page of 12 items stops paging. The pre-increment moves currentPage before the
				// request so the callback can compare against it.
				if(listAdapter.getItemCount()  >= 20) {
					list(++currentPage);
				}
			}
		});
	}

	/**
	 * Takes the trimmed field text as the new filter, hides the keyboard and reloads from page 0.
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
		list(currentPage);
	}
	/** 게시물 트랜젝션 */
	private void list(final int currentPage) {
		// Only a first-page request starts a new generation; later pages capture the current one,
		// so a search or refresh issued during a load-more makes that page's response be dropped.
		if (currentPage == 0) {
			++listGeneration;
		}
		final int generation = listGeneration;

		progressBar.setVisibility(View.VISIBLE);

		RemoteService remoteService = ServiceGenerator.createService(RemoteService.class);

		Call<ArrayList<StockReportItem>> call = remoteService.listStockReport(type,search,currentPage);
		call.enqueue(new Callback<ArrayList<StockReportItem>>() {
			@Override
			public void onResponse(Call<ArrayList<StockReportItem>> call, Response<ArrayList<StockReportItem>> response) {
				// A response from an older generation is ignored, so results of an earlier search
				// cannot overwrite newer ones.
				if (generation != listGeneration) {
					return;
				}
				ArrayList<StockReportItem> arrayList = response.body();
				if (response.isSuccessful() && arrayList != null && arrayList.size() > 0) {

					noData.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);

					// Page 0 replaces the whole list and scrolls back to the top; later pages are
					// appended.
					if(currentPage == 0){
						listAdapter.clear();
						listAdapter.setItemList(arrayList);
						layoutManager.smoothScrollToPosition(recyclerView,null,0); //스크롤 최상단 이동
					} else {
						listAdapter.addItemList(arrayList);
					}
				} else {
					progressBar.setVisibility(View.GONE);
					// An empty or unsuccessful page 0 clears the list and shows noData. For a
					// later page the counter steps back only if no other load-more has moved it,
					// so the next pull-up asks for the same page; e.g. page 2 empty with
					// currentPage 2 gives 1, and the next request is again page 2.
					if(currentPage == 0) {
						listAdapter.clear();
						noData.setVisibility(View.VISIBLE);
					} else if (StockReportListActivity.this.currentPage == currentPage) {
						StockReportListActivity.this.currentPage--;
					}
				}
			}

			@Override
			public void onFailure(Call<ArrayList<StockReportItem>> call, Throwable t) {
				// A failure shows noData only when no earlier pages are listed.
				if (listAdapter.getItemCount() == 0) {
					noData.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.GONE);
				// Same step-back rule as for an empty later page, applied only to pages after the
				// first.
				if (currentPage > 0 && StockReportListActivity.this.currentPage == currentPage) {
					StockReportListActivity.this.currentPage--;
				}
				MyLog.d(TAG, "listStockReport 인터넷 연결을 확인해주세요!");
				MyLog.d(TAG, t.toString());
			}
		});
	}

	// 리스트 아이템 클릭
	@Override
	public void onItemClick(View view, int position) {
		// The position from the touch listener indexes the adapter's current items.
		StockReportItem item = listAdapter.getItem(position);
		DialogLib.getInstance().showPdfDialogClick(context, item.title, item.pdfUrl);
	}

	@Override
	public void onItemLongClick(View view, int position) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The chosen text becomes the type filter and the list restarts from page 0.
		type = (String)spinnerAdapter.getItem(position);
		load();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
