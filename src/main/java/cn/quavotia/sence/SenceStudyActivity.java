/*
 * Activity subclass that reports a layout id of zero to BaseActivity.
 */
package cn.quavotia.sence;

import cn.quavotia.activity.base.BaseActivity;

public class SenceStudyActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }
}
