package unnamed;

import com.selronex.videoedit.mvp.m.NetMusic;

/**
 * 网络音乐库
 */
public interface NetMusicRepository extends Repository<Object, NetMusic.NetMusicBean> {
}
