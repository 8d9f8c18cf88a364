/*
 * Hosts the Cocos2d-x game on Android and bridges native game code to platform services: in-app
 * billing, Twitter and LINE sharing, opening URLs, device information and alarm-based local
 * notifications. The static entry points called from native code reach the one live activity
 * through the static _activity set in onCreate, so they must not run before onCreate. Billing is a
 * chain: setup starts an inventory query, any owned product found or newly bought is consumed, and
 * each successful consume reports a count to native code on the GL thread. Twitter sharing either
 * checks a token saved in SharedPreferences or runs an OAuth browser flow that returns through
 * onNewIntent, then shows an edit dialog and uploads the image and text in a background task.
 */
package com.fenrelor.shonenbox;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.util.IabHelper;
import com.android.util.IabResult;
import com.android.util.Inventory;
import com.android.util.Purchase;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import jp.tjkapp.adfurikun.moviereward.cocos2dx.AdfurikunActivityBridge;

import org.cocos2dx.cpp.LocalNotificationReceiver;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHandler;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.conf.ConfigurationContext;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;

/**
 * Androidアプリのエントリポイント
 */
public class Shonenbox extends Cocos2dxActivity {

    /**
     * Key handed to IabHelper when it is created in onCreate.
     */
    private static final String _base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * Set in onCreate; every static entry point dereferences it, so calling one before the
     * activity exists throws NullPointerException.
     */
    private static Shonenbox _activity = null;
    private static Context _context = null;
    final static String PRODUCT_1 = "com.fenrelor.shonenbox.pid01";
    final static String PRODUCT_2 = "com.fenrelor.shonenbox.pid02";
    /**
     * Counts sent to nativeProductFinished after a consume: a consumed pid01 reports 1 and a
     * consumed pid02 reports 5.
     */
    final static int PRODUCT_TO_COUNT_1 = 1;
    final static int PRODUCT_TO_COUNT_2 = 5;
    /**
     * Loop bound for the inventory listener; it must match the number of ids added to _productlist
     * in onCreate, or get(i) throws or a product is skipped.
     */
    private static final int PRODUCT_COUNT = 2;

    /* ソーシャル投稿用 */
    private static String _socialText = "";
    /**
     * Asset path built by setSocialInfo, e.g. type 3 gives "Images/sns/sns_3.png"; it is read both
     * for the dialog preview and for the upload.
     */
    private static String _socialImage = "";
    /**
     * When true, a successful upload calls nativeSocialFinished.
     */
    private static boolean _isBonus = false;
    AdfurikunActivityBridge mAdfurikunBridge;


    /* Twitter登録用キー・シークレットキー・コールバックURL */
    final static String TWITTER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    final static String TWITTER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    final static String TWITTER_CALLBACK = "://twitterCallBack";
    final static String CALLBACK = "shonenbox";

    private static boolean _isTwitter = false;
    /**
     * Static because the browser round trip separates creating the request token in authTwitter
     * from exchanging it in AccessTokenTwitterAsync.
     */
    private static RequestToken _requestToken = null;
    private static String _verifier = null;
    private static OAuthAuthorization _oauth = null;

    /* 購入結果 */
    private static final int PURCHASE_RESTORE = 4;
    private static final int PURCHASE_CANCEL = 3;
    private static final int PURCHASE_ERROR = 2;
    private static final int PURCHASE_OK = 1;
    private static final int PURCHASE_NONE = 0;

    /* handler */
    private Cocos2dxHandler mHandler;

    /* 課金関連 */
    IabHelper _iabHelper;			//BillingHelper

    /*
     * 商品リスト
     */
    private ArrayList<String> _productlist = new ArrayList<String>();
    /**
     * Request code for launchPurchaseFlow; the result comes back through onActivityResult, which
     * hands it to IabHelper.
     */
    private final static int RE_REQUEST = 10000;
    static native void nativeSocialFinished();
    //購入完了結果を出力
    static native void nativeProductFinished(int count);
    static native void nativeAppFinished();

