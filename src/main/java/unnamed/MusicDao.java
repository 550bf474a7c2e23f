package unnamed;

/**
 * Downloaded music in the NetMusicDownload table; MusicDao_Impl is its Room implementation.
 */
public interface MusicDao {

    void insert(MusicFileInfo musicFileInfo);

    /**
     * Returns null when no row has this name.
     */
    MusicFileInfo findByName(String name);
}
