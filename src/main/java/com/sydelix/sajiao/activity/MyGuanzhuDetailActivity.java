/*
 * Shows the recordings posted by one user, picked by the avatar URL and nickname passed in the
 * launching intent, in a pull-to-refresh list filled from Bmob queries sorted newest first.
 * Scrolling to the bottom loads the next batch, with skip equal to the rows already shown, while
 * isDownloading and isFinished hold back repeated or pointless requests. Tapping a row adds a like
 * on the server and opens its detail screen, and the comment count that screen returns is written
 * back into the same row through currentPosition and comment_tv. The avatar button starts QQ
 * login, which saves the fetched profile, or opens audio recording once a profile exists.
 */
package com.sydelix.sajiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.UpdateListener;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.sydelix.sajiao.R;
import com.sydelix.sajiao.adapter.SajiaoPkAdapter;
import com.sydelix.sajiao.bean.NewSajiaoUser;
import com.sydelix.sajiao.bean.NewUserInfo;
import com.sydelix.sajiao.ui.MetaballView;
import com.sydelix.sajiao.ui.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyGuanzhuDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private static final int REFRESH = 1;
    /**
     * Batch-size threshold: a query that returns fewer rows than this marks the list as fully
     * loaded.
     */
    private static int count = 6;
    private String nickname;
    private   String fig_qq;
    private SajiaoPkAdapter adapter;
    private ArrayList<NewSajiaoUser> infos;
    PullToRefreshListView listView;
    private MetaballView mv;
    private boolean isFinished = false;    //记录是否已加载到最后
    private boolean isDownloading = false;
    private int visibleLastIndex = 0;
    private TextView comment_tv;    //评论数
    /**
     * Index of the last tapped row; onActivityResult uses it together with comment_tv to update
     * that row when the detail screen returns.
     */
    private int currentPosition;
    DisplayImageOptions options;
    private ImageButton avatar;
    private Tencent mTencent;
    private MediaRecorder recorder;
    private ImageView loading ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before the title text is built, because the title uses nickname; if the intent
        // has no extras, nickname and fig_qq stay null.
        initData();
        setContentView(R.layout.activity_my_sajiao_pk_);
        infos = new ArrayList<>();
        avatar = (ImageButton) findViewById(R.id.login);
        avatar.setOnClickListener(this);
        adapter = new SajiaoPkAdapter(this, infos);
        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        TextView title_tv = (TextView) findViewById(R.id.title);
        title_tv.setText(nickname+"的撒娇");
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skip 0 with isRefresh true replaces the list and lets paging resume; the refresh
                // indicator is dismissed right after the query starts, not when its callback runs.
                getSajiaopk(0, true);
                listView.onRefreshComplete();
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        mv = (MetaballView) findViewById(R.id.metaball);
        getSajiaopk(0,false);
    }

    private void initData() {
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        if(bundle!=null){
            fig_qq = bundle.getString("figureurl_qq_2");
            nickname = bundle.getString("nickname");
        }
    }

    /**
     * 登陆腾讯
     */
    void initTencent() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // Requests the get_simple_userinfo scope; on success the token is used to fetch the
        // profile, which is then parsed and saved.
        mTencent.login(this, "get_simple_userinfo", new BaseUIListener() {
            @Override
            protected void doComplete(JSONObject obj) {
                super.doComplete(obj);
                QQToken qqToken = mTencent.getQQToken();
                UserInfo info = new UserInfo(MyGuanzhuDetailActivity.this, qqToken);
                IUiListener listener = new BaseUIListener() {
                    @Override
                    public void onComplete(Object response) {
                        super.onComplete(response);
                        Log.d("DEBUG", "r:" + response.toString());
                        // Once a profile is saved, onClick checks NewUserInfo.getAll to choose
                        // between logging in and opening the recorder.
                        NewUserInfo info = JSON.parseObject(response.toString(), NewUserInfo.class);
                        if (info != null) {
                            info.save();
                        }
                    }
                };
                info.getUserInfo(listener);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                // Every view other than back lands here, which in this layout is the avatar
                // button.
                NewUserInfo info = NewUserInfo.getAll();
                if (info == null) {
                    initTencent();
                } else {
                    Intent intent = new Intent(this, RecordAudioActivity.class);
                    // Request code 2 is matched in onActivityResult, which may show a hint to pull
                    // down and refresh.
                    startActivityForResult(intent, 2);
                }
                break;
        }
    }

    void getSajiaopk(final int skip, final boolean isRefresh) {
        BmobQuery<NewSajiaoUser> query = new BmobQuery<>();
        // Up to 100 rows per page, starting at skip, newest first, and only rows whose avatar URL
        // matches this user's.
        query.setLimit(100);
        query.setSkip(skip);
        query.order("-createdAt");
        query.addWhereEqualTo("figureurl_qq_2",fig_qq);
        query.findObjects(this, new FindListener<NewSajiaoUser>() {
            @Override
            public void onSuccess(List<NewSajiaoUser> list) {
                mv.setVisibility(View.GONE);
                mv.setDraw(false);
                isDownloading = false;
                if (list != null) {
                    // Skip 0 means the first page or a refresh, so the old rows are replaced
                    // instead of appended to.
                    if (skip == 0) {
                        infos.clear();
                    }
                    infos.addAll(list);
                    adapter.notifyDataSetChanged();
                    // For example, a batch of 4 rows is below count, which is 6, so no more pages
                    // are requested until a refresh.
                    if((list!=null&&list.size()<count)||list==null){
                        isFinished=true;
                    }

                    // A refresh always clears the end flag so that scrolling can page again.
                    if (isRefresh) {
                        isFinished=false;
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // On error the list is left unchanged; only the loading animation is hidden and
                // the download lock released.
                mv.setVisibility(View.GONE);
                mv.setDraw(false);
                isDownloading = false;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the row audio player once the screen is no longer visible.
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long l) {
        final NewSajiaoUser info = infos.get(position);
        final BmobQuery<NewSajiaoUser> query=new BmobQuery<>();
        // Fetches the row again so the like count is incremented from the server's current value
        // rather than the cached one.
        query.getObject(this, info.getObjectId(), new GetListener<NewSajiaoUser>() {
            @Override
            public void onSuccess(NewSajiaoUser newSajiaoUser) {
                if(newSajiaoUser!=null){
                    newSajiaoUser.setZanNumber(newSajiaoUser.getZanNumber()+1);
                    newSajiaoUser.update(MyGuanzhuDetailActivity.this, info.getObjectId(), new UpdateListener() {
                        @Override
                        public void onSuccess() {
                            Log.d("DEBUG","更新成功");
                            infos.get(position).setZanNumber(infos.get(position).getZanNumber()+1);
                            TextView zan=(TextView) view.findViewById(R.id.zan);
                            String string=zan.getText().toString();
                            // The label ends in one character after the number, e.g. "12赞" is cut
                            // to 12 and becomes "13赞".
                            zan.setText(Integer.parseInt(string.substring(0,string.length()-1))+1+"赞");
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            Log.d("DEBUG","errorMsg:"+msg);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d("DEBUG","errorMsg:"+msg);
            }
        });
        // Saved before launching the detail screen so that its result can update this row's
        // comment label.
        comment_tv = (TextView) view.findViewById(R.id.comment);
        currentPosition = position;
        Intent intent = new Intent(MyGuanzhuDetailActivity.this, SajiaoPkDetailActivity.class);
        intent.putExtra("sajiaourl", info.getSajiaoUrl());
        intent.putExtra("address", info.getAddress());
        // The "qq" extra carries the row's object id, not a QQ number.
        intent.putExtra("qq",info.getObjectId());
        intent.putExtra("filename",info.getFilename());
        intent.putExtra("gender", info.getGender());
        intent.putExtra("nickname", info.getNickname());
        intent.putExtra("avatarUrl", info.getFigureurl_qq_2());
        startActivityForResult(intent, REFRESH);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling has stopped with the last row visible, the end has not
        // been reached and no request is running.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount()-1 &&!isFinished&&!isDownloading) {
            // Skip is the number of rows already shown; e.g. after one page of 100 rows the next
            // query starts at the 101st.
            getSajiaopk(adapter.getCount(), false);
            Log.d("DEBUG", "bottom----");
            // Set after the query is started; both callbacks of getSajiaopk clear it again.
            isDownloading = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REFRESH:
                if (data != null && data.getExtras() != null) {
                    // "add" is the number of comments posted on the detail screen; e.g. a count of
                    // 3 with add 2 shows "5评论".
                    int add = data.getExtras().getInt("add");
                    infos.get(currentPosition).setCommentNumber(infos.get(currentPosition).getCommentNumber() + add);
                    String string = comment_tv.getText().toString();
                    // Logging only; the label is rebuilt from the stored count on the next line.
                    Log.d("DEBUG", "zanText.substring(0,zanText.length()-2):" + string.substring(0, string.length() - 2));
                    comment_tv.setText(infos.get(currentPosition).getCommentNumber()+"评论");
                }
                break;
            case 2:
                if (data != null && data.getExtras() != null) {
                    boolean isShow = data.getExtras().getBoolean("isShow");
                    if (isShow)
                        Toast.makeText(this, "下拉刷新可以看到刚刚上传的内容哦", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Shared QQ callback: successful responses go through doComplete, which subclasses override,
     * and errors or cancellation show a toast.
     */
    public class BaseUIListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // The cast assumes the SDK hands back a JSONObject for this request.
            JSONObject obj = (JSONObject) response;
            doComplete(obj);
        }

        protected void doComplete(JSONObject obj) {
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(MyGuanzhuDetailActivity.this, e.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(MyGuanzhuDetailActivity.this, "取消操作", Toast.LENGTH_SHORT).show();
        }

    }

}
