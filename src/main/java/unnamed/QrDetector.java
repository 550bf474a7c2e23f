package unnamed;

import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.qrcode.detector.FinderPatternFinder;

import java.util.Map;

/**
 * Samples a QR grid from three finder patterns, adding an alignment pattern to the transform when
 * one is found.
 */
public class QrDetector {
    public final il0 image;
    public dl0 resultPointCallback;

    public QrDetector(il0 image) {
        this.image = image;
    }

    /**
     * Finder centers sit 3.5 modules from the edges, so adding 7 turns center spacing into full
     * width. Results must be 1 mod 4: remainder 0 goes up one, 2 goes down one, 3 is rejected.
     * Example: sl0.c results 21 and 22 give 21 + 7 = 28, kept as 29.
     */
    public static int computeDimension(cl0 aPattern,
                                       cl0 bPattern,
                                       cl0 cPattern,
                                       float moduleSize) throws NotFoundException {
        int tltrCentersDimension =
                sl0.c(cl0.b(aPattern, bPattern) / moduleSize);
        int tlblCentersDimension =
                sl0.c(cl0.b(aPattern, cPattern) / moduleSize);
        int dimension = ((tltrCentersDimension + tlblCentersDimension) / 2) + 7;
        switch (dimension & 0x03) { // mod 4
            case 0:
                dimension++;
                break;
            // 1? do nothing
            case 2:
                dimension--;
                break;
            case 3:
                throw NotFoundException.a();
        }
        return dimension;
    }

    /**
     * The first eight values are grid coordinates for top-left, top-right, bottom-right and
     * bottom-left, paired in order with the eight image coordinates after them. Example: dimension
     * 25 puts far finder centers at 21.5 and an alignment pattern at 18.5.
     */
    public static ql0 createTransform(cl0 topLeft,
                                          cl0 topRight,
                                          cl0 bottomLeft,
                                          cl0 alignmentPattern,
                                          int dimension) {
        float dimMinusThree = dimension - 3.5f;
        float bottomRightX;
        float bottomRightY;
        float sourceBottomRightX;
        float sourceBottomRightY;
        if (alignmentPattern != null) {
            bottomRightX = alignmentPattern.c();
            bottomRightY = alignmentPattern.d();
            sourceBottomRightX = sourceBottomRightY = dimMinusThree - 3.0f;
        } else {
            // Don't have an alignment pattern, just make up the bottom-right point
            bottomRightX = (topRight.c() - topLeft.c()) + bottomLeft.c();
            bottomRightY = (topRight.d() - topLeft.d()) + bottomLeft.d();
            sourceBottomRightX = dimMinusThree;
            sourceBottomRightY = dimMinusThree;
        }
        return ql0.b(
                3.5f,
                3.5f,
                dimMinusThree,
                3.5f,
                sourceBottomRightX,
                sourceBottomRightY,
                3.5f,
                dimMinusThree,
                topLeft.c(),
                topLeft.d(),
                topRight.c(),
                topRight.d(),
                bottomRightX,
                bottomRightY,
                bottomLeft.c(),
                bottomLeft.d());
    }

    public static il0 sampleGrid(il0 image,
                                 ql0 transform,
                                 int dimension) {

        ol0 sampler = ol0.b();
        return sampler.d(image, dimension, dimension, transform);
    }

    public final float calculateModuleSize(cl0 topLeft,
                                           cl0 topRight,
                                           cl0 bottomLeft) {
        return (calculateModuleSizeBothWays(topLeft, topRight) +
                calculateModuleSizeBothWays(topLeft, bottomLeft)) / 2.0f;
    }

    /**
     * Each both-ways run spans one 7-module finder pattern, so two runs divide by 14; when one
     * side is NaN the other alone is divided by 7.
     */
    public final float calculateModuleSizeBothWays(cl0 pattern,
                                                   cl0 otherPattern) {
        float moduleSizeA = sizeOfBlackWhiteBlackRunBothWays((int) pattern.c(),
                (int) pattern.d(),
                (int) otherPattern.c(),
                (int) otherPattern.d());
        float moduleSizeB = sizeOfBlackWhiteBlackRunBothWays((int) otherPattern.c(),
                (int) otherPattern.d(),
                (int) pattern.c(),
                (int) pattern.d());
        if (Float.isNaN(moduleSizeA)) {
            return moduleSizeB / 7.0f;
        }
        if (Float.isNaN(moduleSizeB)) {
            return moduleSizeA / 7.0f;
        }
        // Average
        return (moduleSizeA + moduleSizeB) / 14.0f;
    }


