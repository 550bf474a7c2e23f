/*
 * Builds a MagicBean from the files in one directory. convert lists the entries and routes each
 * one by a case-sensitive substring match. JSON files go through parseJsonFile and become the
 * LocationTemplate if the name contains "clip", otherwise the TemplateBean; .m4a and .mp3 files
 * set audioPath; other names are ignored. The audio path reaches the first sound of the location
 * template from whichever of parseLocationTemplate or convertAudioFile runs second, so listing
 * order does not matter. Set pathPrefix and outputPath before calling convert, because
 * parseTemplateFile copies them; finalizeMagicBean then derives paragraph durations and the total
 * time.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrilio.magic.bean.MagicBean;
import com.jalrilio.magic.bean.ParagraphBean;
import com.jalrilio.magic.bean.ScenesBean;
import com.jalrilio.magic.bean.TemplateBean;
import com.selronex.videoedit.mvp.m.LocationTemplate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MagicBeanConverter {
    /**
     * Stays empty until an .m4a or .mp3 entry is seen; each later audio entry overwrites it, so
     * with several the last one listed wins.
     */
    public String audioPath = "";
    public String pathPrefix = "";
    public String outputPath = "";
    public LocationTemplate locationTemplate;
    public TemplateBean templateBean;

    /**
     * data must be a directory path; File.list returns null when it is not a directory or cannot
     * be read, and convert then returns null.
     */
    public MagicBean convert(String data) {
        try {
            GsonBuilder builder = new Gson().newBuilder();
            Gson gson = builder.create();
            File file = new File(data);
            String[] files = file.list();
            if (files == null) {
                return null;
            }
            for (String path : files) {
                Intrinsics.stringPlus("convert >>>>>>  path:", path);
                // The checks run in this order, so a name containing both ".json" and ".mp3" is
                // parsed as JSON, and a name like "a.json.bak" also matches.
                if (StringsKt.contains(path, ".json", false)) {
                    parseJsonFile(data, gson, path);
                } else if (StringsKt.contains(path, ".m4a", false)) {
                    convertAudioFile(data, path);
                } else if (StringsKt.contains(path, ".mp3", false)) {
                    convertAudioFile(data, path);
                } else if (StringsKt.contains(path, ".mp4", false)) {
                    // video files are skipped
                } else if (StringsKt.contains(path, ".jpeg", false)) {
                    // image files are skipped
                } else if (StringsKt.contains(path, ".png", false)) {
                    // image files are skipped
                }
            }
            // The bean is built even when no JSON entry was found, in which case both template
            // fields may still be null.
            return finalizeMagicBean(new MagicBean(this.templateBean, this.locationTemplate));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    public final void parseJsonFile(String directory, Gson gson, String fileName) throws IOException {
        String file = directory + "/" + fileName;
        // The finally block closes reader and stream even when parsing throws; Gson's parse errors
        // are unchecked and pass through convert's IOException handler.
        InputStream inputStream = new FileInputStream(file);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        try {
            if (StringsKt.contains(fileName, "clip", false)) {
                parseLocationTemplate(gson, inputStreamReader);
            } else {
                parseTemplateFile(directory, gson, inputStreamReader);
            }
        } finally {
            inputStreamReader.close();
            inputStream.close();
        }
    }

    public final void parseLocationTemplate(Gson gson, InputStreamReader inputStreamReader) {
        this.locationTemplate = gson.fromJson(inputStreamReader, LocationTemplate.class);
        LocationTemplate template = this.locationTemplate;
        // The parsed template needs at least one sound, since get(0) throws on an empty list; Gson
        // returns null for an empty file, which skips this step.
        if (template != null) {
            ((LocationTemplate.SoundsBean)template.getSounds().get(0)).setUrl(this.audioPath);
        }
    }

    /**
     * Updates the location template only if it was already parsed; otherwise parseLocationTemplate
     * applies audioPath when it runs.
     */
    public final void convertAudioFile(String directory, String fileName) {
        this.audioPath = directory + File.separator + fileName;
        String m4aFile = "convertM4A file = " + directory + " path = " + fileName + " audioPath = " + this.audioPath;
        LocationTemplate template = this.locationTemplate;
        if (template != null) {
            ((LocationTemplate.SoundsBean)template.getSounds().get(0)).setUrl(this.audioPath);
        }
    }

    public final void parseTemplateFile(String directory, Gson gson, InputStreamReader inputStreamReader) {
        this.templateBean = gson.fromJson(inputStreamReader, TemplateBean.class);
        TemplateBean template = this.templateBean;
        if (template != null) {
            template.setUniqueName(directory);
        }

        template = this.templateBean;
        if (template != null) {
            template.setVideoURI(this.pathPrefix);
        }

        template = this.templateBean;
        List paragraphs;
        if (template != null) {
            paragraphs = template.getParagraphs();
        } else {
            paragraphs = null;
        }

        if (paragraphs != null) {
            Iterator iterator = paragraphs.iterator();

            while(iterator.hasNext()) {
                ParagraphBean paragraph = (ParagraphBean)iterator.next();
                paragraph.setCourseURI(this.pathPrefix);
            }
        }

        template = this.templateBean;
        if (template != null) {
            template.setCoverURI(this.outputPath);
        }

    }
    /**
     * Each paragraph's duration becomes its latest scene end, start plus duration: scenes (0, 2)
     * and (1.5, 3) end at 2.0 and 4.5, giving 4.5. The total time sums the paragraphs' course
     * durations, not these computed values. A paragraph with no scenes makes Collections.max throw
     * NoSuchElementException.
     */
    public final MagicBean finalizeMagicBean(MagicBean bean) {
        TemplateBean template = bean.getStoryTemplate();
        if (template != null) {
            double totalTime = (double)0.0F;
            List paragraphs = template.getParagraphs();
            int lastIndex = paragraphs.size() - 1;
            // An empty paragraph list skips the loop and leaves the total time at 0.
            if (0 <= lastIndex) {
                int nextIndex = 0;

                while(true) {
                    int index = nextIndex;
                    ++nextIndex;
                    List elementList = new ArrayList();
                    ParagraphBean paragraphBean = (ParagraphBean)paragraphs.get(index);
                    totalTime += paragraphBean.getCourseDuration();
                    List scenes = (List)paragraphBean.getSceneInfos();
                    Iterator sceneIterator = scenes.iterator();

                    while(sceneIterator.hasNext()) {
                        ScenesBean scene = (ScenesBean)sceneIterator.next();
                        elementList.add(scene.getStartTime() + scene.getDuration());
                    }

                    // Paragraph duration is the latest scene end time
                    Double max = (Double)Collections.max(elementList);
                    paragraphBean.setDuration(max);
                    if (nextIndex > lastIndex) {
                        break;
                    }
                }
            }
            template.setTotalTime(totalTime);
        }
        return bean;
    }
 }
