/*
 * Shows a paged list of stock posts fetched from a remote service, with a search box, a
 * search-ranking list, writer and warn-writer filters, and an optional timer that reloads the list
 * on a fixed interval. The view setup wires every control and triggers the first load; search,
 * save, refresh, ranking taps and warn taps all end in load(), which resets to page 0 and calls
 * list(). list() reads the filters from PrefLib on each call and pushes results into the adapter,
 * replacing on page 0 and appending otherwise. Search text, the current page and a generation
 * counter are shared by these paths, so that late replies to older first-page requests are
 * dropped.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinorel.stockinfo.adapter.PaxnetStockListAdapter;
import com.brinorel.stockinfo.adapter.SearchRankingAdapter;
import com.brinorel.stockinfo.item.PaxnetStockItem;
import com.brinorel.stockinfo.item.SearchRankingItem;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.lib.RemoteLib;
import com.brinorel.stockinfo.lib.ShareLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaxnetStockListFragment extends Fragment implements View.OnClickListener {
	private final String TAG = getClass().getSimpleName();

	Context context;
	View view;

	View noData;
	ProgressBar progressBar;

	ImageView writerImage;
	View writerLayout;
	CheckBox writerCheck;
	EditText writerEdit;
	EditText warnEdit;

	RecyclerView searchRecyclerView;
	SearchRankingAdapter searchListAdapter;
	LinearLayoutManager searchLayoutManager;
	EditText searchNameEdit;

	FloatingActionButton fab;
	RecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	PaxnetStockListAdapter listAdapter;
	/**
	 * Trimmed search term sent with every list request; it persists across view re-creation and is
	 * copied back into the search box when the view is rebuilt.
	 */
	String search = "";
	/**
	 * Last page requested; reset to 0 by load() and refresh, incremented by load-more, and stepped
	 * back by one when a later page fails so the next load-more retries it.
	 */
	int currentPage = 0;
	int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시

	PrefLib prefLib;

	searchHandler handler = new searchHandler();
	/**
	 * Auto-reload interval in minutes, refreshed from preferences on every resume and read when
	 * the timer is built, so a changed setting applies at the next start of auto-play.
	 */
	private static float COUNT_DOWN_INTERVAL_MIN = 1f;
	/**
	 * Multiplier for the timer's total length: the timer runs for this many intervals before
	 * finishing.
	 */
	private static final int MILLISINFUTURE_COUNT = 1000;
	private CountDownTimer countDownTimer;
	boolean isPlay = false;

	LongClickHandler handlerLongClick = new LongClickHandler();
	WarnClickHandler handlerWarnClick = new WarnClickHandler();

	/**
	 * @return A new instance of fragment PaxnetStockList.
	 */
	public static PaxnetStockListFragment newInstance() {
		PaxnetStockListFragment fragment = new PaxnetStockListFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		context = getActivity();
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_paxnet_stock_list, container, false);

		return v;
	}

	/**
	 * Ranking results and the date-check value they were loaded under are static, so they outlive
	 * this fragment and are shared by every instance.
	 */
	private static ArrayList<SearchRankingItem> rankingList = null;
	private static String RANKING_LOADING_CHECK_DATE = "";

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.view = view;

		prefLib = new PrefLib(context);

		setView(view);
	}

	@Override
	public void onStart() {
		super.onStart();

		// The cached ranking is reused only when the stored date-check value is non-blank and
		// equals today's; a changed value updates the stored value and refetches, and a matching
		// value with no cached list also refetches.
		if(!StringUtils.isBlank(RANKING_LOADING_CHECK_DATE) && DateLib.getInstance().getCheckDate().equals(RANKING_LOADING_CHECK_DATE)) {
			if (rankingList != null) {
				setSearchList(rankingList);
			} else {
				listSearchRanking();
			}
		} else {
			RANKING_LOADING_CHECK_DATE = DateLib.getInstance().getCheckDate();
			listSearchRanking();
		}

	}

	@Override
	public void onResume(){
		super.onResume();
		// Read on resume rather than once, so a change made elsewhere applies here without
		// re-creating the fragment.
		COUNT_DOWN_INTERVAL_MIN = prefLib.getAutoPlayMinutes();
	}

	@Override
	public void onPause() {
		// Leaving the screen always cancels auto-play, so the timer never reloads a list that is
		// not visible.
		if(isPlay) stopPlay();
		super.onPause();
	}

	private void stopTimer(){
		// The catch also covers the case where no timer has been created yet, because cancelling a
		// null timer throws.
		try {
			countDownTimer.cancel();
		} catch(Exception e) {}
		countDownTimer = null;
	}

	public void countDownTimer() {
		// The total length is the interval times 1000, so with a 1-minute interval the timer lasts
		// 60,000,000 ms and ticks every 60,000 ms, giving at most about 1000 reloads before
		// onFinish resets the play state and icon.
		countDownTimer = new CountDownTimer((long) (MILLISINFUTURE_COUNT * COUNT_DOWN_INTERVAL_MIN * 60000), (long) (COUNT_DOWN_INTERVAL_MIN * 60000)) {
			@Override
			public void onTick(long millisUntilFinished) {
				load();
				MyToast.s(context, "자동 조회했습니다.");
			}
			@Override
			public void onFinish() {
				MyToast.s(context, "자동 조회를 종료합니다.");
				isPlay = false;
				fab.setImageResource(R.drawable.ic_play);
			}
		};
	}


	private void setView(View view) {

		noData = view.findViewById(R.id.noData);
		progressBar = view.findViewById(R.id.progressBar);
		writerImage = view.findViewById(R.id.toolbarWriter);
		writerLayout = view.findViewById(R.id.writerLayout);
		writerCheck = view.findViewById(R.id.writerCheck);
		writerEdit = view.findViewById(R.id.writerEdit);
		warnEdit = view.findViewById(R.id.warnEdit);

		try {
			writerCheck.setChecked(prefLib.isPaxnetWriterCheck());
			writerEdit.setText(prefLib.getPaxnetWriter());
			warnEdit.setText(prefLib.getPaxnetWarnWriter());
		} catch (Error e) {}

		view.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				search = "";
				searchNameEdit.setText("");
				PaxnetStockListFragment.this.search();
			}
		});

		searchRecyclerView = view.findViewById(R.id.searchList);
		searchLayoutManager = new GridLayoutManager(context, 1);
		searchRecyclerView.setLayoutManager(searchLayoutManager);
		searchRecyclerView.setItemAnimator(new DefaultItemAnimator());
		searchListAdapter = new SearchRankingAdapter(context, R.layout.item_search_ranking, new ArrayList<>(), handler);
		searchRecyclerView.setAdapter(searchListAdapter);

		searchNameEdit = view.findViewById(R.id.searchName);
		searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
				}
				return true;
			}
		});
		// Restores a search term kept from an earlier view of this fragment.
		if (!StringUtils.isBlank(search)) searchNameEdit.setText(search);

		searchNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// The ranking list is visible only while the search box has focus; search() clears
				// focus, which hides it again.
				if (b) {
					searchRecyclerView.setVisibility(View.VISIBLE);
				} else {
					searchRecyclerView.setVisibility(View.GONE);
				}
			}
		});

		writerImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing the panel reloads the writer text and checkbox from preferences, which
				// discards any unsaved edits to them.
				if(writerLayout.getVisibility() == View.VISIBLE) {
					writerLayout.setVisibility(View.GONE);
					writerEdit.setText(prefLib.getPaxnetWriter());
					writerCheck.setChecked(prefLib.isPaxnetWriterCheck());
				} else {
					writerLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		view.findViewById(R.id.writerClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reuses the toggle above so that closing also discards unsaved edits.
				writerImage.performClick();
			}
		});

		view.findViewById(R.id.writerSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveWriter();
			}
		});

		view.findViewById(R.id.fabAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoLib.getInstance().goPaxnetStockRegisterActivity(context, null);
			}
		});

		fab = view.findViewById(R.id.fab);
		fab.setOnClickListener(this);

		layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
		recyclerView = view.findViewById(R.id.list);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// The adapter is created only once and reused when the view is rebuilt, so loaded items
		// survive view re-creation.
		if(listAdapter == null) listAdapter = new PaxnetStockListAdapter(context, R.layout.item_paxnet_stock, new ArrayList<>(), handlerLongClick, handlerWarnClick);
		recyclerView.setAdapter(listAdapter);

		RefreshLayout refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
		MaterialHeader menuHeader = new MaterialHeader(context).setShowBezierWave(false);
		refreshLayout.setRefreshHeader(menuHeader);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// The header closes after a fixed 1000 ms whether or not the request has finished.
				refreshLayout.finishRefresh(1000);
				currentPage = 0;
				list(currentPage);
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				refreshLayout.finishLoadMore(1000);
				// Loads the next page only when the list holds at least 20 items; a shorter list
				// is treated as having no more pages.
				if(listAdapter.getItemCount() >= 20) list(++currentPage);
			}
		});

		load();
	}

	/**
	 * Stores the writer filter, its on/off state and the warn list, tells the adapter to refresh
	 * its writer settings, then reloads from page 0 so results match the new filters.
	 */
	private void saveWriter() {

		String writer = writerEdit.getText().toString();
		String warn = warnEdit.getText().toString();

		prefLib.setPaxnetWriter(writer);
		prefLib.setPaxnetWriterCheck(writerCheck.isChecked());
		prefLib.setPaxnetWarnWriter(warn);

		MyToast.s(context, "저장했습니다.");
		writerLayout.setVisibility(View.GONE);

		listAdapter.setWriter();
		load();
	}

	private void search() {

		search = searchNameEdit.getText().toString().trim();
		searchNameEdit.clearFocus();

		MyLog.d("======================= search " + search);

		EtcLib.getInstance().hideKeyboard(getActivity());

		load();
	}

	private void load() {
		currentPage = 0;
		list(currentPage);
	}

	private void list(int page) {
		// Each first-page request starts a new generation. If load() runs twice quickly,
		// generations 1 and 2 are in flight, and the reply for 1 is dropped because listGeneration
		// is already 2.
		if (page == 0) ++listGeneration;
		final int generation = listGeneration;
		progressBar.setVisibility(View.VISIBLE);

		searchRecyclerView.setVisibility(View.GONE);

		String writer = "";
		String warn = "";


		// The writer filter is sent only when its checkbox setting is on, while the warn list is
		// always sent.
		if(prefLib.isPaxnetWriterCheck()) writer = prefLib.getPaxnetWriter();
		warn = prefLib.getPaxnetWarnWriter();

		if (!StringUtils.isBlank(search)) {
			// Records the search term remotely on every request for it, load-more pages included.
			RemoteLib.getInstance().insertPaxnetSearch(MainActivity.DEVICE_ID, search);
		}

		ServiceGenerator.createService(RemoteService.class)
				.listPaxnetStock(MainActivity.DEVICE_ID, search, writer, warn, page)
				.enqueue(new Callback<ArrayList<PaxnetStockItem>>() {
					@Override
					public void onResponse(Call<ArrayList<PaxnetStockItem>> call, Response<ArrayList<PaxnetStockItem>> response) {
						if (generation != listGeneration) return;
						ArrayList<PaxnetStockItem> itemList = response.body();
						// An empty body counts like an error. On page 0 it clears the list and
						// shows the empty view; on a later page it leaves the list as it is.
						if (response.isSuccessful() && itemList != null && itemList.size() > 0) {

							noData.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);

							if(page == 0) {
								listAdapter.clear();
								listAdapter.setItemList(itemList);
							} else {
								listAdapter.addItemList(itemList);
							}
						} else {
							progressBar.setVisibility(View.GONE);
							if (page == 0) {
								listAdapter.clear();
								noData.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onFailure(Call<ArrayList<PaxnetStockItem>> call, Throwable t) {
						// A failed first page shows the empty view but keeps old items; a failed
						// later page moves currentPage back only if no newer page has been
						// requested meanwhile.
						if (page == 0) noData.setVisibility(View.VISIBLE);
						else if (currentPage == page) currentPage = page - 1;
						progressBar.setVisibility(View.GONE);
						MyLog.d(TAG, "listPaxnetStock 인터넷 연결을 확인해주세요!");
						MyLog.d(TAG, t.toString());
					}
				});

	}

	/**
	 * Stops the timer and resets the icon and flag; startPlay builds a fresh timer, because a
	 * cancelled CountDownTimer is dropped rather than reused.
	 */
	private void stopPlay() {
		isPlay = false;
		fab.setImageResource(R.drawable.ic_play);
		stopTimer();
		MyToast.s(context, "자동 조회를 취소합니다.");
	}

	private void startPlay() {
		isPlay = true;
		fab.setImageResource(R.drawable.ic_stop);
		countDownTimer();
		countDownTimer.start();
		MyToast.s(context, COUNT_DOWN_INTERVAL_MIN + "분 마다 자동으로 조회합니다.");
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.fab) {
			if(isPlay) {
				stopPlay();
			} else {
				startPlay();
			}
		}
	}

	/**
	 * Receives a search term in msg.obj from the ranking adapter, fills the search box with it,
	 * hides the ranking list and reloads with that term.
	 */
	class searchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String text = (String) msg.obj;
			searchNameEdit.setText(text);
			searchRecyclerView.setVisibility(View.GONE);
			search = text;
			load();
		}
	}

	private void setSearchList(ArrayList<SearchRankingItem> itemList) {
		searchListAdapter.setItemList(itemList);
	}

	private void listSearchRanking() {

		ServiceGenerator.createService(RemoteService.class)
				.listPaxnetStockSearchRanking(MainActivity.DEVICE_ID)
				.enqueue(new Callback<ArrayList<SearchRankingItem>>() {
					@Override
					public void onResponse(Call<ArrayList<SearchRankingItem>> call, Response<ArrayList<SearchRankingItem>> response) {
						// The static cache is overwritten with whatever body arrives, so an
						// unsuccessful reply can leave it null and trigger a refetch on the next
						// start the same day.
						rankingList = response.body();
						if (response.isSuccessful() && rankingList != null && rankingList.size() > 0) {
							setSearchList(rankingList);
						}
					}

					@Override
					public void onFailure(Call<ArrayList<SearchRankingItem>> call, Throwable t) {
						MyLog.d(TAG, "listNewsLatestSearchRanking 인터넷 연결을 확인해주세요!");
						MyLog.d(TAG, t.toString());
					}
				});

	}

	/**
	 * msg.what is used as the adapter position of the long-pressed item; the device vibrates for
	 * 30 ms before the menu opens.
	 */
	class LongClickHandler extends Handler {
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibe.vibrate(30); // 진동 시간
			showDialogLongClick(msg.what);
		}
	}

	/**
	 * Fired from the list adapter's warn action; it refreshes the warn field from preferences and
	 * reloads so the list reflects the changed warn list.
	 */
	class WarnClickHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			warnEdit.setText(prefLib.getPaxnetWarnWriter());
			load();
		}
	}

	/**
	 * The choice index maps directly to the action: 0 copies the post as the user's own, 1 copies
	 * its title plus a share link built from seq to the clipboard, and 2 opens the share flow; the
	 * dialog closes after any choice.
	 */
	private void showDialogLongClick(int pos) {
		final CharSequence[] items = new CharSequence[]{"나의 찌라시 복사/등록(1스탁 필요)", "찌라시 복사", "찌라시 공유"};

		PaxnetStockItem item = listAdapter.getItem(pos);

		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setTitle("메뉴 선택");
		dlg.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					copyItem(item);
				} else if(which == 1) {
					ShareLib.getInstance().copyText(context, item.title + "\nhttp://www.stockapp.example/etc/paxnet/stock/share/" + item.seq);
				} else if(which == 2) {
					ShareLib.getInstance().sharePaxnetStock(context, item.title, item.seq);
				}

				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = dlg.create();
		alertDialog.show();
	}


	private void copyItem(PaxnetStockItem item) {
		// Copying is allowed only for posts whose deviceId matches this device; others get an
		// error toast.
		if(item.deviceId.equals(MainActivity.getDeviceId(context))) {
			// The copy proceeds only when the cached point balance is above 1; the remote copy,
			// the remote point deduction and the local decrement by one then run together, so the
			// local balance tracks the server without a refetch.
			if (MainActivity.getMemberItem().point > 1) {
				RemoteLib.getInstance().copyPaxnetStockMy(context, MainActivity.getDeviceId(context), item.seq);
				RemoteLib.getInstance().insertMemberPoint(MainActivity.DEVICE_ID, -1, "찌라시/관심 종목 복사 " + item.seq);
				MainActivity.getMemberItem().point = MainActivity.getMemberItem().point - 1;
			}
		} else {
			MyToast.e(context, "본인이 등록한 찌라시/정보만 복사가 가능합니다.");
		}
	}

}
