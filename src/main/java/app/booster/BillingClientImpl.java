/*
 * Implements BillingClient against a bound billing service. startConnection binds it,
 * onServiceConnected checks support on a worker thread and sets connectionState to 2, and each
 * later call first checks isReady. Service calls are submitted to a cached thread pool through
 * executeAsync, which also schedules a UI-thread timeout that cancels the task and runs a
 * fallback. queryPurchases and launchBillingFlow wait on the returned Future for 5 seconds, while
 * the asynchronous calls post their answers through postToUiThread. The service, connection state
 * and extra-params flag are volatile because worker threads and the UI thread both touch them.
 */
package app.booster;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Binds the Play Store's billing service and runs each call to it on a worker thread; listeners are
 * called on the UI thread.
 */
final class BillingClientImpl extends BillingClient {

    private static final String TAG = "BillingClient";

    /**
     * 0 disconnected, 1 connecting, 2 connected.
     */
    volatile int connectionState;

    volatile IInAppBillingService service;

    final Context context;

    final String libraryVersion = "2.1.0";

    final BroadcastManager broadcastManager;

    private final boolean enablePendingPurchases;

    private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private BillingServiceConnection serviceConnection;

    /**
     * Set in onServiceConnected when isBillingSupported answers 0 for 6 as well as for 3;
     * launchBillingFlow then sends the extras bundle instead of the plain string call.
     */
    private volatile boolean extraParamsSupported;

    BillingClientImpl(Context context, PurchasesUpdatedListener listener, boolean enablePendingPurchases) {
        this.context = context.getApplicationContext();
        this.broadcastManager = new BroadcastManager(this.context, listener);
        this.enablePendingPurchases = enablePendingPurchases;
    }

