/*
 * Plays one video from the HomeBean passed in the intent, shows its title, counts, cover and like
 * state, and lists related videos fetched from the network. Tapping a related item swaps in its
 * bean and restarts playback with the same player. init builds the looping player once and reads
 * the bean, so it must run before initView, which binds the views and attaches the player.
 * Fullscreen for portrait videos swaps layouts in place; for landscape videos it requests an
 * orientation and leaves the rebuild to onConfigurationChanged. Every setContentView is followed
 * by initView and initListener, because every view field and click listener belongs to the
 * replaced layout.
 */
package com.lansanix.squaredance.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.lansanix.common.da.DyStar;
import com.lansanix.common.da.csj.BlsBean;
import com.lansanix.common.get.HsGets;
import com.lansanix.common.get.MyResponse;
import com.lansanix.common.util.MyLog;
import com.lansanix.squaredance.MData;
import com.lansanix.squaredance.R;
import com.lansanix.squaredance.adapter.VideoAdapter;
import com.lansanix.squaredance.bean.HomeBean;
import com.lansanix.squaredance.decoration.OneLineDecoration;
import com.lansanix.squaredance.other.DataHelper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import org.litepal.LitePal;

/**
 * 视频播放页面
 * 1.支持横竖屏切换播放
 * 2.包含简单的播放控制
 */
public class VideoActivity extends AppCompatActivity {

    /**
     * Reassigned by each initView; the player listener reads whichever PlayerView is current.
     */
    private PlayerView playerView;

    /**
     * In fullscreen, title points at the TextView inside the player overlay rather than the page
     * title.
     */
    private TextView title;
    private ImageView like;
    private TextView count;
    private TextView loveCount;
    private ImageView cover;
    private RecyclerView recyclerView;

    /**
     * Built once in init and reused by every playerPrepare call, including after item switches.
     */
    private DataSource.Factory dataSourceFactory;

    private SimpleExoPlayer player;

    /**
     * The video currently shown; onItemClick replaces it, and likes, counts and playback all read
     * it.
     */
    private HomeBean bean;
    private List<HomeBean> beanList;


    private ImageView back;
    private ImageButton full;

    /**
     * Sent as the pagesize parameter of the list request, with currentPage as the page parameter.
     */
    private final int PAGE_SIZE = 10;
    private int currentPage;

    private VideoAdapter adapter;

    /**
     * Toggled by the full button and cleared by onBackPressed; it also decides whether
     * onVideoSizeChanged resizes the inline player.
     */
    private boolean isFullScreen = false;
    /**
     * Set from the decoded video size; width less than height counts as portrait, so a square
     * video counts as landscape.
     */
    private boolean videoIsPort = false;
    /**
     * Cleared by orientation changes so rebuilt views do not cover a video that is already
     * rendering; onItemClick sets it again for the new video.
     */
    private boolean showCover = true;


