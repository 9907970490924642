/*
 * Draws and drives a tab menu on a MIDP canvas: a ring of tab icons cut from one image strip, a
 * body that is either a centred single-line list or a detail list of wrapped titles with extra
 * lines, a scroll bar, soft-key labels, and a popup with a side list of enabled groups or a
 * submenu of leftLabels. Keys arrive through handleKey and taps through handlePointer, which reads
 * values from regions built by layoutHitAreas. Both move cursor, cursorRow and scrollTop on the
 * shown PageState or call page handlers. A ring move changes the static PageState.ringIndex and
 * starts the ScrollRunnable thread with input disabled.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
	private Font font;
	private int leftPad;
	private int top;
	private int width;
	private int height;
	private int topInset;
	private int bottomInset;
	/**
	 * Root page whose targets array holds one tab page name per ring slot; getCurrentTabName and
	 * the constructor index it with PageState.ringIndex.
	 */
	private PageState rootItem;
	/**
	 * Page whose body is drawn and whose cursor, cursorRow and scrollTop the key and tap handlers
	 * change. After a change, showItem must run so visibleRows, lines and the scroll bar match it.
	 */
	private PageState currentItem;
	/**
	 * At most one of the two slide flags is set by handleKeyAction. While either is set, paint
	 * draws the extra slide frame and skips the tab frame; the static stop methods clear them.
	 */
	private boolean scrollingLeft = false;
	private boolean scrollingRight = false;
	/**
	 * x at which paint draws slideFrame while sliding right: centerX minus rightSlideCount
	 * spacings, the outermost left slot.
	 */
	private int slideFromLeft;
	private int slideFromRight;
	/**
	 * x of the centre slot as drawn. It starts one spacing off centre when a slide begins and
	 * paint snaps it back to centerX once no slide flag is set.
	 */
	private int scrollX;
	private int centerX;
	private int rowY;
	/**
	 * Rows that fit in the body for the current page. showItem caps it at itemCount; in detail
	 * mode updateScroll shrinks it by the extra lines of the selected entry.
	 */
	private int visibleRows;
	/**
	 * Full-page row count in detail mode, before the selected entry's extra lines are taken off;
	 * updateScroll recomputes visibleRows from it.
	 */
	private int pageRows;
	/**
	 * Frame index within the icon strip for the slot leaving the ring during a slide, taken from
	 * iconOrder by handleKeyAction.
	 */
	private int slideFrame;
	private int leftIndex = 0;
	private int rightIndex = 0;
	private int lineHeight;
	private int itemHeight;
	private int listTop;
	private int detailTop;
	private int textX;
	private int textY;
	private int highlightX;
	private int gap;
	private Image carouselImage;
	private Image itemIcon;
	private Image firstEntryIcon;
	private Image highlightImage;
	private ScrollRunnable refresher;
	/**
	 * One String[] per detail entry, built by showItem: up to two wrapped title lines followed by
	 * the extra text, which is "" when the entry has none.
	 */
	private Vector lines;
	/**
	 * Gates the detail body in paint. runAction clears it before a handler call and sets it again
	 * if the call throws.
	 */
	private boolean needsRedraw;
	private boolean popupOpen;
	private boolean subMenuOpen;
	private int subMenuIndex;
	private int pad;
	private int buttonHeight;
	private int halfWidth;
	private int softKeyY1;
	private int buttonRowY;
	private int buttonRowY2;
	/**
	 * Popup menu page. Its cursor, cursorRow and scrollTop track the popup selection and
	 * resetCursor puts it back to entry 0 after each use.
	 */
	private PageState popup;
	private int textPad = 4;
	private int popupTextWidth;
	private int popupX;
	private int popupY;
	private int popupWidth;
	private int popupHeight;
	private int popupLineHeight;
	private boolean listOpen;
	private int listSelected;
	private int listVisible;
	private int listWidth;
	private int listHeight;
	private int listX;
	private int listY;
	private int listCount;
	private int subMenuWidth;
	private int subMenuHeight;
	private int subMenuY;
	private String leftLabel = "\u83dc\u5355";
	private String rightLabel = "\u9000\u51fa";
	private int leftLabelX;
	private int rightLabelX;
	private int softLabelY;
	private ScrollBar scrollBar;
	private int scrollBarWidth;
	/**
	 * Maps a tap to the value paired with the tapped region; layoutHitAreas fills it from hitAreas
	 * and a parallel int array.
	 */
	private RegionMap hitTester;
	private Vector hitAreas;
	/**
	 * Set before the last of a run of ring steps, so with touchInput set only that step starts the
	 * refresh thread.
	 */
	private boolean pendingRedraw;
	/**
	 * Cleared by startRefresh; while false, handleKey and handlePointer return at once.
	 */
	public boolean enabled = true;
	/**
	 * Icons drawn left and right of the centre slot; together with the centre they cover every
	 * entry of iconOrder.
	 */
	public int leftSlideCount;
	public int rightSlideCount;
	public int slideSpacing;
	private Image leftEdgeImage;
	private Image rightEdgeImage;
	/**
	 * Size of one frame in the icon strip. The strip holds frames side by side, and drawing at x -
	 * frame * slideWidth under a one-frame clip shows frame number frame.
	 */
	private static int slideWidth = 36;
	private static int slideHeight = 35;

    public MenuScreen(int x, int y, int w, int h, int topBar, int bottomBar, Font font) {
        int tabCount;
    	this.leftPad = 2;
        this.top = y;
        this.width = w;
        this.height = h;
        this.topInset = topBar;
        this.bottomInset = bottomBar;
        this.font = font;
        this.scrollBarWidth = MenuManager.getThumbImage().getWidth() + 2;
        // ringIndex is static and shared by every MenuScreen. The screen starts on ring slot 3, so
        // the root page needs at least four targets.
        PageState.ringIndex = 3;
        // Half the icons, rounded down, go on the left and the rest minus the centre on the right:
        // 7 icons give 3 and 3, 6 icons give 3 and 2.
        this.leftSlideCount = (tabCount = HBMain.instance.pages.iconOrder.length) / 2;
        this.rightSlideCount = tabCount - this.leftSlideCount - 1;
        // Slots are one slide plus a 6 px gap apart, 42 px with the 36 px slides.
        this.slideSpacing = MenuScreen.slideWidth + 6;
        this.carouselImage = HBMain.instance.pages.iconStrip;
        this.itemIcon = MenuManager.getSelectImage();
        this.highlightImage = MenuManager.getHighlightImage();
        this.firstEntryIcon = MenuManager.getArrowImage();
        this.leftEdgeImage = MenuManager.getLeftEdgeImage();
        this.rightEdgeImage = MenuManager.getRightEdgeImage();
        // Centres one slide across the width: with width 240 the centre slot starts at (240 - 36)
        // / 2 = 102.
        this.centerX = (w - MenuScreen.slideWidth) / 2;
        this.scrollX = this.centerX;
        this.rowY = this.top + 4;
        this.hitTester = new RegionMap();
        this.lines = new Vector();
        this.hitAreas = new Vector();
        this.highlightX = (w - this.highlightImage.getWidth()) / 2;
        this.gap = 1;
        // Row pitch of the plain list is the highlight image height plus gap above and below.
        this.itemHeight = this.highlightImage.getHeight() + (this.gap << 1);
        this.visibleRows = (h + this.top - this.bottomInset - this.topInset - this.bottomInset) / this.itemHeight;
        this.listTop = this.top + this.topInset + 2;
        this.lineHeight = this.font.getHeight() + 2;
        this.detailTop = this.top + this.topInset + this.lineHeight + 2;
        final Calendar now = Calendar.getInstance(TimeZone.getDefault());
        new StringBuffer(String.valueOf(now.get(Calendar.YEAR))).append("\u5e74").append(now.get(Calendar.MONTH) + 1).append("\u6708").append(now.get(Calendar.DAY_OF_MONTH)).append("\u65e5").toString();
        this.pad = 2;
        this.halfWidth = w / 2;
        // Two rows of input-page buttons share the height left below the header line and above the
        // bottom bar, split evenly.
        this.buttonHeight = (h - this.bottomInset - this.lineHeight - (this.pad << 1)) / 2;
        this.softKeyY1 = 0;
        this.buttonRowY = this.top + (this.pad << 1) + this.lineHeight;
        this.buttonRowY2 = this.buttonHeight + this.buttonRowY;
        this.leftLabelX = 5;
        // Centres the font vertically inside the bottom bar, whose top is at h + top -
        // bottomInset.
        this.softLabelY = h + this.top - this.bottomInset + (this.bottomInset - this.font.getHeight()) / 2;
        this.rightLabelX = w - this.font.stringWidth(this.rightLabel) - 5;
        // The popup is sized to its widest title: widest 60 and textPad 4 give width 60 + 20 + 10
        // = 90. It sits 3 px from the left with its bottom 1 px above the bottom bar.
        if ((this.popup = HBMain.instance.pages.getPopupPage()) != null && this.popup.itemCount > 0) {
            for (int i = 0; i < this.popup.itemCount; ++i) {
                this.popupTextWidth = Math.max(this.popupTextWidth, this.font.stringWidth(this.popup.titles[i]));
            }
            this.popupLineHeight = this.font.getHeight() + this.textPad;
            this.popupHeight = this.popupLineHeight * this.popup.itemCount;
            this.popupWidth = this.popupTextWidth + this.textPad * 5 + 10;
            this.popupX = 3;
            this.popupY = h + this.top - this.bottomInset - this.popupHeight - 1;
            this.layoutPopup();
        }
        this.rootItem = HBMain.instance.pages.getRootPage();
        // The shown page starts as the root's target at the ring slot set above.
        this.currentItem = HBMain.instance.pages.getPage(this.rootItem.targets[PageState.ringIndex]);
        if (this.refresher == null) {
            this.refresher = new ScrollRunnable(this);
        }
    }

    private void layoutPopup() {
        // listVisible is how many group rows fit between the bars less 10 px; listCount is the
        // number of enabled groups.
        this.listVisible = (this.height - this.topInset - this.bottomInset - 10) / this.popupLineHeight;
        this.listCount = HBMain.instance.store.enabledGroups.size();
        this.listCount = HBMain.instance.store.enabledGroups.size();
        // When every group fits the list is exactly that many rows tall; otherwise it gets 10 px
        // more for the up or down arrow drawn by paintPopupMenu.
        if (this.listVisible > this.listCount) {
            this.listVisible = this.listCount;
            this.listHeight = this.listVisible * this.popupLineHeight;
        } else {
            this.listHeight = this.listVisible * this.popupLineHeight + 10;
        }
        // Three character widths plus padding; the list sits at two thirds of the popup width so
        // it overlaps the popup's right third, bottom-aligned above the bottom bar.
        this.listWidth = this.font.stringWidth("\u4e00") * 3 + this.textPad * 5;
        this.listX = this.popupX + (this.popupWidth << 1) / 3;
        this.listY = this.height + this.top - this.bottomInset - this.listHeight - 1;
    }

    public final void selectItem(PageState page) {
        if (page == null) {
            return;
        }
        // A page with a code is bound to its handler first, except input pages (type -11), then
        // shown either way.
        if (page.code != -1) {
            HBMain.instance.handlers.getHandler(page.code);
            if (page.type != -11) {
                HBMain.instance.handlers.bindPage(page.code, page);
            }
        }
        this.showItem(page);
    }

    public final void showItem(PageState page) {
        this.currentItem = page;
        // Input pages hand over to inputBox and return early, so the list layout, scroll bar and
        // tap regions below are not rebuilt for them.
        if (this.currentItem.type == -11) {
            HBMain.instance.canvas.inputBox.bindForm();
            return;
        }
        if (this.currentItem.itemCount <= 0 && this.currentItem.type != -11) {
            this.currentItem = HBMain.instance.pages.getPage(this.currentItem.parent);
        } else {
            int barTop = this.listTop;
            int barHeight = this.height - this.topInset - this.bottomInset;
            final int bottom = this.height + this.top - this.bottomInset;
            int rowHeight;

            // Detail mode: rows are lineHeight tall and start at detailTop, under the header line
            // that paint draws above it.
            if (this.currentItem.extras != null && this.currentItem.extras.length > 0) {
                this.needsRedraw = true;
                rowHeight = this.lineHeight;
                barTop = this.detailTop;
                barHeight -= this.lineHeight;
                // E.g. 200 px below detailTop with lineHeight 20 gives 10 rows; if entry 0 wraps
                // to 3 lines this becomes 7 a few lines below, while pageRows stays 10.
                this.visibleRows = (bottom - this.detailTop) / this.lineHeight;
                this.pageRows = this.visibleRows;
                this.lines.removeAllElements();
                for (int i = 0; i < this.currentItem.itemCount; ++i) {
                    int expectedVisualWidth = this.width - this.itemIcon.getWidth() - 12;
                    // Type "7" in mode 2 draws entry 0 with firstEntryIcon, so that entry wraps to
                    // the width left beside that icon. paint picks the same icon.
                    if (this.getCurrentTabName().equals("7") && this.currentItem.mode == 2 && i == 0) {
                        expectedVisualWidth = this.width - this.firstEntryIcon.getWidth() - 12;
                    }
                    final String[] wrapText = MainCanvas.wrapText(this.font, this.currentItem.titles[i], expectedVisualWidth);
                    int length = wrapText.length;
                    if (i == 0) {
                        this.visibleRows -= length;
                    }
                    // At most two wrapped lines are kept, and one more slot is added for the extra
                    // text, so every row array has two or three strings.
                    if (length > 2) {
                        length = 2;
                    }
                    final String[] row = new String[++length];
                    for (int j = 0; j < length - 1; ++j) {
                        row[j] = wrapText[j];
                    }
                    String extra = "";
                    if (this.currentItem.extras[i] != null && !"".equals(this.currentItem.extras[i])) {
                        extra = this.currentItem.extras[i];
                    }
                    row[length - 1] = extra;
                    this.lines.addElement(row);
                }
            } else {
                this.needsRedraw = false;
                rowHeight = this.itemHeight;
                barTop = this.listTop;
                this.visibleRows = (bottom - this.listTop) / this.itemHeight;
                this.pageRows = this.visibleRows;
            }
            // Capping at itemCount keeps visibleRows no larger than the entry count, which the UP
            // wrap in handleKeyAction relies on to keep scrollTop at zero or more.
            if (this.visibleRows > this.currentItem.itemCount) {
                this.visibleRows = this.currentItem.itemCount;
            }
            // A bar is built only when entries overflow the visible rows; otherwise an existing
            // one is released and dropped so paint and handlePointer skip it.
            if (this.currentItem.itemCount > this.visibleRows) {
                this.scrollBar = new ScrollBar(this.width - this.scrollBarWidth - 2, barTop, this.width, barHeight, rowHeight, 2, true);
                this.scrollBar.setRange(this.visibleRows, this.currentItem.itemCount);
            } else if (this.scrollBar != null) {
                this.scrollBar.release();
                this.scrollBar = null;
            }
        }
        // Any page with an extras array starts at its first entry unless its mode is 1, which
        // keeps the previous cursor.
        if (this.currentItem.extras != null) {
            if (this.currentItem.mode != 1) {
                resetCursor(this.currentItem);
            }
            if (!this.needsRedraw) {
                this.needsRedraw = true;
            }
        }
        // Restores the saved scroll position to the new bar; only a page that kept its cursor can
        // still have scrollTop above 0 here.
        if (this.scrollBar != null && this.currentItem.scrollTop > 0) {
            this.scrollBar.setPosition(this.currentItem.scrollTop);
        }
        this.layoutHitAreas();
    }

    /**
     * The carousel header is drawn when a dialog is showing or the page type is not -10. The body,
     * scroll bar, bottom bar, popup and soft keys are drawn only while no dialog is showing. The
     * popup comes after the body so it covers it, and the soft keys come last.
     */
    public final void paint(Graphics g) {
        g.setFont(this.font);
        if (this.currentItem == null) {
            return;
        }
        if (HBMain.instance.canvas.isWaitShowing() || this.currentItem.type != -10) {
            final MainCanvas canvas = HBMain.instance.canvas;
            if (canvas.topBarImage != null) {
                g.drawImage(canvas.topBarImage, 0, canvas.topBarHeight, Graphics.TOP|Graphics.LEFT);
            }
            // While sliding, frame slideFrame is drawn at the slide start position in
            // addition to the ring. The clip is then reset to the full screen so later drawing is
            // not cut off.
            if (this.scrollingLeft) {
                if (this.carouselImage != null) {
                    g.setClip(this.slideFromRight, this.rowY, MenuScreen.slideWidth, MenuScreen.slideHeight);
                    // Shifting the strip left by slideFrame frames puts that frame inside the
                    // one-slide clip at slideFromRight.
                    g.drawImage(this.carouselImage, this.slideFromRight - this.slideFrame * MenuScreen.slideWidth, this.rowY, Graphics.TOP|Graphics.LEFT);
                    g.setClip(0, 0, this.width, this.height + this.top);
                }
                this.paintCarousel(g);
            } else if (this.scrollingRight) {
                if (this.carouselImage != null) {
                    g.setClip(this.slideFromLeft, this.rowY, MenuScreen.slideWidth, MenuScreen.slideHeight);
                    g.drawImage(this.carouselImage, this.slideFromLeft - this.slideFrame * MenuScreen.slideWidth, this.rowY, Graphics.TOP|Graphics.LEFT);
                    g.setClip(0, 0, this.width, this.height + this.top);
                }
                this.paintCarousel(g);
            } else {
                if (this.scrollX != this.centerX) {
                    this.scrollX = this.centerX;
                }
                this.paintCarousel(g);
                // The tab frame is drawn only while the carousel is at rest.
                final Image tabFrameImage;
                if ((tabFrameImage = MenuManager.getTabFrameImage()) != null) {
                    g.drawImage(tabFrameImage, this.scrollX - 4, this.top + 1, Graphics.TOP|Graphics.LEFT);
                }
            }
            g.drawImage(this.leftEdgeImage, 0, this.rowY, Graphics.TOP|Graphics.LEFT);
            g.drawImage(this.rightEdgeImage, this.width - this.rightEdgeImage.getWidth(), this.rowY, Graphics.TOP|Graphics.LEFT);
        }
        if (!HBMain.instance.canvas.isWaitShowing()) {
            if (this.currentItem.type == -11) {
                HBMain.instance.canvas.inputBox.paint(g);
            } else if (!this.currentItem.name.equals("HBPhoneCall") && this.currentItem.titles != null && this.currentItem.titles.length > 0) {
                if (this.currentItem.extras != null) {
                    if (this.needsRedraw && this.lines != null && this.lines.size() > 0) {
                        // The detail header line sits just above detailTop and shows
                        // pageNo/pageTotal. Up to pageRows entries from scrollTop follow below
                        // it.
                        int y = this.detailTop;
                        g.setColor(72, 87, 98);
                        g.fillRect(0, y - this.lineHeight - 2, this.width, this.lineHeight);
                        g.setColor(0);
                        g.drawString(new StringBuffer("\u6570\u5b574/6   \u4e0a\u4e0b\u7ffb\u9875 [\u9875\u7801").append(this.currentItem.pageNo).append("/").append(this.currentItem.pageTotal).append("]").toString(), this.leftPad, y - this.lineHeight, Graphics.TOP|Graphics.LEFT);
                        // x and image carry over from one entry to the next: entry 0 on tab "7" in
                        // mode 2 switches them to firstEntryIcon, and later entries switch back to
                        // itemIcon.
                        int x = this.itemIcon.getWidth() + this.leftPad;
                        Image image = this.itemIcon;
                        final int size = this.lines.size();
                        // Draws at most pageRows entries starting at scrollTop, stopping early at
                        // the end of lines.
                        for (int j = this.currentItem.scrollTop; j < this.currentItem.scrollTop + this.pageRows; ++j) {
                            if (j > size - 1) {
                                break;
                            }
                            final String[] array = (String[])this.lines.elementAt(j);
                            final int length = array.length;
                            int rows = length;
                            // rows counts the wrapped lines plus the extra line when it is
                            // non-empty; it sets the height of the selection box.
                            if (array[length - 1] == null || "".equals(array[length - 1])) {
                                --rows;
                            }
                            // The selected entry shows all its wrapped lines in white inside a
                            // rounded box, then its extra text in black below. Other entries show
                            // only their first line in grey.
                            if (this.currentItem.cursor == j) {
                                for (int k = 0; k < length - 1; ++k) {
                                    if (k == 0) {
                                        int boxWidth = this.width - 4;
                                        if (this.scrollBar != null) {
                                            boxWidth = this.width - this.scrollBarWidth - 2;
                                        }
                                        g.setColor(72, 90, 109);
                                        g.drawRoundRect(1, y, boxWidth, rows * this.lineHeight, 10, 10);
                                        g.setColor(51, 64, 78);
                                        g.fillRoundRect(2, y + 1, boxWidth - 1, rows * this.lineHeight - 1, 10, 10);
                                        if (j == 0) {
                                            if (this.getCurrentTabName().equals("7") && this.currentItem.mode == 2) {
                                                x = this.firstEntryIcon.getWidth() + 2;
                                                image = this.firstEntryIcon;
                                            }
                                        } else {
                                            x = this.itemIcon.getWidth() + 2;
                                            image = this.itemIcon;
                                        }
                                        g.drawImage(image, this.leftPad, y + 2, Graphics.TOP|Graphics.LEFT);
                                    }
                                    g.setColor(16777215);
                                    g.drawString(array[k], this.leftPad + x, y, Graphics.TOP|Graphics.LEFT);
                                    y += this.lineHeight;
                                }
                                if (array[length - 1] != null && !"".equals(array[length - 1])) {
                                    g.setColor(0);
                                    g.drawString(array[length - 1], this.leftPad + x, y, Graphics.TOP|Graphics.LEFT);
                                    y += this.lineHeight;
                                }
                            } else if (j == 0) {
                                if (this.getCurrentTabName().equals("7") && this.currentItem.mode == 2) {
                                    x = this.firstEntryIcon.getWidth() + 2;
                                    image = this.firstEntryIcon;
                                }
                                g.drawImage(image, this.leftPad, y + 2, Graphics.TOP|Graphics.LEFT);
                                g.setColor(198, 198, 198);
                                g.drawString(array[0], this.leftPad + x, y, Graphics.TOP|Graphics.LEFT);
                                y += this.lineHeight;
                            } else {
                                x = this.itemIcon.getWidth() + 2;
                                image = this.itemIcon;
                                g.drawImage(image, this.leftPad, y + 2, Graphics.TOP|Graphics.LEFT);
                                g.setColor(198, 198, 198);
                                g.drawString(array[0], this.leftPad + x, y, Graphics.TOP|Graphics.LEFT);
                                y += this.lineHeight;
                            }
                        }
                    }
                } else {
                    this.paintItemList(g);
                }
            }
            if (this.scrollBar != null) {
                this.scrollBar.paint(g);
            }
            HBMain.instance.canvas.drawBottomBar(g);

            if (this.popupOpen) {
                this.paintPopupMenu(g);
            }
            this.paintSoftKeys(g);
        }
    }

    private void paintCarousel(Graphics g) {
        final int length = HBMain.instance.pages.iconOrder.length;
        // iconOrder holds frame numbers as strings; the entry at the ring slot is the frame drawn
        // in the centre.
        final int currentFrame = Integer.parseInt(HBMain.instance.pages.iconOrder[PageState.ringIndex]);
        if (this.carouselImage != null) {
            g.setClip(this.scrollX, this.rowY, MenuScreen.slideWidth, MenuScreen.slideHeight);
            g.drawImage(this.carouselImage, this.scrollX - currentFrame * MenuScreen.slideWidth, this.rowY, Graphics.TOP|Graphics.LEFT);
            g.setClip(0, 0, this.width, this.height + this.top);
        }
        // Walks left from the centre slot, wrapping to the end of iconOrder. With 7 icons and
        // ringIndex 0 the left slots show entries 6, 5 and 4 and the right slots 1, 2 and 3.
        int leftIndex = PageState.ringIndex - 1;
        if (leftIndex < 0) {
            leftIndex = length - 1;
        }
        Integer.parseInt(HBMain.instance.pages.iconOrder[leftIndex]);
        for (int l = 0; l < this.leftSlideCount; ++l, --leftIndex) {
            if (leftIndex < 0) {
                leftIndex = length - 1;
            }
            final int frame = Integer.parseInt(HBMain.instance.pages.iconOrder[leftIndex]);
            final int slideX = this.scrollX - (l + 1) * this.slideSpacing;
            if (this.carouselImage != null) {
                g.setClip(slideX, this.rowY, MenuScreen.slideWidth, MenuScreen.slideHeight);
                g.drawImage(this.carouselImage, slideX - frame * MenuScreen.slideWidth, this.rowY, Graphics.TOP|Graphics.LEFT);
            }
        }
        int rightIndex = PageState.ringIndex + 1;
        if (rightIndex > length - 1) {
            rightIndex = 0;
        }
        Integer.parseInt(HBMain.instance.pages.iconOrder[rightIndex]);
        for (int m = 0; m < this.rightSlideCount; ++m, ++rightIndex) {
            if (rightIndex > length - 1) {
                rightIndex = 0;
            }
            final int frame = Integer.parseInt(HBMain.instance.pages.iconOrder[rightIndex]);
            final int slideX = this.scrollX + (m + 1) * this.slideSpacing;
            if (HBMain.instance.pages.iconStrip != null) {
                g.setClip(slideX, this.rowY, MenuScreen.slideWidth, MenuScreen.slideHeight);
                g.drawImage(this.carouselImage, slideX - frame * MenuScreen.slideWidth, this.rowY, Graphics.TOP|Graphics.LEFT);
                g.setClip(0, 0, this.width, this.height + this.top);
            }
        }
    }

    private void paintItemList(Graphics g) {
        final Image highlight = MenuManager.getHighlightImage();
        if (this.currentItem.titles != null && this.currentItem.titles.length > 0) {
            int widest = 0;
            // Finds the widest non-null title to size the text block.
            for (int i = 0; i < this.currentItem.titles.length; ++i) {
                final String label;
                if ((label = this.currentItem.titles[i]) != null) {
                    final int stringWidth;
                    if ((stringWidth = this.font.stringWidth(label)) > widest) {
                        widest = stringWidth;
                    }
                }
            }
            // The text block is centred on the widest label, and highlightX centres the highlight
            // image on the same axis. For example, width 240, widest 100 and image width 120 give
            // textX 70 and highlightX 70 - 10 = 60, which equals (240 - 120) / 2.
            this.textX = (this.width - widest) / 2;
            this.textY = (highlight.getHeight() - this.font.getHeight()) / 2 + 1;
            this.highlightX = this.textX - (highlight.getWidth() - widest) / 2;
        }
        // Each drawn title is centred on its own width; y starts textY below the top inset,
        // vertically centring the text in the highlight image.
        int y = this.textY + this.topInset + this.top;
        for (int j = 0; j < this.visibleRows; ++j) {
            // cursorRow is the screen row of the selection, so the highlight is placed by row
            // while titles are read from scrollTop + j.
            if (j == this.currentItem.cursorRow) {
                if (highlight != null) {
                    final int iconY = j * this.itemHeight + this.textY / 2 + this.topInset + this.top - 2;
                    g.drawImage(highlight, this.highlightX, iconY, Graphics.TOP|Graphics.LEFT);
                }
                g.setColor(0);
            } else {
                g.setColor(198, 198, 198);
            }
            final String label;
            if (this.currentItem.titles.length > this.currentItem.scrollTop + j && (label = this.currentItem.titles[j + this.currentItem.scrollTop]) != null && !"".equals(label)) {
                g.drawString(label, (this.width - this.font.stringWidth(label)) / 2, y, Graphics.TOP|Graphics.LEFT);
                y += this.itemHeight;
            }
        }
    }

    /**
     * Returns the name of the tab page at the root's current ring slot, not of currentItem. The two
     * differ once a child page is shown.
     */
    public final String getCurrentTabName() {
        return HBMain.instance.pages.getPage(this.rootItem.targets[PageState.ringIndex]).name;
    }

    /**
     * Chooses the soft-key labels from the current page on every paint, then draws them. The right
     * label is rightLabels[cursor] when that index exists, else rightLabels[0] when it is non-empty,
     * else the default. An open popup or submenu forces the cancel label on the right.
     */
    private void paintSoftKeys(Graphics graphics) {
        // Labels are only recomputed while the popup is closed; with it open, the labels set by
        // setSoftLabels stand.
        if (!this.popupOpen) {
            if (this.currentItem.leftLabels != null) {
                if (this.currentItem.leftLabels.length > 1) {
                    // The submenu geometry is computed here during paint, and layoutHitAreas is
                    // called right after so its tap regions use these values; until one paint has
                    // run the submenu regions are out of date.
                    if (this.subMenuOpen) {
                        final int length = this.currentItem.leftLabels.length;
                        this.subMenuHeight = this.popupLineHeight * length + 2;
                        this.subMenuWidth = this.font.stringWidth(this.currentItem.leftLabels[0]);
                        this.subMenuY = this.height + this.top - this.bottomInset - this.subMenuHeight;
                        for (int i = 0; i < length; ++i) {
                            final int stringWidth;
                            if ((stringWidth = this.font.stringWidth(this.currentItem.leftLabels[i])) > this.subMenuWidth) {
                                this.subMenuWidth = stringWidth;
                            }
                        }
                        this.subMenuWidth += this.textPad * 5;
                        this.layoutHitAreas();
                        graphics.setColor(137, 145, 154);
                        graphics.fillRect(this.popupX, this.subMenuY, this.subMenuWidth, this.subMenuHeight);
                        graphics.setColor(0);
                        graphics.drawRect(this.popupX, this.subMenuY, this.subMenuWidth, this.subMenuHeight);
                        for (int j = 0; j < length; ++j) {
                            if (this.subMenuIndex == j) {
                                graphics.setColor(188, 141, 62);
                                graphics.fillRect(this.popupX + 1, this.subMenuY + this.popupLineHeight * j + 1, this.subMenuWidth - 2, this.popupLineHeight - 2);
                            }
                            graphics.setColor(0);
                            String substring;
                            // Text from the first "*" on is not drawn.
                            if ((substring = this.currentItem.leftLabels[j]).indexOf("*") != -1) {
                                substring = substring.substring(0, substring.indexOf("*"));
                            }
                            graphics.drawString(substring, this.popupX + (this.subMenuWidth - this.font.stringWidth(substring)) / 2, this.subMenuY + this.popupLineHeight * j + 2, Graphics.TOP|Graphics.LEFT);
                        }
                    } else {
                        this.leftLabel = "\u9009\u9879 ";
                    }
                } else {
                    this.leftLabel = this.currentItem.leftLabels[0];
                }
            } else {
                this.leftLabel = "\u83dc\u5355";
            }
            if (this.currentItem.rightLabels != null) {
                // cursor indexes rightLabels directly, so pages can give each entry its own right
                // label.
                if (this.currentItem.rightLabels.length > this.currentItem.cursor) {
                    this.rightLabel = this.currentItem.rightLabels[this.currentItem.cursor];
                } else if (this.currentItem.rightLabels[0] != null && !"".equals(this.currentItem.rightLabels[0])) {
                    this.rightLabel = this.currentItem.rightLabels[0];
                } else {
                    this.rightLabel = "\u9000\u51fa";
                }
            } else {
                this.rightLabel = "\u9000\u51fa";
            }
        }
        if (this.popupOpen || this.subMenuOpen) {
            this.rightLabel = "\u53d6\u6d88";
        }
        graphics.setColor(255, 255, 255);
        graphics.drawString(this.leftLabel, this.leftLabelX, this.softLabelY, Graphics.TOP|Graphics.LEFT);
        graphics.drawString(this.rightLabel, this.rightLabelX, this.softLabelY, Graphics.TOP|Graphics.LEFT);
    }

    public final void paintSoftKeysAndPopup(final Graphics graphics) {
        this.paintPopupMenu(graphics);
        this.paintSoftKeys(graphics);
    }

    private void paintPopupMenu(Graphics g) {
        // The popup page is fetched again on each paint, so its size follows its current titles;
        // popupTextWidth only grows, never shrinks.
        this.popup = HBMain.instance.pages.getPopupPage();
        if (this.popup != null && this.popup.itemCount > 0) {
            for (int i = 0; i < this.popup.itemCount; ++i) {
                final int stringWidth;
                if ((stringWidth = this.font.stringWidth(this.popup.titles[i])) > this.popupTextWidth) {
                    this.popupTextWidth = stringWidth;
                }
            }
            this.popupLineHeight = this.font.getHeight() + this.textPad;
            this.popupHeight = this.popupLineHeight * this.popup.itemCount;
            this.popupWidth = this.popupTextWidth + this.textPad * 5 + 10;
            this.popupY = this.height + this.top - this.bottomInset - this.popupHeight - 2;
            this.layoutHitAreas();
            g.setColor(137, 145, 154);
            g.fillRect(this.popupX, this.popupY, this.popupWidth, this.popupHeight);
            g.setColor(0);
            g.drawRect(this.popupX, this.popupY, this.popupWidth, this.popupHeight);
            for (int j = 0; j < this.popup.itemCount; ++j) {
                if (j == this.popup.cursorRow) {
                    g.setColor(188, 141, 62);
                    g.fillRect(this.popupX + 1, this.popupY + j * this.popupLineHeight + 1, this.popupWidth - 2, this.popupLineHeight);
                }
                g.setFont(this.font);
                g.setColor(0);
                final String label;
                // Titles are read from scrollTop + j, and the label is centred in the width minus
                // the 10 px kept for the arrow.
                final int labelX = this.popupX + (this.popupWidth - 10 - this.font.stringWidth(label = this.popup.titles[this.popup.scrollTop + j])) / 2;
                g.drawString(label, labelX, this.popupY + this.textPad / 2 + j * this.popupLineHeight, Graphics.TOP|Graphics.LEFT);
                if (j == 0) {
                    // arrow marking the entry that opens the tab list
                    g.setColor(0);
                    // The arrow starts after the label at the same gap as the label's left margin
                    // inside the popup.
                    final int arrowLeft = labelX + this.font.stringWidth(label) + (labelX - this.popupX);
                    final int arrowTop = this.popupY + (this.textPad + this.popupLineHeight - 8) / 2;
                    g.fillTriangle(arrowLeft, arrowTop, arrowLeft, arrowTop + 6, arrowLeft + 4, arrowTop + 3);
                }
            }
        }
        if (this.listOpen) {
            g.setColor(137, 145, 154);
            g.fillRect(this.listX, this.listY, this.listWidth, this.listHeight);
            g.setColor(0);
            g.drawRect(this.listX, this.listY, this.listWidth, this.listHeight);
            int firstY = this.listY;
            int firstIndex = 0;
            // When groups overflow and the selection is past the first window, rows shift so the
            // selection is the bottom row and an up arrow fills the top 10 px. E.g. listVisible 4,
            // listCount 6, listSelected 5 gives rows 2 to 5. Otherwise a down arrow is drawn at
            // the bottom.
            if (this.listVisible < this.listCount) {
                if (this.listSelected >= this.listVisible) {
                    firstY = this.listY + 10;
                    firstIndex = this.listSelected - this.listVisible + 1;
                    g.setColor(110, 110, 110);
                    final int upX = this.listX + (this.listWidth - 8) / 2;
                    final int upY = this.listY + 4;
                    g.fillTriangle(upX, upY + 4, upX + 6, upY + 4, upX + 3, upY);
                } else {
                    g.setColor(0);
                    final int downX = this.listX + (this.listWidth - 8) / 2;
                    final int downY = this.listY + this.listHeight - 3;
                    g.fillTriangle(downX, downY - 4, downX + 6, downY - 4, downX + 3, downY);
                }
            }
            for (int k = 0; k < this.listVisible; ++k) {
                final int rowTop = firstY + this.textPad + this.popupLineHeight * k - 2;
                if (k + firstIndex == this.listSelected) {
                    g.setColor(188, 141, 62);
                    g.fillRect(this.listX + 1, rowTop, this.listWidth - 2, this.popupLineHeight - 2);
                }
                g.setColor(0);
                if (k + firstIndex < this.listCount) {
                    final String label = ((MenuEntry)HBMain.instance.store.enabledGroups.elementAt(k + firstIndex)).name;
                    g.drawString(label, this.listX + (this.listWidth - this.font.stringWidth(label)) / 2, rowTop, Graphics.TOP|Graphics.LEFT);
                }
            }
        }
    }
    /**
    *    处理游戏按键事件。
    *
    *    @param keyCode  游戏按键代码。
    */
    public final void handleKey(final int keyCode) {
        // Key code -6 is treated as the left soft key and -7 as the right soft key throughout this
        // class.
        int gameAction = MenuScreen.gameAction(keyCode);
        if (this.currentItem == null) {
            return;
        }
        if (!this.enabled) {
            return;
        }
        if (this.popupOpen) {
            if (Canvas.UP == gameAction) {
                this.moveUp();
                return;
            }
            if (Canvas.DOWN == gameAction) {
                this.moveDown();
                return;
            }
            // LEFT and RIGHT only close or open the group list, and only while the popup's first
            // entry is selected.
            if (Canvas.LEFT == gameAction) {
                if (this.popup.cursor != 0 || !this.listOpen) {
                    return;
                }
                this.listOpen = false;
                this.listSelected = 0;
                return;
            } else if (Canvas.RIGHT == gameAction) {
                if (this.popup.cursor != 0 || this.listOpen) {
                    return;
                }
                this.listOpen = true;
                this.listSelected = 0;
                return;
            } else {
                if (Canvas.FIRE == gameAction || keyCode == -6) {
                    this.onLeftSoftKey();
                    return;
                }
                if (-7 == keyCode) {
                    this.onRightSoftKey();
                    return;
                }
            }
        } else {
            if (this.subMenuOpen) {
                this.handleSubMenuKey(keyCode);
                return;
            }
            // With no popup open, keys go in order to the submenu, then the soft keys, then FIRE,
            // and the rest to handleKeyAction.
            if (keyCode == -7) {
                this.activateBackItem();
                return;
            }
            if (keyCode == -6) {
                this.onMenuKey();
                return;
            }
            if (Canvas.FIRE == gameAction) {
                this.activateCurrent();
                return;
            }
            this.handleKeyAction(keyCode);
        }
    }

    private void handleKeyAction(int keyCode) {
        int gameAction = MenuScreen.gameAction(keyCode);
        // The carousel moves only on the tab pages, or on pages whose name is empty. On other pages
        // LEFT and RIGHT (game actions 2 and 5) skip this block and only reach the handling below.
        if ((Canvas.LEFT == gameAction || Canvas.RIGHT == gameAction) && (this.currentItem.exitable || "".equals(this.currentItem.name))) {
            final int length = HBMain.instance.pages.iconOrder.length;
            // Moving right: leftIndex is the ring slot rightSlideCount places back, wrapped. With
            // 7 icons, ring 1 and rightSlideCount 3 it is 5. That slot's frame becomes
            // slideFrame, which paint draws at slideFromLeft while scrollingRight is set.
            if (Canvas.RIGHT == gameAction) {
                // Steps back rightSlideCount slots one at a time so the index wraps past 0.
                this.leftIndex = PageState.ringIndex;
                if (this.leftIndex - this.rightSlideCount < 0) {
                    for (int j = 0; j < this.rightSlideCount; ++j) {
                        if (--this.leftIndex < 0) {
                            this.leftIndex = length - 1;
                        }
                    }
                } else {
                    this.leftIndex -= this.rightSlideCount;
                }
                if (this.leftIndex < 0) {
                    this.leftIndex = length - 1;
                }
                if (this.leftIndex > length - 1) {
                    this.leftIndex = 0;
                }
                this.slideFrame = Integer.parseInt(HBMain.instance.pages.iconOrder[this.leftIndex]);
                this.scrollX = this.centerX + this.slideSpacing;
                this.slideFromLeft = this.centerX - this.rightSlideCount * this.slideSpacing;
                // The ring slot moves only after slideFrame is taken, so the leaving frame is read
                // from the old position.
                if (++PageState.ringIndex > length - 1) {
                    PageState.ringIndex = 0;
                }
                this.scrollingRight = true;
            } else if (Canvas.LEFT == gameAction) {
                // Mirror of the right move: steps forward rightSlideCount slots with wraparound.
                // With 7 icons, ring 5 and rightSlideCount 3 it ends at 1.
                this.rightIndex = PageState.ringIndex;
                if (PageState.ringIndex + this.rightSlideCount >= length) {
                    for (int k = 0; k < this.rightSlideCount; ++k) {
                        if (++this.rightIndex > length - 1) {
                            this.rightIndex = 0;
                        }
                    }
                } else {
                    this.rightIndex += this.rightSlideCount;
                }
                if (this.rightIndex < 0) {
                    this.rightIndex = length - 1;
                }
                if (this.rightIndex > length - 1) {
                    this.rightIndex = 0;
                }

                this.slideFrame = Integer.parseInt(HBMain.instance.pages.iconOrder[this.rightIndex]);
                this.scrollX  = this.centerX - this.slideSpacing;
                this.slideFromRight = this.centerX + this.rightSlideCount * this.slideSpacing;
                if (--PageState.ringIndex < 0) {
                    PageState.ringIndex = length - 1;
                }
                this.scrollingLeft = true;
            }
            // startRefresh clears enabled, so later keys and taps are dropped until enabled is
            // true again. With touchInput set, a run of moves (repeatMove, slide taps) starts only
            // one refresh, on the step that carries pendingRedraw.
            if (this.enabled) {
                if (!HBMain.instance.canvas.touchInput) {
                    this.startRefresh();
                } else if (this.pendingRedraw) {
                    this.startRefresh();
                    this.pendingRedraw = false;
                }
            }
        }
        // LEFT and RIGHT also reach this part after any ring move, but only UP, DOWN and keys 4
        // and 6 change the body.
        if (this.currentItem.type == -11) {
            HBMain.instance.canvas.inputBox.handleMenuKey(gameAction, keyCode);
        } else if (Canvas.UP == gameAction || Canvas.DOWN == gameAction || Canvas.KEY_NUM4 == keyCode || Canvas.KEY_NUM6 == keyCode) {
            if (this.currentItem.extras != null) {
                // Detail mode does not wrap: UP on entry 0 stays there and sends command 100001 to
                // the page's handler, and DOWN past the last entry stays on it and sends 100000.
                // Keys 4 and 6 send those commands directly.
                if (Canvas.UP == gameAction) {
                    --this.currentItem.cursor;
                    if (this.currentItem.cursor < 0) {
                        if (this.currentItem.itemCount > 0) {
                            ++this.currentItem.cursor;
                            this.runAction(this.currentItem, 100001);
                        } else {
                            this.currentItem.cursor = 0;
                        }
                    }
                    this.updateScroll(gameAction);
                } else if (Canvas.DOWN == gameAction) {
                    ++this.currentItem.cursor;
                    if (this.currentItem.itemCount > 0 && this.currentItem.cursor >= this.currentItem.itemCount) {
                        --this.currentItem.cursor;
                        this.runAction(this.currentItem, 100000);
                    }
                    this.updateScroll(gameAction);
                } else if (Canvas.KEY_NUM4 == keyCode) {
                    this.runAction(this.currentItem, 100001);
                } else if (Canvas.KEY_NUM6 == keyCode) {
                    this.runAction(this.currentItem, 100000);
                }
                this.refreshScroll();

            } else {
                if (Canvas.UP == gameAction) {
                    --this.currentItem.cursor;
                    // Plain mode wraps: UP on entry 0 jumps to the last entry with the last page
                    // showing. With 10 entries and 4 rows, cursor becomes 9, scrollTop 6 and
                    // cursorRow 3. altCount is preferred over itemCount when set.
                    if (this.currentItem.cursor < 0) {
                        if (this.currentItem.altCount > 0) {
                            this.currentItem.cursor = this.currentItem.altCount - 1;
                            this.currentItem.scrollTop = this.currentItem.altCount - this.visibleRows;
                        } else if (this.currentItem.itemCount > 0) {
                            this.currentItem.cursor = this.currentItem.itemCount - 1;
                            this.currentItem.scrollTop = this.currentItem.itemCount - this.visibleRows;
                        } else {
                            this.currentItem.cursor = 0;
                        }
                        this.currentItem.cursorRow = this.visibleRows - 1;
                    } else {
                        // Moving up from the top row scrolls the window by one; otherwise only the
                        // highlight moves up.
                        if (this.currentItem.cursorRow == 0) {
                            --this.currentItem.scrollTop;
                        }
                        if (this.currentItem.cursorRow > 0) {
                            --this.currentItem.cursorRow;
                        }
                    }
                } else if (Canvas.DOWN == gameAction) {
                    ++this.currentItem.cursor;
                    if (this.currentItem.altCount > 0) {
                        this.scrollTo(this.currentItem.altCount);
                    } else if (this.currentItem.itemCount > 0) {
                        this.scrollTo(this.currentItem.itemCount);
                    }
                }
                // Tap regions depend on scrollTop and cursor, so they are rebuilt after every
                // move.
                this.layoutHitAreas();
                // The scroll-bar position is not synced while touchInput is set.
                if (!HBMain.instance.canvas.touchInput) {
                    if (this.scrollBar != null) {
                        this.scrollBar.setPosition(this.currentItem.scrollTop);
                    }
                }
            }
        }
    }

    /**
     * Removes the child pages named in targets, clears this page and shows its parent. The removal
     * must come first because clearItem nulls targets. parent survives clearItem, so the parent
     * lookup still works.
     */
    public final void returnToParent() {
        if (this.currentItem.targets != null) {
            for (int length = this.currentItem.targets.length, i = 0; i < length; ++i) {
                if (this.currentItem.targets[i] != null && !"".equals(this.currentItem.targets[i])) {
                    HBMain.instance.pages.removePage(this.currentItem.targets[i]);
                }
            }
        }
        this.clearItem();
        this.currentItem = HBMain.instance.pages.getPage(this.currentItem.parent);
        this.showItem(this.currentItem);
    }

    private void activateBackItem() {
        if (this.currentItem.type == -11) {
            HBMain.instance.canvas.inputBox.onRightSoftKey();
        } else {
            // Pages named HBParkContact, HBParkAdd and "100" drop all their child pages and show
            // their parent through fetchPage rather than getPage; only the first two are cleared.
            if (this.currentItem.name.equals("HBParkContact") || this.currentItem.name.equals("HBParkAdd") || this.currentItem.name.equals("100")) {
                for (int i = 0; i < this.currentItem.targets.length; ++i) {
                    HBMain.instance.pages.removePage(this.currentItem.targets[i]);
                }
                if (this.currentItem.name.equals("HBParkContact") || this.currentItem.name.equals("HBParkAdd")) {
                    this.clearItem();
                }
                HBMain.instance.canvas.showPage(HBMain.instance.pages.fetchPage(this.currentItem.parent));
                return;
            }
            // An empty parent marks the root, and going back from it asks for exit
            // confirmation.
            if (!this.currentItem.parent.equals("")) {
                // The parent is looked up before clearItem, which keeps parent but nulls targets.
                final PageState parent = HBMain.instance.pages.getPage(this.currentItem.parent);
                // clearItem nulls targets, so for mode 2 and above the child-page removal below
                // does not run.
                if (this.currentItem.mode >= 2) {
                    this.clearItem();
                }
                // Child pages are removed only when the target at the cursor begins with the
                // literal prefix "^~~^".
                if (this.currentItem.targets != null && this.currentItem.targets[this.currentItem.cursor] != null && this.currentItem.targets[this.currentItem.cursor].startsWith("^~~^")) {
                    for (int j = 0; j < this.currentItem.targets.length; ++j) {
                        HBMain.instance.pages.removePage(this.currentItem.targets[j]);
                    }
                }
                HBMain.instance.canvas.showPage(parent);
            } else {
                HBMain.instance.canvas.showExitConfirm();
            }
        }
    }

    private void scrollTo(int count) {
        // Called after cursor was already increased. Reaching count wraps to the first entry;
        // otherwise the window scrolls one row when the highlight is on the bottom row, else the
        // highlight moves down.
        if (this.currentItem.cursor >= count) {
            resetCursor(this.currentItem);
            return;
        }
        if (this.currentItem.cursorRow == this.visibleRows - 1) {
            ++this.currentItem.scrollTop;
        }
        if (this.currentItem.cursorRow < this.visibleRows - 1) {
            ++this.currentItem.cursorRow;
        }
    }

    /**
     * Sends command to the page's handler. It does nothing when targets is null or code is
     * -1. needsRedraw is cleared first and set again on any exception, so the detail body is drawn
     * again.
     */
    private void runAction(final PageState page, final int command) {
        // The guard is on handlerCodes, while the handler called is the one for page.code, not a
        // per-entry code.
        if (page.handlerCodes == null) {
            return;
        }
        final int callbackId;
        if ((callbackId = page.code) == -1) {
            return;
        }
        try {
            this.needsRedraw = false;
            HBMain.instance.handlers.getHandler(callbackId).onCommand(null, command);
        } catch (Exception ex) {
            this.needsRedraw = true;
            ex.printStackTrace();
        }
    }

    public final void updateScroll(int direction) {
        final int oldVisibleRows = this.visibleRows;
        // Reads the row array of the selected entry; lines must already hold an entry at cursor,
        // which showItem builds for detail pages.
        final String[] array = (String[])this.lines.elementAt(this.currentItem.cursor);
        if (array[array.length - 1] == null) {
            this.visibleRows = this.pageRows;
        } else {
            // The selected entry is drawn with all its lines, so fewer single-line rows fit:
            // pageRows 10 and a row array of 3 strings give 8 rows.
            this.visibleRows = this.pageRows - array.length + 1;
        }
        if (Canvas.UP == direction) {
            if (this.currentItem.cursor < this.currentItem.scrollTop) {
                --this.currentItem.scrollTop;
            }
            // When the cursor is on the last entry, the window is placed so that entry is the
            // bottom row.
            if (this.currentItem.cursor == this.currentItem.itemCount - 1) {
                this.currentItem.scrollTop = this.currentItem.cursor - this.visibleRows + 1;
            }
            this.currentItem.cursorRow = this.currentItem.cursor - this.currentItem.scrollTop;
        } else if (Canvas.DOWN == direction) {
            // Near the top the window stays at 0. When the window shrank since the last move,
            // scrollTop jumps by the shrink plus one, capped so the cursor is the bottom row. E.g.
            // old 10, new 8, cursor 12 and scrollTop 3: 3 < 12 - 8 + 3 = 7, so scrollTop becomes 6
            // and cursorRow 6.
            if (this.currentItem.cursor < this.visibleRows) {
                this.currentItem.scrollTop = 0;
            } else if (oldVisibleRows > this.visibleRows) {
                if (this.currentItem.scrollTop < this.currentItem.cursor - this.visibleRows + (oldVisibleRows - this.visibleRows + 1)) {
                    this.currentItem.scrollTop += oldVisibleRows - this.visibleRows + 1;
                } else {
                    this.currentItem.scrollTop = this.currentItem.cursor - this.visibleRows + 1;
                }
            } else if (this.currentItem.scrollTop < this.currentItem.cursor - this.visibleRows + 1) {
                ++this.currentItem.scrollTop;
            }
            this.currentItem.cursorRow = this.currentItem.cursor - this.currentItem.scrollTop;
        }
    }

    /**
     * Keeps the scroll bar in step with scrollTop and with visibleRows, which updateScroll may
     * have changed. The range is reset only when the page size differs, and the bar is released
     * once everything fits. When touchInput is set or no bar exists, a new bar is built below the
     * detail header whenever entries overflow, replacing any current one.
     */
    public final void refreshScroll() {
        if (!HBMain.instance.canvas.touchInput && this.scrollBar != null) {
            this.scrollBar.setPosition(this.currentItem.scrollTop);
            if (this.scrollBar.getPageSize() != this.visibleRows) {
                if (this.currentItem.itemCount > this.visibleRows) {
                    this.scrollBar.setRange(this.visibleRows, this.currentItem.itemCount);
                    this.scrollBar.setPosition(this.currentItem.scrollTop);
                } else {
                    this.scrollBar.release();
                    this.scrollBar = null;
                }
            }
        } else if (this.currentItem.itemCount > this.visibleRows) {
            // listTop + lineHeight equals detailTop, so the new bar starts under the detail header
            // and spans the body height less that line.
            this.scrollBar = new ScrollBar(this.width - this.scrollBarWidth - 2, this.listTop + this.lineHeight, this.width, this.height - this.topInset - this.bottomInset - 2 - this.lineHeight, this.lineHeight, 2, true);
            this.scrollBar.setRange(this.visibleRows, this.currentItem.itemCount);
            this.scrollBar.setPosition(this.currentItem.scrollTop);
        }
    }

    private void moveUp() {
        if (!this.listOpen) {
            // Popup moves wrap both ways. The popup shows every entry, so wrapping up puts the
            // cursor and cursorRow on the last entry with scrollTop 0.
            --this.popup.cursor;
            if (this.popup.cursor < 0) {
                if (this.popup.itemCount > 0) {
                    this.popup.cursor = this.popup.itemCount - 1;
                    this.popup.scrollTop = 0;
                } else {
                    this.popup.cursor = 0;
                }
                this.popup.cursorRow = this.popup.itemCount - 1;
            } else {
                if (this.popup.cursorRow == 0) {
                    --this.popup.scrollTop;
                }
                if (this.popup.cursorRow > 0) {
                    --this.popup.cursorRow;
                }
            }
        } else if (this.listSelected > 0) {
            --this.listSelected;
        } else {
            this.listSelected = this.listCount - 1;
        }
    }

    private void moveDown() {
        if (!this.listOpen) {
            ++this.popup.cursor;
            if (this.popup.itemCount > 0) {
                // Stepping past the last popup entry wraps back to the first via resetCursor.
                if (this.popup.cursor >= this.popup.itemCount) {
                    resetCursor(this.popup);
                    return;
                }
                if (this.popup.cursorRow == this.popup.itemCount - 1) {
                    ++this.popup.scrollTop;
                }
                if (this.popup.cursorRow < this.popup.itemCount - 1) {
                    ++this.popup.cursorRow;
                }
            }
        } else if (this.listSelected < this.listCount - 1) {
            ++this.listSelected;
        } else {
            this.listSelected = 0;
        }
    }

    private void handleSubMenuKey(final int keyCode) {
        final int gameAction = MenuScreen.gameAction(keyCode);
        if (Canvas.UP == gameAction) {
            if (this.subMenuIndex > 0) {
                --this.subMenuIndex;
            } else {
                this.subMenuIndex = this.currentItem.leftLabels.length - 1;
            }
        } else if (Canvas.DOWN == gameAction) {
            if (this.subMenuIndex < this.currentItem.leftLabels.length - 1) {
                ++this.subMenuIndex;
            } else {
                this.subMenuIndex = 0;
            }
        } else if (Canvas.FIRE == gameAction || -6 == keyCode) {
            // An action code of 200 stands for activating the selected entry; any other code goes
            // to the page's handler as a command.
            if (this.currentItem.itemActions[this.subMenuIndex] == 200) {
                this.activateCurrent();
            } else {
                HBMain.instance.handlers.getHandler(this.currentItem.code).onCommand(null, this.currentItem.itemActions[this.subMenuIndex]);
            }
            this.subMenuOpen = false;
            this.subMenuIndex = 0;
        } else if (-7 == keyCode) {
            // Cancel closes the submenu, sets replacement soft-key labels and rebuilds the tap
            // regions for the closed state.
            this.subMenuIndex = 0;
            this.subMenuOpen = false;
            this.leftLabel = "\u9009\u9879";
            this.rightLabel = "\u8fd4\u56de";
            this.layoutHitAreas();
        }
    }

    private void startRefresh() {
        // Input stays disabled until enabled is set back to true from outside this method; a new
        // thread runs the shared refresher on every call.
        this.enabled = false;
        new Thread(this.refresher).start();
    }

    /**
     * Works only on pages with entries, and never on type "HBParkAdd" or under parent
     * "HBParkContact". The ring slot is reselected first. A page linked from targets at cursor
     * wins over a handler id in handlerCodes.
     */
    private void activateCurrent() {
        if (this.currentItem.type == -11) {
            HBMain.instance.canvas.inputBox.handleMenuKey(Canvas.FIRE, -1);
            return;
        }
        if ((this.currentItem.itemCount != 0 || this.currentItem.altCount != 0) && !this.currentItem.name.equals("HBParkAdd") && !this.currentItem.parent.equals("HBParkContact")) {
            // Reselects the tab for the current ring slot before acting on the entry.
            HBMain.instance.handlers.selectTab(PageState.ringIndex);
            if (this.currentItem.targets != null && this.currentItem.cursor < this.currentItem.targets.length && this.currentItem.targets[this.currentItem.cursor] != null) {
                final PageState target = HBMain.instance.pages.getPage(this.currentItem.targets[this.currentItem.cursor]);
                // In detail mode the target's handler gets onEnter; a NullPointerException from
                // that call chain falls back to showing the target page directly.
                if (this.currentItem.extras != null) {
                    try {
                        HBMain.instance.handlers.getHandler(target.code).onEnter(target);
                    } catch (NullPointerException ex) {
                        this.openItem(target);
                        ex.printStackTrace();
                    }
                    return;
                }
                this.openItem(target);
            } else {
                if (this.currentItem.handlerCodes == null) {
                    return;
                }
                final int handlerId;
                // handlerCodes holds one handler id per entry, and -1 means none.
                if ((handlerId = this.currentItem.handlerCodes[this.currentItem.cursor]) == -1) {
                    return;
                }
                try {
                    HBMain.instance.handlers.getHandler(handlerId).onEnter(this.currentItem);
                } catch (NullPointerException ex2) {
                    this.openItem(this.currentItem);
                    ex2.printStackTrace();
                } catch (Exception ex3) {
                    this.openItem(this.currentItem);
                    ex3.printStackTrace();
                }
            }
        }
    }

    private void openItem(final PageState page) {
        // The page is shown from its first entry.
        resetCursor(page);
        HBMain.instance.canvas.showPage(page);
    }

    /**
     * Entry 0 opens the tab list instead of closing the popup. Any other entry closes the popup,
     * restores the default labels and rebuilds the tap regions, then runs the entry. A linked page
     * is shown from its top. Otherwise the last entry on a tab page whose type is not -10 runs
     * the exit-confirm sequence. Failing both, the handler id from handlerCodes is used. The popup
     * cursor is reset afterwards.
     */
    private void confirmPopup() {
        MenuFeedback.signal();
        // The group list is opened with an explicit repaint, since this path changes no other
        // state.
        if (this.popup.cursor == 0 && !this.listOpen) {
            this.listOpen = true;
            HBMain.instance.canvas.repaint();
        } else {
            this.popupOpen = false;
            this.listOpen = false;
            this.setSoftLabels(false);
            this.layoutHitAreas();
            if (this.popup.altCount != 0 || this.popup.itemCount != 0) {
                if (this.popup.targets != null && this.popup.targets[this.popup.cursor] != null) {
                    final PageState target;
                    resetCursor(target = HBMain.instance.pages.getPage(this.popup.targets[this.popup.cursor]));
                    HBMain.instance.canvas.showPage(target);
                } else {
                    // The exit path resets the popup cursor itself and returns, because it skips
                    // the reset at the end.
                    if (this.popup.cursor == this.popup.itemCount - 1 && this.currentItem.type != -10 && this.currentItem.exitable) {
                        HBMain.instance.canvas.showExitConfirm();
                        HBMain.instance.canvas.hideWaitMessage();
                        HBMain.instance.canvas.showListView();
                        resetCursor(this.popup);
                        return;
                    }
                    if (this.popup.handlerCodes != null) {
                        final int handlerId;
                        if ((handlerId = this.popup.handlerCodes[this.popup.cursor]) == -1) {
                            resetCursor(this.popup);
                            return;
                        }
                        try {
                            HBMain.instance.handlers.getHandler(handlerId).onEnter(this.popup);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                resetCursor(this.popup);
            }
        }
    }

    private void confirmListChoice() {
        if (HBMain.instance.canvas.dialogMode) {
            HBMain.instance.canvas.dialogMode = false;
        }
        this.popupOpen = false;
        this.listOpen = false;
        this.setSoftLabels(false);
        final Vector tabItems = HBMain.instance.store.enabledGroups;
        // The selected group's position is matched against each group in order, so with duplicate
        // positions the first match wins and its index is taken as the target ring slot.
        final int selectedId = Integer.parseInt(((MenuEntry)tabItems.elementAt(this.listSelected)).position);
        int targetIndex = 0;
        for (int size = tabItems.size(), j = 0; j < size; ++j) {
            if (Integer.parseInt(((MenuEntry)tabItems.elementAt(j)).position) == selectedId) {
                targetIndex = j;
                break;
            }
        }
        final int ringIndex;
        // The ring is stepped directly across the gap, with no wrap shortcut: ring 5 and target 2
        // give three steps with key code -3, ring 2 and target 5 three steps with -4.
        if ((ringIndex = PageState.ringIndex) > targetIndex) {
            this.repeatMove(ringIndex - targetIndex, -3);
        } else {
            this.repeatMove(targetIndex - ringIndex, -4);
        }
        resetCursor(this.popup);
        this.listSelected = 0;
    }

    /**
     * pendingRedraw is set just before the last step, so while touchInput is set only that step
     * starts a refresh.
     */
    private void repeatMove(final int count, final int keyCode) {
        for (int i = 0; i < count; ++i) {
            if (i == count - 1) {
                this.pendingRedraw = true;
            }
            this.handleKeyAction(keyCode);
        }
    }

    public final void handlePointer(final int x, final int y) {
        if (!this.enabled) {
            return;
        }

        // scrollbar click
        int handleClick;
        // The scroll bar gets the tap first unless the popup is open; -1 pages up and -2 pages
        // down.
        if (!this.popupOpen && this.scrollBar != null && (handleClick = this.scrollBar.handleClick(x, y)) != 0) {
            if (handleClick == -1) {
                if (this.currentItem.scrollTop > 0) {
                    // Page up puts the cursor visibleRows back, clamped to 0, and makes it the top
                    // row.
                    this.currentItem.cursor -= this.visibleRows;
                    if (this.currentItem.cursor < 0) {
                        this.currentItem.cursor = 0;
                    }
                    this.currentItem.cursorRow = 0;
                    this.currentItem.scrollTop = this.currentItem.cursor;
                }
            } else if (handleClick == -2 && this.currentItem.cursor < this.currentItem.itemCount - 1) {
                // Page down moves visibleRows forward but keeps a full page on screen: 10 entries,
                // 4 rows and cursor 7 give 11, clamped to 10 - 4 = 6, which becomes the top row.
                this.currentItem.cursor += this.visibleRows;
                if (this.currentItem.cursor + this.visibleRows > this.currentItem.itemCount) {
                    this.currentItem.cursor = this.currentItem.itemCount - this.visibleRows;
                }
                this.currentItem.cursorRow = 0;
                this.currentItem.scrollTop = this.currentItem.cursor;
            }
            this.scrollBar.setPosition(this.currentItem.scrollTop);
        } else if (this.popupOpen) {
            if (this.hitTester == null) {
                return;
            }
            int hit;
            if ((hit = this.hitTester.valueAt(x, y)) == 200) {
                this.onLeftSoftKey();
                return;
            }
            if (hit == 201) {
                this.onRightSoftKey();
                return;
            }
            if (!this.listOpen) {
                // A tap on the selected popup row confirms it; a tap on another row moves the
                // selection there one step at a time.
                if (hit >= 0 && hit < this.popup.itemCount) {
                    if (hit == this.popup.cursorRow) {
                        this.confirmPopup();
                        return;
                    }
                    if (hit > this.popup.cursorRow) {
                        final int steps = hit - this.popup.cursorRow;
                        for (int l = 0; l < steps; ++l) {
                            this.moveDown();
                        }
                        return;
                    }
                    final int steps = this.popup.cursorRow - hit;
                    for (int l = 0; l < steps; ++l) {
                        this.moveUp();
                    }
                }
                return;
            }
            if (hit < 0 || hit >= this.listVisible) {
                return;
            }
            // List regions are screen rows, so the tap is shifted by the same window offset
            // paintPopupMenu uses when the selection is past the first window.
            if (this.listSelected >= this.listVisible) {
                hit += this.listSelected - this.listVisible + 1;
            }
            if (hit == this.listSelected) {
                this.confirmListChoice();
                return;
            }
            if (hit > this.listSelected) {
                final int steps = hit - this.listSelected;
                for (int l = 0; l < steps; ++l) {
                    this.moveDown();
                }
                return;
            }
            final int steps = this.listSelected - hit;
            for (int l = 0; l < steps; ++l) {
                this.moveUp();
            }
        } else if (this.subMenuOpen) {
            if (this.hitTester == null) {
                return;
            }
            final int hit;
            if ((hit = this.hitTester.valueAt(x, y)) == 200) {
                this.handleSubMenuKey(-6);
                return;
            }
            if (hit == 201) {
                this.handleSubMenuKey(-7);
                return;
            }
            // Submenu taps on the selected row confirm it; other rows only select.
            if (hit < 0 || hit >= this.currentItem.leftLabels.length) {
                return;
            }
            if (hit == this.subMenuIndex) {
                this.handleSubMenuKey(-6);
                return;
            }
            this.subMenuIndex = hit;
        } else {
            if (this.hitTester != null) {
                final int hit = this.hitTester.valueAt(x, y);
                if (hit < 0 || hit == 100) {
                    return;
                }
                // A slide right of centre steps the ring (hit - leftSlideCount + 1) times. With 3
                // left slides, value 3 (next to centre) is one step and value 5 is three steps.
                // pendingRedraw is set just before the last step, so with touchInput set only one
                // refresh starts.
                if (hit > this.leftSlideCount - 1 && hit < this.leftSlideCount + this.rightSlideCount) {
                    for (int i = 0; i < hit - this.leftSlideCount + 1; ++i) {
                        if (i == hit - this.leftSlideCount) {
                            this.pendingRedraw = true;
                        }
                        this.handleKeyAction(-4);
                    }
                    return;
                }
                if (hit < this.leftSlideCount) {
                    for (int i = 0; i < this.leftSlideCount - hit; ++i) {
                        if (i == this.leftSlideCount - hit - 1) {
                            this.pendingRedraw = true;
                        }
                        this.handleKeyAction(-3);
                    }
                    return;
                }
                if (hit == 200) {
                    this.onMenuKey();
                    return;
                }
                if (hit == 201) {
                    if (!this.popupOpen) {
                        if (this.subMenuOpen) {
                            this.subMenuOpen = false;
                        } else {
                            this.activateBackItem();
                        }
                    } else {
                        this.popupOpen = false;
                        this.setSoftLabels(false);
                        resetCursor(this.popup);
                        this.listOpen = false;
                        this.listSelected = 0;
                        this.layoutHitAreas();
                    }
                    return;
                }
                // Body row values follow the slide values, so subtracting the slide count gives
                // the screen row.
                final int row = hit - (this.leftSlideCount + this.rightSlideCount);
                if (this.currentItem.type == -11) {
                    HBMain.instance.canvas.inputBox.handleTouch(x, y);
                    return;
                }
                if (row > this.visibleRows) {
                    return;
                }
                if (row == this.currentItem.cursorRow) {
                    this.activateCurrent();
                    return;
                }
                // A tap on another row is turned into that many single steps, using key code -2
                // for each step down and -1 for each step up.
                final int index = row + this.currentItem.scrollTop;
                if (index > this.currentItem.cursor) {
                    final int steps = index - this.currentItem.cursor;
                    for (int i = 0; i < steps; ++i) {
                        this.handleKeyAction(-2);
                    }
                } else {
                    final int steps = this.currentItem.cursor - index;
                    for (int i = 0; i < steps; ++i) {
                        this.handleKeyAction(-1);
                    }
                }
            }
        }
    }

    private void onLeftSoftKey() {
        if (this.listOpen) {
            this.confirmListChoice();
            return;
        }
        // Left soft key on the first popup entry opens the group list instead of confirming.
        if (this.popup.cursor == 0) {
            this.listOpen = true;
            return;
        }
        this.setSoftLabels(false);
        this.confirmPopup();
        this.popupOpen = false;
        this.layoutHitAreas();
        resetCursor(this.popup);
    }

    private void onRightSoftKey() {
        this.popupOpen = false;
        this.setSoftLabels(false);
        resetCursor(this.popup);
        if (this.listOpen) {
            this.listOpen = false;
            this.listSelected = 0;
        }
        // Closing the popup reselects the tab at the current ring slot.
        HBMain.instance.handlers.selectTab(PageState.ringIndex);
        this.layoutHitAreas();
    }

    private void onMenuKey() {
        // Tab pages and pages with an empty name open or confirm the popup; other pages open the
        // submenu when they have several left labels, else activate the selected entry.
        if (this.currentItem.exitable || "".equals(this.currentItem.name)) {
            if (!this.popupOpen) {
                this.popupOpen = true;
                this.setSoftLabels(true);
                MenuFeedback.signal();
            } else {
                if (this.listOpen) {
                    this.confirmListChoice();
                    return;
                }
                this.confirmPopup();
            }
        } else if (this.currentItem.leftLabels.length > 1) {
            this.subMenuOpen = true;
        } else {
            this.activateCurrent();
        }
    }

    public final void layoutHitAreas() {
        // The region vector and the value array are parallel: the region at position i maps to
        // array[i], so both are built in the same order.
        if (this.hitAreas.size() > 0) {
            this.hitAreas.removeAllElements();
        }
        int[] array = null;
        int count = 0;
        // Popup open: one region per popup entry with values 0 to itemCount - 1, then the two soft
        // keys.
        if (this.popupOpen && !this.listOpen && !this.subMenuOpen) {
            array = new int[this.popup.itemCount + 2];
            count = this.popup.itemCount;
            for (int i = 0; i < count; ++i) {
                final HitArea element = new HitArea();
                element.left = this.popupX;
                element.top = this.popupY + i * this.popupLineHeight;
                element.right = element.left + this.popupWidth;
                element.bottom = element.top + this.popupLineHeight;
                array[i] = i;
                this.hitAreas.addElement(element);
            }
        } else if (this.popupOpen && this.listOpen && !this.subMenuOpen) {
            // Group list open: regions for the visible rows, shifted down 10 px when the window
            // has scrolled, as in paintPopupMenu.
            array = new int[this.listVisible + 2];
            count = this.listVisible;
            int listY = this.listY;
            if (this.listSelected >= count) {
                listY = this.listY + 10;
            }
            for (int i = 0; i < count; ++i) {
                final HitArea element = new HitArea();
                element.left = this.listX;
                element.top = listY + i * this.popupLineHeight;
                element.right = element.left + this.listWidth;
                element.bottom = element.top + this.popupLineHeight;
                array[i] = i;
                this.hitAreas.addElement(element);
            }
        } else if (!this.subMenuOpen || this.popupOpen || this.listOpen) {
            // Main layout: values 0 to leftSlideCount - 1 for left slides from far left inwards,
            // then the right slides, then one per visible body row, then 200 and 201 for the soft
            // keys.
            array = new int[this.leftSlideCount + this.rightSlideCount + this.visibleRows + 2];
            for (int i = 0; i < this.leftSlideCount; ++i) {
                final HitArea element = new HitArea();
                element.left = this.centerX - (this.leftSlideCount - i) * this.slideSpacing;
                element.top = this.rowY;
                element.right = element.left + MenuScreen.slideWidth;
                element.bottom = element.top + MenuScreen.slideHeight;
                array[i] = i;
                this.hitAreas.addElement(element);
            }
            for (int j = 0; j < this.rightSlideCount; ++j) {
                final HitArea element = new HitArea();
                element.left = this.centerX + MenuScreen.slideWidth + 8 + j * this.slideSpacing;
                element.top = this.rowY;
                element.right = element.left + MenuScreen.slideWidth;
                element.bottom = element.top + MenuScreen.slideHeight;
                array[j + this.leftSlideCount] = j + this.leftSlideCount;
                this.hitAreas.addElement(element);
            }
            if (this.currentItem.type != -11) {
                if (this.currentItem.extras == null) {
                    for (int k = 0; k < this.visibleRows; ++k) {
                        final HitArea element = new HitArea();
                        element.left = this.highlightX;
                        element.top = k * this.itemHeight + this.gap + this.top + this.topInset;
                        element.right = element.left + this.highlightImage.getWidth();
                        element.bottom = element.top + this.highlightImage.getHeight();
                        array[k + this.leftSlideCount + this.rightSlideCount] = k + this.leftSlideCount + this.rightSlideCount;
                        this.hitAreas.addElement(element);
                    }
                } else {
                    // Detail rows stack from detailTop: the first region starts with zero height,
                    // and each later one starts at the previous region's bottom. The selected
                    // entry is as tall as its kept wrapped lines plus its extra line; the others
                    // are one line tall.
                    int row = 0;
                    int index = this.currentItem.scrollTop;
                    while (row < this.visibleRows) {
                        final HitArea element = new HitArea();
                        if (row == 0) {
                            element.top = this.top + this.topInset + 2 + this.lineHeight;
                            element.bottom = element.top;
                        }
                        ++row;
                        element.left = 2;
                        element.right = this.width - this.font.stringWidth("\u4e00") - 12;
                        if (index == this.currentItem.cursor) {
                            // the selected row spans its wrapped lines plus its extra line
                            int iconWidth = this.itemIcon.getWidth() + 2;
                            if (this.getCurrentTabName().equals("7")) {
                                iconWidth = this.firstEntryIcon.getWidth() + 2;
                            }
                            int lineCount;
                            if ((lineCount = MainCanvas.wrapText(this.font, this.currentItem.titles[index], this.width - iconWidth - 10).length) > 2) {
                                lineCount = 2;
                            }
                            if (this.currentItem.extras[this.currentItem.cursor] != null && !"".equals(this.currentItem.extras[this.currentItem.cursor])) {
                                ++lineCount;
                            }
                            if (index > this.currentItem.scrollTop) {
                                element.top = ((HitArea)this.hitAreas.elementAt(this.hitAreas.size() - 1)).bottom;
                                element.bottom = element.top + lineCount * this.lineHeight;
                            } else {
                                element.top = element.bottom;
                                element.bottom += lineCount * this.lineHeight;
                            }
                            array[row + this.leftSlideCount + this.rightSlideCount - 1] = row + this.leftSlideCount + this.rightSlideCount - 1;
                            this.hitAreas.addElement(element);
                        } else {
                            if (index > this.currentItem.scrollTop) {
                                element.top = ((HitArea)this.hitAreas.elementAt(this.hitAreas.size() - 1)).bottom;
                                element.bottom = element.top + this.lineHeight;
                            } else {
                                element.top = element.bottom;
                                element.bottom += this.lineHeight;
                            }
                            array[row + this.leftSlideCount + this.rightSlideCount - 1] = row + this.leftSlideCount + this.rightSlideCount - 1;
                            this.hitAreas.addElement(element);
                        }
                        ++index;
                    }
                }
            } else {
                // Input page (type -11): visibleRows buttons in a two-column grid, halfWidth wide
                // and buttonHeight tall. Entries 0 and 1 sit on buttonRowY, entries 2 and 3 on
                // buttonRowY2. With width 240, entry 3 covers x 120-240.
                for (int n = 0; n < this.visibleRows; ++n) {
                    final HitArea element = new HitArea();
                    if (n < 2) {
                        element.left = 0 + n * this.halfWidth;
                        element.top = this.buttonRowY;
                    } else {
                        element.left = 0 + (n - 2) * this.halfWidth;
                        element.top = this.buttonRowY2;
                    }
                    element.right = element.left + this.halfWidth;
                    element.bottom = element.top + this.buttonHeight;
                    this.hitAreas.addElement(element);
                    array[this.leftSlideCount + this.rightSlideCount + n] = n + this.leftSlideCount + this.rightSlideCount;
                }
            }
        } else if (this.currentItem.leftLabels != null && this.currentItem.leftLabels.length > 0) {
            // Submenu open without the popup: one region per left label, using the geometry set by
            // paintSoftKeys.
            array = new int[(count = this.currentItem.leftLabels.length) + 2];
            for (int l = 0; l < count; ++l) {
                final HitArea element = new HitArea();
                element.left = this.popupX;
                element.top = this.subMenuY + l * this.popupLineHeight + 2;
                element.right = element.left + this.subMenuWidth;
                element.bottom = element.top + this.popupLineHeight;
                array[l] = l;
                this.hitAreas.addElement(element);
            }
        }
        final HitArea leftKey = new HitArea();
        leftKey.left = this.leftLabelX;
        leftKey.top = this.softLabelY;
        leftKey.right = leftKey.left + this.font.stringWidth(this.leftLabel);
        leftKey.bottom = leftKey.top + this.font.getHeight();
        // Soft-key values go right after the last content value, whose count depends on which
        // branch ran above.
        if (!this.popupOpen && !this.listOpen && !this.subMenuOpen) {
            array[this.visibleRows + this.leftSlideCount + this.rightSlideCount] = 200;
        } else {
            array[count] = 200;
        }
        this.hitAreas.addElement(leftKey);
        final HitArea rightKey = new HitArea();
        rightKey.left = this.width - this.font.stringWidth(this.rightLabel) - this.leftPad;
        rightKey.top = this.softLabelY;
        rightKey.right = this.width;
        rightKey.bottom = rightKey.top + this.font.getHeight();
        if (!this.popupOpen && !this.listOpen && !this.subMenuOpen) {
            array[this.visibleRows + this.leftSlideCount + this.rightSlideCount + 1] = 201;
        } else {
            array[count + 1] = 201;
        }
        this.hitAreas.addElement(rightKey);
        this.hitTester.setRegions(array, this.hitAreas);
    }

    /**
     * Puts a page back on its first entry with the window at the top.
     */
    public static void resetCursor(final PageState pageState) {
        pageState.cursor = 0;
        pageState.cursorRow = 0;
        pageState.scrollTop = 0;
    }

    /**
     * parent, name, type and code are kept, so the page can still return to its parent.
     */
    private void clearItem() {
        this.currentItem.itemCount = 0;
        this.currentItem.mode = 0;
        this.currentItem.titles = null;
        this.currentItem.typeNames = null;
        this.currentItem.handlerCodes = null;
        this.currentItem.targets = null;
        this.currentItem.extras = null;
        this.currentItem.leftLabels = null;
        this.currentItem.itemActions = null;
    }

    /**
     * Maps a raw key code to a game action through the app's canvas.
     */
    private static int gameAction(final int keyCode) {
        return HBMain.instance.canvas.getGameAction(keyCode);
    }

    private void setSoftLabels(final boolean forPopup) {
        // true sets the popup labels; false restores the defaults the fields start with.
        if (forPopup) {
            this.rightLabel = "\u53d6\u6d88";
            this.leftLabel = "\u9009\u62e9";
        } else {
            this.rightLabel = "\u9000\u51fa";
            this.leftLabel = "\u83dc\u5355";
        }
    }

    public final boolean isPopupOpen() {
        return this.popupOpen;
    }

    public final void markDirty(final boolean needsRedraw) {
        // needsRedraw lets paint draw the detail body when lines are present.
        this.needsRedraw = true;
    }

    public final PageState getCurrent() {
        return this.currentItem;
    }

    public final void setCurrent(PageState currentItem) {
        this.currentItem = currentItem;
    }

    public final PageState getRoot() {
        return this.rootItem;
    }

    public final void reload() {
        // Re-reads the root and splits the ring again after iconOrder changes, then redoes the
        // group-list geometry and tap regions. ringIndex is left as it is.
        this.rootItem = HBMain.instance.pages.getRootPage();
        int length;
        this.leftSlideCount = (length = HBMain.instance.pages.iconOrder.length) / 2;
        this.rightSlideCount = length - this.leftSlideCount - 1;
        this.layoutPopup();
        this.layoutHitAreas();
    }

    /**
     * Package-level static accessors that let other classes in the package read and move the slide
     * state of a given screen.
     */
    static int getWidth(final MenuScreen menuScreen) {
        return menuScreen.width;
    }

    static int getScrollX(final MenuScreen menuScreen) {
        return menuScreen.scrollX;
    }

    static boolean isScrollingLeft(final MenuScreen menuScreen) {
        return menuScreen.scrollingLeft;
    }

    static int getCenterX(final MenuScreen menuScreen) {
        return menuScreen.centerX;
    }

    static void setScrollX(final MenuScreen menuScreen, final int scrollX) {
        menuScreen.scrollX = scrollX;
    }

    static int getSlideFromRight(final MenuScreen menuScreen) {
        return menuScreen.slideFromRight;
    }

    static void setSlideFromRight(final MenuScreen menuScreen, final int slideFromRight) {
        menuScreen.slideFromRight = slideFromRight;
    }

    static boolean isScrollingRight(final MenuScreen menuScreen) {
        return menuScreen.scrollingRight;
    }

    static int getSlideFromLeft(final MenuScreen menuScreen) {
        return menuScreen.slideFromLeft;
    }

    static void setSlideFromLeft(final MenuScreen menuScreen, final int slideFromLeft) {
        menuScreen.slideFromLeft = slideFromLeft;
    }

    /**
     * Clearing a slide flag ends the slide, so the next paint snaps scrollX to centerX and draws
     * the tab frame.
     */
    static void stopScrollingLeft(final MenuScreen menuScreen, final boolean flag) {
        menuScreen.scrollingLeft = false;
    }

    static void stopScrollingRight(final MenuScreen menuScreen, final boolean flag) {
        menuScreen.scrollingRight = false;
    }

    static PageState rootOf(final MenuScreen menuScreen) {
        return menuScreen.rootItem;
    }

    static void setCurrentItem(final MenuScreen menuScreen, final PageState currentItem) {
        menuScreen.currentItem = currentItem;
    }

    static PageState getCurrentItem(final MenuScreen menuScreen) {
        return menuScreen.currentItem;
    }
}
