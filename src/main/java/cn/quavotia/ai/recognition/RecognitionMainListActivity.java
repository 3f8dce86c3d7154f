/*
 * Main feed screen that also lets the user recognize a plant or animal photo. A button picks the
 * module, and showChooseImage makes sure storage permission is granted, then picks and crops an
 * image. startRecognition sends the image to the classification service on a worker thread, and
 * the raw reply comes back through the handler to showResult. showResult parses the reply and
 * shows a share card; for a real match it also uploads the image and posts the record, after which
 * queryNew fetches records newer than the newest loaded one. MODULE and currentFile are static, so
 * every instance shares them and they hold the last choice.
 */
package cn.quavotia.ai.recognition;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;

import cn.quavotia.R;
import cn.quavotia.ai.recognition.model.RecResult;
import cn.quavotia.ai.recognition.model.RecognitionType;
import cn.quavotia.ai.recognition.model.RecognizeResult;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.component.dialog.CardShareDialog;
import cn.quavotia.component.photopicker.PictureUtils;
import cn.quavotia.listener.CallbackListener;
import cn.quavotia.model.RecognizeResultRequest;
import cn.quavotia.utils.Base64Util;
import cn.quavotia.utils.CrasheyeUtils;
import cn.quavotia.utils.DecimalUtils;
import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.PermissionUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StorageUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;
import cn.quavotia.utils.UploadUtils;

import com.google.gson.Gson;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import retrofit2.Call;

public class RecognitionMainListActivity extends RecognitionHistoryActivity {

    protected static final int CODE_GALLERY_REQUEST = 0xa0;

