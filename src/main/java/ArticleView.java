import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Shows one article: its headline, description, link and date; Back returns to the article list.
 */
public final class ArticleView extends Form implements CommandListener {
    private MStock stockApp;

    private Command backCommand;
    protected TextField headlineItem;
    private StringItem descriptionItem, linkItem, dateItem;

    public ArticleView(MStock mstockApp) {
        super(mstockApp.feedsTitle);
        stockApp = mstockApp;

        backCommand = new Command(stockApp.backLabel, Command.BACK, 1);
        headlineItem = new TextField(null, null, 1, TextField.ANY | TextField.UNEDITABLE);
        descriptionItem = new StringItem(null, null);
        linkItem = new StringItem(null, null);
        dateItem = new StringItem(null, null);

        addCommand(backCommand);
        append(headlineItem);
        append(descriptionItem);
        append(linkItem);
        append(dateItem);

        setCommandListener(this);
    }

    protected final void setHeadline(String headline) {
        // The field is sized to each headline, so any length fits.
        headlineItem.setMaxSize(headline.length());
        headlineItem.setString(headline);
    }

    protected final void setDescription(String description) {
        descriptionItem.setText(description);
    }

    protected final void setLink(String link) {
        linkItem.setText(link);
    }

    protected final void setDate(String date) {
        dateItem.setText(date);
    }

    public final void commandAction(Command c, Displayable d) {
        stockApp.display.setCurrent(stockApp.feedListForm.articleList);
    }
}
