/*
 * Sells point packages through Google Play Billing and records each purchase on the server.
 * onCreate binds the buttons, shows the member's point balance and opens the billing connection. A
 * package button queries that one product's details and launches the purchase flow. Results come
 * back to purchasesUpdatedListener, and each purchase then goes through handlePurchase
 * (acknowledge), ConsumePurchase (consume, then map the product to an amount) and
 * insertMemberPoint (add to the shared member item and send to the server). The toolbar balance is
 * read from the member item held by MainActivity.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyPointActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    Context context;

    SkuDetails skuDetails1000;
    SkuDetails skuDetails4000;
    SkuDetails skuDetails6000;
    SkuDetails skuDetails11000;

    String sku1000 = "stock1000";
    String sku4000 = "stock4000";
    String sku6000 = "stock6000";
    String sku11000 = "stock11000";

    String PRODUCT_STOCK_1000 = "stock1000";
    String PRODUCT_STOCK_4000 = "stock4000";
    String PRODUCT_STOCK_11000 = "stock11000";

    /**
     * Product IDs queried together once the billing connection is set up; that query's result is
     * only logged.
     */
    private ArrayList<String> purchaseItemIDs = new ArrayList<String>() {{
        add(PRODUCT_STOCK_1000);
        add(PRODUCT_STOCK_4000);
        add(PRODUCT_STOCK_11000);
    }};

    Purchase purchase;

    private BillingClient billingClient;

    /**
     * Receives the outcome of every purchase flow launched on billingClient. On OK with a non-null
     * list, each purchase is passed on; any other response code, such as a cancelled purchase, is
     * only logged.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                MyLog.d(TAG, "Response is OK");
                handlePurchase(purchase);
            }
        } else {
            MyLog.d(TAG, "Response NOT OK");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_point);

        context = this;

        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyPointActivity.this.finish();
            }
        });

        findViewById(R.id.toolbarPoint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, MemberPointListActivity.class);
            }
        });

        // The floating button opens the same point list screen as the toolbar balance, and
        // fab_help opens a help page in the browser.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, MemberPointListActivity.class);
            }
        });
        findViewById(R.id.fab_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goWeb(context, "https://openchat.example/o/help");
            }
        });

        // The three package buttons share clickListener, which picks the product by view ID.
        findViewById(R.id.point1000).setOnClickListener(clickListener);
        findViewById(R.id.point4000).setOnClickListener(clickListener);
        findViewById(R.id.point11000).setOnClickListener(clickListener);

        setPoint();

        // The client is built with the listener before connecting, so purchases that finish after
        // launch reach purchasesUpdatedListener; pending purchases are enabled on it.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener).build();

        establishConnection();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the balance each time the screen comes back to the front.
        setPoint();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A member flagged isNoBuy gets an error toast, and no product is queried.
            if (MainActivity.getMemberItem().isNoBuy) {
                MyToast.e(context, "구매할 수 없습니다.");
                return;
            }

            switch (v.getId()) {
                case R.id.point1000:
                    getSingleInAppDetail(PRODUCT_STOCK_1000);
                    break;
                case R.id.point4000:
                    getSingleInAppDetail(PRODUCT_STOCK_4000);
                    break;
                case R.id.point11000:
                    getSingleInAppDetail(PRODUCT_STOCK_11000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts the connection to Play Billing. After a successful setup the product list is fetched;
     * on disconnect this method calls itself again to reconnect.
     */
    void establishConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    GetListsInAppDetail();
                    Log.d(TAG, "Connection Established");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Connection NOT Established");
                establishConnection();
            }
        });
    }

    /**
     * Looks up one in-app product by ID and, if any details come back, launches the purchase flow
     * for the first one; an empty list ends the click with no message.
     */
    void getSingleInAppDetail(String productID) {
        ArrayList<QueryProductDetailsParams.Product> queryProductList = new ArrayList<>();

        queryProductList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(queryProductList)
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                if (!list.isEmpty()) LaunchPurchaseFlow(list.get(0));
            }
        });
    }

    /**
     * Builds one query with every ID in purchaseItemIDs and logs each returned product's formatted
     * price; nothing on screen uses the result.
     */
    void GetListsInAppDetail() {

        ArrayList<QueryProductDetailsParams.Product> queryProductList = new ArrayList<>();

        for (String productID : purchaseItemIDs) {

            queryProductList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productID)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
            );
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(queryProductList)
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                for (ProductDetails prodDetails : list) {
                    Log.d(TAG, "IN APP item Price" + prodDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                }
            }
        });

    }

    /**
     * Consumes the purchase so the same product can be bought again, and credits points only after
     * the consume succeeds.
     */
    void ConsumePurchase(Purchase passedPurchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(passedPurchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    MyLog.d(passedPurchase.toString());
                    String orderNumber = passedPurchase.getOrderId();
                    String token = passedPurchase.getPurchaseToken();


                    // Products are checked in the order 1000, 4000, 11000, and the first match
                    // sets the amount; a purchase of "stock4000" credits 4000. A purchase that
                    // matches none of the three credits nothing.
                    if (passedPurchase.getProducts().contains(PRODUCT_STOCK_1000)) {
                        insertMemberPoint(1000, orderNumber, token);

                    } else if (passedPurchase.getProducts().contains(PRODUCT_STOCK_4000)) {
                        insertMemberPoint(4000, orderNumber, token);

                    } else if (passedPurchase.getProducts().contains(PRODUCT_STOCK_11000)) {
                        insertMemberPoint(11000, orderNumber, token);
                    }
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Only purchases not yet acknowledged are handled; one already acknowledged is skipped.
     * Acknowledge must succeed before consume and crediting run.
     */
    void handlePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    ConsumePurchase(purchase);
                }
            });
        }
    }

    /**
     * Wraps the details in a one-item product list and opens the Play purchase screen over this
     * activity; the result arrives in purchasesUpdatedListener, not here.
     */
    void LaunchPurchaseFlow(ProductDetails productDetailsParam) {

        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetailsParam)
                        .build()
        );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        billingClient.launchBillingFlow(this, billingFlowParams);

    }

    /**
     * Adds the points to the local balance, then records the purchase on the server with its order
     * ID and purchase token.
     */
    private void insertMemberPoint(int point, String orderId, String purchaseToken) {
        // A negative amount is refused with a toast; zero passes.
        if (point < 0) {
            MyToast.s(context, "올바른 접근이 아닙니다.");
            return;
        }


        // The local balance is raised before the server call, and MainActivity's shared
        // IS_CHANGED_POINT flag is set.
        MainActivity.getMemberItem().point += point;
        MainActivity.IS_CHANGED_POINT = true;


        // The description sent is a fixed prefix followed by the amount, so an amount of 4000 ends
        // the text with "4000".
        ServiceGenerator.createService(RemoteService.class)
                .insertMemberPoint(MainActivity.DEVICE_ID, point, orderId, purchaseToken, "포인트 구매 " + point)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only a successful response shows the success toast and refreshes the
                        // label; a failure is only logged, and the local increase made above
                        // stays.
                        if (response.isSuccessful()) {
                            MyLog.d(TAG, "success " + response.body().toString());

                            MyToast.s(context, "포인트를 구매했습니다.");

                            setPoint();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        MyLog.d(TAG, "no internet connectivity");
                        MyLog.d(TAG, t.toString());
                    }
                });
    }

    /**
     * Writes the shared member's getPoint value, followed by the unit text, into the toolbar
     * label.
     */
    private void setPoint() {
        ((TextView) findViewById(R.id.toolbarPoint)).setText(MainActivity.getMemberItem().getPoint() + " 스탁");
    }
}