    /**
     * Returns early when DyStar reports ads off; any exception is swallowed so an ad failure never
     * stops the screen from opening.
     */
    private void loadAd(){
        try {
            if (!DyStar.get().isad()) {
                return;
            }
            new BlsBean()
                    .loadAd(this, findViewById(R.id.act_video_bls_ll),
                            DyStar.get().gother("bann_code"), 600, 100);
        } catch (Exception ignored) {  }
    }
    /**
     * init runs inside a try because a missing extras bundle or bean throws there; the toast shows
     * the error and the return stops the setup below from reading a null bean or player.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        MyLog.d("videoActivity 创建");
        try {
            init();
        } catch (Exception e) {
            Toast.makeText(this, "无法加载视频数据:" + e.toString(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        loadAd();
        initStatusBar(isFullScreen);
        initView(isFullScreen);
        initListener();
        loadRecyclerData();

        // Playback starts last, after initView has attached the player to a PlayerView.
        startPlay();

    }

    private void init() {
        // This player outlives every layout swap and is released only in onDestroy.
        player = new SimpleExoPlayer.Builder(this).build();
        // 配置单个视频循环
        player.setRepeatMode(Player.REPEAT_MODE_ONE);

        // 创建数据源
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "SquareDance"));
        adapter = new VideoAdapter();

        // getExtras() returning null throws here, and onCreate turns that into a toast and finish.
        bean = (HomeBean) getIntent().getExtras().getSerializable("data");
        // The page extra defaults to 1, and 0 is mapped to 1: page=0 gives currentPage 1, page=3
        // gives 3.
        int index = getIntent().getIntExtra("page", 1);
        currentPage = index == 0 ? 1 : index;

        // Throws NullPointerException with this message, which the onCreate toast shows.
        Objects.requireNonNull(bean, "缺少Bean数据");

        player.addListener(new Player.Listener() {

            @Override
            public void onRenderedFirstFrame() {
                // Hides the placeholder once real video is drawn; the null check covers a frame
                // arriving before initView has bound the cover.
                if (cover != null) {
                    cover.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {

                Toast.makeText(VideoActivity.this, "播放出错:" + error.getErrorCodeName(), Toast.LENGTH_SHORT).show();
                MyLog.d("播放出错" + error.getMessage());
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Keeps the screen awake only while playing; playerView is null until initView
                // runs.
                if (playerView == null) return;
                playerView.setKeepScreenOn(isPlaying);
            }

            @Override
            public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
                MyLog.d("width = " + videoSize.width + ",height=" + videoSize.height + ",ration=" + videoSize.pixelWidthHeightRatio);

                videoIsPort = videoSize.width < videoSize.height;

                // Only the inline layout is resized, by setting the dimensions of the PlayerView's
                // parent; fullscreen keeps its layout sizes.
                if (!isFullScreen) {


                    int width = playerView.getWidth();
                    int height;

                    // Portrait videos, and a zero width, which would otherwise divide by zero
                    // below, get the fixed dp_422 height.
                    if (videoSize.width == 0 || videoIsPort) {
                        height = (int) getResources().getDimension(R.dimen.dp_422);
                        MyLog.d("up----" + height);
                    } else {
                        // Scales the height to the view width with integer division: a 1920x1080
                        // video in a 1080-wide view gives 1080*1080/1920 = 607.
                        height = videoSize.height * playerView.getWidth() / videoSize.width;
                        MyLog.d("vw=" + videoSize.width + ",vh=" + videoSize.height + ",rt=" + (float) videoSize.width / videoSize.height);
                        MyLog.d("pw=" + width + ",ph=" + height + ",pt=" + (float) width / height);
                    }

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    ((ViewGroup) playerView.getParent()).setLayoutParams(params);


                }

                if (videoIsPort) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                } else {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                }
            }
        });

    }


    /**
     * Full mode uses short-edges cutout mode on API 28 and above, lays out behind the system bars,
     * sets FLAG_FULLSCREEN and hides the action bar; normal mode undoes the cutout mode and
     * FLAG_FULLSCREEN, paints a black status bar and shows the action bar.
     */
    private void initStatusBar(boolean full) {
        Window window = getWindow();
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (full) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                MyLog.d("in----");
                attrs.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attrs);
            }
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            }
            // The bit is cleared in the attributes copy, so setAttributes below applies it
            // together with the cutout change.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(attrs);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so this flag comes first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
        }
    }

    /**
     * Rebinds every view from the current layout. back and full are found inside the PlayerView's
     * controller, so they exist in both layouts. The fullscreen branch skips counts, like state
     * and the list, and the cover follows showCover in both branches.
     */
    private void initView(boolean isFull) {


        playerView = findViewById(R.id.fj_player_view);
        playerView.setPlayer(player);
        cover = findViewById(R.id.fj_cover);


        title = findViewById(R.id.fj_title);
        like = findViewById(R.id.fj_like);
        count = findViewById(R.id.fj_count);
        loveCount = findViewById(R.id.fj_love);
        recyclerView = findViewById(R.id.fj_recyclerView);

        back = playerView.findViewById(R.id.back);
        full = playerView.findViewById(R.id.exo_fullscreen);

        if (isFull) {
            title = playerView.findViewById(R.id.title);
            full.setImageResource(R.drawable.exo_ic_fullscreen_exit);
        } else {
            MyLog.d("is not full");
            title = findViewById(R.id.fj_title);
            full.setImageResource(R.drawable.exo_ic_fullscreen_enter);
            // Null counts are shown as "0" rather than left blank.
            count.setText(bean.getCount() == null ? "0" : bean.getCount());
            loveCount.setText(bean.getLoveCount() != null ? bean.getLoveCount() : "0");

            // This local shadows the bean field and is only checked for null to pick the like
            // icon.
            HomeBean bean = isLikeVideo();
            if (bean != null)
                like.setImageResource(R.drawable.ic_like_pink);
            else
                like.setImageResource(R.drawable.ic_like_blank);


            // The same adapter is reattached to each new RecyclerView, so its items survive layout
            // swaps.
            adapter.setListener(this::onItemClick);
            recyclerView.addItemDecoration(new OneLineDecoration((int) getResources().getDimension(R.dimen.dp_10),
                    (int) getResources().getDimension(R.dimen.dp_10)));
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);

            if (beanList != null) {
                adapter.notifyDataSetChanged();
            } else {
                loadRecyclerData();
            }

        }

        title.setText(bean.getName() == null ? "" : bean.getName());

        if (showCover) {
            cover.setVisibility(View.VISIBLE);
            Glide.with(this).load(bean.getImgUrl()).into(cover);
        } else {
            cover.setVisibility(View.GONE);
        }


    }


    /**
     * Must run after every initView, because the click targets are new view instances. The full
     * button flips isFullScreen and passes the new value on.
     */
    private void initListener() {
        full.setOnClickListener(v -> setPlayerOrientation(isFullScreen ^= true));

        back.setOnClickListener(v -> {
            // Calls the superclass directly, so the back icon leaves the screen even in
            // fullscreen, skipping this class's onBackPressed.
            super.onBackPressed();
        });

        // like may be null, so its listener is only set when the view was found.
        if (like != null)
            like.setOnClickListener(this::onLikeClick);
    }

    private void setPlayerOrientation(boolean full) {

        showCover = false;

        // Detaches the player from the old PlayerView; the next initView attaches it to the new
        // one.
        playerView.setPlayer(null);
        MyLog.d("更改方向 ");
        MyLog.d("全屏？" + full);
        if (full) {
            MyLog.d("视频为竖屏？" + videoIsPort);
            // Portrait videos stay in portrait and only swap to the fullscreen layout; landscape
            // videos rotate the screen, and the views are rebuilt in onConfigurationChanged.
            if (videoIsPort) {
                setContentView(R.layout.activity_video_full_port);
                initView(true);
                initStatusBar(true);
                initListener();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (videoIsPort) {
                setContentView(R.layout.activity_video);
                initView(false);
                initStatusBar(false);
                initListener();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

    }


    /**
     * 查找本地是否存在点赞过该视频
     * @return 失败返回null
     */
    private HomeBean isLikeVideo() {
        // Looks up at most one saved row whose videoUrl matches exactly; a missing bean or URL
        // returns null without a query, and any match means liked.
        if (bean != null && bean.getVideoUrl() != null) {
            List<HomeBean> beanList = LitePal.where("videoUrl = ? ", bean.getVideoUrl())
                    .limit(1)
                    .find(HomeBean.class);
            MyLog.d("查询到数据：" + beanList.size());
            if (beanList.size() > 0) return beanList.get(0);
        }
        return null;
    }


    /**
     * 从网络加载相关视频数据
     */
    private void loadRecyclerData() {

        // Posts page and pagesize as name/value pairs. Only byte[] responses are used, decoded as
        // UTF-8, and a parse failure is ignored, leaving the list as it was.
        HsGets.get(this).post(MData.getListApi(), new MyResponse() {
            @Override
            public void response(Object data) {
                if (data instanceof byte[]) {
                    try {
                        String result = new String((byte[]) data, StandardCharsets.UTF_8);
                        MyLog.d(">>>>" + result);
                        List<HomeBean> beans = DataHelper.json2BeanList(result);
                        adapter.setItem(beans);
                        adapter.notifyDataSetChanged();
                    } catch (Exception ignored) {
                    }
                }
            }
        },
                "page", String.valueOf(currentPage),
                "pagesize", String.valueOf(PAGE_SIZE));
    }

    private void playerPrepare() {

        // A null or empty URL returns before touching the player, so the previously set media
        // stays in place.
        if (TextUtils.isEmpty(bean.getVideoUrl())) return;
        MediaItem item = MediaItem.fromUri(Uri.parse(bean.getVideoUrl()));
        // A progressive source reads the URL as a single media file through the shared data source
        // factory.
        ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(item);
        player.setMediaSource(source);
        // prepare starts loading; playback begins once playWhenReady is set in playerStart.
        player.prepare();
        MyLog.d("播放" + bean.getVideoUrl());
    }

    private void playerStart() {
        player.setPlayWhenReady(true);
    }

    private void playerStop() {
        player.setPlayWhenReady(false);
    }


    /**
     * Setting a new source replaces the old one, so this also switches videos when onItemClick
     * calls it.
     */
    private void startPlay() {
        playerPrepare();
        playerStart();
    }


    private void onLikeClick(View v) {
        // Unliking deletes the stored row; liking plays the beat animation and saves a new
        // HomeBean with image, URL, name, tags and count copied from the current bean.
        if (!(v instanceof ImageView)) return;
        HomeBean bean = isLikeVideo();
        if (bean != null) {
            // 清除点赞信息
            ((ImageView) v).setImageResource(R.drawable.ic_like_blank);
            bean.delete();
        } else {
            // 保存点赞信息
            v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_beat));
            ((ImageView) v).setImageResource(R.drawable.ic_like_pink);
            HomeBean bean2 = new HomeBean();
            bean2.setImgUrl(this.bean.getImgUrl());
            bean2.setVideoUrl(this.bean.getVideoUrl());
            bean2.setName(this.bean.getName());
            bean2.setTags(this.bean.getTags());
            bean2.setCount(this.bean.getCount());
            bean2.save();
        }
    }

    /**
     * 点击切换视频时，回调方法
     *
     * @param v      视图
     * @param bean   视图绑定的数据实体
     * @param pos    视图的position
     */
    public void onItemClick(View v, HomeBean bean, int pos) {
        // Each view is null-checked before use, and the like icon is looked up again for the new
        // bean's URL.
        this.bean = bean;
        showCover = true;
        // 设置数据
        if (title != null)
            title.setText(bean.getName() == null ? "" : bean.getName());
        if (count != null)
            count.setText(bean.getCount() == null ? "0" : bean.getCount());
        if (loveCount != null)
            loveCount.setText(this.bean.getLoveCount() != null ? this.bean.getLoveCount() : "0");
        if (cover != null) {
            cover.setVisibility(View.VISIBLE);
            Glide.with(cover).load(bean.getImgUrl()).into(cover);
        }

        if (VideoActivity.this.like != null) {
            HomeBean b = isLikeVideo();
            if (b != null)
                like.setImageResource(R.drawable.ic_like_pink);
            else
                like.setImageResource(R.drawable.ic_like_blank);
        }

        // Restarts with the new bean's URL on the same looping player.
        if (player != null)
            startPlay();
    }


    /**
     * Both orientations reload activity_video: portrait rebinds the inline views with a visible
     * status bar, and landscape rebinds the fullscreen views. The status bar is set before the
     * layout here.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyLog.d("config change");
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            MyLog.d("change");
            initStatusBar(false);
            setContentView(R.layout.activity_video);
            initView(false);
            initListener();
        } else {
            initStatusBar(true);
            setContentView(R.layout.activity_video);
            initView(true);
            initListener();
        }
    }

    /**
     * In fullscreen, back exits fullscreen instead of leaving; the flag is cleared first so the
     * rebuilt views are not fullscreen.
     */
    @Override
    public void onBackPressed() {
        // 触发返回按钮
        if (isFullScreen) {
            isFullScreen = false;
            setPlayerOrientation(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The null checks cover onCreate calling finish after init threw before every field was set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null)
            player.release();
        if (beanList != null)
            beanList.clear();
        if (adapter != null)
            adapter.release();
    }
}
