package unnamed;

import com.hb.talk.frame.HBMain;

import javax.microedition.lcdui.TextField;

/**
 * The commands of a content item: 100009 refreshes it, 100007 and 100008 open a form whose text
 * PageNavigator sends with the item.
 */
final class ItemCommandHandler {
    public final void onCommand(Dialog dialog, int command) {
        if (command == 100009) {
            PageNavigator.instance.onCommand(dialog, 100006);
            return;
        }
        Dialog form = new Dialog();
        form.title = command == 100008 ? "发表旁白" : "发表评论";
        form.addItem(TextField.ANY, String.valueOf(command), "内容", "", 100);
        CommandSet commands = new CommandSet();
        commands.add(100054, "", "发表", -1);
        commands.add(-201, "", "返回", 1);
        HBMain.instance.canvas.showDialog(form, commands, PageNavigator.instance);
    }
}
