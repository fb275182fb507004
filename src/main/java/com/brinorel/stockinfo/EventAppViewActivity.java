/*
 * Detail screen for one event app passed as a parceled "ITEM"; without it, the screen closes at
 * once. It shows the title and memo, an install button that opens the store page, and a claim
 * button. The claim button checks that the package is installed on this device and then posts
 * insertEventAppInstall. Below these, a paged list of install records supports refresh and
 * load-more. A successful claim updates the item locally, marks the screen as installed, reloads
 * the record list, and sets static fields on MainActivity that the list screen reads in onResume.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.EventAppInstallListAdapter;
import com.brinorel.stockinfo.item.EventAppInstallItem;
import com.brinorel.stockinfo.item.EventAppItem;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventAppViewActivity extends AppCompatActivity {

    static int ANSWER_CNT = 3;

    private final String TAG = getClass().getSimpleName();
    Context context;

    Button goLinkButton , checkButton;
    TextView guideText;

    private LinearLayoutManager layoutManager;

    private RecyclerView recyclerView;
    private EventAppInstallListAdapter listAdapter;

    EventAppItem item;


    /**
     * Zero-based page of install records, defaulting to 0. It is reset by load and refresh, raised
     * by load-more and rolled back after a failed later page.
     */
    int currentPage ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_app_view);
        context = this;

        item = Parcels.unwrap(getIntent().getParcelableExtra("ITEM"));

        if(item == null){
            finish();
            return;
        }

        setView();

    }


    private void setView(){

        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.title)).setText(item.title);
        ((TextView) findViewById(R.id.memo)).setText(item.memo);

        goLinkButton = (Button)findViewById(R.id.goLink ) ;
        checkButton = (Button)findViewById(R.id.check ) ;
        guideText = (TextView)findViewById(R.id.guide) ;


        goLinkButton.setText("설치하기");
        checkButton.setText(item.getPoint+" 포인트 획득");

        // An item already installed gets a disabled claim button. Otherwise, when
        // item.isGetPoint() returns false, the install button is greyed out, relabelled and
        // disabled instead.
        if(item.isInstall){
            setInstalled();
        } else if(!item.isGetPoint()){
            goLinkButton.setText("포인트 소진");
            goLinkButton.setBackgroundResource(R.drawable.button_gray_noround);
            goLinkButton.setEnabled(false);
        }

        goLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goWeb(context,"market://details?id=" + item.packageName );
            }
        });

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });

        // Runs after the install-state branch so that the guide reflects the final isInstall
        // value.
        setGuideText();

        //리스트 설정
        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL,false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if(listAdapter == null) {
            listAdapter = new EventAppInstallListAdapter(context,R.layout.item_event_app_install,new ArrayList<EventAppInstallItem>());
        }

        recyclerView.setAdapter(listAdapter);


        // 처음 데이터를 가져온다.
        load();

        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        //리프레쉬구현
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                listEventAppInstall(currentPage);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);

                // Same rule as the app list: there is no further page request until at least 20
                // records are loaded.
                if (listAdapter.getItemCount() >= 20) {
                    currentPage++;
                    listEventAppInstall(currentPage);
                }
            }
        });

    }

    /**
     * Sets the flag on the shared item and locks the claim button in its completed state. It then
     * redraws the guide text with the updated item.
     */
    private void setInstalled(){
        item.isInstall = true;
        checkButton.setEnabled(false);
        checkButton.setText("포인트 획득 완료");
        checkButton.setBackgroundResource(R.drawable.button_gray_noround);
        setGuideText();
    }

    /**
     * 처음 데이터를 가져온다.
     */
    private void load(){
        currentPage = 0;
        listEventAppInstall(currentPage);
    }

    private void setGuideText(){
        guideText.setText("홍보 포인트가 "+item.getRemainPoint()+"스탁 남았습니다.\n설치하면 획득할 수 있습니다.");
        if(item.isInstall){
            checkButton.setEnabled(false);
        }
    }

    private void check(){
        // The server is contacted only when EtcLib reports the package as installed locally.
        // Otherwise a toast asks the user to install first.
        boolean result = EtcLib.getInstance().isAppInstalled(context, item.packageName);

        if(result){
            insertEventAppInstall(item.seq, MainActivity.DEVICE_ID);
        } else {
            MyToast.e(context,"앱을 설치하고 버튼을 눌러주세요!");
        }
    }

    public void insertEventAppInstall(final int seq, String deviceId) {
        // Disabled before the request so that repeated taps cannot send duplicate claims while one
        // is pending. Both error paths enable it again, and success leaves it disabled through
        // setInstalled.
        checkButton.setEnabled(false);

        Call<ResponseBody> call = ServiceGenerator.createService(RemoteService.class).insertEventAppInstall( seq, deviceId);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    //네트워크 연결 성공
                    MyToast.s(context, "포인트를 획득했습니다.");
                    // EVENT_APP_SEQ lets EventAppListActivity mark this row as installed, and
                    // IS_REFRESH makes it reload. The member's cached balance rises by the item's
                    // per-install points.
                    MainActivity.EVENT_APP_SEQ = seq;
                    MainActivity.IS_REFRESH = true;
                    MainActivity.getMemberItem().point = MainActivity.getMemberItem().point + item.getPoint;
                    // usePoint grows by the points just granted before setInstalled redraws the
                    // guide text.
                    item.usePoint = item.usePoint + item.getPoint;

                    setInstalled();
                    // Reloads the install records from page 0 so the new claim appears in the
                    // list.
                    load();

                } else {
                    MyToast.e(context, "잔여 포인트가 부족하거나 문제가 있습니다. 나중에 다시 시도해주세요!");
                    checkButton.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyToast.e(context, "잔여 포인트가 부족하거나 문제가 있습니다. 나중에 다시 시도해주세요!");
                // The refresh flag is set even when the request fails, so the list screen reloads
                // on return.
                MainActivity.IS_REFRESH = true;
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString() );
                checkButton.setEnabled(true);

            }
        });
    }

    /**
     * 데이터를 가져온다.
     * @param page
     */
    private void listEventAppInstall(int page) {
        // Requests one page of install records for this item's seq. Page 0 replaces the list and
        // later pages are appended.
        Call<ArrayList<EventAppInstallItem>> call = ServiceGenerator.createService(RemoteService.class).listEventAppInstall(item.seq , page);

        call.enqueue(new Callback<ArrayList<EventAppInstallItem>>() {
            @Override
            public void onResponse(Call<ArrayList<EventAppInstallItem>> call, Response<ArrayList<EventAppInstallItem>> response) {
                ArrayList<EventAppInstallItem> list = response.body();

                if (response.isSuccessful() && list != null && list.size() > 0) {

                    if (page == 0) {
                        listAdapter.setItemList(list);
                    } else {
                        listAdapter.addItemList(list);
                    }
                } else {
                    // An empty or failed later page keeps the records already shown.
                    if (page == 0) {
                        listAdapter.clear();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<EventAppInstallItem>> call, Throwable t) {
                // Rolls back the page so the next load-more retries it, but only if no other page
                // was requested since. Example: a failure for page 3 while currentPage is 3 sets
                // it to 2.
                if (page > 0 && currentPage == page) {
                    currentPage = page - 1;
                }
                MyLog.d(TAG, "listEventAppInstall 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString() );
            }
        });
    }
}
