/*
 * Extends ListView with a text header that grows as the user drags down from the top, and a text
 * footer that appears when the list is scrolled to its end. onTouchEvent moves the pull state from
 * STATE_IDLE through STATE_PULL and STATE_RELEASE to STATE_REFRESHING, and resizes the header
 * through showHeader. onScrollStateChanged sets loadingMore and reveals the footer. Both paths
 * report to the OnRefreshListener, and the caller must call completeRefresh to collapse the header
 * and hide the footer before either callback can fire again.
 */
package cn.quavotia.component.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.utils.QuavotiaUtils;

/**
 * 下拉刷新、上拉加载更多的ListView (头部占第0个位置)
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Each callback stays pending until completeRefresh: state and loadingMore block a second call
     * in the meantime.
     */
    public interface OnRefreshListener {
        void onPullRefresh();

        void onLoadingMore();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final TextView header;
    private final TextView footer;
    private final int headerHeight;
    private OnRefreshListener listener;
    private int state = STATE_IDLE;
    private boolean loadingMore = false;
    /**
     * A value of -1 means no gesture start point has been recorded yet.
     */
    private float downY = -1;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = QuavotiaUtils.dip2px(context, 48);
        header = createTip(context);
        // The header starts at height 0, so it takes no space but still occupies list position 0.
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Passing false makes the header row not selectable.
        addHeaderView(header, null, false);
        footer = createTip(context);
        footer.setMinHeight(headerHeight);
        footer.setText(R.string.info_loading_more);
        addFooterView(footer, null, false);
        showHeader(0);
        footer.setVisibility(GONE);
        // The view listens to its own scroll events, so setting a different scroll listener later
        // turns off load-more.
        setOnScrollListener(this);
    }

    private TextView createTip(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 头部露出的高度 (0 为隐藏)
     */
    private void showHeader(int offset) {
        // The header is revealed or hidden by resizing its layout params. Its text follows the
        // current state, so callers must set state before calling.
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = offset;
        header.setLayoutParams(params);
        if (state == STATE_REFRESHING) {
            header.setText(R.string.info_refreshing);
        } else if (state == STATE_RELEASE) {
            header.setText(R.string.info_release_to_refresh);
        } else {
            header.setText(R.string.info_pull_to_refresh);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If no DOWN was recorded, the first MOVE becomes the start point, so dy starts at
                // 0.
                if (downY < 0) {
                    downY = ev.getY();
                }
                // Halving the drag makes the header trail the finger. For example, a 200 px move
                // gives dy 100, which reaches STATE_RELEASE if headerHeight is 96 px.
                float dy = (ev.getY() - downY) / 2;
                // Pulling only counts while the header row is the first visible position, the drag
                // is downward, and no refresh is already running.
                if (state != STATE_REFRESHING && getFirstVisiblePosition() == 0 && dy > 0) {
                    state = dy >= headerHeight ? STATE_RELEASE : STATE_PULL;
                    showHeader((int) dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // Releasing past the threshold locks the header at full height and notifies the
                // listener. Releasing short of it collapses the header. CANCEL is handled the same
                // as UP.
                if (state == STATE_RELEASE) {
                    state = STATE_REFRESHING;
                    showHeader(headerHeight);
                    if (listener != null) {
                        listener.onPullRefresh();
                    }
                } else if (state == STATE_PULL) {
                    state = STATE_IDLE;
                    showHeader(0);
                }
                break;
            default:
                break;
        }
        // The superclass still runs, so normal list scrolling keeps working during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more starts only when scrolling has stopped, no load or refresh is running, at
        // least one data row exists besides the header and footer, and the last position (the
        // footer) is visible.
        if (scrollState == SCROLL_STATE_IDLE && !loadingMore && state != STATE_REFRESHING
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= getCount() - 1) {
            loadingMore = true;
            footer.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onLoadingMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 刷新或加载完成
     */
    public void completeRefresh() {
        // Resets both the pull state and loadingMore, so one call ends either kind of loading.
        state = STATE_IDLE;
        loadingMore = false;
        footer.setVisibility(GONE);
        showHeader(0);
    }
}
