package unnamed;

import java.util.List;

/**
 * The view side of a presenter that loads a list of T: told when loading starts, when it ends
 * (with the server's message) and given the list.
 */
public interface Repository<K, T> {

    void showLoading();

    void hideLoading(String message);

    void showMusicList(List<T> list);
}
