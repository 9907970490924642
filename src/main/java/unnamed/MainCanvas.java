/*
 * Draws the application screen through an offscreen buffer and sends input to either the main menu
 * (MenuScreen) or the dialog view (DialogView), as dialogMode selects. initLayout must run first:
 * it captures the screen size, creates the buffer and loads and scales the images. createViews
 * then builds the views and sets ready. The show methods switch modes and make the canvas current.
 * showWaitMessage raises a spinner that blocks other input until waitShowing is cleared.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 主界面画布 */
public final class MainCanvas extends Canvas {
    /** 用于触屏判断 */
    public boolean touchInput = false;

    /** 字体 */
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
	    Font.SIZE_SMALL);


    /** 主菜单和子菜单标题栏图片的高度 */
    private int topImageHeight;

    /** 主菜单和子菜单底部标签栏图片的高度 */
    private int bottomImageHeight;

    /**
     * Set by createViews, the show methods and setReady; paint draws content only once it is true.
     */
    private boolean ready = false;
    /** 提示信息文字 */
    private String message;
    /** 提示信息绘制位置 */
    private int messageX;
    private int messageY;
    /** 进度 */
    private int clockOffset;
    /** 取消按钮位置 */
    private int cancelX;
    private int cancelY;
    /** 底部 */
    private int bottomY;
    /** 屏幕宽度 */
    public int screenWidth;
    /** 屏幕高度 */
    public int screenHeight;
    
    /** 内容页回复中待显示的命令标签 */
    public Vector pendingTags = new Vector();

    /** 主菜单背景图片 */
    private Image backgroundImage;
    /** 主菜单标题栏背景图片 */
    public Image topBarImage;
    /** 主菜单底部标签栏图片 */
    private Image bottomImage;
    /** 底部图片 */
    public Image footerImage;
    /** 数字图片 */
    private Image digitSheet;
    /** 标签图片 */
    private Image indicatorSheet;




    /** 输入框 */
    public Validator inputBox;






    private Painter scaler = new Painter();
    /** 菜单标题栏高度 */
    public int topBarHeight;
    /** 是否显示等待动画 */
    private boolean waitShowing;
    /** 提示信息界面 */
    private DialogView dialogView;
    /** 显示提示信息模式 */		
    public boolean dialogMode;

    /**
     * Its text is drawn by drawCounter as digit images; paint shows it only during a menu-mode
     * frame.
     */
    public ContactStore textBar;
    /** 是否已取消 */
    public boolean requestCancelled;

    /**主菜单绘制及事件处理 */
    public MenuScreen browser;

    public ModelResult pendingResult;

    public int pendingResultType;


    /**
     * Only full-screen mode is set here; paint needs the buffer from initLayout and the views from
     * createViews.
     */
    public MainCanvas() {
		
	setFullScreenMode(true);
    }




    /** 初始化 */
    public final void initLayout() {
	// The size is captured once: later calls keep the first width and height, and sizeChanged only
	// repaints.
	if (screenHeight == 0 ) {
	    screenHeight = this.getHeight();
	    screenWidth = this.getWidth();
	}

	buffer = Image.createImage(screenWidth, screenHeight);
	bufferGraphics = buffer.getGraphics();

	// digitSheet doubles as the load-once guard, so the image loading and scaling below runs a
	// single time.
	if (digitSheet == null) {
	    digitSheet = MenuManager.getDigitImage();
	    indicatorSheet = MenuManager.getLevelImage();
	    Image backgroundSource = MenuManager.getBackgroundImage();

	    // A background matching the screen exactly is used as is; only otherwise are the
	    // background and indicator sheet rescaled.
	    if (backgroundSource.getWidth() == this.getWidth()
		    && backgroundSource.getHeight() == this.getHeight()) {
		backgroundImage = backgroundSource;
	    } else {
		// 按屏幕尺寸缩放背景图片
		backgroundImage = scaler.scale(backgroundSource,
			this.getWidth(), this.getHeight(),
			1);
		// The indicator sheet holds six frames; a frame's width scales by background width over
		// 240, e.g. a 120-wide sheet on a 480-wide background gives 20*480/240 = 40.
		int indicatorWidth = indicatorSheet.getWidth() / 6
			* backgroundImage.getWidth() / 240;
		int indicatorHeight = indicatorSheet.getHeight()
			* backgroundImage.getHeight() / 320;
		// If 71/240 of the width cannot hold eight digit cells plus 10, the frame width becomes
		// what remains: width 240 with 10-pixel digits gives 240 - (76 + 80 + 10) = 74.
		if (71 * backgroundImage.getWidth() / 240 < 8
			* (digitSheet.getWidth() / 11) + 10) {
		    indicatorWidth = (backgroundImage.getWidth() - (76
			    * backgroundImage.getWidth() / 240 + 8
			    * (digitSheet.getWidth() / 11) + 10));
		}

		indicatorSheet = scaler.scale(
			MenuManager.getLevelImage(), 6 * indicatorWidth,
			indicatorHeight, 1);
	    }
	    // A 320-high background gives 29 + 1 = 30; a 640-high one gives 58 + 1 = 59.
	    topBarHeight = 29 * backgroundImage.getHeight() / 320 + 1;

	    Image barImage = MenuManager.getTopBarImage();

	    // A width mismatch is scaled to the screen keeping its height; on a matching width
	    // topBarImage is null unless set from outside, so Painter.loadImage(21377) is used.
	    if (barImage.getWidth() != this.getWidth()) {
		topBarImage = scaler.scale(barImage,this.getWidth(),barImage.getHeight(), 0);
	    } else if(topBarImage== null){
		topBarImage = new Painter().loadImage(21377);
	    } else {
		topBarImage = barImage;
	    }

	    topImageHeight = topBarImage.getHeight();

	    barImage = MenuManager.getBottomBarImage();

	    if (barImage.getWidth() != this.getWidth()) {
		bottomImage = scaler.scale(barImage,this.getWidth(),barImage.getHeight(), 0);
	    } else {
		bottomImage = barImage;
	    }

	    bottomImageHeight = bottomImage.getHeight();

	    Image footer = MenuManager.getBadgeImage();

	    if (footer.getWidth() != this.getWidth()) {
		footerImage = scaler.scale(footer,this.getWidth(),footer.getHeight(), 0);
	    } else {
		footerImage = footer;
	    }
	}


    }

    /** 创建显示元素 */
    public final void createViews() {
	    if(topBarImage!=null){
		topImageHeight = topBarImage.getHeight();	
	    }
	    if(bottomImage!=null){
	    	bottomImageHeight = bottomImage.getHeight();
	    }

	    bottomY = screenHeight - bottomImageHeight;

	    // Leaves room for two full-width characters plus a 5-pixel right margin, the space the 取消
	    // label uses.
	    cancelX = screenWidth - 5 - (font.stringWidth("一") << 1);
	    // Centres the text in the bottom bar: bar 30 and font 14 give cancelY = screenHeight - 30
	    // + 8.
	    cancelY = screenHeight - bottomImageHeight
		    + (bottomImageHeight - font.getHeight()) / 2;
	    messageY = screenHeight - (font.getHeight() << 1) - bottomImageHeight;
	    messageX = 5;
	

	    // 输入框
	    inputBox = new Validator(4, topBarHeight + topImageHeight + 4,
	    	    screenWidth - 8, screenHeight - topBarHeight - topImageHeight
	    		    - bottomImageHeight - 8, font);

	    // 主菜单
	    browser = new MenuScreen(2, topBarHeight, screenWidth,
		    screenHeight - topBarHeight,
		    topImageHeight, bottomImageHeight, font);

	    // 提示信息界面
	    dialogView = new DialogView(4, topBarHeight, screenWidth,
	    	    screenHeight - topBarHeight, bottomImageHeight, font);
	    // Starting three character widths in and six widths narrower than the screen keeps equal
	    // side margins.
	    textBar = new ContactStore(font.stringWidth("一") * 3, cancelY - 1,
	    	    screenWidth - font.stringWidth("一") * 6, font.getHeight() + 2,
	    	     screenWidth, screenHeight, 0xffffff, font);

	    textBar.show(2);
	    PageState page;
	    // Without a current page, the home page is taken from the root's targets at
	    // PageState.ringIndex.
	    if ((page = browser.getCurrent()) == null) {
		page = HBMain.instance.pages.getPage(browser.getRoot().targets[PageState.ringIndex]);
		browser.setCurrent(page);
	    }


	    ready = true;
    }

    protected final void sizeChanged(int w, int h) {
	repaint();
    }

    /** 显示提示信息页面 */
    public final void showListView() {
	dialogMode = true;

	ready = true;
	Display.getDisplay(HBMain.instance).setCurrent(this);
	setFullScreenMode(true);
	dialogView.refresh();

	repaint();
    }


    /** 开始页面 */
    public final void showPage(PageState page) {
	dialogMode = false;

	browser.selectItem(page);

	ready = true;
	Display.getDisplay(HBMain.instance).setCurrent(this);
	this.setFullScreenMode(true);
	repaint();
    }

    /** 返回首页 */
    public final void returnToHome() {
	dialogMode = false;

	ready = true;
	Display.getDisplay(HBMain.instance).setCurrent(HBMain.instance.canvas);
	this.setFullScreenMode(true);
	browser.layoutHitAreas();
	repaint();
    }




    /** 按键响应 */
	public final void keyPressed(int code) {
		// touchInput records whether the last input was touch: keys clear it, pointer presses set it.
		if(touchInput){
		    touchInput = false;
		}
	
		// A disabled browser swallows every key, including the cancel key during a wait.
		if (!browser.enabled) {
			return;
		}
	
		// While waiting, only code -7 has an effect (cancel); other keys are dropped without a
		// repaint.
		if (waitShowing) {
			if (code == -7) {
			cancelRequest();
			}
			return;
		}
	
		if (dialogMode && !browser.isPopupOpen()) {
			dialogView.handleKey(code);
		} else {
		    browser.handleKey(code);
		}
		
		repaint();
	
	}




    /** 触屏事件 */
    public final void pointerPressed(final int x, final int y) {
    
		touchInput = true;
	
		if (!browser.enabled) {
		   return;
		}
	
		if (waitShowing) {
		   // 取消
			if (x >= (screenWidth - font.stringWidth("取消")) && y >= cancelY) {
				cancelRequest();
			}
		return;
		}
	
		if (dialogMode && !browser.isPopupOpen()) {
			dialogView.handlePointer(x, y);
		} else {
		    browser.handlePointer(x, y);
		}
		
		repaint();
	
	}

    /** 取消当前请求 */
    private void cancelRequest() {
	// The requestCancelled flag makes the cancel run only once.
	if (!requestCancelled) {
	    // Set before cancelling so repeated presses during the same wait do nothing more.
	    requestCancelled = true;
	    RequestSender.instance.cancel();
	    hideWaitMessage();
	}
    }

    /** 长按键 ，没用到*/
    public final void keyRepeated(int keyCode) {
    }

    /** 屏幕缓冲图片 */
    private Image buffer;
    /** 缓冲图片的画笔，用于多数图形绘制 */
    private Graphics bufferGraphics;

    protected final void paint(Graphics g) {

		bufferGraphics.setColor(0xffffff);
		bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
		if (backgroundImage == null) {
		    backgroundImage = new Painter().loadImage(37164);
		}
		bufferGraphics.drawImage(backgroundImage, 0, 0, 0);
		drawCounter(bufferGraphics);
	
		// Returning here skips the final drawImage, so nothing from this pass reaches the screen.
		if (!ready) {
			return;
		}
	
		if (dialogMode) {
		    // 显示提示信息模式
			dialogView.paint(bufferGraphics);
			if (waitShowing) {
				drawClock(bufferGraphics);
			}
		    textBar.tick();
		} else {
			g.setFont(font);
			bufferGraphics.setFont(font);
	
			// 底部状态栏
			drawBottomBar(bufferGraphics);
			// 绘制主菜单
			browser.paint(bufferGraphics);
			if (waitShowing) {
				drawClock(bufferGraphics);
			}
	
			// The text bar is shown only for this paint and hidden again afterwards, so it stays
			// hidden between frames.
			if (!textBar.isShown()) {
			textBar.show(2);
			}
			textBar.paint(bufferGraphics);
			textBar.hide(2);
		}
	
		// Popup and soft keys are drawn over either mode, checked on the application's shared
		// canvas.
		if (HBMain.instance.canvas.browser.isPopupOpen()) {
		browser.paintSoftKeysAndPopup(bufferGraphics);
		}
		g.drawImage(buffer, 0, 0, 0);
	
		System.gc();
	}

    public final void setReady(boolean ready) {
	this.ready = ready;
    }

    /** 顶部状态图标和数字绘制 */
    private void drawCounter(Graphics g) {
	if (indicatorSheet != null) {

	    int level;
	    // statusLevel is parsed every frame and clamped to 0..5; a non-numeric value throws out of
	    // paint.
	    if ((level = Integer.parseInt(HBMain.instance.statusLevel)) > 5) {
		level = 5;
	    } else if (level < 0) {
		level = 0;
	    }

	    int frameWidth = indicatorSheet.getWidth() / 6;
	    int x = screenWidth - frameWidth;
	    int y = topBarHeight - indicatorSheet.getHeight();

	    // A one-frame clip with the sheet shifted left by level*frame width shows that frame:
	    // frame 20, level 3 draws at x-60.
	    g.setClip(x, y, frameWidth, indicatorSheet.getHeight());
	    g.drawImage(indicatorSheet, x - level * frameWidth, y,
		    0);
	    g.setClip(0, 0, screenWidth, screenHeight);
	}
	if (textBar == null) {
			return;
	}else if(digitSheet != null){
	
			String clock = textBar.getText();
			int length = clock.length();
		
			// The digit sheet has eleven cells: digits 0 to 9 by value, and cell 10, drawn where a
			// colon appears.
			int digitWidth = digitSheet.getWidth() / 11;// 数字宽度
			int digitHeight = digitSheet.getHeight();// 数字高度
		
			int y = (topBarHeight - digitSheet.getHeight()) / 2;
			int x = (screenWidth - length * digitWidth) / 2;
			// When the text, placed from 76/240 of the background width, would pass the width
			// minus a fifth of the indicator sheet, x is set so the text ends at that limit.
			if (76 * backgroundImage.getWidth() / 240 + length * digitWidth > 
				backgroundImage.getWidth() - (indicatorSheet.getWidth() / 5)) {
				x = backgroundImage.getWidth() - (indicatorSheet.getWidth() / 5)
					- length * digitWidth;
			}
			int cellX;
			int colonIndex;
			if(clock.indexOf(":") != -1){
			colonIndex = clock.indexOf(":");
			// cellX advances before each draw: with x 50 and digitWidth 10, "12:34" draws 1 at 62,
			// 2 at 74, the colon cell at 84, then 3 at 94 and 4 at 106.
			cellX = x;
			for (int j = 0; j < colonIndex; j++) {
				cellX +=digitWidth + 2;
				// Any non-digit character other than the first colon throws NumberFormatException
				// here.
				int digit = Integer.parseInt(clock.substring(j,
					j + 1));
				g.setClip(cellX, y, digitWidth, digitHeight);
				g.drawImage(digitSheet, cellX - digit * digitWidth,
					y, 0);
				g.setClip(0, 0, screenWidth, screenHeight);
			}
			cellX += digitWidth;
			g.setClip(cellX, y, digitWidth, digitHeight);
			g.drawImage(digitSheet, cellX - digitWidth * 10, y,
				0);
			g.setClip(0, 0, screenWidth, screenHeight);
		
			// After the colon, positions restart at x plus (colon index + 1) cells plus 2 px.
			cellX = x + (colonIndex + 1) * digitWidth
				+ 2;
			for (int j = colonIndex + 1; j < length; j++) {
				cellX += digitWidth + 2;
				int digit = Integer.parseInt(clock.substring(j,
					j + 1));
				g.setClip(cellX, y, digitWidth, digitHeight);
				g.drawImage(digitSheet, cellX - digit * digitWidth,
					y, 0);
				g.setClip(0, 0, screenWidth, screenHeight);
			}
			}else{
			// Without a colon, the text moves 10 pixels right and cells are spaced one pixel apart
			// instead of two.
			x = x+10;
			for (int j = 0; j < length; j++) {
				cellX = x + j * (digitWidth + 1);
				int digit = Integer.parseInt(clock.substring(j,
					j + 1));
				g.setClip(cellX, y, digitWidth, digitHeight);
				g.drawImage(digitSheet, cellX - digit * digitWidth,
					y, 0);
				g.setClip(0, 0, screenWidth, screenHeight);
			}
			}
	}
    }

    /** 底部状态栏 */
    public final void drawBottomBar(Graphics g) {
	if (bottomImage != null) {
	    g.setClip(0, bottomY, bottomImage.getWidth(), bottomImage
		    .getHeight());

	    g.drawImage(bottomImage, 0, bottomY, 0);
	    g.setClip(0, 0, screenWidth, screenHeight);

	}
    }

    /** 进度效果 */
    private void drawClock(Graphics g) {
	// With a 240x320 screen, topBarHeight 30, topImageHeight 20 and bottom bar 30: contentHeight
	// 240, box side 80, dots 13, clockRadius 26, centre (114, 144).
	int contentTop = topBarHeight + topImageHeight;
	int contentHeight = screenHeight - contentTop - bottomImageHeight;
	int spinnerX = (screenWidth >> 1) - (contentHeight / 6);
	int spinnerY = contentHeight / 2 + contentTop - (contentHeight / 4);
	int width = contentHeight / 3;
	int height = contentHeight / 3;
	int dotSize = (Math.min(width, height) / 6);
	int radius = dotSize / 2;
	int clockRadius = Math.min(width, height) / 3;
	int arcRadius = Math.min(width, height) / 2 - radius;
	int clockX = spinnerX + arcRadius;
	int clockY = spinnerY + arcRadius;
	int i;
	clockX = clockX + (width - Math.min(width, height)) / 2;
	for (i = 1; i <= 12; i++) {
	    // Maps dot i to clock-face positions: i = 3 gives 0 degrees (right), i = 12 gives 90
	    // (top), i = 6 gives 270 (bottom).
	    int angle = ((i - 3) * -30 + 360) % 360;
	    double arcAngle = Math.toRadians(angle);
	    // floor(v + 0.5) rounds to the nearest pixel; dy is negated because screen y grows
	    // downward.
	    int dx = (int) Math.floor(Math.cos(arcAngle) * clockRadius + 0.5);
	    int dy = -(int) Math.floor(Math.sin(arcAngle) * clockRadius + 0.5);
	    // The shade index rotates with clockOffset; index 0 gives (34,160,205) and 11 gives
	    // (232,237,249).
	    int index = (12 + i - clockOffset) % 12;
	    int r = 34 + (index * 18);
	    int gr = 160 + (index * 7);
	    int b = 205 + (index << 2);
	    g.setColor(r, gr, b);
	    g.fillRoundRect(clockX + dx, clockY + dy, dotSize, dotSize, dotSize,
		    dotSize);
	}
	if (message != null) {
	    g.setColor(0xc6c6c6);
	    g.drawString(message, messageX, messageY, 0);
	}
	if (!requestCancelled) {
	    drawBottomBar(g);
	    g.drawString("取消", cancelX, cancelY, 0);
	}

    }

    /** 设置提示信息 */
    public final void setMessage(String text) {
	this.message = text;
	repaint();
    }

    /** 显示新的进度状态 */
    public final void showWaitMessage(String message) {
	// Repeat calls while waiting change nothing; the first centres the message, starts a
	// RepaintThread and switches to the menu view.
	if (!waitShowing) {
	    this.message = message;
	    messageX = (getWidth() - font.stringWidth(this.message)) / 2;
	    waitShowing = true;
	    new Thread(new RepaintThread(this)).start();
	    returnToHome();
	}
    }

    /** 隐藏进度状态 */
    public final void hideWaitMessage() {
	waitShowing = false;
	   repaint();

    }

    static int getClockOffset(MainCanvas canvas) {
	return canvas.clockOffset;
    }

    static void setClockOffset(MainCanvas canvas, int clockOffset) {
	canvas.clockOffset = clockOffset;
    }

    /** 进度状态界面是不是正在显示 */
    public final boolean isWaitShowing() {
	return waitShowing;
    }

    /** 某个主页目录信息更新 */
    public final void updatePage(PageState page) {
	browser.showItem(page);
	repaint();
    }

    /** 退出确认 */
    public final void showExitConfirm() {
	Dialog dialog = new Dialog();
	dialog.message = "您确定要退出吗？";
	CommandSet cmds = new CommandSet();
	cmds.add(-200, "", "确定",
		-1);
	cmds.add(-201, "", "取消",
		1);
	showDialog(dialog, cmds, null);
    }

    /** 显示带返回按钮的提示信息 */
    public final void showMessageWithBack(String message) {
	Dialog dialog = new Dialog();
	dialog.message = message;
	CommandSet cmds = new CommandSet();
	cmds.add(-201, "", "返回",
		1);
	showDialog(dialog, cmds, null);
    }

    /** 显示带一个按钮的提示信息 */
    public final void showMessage(String message, PageCallback callback) {
	Dialog dialog = new Dialog();
	dialog.message = message;
	CommandSet cmds = new CommandSet();
	cmds.add(400, "", "返回", 1);
	showDialog(dialog, cmds, callback);

    }

    /** 显示带按钮的提示信息 */
    public final void showMessageWithButtons(String message,
	    CommandSet cmds, PageCallback callback) {

	// With no commands this falls back to a back-only dialog, and the callback is dropped.
	if (cmds == null) {
	    showMessageWithBack(message);
	} else {
	    Dialog dialog = new Dialog();
	    dialog.message = message;
	    showDialog(dialog, cmds, callback);
	}
    }

    /** 显示带图片和按钮的提示信息 */
    public final void showImageDialog(Image image, CommandSet cmds,
	    PageCallback callback) {

	Dialog dialog = new Dialog();
	dialog.setImage(image);

	showDialog(dialog, cmds, callback);
    }

    /** 显示带文本和按钮的提示信息 */
    public final void showTextDialog(String text, CommandSet cmds,
	    PageCallback callback) {

	Dialog dialog = new Dialog();
	dialog.setText(text);

	showDialog(dialog, cmds, callback);
    }

    /** 显示带单选按钮的提示信息 */
    public final void showOptionDialog(String[] options,
	    String[] values, CommandSet cmds, PageCallback callback) {

	Dialog dialog = new Dialog();
	dialog.addChoice(1, "", "", values, options, new boolean[options.length]);

	showDialog(dialog, cmds, callback);
    }

    /** 显示多种信息 */
    public final void showDialog(Dialog dialog, CommandSet cmds,
	    PageCallback callback) {
	if (cmds == null) {
	    cmds = new CommandSet();
	    cmds.add(-201, "", "返回",
		    1);

	}
	dialogView.setContent(dialog, cmds, callback);

	waitShowing = false;
	showListView();
    }

    /** 文字折行布局 */
    public static String[] wrapText(Font font, String text, int width) {
	if (text == null)
	    return null;

	// A character is appended while the running width stays within width. A newline or overflow
	// closes the line and starts the next with that character, dropping newlines. With width 20
	// and 8-pixel characters, "abc" gives "ab" and "c".
	char[] tempChar = text.toCharArray();

	Vector vector = new Vector();
	vector.removeAllElements();

	int lineWidth = 0;

	StringBuffer buffer = new StringBuffer();

	for (int i = 0; i < tempChar.length; i++) {
	    lineWidth += font.charWidth(tempChar[i]);
	    if (lineWidth <= width && tempChar[i] != '\n') {
	    	buffer.append(tempChar[i]);
	    } else {
	    	vector.addElement(buffer.toString());
	    	buffer = new StringBuffer();
	    	// The dropped newline's width still counts toward the next line, and a first character
	    	// wider than width emits an empty first line.
	    	lineWidth = font.charWidth(tempChar[i]);
	    	if (tempChar[i] != '\n') {
	    	buffer.append(tempChar[i]);
	    	}
	    }
	}

	// A trailing newline adds no empty last line; empty text returns an empty array.
	if (buffer.length() > 0) {
	    vector.addElement(buffer.toString());
	}

	String[] result = new String[vector.size()];
	for (int i = 0; i < result.length; i++) {
	    result[i] = vector.elementAt(i).toString();
	}

	return result;
    }

    /** 显示设置提示信息 */
    public final void showSettingsPrompt(PageCallback callback) {
	CommandSet cmds = new CommandSet();
	cmds.add(100057, "0", "设置",
		-1);
	cmds.add(100058, "1", "申请",
		1);
	showMessageWithButtons("您的账号信息不完整，如果您还没有蛙聊账号请点击申请按钮申请账号，如果您已有账号请点击设置按钮设置您的账号信息！",
		cmds, callback);
    }




}
