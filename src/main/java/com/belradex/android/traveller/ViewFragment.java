/*
 * Shows one scene of a travel at a time (a photo with caption, an "n / total" counter, and a map
 * with the route and a current-position marker) and lets the user step through the points, play
 * them forward or backward as a timed slideshow, close with a timed restart, or quit. The scene
 * state lives in the shared AppDelegate: its point moves and setPointFromWayPoints change pointID
 * and the scene fields, and showView redraws the screen from them. Slideshow ticks are Runnables
 * posted on one Handler and are halted through delegate.queStopFlag. Each scene shown counts
 * toward an interstitial ad, and when the ad closes, or none is loaded, restartAfterAd resumes
 * according to delegate.indPlayMode. When no travel is set, a sample travel is fetched in the
 * background.
 */
package com.belradex.android.traveller;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class ViewFragment extends Fragment{
	
    AppDelegate delegate; //共通変数のインスタンスを参照。
    ProgressDialog nDialog;	// プログレスバー表示用

    private OnOkBtnClickListener mListener;
    public void setOnOkBtnClickListener(OnOkBtnClickListener l) {
        mListener = l;
    }
    
	// 通訳モードとスライドショーモードにおける表示レイアウト書き換え用変数
    public LinearLayout playerConsole;
	private ImageView sceneImageView;
    private TextView photoData;
    private TextView pointAddress;
    private TextView ownerName;
    private TextView startSign;		// PointID = 0 の時の「出発」表示。
    private TextView finishSign;	// 「到着」表示。
    
    private ImageButton prevButton;
    private ImageButton nextButton;
    private ImageButton revButton;
    private ImageButton queButton;
    private ImageButton stopButton;         
	private Button quitButton;
	private Button closeButton;

	private View childView;
	private View containerView;
    
	/**
	 * Milliseconds between slideshow ticks; both startSlideView and startRev set it to 1000 before
	 * posting the first tick.
	 */
	private int delay;
    /**
     * Created with the fragment, so its Runnables run on the thread that built it. It carries the
     * slideshow ticks and the deferred ad display, and onDestroy clears it.
     */
    Handler handler = new Handler();

	private TextView arrivingLabel; // スライドショーモードの時、出発・到着以外に表示するラベル。　
    
    /**
     * Rebuilt by each drawRoute as a 30 by 30 pixel copy of icon_marker; being static, it is
     * shared by every instance of this fragment.
     */
    public static BitmapDescriptor iconOriginal;
    private LatLng startLatLng;
    private LatLng endLatLng;
	private GoogleMap googleMap;
	
	private int status;		//	進捗状況数値
    /**
     * Reset in onStart and after each ad trigger; checkFreqAndDispInterstitial compares it with
     * delegate.adFreqInt.
     */
    private int showTimesInt;	// 表示回数カウント用＆広告インタースティシャル表示の排他制御用。　

	private static ProgressDialog waitDialog;
    
    /**
     * addMarker replaces only this marker. The one drawRoute adds is not tracked here, and
     * drawRoute's map clear removes both.
     */
    private Marker mMarker = null;		// You are Here マーカー用変数。
	/**
	 * Draws the route from delegate.JSONData; this one instance is kept for the fragment's life
	 * and reused by every drawRoute.
	 */
	Route route = new Route() ;
    
	// AdMobの広告ユニットＩＤの設定。　
	private String UnitID = "ca-app-pub-0000000000000000/0000000000";
    // インタースティシャルの定数定義。
	private InterstitialAd interstitial;
	private InterstitialAd interstitialAd;
	InterstitialAd mInterstitialAd;
	private Button goSampleButton;
	private Animation inAnimation;
	private Animation outAnimation;
	private View viewAd = null;
	
 	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 
	     // Maps must be initialized before any BitmapDescriptorFactory call, which drawRoute and
	     // addMarker make later.
	     MapsInitializer.initialize(getActivity().getApplicationContext());		// 地図の初期化。
	     // フラグメント開始時に次のインタースティシャル広告を取得しておく。
		 mInterstitialAd = new InterstitialAd(getActivity());
		 // The unit id must be set before the first loadAd. The ad requested here can already be
		 // loaded by the time the scene count first reaches delegate.adFreqInt.
		 mInterstitialAd.setAdUnitId(UnitID);
		 requestNewInterstitial();
		 // Retained across configuration changes, so fields such as handler and mInterstitialAd
		 // outlive a rebuild of the activity.
		 setRetainInstance(true);
		 // The fragment must be created with an arguments Bundle, since getArguments returns null
		 // otherwise and this line throws; the value read is not kept.
		 getArguments().getString("string");
	}
 	
	
	@Override
	@Nullable
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
			){
		View v = inflater.inflate(R.layout.fragment_view, null);
		return v;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {	// 画面で表示されるときにフラグメントでも呼ばれる。
		 super.onActivityCreated(savedInstanceState);

	     addMapView();		// 地図表示用フラグメントの追加。
	}
	
	
	@Override
	public void onStart() {	//画面を開始するときに最初に呼び出されるメソッド
        super.onStart();
        
        // Views are looked up through the activity, so these ids must be unique in the activity's
        // whole hierarchy; by onStart the fragment's inflated view is attached and can be found
        // this way.
        sceneImageView = (ImageView)getActivity().findViewById(R.id.SceneImageView);
        photoData = (TextView)getActivity().findViewById(R.id.PhotoData);
        pointAddress = (TextView)getActivity().findViewById(R.id.PointAddress);
 	
        prevButton = (ImageButton)getActivity().findViewById(R.id.prevButton);
        nextButton = (ImageButton)getActivity().findViewById(R.id.nextButton);
        revButton = (ImageButton)getActivity().findViewById(R.id.revButton);
        queButton = (ImageButton)getActivity().findViewById(R.id.queButton);
        stopButton = (ImageButton)getActivity().findViewById(R.id.stopButton);
        quitButton  = (Button)getActivity().findViewById(R.id.quitButton);
        closeButton  = (Button)getActivity().findViewById(R.id.closeButton);
              
        startSign = (TextView)getActivity().findViewById(R.id.StartSign); // 「出発」サイン
        finishSign= (TextView)getActivity().findViewById(R.id.finishSign); // 「到着」サイン

        ownerName= (TextView)getActivity().findViewById(R.id.ownerName); // 「Owner 様」表示。
        playerConsole = (LinearLayout)getActivity().findViewById(R.id.playerConsole); // 画面部品機能コンソール群をまとめて表示・非表示するため。

    	goSampleButton= (Button)getActivity().findViewById(R.id.goSampleButton); // 「サンプル・トラベル」実行ボタン
        arrivingLabel= (TextView)getActivity().findViewById(R.id.arrivingLabel); // スライドショーモードの時、出発・到着点以外に表示する「以下へ到着」ラベル
    	
    	//UniversalImageLoaderの設定
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
        .memoryCacheSize(2 * 1024 * 1024)
        .build();
        
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);	
        // Must come before showView and the JSONData check below, which both read it.
        delegate = (AppDelegate)getActivity().getApplication();
        showTimesInt = 0;			// 表示回数カウンタを０初期化しておく。

        // The map that onActivityCreated added is kept; another one would cover it.
        if(delegate.JSONData != null && getChildFragmentManager().findFragmentByTag("child_1") == null){

	     // 地図表示用の子フラグメントを追加。
	     FragmentManager fm = getChildFragmentManager();
	     FragmentTransaction transaction = fm.beginTransaction();
	     Fragment child1 = new MapsFragment();
	     transaction.add(R.id.child_map_fragment, child1, "child_1");
	     transaction.commit();

        }
    
		loadInterstitial();
		
		// Draws the current scene before any listener is attached, so the first screen appears
		// without a tap.
		showView();		// 画面表示のためのシーン用データ読み込みと表示。
            
        nextButton.setOnClickListener( new View.OnClickListener() {   
        	@Override
            public void onClick(View v) {
                    	moveToNextPoint();
               }
        });
        
		prevButton.setOnClickListener( new View.OnClickListener() {
		    	@Override
		        public void onClick(View v) {
   		            	moveToPrevPoint();
		           }
		});   
		
		queButton.setOnClickListener( new View.OnClickListener() {
		    	@Override
		        public void onClick(View v) {
   		            	startSlideView(); // スライドショーの開始。
		           }
		});
		
		revButton.setOnClickListener( new View.OnClickListener() {
		    	@Override
		        public void onClick(View v) {
   		            	startRev();
		           }
		});
		
		
		stopButton.setOnClickListener( new View.OnClickListener() {
	    	@Override
	        public void onClick(View v) {
	            	stopQueRev();
	           }
		});
		
		quitButton.setOnClickListener( new View.OnClickListener() {	// Travel終了ボタン
	    	@Override
	        public void onClick(View v) {
	        	confirmQuit();
	           }
		});
		
		closeButton.setOnClickListener( new View.OnClickListener() {	//　スライドショー／通訳モード終了ボタン
	    	@Override
	        public void onClick(View v) {
	        	confirmClose();
	           }
		});
		
		// photoPageUrl is read at tap time, so it follows whichever scene is on screen.
		sceneImageView.setOnClickListener( new View.OnClickListener() {
	    	@Override
	        public void onClick(View v) {
	    		// タップされたら画像のページを開く。
	    		((MainActivity)getActivity()).openWebFragment(delegate.photoPageUrl);
	           }
		});
		
		ownerName.setOnClickListener( new View.OnClickListener() {
	    	@Override
	        public void onClick(View v) {
	    		((MainActivity)getActivity()).openWebFragment(delegate.photoOwnerUrl);
	           }
		});
		
		
		goSampleButton.setOnClickListener( new View.OnClickListener() {
	    	@Override
	        public void onClick(View v) {
	    		goSampleTravel();
	           }
		});        

		
	    // AdListenerを設定していつインタースティシャル広告が閉じられるかトラップした時の処理を実装。
	    mInterstitialAd.setAdListener(new AdListener() {
	        @Override
	        public void onAdClosed() {
	        	// 次に表示するインタースティシャル広告をロード
	        	 requestNewInterstitial();
	        	 restartAfterAd();
	        }
	    });
	}
	   
	// インタースティシャル広告をリクエストしてロードするメソッド
	private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
	}
	
	
	/**
	 * The transaction is committed asynchronously, so the child map is not yet available when this
	 * returns.
	 */
	private void addMapView(){
		
        getActivity().setTheme(R.style.AppTheme);
        
     	// 動的フレーム領域に地図フラグメントを追加。
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment child1 = new MapsFragment();
        transaction.add(R.id.child_map_fragment, child1, "child_1");
        transaction.commit();
	
	}
	
	
	/**
	 * Redraws the screen from the delegate's current scene fields. Each successful call also
	 * counts once toward the next interstitial, so every step and every slideshow tick can trigger
	 * an ad.
	 */
	private void showView(){
		
		// With a load error the rest is skipped: nothing is drawn, and the user is asked whether
		// to close.
		if(delegate.indDataGetError ==1){	// データ取得エラー時。
			confirmClose();					// TravelのClose確認処理にとばして終了判断。			
		} else {
			
			playerConsole.setVisibility(View.VISIBLE);	//　普段はコンソールパネルを表示して開始。

	        if(delegate.travelStatus == 0 ){	// TravelStatusが０のときには、通訳モードやスライドショーモードのパネルは非表示にして、「サンプル・トラベルを実行」ボタンを表示する。
	        	delegate.prepareInitialView();
	        	playerConsole.setVisibility(View.GONE);    //　通訳・スライドショーのコンソール
	        	// サンプルトラベルの実行ボタンを表示する。
	        	goSampleButton.setVisibility(View.VISIBLE);
	        }else{
	        	goSampleButton.setVisibility(View.GONE);
	        }
	        
	        // drawRoute clears the whole map, so it must come before addMarker, or the current
	        // position marker would be wiped.
	        if(delegate.JSONData != null){
	        	drawRoute();		// 読み込んだJSONDataに基づき地図上にRouteを描く。
	        }

	        zoomMap();	//地図を拡大／縮小してRouteを見やすくする。
	        
	        addMarker(); // 現在地にマーカーを立てる。
	        
	        ImageLoader imageLoader = ImageLoader.getInstance();

	        
	        final String sceneImgURL = delegate.sceneImgURL;
	        // Built now and captured as finals so the asynchronous image callback shows the
	        // captions of the scene that asked for the image. pointID is zero-based, so pointID 0
	        // of 12 points reads "1 / 12".
	        final String photoDataStr = delegate.sceneTitle + " - " +  delegate.sceneAddress;
	        final String pointAddressStr = (delegate.pointID+1) + " / "+ delegate.pointsNum
					+ "  " + delegate.pointAddress;
	        
			if(delegate.pointID == 0 ){	// スタート地点のみスタートサインを表示。　
				startSign.setVisibility(View.VISIBLE);
				// スタート地点では「以下へ到着」ラベルを消す。
				arrivingLabel.setVisibility(View.GONE);
			} else	{
				startSign.setVisibility(View.INVISIBLE);
				// スタート地点以外では「以下へ到着」ラベルを表示。
				arrivingLabel.setVisibility(View.VISIBLE);
				
				// finishSign is only ever shown here, never hidden; moveToPrevPoint and startRev
				// hide it.
				if(delegate.pointID == delegate.pointsNum-1){	// 最終地点。　
					finishSign.setVisibility(View.VISIBLE);
				}
			}
	        
			// Runs before the image arrives, so an ad triggered here comes up while the scene
			// image is still loading.
			checkFreqAndDispInterstitial();
	        
	        // Loads asynchronously, and the texts are set only in onLoadingComplete, so if loading
	        // fails they keep the previous scene's values.
	        imageLoader.loadImage(sceneImgURL, new SimpleImageLoadingListener() {	//URLからBitmap画像読み込むメソッド
	            @Override
	            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {		//ロード完了時のメソッド
	            	sceneImageView.setImageBitmap(loadedImage);		// 読み込み画像をImageViewにセット
	        		photoData.setText(photoDataStr);	// 住所を先ほどの画像と一緒にセット
	        		pointAddress.setText(pointAddressStr);
	        		ownerName.setText(delegate.photoOwnerName);	//　フォトオーナー名を表示。
	            }
	        });
	        // テキスト表示の更新。
	        photoData.invalidate();
	
		}
	}
	
	/**
	 * Places the orange current-position marker on the map held by MapsFragment.googleMap. It goes
	 * at the travel's start point when travelStatus is 0, which requires delegate.startLatLng to
	 * be set, and at delegate.pointLat/pointLng otherwise.
	 */
	private void addMarker(){
		// 地図上にYou are here を表示するルーチン。

     // Map Activity (of GoogleMap)
    googleMap = MapsFragment.googleMap;
        
		Double pointLat;
		Double pointLng;
		
        
        if(delegate.travelStatus == 0 ){
        	pointLat = delegate.startLatLng.latitude;
        	pointLng = delegate.startLatLng.longitude;
        }else{
	        pointLat = delegate.pointLat;				// TravelPointの緯度・経度情報
	        pointLng = delegate.pointLng;
        }
        // Travel情景ポイントをもとに、現地マーカーを表示。
        
        if (mMarker != null) {
            // Removing the old marker first leaves one marker from this method on the map as the
            // point changes.
            mMarker.remove();
        }
        
        mMarker = googleMap.addMarker(new MarkerOptions()
            .position(new LatLng(pointLat, pointLng))
            // title  ：InfoWindowに表示させるテキストを設定する
            .title("You are Here now")				
            // MarkerOptions.defaultMarkerで色を指定してデフォルトマーカを取得する
            .icon(BitmapDescriptorFactory.defaultMarker(
                      BitmapDescriptorFactory.HUE_ORANGE))
            );
	} 
	
	
	/**
	 * Fits the camera to the box spanning delegate.startLatLng and endLatLng with 10 pixels of
	 * padding; with no end point both corners are the start, and the box shrinks to one point.
	 */
	public void zoomMap() {
	
		MapView mMapView = (MapView) getActivity().findViewById( R.id.mapView);
		googleMap = mMapView.getMap();
		
	    startLatLng = delegate.startLatLng;
	    endLatLng = delegate.endLatLng;
	    
	    if(endLatLng == null){
	    	endLatLng = delegate.startLatLng;
	    }

	    // Posted to the MapView so the camera move runs after layout, because newLatLngBounds
	    // needs the map's size and fails on a map not yet laid out.
	    mMapView.post(new Runnable() {
	        @Override
	        public void run() {
	            LatLngBounds.Builder builder = new LatLngBounds.Builder();
	            builder.include(startLatLng);
	            builder.include(endLatLng);
	            LatLngBounds bounds = builder.build();
	            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,10));
	        }
	    });
		
	}
	
	
	/**
	 * Clears the whole map, rebuilds iconOriginal, draws the route from delegate.JSONData and adds
	 * an orange marker at delegate.pointLat/pointLng; that marker is not held in mMarker.
	 */
	public void drawRoute() {
	        // delegate.JSONDataに基づくルートを地図上に描く。

			MapView mMapView = (MapView) getActivity().findViewById( R.id.mapView);
			GoogleMap googleMap = mMapView.getMap();
			// Add the map overlay
			googleMap.clear();

			// マーカー用アイコン画像を縮小して用意する。
	        Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.icon_marker);  
	        // Scaled to 30 by 30 pixels without filtering before being wrapped as a descriptor.
	        bmp = Bitmap.createScaledBitmap(bmp, 30,30, false);  
	        iconOriginal = BitmapDescriptorFactory.fromBitmap(bmp);

	        route.drawRoute(googleMap, delegate.JSONData);			// ルート作図。
			
			// Add the markers for the location
			double latNow = delegate.pointLat;
			double lngNow = delegate.pointLng;
			MarkerOptions marker = new MarkerOptions()
					.position(new LatLng(latNow, lngNow)).title("You are Here Now");
			marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
			googleMap.addMarker(marker);
	}
	
	public void goSampleTravel(){	// サンプルトラベルのデータロードを行う。
		
		// Status 3 makes the next showView hide the sample button and keep the console shown.
		delegate.travelStatus = 3;		// ３＝サンプル。
    	new ConnectAsyncTask("dummy").execute(); // ルートのJSONDataを取得して画面表示用データを設定する処理。
		
	}
	
	
	/**
	 *  Define ConnectAsyncTask Class as Sub class. 
	 */
	private class ConnectAsyncTask extends AsyncTask<Void, Void, String> {
		
		/**
		 * Geocodes the start and end addresses, computes the distance and fetches the driving
		 * route off the main thread, writing every result into delegate. onPostExecute then reads
		 * them on the main thread to draw the travel or report an error.
		 */
		DataExtractor extractor = new DataExtractor();
		private String url;
		boolean steps; 				//plot routeplain mode.
		private ProgressDialog progressDialog;

		ConnectAsyncTask(String urlPass){
			this.url = urlPass;
		}
		
		@Override			// non-abstractメソッドAsyncTask#onPreExecute ()をオーバライド
		protected void onPreExecute() {
		    super.onPreExecute();
		        // An indeterminate spinner stays on screen until onPostExecute dismisses it.
		        progressDialog = new ProgressDialog(getActivity());
		        progressDialog.setMessage("Preparing Sample Travel, Please wait...");
		        progressDialog.setIndeterminate(true);
		        progressDialog.show();
		  
		}
		 
		@Override
		protected String doInBackground(
				Void... params
				){
		 
					// ２か所の座標間のルートを作成（ＪＳＯＮデータ）。
					LatLng startLatLng1 = delegate.getLatLngFromAddressStr( delegate.startAddress); // 出発地の住所から緯度・経度を取得。
					// Both geocoded points must be non-null, since the distance and route calls
					// below read their fields.
					LatLng endLatLng1 = delegate.getLatLngFromAddressStr( delegate.endAddress); // 到着地の住所から緯度・経度を取得。

					delegate.totalDist = Distance.calcDistHubeny(startLatLng1.latitude, startLatLng1.longitude, endLatLng1.latitude, endLatLng1.longitude);
					// On any of these exceptions JSONData stays null and the waypoint list is
					// empty.
					delegate.JSONData = null;
					try {
						delegate.JSONData = extractor.extractJSONDataFromCoords(
								startLatLng1.latitude,startLatLng1.longitude,
								endLatLng1.latitude, endLatLng1.longitude
								,"driving"		// 取得モード。
								);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// ルート作成後、各Wayポイントのリストを取得する。
					delegate.wayPointsDictArray = extractor.extractWayPointsDictArrayFromJSONStr( delegate.JSONData );		
		 
		                // onPostExecute does not read this string.
		                return "dummy";		//attach to　result parameter of onPostExecute. 
		                 
		          }
		 
		          @Override
		          //doInBackgroundのreturn後に自動的に呼び出される。
		          protected void onPostExecute(String result) {
		                super.onPostExecute(result);
		                progressDialog.dismiss();
		                
						// An empty waypoint list, which a failed route fetch leaves, marks a load
						// error and hands control to MainActivity.travelDataLoadError instead of
						// drawing.
						delegate.pointsNum = delegate.wayPointsDictArray.size();
				        if(delegate.pointsNum == 0){	// データ取得エラー処理。
				        	delegate.indDataGetError = 1;
				        	((MainActivity)getActivity()).travelDataLoadError();
				        }else{
		    	        // showView draws from the delegate fields as they stand. drawRoute then
		    	        // clears the map, dropping showView's marker, and adds its own at
		    	        // pointLat/pointLng before setPointFromWayPoints sets the scene from the
		    	        // waypoint at pointID.
		    	        showView();		// 取得データによる表示開始。

						drawRoute();	// ルート作図。
						
						delegate.setPointFromWayPoints(  delegate.pointID );
				        zoomMap();
						goSampleButton.setVisibility(View.GONE);		// サンプルが実行出来たので、実行ボタンは非表示にする。
				        }
				}
	}
	
	
	/**
	 * The delegate advances the point first, so showView draws the new one.
	 */
	private void moveToNextPoint(){
		delegate.moveToNextPoint();
		showView();
	}
	
    private void moveToPrevPoint(){
    		finishSign.setVisibility(View.INVISIBLE);	// 一つでも戻したら最後ポイントでないので終着のサイン消す。
    		delegate.moveToPrevPoint();
    		showView();
    }
    
	/*
	 * 　スライドショーモードの処理。　ハンドラで一定間隔ごとに次のポイントを表示。
	 */
    
    private void startSlideView(){
	    	// Forward play hides the stepping buttons, sets mode 1 and posts a chain of Runnables,
	    	// one per second, each showing one point.
	    	playerConsole.setVisibility(View.VISIBLE);		//　制御パネルを表示。
        	revButton.setVisibility(View.INVISIBLE);		// 再生中は操作ボタンを非表示。
        	prevButton.setVisibility(View.INVISIBLE);		// 再生中は操作ボタンを非表示。
        	stopButton.setVisibility(View.VISIBLE);		// ストップボタンを表示。
        	nextButton.setVisibility(View.INVISIBLE);		// 再生中は操作ボタンを非表示。
   	
        	delegate.indPlayMode = 1;				// mode１＝スライドショーモード。
        	handler.removeCallbacksAndMessages(null);	// a running chain is replaced by this one.

        	// During play an ad comes every sixth scene; stopQueRev and the arrival methods set 3,
        	// which gives an ad every fourth scene.
        	delegate.adFreqInt = 5;				// 広告表示間隔。
		// Without this reset, a chain started after a stop would halt on its first tick.
		delegate.queStopFlag=0;		// 停止フラグをリセット。

		delay =1000;		// スライドショーの切り替え間隔の設定。
        final Runnable r=new Runnable(){
        	
            // Captured once, so the first tick, one second after the start, shows the current
            // point again. With pointID 3 of 5 points the ticks show 3 and 4, then arrivedGoal
            // runs.
            int i = delegate.pointID;
            
	public void run(){

        // A stop is seen only at the next tick: the posted Runnable stays queued, but with the
        // flag set it neither shows a scene nor reposts.
        if(delegate.queStopFlag<=0){	//　停止ボタンがタップされていなければ続行。
 
        	delegate.setPointFromWayPoints(i);
			showView();
        	
            i = i+1;
            if(i>delegate.pointsNum-1){
            	arrivedGoal();		// 最終地点到着時処理。
            }else{

            	// pointID moves ahead to the point the next tick will show, so a chain restarted
            	// after an ad starts from there.
            	delegate.pointID = i;
            	handler.postDelayed(this, delay);
            }  
        }
	
    }

};
	// The first tick comes after the delay, not at once.
	handler.postDelayed(r, delay);
	}
    
    
	/**
	 * Backward play follows the same scheme as startSlideView, with mode 2 and i counting down to
	 * zero.
	 */
	private void startRev(){
        // 逆回しのスライドショー処理。
			
        	playerConsole.setVisibility(View.VISIBLE);		//　制御パネルを表示。
        	prevButton.setVisibility(View.INVISIBLE);		// 再生中は操作ボタンを非表示。
        	stopButton.setVisibility(View.VISIBLE);		// ストップボタンを表示。
        	nextButton.setVisibility(View.INVISIBLE);		// 再生中は操作ボタンを非表示。
           	queButton.setVisibility(View.INVISIBLE);			// スライドショーボタンを非表示にする。
           	finishSign.setVisibility(View.INVISIBLE);					// 「到着」サインは消す。
        
    			delegate.adFreqInt = 5;				// 広告表示間隔。
		
    			delegate.indPlayMode = 2;				// mode２＝スライドショー逆戻。
    			handler.removeCallbacksAndMessages(null);	// a running chain is replaced by this one.
		
			// Reset for the same reason as in startSlideView.
			delegate.queStopFlag=0;		// 停止フラグをリセット。
		delay =1000;		//　遅延間隔/ms＝リバースモード表示速度。
		
        final Runnable r=new Runnable(){
        	
            // Starts one above the current point, or at the last one; with pointID 2 the ticks show
            // 3, 2, 1 and 0, then arrivedStart runs.
            int i = Math.min(delegate.pointID+1, delegate.pointsNum-1)	;
            
	public void run(){
        	
        if(delegate.queStopFlag<=0){	//　停止ボタンがタップされていなければ続行。
 
        	delegate.setPointFromWayPoints(i);
			showView();
        	
            i = i-1;
            // arrivedStart runs once i goes below zero, which is after point 0 has been shown.
            if(i<0){	// 出発地点を過ぎた。
            	arrivedStart();
    		}else{

            	// As in forward play, pointID holds the point the next tick will show.
            	delegate.pointID = i;
    			handler.postDelayed(this, delay);
            }  
        }
	
    }

};
	handler.postDelayed(r, delay);
	}
    
	
	
	/**
	 * Only raises the flag; the queued tick ends the chain itself, so no callbacks are removed
	 * here.
	 */
	private void stopQueRev(){		// スライドショー・逆回し共通の停止処理
		
    	delegate.queStopFlag = 1;	// (r)を終了させる。
    	// ボタン表示を元に戻す。
    	revButton.setVisibility(View.VISIBLE);
    	prevButton.setVisibility(View.VISIBLE);
    	nextButton.setVisibility(View.VISIBLE);
    	queButton.setVisibility(View.VISIBLE);
    	stopButton.setVisibility(View.INVISIBLE);			// ストップボタンを非表示。
        
			// Stopped stepping shows an ad every fourth scene.
			delegate.adFreqInt = 3;


			delegate.indPlayMode = 0;				// mode0＝Travel画面内停止。

	}
	
/**
 * Resumes whatever indPlayMode holds: 1 and 2 start a fresh chain from delegate.pointID, 3
 * finishes the close, and 0 or any other value leaves the screen as it is.
 */
private void restartAfterAd(){		// 広告終了後、モードに応じて再開。
		hideSoftKeyboard();
	
	switch (delegate.indPlayMode){
    case 1:	// スライドショーモード
    	startSlideView();
		break;
    case 2:	// 逆回り。
    	startRev();
    	break;
    case 3:	// 閉じる。
    	closeContinue();
    	break;
    default:
    	break;
}

}

	/**
	 * Mode is set to 0 before the ad, so the restartAfterAd that follows does nothing and play
	 * does not restart at the goal.
	 */
	private void arrivedGoal(){

        	// 最後のポイントに達したので停止モードへ戻し、ボタン表示も戻す。
		revButton.setVisibility(View.VISIBLE);
    	prevButton.setVisibility(View.VISIBLE);
    	nextButton.setVisibility(View.INVISIBLE);
    	queButton.setVisibility(View.INVISIBLE);
		finishSign.setVisibility(View.VISIBLE);		// 「到着」サイン。
    	
			delegate.adFreqInt = 3;

			delegate.indPlayMode = 0;				// mode0＝Travel画面内停止。

			displayInterstitial();		// 到着時にも広告挟み込み。
	}
	
	/**
	 * Mirrors arrivedGoal for the start point; mode 0 again keeps restartAfterAd from restarting
	 * play.
	 */
	private void arrivedStart(){
    	startSign.setVisibility(View.VISIBLE);		// 「出発」サイン。
        // ボタン表示を元に戻す。
    	revButton.setVisibility(View.VISIBLE);
    	prevButton.setVisibility(View.VISIBLE);
    	nextButton.setVisibility(View.INVISIBLE);
    	queButton.setVisibility(View.INVISIBLE);
	
			delegate.adFreqInt = 3;

			delegate.indPlayMode = 0;				// mode0＝Travel画面内停止。
		
			displayInterstitial();		// 出発地点でも挟み込み広告。
				
	}

	
	
	private void refreshMap(){
  }
    
  // リスナーインターフェースを定義。
  public interface OnOkBtnClickListener{
	  
      void onOkClicked();
  }  
	
/**
 * The close goes through the ad. Mode 3 makes restartAfterAd call closeContinue when the ad
 * closes, or at once if none is loaded; cancelling leaves everything as it is.
 */
private void confirmClose(){		//Dialog表示。
		
    	 String setAlertMsg = "Continue this Travel but close now ?";

		new AlertDialog.Builder(getActivity())
				.setTitle("Sure to CLOSE VIEW ?").setMessage(setAlertMsg)
				.setPositiveButton("Yes - Close (But continue Travel",	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						delegate.indPlayMode = 3;		// mode=３：閉じる。
						displayInterstitial();	// 広告表示後→閉じる処理へ。

					}

				}).setNegativeButton("No - Cancel close", null).show();


	}
  	
	/**
	 * delegate.intervalTime is in minutes, so 1.5 gives 1.5 * 60 * 1000 = 90,000 ms until the
	 * restart; the int cast overflows above about 35,791 minutes.
	 */
	private void closeContinue(){	// 再開用アラームをセットして閉じる。
		
		delegate.moveToNextPoint();		// 次ポイントに先に動かしておく。
		delegate.closeContinueTravel();
		
		restart(getActivity(),  (int)( delegate.intervalTime * 60.0 * 1000.0 ));		// アラームをセットして、アラームの発生とともにMainActivityを再起動する。
	} 

	/**
	 * Quit calls displayInterstitial and then finishes the activity at once, without waiting for
	 * the ad to close.
	 */
	private void confirmQuit(){		//Dialog表示。
				
    	 String setAlertMsg = "Are you sure to quit this Travel ?";

		new AlertDialog.Builder(getActivity())
				.setTitle("Sure to QUIT TRAVEL ?").setMessage(setAlertMsg)
				.setPositiveButton("Quit",	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						//		インタースティシャル表示。
						displayInterstitial();
						delegate.removeFromPref("PREF_KYE");		// アラームセットから呼び出されないように
						getActivity().finish();
						
					}

				}).setNegativeButton("No - Cancel quit", null).show();


	}
  	
