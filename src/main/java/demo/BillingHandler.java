/*
 * Runs one-off in-app purchases through the Google Play Billing client and reports outcomes to the
 * JS side through JSBridge.nativeCallJs_payResult. init connects the client. Once setup succeeds,
 * refreshPurchases consumes purchased items still waiting, and a failed setup or a dropped
 * connection triggers a throttled reconnect. buyItem queries the product's details, records its
 * price and currency in static fields, then opens the purchase screen. Play's answer arrives in
 * onPurchasesUpdated, which consumes purchased items via handlerConsumeAsync and reports "ok" only
 * after consumption succeeds. All calls rely on the single instance from getIns and on init having
 * run first.
 */
package demo;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the client as both the purchase-update listener and the connection-state
 * listener, so one instance receives every billing callback.
 */
public class BillingHandler implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Set from the last queried product's price text; it keeps its old value when parsing that
     * text fails.
     */
    public static double price = 0;
    private static BillingHandler _Ins = null;
    /**
     * Wall-clock millis of the last reconnect attempt; starting at 0 lets the first attempt
     * through.
     */
    static long lastReconn;
    public static String priceCurrencyCode;
    public static String productId;
    /**
     * Created only by init; every other method dereferences it, so init must run before buyItem or
     * refreshPurchases.
     */
    BillingClient billingClient;
    private Activity context;

    /**
     * Lazily creates one shared instance, without locking.
     */
    public static BillingHandler getIns() {
        if (_Ins == null) _Ins = new BillingHandler();
        return _Ins;
    }

    private String getAdJustCode(String productId) {
        if (productId.equals("mn.io.chop.03")) {
            return "dcx9fl";
        }
        if (productId.equals("mn.io.chop.04")) {
            return "7ppkwt";
        }
        return "d4swwu";

    }

    /**
     * Builds a fresh client on each call, with pending purchases enabled, and starts connecting;
     * the activity kept here is later used to launch the purchase screen.
     */
    public void init(Activity context) {
        this.context = context;
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(this);
    }

    /**
     * Does not buy directly: the purchase screen opens only after the details query for productId
     * succeeds.
     */
    public void buyItem(String productId) {
        querySkuDetailsAsync(productId);
    }

    @Override
    public void onBillingServiceDisconnected() {
        retryBillingServiceConnectionWithExponentialBackoff();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        Log.e("MyNative", "onBillingSetupFinished:" + responseCode + "   " + billingResult.getDebugMessage());

        // On a good setup, earlier purchases left unconsumed are picked up; any other code asks
        // for a reconnect, which is throttled to one attempt per 3000 ms.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            refreshPurchases();
        } else {
            retryBillingServiceConnectionWithExponentialBackoff();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Log.e("MyNative", "onPurchasesUpdated:购买结果:" + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());

        // Code 1 is the billing library's user-cancelled code; the JS side then gets "fail" with
        // an empty product id.
        if (billingResult.getResponseCode() == 1) {
            JSBridge.nativeCallJs_payResult("fail", "");
        }
        if (list == null) {
            return;
        }

        for (Purchase purchase : list) {
            Log.e("MyNative", "消费状态: " + purchase.getPurchaseState() + (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) + "  " + purchase.toString());
            String productId = "";
            // The product id is read from the purchase's raw JSON; if parsing fails it stays empty
            // and is still passed on.
            try {
                JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
                productId = jsonObject.getString("productId");
                Log.e("MyNative", "productId:" + productId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // States follow Purchase.PurchaseState: 1 (purchased) is consumed, while 2 (pending)
            // and 0 (unspecified) are reported as "fail".
            if (purchase.getPurchaseState() == 1) {
                Log.e("MyNative", "付款完成，开始消耗商品:" + purchase.getOrderId() + " " + purchase.getPurchaseToken());
                handlerConsumeAsync(purchase, productId);
            } else if (purchase.getPurchaseState() == 2) {
                JSBridge.nativeCallJs_payResult("fail", productId);
            } else if (purchase.getPurchaseState() == 0) {
                JSBridge.nativeCallJs_payResult("fail", productId);
            }
        }
    }

    /**
     * Consumes by purchase token so the item can be bought again; success saves the token and
     * reports "ok" to JS, while a non-zero code reports nothing.
     */
    void handlerConsumeAsync(Purchase purchase, String productId) {
        ConsumeParams  params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == 0) {
                    Log.e("MyNative", "消耗商品完成" + billingResult.getResponseCode() + "   " + purchaseToken);
                    StorageUtils.setPurchaseToken(purchaseToken);
                    JSBridge.nativeCallJs_payResult("ok", productId);
                    double p = price;
                }
            }
        });

    }

    /**
     * Queries one INAPP product and, for each detail returned, records its price and opens the
     * purchase screen on the activity from init.
     */
    private void querySkuDetailsAsync(String productId) {
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);

        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(skuList).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {

                Log.e("MyNative", "querySkuDetailsAsync:" + billingResult.toString() + "  list:" + list);
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();

                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.i("MyNative", "onSkuDetailsResponse:" + responseCode + " debugMessage: " + debugMessage);
                    // An empty result, like a non-OK code, ends here without any message to the JS
                    // side.
                    if (list == null || list.isEmpty()) {
                        Log.e("MyNative",
                                "onSkuDetailsResponse: Found null or empty SkuDetails. " +
                                        "Check to see if the SKUs you requested are correctly published " +
                                        "in the Google Play Console.");
                    } else {
                        for (SkuDetails details : list) {
                            Log.e("MyNative", "查询到商品详情" + details.toString() + " \n " + details.getPriceCurrencyCode() + " " + details.getPrice());
                            try {
                                String price1 = details.getPrice();
                                String originalPrice = details.getOriginalPrice();
                                String priceCurrencyCode1 = details.getPriceCurrencyCode();
                                // The price text is split on '$': "$0.99" gives ["", "0.99"], so
                                // index 1 parses to 0.99; text without '$' throws on index 1, the
                                // catch swallows it and price keeps its previous value.
                                String[] strings = price1.split("\\$");
                                BillingHandler.price = Double.parseDouble(strings[1]);
                                BillingHandler.priceCurrencyCode = details.getPriceCurrencyCode();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).build();
                            BillingResult billingResult1 = billingClient.launchBillingFlow(context, params);
                            Log.e("MyNative", "启动购买流程,debug:" + billingResult1.getDebugMessage() + ",response: " + billingResult1.getResponseCode());
                        }
                    }
                }
            }
        });
    }

    /**
     * Called after each successful setup; it lists owned INAPP purchases and passes every
     * PURCHASED one to handlerConsumeAsync, so a purchase whose consumption did not finish earlier
     * is consumed and reported "ok" on a later connect.
     */
    public void refreshPurchases() {
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                Log.e("MyNative", "Refreshing purchases billingResult" + billingResult.getResponseCode() + "  " + list);
                if (list != null) {
                    for (Purchase purchase : list) {
                        Log.e("MyNative", purchase.getPurchaseState() + " " + purchase.getOrderId());
                    }
                }
                if (billingResult.getResponseCode() != 0) {
                    Log.e("MyNative", "Problem getting purchases: " + billingResult.getDebugMessage());
                } else if (list != null) {
                    for (Purchase purchase : list) {
                        String productId = "";
                        try {
                            JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
                            productId = jsonObject.getString("productId");
                            Log.e("MyNative", "productId:" + productId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.e("MyNative", "商品状态:" + purchase.getPurchaseState() + (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) + "" + purchase.toString());
                        // Pending or unspecified purchases are left alone here and are not
                        // reported to JS.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            Log.e("MyNative", "商品状态已确认,开始处理未消耗的商品" + purchase.getPurchaseState() + (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) + " " + purchase.getOrderId());
                            handlerConsumeAsync(purchase, productId);
                        } else {
                            Log.e("MyNative", "商品状态不是已确认，不消耗");
                        }
                    }
                }
            }
        };
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchasesResponseListener);
    }

    /**
     * Reconnects at most once per 3000 ms: with a try at t=0, a call at t=1000 is dropped with no
     * later retry, while one at t=3500 connects again.
     */
    private void retryBillingServiceConnectionWithExponentialBackoff() {
        long l = new Date().getTime();
        if (l - lastReconn > 3000) {
            lastReconn = l;
            billingClient.startConnection(this);
        }
    }
}
