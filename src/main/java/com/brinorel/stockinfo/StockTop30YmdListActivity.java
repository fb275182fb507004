/*
 * Shows the list of top-30 risers for one date with a banner ad. onCreate reads the date and
 * search text from the intent and falls back to today's short date when the date is blank. setView
 * then sets up the toolbar title, back and share buttons and the list, and issues a single request
 * for that date. A successful non-empty response fills the adapter and hands it the search text,
 * and a failure shows the empty-state view; there is no paging or refresh.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.adapter.StockTop30YmdListAdapter;
import com.brinorel.stockinfo.item.StockTop30Item;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.ShareLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockTop30YmdListActivity extends AppCompatActivity {

	// 태그명
	private final String TAG = this.getClass().getSimpleName();

	// 전역변수
	private Context context;
	MyApplication myApp;
	AdView adView;

	// 리스트뷰
	private RecyclerView recyclerView;
	private View noData;
	private StockTop30YmdListAdapter listAdapter;
	private LinearLayoutManager layoutManager;

	// 넘어온 값
	String ymd = "", search = "";

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_top30_ymd_list);

		context = this;
		myApp = ((MyApplication)getApplicationContext());
		adView = myApp.getAdView();

		// 변수 초기화
		ymd = getIntent().getStringExtra("DATE_YMD");
		// Both extras are used as passed; only the date is replaced afterwards when blank.
		search = getIntent().getStringExtra("SEARCH");

		// 넘어온 값 없을 시 현재날짜로 검색 (날짜표시용)
		if (StringUtils.isBlank(ymd)) {
			// StringUtils.isBlank treats null, empty and whitespace-only values alike, so any of
			// them falls back to today's date for both the title and the request.
			ymd = DateLib.getInstance().getYearMonthDayShort();
		}

		setView(); // 뷰 셋팅
		setAdView();
	}
	/**
	 * The shared AdView is detached from any earlier parent before being added, since a view can
	 * have only one parent; with the no-ad flag set the slot is hidden instead.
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

		// 기본 설정
		noData = findViewById(R.id.noData);

		// 툴바 설정
		((TextView)findViewById(R.id.toolbarTitle)).setText("상승률 TOP30 : " + ymd);

		// 뒤로가기
		findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 공유
		findViewById(R.id.toolbarShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The shared label and the date parameter are both built from the same ymd shown
				// in the title.
				ShareLib.getInstance().shareStockTop30Ymd(context, ymd+" 상승률 TOP30 ", ymd);
			}
		});

		recyclerView = (RecyclerView) findViewById(R.id.list);
		layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false); // 레이아웃매니저 생성
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		if (listAdapter == null) {
			listAdapter = new StockTop30YmdListAdapter(context, R.layout.item_stock_top30_ymd, new ArrayList<StockTop30Item>());
		}
		recyclerView.setAdapter(listAdapter);

		// The only request this screen makes, issued once during setup.
		list(ymd); // 게시판 호출
	}

	/** 게시물 트랜젝션 */
	private void list(String ymd) {

		RemoteService remoteService = ServiceGenerator.createService(RemoteService.class);

		Call<ArrayList<StockTop30Item>> call = remoteService.listStockTop30Ymd(ymd);
		call.enqueue(new Callback<ArrayList<StockTop30Item>>() {
			@Override
			public void onResponse(Call<ArrayList<StockTop30Item>> call, Response<ArrayList<StockTop30Item>> response) {
				ArrayList<StockTop30Item> arrayList = response.body();
				// Only a successful non-empty response hides noData and fills the list; other
				// responses leave the view as it was. The search text is given to the adapter
				// after the items are set.
				if (response.isSuccessful() && arrayList.size() > 0) {

					noData.setVisibility(View.GONE);

					listAdapter.setItemList(arrayList);
					listAdapter.setSearch(search);
				}
			}

			@Override
			public void onFailure(Call<ArrayList<StockTop30Item>> call, Throwable t) {
				// A failed request shows the empty-state view, leaving any listed rows in place.
				noData.setVisibility(View.VISIBLE);
				MyLog.d(TAG, "listStockTop30Ymd 인터넷 연결을 확인해주세요!");
				MyLog.d(TAG, t.toString());
			}
		});
	}
}
