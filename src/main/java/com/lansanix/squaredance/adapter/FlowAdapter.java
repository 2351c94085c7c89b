/*
 * Shows one video item per row and plays it through a single shared ExoPlayer that moves between
 * item views. The first holder attached to the window gets the player and starts item 0. Later
 * attaches are remembered in newViewHolder, and when the current holder detaches the player
 * switches to that holder. setStartPlayPosition loads and plays another item, while the player
 * listener hides the current cover on the first rendered frame and picks a resize mode from the
 * video's shape. Like buttons save or delete HomeBean rows through LitePal, keyed by video URL,
 * and release frees the player.
 */
package com.lansanix.squaredance.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.lansanix.common.util.MyLog;
import com.lansanix.squaredance.R;
import com.lansanix.squaredance.bean.HomeBean;
import com.lansanix.squaredance.other.DataHelper;

import java.util.List;

import org.litepal.LitePal;

/**
 * 流
 */
public class FlowAdapter extends BaseAdapter<HomeBean, FlowAdapter.ViewHolder> {

    /**
     * One adapter-wide flag, so slow mode set on any row applies to the shared player for every
     * item; attach refreshes each row's icon from it.
     */
    private boolean isSlowModeOn;
    /**
     * Current playback parameters; only the speed is changed, toggling between 1.0 and 0.5.
     */
    private PlaybackParameters param;
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    /**
     * Holder whose PlayerView currently shows the player; the listener callbacks act on it, and
     * null means the next attach claims the player.
     */
    private ViewHolder currentViewHolder;
    /**
     * Index last started by setStartPlayPosition; it starts at 0, which matches the item 0 that
     * the first attach plays.
     */
    private int currentPosition;

