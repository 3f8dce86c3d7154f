/*
 * Fragment that only inflates fragment_study without attaching it to the container.
 * onActivityCreated adds nothing beyond the base class.
 */
package com.brinotia.math.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quavotia.fragment.BaseFragment;

import com.brinotia.math.R;

public class StudyFragment extends BaseFragment {

  /**
   * A public no-argument constructor lets the framework re-create this fragment.
   */
  public StudyFragment() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    return inflater.inflate(R.layout.fragment_study, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }
}