    /**
     * Runs after setup succeeds; for each known product id, any purchase still owned is consumed
     * so the consume listener credits it, which picks up purchases that were bought but not
     * consumed before.
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // A do-while(false) block lets break leave early without nested ifs.
            do {
                // The helper is null after onDestroy, so late callbacks do nothing.
                if (_iabHelper == null) break;
                if (result.isFailure()) {
                    break;
                }

                //単発消費型商品
                for (int i = 0; i < PRODUCT_COUNT; i ++) {
                    String productid = _productlist.get(i);
                    Purchase purchase = inventory.getPurchase(productid);
                    if(purchase != null){
                        try {
                            // If another async billing operation is running the exception is
                            // caught and this purchase stays owned until a later inventory query.
                            _iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                        }
                    }
                }
            } while (false);
        }
    };

    //アイテム購入完了時のイベント
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener= new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            //アイテム購入完了
            //購入したSKUを消費する
            Log.v("user", "アイテム購入完了 テスト２");
            // Only a successful purchase of a listed SKU is consumed; a failure or an unlisted SKU
            // leaves without consuming, so no count reaches native code.
            do {
                if (_iabHelper == null) break;
                if (result.isFailure()) {
                    //purchaseError
                    break;
                }
                String[] products = { PRODUCT_1, PRODUCT_2 };

                for (String product : products) {
                    if (purchase.getSku().equals(product)) {
                        try {
                            _iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {

                        }
                        // Stops after the first matching SKU, so a purchase is consumed at most
                        // once here.
                        return;
                    }
                }
            } while (false);
        }
    };

    //アイテム購入完了後の消費終了時のイベント
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // Only a successful consume credits the player; a failed one leaves the purchase owned
            // for the next inventory query.
            if (result.isSuccess()){
                //purchaseOK
                final String purchaseId = purchase.getSku();
                // The native call is posted to the GL thread so it runs on the cocos2d-x render
                // thread, not on the billing callback's thread.
                _activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // A consumed SKU other than the two known ids reports nothing.
                        if (purchaseId.equals(PRODUCT_1)) {
                            nativeProductFinished(PRODUCT_TO_COUNT_1);
                        } else if (purchaseId.equals(PRODUCT_2)) {
                            nativeProductFinished(PRODUCT_TO_COUNT_2);
                        }
                    }
                });
            }
        }
    };

    /*
     * Activity生成時に呼ばれる
     */
    protected void onCreate(Bundle savedInstanceState){

        // _activity and _context are assigned right after super so static entry points can reach
        // this instance.
        super.onCreate(savedInstanceState);

        // インスタンスを保持
        _activity = this;

        // アプリケーションのコンテキストを保持
        _context = this;

        //Handler生成
        mHandler = new Cocos2dxHandler(this);

        //adfribridge
        mAdfurikunBridge = new AdfurikunActivityBridge(this);

        // 課金プロダクトリストに登録
        _productlist.add(PRODUCT_1);
        // Order matters only for the count: both ids must be present for the PRODUCT_COUNT loop.
        _productlist.add(PRODUCT_2);

        //課金ヘルパーの生成
        _iabHelper = new IabHelper(this, _base64EncodedPublicKey);
        // Setup is asynchronous; the inventory query is started only once it succeeds, and a
        // failed setup leaves billing without a query.
        _iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                do {
                    if (_iabHelper == null){
                        break;
                    }

                    if (!result.isFailure()) {
                        try {
                            _iabHelper.queryInventoryAsync(mGotInventoryListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {

                        }
                    }

                } while(false);
            }
        });

