/*
 * Shows one entry passed in through intent extras: a header with avatar, address, nickname, gender
 * and a play button, a list of comments loaded from Bmob, and a hidden menu with follow and
 * download actions. Posting a comment needs a locally stored NewUserInfo; without one, a QQ login
 * is started to create it. Each posted comment is saved and, in parallel, the entry's comment
 * counter is raised. The count of comments saved in this session goes back to the caller as the
 * "add" extra with result code 1. One MediaPlayer is shared by the start handler and the listener
 * callbacks, and onStop releases it.
 */
package com.sydelix.sajiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.sydelix.sajiao.App;
import com.sydelix.sajiao.R;
import com.sydelix.sajiao.adapter.SajiaoDetailAdapter;
import com.sydelix.sajiao.bean.CommentUser;
import com.sydelix.sajiao.bean.GuanzhuInfo;
import com.sydelix.sajiao.bean.NewSajiaoUser;
import com.sydelix.sajiao.bean.NewUserInfo;
import com.sydelix.sajiao.http.HttpResponseApi;
import com.sydelix.sajiao.http.HttpResponseInterface;
import com.mediav.ads.sdk.adcore.Mvad;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SajiaoPkDetailActivity extends Activity implements View.OnClickListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener{
	
	/**
	 * Filled by initData from the extras; the entry id comes from the "qq" key, and every field
	 * stays null when the intent has no extras.
	 */
	private String gender,nickname,address,objectId,sajiaourl,avatarUrl,filename;
	private ListView lv;
	private ArrayList<CommentUser> infos;
	private SajiaoDetailAdapter adapter;
	private EditText input_comment_et;
	private Button sendComment;
	/**
	 * Set once in onCreate only; the follow click asks GuanzhuInfo again instead of reading this
	 * field.
	 */
	private boolean isGuanzhu=false;
	private View last;
	private TextView guanzhu;
	/**
	 * Null until the first play and again after onStop.
	 */
	MediaPlayer player;
	ImageButton start;
	private Tencent mTencent;
	/**
	 * Counts only comments whose save succeeded, so failed posts never reach the caller's total.
	 */
	private int add=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first, because the header, the follow check and the comment query all read the
		// fields it fills.
		initData();
		infos=new ArrayList<CommentUser>();
		// Has to come before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sajiao_pk_detail);
		lv= (ListView) findViewById(R.id.detail_listview);
		View  headerView=LayoutInflater.from(this).inflate(R.layout.header_lv, null);
		initHeaderView(headerView);
		// Added before setAdapter below, an order that older platform versions require for header
		// views.
		lv.addHeaderView(headerView);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.more).setOnClickListener(this);
		last=findViewById(R.id.last);
		guanzhu= (TextView) findViewById(R.id.guanzhu);
		guanzhu.setOnClickListener(this);
		findViewById(R.id.download).setOnClickListener(this);
		// Follow state is keyed by avatarUrl, not by objectId.
		isGuanzhu=GuanzhuInfo.isGuanzhu(avatarUrl);
		if(isGuanzhu){
			guanzhu.setText("已关注");
			setLeftDrawable(guanzhu,R.drawable.guanzhu);
		}
		// The adapter holds the same list object as infos, so later addAll or add calls followed
		// by notifyDataSetChanged show up in the list.
		adapter=new SajiaoDetailAdapter(this, infos);
		lv.setAdapter(adapter);
		input_comment_et= (EditText) findViewById(R.id.input_comment);
		sendComment=(Button) findViewById(R.id.send_comment);
		sendComment.setOnClickListener(this);
		// Called only after the adapter exists, because its success callback refreshes it.
		getComment();
		// The banner appears only while the app-wide ads flag is on.
		if(App.isAppsVisible()){
			RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.banner_adcontainer);
			Mvad.showBanner(adContainer,this,"YOUR_MVAD_BANNER_ID",false);
		}
	}
	
	/**
	 * setCompoundDrawables draws nothing for a drawable without bounds, so they are set to its
	 * minimum size first.
	 */
	private void setLeftDrawable(TextView v,int id){
		Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        v.setCompoundDrawables(drawable, null, null, null);
	}
	
	
	
	
	private void initHeaderView(View headerView) {
		ImageView avatar= (ImageView) headerView.findViewById(R.id.avatar);
		// RGB_565 uses half the memory of ARGB_8888; the default_bg colour fills the view for an
		// empty URL, while loading and on failure.
		ImageLoader.getInstance().displayImage(avatarUrl, new ImageViewAware(avatar,false),
				new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.showImageForEmptyUri(R.color.default_bg).showImageOnLoading(R.color.default_bg)
				.showImageOnFail(R.color.default_bg).considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565)
				.build());
		TextView address_tv=(TextView) headerView.findViewById(R.id.address);
		address_tv.setText(address);
		
		TextView nickname_tv=(TextView) headerView.findViewById(R.id.nickname);
		nickname_tv.setText(nickname);
		
		TextView gender_tv=(TextView) headerView.findViewById(R.id.gader);
		gender_tv.setText(gender);
		
		start= (ImageButton) headerView.findViewById(R.id.start);
		start.setOnClickListener(this);
		

	}

	void initData(){
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		if(bundle!=null){
			objectId=bundle.getString("qq");
			address=bundle.getString("address");
			sajiaourl=bundle.getString("sajiaourl");
			filename=bundle.getString("filename");
			gender=bundle.getString("gender");
			nickname=bundle.getString("nickname");
			avatarUrl=bundle.getString("avatarUrl");
		}
	}
	
	/**
	 * Loads comments whose commentid equals this entry's objectId, up to 100. On error the list
	 * stays as it is.
	 */
	void getComment(){
		BmobQuery<CommentUser> query=new BmobQuery<>();
		query.addWhereEqualTo("commentid", objectId);
		query.setLimit(100);
		query.findObjects(this, new FindListener<CommentUser>() {
			
			@Override
			public void onSuccess(List<CommentUser> list) {
				// Appends rather than replaces, which is correct only because the query runs once
				// per screen.
				infos.addAll(list);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onError(int code, String msg) {
				
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns the same result as onBackPressed, so both ways out report the comment count.
		case R.id.back:
			Intent backIntent=new Intent();
			backIntent.putExtra("add",add);
			setResult(1, backIntent);
			finish();
			break;
		case R.id.more:
			// The "more" button toggles the menu that holds follow and download.
			if(last.getVisibility()==View.GONE){
				last.setVisibility(View.VISIBLE);
			}else{
				last.setVisibility(View.GONE);
			}
			break;
		case R.id.send_comment:
			// Without a stored user, the login is started and nothing is sent; the user has to tap
			// send again once login has saved the profile.
			NewUserInfo qquserinfo=NewUserInfo.getAll();
			if(qquserinfo==null){
				initTencent();
				  return;
			}
			// Only an exactly empty text is rejected; a comment of spaces still goes through.
			if(input_comment_et.getText().toString().equals("")){
				Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The button stays disabled until the save callback re-enables it on success or
			// failure, which blocks a second submit in between.
			v.setEnabled(false);
			NewUserInfo userinfo=NewUserInfo.getAll();
			final CommentUser commentuser=new CommentUser();
			commentuser.setCommentid(objectId);
			commentuser.setCommentAddress(userinfo.getCity());
			commentuser.setCommentAvatarUrl(userinfo.getFigureurl_qq_2());
			commentuser.setCommentContent(input_comment_et.getText().toString());
			commentuser.setCommentGender(userinfo.getGender());
			commentuser.setCommentNickname(userinfo.getNickname());
			commentuser.save(this,new SaveListener() {
				
				@Override
				public void onSuccess() {
					// Counted here, after the server accepted the save, and not when the button
					// was pressed.
					add=add+1;
					infos.add(commentuser);
					adapter.notifyDataSetChanged();
					input_comment_et.setText("");
					// getCount includes the header row, so count minus one is the last comment,
					// the one just added.
					lv.setSelection(lv.getCount()-1);
					v.setEnabled(true);
				}
				
				@Override
				public void onFailure(int code, String msg) {
					Toast.makeText(SajiaoPkDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
					v.setEnabled(true);
				}
			});
			
			// bump the comment counter on the commented entry
			BmobQuery<NewSajiaoUser> query=new BmobQuery<>();
			// Runs alongside the comment save, not after it. The counter is read, incremented by
			// one and written back under objectId.
			query.getObject(this, objectId, new GetListener<NewSajiaoUser>() {
				
				@Override
				public void onSuccess(NewSajiaoUser user) {
					// A null entry leaves the counter alone.
					if(user!=null){
						int num=user.getCommentNumber();
						num=num+1;
						user.setCommentNumber(num);
						user.update(SajiaoPkDetailActivity.this, objectId, new UpdateListener() {
							
							@Override
							public void onSuccess() {
								Log.d("CUI", "更新成功");
							}
							
							@Override
							public void onFailure(int code, String msg) {
								Log.d("CUI", "errorMsg:"+msg);
							}
						});
					}
				}
				
				@Override
				public void onFailure(int code, String msg) {
					
				}
			});
			
			break;
		case R.id.guanzhu:
			last.setVisibility(View.GONE);
			// Follow state is keyed by avatarUrl, so a second tap only shows a toast and saves no
			// duplicate.
			if(GuanzhuInfo.isGuanzhu(avatarUrl)){
				Toast.makeText(this, "已经关注了", Toast.LENGTH_LONG).show();
			}else{
				GuanzhuInfo info=new GuanzhuInfo();
				info.setFigureurl_qq_2(avatarUrl);
				info.setNickname(nickname);
				info.setGender(gender);
				info.save();
				Toast.makeText(this, "关注成功", Toast.LENGTH_LONG).show();
				// Same label and icon that onCreate sets for an entry that is already followed.
				guanzhu.setText("已关注");
				setLeftDrawable(guanzhu,R.drawable.guanzhu);
			}
			
			break;
		case R.id.download:
			last.setVisibility(View.GONE);
			// With ads on, saving depends on App.isSave: if true, the file downloads; if false, a
			// toast appears, MainActivity.WhichJingru is set to 3 and RecommendAppActivity opens.
			// With ads off, the file always downloads.
			if(App.isAppsVisible()){
				if(App.isSave()){
					HttpResponseApi.downloadAndSaveFile(new HttpResponseInterface() {
						
						@Override
						public void onsuccess(Object obj) {
							// The toast shows whatever value the download callback passes, joined
							// to the message text.
							Toast.makeText(SajiaoPkDetailActivity.this, "已经保存到"+obj, Toast.LENGTH_LONG).show();
						}
						
						@Override
						public void onfailed(Object obj) {
							
						}
						@Override
						public void onPro(int obj) {
							
						}
					},sajiaourl , filename);
				}else {
					Toast.makeText(this, "保存需要下载一个app哦", Toast.LENGTH_LONG).show();
					MainActivity.WhichJingru=3;
					Intent  recommendIntent=new Intent(this,RecommendAppActivity.class);
					startActivity(recommendIntent);
				}
			}else {
				// Same download as the ungated branch above.
				HttpResponseApi.downloadAndSaveFile(new HttpResponseInterface() {
					
					@Override
					public void onsuccess(Object obj) {
						Toast.makeText(SajiaoPkDetailActivity.this, "已经保存到"+obj, Toast.LENGTH_LONG).show();
					}
					
					@Override
					public void onfailed(Object obj) {
						
					}
					@Override
					public void onPro(int obj) {
						
					}
				},sajiaourl , filename);
			}
			
			break;
		case R.id.start:
			ImageButton start_btn=(ImageButton) v;
			// The pause icon is shown at once and switched back to play only if this tap turns out
			// to be a stop.
			start_btn.setImageResource(R.drawable.play_btn_pause);
			if(App.isAppsVisible()){
				// With ads on, every tap on play shows an interstitial, including taps that stop
				// playback.
				Mvad.showInterstitial(this, "YOUR_MVAD_INTERSTITIAL_ID", false);
			}
			// A tap during playback stops it; reset returns the player to Idle so the next tap can
			// set a new source.
			if(player!=null && player.isPlaying() ){
				player.stop();
				player.reset();
				start_btn.setImageResource(R.drawable.play_btn_play);
				return ;
			}
			// A local copy for filename is played directly; otherwise the file is downloaded and
			// the path from the callback is played.
			final  File  file=App.proceMusicFile(filename);
			if(file.exists()){
				// setDataSource is only legal in Idle, so an existing player is stopped and reset
				// first. The completion listener is attached only once, when the player is created.
				if(player!=null){
					player.stop();
					player.reset();
				}else{
				player=new MediaPlayer();
				player.setOnCompletionListener(this);
				}
				try {
					// Preparation is asynchronous; onPrepared starts playback. The exceptions are
					// only logged, so the icon stays on pause if setup fails.
					player.setDataSource(file.getAbsolutePath());
					player.setOnPreparedListener(this);
					player.prepareAsync();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				// The download callback repeats the create-or-reset and prepare steps of the local
				// branch.
				HttpResponseApi.downloadFile(new HttpResponseInterface() {
					
					@Override
					public void onsuccess(Object obj) {
						if(player!=null){
							player.stop();
							player.reset();
						}else{
						player=new MediaPlayer();
						player.setOnCompletionListener(SajiaoPkDetailActivity.this);
						}
						try {
							// The success value is used as the playable file path.
							player.setDataSource((String)obj);
							player.setOnPreparedListener(SajiaoPkDetailActivity.this);
							player.prepareAsync();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onfailed(Object obj) {
						
					}
					@Override
					public void onPro(int obj) {
						
					}
				},sajiaourl , filename);
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Runs for both the local and the downloaded source, since both register this listener.
		mp.start();
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Returns the shared header button to the play icon once the clip finishes.
		if(start!=null)
		start.setImageResource(R.drawable.play_btn_play);
	}
	
	@Override
	public void onBackPressed() {
		Intent backIntent=new Intent();
		backIntent.putExtra("add",add);
		setResult(1, backIntent);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Baidu stats session tracking; each onResume call is matched by the onPause call below.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this); 
	}
	
	
	/**
	 * Logs in with QQ, then fetches the profile, parses it with fastjson into NewUserInfo and
	 * saves it, which is the record the send handler looks for.
	 */
	void initTencent(){
        Toast.makeText(this, "亲，正在为您登录哦,一定要同意哦！", Toast.LENGTH_LONG).show();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        mTencent.login(this,
                "get_simple_userinfo", new BaseUIListener() {

                    @Override
                    protected void doComplete(JSONObject obj) {
                        // The base version does nothing; the profile request starts only after the
                        // login has completed.
                        super.doComplete(obj);
                        UserInfo info = new UserInfo(SajiaoPkDetailActivity.this, mTencent.getQQToken());
                        info.getUserInfo(new BaseUIListener() {

                            @Override
                            public void onComplete(Object response) {
                                // This override replaces the base one and calls it first, which
                                // casts the response and passes it to the empty doComplete before
                                // the parsing below.
                                super.onComplete(response);
                                Log.d("CUI", "r:"+response.toString());
                                NewUserInfo 	userinfo= JSON.parseObject(response.toString(), NewUserInfo.class);
                                // Parsing returns null on an empty response, so nothing is saved
                                // and the next send restarts login.
                                if(userinfo!=null) { userinfo.save();
                                }
                            }
                        });
                    }
                });
    }
	
	/**
	 * Turns IUiListener callbacks into a doComplete hook that takes a JSONObject; errors show the
	 * SDK message and a cancel shows a short toast.
	 */
	public class BaseUIListener implements  IUiListener {

        @Override
        public void onComplete(Object response) {
            // The response must be a JSONObject, because it is cast without a check.
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(SajiaoPkDetailActivity.this, e.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(SajiaoPkDetailActivity.this, "取消操作", Toast.LENGTH_SHORT).show();
        }
    }
	
	/**
	 * Playback stops when the screen leaves the foreground. The player is released, and the start
	 * handler makes a new one.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(player!=null){
			player.release();
			player=null;
		}
	}

}