/**
 * Schedules MainActivity to start period ms from now using AlarmManager.RTC, which is wall-clock
 * time and does not wake the device, then finishes the current activity. With request code 0 and
 * the same intent, a later call gets the same PendingIntent and replaces the pending alarm.
 */
void restart(Context cnt, int period){		// period = msec

	final Intent mainActivity = new Intent(cnt, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	final PendingIntent pendingIntent = PendingIntent.getActivity(
	    cnt, 0, mainActivity, 0);
	final AlarmManager alarmManager = (AlarmManager)
	    cnt.getSystemService(Context.ALARM_SERVICE);
	alarmManager.set(  AlarmManager.RTC, System.currentTimeMillis() + period, pendingIntent);
	
	getActivity().finish();	
}


    @Override
    public void onDestroy() {
      super.onDestroy();
      handler.removeCallbacksAndMessages(null);	// the play ends with the screen.
      mInterstitialAd.setAdListener(null);	// an ad closed later has no screen to go back to.
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
    }

    
    
	  private void onConfigurationChanged() {
		// キーボード非表示の為に
		hideSoftKeyboard();
		}

    
// AdMob - InterstitialAd ##########################################
    
   private void loadInterstitial() {
       if (interstitial == null) {
           interstitial = new InterstitialAd(getActivity());
           interstitial.setAdUnitId(UnitID);
           
           AdRequest adRequest = new AdRequest.Builder().build();
           interstitial.loadAd(adRequest);
           return;
       }   
   }
        
   /**
    * When the ad is shown, the AdListener's onAdClosed does the resume; otherwise restartAfterAd
    * runs right away.
    */
   public void displayInterstitial() {
	// インタースティシャル広告がロード済みのときだけ表示する。それ以外では広告なしでそのまま再開する。　
	   
	 if (mInterstitialAd.isLoaded()) {
		    mInterstitialAd.show();
		} else {
			restartAfterAd();
		}
	        
	return;
   }
   
   // 表示回数が指定数に達したらインタースティシャルを表示し、カウンタをリセットする。
   
   private void checkFreqAndDispInterstitial(){
	   // With adFreqInt 5 the counter runs 0 to 5, so the ad comes on every sixth view; stopQueRev
	   // first ends any running slideshow, whose mode is kept so that it resumes after the ad.
	   if(showTimesInt==delegate.adFreqInt){
			  int playMode = delegate.indPlayMode;
			  stopQueRev(); // 再生中のモードを停止してから広告を表示する。
			  delegate.indPlayMode = playMode;
			  showTimesInt=0;
		  // Shown after the running tick has ended, so that a resumed play replaces its chain.
		  handler.post(new Runnable(){
			  public void run(){
				  displayInterstitial();
			  }
		  });
	   }else{
		   showTimesInt++;
	   }
		      
	   
   }
   
   /**
    * The hidden state is set on the activity's window and stays in force for later input.
    */
   private void hideSoftKeyboard(){
	   
       getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	   
   }
 }