        // Forces AsyncTask to be loaded here on the main thread; any failure is ignored.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {


        }

    }

    // ダミーメソッド
    public static void AdInit() {}

    /**
     * Requested every key event.
     * @param event Description of the key event.
     * @return Whether the key event is processed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key press is consumed and handed to native code on ACTION_DOWN only; the matching
        // ACTION_UP and all other keys go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // back
            //DOWN & BACK
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                nativeAppFinished();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Twitter認証後にここに飛ぶ
     *
     * @param intent Description of the parameter.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this redirect instead of the launch intent.
        super.onNewIntent(intent);
        // 新しいインテント受取
        setIntent(intent);
        // インテントからデータ取得
        Uri uri = intent.getData();
        // null判定
        if(uri != null){
            // Only callback URLs carrying oauth_verifier start the token exchange; any other data
            // URI is ignored.
            if(uri.toString().startsWith(CALLBACK + TWITTER_CALLBACK)){
                String verifier = uri.getQueryParameter("oauth_verifier");
                if(verifier != null){
                    _verifier = verifier;
                    AccessTokenTwitterAsync task = new AccessTokenTwitterAsync();
                    task.execute();
                }
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The ad bridge is told after the activity starts or resumes and before it pauses, stops
        // or is destroyed.
        mAdfurikunBridge.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mAdfurikunBridge.onResume();
    }

    @Override
    protected void onPause()
    {

        mAdfurikunBridge.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mAdfurikunBridge.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Disposing and nulling the helper makes the billing listeners' null checks stop any
        // callback that arrives afterwards.
        if(_iabHelper != null){
            _iabHelper.disposeWhenFinished();
            _iabHelper = null;
        }

        mAdfurikunBridge.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // handleActivityResult returns false for request codes that are not billing results.
        if (_iabHelper != null)
        {
            if (!_iabHelper.handleActivityResult(requestCode, resultCode, data))
            {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /*
     * 購入イベント
     */
    public static void purchase(String productId) {

        try {
            // The outcome arrives later through onActivityResult and mPurchaseFinishedListener; if
            // another billing operation is running the request is dropped without notice.
            _activity._iabHelper.launchPurchaseFlow(_activity, productId, RE_REQUEST, _activity.mPurchaseFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {

        }


    }

    /**
     * twiter投稿イベント
     */
    public static void twitter(String text, boolean isbonus, int type_no){
        // ソーシャル情報を設定
        _activity.setSocialInfo(text, isbonus, type_no, true, false);
        // Twitter認証開始
        _activity.authTwitter();
    }

    /**
     * ソーシャルへ投稿するクラスで使用する情報を設定する
     * @param text
     * @param no
     */
    private void setSocialInfo(String text, boolean isbonus, int no, boolean isTwitter, boolean isFacebook){
        _socialText = text;
        // The image path is built from the type number alone; no check is made that the asset
        // exists.
        _socialImage = "Images/sns/" + "sns_" + no + ".png";
        _isBonus = isbonus;
        _isTwitter = isTwitter;
    }

    /**
     * Builds a vertical layout with an image preview and an editable copy of _socialText;
     * confirming the dialog stores the edited text and starts the upload.
     */
    private void editText() {
        Log.v("---TWITTER---", "EDIT　テキスト開始");
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView iv = new ImageView(this);
        try {
            // If the asset cannot be opened, only the error is logged and the dialog shows just
            // the text field.
            InputStream is = getResources().getAssets().open(_socialImage);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            iv.setImageBitmap(bitmap);
            linearLayout.addView(iv);
        } catch (Exception e) {
            Log.d("---InputStream Error---", _socialImage);
        }

        // The new thread only posts to mHandler, so the dialog itself is built and shown on the
        // handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EditText editText = new EditText(Shonenbox.this);
                        editText.setText(_socialText);
                        // The same id is used in onClick to find this field again inside
                        // linearLayout.
                        editText.setId(11921192);
                        linearLayout.addView(editText);

                        // アラート生成
                        AlertDialog.Builder adb = new AlertDialog.Builder(Shonenbox.this);
                        // twitter always passes isTwitter true, so the title is "Twitter" on that
                        // path.
                        adb.setTitle(_isTwitter ? "Twitter" : "Facebook");
                        adb.setView(linearLayout);
                        adb.setPositiveButton		("投稿", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                EditText editText = linearLayout.findViewById(11921192);
                                _socialText = editText.getText().toString();
                                if (_isTwitter) {
                                    SendTwitterAsync task = new SendTwitterAsync();
                                    task.execute();
                                }

                            }
                        });
                        adb.setIcon(R.mipmap.ic_launcher);
                        adb.setNegativeButton("キャンセル", null);
                        // アラート表示
                        adb.create().show();
                    }
                });
            }
        }).start();
    }

    /**
     * Twitter認証開始
     */
    private void authTwitter(){
        // 既にTwitter認証済みの場合は新たに認証せずにツイートできるようにする
        SharedPreferences pref = _activity.getSharedPreferences("schopfactory", MODE_PRIVATE);
        // "no" is the marker for no saved token; CheckTwitterAsync writes "no" to clear a rejected
        // token, which sends the next share back through full authorization.
        String a_tkn = pref.getString("access_token", "no");
        String a_sec = pref.getString("access_secret", "no");
        if (!a_tkn.equals("no")){
            if (!a_sec.equals("no")) {
                // 既に認証済み
                Log.v("---TWITTER---", "Twitter認証開始　すでに認証済み");

                // 通信状態判断
                if(isConnected(_activity.getContext())){
                    checkToken();
                }
                return;
            }
        }

        // OAuth認証時に必要なConfiguration情報、OAuthのキー/シークレット
        Configuration conf = ConfigurationContext.getInstance();
        // New authorization: a request token is fetched with the consumer key and secret and the
        // user is sent to the browser.
        _oauth = new OAuthAuthorization(conf);
        _oauth.setOAuthConsumer(TWITTER_KEY, TWITTER_SECRET);
        // AccessToken初期化
        _oauth.setOAuthAccessToken(null);
        // oauth認証
        try {
            Log.v("---TWITTER---", "Twitter認証開始");
            // A failure to get the request token is logged and ends the flow without notifying
            // native code.
            _requestToken = _oauth.getOAuthRequestToken(CALLBACK + TWITTER_CALLBACK);
        } catch (Exception e) {
            Log.e("---TWITTER--- ERROR "	, e.toString());
            return;
        }
        // URL取得
        String url = _requestToken.getAuthorizationURL();
        Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        // The browser redirects to the callback URL, which re-enters this activity through
        // onNewIntent.
        _activity.startActivityForResult(i,0);
    }

    /**
     * トークンの有効チェック
     */
    private void checkToken(){
        // The thread only posts to mHandler, so CheckTwitterAsync is created and executed on the
        // handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // トークン有効性チェック
                        if(_isTwitter){
                            CheckTwitterAsync task = new CheckTwitterAsync();
                            task.execute();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * twiter投稿クラス
     *
     */
    public class SendTwitterAsync extends AsyncTask<Void, Void, Boolean>{
        @Override
        protected Boolean doInBackground(Void... params){
            boolean error = false;
            try {
                // 保存済みトークンの読み込み
                SharedPreferences pref = getSharedPreferences("schopfactory", MODE_PRIVATE);
                // Tokens come from SharedPreferences saved by AccessTokenTwitterAsync; "" is used
                // when none are stored.
                String a_tkn = pref.getString("access_token", "");
                String a_sec = pref.getString("access_secret", "");

                // Twitter4J 決まり文句
                ConfigurationBuilder builder = new ConfigurationBuilder();
                builder.setOAuthConsumerKey(TWITTER_KEY);
                builder.setOAuthConsumerSecret(TWITTER_SECRET);
                builder.setOAuthAccessToken(a_tkn);
                builder.setOAuthAccessTokenSecret(a_sec);
                // Selects the upload service ImageUploadFactory uses for the image post.
                builder.setMediaProvider("TWITTER");
                Configuration conf = builder.build();

                ImageUpload iu = new ImageUploadFactory(conf).getInstance();
                // Posts the asset image with the current _socialText as the message; any exception
                // marks the task as failed.
                iu.upload("Image", getResources().getAssets().open(_socialImage), _socialText);

            } catch (Exception e) {
                error = true;
                Log.d("-- TWITTER --", e.toString());
            }
            return error;
        }

        @Override
        protected void onPostExecute(Boolean result){
            super.onPostExecute(result);
            // nativeSocialFinished is called only when the upload succeeded and _isBonus is set.
            if(!result){
                if(_isBonus){
                    nativeSocialFinished();
                }
            }
        }
    }
    /**
     * Twitter認証クラス
     */
    public class AccessTokenTwitterAsync extends AsyncTask<Void, Void, AccessToken>{
        @Override
        protected AccessToken doInBackground(Void... params){
            AccessToken token;
            try {
                Log.v("---TWITTER---", "アクセストークンの取得");
                // Exchanges the request token from authTwitter and the verifier from onNewIntent
                // for an access token; any failure gives null.
                token = _oauth.getOAuthAccessToken(_requestToken, _verifier);
            } catch (Exception e) {
                token = null;
                e.printStackTrace();
            }
            return token;
        }

        @Override
        protected void onPostExecute(AccessToken accessToken){
            super.onPostExecute(accessToken);
            // On null nothing is saved and no dialog is shown.
            if(accessToken != null){
                Log.v("---TWITTER---", "アクセストークンの保存");
                SharedPreferences pref = getSharedPreferences("schopfactory", MODE_PRIVATE);
                // SharedPreferences値登録準備と文字列の登録
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("access_token", accessToken.getToken());
                editor.putString("access_secret", accessToken.getTokenSecret());
                // apply writes in the background, but the in-memory preferences update at once, so
                // the later upload reads the new token.
                editor.apply();
                // After a fresh authorization the edit dialog opens directly, without the expiry
                // check.
                editText();
            }
        }
    }
    /**
     * Twitter有効期限チェック
     */
    public class CheckTwitterAsync extends AsyncTask<Void, Void, Boolean>{
        @Override
        protected Boolean doInBackground(Void... params){
            // As in SendTwitterAsync, true means failure.
            boolean error = false;
            try {
                Log.v("---TWITTER---", "Twitter認証開始２　有効期限チェック");
                // 有効期限チェック
                SharedPreferences pref = getSharedPreferences("schopfactory", MODE_PRIVATE);
                String a_tkn = pref.getString("access_token", "");
                String a_sec = pref.getString("access_secret", "");

                //Twitter4J 決まり文句
                ConfigurationBuilder builder = new ConfigurationBuilder();
                builder.setOAuthConsumerKey(TWITTER_KEY);
                builder.setOAuthConsumerSecret(TWITTER_SECRET);
                builder.setOAuthAccessToken(a_tkn);
                builder.setOAuthAccessTokenSecret(a_sec);

                builder.setMediaProvider("TWITTER");
                Configuration conf = builder.build();

                TwitterFactory factory = new TwitterFactory(conf);
                Twitter twitter = factory.getInstance();
                // Makes an authenticated request with the saved tokens; if it returns, the tokens
                // are treated as usable.
                twitter.getId();

            } catch (TwitterException e) {
                // Error code 89 is the case the log calls an invalid or expired token; only then
                // are the saved values reset to "no", so other errors keep the token.
                if(e.getErrorCode() == 89){
                    Log.v("---TWITTER---", "Access Tokenが無効 or 期限切れです");
                    // SharedPreferencesのAccessTokenを無効化
                    SharedPreferences pref = getSharedPreferences("schopfactory", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("access_token", "no");
                    editor.putString("access_secret", "no");
                    editor.apply();
                }
                error = true;
            } catch (Exception e) {
                error = true;
            }
            return error;
        }

        @Override
        protected void onPostExecute(Boolean result){
            super.onPostExecute(result);
            // Only a passed check opens the edit dialog; on failure nothing is shown or reported
            // to native code.
            if(!result){
                Log.v("---TWITTER---", "Twitter認証開始２　有効期限OK");
                // ツイート編集に移行
                editText();
            }
        }

    }

    //LINEへの投稿
    public static void line(String text) {

        String packagename = "jp.naver.line.android";
        String withUnicode;
        try {
            // UTF-8でURLエンコードし、"*" と "-" もエスケープし、空白は "+" でなく "%20" にする
            withUnicode = URLEncoder.encode(text, "UTF-8")
                    .replace("*", "%2a")
                    .replace("-", "%2d")
                    .replace("+", "%20");

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this raw-text fallback is not expected to run.
            withUnicode = text;
        }

        try {
            // LINEがインストールされている場合のみ起動する
            ApplicationInfo ai = _activity.getPackageManager().getApplicationInfo(packagename, PackageManager.GET_META_DATA);
            if (ai != null) {
                // launch LINE
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("line://msg/text/" + withUnicode));
                _activity.startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            //nothing
        }

    }

    /**
     * 通信状態判断
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // false when there is no active network; otherwise the active network's connected state.
        return ni != null ? cm.getActiveNetworkInfo().isConnected() : false;
    }

    /**
     * URLを開く
     */
    public static void launchUrl(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // ActivityNotFoundException is not caught here, so a URL no app can open propagates to the
        // caller.
        _activity.startActivity(intent); //Intentを表示
    }

    /**
     * Returns the context saved in onCreate; getVersionNnmber calls the Cocos2dxActivity version
     * instead.
     */
    public static Context getContext() {

        return _context;
    }

    /**
     * バージョン番号を取得
     *
     * @return
     */
    public static String getVersionNnmber() {

        Context context = Cocos2dxActivity.getContext();

        PackageManager pm = context.getPackageManager();

        String strVersionName = "";

        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Returns "" if the package lookup fails.
            strVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return strVersionName;
    }

    public static float getDeviceDensity() {
        DisplayMetrics metrics = new DisplayMetrics();

        _activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Scale from dp to pixels, e.g. 3.0 means three pixels per dp.
        return metrics.density;
    }

    /**
     * インスタンスを返す
     *
     * @return
     */
    public static Shonenbox getActivity() {
        return _activity;
    }

    /**
     * ローカル通知
     */
    public static void showLocalNotification(String message, int delayInSeconds, int notificationId) {

        // Schedules one wake-up alarm at now plus the delay, e.g. 3600 seconds fires an hour from
        // now; the receiver gets the message and id as extras.
        PendingIntent sender = getPendingIntent(message, notificationId);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, delayInSeconds);

        AlarmManager am = (AlarmManager)_activity.getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }

    public static void cancelLocalNotification(int notificationId) {

        // Cancelling matches on request code and intent, not extras, so a null message still finds
        // the alarm scheduled for the same id.
        PendingIntent sender = getPendingIntent(null, notificationId);

        AlarmManager am = (AlarmManager) _activity.getSystemService(ALARM_SERVICE);
        am.cancel(sender);
    }

    private static PendingIntent getPendingIntent(String message, int notificationId) {

        Intent intent = new Intent(_activity.getApplicationContext(), LocalNotificationReceiver.class);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("message", message);

        // The notification id is the request code and FLAG_UPDATE_CURRENT replaces the extras, so
        // rescheduling an id updates its message and set replaces the earlier alarm for it.
        return PendingIntent.getBroadcast(_activity, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