    /**
     * Written by the worker thread and read on the handler side after IMAGE_RECOGNITION_RESULT is
     * sent.
     */
    protected String strResult;
    protected static final int CODE_RESULT_REQUEST = 0xa2;
    protected static final int IMAGE_RECOGNITION_RESULT = 1002;
    protected static final int STORAGE_PERMISSIONS_REQUEST_CODE = 4;
    /**
     * The chosen module: its key is part of the service URL and goes with the upload and the
     * posted record, and its name appears in user messages.
     */
    protected static RecognitionType MODULE = RecognitionType.PLANT;
    private static String currentFile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recognize_list;
    }

    public void recognizePlant(View view){
        MODULE = RecognitionType.PLANT;
        showChooseImage();
    }

    public void recognizeAnimal(View view){
        MODULE = RecognitionType.ANIMAL;
        showChooseImage();
    }

    public void showUserRecognize(View view){
        Intent userIntent = new Intent(this, RecognizeByUserActivity.class);
        userIntent.putExtra("param_1_", getLoginUserId());
        startActivity(userIntent);
    }

    protected void initData() {
        setHeaderText("发现");
    }

    @Override
    protected void queryOld(long date, boolean isRefresh) {
        super.queryOld(date, isRefresh);

        // date is the oldest loaded createTime, or the current time on first load.
        Call<List<RecognizeResult>> result = RetrofitUtils.buildConfigServer(getApplicationContext()).create(RecognitionInterface.class).queryOldRecognizeResult(date);

        result.enqueue(new QuavotiaCallback<List<RecognizeResult>>(){
            @Override
            public void onSuccess(List<RecognizeResult> rstResult) {
                updateList(rstResult, isRefresh);
            }
        });
    }

    @Override
    protected void queryNew(long date, boolean isRefresh) {
        super.queryNew(date, isRefresh);

        // Fetches records newer than date, the newest loaded createTime; isRefresh false appends
        // them to the list.
        Call<List<RecognizeResult>> result = RetrofitUtils.buildConfigServer(getApplicationContext()).create(RecognitionInterface.class).queryNewRecognizeResult(date);

        result.enqueue(new QuavotiaCallback<List<RecognizeResult>>(){
            @Override
            public void onSuccess(List<RecognizeResult> rstResult) {
                updateList(rstResult, isRefresh);
            }
        });
    }

    protected void showChooseImage(){
        // Runtime permission requests apply only from API 23; below that the read permission is
        // granted at install.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.hasPermission(getApplicationContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
                // Returns without picking; once the permission flow reports back to
                // onActivityResult with this code and RESULT_OK, showChooseImage runs again.
                PermissionUtils.forceRequestPermission(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE, "存储权限说明", "用于从相册中选择图片");
                return;
            }
        }
        PictureUtils.selectAndCrop(this, new CallbackListener<List<String>>(){
            @Override
            public void select(List<String> responseData, int state) {
                // Only the first selected path is used; it is kept in currentFile because
                // showResult and the upload read it later.
                if(responseData != null && responseData.size() > 0){
                    currentFile = responseData.get(0);
                    startRecognition(new File(RecognitionMainListActivity.currentFile));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    showChooseImage();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void startRecognition(final File file) {
        showDialog(getString(R.string.info_ai_recognation));
        // Classification does file and network I/O, so it runs off the main thread; the message
        // then reaches handleMsg, which calls showResult.
        new Thread() {
            public void run() {
                strResult = classifyImage(file);
                hd.sendEmptyMessage(IMAGE_RECOGNITION_RESULT);
            }
        }.start();
    }

    protected String classifyImage(File file){
        // The module key forms the last path segment of the classification endpoint.
        String url =  "https://aip.baidubce.com/rest/2.0/image-classify/v1/" + MODULE.getKey();
        try {
            byte[] imgData = StorageUtils.readFile(file);
            String imgStr = Base64Util.encode(imgData);
            // The image is Base64-encoded and then URL-encoded because it is sent as a form field.
            String imgParam = "image=" + URLEncoder.encode(imgStr, "UTF-8");
            String param = imgParam + "&baike_num=1";

            // A fresh token is fetched for every classification; getAuth returns null on failure,
            // and that value is passed on as is.
            String accessToken = Token.getAuth();

            return HttpUtils.post(url, accessToken, param);
        } catch (Exception e) {
            // Any failure while reading, encoding or posting yields this fixed text, which
            // showResult does not parse as JSON and reports as a failure.
            return "图片规格不符合";
        }
    }

    protected RecResult.ResultBean rstBean;
    protected void showResult(String result){
        closeDialog();
        // Only text that looks like a JSON object (non-empty, longer than 7 chars, starting with
        // '{') is parsed; anything else, including the fixed failure text, goes to the crash
        // reporter.
        if(!StringUtils.isEmpty(result) && result.length() > 7 && result.startsWith("{")) {
            Gson gson = new Gson();
            RecResult rec = gson.fromJson(result,RecResult.class);
            List<RecResult.ResultBean> reses = rec.getResult();
            // A missing result list or an error code above zero shows a retry toast.
            if (reses != null && rec.getError_code() <= 0) {
                // A reply with one entry or none is treated as not belonging to this module, so at
                // least two entries are needed before the top one is shown.
                if(reses.size() <= 1){
                    ToastUtils.showSystemLongToast(getApplicationContext(), "不是" + MODULE.getName() + "，暂时无法识别。");
                } else {
                    // The first entry is taken as the best match and kept in rstBean for the
                    // upload callback.
                    rstBean = reses.get(0);
                    CardShareDialog shareDialog = new CardShareDialog(this, 5, currentFile, rstBean.getName(), "相似度：" + DecimalUtils.decimalToRate(rstBean.getScore()), rstBean.getBaike_info().getDescription(), getString(R.string.share_qr_title));
                    shareDialog.show();

                    // When the top name is the module name with the 非 prefix, the card is still
                    // shown but nothing is uploaded or posted.
                    if(("非" + MODULE.getName()).equals(rstBean.getName())){
                        return;
                    }
                    // Uploads the picked file; on completion the uploaded image reference from
                    // responseData.getData() is posted together with the match.
                    UploadUtils.uploadImage(getApplicationContext(), new File(currentFile), "", 640, MODULE.getKey(), (responseData, state) -> postRecognizeResult(rstBean, responseData.getData()));
                }
            } else {
                ToastUtils.showSystemLongToast(getApplicationContext(), "遇到了一点问题，请重新再试。");
            }
        } else {
            CrasheyeUtils.sendException("识别失败：", result);
        }
    }

    /**
     * Builds the record from the login user, the match, its encyclopedia info and the uploaded
     * image, then posts it; a null match posts nothing.
     */
    protected void postRecognizeResult(RecResult.ResultBean rstBean, String image){
        if(rstBean == null){
            return;
        }
        RecognizeResultRequest request = new RecognizeResultRequest();
        request.setUserId(getLoginUserId());
        request.setUserName(getUserName());
        request.setName(rstBean.getName());
        request.setScore(rstBean.getScore());
        request.setImageUrl(rstBean.getBaike_info().getImage_url());
        request.setBaikeUrl(rstBean.getBaike_info().getBaike_url());
        request.setDescription(rstBean.getBaike_info().getDescription());
        request.setImage(image);
        request.setModule(MODULE.getKey());
        RetrofitUtils.buildConfigServer(getApplicationContext()).create(RecognitionInterface.class).postRecognize(request).enqueue(new QuavotiaCallback<RecognizeResult>() {
            @Override
            public void onSuccess(RecognizeResult rstResult) {
                onRecognizeResultUploaded();
            }
        });
    }

    /**
     * Fetches records newer than the newest loaded one so that the freshly posted record appears.
     */
    protected void onRecognizeResultUploaded(){
        queryNew(getMaxTime(), false);
    }

    public void handleMsg(Message msg) {
        super.handleMsg(msg);

        // Runs on the handler side after the worker thread has stored strResult.
        if (msg.what == IMAGE_RECOGNITION_RESULT) {
            showResult(strResult);
        }
    }
}
