package unnamed;

import com.selronex.daolib.operating.Thumb;

import java.util.List;

public final class ThumbSampler {

    private ThumbSampler() {
    }

    /**
     * Fills out with count thumbs picked evenly across source, e.g. 3 of 9 gives 0, 3 and 6.
     */
    public static void sample(int count, List<Thumb> out, List<Thumb> source) {
        out.clear();
        if (source.isEmpty()) {
            return;
        }
        for (int i = 0; i < count; i++) {
            out.add(source.get(Math.min(source.size() - 1, i * source.size() / count)));
        }
    }
}
