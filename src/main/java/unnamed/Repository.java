package unnamed;

import java.util.List;

/**
 * A list screen fed by a presenter: told when loading starts, when it ends (with "SUCCESS" or the
 * error message) and the items that arrived.
 */
public interface Repository<T, B> {

    void showLoading();

    void hideLoading(String message);

    void showMusicList(List<B> list);
}