    /**
     * All three must hold; the service is nulled on disconnect or after a failed check, and
     * connectionState reaches 2 only after isBillingSupported returns 0.
     */
    private boolean isReady() {
        return connectionState == 2 && service != null && serviceConnection != null;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        // An already ready client answers OK at once on the caller's thread without binding again.
        if (isReady()) {
            listener.onBillingSetupFinished(BillingResults.OK);
            return;
        }
        // Marks the client as connecting and registers broadcastManager's receiver before the bind
        // starts.
        connectionState = 1;
        broadcastManager.registerReceiver();
        serviceConnection = new BillingServiceConnection(this, listener);
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // queryIntentServices is checked first, so bindService is tried only when the billing
        // service exists; on success the answer comes later through BillingServiceConnection.
        if (!context.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                && context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            return;
        }
        // Either no service resolved or bindService refused, so the state drops back to 0 and the
        // listener hears BILLING_UNAVAILABLE synchronously.
        connectionState = 0;
        listener.onBillingSetupFinished(BillingResults.BILLING_UNAVAILABLE);
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // The service is not touched when not ready; the caller gets SERVICE_DISCONNECTED and an
        // empty list.
        if (!isReady()) {
            return noPurchases(BillingResults.SERVICE_DISCONNECTED);
        }
        try {
            // Blocks the caller for up to 5 seconds. A TimeoutException from get becomes
            // SERVICE_TIMEOUT; any other exception, such as a cancellation caused by the delayed
            // timeout in executeAsync, becomes ERROR.
            return (Purchase.PurchasesResult) executeAsync(new QueryPurchasesCallable(this, skuType), 5000L, null)
                    .get(5000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return noPurchases(e instanceof TimeoutException ? BillingResults.SERVICE_TIMEOUT : BillingResults.ERROR);
        }
    }

    /**
     * Pages through owned purchases with the continuation token until the service returns none,
     * collecting every page; a failing page discards everything collected so far.
     */
    Purchase.PurchasesResult queryPurchasesInternal(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        String continuationToken = null;
        do {
            Bundle owned;
            try {
                owned = service.getPurchases(3, context.getPackageName(), skuType, continuationToken);
            } catch (Exception e) {
                BillingHelper.logWarn(TAG, "Got exception trying to get purchases: " + e);
                // A remote exception ends the query as SERVICE_DISCONNECTED, with no partial list.
                return noPurchases(BillingResults.SERVICE_DISCONNECTED);
            }
            int responseCode = BillingHelper.getResponseCodeFromBundle(owned, TAG);
            // A nonzero code is passed through with the bundle's debug message; for example, code
            // 7 on the second page returns code 7 and no purchases even though the first page was
            // read.
            if (responseCode != 0) {
                return noPurchases(BillingResult.newBuilder().setResponseCode(responseCode)
                        .setDebugMessage(BillingHelper.getDebugMessageFromBundle(owned, TAG)).build());
            }
            // A page whose purchases are missing or cannot all be parsed adds nothing but does not
            // stop the loop.
            List<Purchase> page = BillingHelper.extractPurchases(owned);
            if (page != null) {
                purchases.addAll(page);
            }
            // A null or an empty token both end the loop, since TextUtils.isEmpty treats them the
            // same.
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
        return new Purchase.PurchasesResult(BillingResults.OK, purchases);
    }

    private static Purchase.PurchasesResult noPurchases(BillingResult result) {
        return new Purchase.PurchasesResult(result, new ArrayList<Purchase>());
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!isReady()) {
            listener.onSkuDetailsResponse(BillingResults.SERVICE_DISCONNECTED, null);
            return;
        }
        executeAsync(new SkuDetailsCallable(this, params.getSkuType(), params.getSkus(), params.getToken(), listener),
                30000L, new SkuDetailsFailureRunnable(this, listener));
    }

    /**
     * The service takes no page token for a SKU query; it is ignored.
     */
    SkuDetails.SkuDetailsResult querySkuDetailsInternal(String skuType, List<String> skus, String pageToken) {
        Bundle query = new Bundle();
        // The SKU list is copied into an ArrayList because Bundle.putStringArrayList takes that
        // type.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle details;
        try {
            details = service.getSkuDetails(3, context.getPackageName(), skuType, query);
        } catch (Exception e) {
            // Code -1 matches SERVICE_DISCONNECTED, and the null list means no details.
            return new SkuDetails.SkuDetailsResult(-1, "Service connection is disconnected.", null);
        }
        int responseCode = BillingHelper.getResponseCodeFromBundle(details, TAG);
        String debugMessage = BillingHelper.getDebugMessageFromBundle(details, TAG);
        if (responseCode != 0) {
            return new SkuDetails.SkuDetailsResult(responseCode, debugMessage, null);
        }
        List<SkuDetails> skuDetailsList = new ArrayList<>();
        // A missing DETAILS_LIST together with code 0 yields an empty list, not null.
        List<String> jsonList = details.getStringArrayList("DETAILS_LIST");
        if (jsonList != null) {
            for (String json : jsonList) {
                try {
                    skuDetailsList.add(new SkuDetails(json));
                } catch (JSONException e) {
                    // One unparsable entry fails the whole query with code 6 and no list.
                    return new SkuDetails.SkuDetailsResult(6, "Error trying to decode SkuDetails.", null);
                }
            }
        }
        return new SkuDetails.SkuDetailsResult(0, debugMessage, skuDetailsList);
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            // Even this early failure is also delivered to the PurchasesUpdatedListener through
            // reportPurchasesUpdated, so the listener hears about every flow that does not start.
            return reportPurchasesUpdated(BillingResults.SERVICE_DISCONNECTED.getResponseCode(), null);
        }
        String sku = params.getSkuDetails().getSku();
        String skuType = params.getSkuDetails().getType();
        Callable callable;
        // Three ways to fetch the buy intent are tried in this order: the replacement call when an
        // old SKU is set, the extras call when the service passed the check for 6, and otherwise
        // the plain string call.
        if (params.getOldSku() != null) {
            callable = new SubsSkuDetailsCallable(this, params, sku);
        } else if (extraParamsSupported) {
            Bundle extras = new Bundle();
            // The extras carry the library version and, only if the builder enabled it, the
            // pending-purchases flag.
            extras.putString("playBillingLibraryVersion", libraryVersion);
            if (enablePendingPurchases) {
                extras.putBoolean("enablePendingPurchases", true);
            }
            callable = new ServiceCallable(this, 6, sku, skuType, extras);
        } else {
            callable = new StringServiceCallable(this, sku, skuType);
        }
        Bundle buyIntent;
        try {
            buyIntent = (Bundle) executeAsync(callable, 5000L, null).get(5000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // Same split as queryPurchases but as raw codes: -3 (SERVICE_TIMEOUT's code) for a get
            // timeout, and -1 for anything else.
            return reportPurchasesUpdated(e instanceof TimeoutException ? -3 : -1, null);
        }
        // A missing bundle counts as code 6 here and is reported as a failed flow.
        int responseCode = BillingHelper.getResponseCodeFromBundle(buyIntent, TAG);
        if (responseCode != 0) {
            return reportPurchasesUpdated(responseCode, buyIntent);
        }
        // ProxyBillingActivity receives the buy PendingIntent, and the result receiver, bound to
        // the UI-thread handler, carries its answer back to this client.
        Intent intent = new Intent(activity, ProxyBillingActivity.class);
        intent.putExtra("BUY_INTENT", (PendingIntent) buyIntent.getParcelable("BUY_INTENT"));
        intent.putExtra("result_receiver", new BillingResultReceiver(this, uiThreadHandler));
        activity.startActivity(intent);
        // OK only means the flow was launched; the purchase outcome reaches the listener later.
        return BillingResults.OK;
    }

    /**
     * Sends a flow's outcome to the PurchasesUpdatedListener on the UI thread and returns it.
     */
    private BillingResult reportPurchasesUpdated(int responseCode, Bundle data) {
        // A fresh receiver serves as a one-shot sender of the code and bundle, and its handler
        // puts delivery on the UI thread; a null bundle gives an empty debug message.
        new BillingResultReceiver(this, uiThreadHandler).send(responseCode, data);
        return BillingResult.newBuilder().setResponseCode(responseCode)
                .setDebugMessage(BillingHelper.getDebugMessageFromBundle(data, TAG)).build();
    }

    @Override
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        if (!isReady()) {
            listener.onConsumeResponse(BillingResults.SERVICE_DISCONNECTED);
            return;
        }
        final String purchaseToken = params.getPurchaseToken();
        // The consume runs on a worker and its result is posted to the UI thread, unless the 30
        // second timeout cancelled the task; in that case the timeout runnable answers
        // SERVICE_TIMEOUT instead.
        executeAsync(new Callable<Void>() {
            @Override
            public Void call() {
                BillingResult result;
                try {
                    result = BillingResult.newBuilder()
                            .setResponseCode(service.consumePurchase(3, context.getPackageName(), purchaseToken))
                            .setDebugMessage("").build();
                } catch (Exception e) {
                    result = BillingResults.SERVICE_DISCONNECTED;
                }
                final BillingResult consumeResult = result;
                postToUiThread(BillingClientImpl.this, new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeResponse(consumeResult);
                    }
                });
                return null;
            }
        }, 30000L, new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(BillingResults.SERVICE_TIMEOUT);
            }
        });
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (!isReady()) {
            listener.onAcknowledgePurchaseResponse(BillingResults.SERVICE_DISCONNECTED);
            return;
        }
        // The acknowledgement runs on a worker with a 30 second limit, and ErrorResponseRunnable
        // is the timeout fallback.
        executeAsync(new AcknowledgeCallable(this, params, listener), 30000L, new ErrorResponseRunnable(this, listener));
    }

    /**
     * Runs the task on a worker thread; if it is not done in time it is cancelled and onTimeout runs
     * on the UI thread.
     */
    Future<?> executeAsync(Callable<?> task, long timeoutMillis, final Runnable onTimeout) {
        // The task starts at once, but the timeout check is posted to the main looper, so it can
        // only run while the UI thread is free.
        final Future<?> future = executor.submit(task);
        uiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A task that finished in time is left alone, so the fallback runs at most once
                // and only for a task that is still running.
                if (!future.isDone() && !future.isCancelled()) {
                    // cancel(true) interrupts the worker, which postToUiThread then sees, so it
                    // posts nothing.
                    future.cancel(true);
                    BillingHelper.logWarn(TAG, "Async task is taking too long, cancel it!");
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }
        }, timeoutMillis);
        return future;
    }

    /**
     * A task cancelled after its timeout posts nothing.
     */
    static void postToUiThread(BillingClientImpl client, Runnable runnable) {
        // Thread.interrupted also clears the flag; it is read once, right before posting, so a
        // result computed after cancellation is dropped.
        if (Thread.interrupted()) {
            return;
        }
        client.uiThreadHandler.post(runnable);
    }

    /**
     * The connection to the billing service; checks the service once bound and tells the setup
     * listener.
     */
    static final class BillingServiceConnection implements ServiceConnection {

        final BillingClientImpl client;

        final Object lock = new Object();

        BillingClientStateListener setupListener;

        BillingServiceConnection(BillingClientImpl client, BillingClientStateListener setupListener) {
            this.client = client;
            this.setupListener = setupListener;
        }

        /**
         * Goes through postToUiThread, so a setup check cancelled by its timeout reports nothing
         * from here.
         */
        void notifySetupFinished(BillingResult result) {
            postToUiThread(client, new ListenerNotifier(this, result));
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The service is published before the support check so that the check's worker can
            // call it; connectionState stays 1 until the check ends.
            client.service = IInAppBillingService.Stub.asInterface(binder);
            client.executeAsync(new Callable<Void>() {
                @Override
                public Void call() {
                    int responseCode;
                    try {
                        String packageName = client.context.getPackageName();
                        // The answer for 3 decides the whole setup; 6 is asked only after 3
                        // answered 0, because && short-circuits.
                        responseCode = client.service.isBillingSupported(3, packageName, "inapp");
                        client.extraParamsSupported = responseCode == 0
                                && client.service.isBillingSupported(6, packageName, "inapp") == 0;
                    } catch (Exception e) {
                        BillingHelper.logWarn(TAG, "Exception while checking if billing is supported: " + e);
                        responseCode = -1;
                    }
                    // Only a 0 makes the client ready; any other code drops the service, so
                    // isReady stays false.
                    client.connectionState = responseCode == 0 ? 2 : 0;
                    if (responseCode != 0) {
                        client.service = null;
                    }
                    // Examples: an exception gives -1 and SERVICE_DISCONNECTED, while a code 3
                    // from the service gives a result with code 3 and an empty message.
                    notifySetupFinished(responseCode == 0 ? BillingResults.OK
                            : responseCode == -1 ? BillingResults.SERVICE_DISCONNECTED
                            : BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage("").build());
                    return null;
                }
            }, 30000L, new DisconnectRunnable(this));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both fields makes every later call answer SERVICE_DISCONNECTED until
            // startConnection runs again.
            client.service = null;
            client.connectionState = 0;
            // Guarded by lock; the setup listener is told of the loss only if one is still set.
            synchronized (lock) {
                if (setupListener != null) {
                    setupListener.onBillingServiceDisconnected();
                }
            }
        }
    }
}
