/*
 * Read-only model of an image classification response: an error code and a list of candidates.
 * Each candidate has a name, a score and a baike_info block holding URLs and a description.
 */
package cn.quavotia.ai.recognition.model;

import java.util.List;

/**
 * 百度图像识别（image-classify）返回结果
 */
public class RecResult {
    /**
     * Fields and their getters keep snake_case names such as error_code and baike_info.
     */
    private int error_code;
    private List<ResultBean> result;

    public int getError_code() {
        return error_code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String name;
        private double score;
        private BaikeInfoBean baike_info;

        public String getName() {
            return name;
        }

        public double getScore() {
            return score;
        }

        public BaikeInfoBean getBaike_info() {
            return baike_info;
        }
    }

    public static class BaikeInfoBean {
        private String baike_url;
        private String image_url;
        private String description;

        public String getBaike_url() {
            return baike_url;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getDescription() {
            return description;
        }
    }
}
