/*
 * Tests the point shop reached from settings, where each button starts buying a point pack, and a
 * paid purchase is acknowledged, consumed and credited. For the paid path, the test puts PaidStore
 * into the activity's billingClient field by reflection and calls the activity's own
 * purchasesUpdatedListener with a purchased order, as the store would. The balance is checked in
 * the toolbar, through point(DEVICE) and in the member_point rows. Other tests cover the refusal
 * for a member flagged isNoBuy, the history buttons and the help button.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.*;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

public class BuyPointActivityTest extends PointsTestBase {

    /** Test-only store: it takes the purchase the test hands in as paid (acknowledge and consume answer OK). */
    static class PaidStore extends BillingClient {
        static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

        public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { l.onAcknowledgePurchaseResponse(OK); }
        /**
         * The consume listener gets back the same purchase token it was asked to consume.
         */
        public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { l.onConsumeResponse(OK, p.getPurchaseToken()); }
        public int getConnectionState() { return ConnectionState.CONNECTED; }
        public boolean isReady() { return true; }
        public BillingResult isFeatureSupported(String f) { return OK; }
        public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) { return OK; }
        public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { return OK; }
        public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { return OK; }
        public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return OK; }
        public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) {}
        public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) {}
        public void endConnection() {}
        public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) {}
        public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) {}
        public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) {}
        public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) {}
        public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) {}
        public void queryPurchaseHistoryAsync(String t, PurchaseHistoryResponseListener l) {}
        public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) {}
        public void queryPurchasesAsync(String t, PurchasesResponseListener l) {}
        public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) {}
        public void startConnection(BillingClientStateListener l) {}
    }

    private BuyPointActivity buyPoint() {
        return open(settings(), R.id.buyLayout, BuyPointActivity.class);
    }

    @Test
    public void tapGoesToTheStoreWhichAnswersUnpaid() {
        BuyPointActivity buy = buyPoint();
        // The member starts at 30,000 points.
        assertEquals("30,000 스탁", text(buy, R.id.toolbarPoint));

        buy.findViewById(R.id.point1000).performClick();
        buy.findViewById(R.id.point11000).performClick();
        // Lets queued work run before the checks that nothing changed.
        waitUntil(() -> true);

        assertFalse(buy.isFinishing());
        assertEquals("30,000 스탁", text(buy, R.id.toolbarPoint));
        assertEquals(30000, point(DEVICE));
        // member_point keeps its one starting row, since taps that reach no payment record
        // nothing.
        assertEquals(1, server.rows("member_point").size());
    }

    @Test
    public void paidPurchaseIsAcknowledgedConsumedAndCredited() throws Exception {
        BuyPointActivity buy = buyPoint();
        // The activity's client is replaced so that acknowledging and consuming succeed.
        Field store = BuyPointActivity.class.getDeclaredField("billingClient");
        store.setAccessible(true);
        store.set(buy, new PaidStore());
        Field f = BuyPointActivity.class.getDeclaredField("purchasesUpdatedListener");
        f.setAccessible(true);
        // acknowledged false means the activity must acknowledge this order; productId stock4000
        // is credited as 4,000 points, as the checks below show.
        Purchase paid = new Purchase("{\"orderId\":\"GPA.1234\",\"packageName\":\"com.brinorel.stockinfo\",\"productId\":\"stock4000\","
                + "\"purchaseState\":0,\"purchaseToken\":\"token-1\",\"acknowledged\":false}", "signature");

        ((PurchasesUpdatedListener) f.get(buy)).onPurchasesUpdated(PaidStore.OK, List.of(paid));

        waitToast("포인트를 구매했습니다.");
        // 30,000 + 4,000 = 34,000, shown in the toolbar and stored on the server.
        assertEquals("34,000 스탁", text(buy, R.id.toolbarPoint));
        assertEquals(34000, point(DEVICE));
        // The second member_point row records the credit and its memo, along with the order id and
        // the token taken from the purchase JSON.
        assertEquals("4000|포인트 구매 4000|GPA.1234|token-1",
                fields(server.rows("member_point").get(1), "point", "memo", "orderId", "purchaseToken"));
    }

    @Test
    public void memberWhoMayNotBuyIsRefused() {
        // The flag is set before the screen opens.
        member().addProperty("isNoBuy", true);
        BuyPointActivity buy = buyPoint();

        buy.findViewById(R.id.point1000).performClick();

        assertEquals("구매할 수 없습니다.", toast());
    }

    @Test
    public void pointOrFabOpensHistoryAndHelpOpensChat() {
        BuyPointActivity buy = buyPoint();
        // Both the toolbar balance and the fab open the point history.
        open(buy, R.id.toolbarPoint, MemberPointListActivity.class);
        open(buy, R.id.fab, MemberPointListActivity.class);

        buy.findViewById(R.id.fab_help).performClick();

        assertTrue(browsed(buy).startsWith("https://openchat.example/"));
    }
}
