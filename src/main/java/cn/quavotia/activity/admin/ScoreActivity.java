/*
 * Shows the user's points, a list of point-earning tasks and a grid of products that can be bought
 * with points. onCreate fetches the score first, and only a successful reply with status 200 goes
 * on to load the tasks and products; any failure closes the screen. Tapping a task's open button
 * claims its points when UserTaskUtils reports it completed, and otherwise starts it according to
 * its type. Claims and purchases go to the config server, and each returned score is kept in
 * Data.score, which also guards product purchases. Task progress is tracked through settingDao
 * keys, and refreshTask hides tasks that should no longer be shown.
 */
package cn.quavotia.activity.admin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.ad.video.VideoAdListener;
import cn.quavotia.ad.video.VideoAdManager;
import cn.quavotia.adapter.PromoteListItemAdapter;
import cn.quavotia.adapter.ScoreProductAdapter;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.ConfigInterface;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.component.WrapContentGridView;
import cn.quavotia.component.WrapContentListView;
import cn.quavotia.component.dialog.TaskCpdDialog;
import cn.quavotia.data.Data;
import cn.quavotia.model.Promote;
import cn.quavotia.model.ResponseData;
import cn.quavotia.model.score.OnlineProduct;
import cn.quavotia.model.score.UserScore;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MarketUtils;
import cn.quavotia.utils.NetworkUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;
import cn.quavotia.utils.UserTaskUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScoreActivity extends BaseActivity {

    public static final String TAG = "RewardVideoActivity";

    /**
     * Tasks shown by adapter; loadPromotes replaces the whole list and refreshTask prunes it in
     * place.
     */
    private List<Promote> data = new ArrayList<>();
    /**
     * Products shown in the grid; loadProduct replaces the whole list on each successful reply.
     */
    private List<OnlineProduct> products = new ArrayList<>();

    private PromoteListItemAdapter adapter;
    private ScoreProductAdapter productAdapter;

    /**
     * Created at the end of onCreate; onResume and onPause forward to it, and its listener drives
     * the VIDEO task.
     */
    private VideoAdManager videoAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText(R.string.title_promote);

        adapter = new PromoteListItemAdapter(this, data, onOpenClick);
        WrapContentListView mListView = (WrapContentListView) findViewById(R.id.list_task);
        mListView.setOnItemClickListener(onTaskClick);
        mListView.setAdapter(adapter);

        productAdapter = new ScoreProductAdapter(this, products);
        WrapContentGridView mGridView = (WrapContentGridView) findViewById(R.id.grid_product);
        mGridView.setOnItemClickListener(onProductClick);
        mGridView.setAdapter(productAdapter);

        // The score request gates the other two loads, which start only from its success callback.
        loadUserScore();

        videoAdManager = new VideoAdManager(this, videoAdListener);
    }

    private void loadUserScore(){
        RetrofitUtils.buildConfigServer(getApplicationContext())
                .create(ConfigInterface.class)
                .getUserScore(getLoginUserId())
                .enqueue(new QuavotiaCallback<ResponseData<UserScore>>() {
                    @Override
                    public void onSuccess(ResponseData<UserScore> data) {
                        // Any status other than 200 shows an error toast and closes the screen; a
                        // request failure closes it without a toast.
                        if(data.getStatus() == HttpURLConnection.HTTP_OK){
                            refreshUserScore(data.getData());
                            loadPromotes();
                            loadProduct();
                        } else {
                            ToastUtils.showSystemLongToast(getApplicationContext(), "加载错误，请稍候再试。");
                            finish();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        finish();
                    }
                });
    }

    /**
     * A null score leaves Data.score and the displayed number unchanged.
     */
    private void refreshUserScore(UserScore score){
        if(score == null){
            return;
        }
        Data.score = score;
        TextView tvScore = (TextView) findViewById(R.id.tv_score);
        tvScore.setText(String.valueOf(Data.score.getScore()));
    }

    /**
     * Collects the hidden tasks first and removes them afterwards, because removing from data
     * while the for-each loop walks it would throw a ConcurrentModificationException. If a VIDEO
     * task is still listed afterwards, the video ad is loaded ahead of time.
     */
    private void refreshTask(){
        List<Promote> removeItems = new ArrayList<>();
        for(Promote item : data){
            if(!UserTaskUtils.checkTaskVisible(this, item)){
                removeItems.add(item);
            }
        }
        data.removeAll(removeItems);

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

        Promote videoTask = getVideoPromote();
        if(videoTask != null && videoAdManager != null){
            videoAdManager.load();
        }
    }

    /**
     * The reply replaces the whole task list, which is then filtered by refreshTask.
     */
    public void loadPromotes(){
        RetrofitUtils.buildConfigServer(getApplicationContext())
                .create(ConfigInterface.class)
                .getAvaliableTasks(getLoginUserId(), 2, QuavotiaUtils.getChannel(getApplicationContext()))
                .enqueue(new QuavotiaCallback<List<Promote>>() {
                    @Override
                    public void onSuccess(List<Promote> list) {
                        data.clear();
                        data.addAll(list);
                        refreshTask();
                    }
                });
    }

    public void loadProduct(){
        RetrofitUtils.buildConfigServer(getApplicationContext())
                .create(ConfigInterface.class)
                .getAvaliableProduct(
                        1
                )
                .enqueue(new QuavotiaCallback<List<OnlineProduct>>() {
                    @Override
                    public void onSuccess(List<OnlineProduct> list) {
                        products.clear();
                        products.addAll(list);
                        productAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Claims a task's reward on the server. On success the toast shows the task's own score value,
     * the new total is stored, and the task's progress key is deleted before the list is
     * refreshed. SHARE tasks use one shared key, while the other types use key_score_task followed
     * by the task ID.
     */
    private void takeScore(Promote promote){
        RetrofitUtils.buildConfigServer(getApplicationContext())
                .create(ConfigInterface.class)
                .addUserScore(
                        getLoginUserId(),
                        promote.getId()
                )
                .enqueue(new QuavotiaCallback<ResponseData<UserScore>>() {
                    @Override
                    public void onSuccess(ResponseData<UserScore> data) {
                        ToastUtils.showSystemLongToast(getApplicationContext(), "获得" + promote.getScore() +"积分");
                        refreshUserScore(data.getData());
                        if("SHARE".equals(promote.getType())){
                            settingDao.deleteSetting("key_score_task_share");
                        } else {
                            settingDao.deleteSetting("key_score_task" + promote.getId());
                        }
                        refreshTask();
                    }
                });
    }

    /**
     * Dispatches on the task type; an unrecognised type does nothing apart from the final
     * refreshTask.
     */
    private void startTask(Promote promote){
        if("CPD".equals(promote.getType())){
            TaskCpdDialog.showDialog(this, promote, new QuavotiaDialog.DialogListener(){
                @Override
                public void submit() {
                    MarketUtils.showAppStore(ScoreActivity.this, promote.getTarget());
                }
            });
        } else if("VIDEO".equals(promote.getType())){
            videoAdManager.show();
        } else if("SHARE".equals(promote.getType())){
            new ShareDialog(this).show();
        } else if("LIKE".equals(promote.getType())){
            MarketUtils.showMarket(this, promote.getTarget());
            // The market page gives no result back, so 10 seconds later the current time in
            // milliseconds is saved under key_score_task plus the task ID and the list is
            // refreshed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    settingDao.saveSetting("key_score_task" + promote.getId(), String.valueOf(new Date().getTime()));
                    refreshTask();
                }
            }, 10000);
        } else if("CPA".equals(promote.getType())){
            PackageManager packageManager = getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(promote.getTarget());
            // getLaunchIntentForPackage returns null when no launchable app with that package is
            // installed, so the task cannot start and a toast says so.
            if(launchIntent == null){
                Toast.makeText(this, "未安装", Toast.LENGTH_LONG).show();
            } else {
                try {
                    startActivity(launchIntent);

                    // As with LIKE, the timestamp is written 10 seconds after the other app is
                    // launched, because no result comes back from it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            settingDao.saveSetting("key_score_task" + promote.getId(), String.valueOf(new Date().getTime()));
                            refreshTask();
                        }
                    }, 10000);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showSystemLongToast(getApplicationContext(), "无法打开应用商店，请在手动下载后领取奖励。");
                }
            }
        }
        // Runs for every task type right after the task is started, before any delayed timestamp
        // has been written.
        refreshTask();
    }

    View.OnClickListener onOpenClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The task comes from the clicked button's tag, not from a list position.
            Promote promote = (Promote) v.getTag();
            if(UserTaskUtils.checkTaskCompleted(getApplicationContext(), promote)){
                takeScore(promote);
            } else {
                startTask(promote);
            }
        }
    };

    AdapterView.OnItemClickListener onTaskClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    AdapterView.OnItemClickListener onProductClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            OnlineProduct item = products.get(position);
            // The price is checked against Data.score before any dialog appears; for example, 80
            // points against a 100-point product stops with an "insufficient points" toast.
            if(Data.score.getScore() < item.getScore()){
                ToastUtils.showSystemLongToast(getApplicationContext(), "积分不足");
                return;
            }
            QuavotiaDialog.showDialog(
                    ScoreActivity.this,
                    "积分兑换",
                    "是否要使用" + item.getScore() + "积分兑换" + item.getTitle() + "?",
                    getString(R.string.system_ok),
                    getString(R.string.system_cancel),
                    item.getSubTitle(),
                    new QuavotiaDialog.DialogListener(){
                        @Override
                        public void submit() {
                            // The purchase request is sent only after the user confirms;
                            // cancelling does nothing.
                            payScore(item);
                        }

                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void check(boolean val) {

                        }
                    }
            );
        }
    };

    // 视频广告监听器
    VideoAdListener videoAdListener = new VideoAdListener() {
        // Once the ad has loaded, the VIDEO task's state is set to 1 and the list is redrawn so
        // its row can show the change.
        @Override
        public void onReady() {
            Promote promote = getVideoPromote();
            if(promote != null){
                promote.setState(1);
            }
            adapter.notifyDataSetChanged();
        }

        // A finished video claims the VIDEO task's points through takeScore; if the list holds no
        // VIDEO task, nothing is claimed.
        @Override
        public void onComplete(int type) {
            Promote promote = getVideoPromote();
            if(promote != null){
                takeScore(promote);
            }
        }
    };

    /**
     * Returns the first task of type VIDEO in the current list, or null when there is none.
     */
    private Promote getVideoPromote(){
        for(Promote promote : data){
            if("VIDEO".equals(promote.getType())){
                return promote;
            }
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_score;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-filters the tasks every time the screen returns to the foreground.
        refreshTask();
        videoAdManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoAdManager.onPause();
    }

    public void showOrderHistory(View view) {
        Intent intent = new Intent(this, ScoreOrderHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * Buys a product with points. The order name joins the app name and the product title with
     * "-", and the request also carries the user ID and the device's IP address.
     */
    private void payScore(OnlineProduct product){
        RetrofitUtils.buildConfigServer(getApplicationContext())
                .create(ConfigInterface.class)
                .payUserScore(
                        getResources().getString(R.string.app_name) + "-" + product.getTitle(),
                        null,
                        getLoginUserId(),
                        NetworkUtils.getIPAddress(getApplicationContext()),
                        1,
                        product.getId()
                )
                .enqueue(new QuavotiaCallback<ResponseData<UserScore>>() {
                    @Override
                    public void onSuccess(ResponseData<UserScore> data) {
                        if(data.getStatus() == HttpURLConnection.HTTP_OK) {
                            refreshUserScore(data.getData());
                            String result = data.getMessage();
                            if(!StringUtils.isEmpty(result)){
                                // A message of "#"-separated NAME=value actions is run one action
                                // at a time; for example, "COIN=50" on its own gives 50 gold
                                // through processAction.
                                String[] actions = result.split("#");
                                for(String action : actions){
                                    processAction(action);
                                }
                            }
                        } else {
                            ToastUtils.showSystemLongToast(getApplicationContext(), data.getMessage());
                        }
                    }
                });
    }

    /**
     * VIP sets the ad setting to -1 and stores the given expiry text unchanged, COIN credits the
     * parsed amount through changeGold, and any other name is ignored.
     */
    private void processAction(String action){
        String[] params = action.split("=");
        switch(params[0]){
            case "VIP":
                settingDao.saveSetting("KEY_SETTING_SHOW_AD", String.valueOf(-1));
                settingDao.saveSetting("KEY_LOGIN_USER_VIP_EXPIRE", params[1]);
                ToastUtils.showSystemLongToast(getApplicationContext(), "兑换成功，会员将于" + params[1] +"到期");
                break;
            case "COIN":
                changeGold(Integer.parseInt(params[1]));
                ToastUtils.showSystemLongToast(getApplicationContext(), "兑换成功，获得" + Integer.parseInt(params[1]) + "金币");
                break;
        }
    }
}
