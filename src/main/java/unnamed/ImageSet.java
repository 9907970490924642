/*
 * Holds the images a screen draws from as public fields, each null until something assigns it; the
 * class has no logic of its own.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageSet {
    
    public Image backgroundImage = null;
    public Image highlightImage = null;
    public Image arrowImage = null;
    public Image checkImage = null;
    public Image bottomBarImage = null;
    public Image topBarImage = null;
    public Image horizontalThumbImage = null;
    public Image digitImage = null;
    public Image tabFrameImage = null;
    public Image badgeImage = null;
    public Image levelImage = null;
    public Image selectImage = null;
    public Image thumbImage = null;
    public Image leftEdgeImage = null;
    public Image rightEdgeImage = null;
}
