package unnamed;

import com.selronex.videoedit.mvp.m.BaseBean;

import java.util.List;

/**
 * The template types the server offers (id and name), as answered to finAllTemplateType.
 */
public class NetTemplateTypes extends BaseBean {
    public List<TypeBean> data;

    public static class TypeBean {
        public int id;
        public String name;
    }
}