    public FlowAdapter(Context context) {
        player = new SimpleExoPlayer.Builder(context).build();
        param = new PlaybackParameters(1.0f);
        player.setPlaybackParameters(param);
        // Loops the current item until another source replaces it.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "SquareDance"));
        // Loaded once and reused for every cover fade in the listener below.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_alpha);

        player.addListener(new Player.Listener() {

            @Override
            public void onRenderedFirstFrame() {
                // The cover is hidden only once video is on screen, so the still image shows while
                // the item buffers.
                if(currentViewHolder != null) {
                    currentViewHolder.cover.setVisibility(View.GONE);
                    currentViewHolder.cover.startAnimation(animation);
                }
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
                MyLog.d("SurfaceSize " + width + "," + height);
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                if(currentViewHolder != null && currentViewHolder.playerView != null) {
                    // Landscape video such as 1920x1080 fills the width and keeps its aspect
                    // ratio; portrait or square video such as 720x1280 is zoomed to fill the view,
                    // cropping the overflow.
                    if(videoSize.width > videoSize.height) {
                        currentViewHolder.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                    }else {
                        currentViewHolder.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    }
                    // The "update" payload routes to the payload overload of onBindViewHolder,
                    // which only re-lays out the player view instead of rebinding the row.
                    notifyItemChanged(currentPosition, "update");
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full bind, which the base class delegates to the two-argument
        // onBindViewHolder.
        if(payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        }else {
            // Re-lays out currentViewHolder's player view so that a newly set resize mode takes
            // effect.
            currentViewHolder.playerView.requestLayout();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flow_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads the data list directly, so position must be within data.
        HomeBean bean = data.get(position);
        holder.name.setText(bean.getName() == null ? "" : bean.getName());
        // Portrait items, as judged by DataHelper.isPort, use imgUrl2 cropped to fill; others use
        // imgUrl fitted inside the view.
        if(DataHelper.isPort(bean)) {
            holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(holder.cover).load(bean.getImgUrl2()).into(holder.cover);
            MyLog.d("加载竖屏图片" + bean.getImgUrl2());
        }else {
            holder.cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(holder.cover).load(bean.getImgUrl()).into(holder.cover);
            MyLog.d("加载横屏图片" + bean.getImgUrl());
        }
        // Toggles the shared player between 0.5x and 1x. Because the flag is adapter-wide, other
        // rows' icons change only when they are next attached.
        holder.slow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSlowModeOn) {
                    param = param.withSpeed(1f);
                    holder.slow.setImageResource(R.drawable.ic_slow);
                } else {
                    param = param.withSpeed(0.5f);
                    holder.slow.setImageResource(R.drawable.ic_slow_s);
                }
                isSlowModeOn = !isSlowModeOn;
                player.setPlaybackParameters(param);
            }
        });
        // Forwards the back tap to the item listener with this row's bean and the position
        // captured at bind.
        holder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(v, bean, position);
                }
            }
        });
        // Each tap asks LitePal for the stored state. An existing row with this video URL is
        // deleted and the heart cleared; otherwise a new HomeBean is saved and the heart animates.
        holder.like.setOnClickListener(v -> {
            HomeBean videobean = isLikeVideo(bean);
            if(videobean != null) {
                ((ImageView) v).setImageResource(R.drawable.ic_like_blank);
                videobean.delete();
            }else {
                v.startAnimation(AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.anim_beat));
                ((ImageView) v).setImageResource(R.drawable.ic_like_pink);
                // Saves a fresh bean holding copies of the image URL, video URL, name, tags and
                // count, rather than saving the list item itself.
                videobean = new HomeBean();
                videobean.setImgUrl(bean.getImgUrl());
                videobean.setVideoUrl(bean.getVideoUrl());
                videobean.setName(bean.getName());
                videobean.setTags(bean.getTags());
                videobean.setCount(bean.getCount());
                videobean.save();
            }
        });
        // Sets the heart from the database on every bind, because a recycled holder still shows
        // the previous row's icon.
        if (isLikeVideo(bean) != null) {
            holder.like.setImageResource(R.drawable.ic_like_pink);
        }else {
            holder.like.setImageResource(R.drawable.ic_like_blank);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The cover is shown again on every attach, so a recycled holder doesn't reveal an old
        // frame before the first frame renders.
        holder.cover.setVisibility(View.VISIBLE);
        if (isSlowModeOn) {
            holder.slow.setImageResource(R.drawable.ic_slow_s);
        } else {
            holder.slow.setImageResource(R.drawable.ic_slow);
        }
        // The first holder attached while none is current takes the player and starts data[0],
        // whatever its own position is.
        if(currentViewHolder == null) {
            currentViewHolder = holder;
            holder.playerView.setPlayer(player);
            if (data != null && data.size() > 0) {
                startPlay(data.get(0));
            }
        }else {
            // Later attaches only become the next target; the most recently attached holder
            // receives the player when the current one detaches.
            newViewHolder = holder;
        }
    }

    /**
     * Holder that takes over the player when currentViewHolder detaches; it is set by each attach
     * after the first.
     */
    private ViewHolder newViewHolder;
    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        MyLog.d("view detach");
        // When the playing holder leaves the window, the player's output moves to the most
        // recently attached holder, which becomes current. With none, the next attach takes it.
        if(holder == currentViewHolder) {
            MyLog.d("切换");
            // After stop the player has to be prepared again, which setStartPlayPosition does
            // through startPlay.
            player.stop();
            // With a null new view, switchTargetView only detaches the player from the old view.
            PlayerView.switchTargetView(player, currentViewHolder.playerView, newViewHolder == null ? null : newViewHolder.playerView);
            currentViewHolder.playerView.destroyDrawingCache();
            // May become null here; the next attach then claims the player and restarts item 0.
            currentViewHolder = newViewHolder;
        }
    }

    /**
     * 设置播放的位置
     */
    public void setStartPlayPosition(int position) {
        // Ignores the current index and out-of-range values. For example, with 5 items, -1 and 5
        // do nothing, and 0 does nothing right after the first attach because currentPosition
        // already starts at 0.
        if(currentPosition != position && position >= 0 && position < getItemCount()) {
            currentPosition = position;
            // Stops the old item before the new source is set and prepared.
            player.stop();
            startPlay(data.get(position));
        }
    }

    /**
     * 预准备视频
     */
    private void playerPrepare(HomeBean bean) {
        // 预准备资源
        if (TextUtils.isEmpty(bean.getVideoUrl())) return;
        // Wraps the URL in a progressive source on the user-agent data source factory. prepare
        // starts loading, and playback waits for playWhenReady.
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(bean.getVideoUrl()));
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaItem);
        player.setMediaSource(mediaSource);
        player.prepare();
    }

    /**
     * 开始播放视频
     */
    private void playerStart() {
        // 开始播放
        player.setPlayWhenReady(true);
    }

    /**
     * 停止播放视频
     */
    private void playerStop() {
        // 停止播放
        player.setPlayWhenReady(false);
    }

    /**
     * 开始播放视频
     */
    private void startPlay(HomeBean bean) {
        // Prepares, then sets playWhenReady, so the item plays as soon as enough is buffered. An
        // empty URL sets no source, and nothing new plays.
        playerPrepare(bean);
        playerStart();
    }

    // 是否喜欢该视频
    private HomeBean isLikeVideo(HomeBean bean) {
        // Beans without a video URL are never found, so the like button treats them as not liked.
        if (bean == null || bean.getVideoUrl() == null) return null;
        // Matches stored likes by video URL only; limit(1) returns one row even if several share
        // the URL.
        List<HomeBean> videoBean = LitePal.where("videoUrl = ? ", bean.getVideoUrl()).limit(1).find(HomeBean.class);
        MyLog.d("查询到数据：" + videoBean.size());
        if (videoBean.size() > 0) return videoBean.get(0);
        return null;
    }

    @Override
    public void release() {
        super.release();
        // After this the player is null, so the adapter can't play again.
        player.release();
        player = null;
        dataSourceFactory = null;
        currentViewHolder = null;
        newViewHolder = null;
    }

    /**
     * Caches the row's views, looked up by id once per holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private PlayerView playerView;
        private ImageView cover;
        private ImageView back;
        private ImageView like;
        private ImageView slow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.fj_name);
            playerView = itemView.findViewById(R.id.fj_player_view);
            cover = itemView.findViewById(R.id.fj_cover);
            like = itemView.findViewById(R.id.fj_like);
            back = itemView.findViewById(R.id.back);
            slow = itemView.findViewById(R.id.fj_slow);
        }
    }

}
