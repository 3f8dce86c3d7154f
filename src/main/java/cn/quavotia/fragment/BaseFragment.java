package cn.quavotia.fragment;

import androidx.fragment.app.Fragment;

/**
 * 所有fragment的基类
 */
public abstract class BaseFragment extends Fragment {
}
