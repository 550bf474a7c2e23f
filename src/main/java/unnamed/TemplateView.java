package unnamed;

import com.selronex.videoedit.mvp.m.NetTemplate;

/**
 * What the template presenter reports to its screen: loading started, failed, or the page of
 * templates of one category.
 */
public interface TemplateView {

    void onLoadStart();

    void onLoadError(String msg);

    void onDataLoaded(int id, Object msg, NetTemplate.DataBean data);
}
