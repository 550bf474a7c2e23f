package unnamed;

import com.jalrilio.magic.bean.MagicBean;
import com.jalrilio.magic.bean.ParagraphBean;
import com.jalrilio.magic.bean.ScenesBean;
import com.jalrilio.magic.bean.TemplateBean;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.module.MediaType;
import com.selronex.videoedit.mvp.m.LocationTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a template with its videos bound into preview clips: the story's paragraphs in order,
 * one clip per scene of a paragraph, showing the video of the clip-template scene it names. A clip
 * starts on the timeline at its paragraph's start plus the scene's start and lasts the scene's
 * activeAssetDuration (template times are seconds). Scenes with no video are left out.
 */
public final class MagicPreviewClipConverter {

    public List<VideoTrack.VideoTrackItem> convert(MagicBean bean) {
        List<VideoTrack.VideoTrackItem> clips = new ArrayList<>();
        TemplateBean story = bean.getStoryTemplate();
        LocationTemplate template = bean.getClipTemplate();
        if (story == null || template == null) {
            return clips;
        }
        for (ParagraphBean paragraph : story.getParagraphs()) {
            for (ScenesBean sceneInfo : paragraph.getSceneInfos()) {
                LocationTemplate.ScenesBean scene = template.getScenes().get(sceneInfo.getIndex());
                String path = scene.getAssetURL();
                if (path == null) {
                    continue;
                }
                long start = toMicros(paragraph.getCourseStartTime() + sceneInfo.getStartTime());
                long duration = toMicros(scene.getActiveAssetDuration());
                VideoTrack.VideoTrackItem clip = new VideoTrack.VideoTrackItem(MediaType.VIDEO.ordinal(), clips.size(), -1,
                        path, duration, scene.getPixelWidth(), scene.getPixelHeight());
                int rotation = VideoUtils.readRotation(path);
                if (rotation != -1) {
                    clip.setRotation(rotation);
                }
                clip.getTimeLineRange().startTime = start;
                clip.getTimeLineRange().endTime = start + duration;
                clips.add(clip);
            }
        }
        return clips;
    }

    private static long toMicros(double seconds) {
        return Math.round(seconds * 1000000.0);
    }
}
