/*
 * Shows one idiom's reading, explanation and source, with an optional favorite toggle. onCreate
 * takes a serialized IdiomSearchResult from "param_1_"; if there is none, it looks up the idiom
 * string in "param_2_" and uses the first match, and it finishes the screen when there is neither
 * an idiom string nor a match. initView must run before initData because initData writes into the
 * views it finds. When the favorite feature is switched on in resources, initData starts a server
 * check of the favorite state, and showFav flips that state through save or delete calls. The flag
 * is kept on the shared result object, and refreshFav mirrors it on the button.
 */
package cn.quavotia.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.admin.LoginActivity;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.api.IdiomInterface;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.search.model.BaseResponse;
import cn.quavotia.search.model.IdiomSearchResult;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowIdiomDetailActivity extends BaseActivity {

    /**
     * 词语
     */
    protected TextView tv_idiom;
    /**
     * 词语读音
     */
    protected TextView tv_pronounce;
    /**
     * 词语解释
     */
    protected TextView tv_explain;


    /**
     * 出处
     */
    protected TextView tv_provenance;

    /**
     * 故事
     */
    protected TextView tv_story;


    /**
     * 收藏图标
     */
    protected ImageButton ibFav;

    /**
     * Null until it comes from the intent or from the lookup reply; it also carries the favorite
     * flag that the button reflects.
     */
    private IdiomSearchResult result;


    /**
     * Read from a boolean resource in initView; every favorite method returns early while it is
     * false.
     */
    private boolean enableFav = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_idiom_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeaderText("成语详情");

        result = (IdiomSearchResult) getIntent().getSerializableExtra("param_1_");

        // Views are looked up before either branch because both branches can end in initData,
        // which writes into them.
        initView();

        if (result == null) {
            String idiom = getIntent().getStringExtra("param_2_");
            if (StringUtils.isEmpty(idiom)) {
                finish();
                return;
            }
            DataInterface dataService = RetrofitUtils.buildDataServer().create(DataInterface.class);
            // Only the first match is shown; a null or empty reply closes the screen.
            dataService.searchIdiom(idiom).enqueue(new QuavotiaCallback<List<IdiomSearchResult>>() {
                @Override
                public void onSuccess(List<IdiomSearchResult> idiomSearchResults) {
                    if (idiomSearchResults != null && idiomSearchResults.size() > 0) {
                        result = idiomSearchResults.get(0);
                        initData();
                    } else {
                        finish();
                    }
                }
            });

        } else {
            initData();
        }
    }

    private void initView() {

        tv_pronounce = findViewById(R.id.tv_pronounce);
        tv_idiom = findViewById(R.id.tv_idiom);
        tv_explain = findViewById(R.id.tv_explain);
        tv_provenance = findViewById(R.id.tv_provenance);
        tv_story = findViewById(R.id.tv_story);

        enableFav = getResources().getBoolean(R.bool.config_enable_idiom_fav);
        ibFav = findViewById(R.id.ib_idiom_fav);
        // The button is only ever made visible here, never hidden, so with the feature off it
        // keeps the visibility set in the layout.
        if (enableFav) {
            ibFav.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化数据
     */
    protected void initData() {
        if (result == null) {
            return;
        }
        // An empty reading hides its line entirely rather than showing an empty label.
        if (StringUtils.isEmpty(result.getPronounce())) {
            tv_pronounce.setVisibility(View.GONE);
        } else {
            tv_pronounce.setVisibility(View.VISIBLE);
            tv_pronounce.setText("[读音]：" + result.getPronounce());
        }

        tv_idiom.setText(result.getIdiom());

        String explain = result.getExplain();
        // The explanation line is always shown, with "无" as the placeholder when the text is
        // empty.
        if (TextUtils.isEmpty(explain)) {
            explain = "无";
        }

        tv_explain.setText("[解释]：" + explain);
        String provenance = result.getProvenance();
        if (TextUtils.isEmpty(provenance)) {
            tv_provenance.setVisibility(View.GONE);
        } else {
            tv_provenance.setVisibility(View.VISIBLE);
            tv_provenance.setText("[出处]：" + provenance);
        }
        // Each render also starts a favorite-state check, so the button is brought up to date
        // after the data arrives.
        loadFavState();
    }


    private void loadFavState() {
        if (!enableFav) {
            return;
        }
        SettingDao instance = SettingDao.getInstance(getApplicationContext());
        // The stored login id is sent as the user token; with no login or no idiom text the check
        // is skipped and the button stays unselected.
        String userToken = instance.getValue("KEY_LOGIN_USER_UNION_ID");
        if (StringUtils.isEmpty(userToken) || StringUtils.isEmpty(result.getIdiom())) {
            return;
        }

        IdiomInterface idiomService =
                RetrofitUtils.buildIdiomServer().create(IdiomInterface.class);

        idiomService.checkFavIdiom(userToken, result.getIdiom()).enqueue(new QuavotiaCallback<BaseResponse<Boolean>>() {
            @Override
            public void onSuccess(BaseResponse<Boolean> response) {
                // The server's answer is stored on result before refreshFav reads it back for the
                // button.
                result.setMyFav(response.getResult());
                refreshFav();
            }
        });
    }

    private void refreshFav() {
        if (!enableFav) {
            return;
        }
        if (result.isMyFav()) {
            ibFav.setSelected(true);
        } else {
            ibFav.setSelected(false);
        }

    }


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
        // 成语尚未加载完成
        if (result == null) {
            return;
        }

        Map<String, String> param = new HashMap<>();

        // The login id travels under the "deviceId" key, and the idiom text under "word".
        param.put("deviceId", userToken);
        param.put("word", result.getIdiom());

        IdiomInterface idiomService = RetrofitUtils.buildIdiomServer().create(IdiomInterface.class);

        // The request is chosen from the local flag, which changes only in the success callback.
        // Taps made before a reply arrives therefore all send the same request.
        if (result.isMyFav()) {
            idiomService.deleteFavIdiom(param).enqueue(new QuavotiaCallback<BaseResponse<Boolean>>() {
                @Override
                public void onSuccess(BaseResponse<Boolean> response) {
                    result.setMyFav(false);
                    refreshFav();
                }
            });
        } else {

            idiomService.saveFavIdiom(param).enqueue(new QuavotiaCallback<BaseResponse<Boolean>>() {
                @Override
                public void onSuccess(BaseResponse<Boolean> response) {
                    result.setMyFav(true);
                    refreshFav();
                }
            });

        }

    }
}
