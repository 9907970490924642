package unnamed;

/**
 * One menu page: its own key, its parent, its rows and where the cursor stands. MenuManager builds
 * the fixed pages, the page handlers fill the run-time ones, and MenuScreen draws them.
 */
public final class PageState {
    /** 当前轮盘位置，所有页面共用 */
    public static int ringIndex;

    /** 页面名称，以及父页面名称（根页面为空） */
    public String name = "";
    public String parent = "";
    /** 页面处理编号，-1 表示没有 */
    public int code = -1;
    /** 页面类型：-11 输入框页面，-10 不画轮盘 */
    public int type;
    public boolean exitable;
    public int mode;
    public int phase;

    public int itemCount;
    public int altCount;
    /** 各行文字、子页面名称、编号、附加文字和处理编号 */
    public String[] titles;
    public String[] targets;
    public String[] codes;
    public String[] extras;
    public String[] typeNames;
    public int[] handlerCodes;

    /** 左软键菜单文字和命令，右软键文字 */
    public String[] leftLabels;
    public int[] itemActions;
    public String[] rightLabels;

    public int cursor;
    public int cursorRow;
    public int scrollTop;
    public int pageNo;
    public int pageTotal;
}