    public final ml0 detect(Map<DecodeHintType, ?> hints)
            throws NotFoundException, FormatException {
        // Null hints are allowed. Storing the callback lets findAlignmentInRegion pass the same
        // one to bp0.
        dl0 callback = hints == null ? null: (dl0) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
        resultPointCallback = callback;
        FinderPatternFinder finder = new FinderPatternFinder(image, callback);
        return processFinderPatternInfo(finder.f(hints));
    }


    public final ap0 findAlignmentInRegion(float overallEstModuleSize,
                                           int estAlignmentX,
                                           int estAlignmentY,
                                           float allowanceFactor) throws NotFoundException {
        // Look for an alignment pattern (3 modules in size) around where it
        // should be
        int allowance = (int) (allowanceFactor * overallEstModuleSize);
        // The window is clipped to the image and must still span 3 module sizes per axis. Example:
        // module size 4 and factor 4 give allowance 16, a window up to 32 pixels across, needing
        // 12.
        int alignmentAreaLeftX = Math.max(0, estAlignmentX - allowance);
        int alignmentAreaRightX = Math.min(image.m() - 1, estAlignmentX + allowance);
        if (alignmentAreaRightX - alignmentAreaLeftX < overallEstModuleSize * 3) {
            throw NotFoundException.a();
        }
        int alignmentAreaTopY = Math.max(0, estAlignmentY - allowance);
        int alignmentAreaBottomY = Math.min(image.i() - 1, estAlignmentY + allowance);
        if (alignmentAreaBottomY - alignmentAreaTopY < overallEstModuleSize * 3) {
            throw NotFoundException.a();
        }
        bp0 alignmentFinder =
                new bp0(image, alignmentAreaLeftX, alignmentAreaTopY, alignmentAreaRightX - alignmentAreaLeftX, alignmentAreaBottomY - alignmentAreaTopY, overallEstModuleSize, resultPointCallback);
        return alignmentFinder.c();
    }


    public final ml0 processFinderPatternInfo(ep0 info)
            throws NotFoundException, FormatException {
        cl0 topLeft = info.b();
        cl0 topRight = info.c();
        cl0 bottomLeft = info.a();
        float moduleSize = calculateModuleSize(topLeft, topRight, bottomLeft);
        if (moduleSize < 1.0f) {
            throw NotFoundException.a();
        }
        int dimension = computeDimension(topLeft, topRight, bottomLeft, moduleSize);
        zo0 provisionalVersion = zo0.g(dimension);
        int modulesBetweenFPCenters = provisionalVersion.e() - 7;
        ap0 alignmentPattern = null;
        // Only look for an alignment pattern when the version lists alignment centers
        if (provisionalVersion.d().length > 0) {
            // Guess where a "bottom right" finder pattern would have been
            float bottomRightX = topRight.c() - topLeft.c() + bottomLeft.c();
            float bottomRightY = topRight.d() - topLeft.d() + bottomLeft.d();
            // Estimate that alignment pattern is closer by 3 modules
            // from "bottom right" to known top left location
            float correctionToTopLeft = 1.0f - 3.0f / (float) modulesBetweenFPCenters;
            // Example: e() of 25 gives 18 modules between centers and a correction of 1 - 3/18,
            // about 0.83 of the way toward the guessed corner.
            int estAlignmentX = (int) (topLeft.c() + correctionToTopLeft * (bottomRightX - topLeft.c()));
            int estAlignmentY = (int) (topLeft.d() + correctionToTopLeft * (bottomRightY - topLeft.d()));
            // Expand search radius before giving up
            for (int i = 4; i <= 16; i <<= 1) {
                // Factors 4, 8 and 16 are tried in turn; the first hit ends the loop, and if all
                // fail alignmentPattern stays null.
                try {
                    alignmentPattern =
                            findAlignmentInRegion(moduleSize,
                                    estAlignmentX,
                                    estAlignmentY,
                                    (float) i);
                    break;
                } catch (NotFoundException re) {
                    // try next round
                }
            }
            // If we didn't find alignment pattern... well try anyway without it
        }
        ql0 transform =
                createTransform(topLeft, topRight, bottomLeft, alignmentPattern, dimension);
        il0 bits = sampleGrid(image, transform, dimension);
        cl0[] points;
        // Points are bottom-left, top-left, top-right, with the alignment pattern appended only
        // when one was found.
        if (alignmentPattern == null) {
            points = new cl0[]{bottomLeft, topLeft, topRight};
        } else {
            points = new cl0[]{bottomLeft, topLeft, topRight, alignmentPattern};
        }
        return new ml0(bits, points);
    }

