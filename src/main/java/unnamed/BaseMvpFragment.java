package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * A fragment with a presenter: once the view exists it makes and attaches the presenter, then
 * runs checkArguments, initView, initArguments and initData; releaseResource and the presenter's
 * detach run when the view goes.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment {
    public P presenter;

    public abstract P createPresenter();

    public void initView(View view) {
    }

    public void checkArguments() {
    }

    public void initArguments() {
    }

    public void initData() {
    }

    public void releaseResource() {
    }

    @Override
    public void init(Bundle savedInstanceState) {
        presenter = createPresenter();
        presenter.attachView(this);
        checkArguments();
        initView(getView());
        initArguments();
        initData();
    }

    @Override
    public void onDestroyView() {
        releaseResource();
        presenter.detachView();
        super.onDestroyView();
    }
}
