package mobi.alriro.lib.collage;

import android.graphics.Path;
import android.support.v4.graphics.PathParser;

import java.text.ParseException;

/**
 * Turns the "d" attribute of an SVG path element into a Path, through the support library's
 * path data parser.
 */
public class SvgPathParser {

    public Path parsePath(String pathData) throws ParseException {
        if (pathData == null) {
            throw new ParseException("no path data", 0);
        }
        try {
            return PathParser.createPathFromPathData(pathData);
        } catch (RuntimeException e) {
            throw new ParseException(pathData, 0);
        }
    }
}
