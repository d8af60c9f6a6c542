/*
 * Manages the feed subscriptions: a vector of FeedItem objects mirrored row for row by an implicit
 * List, kept in a record store with one record per feed. The constructor opens the store, loads
 * the feeds (seeding built-in defaults when the store is empty), fills the list and closes the
 * store. Commands on the list open the selected feed's articles, go back to the main menu, or hand
 * off to the add and edit forms. Delete and those forms persist a change by closing, deleting and
 * reopening the store and then calling saveFeeds, which writes every feed again.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class FeedListForm extends Form implements CommandListener {
    private MStock stockApp;
    /**
     * Name of the record store; the add and edit forms also delete and reopen it by this name.
     */
    public String storeName = "MFFN_FeedList";
    /**
     * The screen actually shown and given the commands; its rows are in the same order as feeds.
     */
    protected List feedList;
    protected ArticleListForm articleList = null;
    private AddFeedForm addFeedForm;
    private EditFeedForm editFeedForm;
    /**
     * Default feeds used when the store is empty; name i pairs with URL i, so both arrays must
     * stay the same length.
     */
    private static String[] feedNames = { "BBC News-Businees",
                                          "Business Week-Investor",
                                          "EUbusiness-Finance",
                                          "CNN.com-Money Recently",
                                          "Reuters.com-Business",
                                          "New York Times-Business",
                                          "New York Times-EU News",
                                          "Yahoo Finance-Top",
                                          "Yahoo Finance-Investing",
                                          "WSJ.com-EU News" };

    private static String[] feedUrls = { "http://news.bbc.co.uk/rss/newsonline_uk_edition/business/rss.xml",
                                         "http://rss.businessweek.com/bw_rss/investor",
                                         "http://www.eubusiness.com/finance/RSS",
                                         "http://rss.cnn.com/rss/money_latest.rss",
                                         "http://www.microsite.reuters.com/rss/businessNews",
                                         "http://www.nytimes.com/services/xml/rss/nyt/Business.xml",
                                         "http://www.nytimes.com/services/xml/rss/nyt/Europe.xml",
                                         "http://finance.yahoo.com/rss/topstories",
                                         "http://finance.yahoo.com/rss/investingstrategies",
                                         "http://feeds.wsjonline.com/wsj/xml/rss/3_7012.xml"
                                    };

    private Command backCommand, readCommand, addCommand, editCommand, deleteCommand;
    /**
     * Element i is the FeedItem for feedList row i; every add, edit and delete updates both at the
     * same index.
     */
    protected Vector feeds;
    /**
     * Shared with the add and edit forms, which replace it with a freshly opened store before
     * saving.
     */
    public RecordStore store;

    public FeedListForm(MStock mstockApp) {
        super(mstockApp.feedsTitle);
        stockApp = mstockApp;

        backCommand = new Command(stockApp.backLabel, Command.BACK, 1);
        readCommand = new Command(stockApp.readLabel, Command.SCREEN, 2);
        addCommand = new Command(stockApp.addLabel, Command.SCREEN, 3);
        editCommand = new Command(stockApp.editLabel, Command.SCREEN, 4);
        deleteCommand = new Command(stockApp.deleteLabel, Command.SCREEN, 5);

        feedList = new List(stockApp.feedsTitle, List.IMPLICIT);

        // The app-wide textWrapOff flag chooses whether long titles wrap or are cut to one line.
        if (stockApp.textWrapOff == false) {
            feedList.setFitPolicy(Choice.TEXT_WRAP_ON);
        } else {
            feedList.setFitPolicy(Choice.TEXT_WRAP_OFF);
        }

        feedList.addCommand(backCommand);
        feedList.addCommand(readCommand);
        feedList.addCommand(addCommand);
        feedList.addCommand(editCommand);
        feedList.addCommand(deleteCommand);

        feedList.setCommandListener(this);

        addFeedForm = new AddFeedForm(stockApp);
        editFeedForm = new EditFeedForm(stockApp);
        feeds = new Vector();

        try {
            // The store is closed again once the feeds are in memory; later saves reopen it.
            store = openStore(storeName);
            loadFeeds();
            refreshList();
            closeStore(store);
        } catch (Exception e) {
            stockApp.errorForm.mode = 0;
            stockApp.errorForm.show(stockApp.errorMessage);
            return;
        }
    }

    private RecordStore openStore(String name) {
        try {
            return RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
            stockApp.errorForm.mode = 0;
            stockApp.errorForm.show(stockApp.errorMessage);
        }
        return null;
    }

    private void closeStore(RecordStore store) {
        try {
            store.closeRecordStore();
        } catch (RecordStoreNotOpenException e) {
            // Already closed, as loading and Back leave it.
        } catch (Exception e) {
            stockApp.errorForm.mode = 0;
            stockApp.errorForm.show(stockApp.errorMessage);
        }
    }

    private void deleteStore(String name) {
        try  {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            stockApp.errorForm.mode = 0;
            stockApp.errorForm.show(stockApp.errorMessage);
        }
    }

    protected final void addFeed(String title, String url) {
        feeds.addElement(new FeedItem(title, url));
    }

    private void loadFeeds() {
        try {

            int numRecords = store.getNumRecords();

            // An empty store means a first run: the ten defaults are added and written out at
            // once, and the method returns without reading anything.
            if (numRecords < 1) {
                for (int i = 0; i < feedNames.length; i++) {
                    addFeed(feedNames[i], feedUrls[i]);
                }

                try {
                    closeStore(store);
                    deleteStore(storeName);
                    store = openStore(storeName);
                    saveFeeds();
                } catch (Exception e) {
                    stockApp.errorForm.mode = 0;
                    stockApp.errorForm.show(stockApp.errorMessage);
                }

                return;
            }

            // Record IDs are read as 1 to numRecords, which holds because every save starts from a
            // freshly created store, where IDs begin at 1 and rise by one per added record.
            for (int i = 1; i <= numRecords; i++) {
                // Each record is read whole, whatever its length.
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(store.getRecord(i)));

                FeedItem f;
                String data = dis.readUTF();
                int pos = data.indexOf('|');
                f = new FeedItem(data.substring(0, pos),  data.substring(pos+1, data.length()));
                feeds.addElement(f);
            }
    } catch (Exception e) {
        stockApp.errorForm.mode = 0;
        stockApp.errorForm.show(stockApp.errorMessage);
    }
    }

    public final void saveFeeds() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            byte[] record;
            FeedItem feedItem;

            for (int i = 0; i < feeds.size(); i++) {
                feedItem = (FeedItem)feeds.elementAt(i);
                // Each feed becomes one UTF string "title|url" in its own record, in vector order,
                // so loading rebuilds the same order.
                dos.writeUTF(new StringBuffer(String.valueOf(feedItem.getTitle())).append('|').append(feedItem.getUrl()).toString());
                dos.flush();
                record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                // The buffer is reset so the next record holds only the next feed rather than all
                // feeds written so far.
                baos.reset();
            }

            baos.close();
            dos.close();
        } catch (Exception e) {
            stockApp.errorForm.mode = 0;
            stockApp.errorForm.show(stockApp.errorMessage);
        }
    }

    private void refreshList() {
        // Rows are rebuilt from feeds in order, keeping row i matched to element i.
        if ( feedList.size() > 0) {
            feedList.deleteAll();
        }

        for (int i = 0; i < feeds.size(); i++) {
            FeedItem f = (FeedItem)feeds.elementAt(i);
            feedList.append(f.getTitle(), stockApp.feedIcon);
        }
    }


    public final void commandAction(Command c, Displayable d) {
        // On an empty list there is nothing to read.
        if (((c == List.SELECT_COMMAND && d == feedList) || c == readCommand) && feedList.size() > 0) {
            // The wait screen is shown before loading starts; an existing article list is reused
            // after its rows are cleared.
            stockApp.waitScreen.show(stockApp.loadingMessage);
            stockApp.waitScreen.mode = 5;
            if (articleList == null) {
                articleList = new ArticleListForm(stockApp);
            } else {
                articleList.deleteAll();
            }

            // The selected row index doubles as the feeds index because of the row-for-row
            // invariant.
            int index = feedList.getSelectedIndex();
            FeedItem r = (FeedItem)feeds.elementAt(index);
            articleList.loadArticles(r.getUrl());
        } else if (c == backCommand) {
            try {
                 closeStore(store);
            } catch (Exception e) {
                 stockApp.errorForm.mode = 0;
                 stockApp.errorForm.show(stockApp.errorMessage);
            }

            stockApp.display.setCurrent(stockApp.mainMenu);
        } else if (c == addCommand) {
            stockApp.display.setCurrent(addFeedForm);
        } else if (c == editCommand) {
            if (feedList.size() > 0) {
                // The edit form gets the title, the URL and the index so it can overwrite the same
                // row on save.
                int index = feedList.getSelectedIndex();
                FeedItem r = (FeedItem)feeds.elementAt(index);
                editFeedForm.setFeedTitle(r.getTitle());
                editFeedForm.setUrl(r.getUrl());
                editFeedForm.setIndex(index);
                stockApp.display.setCurrent(editFeedForm);
            }
        } else if (c == deleteCommand) {
            if (feedList.size() > 0) {
                int index = feedList.getSelectedIndex();
                // The row and the vector entry are removed at the same index, then the store is
                // recreated and all remaining feeds are written; success returns early.
                feedList.delete(index);
                feeds.removeElementAt(index);
                try {
                    closeStore(store);
                    deleteStore(storeName);
                    store = openStore(storeName);
                    saveFeeds();
                    return;
                } catch (Exception e) {
                    // falls through to the error message below
                }
            }
            // Reached when delete finds an empty list or the rewrite throws.
            stockApp.errorForm.mode = 5;
            stockApp.errorForm.show(stockApp.errorMessage);
        }
    }
}
