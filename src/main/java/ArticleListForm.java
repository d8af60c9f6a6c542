/*
 * Shows the articles of one feed as a list and opens the chosen one in the shared article view.
 * Four parallel vectors hold title, description, link and date at the same index as the list row.
 * loadArticles empties them and the rows before passing the URL to an ArticleLoader, and
 * addArticle appends to all four plus one row. commandAction reads the selected index into each
 * vector.
 */
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class ArticleListForm extends List implements CommandListener {
    private MStock stockApp;

    private Command backCommand, openCommand;
    /**
     * Invariant: element i of each vector belongs to list row i; only addArticle and loadArticles
     * change them, and always all four together.
     */
    private Vector titles, descriptions, links, dates;

    public ArticleListForm(MStock mstockApp) {
        super(mstockApp.feedsTitle, List.IMPLICIT);
        stockApp = mstockApp;
        setFitPolicy(Choice.TEXT_WRAP_ON);

        backCommand = new Command(stockApp.backLabel, Command.BACK, 1);
        openCommand = new Command(stockApp.readLabel, Command.SCREEN, 2);

        addCommand(backCommand);
        addCommand(openCommand);

        setCommandListener(this);
        try {
            // The icon is stored on the shared app object so addArticle can use it for every row;
            // if loading fails, the field keeps its earlier value.
            stockApp.articleIcon =  Image.createImage("/Article.png");          
        } catch (Exception e) {
            System.out.println("Ouch.., ErrorForm Create Image Error...");
        }

        titles = new Vector();
        descriptions = new Vector();
        links = new Vector();
        dates = new Vector();
    }

    protected final void loadArticles(String url) {
        titles.removeAllElements();
        descriptions.removeAllElements();
        links.removeAllElements();
        dates.removeAllElements();

        while(size()>0) {
            delete(0);
        }

        ArticleLoader loader = new ArticleLoader(stockApp, url, this);
        loader.load();
    }

    public final void addArticle(String title, String description, String link, String date) {
        titles.addElement(title);
        descriptions.addElement(description);
        links.addElement(link);
        dates.addElement(date);
        append(title, stockApp.articleIcon);
    }

    public final void commandAction(Command c, Displayable d) {
        // Back goes to the feed list; on an empty list select and open do nothing.
        if ((c == List.SELECT_COMMAND || c == openCommand) && size() > 0) {
            String title;
            if (stockApp.articleView == null) {
                // The article view is created on the first open and reused afterwards.
                stockApp.articleView = new ArticleView(stockApp);
            }
            // 第一部份放標題
            title = (String)titles.elementAt(getSelectedIndex());
            // The headline gets a trailing newline and the description a leading one, so the parts
            // are separated by line breaks; headlineItem receives the bare title.
            stockApp.articleView.setHeadline(new StringBuffer(String.valueOf(title)).append('\n').toString());
            stockApp.articleView.headlineItem.setString(title);
            // 第二部份放描述

            String description = (String)descriptions.elementAt(getSelectedIndex());
            stockApp.articleView.setDescription(new StringBuffer(String.valueOf('\n')).append(description).toString());

            // 第三部份放鏈接
            String link = (String)links.elementAt(getSelectedIndex());
            stockApp.articleView.setLink(link);

            // 第四部分放日期
            String date = (String)dates.elementAt(getSelectedIndex());
            stockApp.articleView.setDate(date);

            stockApp.display.setCurrent(stockApp.articleView);
        } else if (c == backCommand) {
            stockApp.display.setCurrent(stockApp.feedListForm.feedList);
        }
    }
}
