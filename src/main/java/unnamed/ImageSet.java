package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Fifteen image slots. Each starts as null, and nothing here loads them.
 */
public final class ImageSet {
    
    public Image image1 = null;
    public Image image2 = null;
    public Image image3 = null;
    public Image image4 = null;
    public Image image5 = null;
    public Image image6 = null;
    public Image image7 = null;
    public Image image8 = null;
    public Image image9 = null;
    public Image image10 = null;
    public Image image11 = null;
    public Image image12 = null;
    public Image image13 = null;
    public Image image14 = null;
    public Image image15 = null;
}
