/*
 * Maps a point to an int by hit-testing a list of HitArea rectangles, with values matched to
 * regions by index.
 */
package unnamed;

import java.util.Vector;

public final class RegionMap {
    private Vector regions;
    private int[] values;

    /**
     * Copies both arguments into fresh containers while the areas themselves stay shared; a null
     * values array leaves no regions at all, so valueAt then returns 100.
     */
    public final void setRegions(int[] values, Vector regions) {
        this.values = null;
        if (this.regions != null) {
            this.regions.removeAllElements();
            this.regions = null;
        }
        if (values != null) {
            this.values = new int[values.length];
            int i = 0;
            while (i < values.length) {
                this.values[i] = values[i];
                ++i;
            }
            if (regions != null) {
                this.regions = new Vector(regions.size());
                int j = 0;
                while (j < regions.size()) {
                    this.regions.addElement(regions.elementAt(j));
                    ++j;
                }
            }
        }
    }

    public final int valueAt(int x, int y) {
        if (this.regions != null) {
            int i = 0;
            while (i < this.regions.size()) {
                HitArea area = (HitArea)this.regions.elementAt(i);
                // Edges count as inside and the first matching area wins; a hit past the end of
                // values gives -1.
                if (x >= area.left && x <= area.right &&
                    y >= area.top && y <= area.bottom) {
                    if (this.values != null && this.values.length > i) {
                        return this.values[i];
                    }
                    return -1;
                }
                ++i;
            }
        } else {
            // Having no regions and missing every region both give 100.
            return 100;
        }
        return 100;
    }
}
