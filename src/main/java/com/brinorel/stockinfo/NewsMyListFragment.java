/*
 * Shows the device's saved news list in a paged RecyclerView, loaded from the remote service with
 * pull-to-refresh and load-more, and wires the toolbar and floating buttons to other screens. The
 * adapter reports long presses through a Handler, which vibrates and opens a menu. From that menu
 * an item can be shared, deleted, have its related stocks set or cleared, or have its link copied.
 * The adapter, the page counter and the empty-state view are shared by the load callbacks and the
 * menu actions. Context is captured in onCreateView, so it must run before setView builds any
 * listener.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinorel.stockinfo.adapter.NewsMyListAdapter;
import com.brinorel.stockinfo.item.NewsMyItem;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.DialogLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.RemoteLib;
import com.brinorel.stockinfo.lib.ShareLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsMyListFragment extends Fragment {

	private final String TAG = getClass().getSimpleName();
	private Context context;

	public NewsMyListFragment() {
	}

	public static NewsMyListFragment newInstance() {
		NewsMyListFragment fragment = new NewsMyListFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every click listener, dialog and toast below uses this field, so it must be set before
		// onViewCreated calls setView.
		context = getActivity();
		return inflater.inflate(R.layout.fragment_news_my_list, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setView(view);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Empty-state view, shown when page 0 returns nothing or a load fails while the adapter is
	 * empty.
	 */
	private View noData;
	
	public void setView(View view) {
		noData = view.findViewById(R.id.noData);
		
		view.findViewById(R.id.toolbarEvent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoLib.getInstance().goActivity(context, StockEventListActivity.class);
			}
		});

		view.findViewById(R.id.toolbarStock).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoLib.getInstance().goNewsStock(context, DateLib.getInstance().getYearMonthDay());
			}
		});

		view.findViewById(R.id.toolbarToday).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoLib.getInstance().goActivity(context, NewsTodayActivity.class);
			}
		});

		view.findViewById(R.id.toolbarNoti).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoLib.getInstance().goNewsNotiActivity(context);
			}
		});

		view.findViewById(R.id.toolbarMyStocks).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoLib.getInstance().goMyStockNewsList(context);
			}
		});

		view.findViewById(R.id.toolbarShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View beanView) {
				ShareLib.getInstance().shareNewsMyToday(context, MainActivity.getMemberItem().seq);
			}
		});

		view.findViewById(R.id.fabPick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogLib.getInstance().showNewsPickSelector(context);
			}
		});

		view.findViewById(R.id.fabMyEvent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoLib.getInstance().goActivity(context, StockEventMyListActivity.class);
			}
		});

		view.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoLib.getInstance().goActivity(context, NewsAlarmKeyworListActivity.class);
			}
		});

		recyclerView = (RecyclerView) view.findViewById(R.id.list);
		layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// The adapter is built only once per fragment instance, so a recreated view reuses it and
		// keeps its items.
		if (listAdapter == null) {
			// The handler is passed in so the adapter can post long presses back to this fragment
			// as messages.
			listAdapter = new NewsMyListAdapter(context, R.layout.item_news_my, new ArrayList<NewsMyItem>(), handler);
		}

		recyclerView.setAdapter(listAdapter);
		// Starts from page 0 every time the view is built.
		load();

		final RefreshLayout refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
		refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// The header is closed after one second whatever the request does; the list is
				// updated later by the callback.
				refreshlayout.finishRefresh(1000);
				currentPage = 0;
				listNewsMy(currentPage);
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				refreshLayout.finishLoadMore(1000);
				// Paging on is allowed only when at least 20 items are held; with 12 items, for
				// example, no request is sent and the counter stays put.
				if (listAdapter.getItemCount() >= 20) {
					currentPage++;
					listNewsMy(currentPage);
				}
			}
		});
	}

	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;

	private NewsMyListAdapter listAdapter;

	/**
	 * Page requested most recently; advanced by load-more, reset to 0 by refresh and load, and
	 * rolled back by a failed request.
	 */
	private int currentPage = 0;

	private void load() {
		currentPage = 0;
		listNewsMy(currentPage);
	}

	/**
	 * The parameter shadows the field, so each callback sees the page it asked for, while
	 * NewsMyListFragment.this.currentPage is the live counter.
	 */
	private void listNewsMy(final int currentPage) {
		RemoteService service = ServiceGenerator.createService(RemoteService.class);
		service.listNewsMy(MainActivity.DEVICE_ID, currentPage).enqueue(new Callback<ArrayList<NewsMyItem>>() {
			@Override
			public void onResponse(Call<ArrayList<NewsMyItem>> call, Response<ArrayList<NewsMyItem>> response) {
				ArrayList<NewsMyItem> items = response.body();
				// A failed response, a null body and an empty list are all handled the same way
				// here.
				if (response.isSuccessful() && items != null && items.size() > 0) {
					noData.setVisibility(View.GONE);
					// Page 0 replaces the whole list and scrolls back to the top; later pages are
					// appended.
					if (currentPage == 0) {
						listAdapter.clear();
						listAdapter.setItemList(items);

						layoutManager.smoothScrollToPosition(recyclerView, null, 0);
					} else {
						listAdapter.addItemList(items);
					}
				} else {
					// An empty later page leaves the shown items as they are, and only an empty
					// first page shows the empty state.
					if (currentPage == 0) {
						listAdapter.clear();
						noData.setVisibility(View.VISIBLE);
					}
				}
			}
			@Override
			public void onFailure(Call<ArrayList<NewsMyItem>> call, Throwable t) {
				// A failed load shows the empty state only when there is nothing already on
				// screen.
				if (listAdapter.getItemCount() == 0) {
					noData.setVisibility(View.VISIBLE);
				}
				// The counter is rolled back only if no newer request moved it in the meantime. If
				// page 2 fails while the counter is still 2, it goes back to 1, and the next
				// load-more asks for page 2 again.
				if (currentPage > 0 && NewsMyListFragment.this.currentPage == currentPage) {
					NewsMyListFragment.this.currentPage = currentPage - 1;
				}
				MyLog.d(TAG, "listNewsMy 인터넷 연결을 확인해주세요!");
				MyLog.d(TAG, t.toString());
			}
		});
	}


	/**
	 * Builds the long-press menu for one row; the order of the labels sets the index that onClick
	 * gets as pos, from 0 to 4.
	 */
	private void showDialogLongClick(final int listPosition) {
		final CharSequence[] items = {"나의 뉴스 공유", "나의 뉴스 삭제", "관련 종목 등록(변경)", "관련 종목 삭제", "뉴스 링크 복사"};
		final NewsMyItem item = listAdapter.getItem(listPosition);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle("메뉴 선택");
		// With -1 nothing is preselected, and choosing any entry runs its action and then
		// dismisses the dialog.
		dialogBuilder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int pos) {
				if (pos == 0) {
					ShareLib.getInstance().shareNewsUrl(context, item.title, item.url, item.newsSeq);
				} else if (pos == 1) {
					removeItem(listPosition);
				} else if (pos == 2) {
					showStockInput(listPosition);
				} else if (pos == 3) {
					showStockDelete(listPosition);
				} else if (pos == 4) {
					ShareLib.getInstance().copyNewsUrl(context, item.title, item.url, item.newsSeq);
					MyToast.s(context, "뉴스가 복사되었습니다.");
				}
				dialogInterface.dismiss();
			}
		});
		AlertDialog alert = dialogBuilder.create();
		alert.show();
	}

	private void removeItem(int listPosition) {
		NewsMyItem item = listAdapter.getItem(listPosition);
		// The server delete is sent without waiting for its result, and the row is removed locally
		// straight away.
		RemoteLib.getInstance().deleteMyNews(MainActivity.DEVICE_ID, item.seq);

		MyToast.s(context, "나의 뉴스에서 삭제했습니다.");
		listAdapter.removeItem(listPosition);
	}


	/**
	 * Prefills the memo and up to three stock fields from the item, then saves through checkStocks
	 * on confirm.
	 */
	private void showStockInput(final int position) {
		NewsMyItem item = listAdapter.getItem(position);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_stock_input, null);
		final EditText stockMemoEdit = (EditText) view.findViewById(R.id.stockMemo);
		final EditText edit1 = (EditText) view.findViewById(R.id.stock1);
		final EditText edit2 = (EditText) view.findViewById(R.id.stock2);
		final EditText edit3 = (EditText) view.findViewById(R.id.stock3);

		stockMemoEdit.setText(item.stockMemo);
		// This splits the ';'-joined form that checkStocks writes. An empty string gives one empty
		// element, so only the first field is set, and to an empty string. Stocks past the third
		// are not shown.
		String[] stocks = item.stocks.split(";");
		if (stocks.length > 0) {
			edit1.setText(stocks[0]);
		}
		if (stocks.length > 1) {
			edit2.setText(stocks[1]);
		}
		if (stocks.length > 2) {
			edit3.setText(stocks[2]);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view)
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				}).setPositiveButton("등록(변경)", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				String stockMemo = stockMemoEdit.getText().toString();
				String stock1 = edit1.getText().toString();
				String stock2 = edit2.getText().toString();
				String stock3 = edit3.getText().toString();
				checkStocks(position, stockMemo, stock1, stock2, stock3);
			}
		}).create();
		builder.show();
	}


	private void showStockDelete(final int position) {
		final NewsMyItem item = listAdapter.getItem(position);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("등록된 종목 정보를 모두 삭제하시겠습니까?")
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				}).setPositiveButton("삭제", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The item is cleared and redrawn locally before the server call, so the list
				// changes even if the delete then fails.
				item.stockMemo = "";
				item.stocks = "";

				listAdapter.updateItem(position, item);

				// The related stocks are keyed by myNewsSeq, while deleting the news itself in
				// removeItem uses seq.
				deleteNewsStocks(item.myNewsSeq);

			}
		}).create();
		builder.show();
	}


	// Joins the non-blank stock names with ';' and saves them with the memo
	private void checkStocks(int position, String stockMemo, String stock1, String stock2, String stock3) {
		// If all three fields are blank, nothing is changed or sent, and the memo alone is not
		// saved.
		if (StringUtils.isNotBlank(stock1) || StringUtils.isNotBlank(stock2) || StringUtils.isNotBlank(stock3)) {
			String stockName = "";
			// Blank fields are skipped so no empty segments or extra separators appear. For
			// example, "", "A", "B" gives "A;B", and "X", "", "Z" gives "X;Z".
			if (StringUtils.isNotBlank(stock1)) {
				stockName += stock1;
			}
			if (StringUtils.isNotBlank(stock2)) {
				if (StringUtils.isNotBlank(stockName)) {
					stockName += ";";
				}
				stockName += stock2;
			}
			if (StringUtils.isNotBlank(stock3)) {
				if (StringUtils.isNotBlank(stockName)) {
					stockName += ";";
				}
				stockName += stock3;
			}
			// The adapter copy is updated at once; the server result only decides which toast is
			// shown.
			NewsMyItem item = listAdapter.getItem(position);
			item.stockMemo = stockMemo;
			item.stocks = stockName;
			listAdapter.updateItem(position, item);

			updateNewsStocks(item.myNewsSeq, stockMemo, stockName);
		}
	}


	/**
	 * Sends the memo and the joined stock string for one saved news entry, and reports the outcome
	 * with a toast.
	 */
	private void updateNewsStocks(int myNewsSeq, String stockMemo, String stockName) {
		RemoteService service = ServiceGenerator.createService(RemoteService.class);
		service.updateNewsStocks(myNewsSeq, stockMemo, stockName).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response.isSuccessful()) {
					MyLog.d(TAG, "success " + response.body().toString());
					MyToast.s(context, "등록되었습니다.");
				} else {
					MyToast.s(context, "나중에 다시 시도해주세요");
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				MyToast.s(context, "나중에 다시 시도해주세요");
				MyLog.d(TAG, "no internet connectivity");
				MyLog.d(TAG, t.toString());
			}
		});
	}



	/**
	 * Asks the server to clear the related stocks of one saved news entry; the local item has
	 * already been cleared by showStockDelete.
	 */
	private void deleteNewsStocks(int myNewsSeq) {
		RemoteService service = ServiceGenerator.createService(RemoteService.class);
		service.deleteNewsStocks(myNewsSeq).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response.isSuccessful()) {
					MyLog.d(TAG, "success " + response.body().toString());
					MyToast.s(context, "삭제했습니다.");
				} else {
					MyToast.s(context, "나중에 다시 시도해주세요");
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				MyToast.s(context, "나중에 다시 시도해주세요");
				MyLog.d(TAG, "no internet connectivity");
				MyLog.d(TAG, t.toString());
			}
		});
	}

	FloatingActionButton fab;

	/**
	 * Created with the fragment and handed to the adapter in setView, so long presses reach this
	 * instance.
	 */
	LongClickHandler handler = new LongClickHandler();

	// Receives long clicks from the adapter; msg.what is the list position
	class LongClickHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Gives a 30 ms vibration as feedback before opening the menu for the pressed row.
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(30);

			showDialogLongClick(msg.what);
		}
	}
}
