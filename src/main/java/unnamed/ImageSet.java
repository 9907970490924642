package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Fifteen image slots. Each starts as null, and nothing here loads them.
 */
public final class ImageSet {
    
    public Image softkeyImage = null;
    public Image scrollImage = null;
    public Image arrowImage = null;
    public Image borderImage = null;
    public Image headerImage = null;
    public Image backgroundImage = null;
    public Image menuImage = null;
    public Image logoImage = null;
    public Image footerImage = null;
    public Image badgeImage = null;
    public Image checkImage = null;
    public Image selectImage = null;
    public Image iconImage = null;
    public Image tabImage = null;
    public Image shadowImage = null;
}
