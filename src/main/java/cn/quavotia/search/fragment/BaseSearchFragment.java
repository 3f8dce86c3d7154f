/*
 * Abstract base for search tabs; each subclass runs its own search in execute.
 */
package cn.quavotia.search.fragment;

import cn.quavotia.fragment.BaseFragment;

public abstract class BaseSearchFragment extends BaseFragment{

    protected String keywords;

    public abstract void execute(String keywords);
}
