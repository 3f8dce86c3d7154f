/*
 * Shows one poem's detail on five switchable tabs, plus an optional favorite toggle. onCreate
 * reads the poem id from "param_1_" and finishes the screen when it is empty; it then finds the
 * views, starts the async load, and asks to render the first tab. The loaded PoemDetail is kept in
 * the poem field, which every render and favorite path checks for null. Each tab handler first
 * marks its icon with setST and then fills the content with initData. Every render also re-checks
 * the favorite state on the server, and showFav flips that state with save or delete calls.
 */
package cn.quavotia.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.admin.LoginActivity;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.IdiomInterface;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.search.model.BaseResponse;
import cn.quavotia.search.model.PoemDetail;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ShowPoemDetailActivity extends BaseActivity {

    /**
     * Id string taken from the intent; it is used for the detail request and the favorite check,
     * while saving and deleting use the loaded poem's own id.
     */
    private String poemId;

    /**
     * One constant per tab. initData reads ZW from getYuanwen, ZS from getZhujie, YW from
     * getYiwen, SX from getShangxi and ZZ from getAuthorDetail.
     */
    private enum ST {
        ZW, ZS, YW, SX, ZZ
    }

    TextView tvPoemContent;
    TextView tvPoemName;
    TextView tvAuthorName;

    ImageView ivZhengwen;
    LinearLayout rlZhengwen;
    ImageView ivZhushi;
    LinearLayout rlZhushi;
    ImageView ivYiwen;
    LinearLayout rlYiwen;
    ImageView ivShangxi;
    LinearLayout rlShangxi;
    ImageView ivZuozhe;
    LinearLayout rlZuozhe;
    LinearLayout rlPoemDetailType;


    /**
     * 收藏图标
     */
    protected ImageButton ibFav;


    /**
     * Read from the same boolean resource as the idiom screen; every favorite method returns early
     * while it is false.
     */
    private boolean enableFav = false;

    /**
     * 收藏或者取消收藏
     *
     * @param view
     */
    public void showFav(View view) {
        if (!enableFav) {
            return;
        }
        SettingDao instance = SettingDao.getInstance(getApplicationContext());
        String userToken = instance.getValue("KEY_LOGIN_USER_UNION_ID");
        // A user who is not logged in is sent to the login screen with a toast, and no request is
        // made.
        if (StringUtils.isEmpty(userToken)) {
            startActivity(new Intent(this, LoginActivity.class));
            ToastUtils.showSystemLongToast(this, "请先登录");
            return;
        }
        // 诗词尚未加载完成
        if (poem == null) {
            return;
        }

        Map<String, String> param = new HashMap<>();

        param.put("deviceId", userToken);
        param.put("poemId", String.valueOf(poem.getId()));

        IdiomInterface idiomService = RetrofitUtils.buildIdiomServer().create(IdiomInterface.class);

        // The request is picked from the local flag, which changes only in the success callback,
        // so quick repeat taps send the same request.
        if (poem.isMyfav()) {
            idiomService.deleteFavPoem(param).enqueue(new QuavotiaCallback<BaseResponse<Boolean>>() {
                @Override
                public void onSuccess(BaseResponse<Boolean> response) {
                    poem.setMyfav(false);
                    refreshFav();
                    ToastUtils.showSystemLongToast(getApplicationContext(), "取消收藏");
                }
            });
        } else {

            idiomService.saveFavPoem(param).enqueue(new QuavotiaCallback<BaseResponse<Boolean>>() {
                @Override
                public void onSuccess(BaseResponse<Boolean> response) {
                    poem.setMyfav(true);
                    refreshFav();
                    ToastUtils.showSystemLongToast(getApplicationContext(), "收藏成功");
                }
            });

        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_poem_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeaderText("诗词详情");

        poemId = getIntent().getStringExtra("param_1_");
        // A missing id ends the screen before any views are found or requests are sent.
        if (StringUtils.isEmpty(poemId)) {
            finish();
            return;
        }


        initView();
        loadData();
        // poem is only assigned in the loadData callback, so this call normally returns at once;
        // the callback then renders the first tab.
        initData(ShowPoemDetailActivity.ST.ZW);
    }

    private void initView() {
        tvPoemContent = (TextView) findViewById(R.id.tv_poem_content);
        tvPoemName = (TextView) findViewById(R.id.tv_poem_name);
        tvAuthorName = (TextView) findViewById(R.id.tv_author_name);

        ivZhengwen = (ImageView) findViewById(R.id.iv_zhengwen);
        rlZhengwen = (LinearLayout) findViewById(R.id.rl_zhengwen);
        ivZhushi = (ImageView) findViewById(R.id.iv_zhushi);
        rlZhushi = (LinearLayout) findViewById(R.id.rl_zhushi);
        ivYiwen = (ImageView) findViewById(R.id.iv_yiwen);
        rlYiwen = (LinearLayout) findViewById(R.id.rl_yiwen);
        ivShangxi = (ImageView) findViewById(R.id.iv_shangxi);
        rlShangxi = (LinearLayout) findViewById(R.id.rl_shangxi);
        ivZuozhe = (ImageView) findViewById(R.id.iv_zuozhe);
        rlZuozhe = (LinearLayout) findViewById(R.id.rl_zuozhe);
        rlPoemDetailType = (LinearLayout) findViewById(R.id.rl_poem_detail_type);


        // The first tab's icon is selected before any data arrives.
        setST(ShowPoemDetailActivity.ST.ZW);
        tvPoemContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        enableFav = getResources().getBoolean(R.bool.config_enable_idiom_fav);
        ibFav = (ImageButton) findViewById(R.id.ib_idiom_fav);
        if (enableFav) {
            ibFav.setVisibility(View.VISIBLE);
        }


    }


    private void setST(ST st) {
        // Exactly one icon ends up selected, the one matching st.
        ivZhengwen.setSelected(st == ST.ZW);
        ivZhushi.setSelected(st == ST.ZS);
        ivYiwen.setSelected(st == ST.YW);
        ivShangxi.setSelected(st == ST.SX);
        ivZuozhe.setSelected(st == ST.ZZ);
    }

    private void initData(ST st) {
        if (poem == null) {
            return;
        }

        tvPoemName.setText(poem.getMingcheng());
        // Builds the author line, e.g. dynasty "X" and author "Y" give "[X]  Y"; an empty dynasty
        // leaves just the two spaces before the author.
        String tempAuthorNameStr = (TextUtils.isEmpty(poem.getChaodai()) ? "" : "[" + poem.getChaodai() + "]") + "  " + poem.getZuozhe();
        tvAuthorName.setText(tempAuthorNameStr);
        String contentStr = "";
        // Left alignment and a hidden author line are the defaults, and only the ZW branch centers
        // the text and shows the author.
        tvPoemContent.setGravity(Gravity.LEFT);
        tvAuthorName.setVisibility(View.GONE);
        if (st == ST.ZW) {
            contentStr = poem.getYuanwen();

            if (!TextUtils.isEmpty(contentStr)) {
                // Four trailing newlines leave blank space below the text; empty content is
                // replaced by the "no such content" notice instead.
                contentStr += "\n\n\n\n";
            } else {
                contentStr = "您当前查看的诗没有该内容";
            }
            tvPoemContent.setGravity(Gravity.CENTER_HORIZONTAL);
            tvAuthorName.setVisibility(View.VISIBLE);
        } else if (st == ST.ZS) {
            contentStr = poem.getZhujie();
            // Empty content is centered so that the notice sits in the middle, while real content
            // is left-aligned.
            tvPoemContent.setGravity(TextUtils.isEmpty(contentStr) ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
            if (!TextUtils.isEmpty(contentStr)) {
                contentStr += "\n\n\n\n";
            } else {
                contentStr = "您当前查看的诗没有该内容";
            }
        } else if (st == ST.YW) {
            contentStr = poem.getYiwen();
            tvPoemContent.setGravity(TextUtils.isEmpty(contentStr) ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
            if (!TextUtils.isEmpty(contentStr)) {
                contentStr += "\n\n\n\n";
            } else {
                contentStr = "您当前查看的诗没有该内容";
            }
        } else if (st == ST.SX) {
            contentStr = poem.getShangxi();
            tvPoemContent.setGravity(TextUtils.isEmpty(contentStr) ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
            if (!TextUtils.isEmpty(contentStr)) {
                contentStr += "\n\n\n\n";
            } else {
                contentStr = "您当前查看的诗没有该内容";
            }
        } else if (st == ST.ZZ) {
            contentStr = "";
            // Alignment is decided on the empty string set just above, so this tab is always
            // centered, whatever the author text holds.
            tvPoemContent.setGravity(TextUtils.isEmpty(contentStr) ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
            contentStr = poem.getAuthorDetail();
            if (!TextUtils.isEmpty(contentStr)) {
                contentStr += "\n\n\n\n";
            } else {
                contentStr = "您当前查看的诗没有该内容";
            }
        }
        tvPoemContent.setText(contentStr);
        // Every tab switch re-runs the favorite check, so each switch sends another request when
        // the feature is on and the user is logged in.
        loadFavState();
    }


    public void showZhengwen(View view) {
        setST(ST.ZW);
        initData(ST.ZW);
    }

    public void showZhushi(View view) {
        setST(ST.ZS);
        initData(ST.ZS);
    }

    public void showYiwen(View view) {
        setST(ST.YW);
        initData(ST.YW);
    }

    public void showShangxi(View view) {
        setST(ST.SX);
        initData(ST.SX);
    }

    public void showZuozhe(View view) {
        setST(ST.ZZ);
        initData(ST.ZZ);
    }

    public void clickContent(View view) {
        // Tapping the content shows or hides the tab bar.
        rlPoemDetailType.setVisibility(rlPoemDetailType.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Null until the detail reply arrives, and it may stay null if the reply has no result; every
     * render and favorite path checks it first.
     */
    private PoemDetail poem;

    private void loadData() {
        IdiomInterface poemService =
                RetrofitUtils.buildIdiomServer().create(IdiomInterface.class);

        poemService.searchPoemDetail(poemId).enqueue(new QuavotiaCallback<BaseResponse<PoemDetail>>() {
            @Override
            public void onSuccess(BaseResponse<PoemDetail> poemDetailBaseResponse) {
                // The reply's result is stored as-is; a null result leaves the screen empty
                // because initData returns early.
                poem = poemDetailBaseResponse.getResult();
                initData(ST.ZW);
            }
        });
    }



    private void loadFavState() {
        if (!enableFav) {
            return;
        }
        if(poem == null){
            return;
        }
        SettingDao instance = SettingDao.getInstance(getApplicationContext());
        String userToken = instance.getValue("KEY_LOGIN_USER_UNION_ID");
        // The check needs both a stored login id and the poem id from the intent.
        if (StringUtils.isEmpty(userToken) || StringUtils.isEmpty(poemId)) {
            return;
        }

        IdiomInterface idiomService =
                RetrofitUtils.buildIdiomServer().create(IdiomInterface.class);

        idiomService.checkFavPoem(userToken, poemId).enqueue(new QuavotiaCallback<BaseResponse<Boolean>>() {
            @Override
            public void onSuccess(BaseResponse<Boolean> response) {
                // poem is checked again because the callback runs later and reads the current
                // field value.
                if(poem == null){
                    return;
                }
                poem.setMyfav(response.getResult());
                refreshFav();
            }
        });
    }

    /**
     * Reads poem without a null check, so it is only called after poem has been confirmed or set.
     */
    private void refreshFav() {
        if (!enableFav) {
            return;
        }
        if (poem.isMyfav()) {
            ibFav.setSelected(true);
        } else {
            ibFav.setSelected(false);
        }

    }


}
