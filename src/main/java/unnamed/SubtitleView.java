package unnamed;

import java.util.List;

/**
 * What the subtitle presenter reports to its screen: the styles and stickers the server offers,
 * or that loading failed, with the message.
 */
public interface SubtitleView {

    void hideLoading(String message);

    void showSubtitleList(List<SubtitleItem> data);
}