    /**
     * Returns sl0.b from the start to the point of the third color change, or to just past the end
     * after two changes, else NaN.
     */
    public final float sizeOfBlackWhiteBlackRun(int fromX, int fromY, int toX, int toY) {
        // Mild variant of Bresenham's algorithm
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        // Swapping makes x the longer axis, so each step moves x by one and y by at most one.
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }
        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // Starting at -dx/2 puts each y step halfway through its run of x steps.
        int error = -dx / 2;
        int xstep = fromX < toX ? 1 : -1;
        int ystep = fromY < toY ? 1 : -1;
        // In black pixels, looking for white, first or second time.
        int state = 0;
        // Loop up until x == toX, but not beyond
        int xLimit = toX + xstep;
        for (int x = fromX, y = fromY; x != xLimit; x += xstep) {
            int realX = steep ? y : x;
            int realY = steep ? x : y;
            // Does current pixel mean we have moved white to black or vice versa?
            // Scanning black in state 0,2 and white in state 1, so if we find the wrong
            // color, advance to next state or end if we are in state 2 already
            if ((state == 1) == image.f(realX, realY)) {
                if (state == 2) {
                    return sl0.b(x, y, fromX, fromY);
                }
                state++;
            }
            error += dy;
            if (error > 0) {
                if (y == toY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }
        // Found black-white-black; give the benefit of the doubt that the next pixel outside the image
        // is "white" so this last point at (toX+xStep,toY) is the right ending. This is really a
        // small approximation; (toX+xStep,toY+yStep) might be really correct. Ignore this.
        if (state == 2) {
            return sl0.b(toX + xstep, toY, fromX, fromY);
        }
        // else we didn't find even black-white-black; no estimate is really possible
        return Float.NaN;
    }

    public final float sizeOfBlackWhiteBlackRunBothWays(int fromX, int fromY, int toX, int toY) {

        float result = sizeOfBlackWhiteBlackRun(fromX, fromY, toX, toY);

        // Now count other way -- don't run off image though of course
        float scale = 1.0f;
        // The far end mirrors (toX, toY) through the start; if it falls outside 0 to image.m() - 1
        // or image.i() - 1, that axis is clamped and the other scaled by the same factor to keep
        // the direction. Example: fromX 10, toX 40 gives -20, clamped to 0 with scale 1/3.
        int otherToX = fromX - (toX - fromX);
        if (otherToX < 0) {
            scale = fromX / (float) (fromX - otherToX);
            otherToX = 0;
        } else if (otherToX >= image.m()) {
            scale = (image.m() - 1 - fromX) / (float) (otherToX - fromX);
            otherToX = image.m() - 1;
        }
        int otherToY = (int) (fromY - (toY - fromY) * scale);

        scale = 1.0f;
        if (otherToY < 0) {
            scale = fromY / (float) (fromY - otherToY);
            otherToY = 0;
        } else if (otherToY >= image.i()) {
            scale = (image.i() - 1 - fromY) / (float) (otherToY - fromY);
            otherToY = image.i() - 1;
        }
        otherToX = (int) (fromX + (otherToX - fromX) * scale);

        result += sizeOfBlackWhiteBlackRun(fromX, fromY, otherToX, otherToY);

        // Middle pixel is double-counted this way; subtract 1
        return result - 1.0f;
    }

}
