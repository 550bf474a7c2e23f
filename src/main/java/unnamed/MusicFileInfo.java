package unnamed;

/**
 * One downloaded music file, a row of the NetMusicDownload table. name is the key that
 * NetMusicAdapter looks files up by.
 */
public class MusicFileInfo {
    public Long id;
    public String name;
    public String filePath;
    public Long duration;
    public boolean isCollect;

    public MusicFileInfo() {
    }

    public MusicFileInfo(String name, String filePath, Long duration, boolean isCollect) {
        this.name = name;
        this.filePath = filePath;
        this.duration = duration;
        this.isCollect = isCollect;
    }

    public String getFilePath() {
        return filePath;
    }
}
