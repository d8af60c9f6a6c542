import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Shows a message with a Back command; mode says where Back goes: 5 to the feed list, any other
 * value (0) to the main menu.
 */
public class ErrorForm extends Form implements CommandListener {
    private MStock stockApp;

    private Command backCommand;
    private StringItem messageItem;
    protected int mode;

    public ErrorForm(MStock mstockApp) {
        this(mstockApp, "Error");
    }

    protected ErrorForm(MStock mstockApp, String title) {
        super(title);
        stockApp = mstockApp;

        backCommand = new Command(stockApp.backLabel, Command.BACK, 1);
        messageItem = new StringItem(null, null);

        addCommand(backCommand);
        append(messageItem);

        setCommandListener(this);
    }

    public final void show(String message) {
        messageItem.setText(message);
        stockApp.display.setCurrent(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (mode == 5) {
            stockApp.display.setCurrent(stockApp.feedListForm.feedList);
        } else {
            stockApp.display.setCurrent(stockApp.mainMenu);
        }
    }
}
